package com.gallanex.coresri.modelo.sri.envio;

import java.util.List;

/**
 * Mensajes que el SRI devuelve de un comprobante
 */
public class Mensajes {

    private List<Mensaje> mensaje;

    public List<Mensaje> getMensaje() {
        return mensaje;
    }

    public void setMensaje(List<Mensaje> mensaje) {
        this.mensaje = mensaje;
    }
}
