/*
 * Holds one message the SRI returns about a comprobante, as four strings with getters and setters;
 * Mensajes carries a list of them. As the tests show, an element such as
 * <identificador>43</identificador> in a reception answer ends up here as the identificador "43".
 */
package com.gallanex.coresri.modelo.sri.envio;

/**
 * Mensaje del SRI: su identificador, texto, información adicional y tipo (ERROR, ADVERTENCIA)
 */
public class Mensaje {

    /**
     * Kept as text: the tests compare it with the string "43", not with a number.
     */
    private String identificador;
    private String mensaje;
    private String informacionAdicional;
    private String tipo;

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getInformacionAdicional() {
        return informacionAdicional;
    }

    public void setInformacionAdicional(String informacionAdicional) {
        this.informacionAdicional = informacionAdicional;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
