package com.pelsarel.remote.database;

/**
 * Excepción lanzada cuando ocurre algún error con la base de datos.
 *
 */
public class DatabaseException extends Exception {

    /**
     * Constructor de la excepción.
     *
     * @param message Mensaje para mostrar al usuario o a log.
     * @param ex Objeto que genera esta excepción para agregar al StackTrace
     */
    public DatabaseException(String message, Throwable ex) {
        super(message, ex);
    }

}
