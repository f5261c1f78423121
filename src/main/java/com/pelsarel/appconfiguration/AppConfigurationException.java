package com.pelsarel.appconfiguration;

/**
 * Excepción lanzada cuando ocurre algún error con la configuración de la aplicación
 * 
 */
public class AppConfigurationException extends Exception {
    
    /**
     * Constructor de la excepción.
     * 
     * @param message Mensaje para mostrar al usuario o a log.
     * @param ex Objeto que genera esta excepción para agregar al StackTrace
     */
    public AppConfigurationException(String message, Throwable ex) {
        // Checked exception. AppConfig.init wraps it in AppConfigurationRuntimeException, so
        // callers of init need not declare it.
        super(message, ex);
    }
    
    
}
