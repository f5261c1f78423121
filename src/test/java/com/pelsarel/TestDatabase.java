package com.pelsarel;

import com.pelsarel.appconfiguration.AppConfig;
import com.pelsarel.dbProperties.DBProperties;
import com.pelsarel.elements.DBElements;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base H2 en memoria con el esquema del proyecto, para las pruebas y el ejemplo.
 */
public final class TestDatabase {

    private static int count;

    /**
     * Crea una base nueva con dos elementos, el log de programador en logs/&lt;rq&gt;.log
     * y las propiedades dadas en ternas (REQ, NOMBRE, VALOR).
     *
     * @return Configuración inicial (db.*) que apunta a la base.
     */
    public static Map<String, String> create(String... properties) throws SQLException {
        Map<String, String> config = new HashMap<>();
        config.put("db.url", "jdbc:h2:mem:db" + (++count) + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
        config.put("db.user", "sa");
        config.put("db.password", "");
        config.put("db.propertiesQuery", "SELECT NOMBRE, VALOR FROM CG_PROPIEDADES WHERE REQ = <req>");
        insert(config, "CG_ELEMENTO", 1, "NODO1", "CL1", "localhost", "V1", "MSC", "admin", "clave1");
        insert(config, "CG_ELEMENTO", 2, "NODO2", "CL2", "localhost", "V2", "HLR", "oper", "clave2");
        insert(config, "CG_PROPIEDADES", "global", "logging.programmer.file", "logs/<rq>.log");
        for (int i = 0; i < properties.length; i += 3) {
            insert(config, "CG_PROPIEDADES", properties[i], properties[i + 1], properties[i + 2]);
        }
        return config;
    }

    /**
     * Inserta una fila en la base de la configuración dada.
     */
    public static void insert(Map<String, String> config, String table, Object... row) throws SQLException {
        String marks = String.join(",", Collections.nCopies(row.length, "?"));
        try (Connection conn = DriverManager.getConnection(config.get("db.url"), "sa", "");
                PreparedStatement ps = conn.prepareStatement("INSERT INTO " + table + " VALUES (" + marks + ")")) {
            for (int i = 0; i < row.length; i++) {
                ps.setObject(i + 1, row[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * @return Sesiones abiertas en la base de la configuración dada, sin contar la propia.
     */
    public static int otherSessions(Map<String, String> config) throws SQLException {
        try (Connection conn = DriverManager.getConnection(config.get("db.url"), "sa", "");
                ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) - 1 FROM INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Borra las propiedades y los elementos cargados antes.
     */
    public static void clear() {
        if (DBProperties.getMap() != null) {
            DBProperties.clear();
        }
        if (DBElements.getElements() != null) {
            DBElements.clear();
        }
    }

    /**
     * Inicializa AppConfig desde un mapa sobre una base nueva, sin lo cargado antes.
     *
     * @return Configuración inicial usada.
     */
    public static Map<String, String> init(String req, String... properties) throws SQLException {
        Map<String, String> config = create(properties);
        clear();
        AppConfig.init(req, config);
        return config;
    }
}
