/*
 * Maps the root element RespuestaAutorizacionComprobante of the authorization answer onto a
 * queried clave, a count and a list of Autorizacion entries. ServiciosSRITest reads
 * numeroComprobantes as the strings "0" and "1" and takes the first entry of the list.
 */
package com.gallanex.coresri.modelo.sri.recepcion;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Respuesta del SRI a la consulta de autorización de una clave de acceso
 */
@XmlRootElement(name = "RespuestaAutorizacionComprobante")
public class RespuestaAutorizacionComprobante {

    private String claveAccesoConsultada;
    /**
     * A string, not a number: the tests compare it with "0" when the clave is unknown and with "1"
     * when the clave was authorized.
     */
    private String numeroComprobantes;
    private List<Autorizacion> autorizaciones;

    public String getClaveAccesoConsultada() {
        return claveAccesoConsultada;
    }

    public void setClaveAccesoConsultada(String claveAccesoConsultada) {
        this.claveAccesoConsultada = claveAccesoConsultada;
    }

    public String getNumeroComprobantes() {
        return numeroComprobantes;
    }

    public void setNumeroComprobantes(String numeroComprobantes) {
        this.numeroComprobantes = numeroComprobantes;
    }

    /**
     * The wrapper and the element name together map
     * <autorizaciones><autorizacion>…</autorizacion></autorizaciones> onto this list.
     */
    @XmlElementWrapper(name = "autorizaciones")
    @XmlElement(name = "autorizacion")
    public List<Autorizacion> getAutorizaciones() {
        return autorizaciones;
    }

    public void setAutorizaciones(List<Autorizacion> autorizaciones) {
        this.autorizaciones = autorizaciones;
    }
}
