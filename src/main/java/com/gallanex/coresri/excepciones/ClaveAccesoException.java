package com.gallanex.coresri.excepciones;

import com.gallanex.coresri.util.UtilExcepcion;

/**
 * Excepcion al generar la Clave de Acceso
 */
public class ClaveAccesoException extends Exception {

    /**
     * Constructor de la excepcion
     *
     * @param msg Lista de objetos con los comentarios de la excepcion
     */
    public ClaveAccesoException(Object... msg) {
        // The message is the parts joined with no separator; a null part shows as "null".
        super(UtilExcepcion.mensajeExcepcion(msg));
    }
}
