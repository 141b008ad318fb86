/*
 * Signals that a named node is missing from an XML text, keeping both values so the message can
 * quote them.
 */
package com.gallanex.coresri.excepciones;

/**
 * Excepcion que indica que el nodo no existe
 */
public class NodeNotFound extends Exception {


    private final String nodo;
    private final String xml;

    public NodeNotFound(String nodo, String xml) {
        this.nodo = nodo;
        this.xml = xml;

    }


    /**
     * The message is rebuilt on each call from the stored fields; a null field shows as "null".
     */
    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("El Nodo [").append(nodo).append("]")
                .append(" no existe dentro del XML ingresado [")
                .append(xml).append("]");
        return sb.toString();
    }
}
