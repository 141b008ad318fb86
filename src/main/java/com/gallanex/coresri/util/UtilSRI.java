package com.gallanex.coresri.util;

import com.gallanex.coresri.excepciones.NodeNotFound;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Metodos Util para la comunicación con el SRI
 */
public class UtilSRI {

    /**
     * Método que obtiene un nodo del XML, desde su etiqueta de apertura hasta la de cierre
     * @param xml XML en el que se busca el nodo
     * @param nodo Etiqueta de apertura del nodo. Ej: &lt;RespuestaAutorizacionComprobante&gt;
     * @return Texto del nodo con sus etiquetas de apertura y cierre
     * @throws NodeNotFound Excepción que indica que el nodo buscado no existe
     */
    public static String obtenerNodo(String xml, String nodo) throws NodeNotFound {
        String cierre = "</" + nodo.substring(1);
        int inicio = xml.indexOf(nodo);
        int fin = inicio < 0 ? -1 : xml.indexOf(cierre, inicio);
        if (fin < 0) {
            throw new NodeNotFound(nodo, xml);
        }
        return xml.substring(inicio, fin + cierre.length());
    }

    /**
     * Método que convierte el documento a Base64
     * @param xml Documento a convertir
     * @return Bytes UTF-8 del documento en Base64
     */
    public static String convertBase64(String xml) {
        return Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Método que convierte el texto XML en un documento DOM
     * @param xml Texto XML
     * @return Documento DOM
     * @throws SAXException Error al leer el XML
     * @throws ParserConfigurationException Error al leer el XML
     * @throws IOException Error de lectura del documento
     */
    public static Document convertStringToDocument(String xml) throws SAXException, ParserConfigurationException,
            IOException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
