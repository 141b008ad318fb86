package com.gallanex.coresri.servicios;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Conexión HTTP o HTTPS con los servicios web del SRI.
 */
public class ConexionServicio {

    /**
     * Método que envía una petición SOAP y devuelve el cuerpo de la respuesta
     * @param url Dirección del servicio web
     * @param metodo Método HTTP de la petición. Ej: POST
     * @param host Valor de la cabecera Host; la JVM solo lo envía si permite esa cabecera
     * (sun.net.http.allowRestrictedHeaders), si no envía el host de la url
     * @param xml Mensaje SOAP a enviar
     * @return Cuerpo de la respuesta, también el de un SOAP Fault (estado 500)
     * @throws IOException Error de comunicación con el servicio
     */
    public String getRequestSoap(String url, String metodo, String host, String xml) throws IOException {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setRequestMethod(metodo);
        conexion.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conexion.setRequestProperty("Host", host);
        conexion.setDoOutput(true);
        try (OutputStream salida = conexion.getOutputStream()) {
            salida.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        InputStream entrada = conexion.getResponseCode() < 400 ? conexion.getInputStream() : conexion.getErrorStream();
        if (entrada == null) {
            throw new IOException("Respuesta sin contenido. Código HTTP: " + conexion.getResponseCode());
        }
        try (InputStream cuerpo = entrada) {
            return new String(cuerpo.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
