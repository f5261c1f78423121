package com.pelsarel.remote;

/**
 * Excepción lanzada cuando ocurre algún error con un cliente remoto.
 *
 */
public class ClientException extends Exception {

    /**
     * Constructor de la excepción.
     *
     * @param message Mensaje para mostrar al usuario o a log.
     * @param ex Objeto que genera esta excepción para agregar al StackTrace
     */
    public ClientException(String message, Throwable ex) {
        super(message, ex);
    }

}
