/*
 * Plain mutable holder pairing an access key with its Mensajes object; setters store the given
 * references as is, and getters return them unchanged.
 */
package com.gallanex.coresri.modelo.sri.envio;

public class Comprobante {

    private String claveAcceso;
    private Mensajes mensajes;

    public String getClaveAcceso() {
        return claveAcceso;
    }

    public void setClaveAcceso(String claveAcceso) {
        this.claveAcceso = claveAcceso;
    }

    public Mensajes getMensajes() {
        return mensajes;
    }

    public void setMensajes(Mensajes mensajes) {
        this.mensajes = mensajes;
    }
}
