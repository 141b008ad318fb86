package com.gallanex.coresri.firma;

/**
 * Tipo dec dato que puede recibir la clase para leer el XML (El contenido del xml o la ruta del archivo que se lo obtuvo)
 */
public enum TipoRecurso {
    /**
     * RUTA_ARCHIVO: the value is a file path. XML: the value is the document content itself.
     */
    RUTA_ARCHIVO, XML
}
