/*
 * Stand-in for the SRI's offline reception and authorization web services, for tries and tests.
 * It keeps the documents it receives in memory and builds each answer from what was sent to it.
 * Start: java stubs/ServidorSRI.java 8089
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Servidor de prueba con los servicios RecepcionComprobantesOffline y AutorizacionComprobantesOffline
 */
public class ServidorSRI {

    private static final String RUTA = "/comprobantes-electronicos-ws/";
    private final Map<String, String> documentos = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer servidor = iniciar(Integer.parseInt(args[0]));
        System.out.println("SRI de prueba en http://127.0.0.1:" + servidor.getAddress().getPort() + RUTA);
    }

    /**
     * Inicia el servidor en 127.0.0.1
     * @param puerto Puerto, 0 para uno libre
     * @return Servidor iniciado
     * @throws IOException Error al abrir el puerto
     */
    public static HttpServer iniciar(int puerto) throws IOException {
        ServidorSRI sri = new ServidorSRI();
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext(RUTA + "RecepcionComprobantesOffline", sri::atender);
        servidor.createContext(RUTA + "AutorizacionComprobantesOffline", sri::atender);
        servidor.start();
        return servidor;
    }

    private void atender(HttpExchange intercambio) throws IOException {
        boolean recepcion = intercambio.getHttpContext().getPath().endsWith("RecepcionComprobantesOffline");
        String operacion;
        String cuerpo;
        try {
            Document sobre = leer(intercambio.getRequestBody().readAllBytes());
            operacion = valor(sobre, "local-name(//*[local-name()='Body']/*[1])");
            if (recepcion && operacion.equals("validarComprobante")) {
                cuerpo = recibir(valor(sobre, "//*[local-name()='xml']"));
            } else if (!recepcion && operacion.equals("autorizacionComprobante")) {
                cuerpo = autorizar(valor(sobre, "//*[local-name()='claveAccesoComprobante']"));
            } else if (!recepcion && operacion.equals("autorizacionComprobanteLote")) {
                cuerpo = autorizar(valor(sobre, "//*[local-name()='claveAccesoLote']"));
            } else {
                throw new IllegalArgumentException("Operación no disponible en este servicio: " + operacion);
            }
        } catch (Exception e) {
            responder(intercambio, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escapar(e.getMessage()) + "</faultstring></soap:Fault>");
            return;
        }
        String ns = recepcion ? "http://ec.gob.sri.ws.recepcion" : "http://ec.gob.sri.ws.autorizacion";
        responder(intercambio, 200, "<ns2:" + operacion + "Response xmlns:ns2=\"" + ns + "\">" + cuerpo
                + "</ns2:" + operacion + "Response>");
    }

    private String recibir(String base64) {
        String xml;
        String clave;
        try {
            byte[] documento = Base64.getMimeDecoder().decode(base64);
            xml = new String(documento, StandardCharsets.UTF_8);
            clave = valor(leer(documento), "//*[local-name()='infoTributaria']/*[local-name()='claveAcceso']").trim();
        } catch (Exception e) {
            clave = "";
            xml = null;
        }
        // Any document with a non-empty infoTributaria/claveAcceso is RECIBIDA here. The SRI's
        // service also checks the XML against its schema and checks the electronic signature,
        // which this server does not do.
        if (clave.isEmpty()) {
            return devuelta("", "35", "ARCHIVO NO CUMPLE ESTRUCTURA XML");
        }
        if (documentos.putIfAbsent(clave, xml) != null) {
            return devuelta(clave, "43", "CLAVE ACCESO REGISTRADA");
        }
        return "<RespuestaRecepcionComprobante><estado>RECIBIDA</estado><comprobantes/></RespuestaRecepcionComprobante>";
    }

    private static String devuelta(String clave, String identificador, String mensaje) {
        return "<RespuestaRecepcionComprobante><estado>DEVUELTA</estado><comprobantes><comprobante><claveAcceso>"
                + escapar(clave) + "</claveAcceso><mensajes><mensaje><identificador>" + identificador
                + "</identificador><mensaje>" + mensaje + "</mensaje><tipo>ERROR</tipo></mensaje></mensajes>"
                + "</comprobante></comprobantes></RespuestaRecepcionComprobante>";
    }

    private String autorizar(String clave) {
        String xml = documentos.get(clave);
        StringBuilder sb = new StringBuilder("<RespuestaAutorizacionComprobante><claveAccesoConsultada>")
                .append(escapar(clave)).append("</claveAccesoConsultada>");
        // A stored key is answered AUTORIZADO at once, together with the document that was sent.
        // The SRI's service can answer NO AUTORIZADO with messages, which this server never does.
        if (xml == null) {
            sb.append("<numeroComprobantes>0</numeroComprobantes><autorizaciones/>");
        } else {
            String ambiente = clave.length() > 23 && clave.charAt(23) == '2' ? "PRODUCCION" : "PRUEBAS";
            sb.append("<numeroComprobantes>1</numeroComprobantes><autorizaciones><autorizacion>")
                    .append("<estado>AUTORIZADO</estado><numeroAutorizacion>").append(escapar(clave))
                    .append("</numeroAutorizacion><fechaAutorizacion>")
                    .append(OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS))
                    .append("</fechaAutorizacion><ambiente>").append(ambiente).append("</ambiente><comprobante><![CDATA[")
                    .append(xml.replace("]]>", "]]]]><![CDATA[>")).append("]]></comprobante><mensajes/>")
                    .append("</autorizacion></autorizaciones>");
        }
        return sb.append("</RespuestaAutorizacionComprobante>").toString();
    }

    private static Document leer(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static String valor(Document documento, String expresion) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(expresion, documento);
    }

    private static String escapar(String valor) {
        return String.valueOf(valor).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void responder(HttpExchange intercambio, int estado, String cuerpo) throws IOException {
        byte[] bytes = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + cuerpo
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        intercambio.sendResponseHeaders(estado, bytes.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(bytes);
        }
    }
}
