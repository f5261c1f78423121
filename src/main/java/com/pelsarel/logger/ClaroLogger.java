package com.pelsarel.logger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * Log de programador, sobre el logger "dvp" de log4j.
 *
 */
public class ClaroLogger {

    private static final Logger PROGRAMMER = Logger.getLogger("dvp"); /**< Logger de programador */
    private static boolean printDeveloper; /**< Indica si se escribe el log de programador */

    /**
     * Aplica el indicador printDeveloper: mientras esté apagado, nada llega
     * al log de programador.
     */
    public static void init() {
        PROGRAMMER.setLevel(printDeveloper ? Level.INFO : Level.OFF);
    }

    public static void infoProgrammerLog(String message) {
        PROGRAMMER.info(message);
    }

    public static void errorProgrammerLog(String message) {
        PROGRAMMER.error(message);
    }

    public static void errorProgrammerLog(String message, Throwable ex) {
        PROGRAMMER.error(message, ex);
    }

    public static boolean isPrintDeveloper() {
        return printDeveloper;
    }

    public static void setPrintDeveloper(boolean printDeveloper) {
        ClaroLogger.printDeveloper = printDeveloper;
    }

}
