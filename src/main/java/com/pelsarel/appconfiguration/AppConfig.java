package com.pelsarel.appconfiguration;

import com.pelsarel.alarms.ws.AlarmCreate;
import com.pelsarel.alarms.ws.AlarmaCreateDTO;
import com.pelsarel.alarms.ws.MaximoAlarmException;
import com.pelsarel.dbProperties.DBProperties;
import com.pelsarel.elements.DBElements;
import com.pelsarel.elements.Element;
import com.pelsarel.incident.ws.IncidentCreate;
import com.pelsarel.incident.ws.IncidentQuery;
import com.pelsarel.incident.ws.MaximoIncidentException;
import com.pelsarel.logger.ClaroLogger;
import com.pelsarel.remote.ClientException;
import com.pelsarel.remote.ftp.FTPClientWrapper;
import com.pelsarel.sendMessages.mail.MailMessage;
import com.pelsarel.sendMessages.mail.SessionFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.AddressException;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 *
 * Clase que contiene propiedades de configuración de la aplicación.
 *
 */
public class AppConfig {

    /**
     * Filled by init from the file or the given map and returned by getProp. It stays null until
     * init runs, and DBElements reads the db.user, db.password and db.url entries from it.
     */
    private static Properties prop; /**< Propiedades cargadas desde archivo */
    private static FTPClientWrapper ftpClient; /**< Cliente ftp */

    /**
     * Método init para la inicialización de los objetos de la clase.
     *
     * @param reqNumber Código del RQ.
     * @throws com.pelsarel.appconfiguration.AppConfigurationRuntimeException
     * Excepción lanzada cuando ocurre algún error en la inicialización de los elementos
     * de la clase
     */
    public static void init(String reqNumber) throws AppConfigurationRuntimeException {
        // The relative path resolves against the process working directory, not against the class
        // or jar location.
        try (InputStream input = new FileInputStream("../config/config.properties")) {
            prop = new Properties();

            prop.load(input);
            // Database properties must be loaded before initLoggers, because initLoggers reads
            // logging.programmer.file and logging.programmer.write from DBProperties.
            DBProperties.loadProperties(prop, reqNumber);

            // Loggers are set up before the first ClaroLogger call, so those messages can reach
            // the programmer log file.
            initLoggers(reqNumber);
            ClaroLogger.infoProgrammerLog("Se cargaron " + DBProperties.getMap().size() + " propiedades de base de datos");
            
            ClaroLogger.infoProgrammerLog("Se procede a cargar elementos de CG_ELEMENTO");
            // prop is already assigned here, which DBElements needs for its credentials. Nothing
            // is loaded if db.elementsQuery is absent.
            DBElements.loadElements();

        } catch (IOException ex) {
            ClaroLogger.errorProgrammerLog("No se pudo procesar el archivo de propiedades ", ex);
            // Covers both a missing file and a read failure while loading it.
            throw new AppConfigurationRuntimeException("El archivo de propiedades config" + reqNumber + ".properties no existe o no está ubicado correctamente", ex);
        } catch (AppConfigurationException ex) {
            ClaroLogger.errorProgrammerLog("Ocurrió un error inicializando la aplicación " + reqNumber, ex);
            throw new AppConfigurationRuntimeException("No fue posible incializar la configuración de la aplicación", ex);
        }
    }

    /**
     * Método init para la inicialización de los objetos de la clase.
     *
     * @param reqNumber Código del RQ.
     * @param properties Cadenas de texto para insertar como propiedades.
     * @throws com.pelsarel.appconfiguration.AppConfigurationRuntimeException
     * Excepción lanzada cuando ocurre algún error en la inicialización de los elementos
     * de la clase.
     */
    public static void init(String reqNumber, Map properties) throws AppConfigurationRuntimeException {
        // The map must supply db.user, db.password, db.url and db.propertiesQuery. Their values
        // must be Strings, because Properties.getProperty returns null for any other value type.
        try {
            prop = new Properties();

            prop.putAll(properties);
            DBProperties.loadProperties(prop, reqNumber);

            initLoggers(reqNumber);
            ClaroLogger.infoProgrammerLog("Se cargaron " + DBProperties.getMap().size() + " propiedades de base de datos");
            
            ClaroLogger.infoProgrammerLog("Se procede a cargar elementos de CG_ELEMENTO");
            DBElements.loadElements();

        } catch (AppConfigurationException ex) {
            ClaroLogger.errorProgrammerLog("Ocurrió un error inicializando la aplicación " + reqNumber, ex);
            throw new AppConfigurationRuntimeException("No fue posible incializar la configuración de la aplicación", ex);
        }
    }

    /**
     * Devuelve un objeto MailMessage con from y to con los correos configurados
     * en las propiedades de base de datos.
     *
     * @return Mensaje vacío con direcciones configuradas previamente.
     */
    public static MailMessage getEmailMessage() {
        // Returns null when an address is rejected, so callers must check. email.host and
        // email.from must exist, while email.to is optional.
        MailMessage message = null;
        try {
            message = new MailMessage(SessionFactory.getDefaultSession(DBProperties.get("email.host").getValue()));
            message.setFrom(DBProperties.get("email.from").getValue());
            if (DBProperties.get("email.to") != null) {
                message.setTo(DBProperties.get("email.to").getValue());
            }
        } catch (AddressException ex) {
            message = null;
            ClaroLogger.errorProgrammerLog("Las direcciones de correo especificadas no son válidas."
                    + DBProperties.get("email.from").getValue() + " - "
                    + (DBProperties.get("email.to") != null ? DBProperties.get("email.to").getValue() : "")
            );
        }

        return message;
    }

    /**
     * Devuelve un FTPClientWrapper con el FTP configurado en las propiedades
     * de base de datos. Si ya fue instanciado, devuelve la misma instancia.
     *
     * @param reload Indica si debe volver a conectar el cliente ftp en caso de
     * que ya exista. False por defecto.
     * @return Cliente ftp con el FTP configurado.
     * @throws com.pelsarel.appconfiguration.AppConfigurationException Excepción
     * lanzada cuando hay un error en la conexión con el FTP configurado.
     */
    public synchronized static FTPClientWrapper getFTPClient(boolean... reload) throws AppConfigurationException {
        try {
            // Only the first reload flag is read. It reconnects an existing client. On the first
            // call it has no effect, because a new client is created and connected below.
            if (reload != null && reload.length > 0 && reload[0] && ftpClient != null) {
                ftpClient.connect();
            }
            // Lazily created once, and synchronized so concurrent callers share a single instance.
            if (ftpClient == null) {
                FTPClientWrapper client = new FTPClientWrapper(DBProperties.get("ftp.host").getValue(),
                        DBProperties.get("ftp.user").getValue(),
                        DBProperties.get("ftp.password").getValue(),
                        DBProperties.get("ftp.port").getValue()
                );
                client.connect();
                // Kept only once connected, so a refused login is not returned by the next call.
                ftpClient = client;
            }
        } catch (ClientException ex) {
            throw new AppConfigurationException("Ocurrió algún error al conectarse al FTP " + DBProperties.get("ftp.host").getValue(), ex);
        } catch (NullPointerException ex) {
            throw new AppConfigurationException("No existen las propiedades para configurar el FTP", ex);
        }

        return ftpClient;
    }

    /**
     * Aplica una política de retención de los archivos contenidos en el
     * directorio definido en la propiedad ftp.path.
     *
     * La propiedad retention.MaxDays se encarga de definir la cantidad máxima
     * (en días) de antigüedad que deben tener los archivos cargados con Fecha
     * de upload en FTP. Todos los archivos que hayan sido cargados con fecha
     * anterior a (hoy - retention.MaxDays) días, serán eliminados.
     *
     * Ej: hoy es 25/05/2020 y retention.MaxDays es 2, los archivos con fecha
     * anterior a 23/05/2020 serán eliminados.
     *
     * @return Cantidad de archivos eliminados.
     */
    public static int applyRetentionPolicyInFTP() {
        // Uses the static ftpClient directly, so getFTPClient must have succeeded before this is
        // called.
        String path = DBProperties.get("ftp.path").getValue();
        // retention.MaxDays must exist and be an integer, because a null would fail when unboxed
        // below.
        Integer days = DBProperties.get("retention.MaxDays").getIntValue();

        FTPFile[] ftpFiles = ftpClient.listFiles(path);
        int deletedFiles = 0;

        Calendar now = Calendar.getInstance();
        // The cutoff keeps the current time of day. Example: now is 25/05 10:00 with 2 days, so
        // the cutoff is 23/05 10:00. A file from 23/05 09:59 is deleted and one from 23/05 10:01
        // is kept. With 0 days, every file older than now goes.
        now.add(Calendar.DATE, days * -1);

        for (FTPFile file : ftpFiles) {
            Calendar fileDate = file.getTimestamp();
            if (fileDate.before(now)) {
                ftpClient.deleteFTPFile(path, file.getName());
                deletedFiles++;
            }
        }

        return deletedFiles;
    }

    /**
     * Crea una incidencia en maximo.
     *
     * @param elementName nombre del elemento en el que se genera la incidencia.
     * @param description resumen de la incidencia.
     * @return mensaje de respuesta de maximo.
     * @throws MaximoIncidentException excepción lanzada cuando ocurre algún
     * error al crear la incedencia.
     */
    public static String createIncident(String elementName, String description) throws MaximoIncidentException {
        // Each call builds its own client from a snapshot of the database properties and closes
        // its connection after the call.
        IncidentCreate ic =new IncidentCreate(DBProperties.getAsClassicProperties());
        try {
            return ic.createIncident(elementName, description);
        } finally {
            ic.closeDbConnect();
        }
    }

    /**
     * Same as the two-argument form, but passes idValorDefinicioTK to the IncidentCreate
     * constructor.
     */
    public static String createIncident(String elementName, String description, String idValorDefinicioTK) throws MaximoIncidentException {
        IncidentCreate ic =new IncidentCreate(DBProperties.getAsClassicProperties(),idValorDefinicioTK);
        try {
            return ic.createIncident(elementName, description);
        } finally {
            ic.closeDbConnect();
        }
    }

    /**
     * Identifies the element by its DN through createIncidentWithDN instead of by name.
     */
    public static String createIncidentDN(String DNElement, String description) throws MaximoIncidentException {
        IncidentCreate ic =new IncidentCreate(DBProperties.getAsClassicProperties());
        try {
            return ic.createIncidentWithDN(DNElement, description);
        } finally {
            ic.closeDbConnect();
        }
    }
    
    public static String createIncidentDN(String DNElement, String description, String idValorDefinicioTK) throws MaximoIncidentException {
        IncidentCreate ic =new IncidentCreate(DBProperties.getAsClassicProperties(),idValorDefinicioTK);
        try {
            return ic.createIncidentWithDN(DNElement, description);
        } finally {
            ic.closeDbConnect();
        }
    }
    
    /**
     * Obtiene los atributos de la incidencia en maximo.
     * 
     * @param incidente número de la incidencia.
     * @return LISTA de atributos de la incidencia consultada.
     * @throws MaximoIncidentException excepción lanzada cuando se elanza algun error.
     */
    public static List getIncidentWS(String incidente) throws MaximoIncidentException {
        // A fresh query client per call, closed after the lookup.
        IncidentQuery ic =new IncidentQuery(DBProperties.getAsClassicProperties());
        try {
            return ic.getIncident(incidente);
        } finally {
            ic.closeDbConnect();
        }
    }
    
    /**
     * Carga los elementos desde la base de datos.
     *
     * @param ids IDs de los elementos que se quieren cargar. Se deja en blanco
     * para cargar todos.
     * @return Siempre null, el método está desactivado.
     */
    public static List<Element> loadElements(String ids) {
        //Desactivado
        return null;
    }

    /**
     * @return the prop
     */
    public static Properties getProp() {
        // null until one of the init methods has run.
        return prop;
    }

    private static void initLoggers(String reqCode) {
        // logging.programmer.file is required. Every "<rq>" in it becomes the request code, e.g.
        // "logs/<rq>.log" with "RQ1" gives "logs/RQ1.log".
        String fileName = DBProperties.get("logging.programmer.file").getValue().replace("<rq>", reqCode);
        
        // A missing flag turns developer logging off.
        if (DBProperties.get("logging.programmer.write") == null) {
            ClaroLogger.setPrintDeveloper(false);
        } else {
            ClaroLogger.setPrintDeveloper(DBProperties.get("logging.programmer.write").getBooleanValue());
        }
        
        if (ClaroLogger.isPrintDeveloper()) {
            FileAppender fa = new FileAppender();
            fa.setName(fileName);
            fa.setFile(fileName);
            fa.setLayout(new PatternLayout("%d %-5p %m%n"));
            fa.setThreshold(Level.INFO);
            fa.setAppend(true);
            fa.activateOptions();

            // With additivity off, "dvp" messages go only to this file and not to parent logger
            // appenders.
            Logger.getLogger("dvp").setAdditivity(false);
            Logger.getLogger("dvp").addAppender(fa);
        }

        // Runs after the print flag is set, so it sees the final value.
        ClaroLogger.init();
    }
    
    /**
     * Crea una incidencia de alarma en maximo.
     *
     * @param dataAlarma datos necesarios para crear la alarma.
     * @return número de la incidencia creada en maximo.
     * @throws MaximoAlarmException excepción lanzada cuando ocurre algún
     * error al crear la incedencia.
     */ 
    public static Long createAlarmIncident(AlarmaCreateDTO dataAlarma) throws MaximoAlarmException{
        // A new client per call, whose database connection is closed once the alarm number is
        // returned.
        AlarmCreate ac = new AlarmCreate(DBProperties.getAsClassicProperties());
        try {
            return ac.createAlarm(dataAlarma);
        } finally {
            ac.closeDbConnect();
        }
    }
}
