package com.pelsarel.elements;

import com.pelsarel.appconfiguration.AppConfig;
import com.pelsarel.appconfiguration.AppConfigurationException;
import com.pelsarel.dbProperties.DBProperties;
import com.pelsarel.logger.ClaroLogger;
import com.pelsarel.remote.database.DataBaseClientWrapper;
import com.pelsarel.remote.database.DatabaseException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Clase para cargar los elementos de la base de datos.
 *
 */
public class DBElements {

    /**
     * Cache of loaded elements. It is null until the first load that gets past the query check.
     */
    private static List<Element> elements; //EN cache

    public static void clear() {
        // Valid only after loadElements has created the list.
        elements.clear();
    }

    /**
     * Carga nodos da base de datos.
     *
     * @param clean Borra los elementos cargados anteriormente antes de cargar.
     * @return Lista de elementos cargados, o null si no existe la propiedad
     * db.elementsQuery.
     * @throws AppConfigurationException Excepción lanzada cuando ocurre un
     * error de base de datos.
     */
    public static List<Element> loadElements(boolean... clean) throws AppConfigurationException {
        DataBaseClientWrapper db = null;

        // Returns null and leaves any cached list untouched when the query property is absent.
        if (DBProperties.get("db.elementsQuery") == null) {
            return null;
        }

        ClaroLogger.infoProgrammerLog("Se procede a cargar elementos de CG_ELEMENTO");

    try {
            // Without clean, rows are appended, so loading twice duplicates every element.
            if (elements == null || (clean != null && clean.length > 0 && clean[0])) {
                elements = new ArrayList<>();
            }

            // Credentials come from the initial properties, so AppConfig.init must have assigned
            // them first.
            String userBBDD = AppConfig.getProp().getProperty("db.user");
            String passBBDD = AppConfig.getProp().getProperty("db.password");
            String urlBBDD = AppConfig.getProp().getProperty("db.url");
            String sqlQuery = DBProperties.get("db.elementsQuery").getValue();
            db = new DataBaseClientWrapper(urlBBDD, userBBDD, passBBDD, null);
            db.connect();

            elements.addAll(db.getObjectsFromQuery(Element.class, sqlQuery));

            // Counts the whole cache, including elements from earlier loads.
            ClaroLogger.infoProgrammerLog(elements.size() + " elementos fueron cargados.");

            return elements;

        } catch (SQLException | DatabaseException ex) {
            ClaroLogger.errorProgrammerLog("Error de base de datos al cargar los elementos", ex);
            throw new AppConfigurationException("Ocurrió un error obteniendo la información de base de datos", ex);
        } finally {
            // Closes the connection on success and on failure. A close error is only logged, so it
            // neither masks the original exception nor replaces the returned list.
            try {
                if (db != null) {
                    db.closeConnDB();
                }
            } catch (DatabaseException ex) {
                ClaroLogger.errorProgrammerLog("Ocurrió un error al cerrar la conexión de base de datos.", ex);
            }
        }
    }

    public static List<Element> getElements() {
        return elements;
    }

}
