/*
 * Holds one element row: DBElements.loadElements builds a list of these through
 * getObjectsFromQuery with the db.elementsQuery SQL, and each field carries the column name given
 * in its DatabaseField annotation. Besides plain getters and setters, getTelnetClientInstance
 * turns the element into a telnet client for its IP address, using defaults from DBProperties
 * where they exist.
 */
package com.pelsarel.elements;

import com.pelsarel.dbProperties.DBProperties;
import com.pelsarel.remote.database.DatabaseField;
import com.pelsarel.remote.telnet.TelnetClientWrapper;

/**
 *
 * Clase para mapear los datos de un Elemento.
 *
 */
public class Element {

    /**
     * The fieldName values must match the column names or aliases returned by db.elementsQuery.
     */
    @DatabaseField(fieldName = "IDELEMENTO")
    private Integer idElemento;
    @DatabaseField(fieldName = "TXTELEMENTO")
    private String nombreElemento;
    @DatabaseField(fieldName = "CL")
    private String cluster;
    @DatabaseField(fieldName = "IP_ADDRESS")
    private String ipAddress;
    @DatabaseField(fieldName = "SYS_VERSION")
    private String sysVersion;
    @DatabaseField(fieldName = "OBJECT_CLASS")
    private String objectClass;
    @DatabaseField(fieldName = "USUARIO")
    private String user;
    @DatabaseField(fieldName = "PASSWORD")
    private String password;

    public String getNombreElemento() {
        return nombreElemento;
    }

    public void setNombreElemento(String nombreElemento) {
        this.nombreElemento = nombreElemento;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(String objectClass) {
        this.objectClass = objectClass;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Devuelve un Cliente Telnet con la configuración del nodo.
     *
     * @return Cliente Telnet.
     */
    public TelnetClientWrapper getTelnetClientInstance() {
        // The default user and password overwrite this element's own fields, not just local
        // copies, so getUser and getPassword return the defaults after this call. DBProperties
        // must already be loaded by AppConfig.init.
        if (DBProperties.get("telnet.defaultUser") != null) {
            user = DBProperties.get("telnet.defaultUser").getValue();
        }
        if (DBProperties.get("telnet.defaultPassword") != null) {
            password = DBProperties.get("telnet.defaultPassword").getValue();
        }

        // The port stays "23" only when telnet.port is absent; when present, its text is passed
        // through unchanged.
        String port = "23";
        if (DBProperties.get("telnet.port") != null) {
            port = DBProperties.get("telnet.port").getValue();
        }
        // The client is given the IP address as read from the row, with no check for null.
        return new TelnetClientWrapper(this.ipAddress, user, password, port);
    }

    public Integer getIdElemento() {
        return idElemento;
    }

    public void setIdElemento(Integer idElemento) {
        this.idElemento = idElemento;
    }

}
