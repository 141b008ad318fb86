/*
 * Holds one authorization entry of the SRI's answer, with every value kept as unparsed text and
 * its messages in the same Mensajes type that reception answers use.
 * RespuestaAutorizacionComprobante keeps a list of these, filled from the <autorizacion> elements
 * of the answer.
 */
package com.gallanex.coresri.modelo.sri.recepcion;

import com.gallanex.coresri.modelo.sri.envio.Mensajes;

/**
 * Autorización de un comprobante: estado (AUTORIZADO, NO AUTORIZADO), número, fecha, ambiente, el comprobante
 * autorizado (XML como texto) y sus mensajes
 */
public class Autorizacion {

    private String estado;
    private String numeroAutorizacion;
    /**
     * Kept as a string: the date is read as it arrives and is not parsed here.
     */
    private String fechaAutorizacion;
    /**
     * Text such as PRUEBAS or PRODUCCION, not the one-digit ambiente code that the clave carries.
     */
    private String ambiente;
    /**
     * The whole comprobante XML as a single string, not a parsed tree. The tests compare it
     * character for character with the factura that was sent.
     */
    private String comprobante;
    private Mensajes mensajes;

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getNumeroAutorizacion() {
        return numeroAutorizacion;
    }

    public void setNumeroAutorizacion(String numeroAutorizacion) {
        this.numeroAutorizacion = numeroAutorizacion;
    }

    public String getFechaAutorizacion() {
        return fechaAutorizacion;
    }

    public void setFechaAutorizacion(String fechaAutorizacion) {
        this.fechaAutorizacion = fechaAutorizacion;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(String ambiente) {
        this.ambiente = ambiente;
    }

    public String getComprobante() {
        return comprobante;
    }

    public void setComprobante(String comprobante) {
        this.comprobante = comprobante;
    }

    public Mensajes getMensajes() {
        return mensajes;
    }

    public void setMensajes(Mensajes mensajes) {
        this.mensajes = mensajes;
    }
}
