package com.pelsarel.incident.ws;

import com.pelsarel.dbProperties.Property;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 *
 * Cliente de maximo para consultar incidencias.
 *
 */
public class IncidentQuery extends IncidentCreate {

    /**
     * Constructor del cliente.
     *
     * @param properties Propiedades de base de datos.
     * @throws MaximoIncidentException Excepción lanzada cuando no es posible
     * conectarse a la base de datos.
     */
    public IncidentQuery(Properties properties) throws MaximoIncidentException {
        super(properties);
    }

    /**
     * Obtiene los atributos de una incidencia.
     *
     * @param ticket Número de la incidencia.
     * @return Atributos de la incidencia (nombre y valor).
     * @throws MaximoIncidentException Excepción lanzada cuando maximo no la
     * devuelve.
     */
    public List<Property> getIncident(String ticket) throws MaximoIncidentException {
        return send("GET", Collections.singletonMap("TICKETID", ticket));
    }

}
