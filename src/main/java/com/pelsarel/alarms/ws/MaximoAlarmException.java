package com.pelsarel.alarms.ws;

/**
 * Excepción lanzada cuando ocurre algún error con las alarmas en maximo.
 *
 */
public class MaximoAlarmException extends Exception {

    /**
     * Constructor de la excepción.
     *
     * @param message Mensaje para mostrar al usuario o a log.
     * @param ex Objeto que genera esta excepción para agregar al StackTrace
     */
    public MaximoAlarmException(String message, Throwable ex) {
        super(message, ex);
    }

}
