package com.pelsarel.dbProperties;

import com.pelsarel.appconfiguration.AppConfigurationException;
import com.pelsarel.logger.ClaroLogger;
import com.pelsarel.remote.database.DataBaseClientWrapper;
import com.pelsarel.remote.database.DatabaseException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *
 * Propiedades cargadas desde base de datos.
 *
 */
public class DBProperties {

    /**
     * null until the first loadProperties call. get, getMap, clear and getAsClassicProperties
     * throw NullPointerException before then.
     */
    private static Map<String, Property> dbProperties; /**< Propiedades de base de datos */

    public DBProperties() {

    }

    public static void clear() {
        dbProperties.clear();
    }

    /**
     * Carga propiedades de base de datos.
     *
     * @param properties Propiedades iniciales desde que conectarse a la base de
     * datos y obtener propiedades.
     * @param codeProject Código del proyecto (req).
     * @param clean Borra todos los elementos anteriormente cargados antes de
     * cargar nuevos.
     * @throws com.pelsarel.appconfiguration.AppConfigurationException Excepción
     * lanzada cuando no es posible obtener las propiedades de base de datos.
     */
    public static void loadProperties(Properties properties, String codeProject, boolean... clean) throws AppConfigurationException {
        DataBaseClientWrapper db = null;
        try {
            // Without clean, a later load merges into the existing map, and names already present
            // are overwritten.
            if (dbProperties == null || (clean != null && clean.length > 0 && clean[0])) {
                dbProperties = new HashMap<>();
            }

            String userBBDD = properties.getProperty("db.user");
            // Connection settings are also stored under the file_config. prefix, so they reach
            // getAsClassicProperties consumers.
            dbProperties.put("file_config.db.user", new Property("file_config.db.user", userBBDD, "config"));
            
            String passBBDD = properties.getProperty("db.password");
            dbProperties.put("file_config.db.password", new Property("file_config.db.password", passBBDD, "config"));
            
            String urlBBDD = properties.getProperty("db.url");
            dbProperties.put("file_config.db.url", new Property("file_config.db.url", urlBBDD, "config"));
            
            // The query must contain "<req>", which is replaced by a quoted literal. For example,
            // "WHERE REQ = <req>" becomes "WHERE REQ = 'global'".
            String sqlQuery = properties.getProperty("db.propertiesQuery");

            db = new DataBaseClientWrapper(urlBBDD, userBBDD, passBBDD, null);
            db.connect();

            List<Property> dbPropertiesList = db.getObjectsFromQuery(Property.class, sqlQuery.replace("<req>", "'global'"));
            addToProperties(dbPropertiesList, "global");

            addToProperties(dbPropertiesList, "global");
            
            // Project rows are loaded after the global ones, so a project value replaces a global
            // value with the same name.
            dbPropertiesList = db.getObjectsFromQuery(Property.class, sqlQuery.replace("<req>", "'" + codeProject + "'"));
            addToProperties(dbPropertiesList, codeProject);

        } catch (SQLException | DatabaseException ex) {
            throw new AppConfigurationException("No fue posible conectarse a la base de datos para obtener las propiedades.", ex);
        } finally {
            try {
                if (db != null) {
                    db.closeConnDB();
                }
            } catch (DatabaseException ex) {
                ClaroLogger.errorProgrammerLog("Ocurrió un error al cerrar la conexión de base de datos.", ex);
            }
        }
    }

    private static void addToProperties(List<Property> dbPropertiesList, String codeProject) {
        for (Property property : dbPropertiesList) {
            // Records which load each value came from. Later duplicates replace earlier entries by
            // name.
            property.setReq(codeProject);
            dbProperties.put(property.getName(), property);
        }
    }

    /**
     * Devuelve una propiedad cargada desde base de datos a partir de su nombre.
     *
     * @param propertyName Nombre de la propiedad a obtener
     * @return Propiedad solicitada como parámetro.
     */
    public static Property get(String propertyName) {
        // Returns null for an unknown name, which is why callers test for null before getValue.
        return dbProperties.get(propertyName);
    }
    
    public static Map<String, Property> getMap() {
        return dbProperties;
    }

    /**
     * Devuelve las propiedades como objeto Properties clásico.
     *
     * @return Propiedades cargadas desde base de datos en objeto Properties
     * clásico.
     */
    public static Properties getAsClassicProperties() {
        Properties pp = new Properties();

        dbProperties.keySet().forEach((name) -> {
            // Every value must be non-null, because Properties rejects null values. A db.user
            // missing from the initial properties makes this throw.
            pp.setProperty(name, DBProperties.dbProperties.get(name).getValue());
        });

        return pp;
    }

}
