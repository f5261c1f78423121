package com.pelsarel.incident.ws;

/**
 * Excepción lanzada cuando ocurre algún error con las incidencias en maximo.
 *
 */
public class MaximoIncidentException extends Exception {

    /**
     * Constructor de la excepción.
     *
     * @param message Mensaje para mostrar al usuario o a log.
     * @param ex Objeto que genera esta excepción para agregar al StackTrace
     */
    public MaximoIncidentException(String message, Throwable ex) {
        super(message, ex);
    }

}
