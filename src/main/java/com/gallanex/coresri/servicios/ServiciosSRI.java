package com.gallanex.coresri.servicios;

import com.gallanex.coresri.excepciones.NodeNotFound;
import com.gallanex.coresri.modelo.sri.envio.RespuestaRecepcionComprobante;
import com.gallanex.coresri.modelo.sri.recepcion.RespuestaAutorizacionComprobante;
import com.gallanex.coresri.util.UtilSRI;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Servicios usados en la Comunicación con el SRI directamente. Esta clase no se encarga de la firma del documento con
 * la firma electronica.
 */
public class ServiciosSRI {

    /**
     * Created once per instance and reused by every request this object sends.
     */
    private final ConexionServicio conexion;
    private String wsRecepcion;
    private String wsAutorizacion;
    private String host;
    private String metodo;

    /**
     * The first URL is used for sending documents (wsRecepcion), the second for authorization
     * queries (wsAutorizacion).
     */
    public ServiciosSRI(String wsRecepcion, String wsAutorizacion, String host, String metodo) {
        this.wsRecepcion = wsRecepcion;
        this.wsAutorizacion = wsAutorizacion;
        this.host = host;
        this.metodo = metodo;
        conexion = new ConexionServicio();
    }

    /**
     * Defaults: both services on the same host, sent with POST; host is kept apart from the URLs
     * and passed on each request.
     */
    public ServiciosSRI() {
        conexion = new ConexionServicio();
        wsRecepcion = "https://celcer.sri.gob.ec/comprobantes-electronicos-ws/RecepcionComprobantesOffline?wsdl";
        wsAutorizacion = "https://celcer.sri.gob.ec/comprobantes-electronicos-ws/AutorizacionComprobantesOffline?wsdl";
        metodo = "POST";
        host = "celcer.sri.gob.ec";
    }


    /**
     * Método que permite comprobar la autorización individual de un comprobante
     * @param claveAcceso Clave de acceso
     * @return RespuestaAutorizacionComprobante Respuesta obtenida del SRI
     * @throws IOException Error de lectura del documento
     * @throws JAXBException Error al pasar la lectura el objeto respuesta
     * @throws NodeNotFound Excepción que indica que el nodo buscado no existe
     * @throws SAXException Error al leer el XML
     * @throws ParserConfigurationException Error al leer el XML
     */
    public RespuestaAutorizacionComprobante comprobarAutorizacionSimple(String claveAcceso) throws IOException,
            JAXBException, NodeNotFound, SAXException, ParserConfigurationException {

        StringBuilder envio = new StringBuilder();
        // The key is escaped because it is pasted into the envelope; a '<' or '&' in it would
        // otherwise break the XML.
        envio.append("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ec='http://ec.gob.sri.ws.autorizacion'>")
                .append("<soapenv:Header/><soapenv:Body><ec:autorizacionComprobante><claveAccesoComprobante>").append(escaparXml(claveAcceso))
                .append("</claveAccesoComprobante></ec:autorizacionComprobante></soapenv:Body></soapenv:Envelope>");
        // Getters are used instead of fields, so values changed through the setters apply from the
        // next call.
        String respuesta = conexion.getRequestSoap(getWsAutorizacion(), getMetodo(), getHost(), envio.toString());
        // Only this node is unmarshalled, not the SOAP envelope around it.
        String xmlRespuesta = UtilSRI.obtenerNodo(respuesta,"<RespuestaAutorizacionComprobante>");
        return (RespuestaAutorizacionComprobante)obtenerRespuesta(RespuestaAutorizacionComprobante.class,xmlRespuesta);
    }

    /**
     * Método que permite comprobar la autorización de un lote de comprobantes
     * @param claveAcceso Clave de acceso
     * @return RespuestaAutorizacionComprobante Respuesta obtenida del SRI
     * @throws IOException Error de lectura del documento
     * @throws JAXBException Error al pasar la lectura el objeto respuesta
     * @throws NodeNotFound Excepción que indica que el nodo buscado no existe
     * @throws SAXException Error al leer el XML
     * @throws ParserConfigurationException Error al leer el XML
     */
    public RespuestaAutorizacionComprobante comprobarAutorizacionLote(String claveAcceso) throws IOException,
            JAXBException, NodeNotFound, SAXException, ParserConfigurationException {
        StringBuilder envio = new StringBuilder();
        // Same endpoint, response type and node as the single query; only the operation and the
        // key element differ.
        envio.append("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ec='http://ec.gob.sri.ws.autorizacion'>")
                .append("<soapenv:Header/><soapenv:Body><ec:autorizacionComprobanteLote><claveAccesoLote>").append(escaparXml(claveAcceso))
                .append("</claveAccesoLote></ec:autorizacionComprobanteLote></soapenv:Body></soapenv:Envelope>");
        String respuesta = conexion.getRequestSoap(getWsAutorizacion(), getMetodo(), getHost(), envio.toString());
        String xmlRespuesta = UtilSRI.obtenerNodo(respuesta,"<RespuestaAutorizacionComprobante>");
        return (RespuestaAutorizacionComprobante)obtenerRespuesta(RespuestaAutorizacionComprobante.class,xmlRespuesta);
    }

    /**
     * Método para enviar un documento al SRI
     * @param xmlEnvio Documento firmado (recomendado)
     * @return Respuesta obtenida del SRI
     * @throws IOException Error de lectura del documento
     * @throws JAXBException Error al pasar la lectura el objeto respuesta
     * @throws NodeNotFound Excepción que indica que el nodo buscado no existe
     * @throws SAXException Error al leer el XML
     * @throws ParserConfigurationException Error al leer el XML
     */
    public RespuestaRecepcionComprobante enviarDocumento(String xmlEnvio) throws IOException,
            JAXBException, NodeNotFound, SAXException, ParserConfigurationException {
        StringBuilder envio = new StringBuilder();
        // The converted document is appended without XML escaping, unlike the access key in the
        // authorization calls.
        String xml = UtilSRI.convertBase64(xmlEnvio);
        envio.append("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ec='http://ec.gob.sri.ws.recepcion'>")
                .append("<soapenv:Header/><soapenv:Body><ec:validarComprobante><xml>").append(xml)
                .append("</xml></ec:validarComprobante></soapenv:Body></soapenv:Envelope>");
        String respuesta = conexion.getRequestSoap(getWsRecepcion(), getMetodo(), getHost(), envio.toString());
        String xmlRespuesta = UtilSRI.obtenerNodo(respuesta,"<RespuestaRecepcionComprobante>");
        return (RespuestaRecepcionComprobante)obtenerRespuesta(RespuestaRecepcionComprobante.class,xmlRespuesta);
    }

    /**
     * Método que obtiene la respuesta del SRI en el objeto especificado
     * @param clase Clase del objeto deseado
     * @param respuesta Respuesta SOAP del SRI
     * @return Object
     * @throws IOException Error de lectura del documento
     * @throws JAXBException Error al pasar la lectura el objeto respuesta
     * @throws SAXException Error al leer el XML
     * @throws ParserConfigurationException Error al leer el XML
     */
    private Object obtenerRespuesta(Class clase, String respuesta) throws IOException,
            JAXBException, SAXException, ParserConfigurationException {
        Document documento = UtilSRI.convertStringToDocument(respuesta);
        // A new context is built for every response; the class passed in fixes which root element
        // is accepted.
        JAXBContext jaxbContext = JAXBContext.newInstance(clase);
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        return jaxbUnmarshaller.unmarshal(documento);
    }

    /**
     * Escapa los caracteres especiales de XML del valor.
     * @param valor Valor a escapar
     * @return Valor escapado, o null si el valor es null
     */
    private static String escaparXml(String valor) {
        // A null key stays null, and the envelope then carries the literal text "null".
        if (valor == null) {
            return null;
        }
        // '&' must be replaced first, or the '&' of "&lt;" would be escaped again. Example:
        // "a<b&c" becomes "a&lt;b&amp;c".
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /*GETS Y SETS*/

    public String getWsRecepcion() {
        return wsRecepcion;
    }

    public void setWsRecepcion(String wsRecepcion) {
        this.wsRecepcion = wsRecepcion;
    }

    public String getWsAutorizacion() {
        return wsAutorizacion;
    }

    public void setWsAutorizacion(String wsAutorizacion) {
        this.wsAutorizacion = wsAutorizacion;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMetodo() {
        return metodo;
    }

    public void setMetodo(String metodo) {
        this.metodo = metodo;
    }
}
