package com.gallanex.coresri.util;

/**
 * Metodos Util para excepciones
 */
public class UtilExcepcion {

    /**
     * Metodo que recibe un array para poder generar el mensaje de excepción
     *
     * @param msg Lista de objetos que forman el mensaje de excepcion.
     * @return Cadena con el msg de excepción
     */
    public static String mensajeExcepcion(Object[] msg) {
        // Parts are joined with no separator; null parts show as "null", and an empty array gives
        // "".
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o);
        }
        return sb.toString();
    }
}
