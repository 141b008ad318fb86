package com.gallanex.coresri.modelo.sri.envio;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Respuesta del SRI al envío de un documento: su estado (RECIBIDA, DEVUELTA) y los comprobantes con sus mensajes
 */
@XmlRootElement(name = "RespuestaRecepcionComprobante")
public class RespuestaRecepcionComprobante {

    private String estado;
    private List<Comprobante> comprobantes;

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    @XmlElementWrapper(name = "comprobantes")
    @XmlElement(name = "comprobante")
    public List<Comprobante> getComprobantes() {
        return comprobantes;
    }

    public void setComprobantes(List<Comprobante> comprobantes) {
        this.comprobantes = comprobantes;
    }
}
