package com.pelsarel.remote.database;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Cliente de base de datos por JDBC.
 *
 */
public class DataBaseClientWrapper {

    private final String url; /**< URL JDBC */
    private final String user; /**< Usuario */
    private final String password; /**< Contraseña */
    private final String driver; /**< Clase del driver JDBC, o null */
    private Connection connection; /**< Conexión abierta */

    /**
     * Constructor del cliente.
     *
     * @param driver Clase del driver JDBC a cargar, o null si no hace falta.
     */
    public DataBaseClientWrapper(String url, String user, String password, String driver) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.driver = driver;
    }

    /**
     * Abre la conexión con la base de datos.
     *
     * @throws DatabaseException Excepción lanzada cuando no es posible conectarse.
     */
    public void connect() throws DatabaseException {
        try {
            if (driver != null) {
                Class.forName(driver);
            }
            connection = DriverManager.getConnection(url, user, password);
        } catch (ClassNotFoundException | SQLException ex) {
            throw new DatabaseException("No fue posible conectarse a la base de datos " + url, ex);
        }
    }

    /**
     * Ejecuta una consulta con los parámetros dados y devuelve un objeto de
     * type por fila, con cada atributo DatabaseField lleno desde su columna.
     *
     * @throws SQLException Excepción lanzada cuando falla la consulta.
     * @throws DatabaseException Excepción lanzada cuando no es posible crear o
     * llenar los objetos.
     */
    public <T> List<T> getObjectsFromQuery(Class<T> type, String sql, Object... params) throws SQLException, DatabaseException {
        List<T> objects = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    T object = type.getDeclaredConstructor().newInstance();
                    for (Field field : type.getDeclaredFields()) {
                        DatabaseField column = field.getAnnotation(DatabaseField.class);
                        if (column != null) {
                            Object value = rs.getObject(column.fieldName());
                            field.setAccessible(true);
                            field.set(object, value == null ? null
                                    : field.getType() == Integer.class ? ((Number) value).intValue() : value.toString());
                        }
                    }
                    objects.add(object);
                }
            }
        } catch (ReflectiveOperationException | ClassCastException ex) {
            throw new DatabaseException("No fue posible convertir el resultado a " + type.getName(), ex);
        }
        return objects;
    }

    /**
     * Cierra la conexión con la base de datos.
     *
     * @throws DatabaseException Excepción lanzada cuando no es posible cerrarla.
     */
    public void closeConnDB() throws DatabaseException {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
            throw new DatabaseException("No fue posible cerrar la conexión a " + url, ex);
        }
    }
}
