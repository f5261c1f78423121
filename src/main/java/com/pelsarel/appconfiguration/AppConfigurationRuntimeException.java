package com.pelsarel.appconfiguration;

/**
 *
 * Excepción lanzada cuando ocurre algún error de configuración en tiempo de ejecución.
 * 
 */
public class AppConfigurationRuntimeException extends RuntimeException {
        
    /**
     * Constructor de la excepción.
     * 
     * @param message Mensaje para mostrar al usuario o a log.
     * @param ex Objeto que genera esta excepción para agregar al StackTrace
     */
    public AppConfigurationRuntimeException(String message, Throwable ex) {
        // Unchecked wrapper thrown by AppConfig.init. The cause keeps the original IOException or
        // AppConfigurationException.
        super(message, ex);
    }
    
}
