package com.pelsarel.dbProperties;

import com.pelsarel.remote.database.DatabaseField;

/**
 *
 * Clase para mapear una propiedad de base de datos.
 *
 */
public class Property {

    @DatabaseField(fieldName = "NOMBRE")
    private String name;
    @DatabaseField(fieldName = "VALOR")
    private String value;
    private String req; /**< Carga de la que proviene el valor */

    public Property() {

    }

    /**
     * Constructor de la propiedad.
     *
     * @param name Nombre de la propiedad.
     * @param value Valor de la propiedad.
     * @param req Código del proyecto (req) del que proviene.
     */
    public Property(String name, String value, String req) {
        this.name = name;
        this.value = value;
        this.req = req;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setReq(String req) {
        this.req = req;
    }

    /**
     * @return Valor como entero, o null si no es un entero.
     */
    public Integer getIntValue() {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException | NullPointerException ex) {
            return null;
        }
    }

    /**
     * @return true si el valor es "true", sin importar mayúsculas.
     */
    public boolean getBooleanValue() {
        return Boolean.parseBoolean(value);
    }

}
