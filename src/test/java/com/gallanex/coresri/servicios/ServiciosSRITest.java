/*
 * Runs ServiciosSRI end to end over HTTP against ServidorSRI on 127.0.0.1. One server starts
 * before the whole class and stops after it, and JUnit builds a new instance, and so a new
 * ServiciosSRI, for each test. The server remembers every clave it has received for as long as it
 * runs, and a second send of one is DEVUELTA. For that reason each test uses its own secuencial.
 * Helpers build that clave with GeneracionClaveAcceso and a minimal factura that carries it.
 */
package com.gallanex.coresri.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallanex.coresri.excepciones.NodeNotFound;
import com.gallanex.coresri.modelo.sri.envio.RespuestaRecepcionComprobante;
import com.gallanex.coresri.modelo.sri.recepcion.Autorizacion;
import com.gallanex.coresri.modelo.sri.recepcion.RespuestaAutorizacionComprobante;
import com.gallanex.coresri.util.GeneracionClaveAcceso;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ServidorSRI;

/**
 * Pruebas de los servicios contra el SRI de prueba de stubs/
 */
public class ServiciosSRITest {

    private static HttpServer servidor;
    private ServiciosSRI servicios;

    @BeforeClass
    public static void iniciar() throws Exception {
        // Port 0 lets the system pick a free port, which the constructor reads back.
        servidor = ServidorSRI.iniciar(0);
    }

    @AfterClass
    public static void detener() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        servidor.stop(0);
    }

    public ServiciosSRITest() {
        // Both services sit under the same base path and differ only in their last segment,
        // matching the contexts that the server registers.
        String url = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/comprobantes-electronicos-ws/";
        servicios = new ServiciosSRI(url + "RecepcionComprobantesOffline", url + "AutorizacionComprobantesOffline",
                "127.0.0.1", "POST");
    }

    @Test
    public void enviaElDocumento() throws Exception {
        assertEquals("RECIBIDA", servicios.enviarDocumento(factura(clave("000000001"))).getEstado());
    }

    @Test
    public void autorizaUnDocumento() throws Exception {
        // Secuencial 2 is not used by any other test, so this clave is new to the shared server
        // and the first send is RECIBIDA.
        String clave = enviar("000000002");
        verificarAutorizado(clave, servicios.comprobarAutorizacionSimple(clave));
    }

    @Test
    public void autorizaUnLote() throws Exception {
        String clave = enviar("000000003");
        // The server looks up the key in the same way for the single and the lot operation, so the
        // clave of one document is enough here.
        verificarAutorizado(clave, servicios.comprobarAutorizacionLote(clave));
    }

    @Test
    public void reportaDocumentoRepetidoClaveDesconocidaYNodoFaltante() throws Exception {
        String clave = enviar("000000004");
        // The server keeps the first document under this clave, so sending it again is DEVUELTA
        // with message 43.
        RespuestaRecepcionComprobante repetido = servicios.enviarDocumento(factura(clave));
        assertEquals("DEVUELTA", repetido.getEstado());
        assertEquals("43", repetido.getComprobantes().get(0).getMensajes().getMensaje().get(0).getIdentificador());

        // Secuencial 5 is never sent, so the server holds no document for it and answers
        // numeroComprobantes 0.
        assertEquals("0", servicios.comprobarAutorizacionSimple(clave("000000005")).getNumeroComprobantes());

        // The reception service rejects the authorization operation with a SOAP fault, whose body
        // has no RespuestaAutorizacionComprobante node.
        servicios.setWsAutorizacion(servicios.getWsRecepcion());
        try {
            servicios.comprobarAutorizacionSimple(clave);
            fail("Se esperaba NodeNotFound");
        } catch (NodeNotFound e) {
            // The message must name the tag in brackets. If the check fails, assertTrue shows the
            // full message.
            assertTrue(e.getMessage(), e.getMessage().contains("[<RespuestaAutorizacionComprobante>]"));
        }
    }

    private String enviar(String secuencial) throws Exception {
        String clave = clave(secuencial);
        assertEquals("RECIBIDA", servicios.enviarDocumento(factura(clave)).getEstado());
        return clave;
    }

    private static void verificarAutorizado(String clave, RespuestaAutorizacionComprobante respuesta) {
        assertEquals("1", respuesta.getNumeroComprobantes());
        Autorizacion autorizacion = respuesta.getAutorizaciones().get(0);
        assertEquals("AUTORIZADO", autorizacion.getEstado());
        // The server returns the stored XML inside CDATA, so the text comes back equal to the
        // factura that was sent.
        assertEquals(factura(clave), autorizacion.getComprobante());
    }

    private static String clave(String secuencial) throws Exception {
        // Every field is fixed except the date and the secuencial, so within one run only the
        // secuencial tells the claves apart.
        return new GeneracionClaveAcceso(Arrays.asList("01"), Arrays.asList("1", "2"), Arrays.asList("1"))
                .generarClave(new Date(), "01", "1790011674001", "1", "001001", secuencial, "12345678", "1");
    }

    private static String factura(String clave) {
        // The server reads only infoTributaria/claveAcceso, so no other part of a factura is
        // needed.
        return "<factura id=\"comprobante\" version=\"1.0.0\"><infoTributaria><ambiente>1</ambiente><claveAcceso>"
                + clave + "</claveAcceso></infoTributaria></factura>";
    }
}
