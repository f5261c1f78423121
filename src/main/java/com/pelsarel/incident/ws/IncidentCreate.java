package com.pelsarel.incident.ws;

import com.pelsarel.dbProperties.Property;
import com.pelsarel.remote.database.DataBaseClientWrapper;
import com.pelsarel.remote.database.DatabaseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *
 * Cliente de maximo para crear incidencias por su interfaz REST.
 *
 */
public class IncidentCreate {

    private final Properties properties; /**< Propiedades de base de datos */
    private final String idValorDefinicioTK; /**< Definición del ticket, o null */
    private final DataBaseClientWrapper db; /**< Conexión para leer definiciones */

    /**
     * Constructor del cliente, sin definición de ticket.
     *
     * @param properties Propiedades de base de datos.
     * @throws MaximoIncidentException Excepción lanzada cuando no es posible
     * conectarse a la base de datos.
     */
    public IncidentCreate(Properties properties) throws MaximoIncidentException {
        this(properties, null);
    }

    /**
     * Constructor del cliente.
     *
     * @param properties Propiedades de base de datos.
     * @param idValorDefinicioTK Definición cuyos pares nombre y valor se
     * envían con cada incidencia.
     * @throws MaximoIncidentException Error al conectarse a la base de datos.
     */
    public IncidentCreate(Properties properties, String idValorDefinicioTK) throws MaximoIncidentException {
        this.properties = properties;
        this.idValorDefinicioTK = idValorDefinicioTK;
        db = new DataBaseClientWrapper(properties.getProperty("file_config.db.url"),
                properties.getProperty("file_config.db.user"),
                properties.getProperty("file_config.db.password"), null);
        try {
            db.connect();
        } catch (DatabaseException ex) {
            throw new MaximoIncidentException("No fue posible conectarse a la base de datos.", ex);
        }
    }

    /**
     * Crea una incidencia sobre el elemento indicado por su nombre.
     *
     * @return TICKETID de la incidencia creada.
     * @throws MaximoIncidentException Error al crear la incidencia.
     */
    public String createIncident(String elementName, String description) throws MaximoIncidentException {
        return createTicket("ASSETNUM", elementName, description, idValorDefinicioTK);
    }

    /**
     * Crea una incidencia sobre el elemento indicado por su DN.
     *
     * @return TICKETID de la incidencia creada.
     * @throws MaximoIncidentException Error al crear la incidencia.
     */
    public String createIncidentWithDN(String dnElement, String description) throws MaximoIncidentException {
        return createTicket("CINUM", dnElement, description, idValorDefinicioTK);
    }

    /**
     * Crea un ticket con el elemento en elementField (ASSETNUM o CINUM) y la
     * definición idValorDefinicioTK, o ninguna si es null.
     *
     * @return TICKETID del ticket creado.
     * @throws MaximoIncidentException Error al crear el ticket.
     */
    public String createTicket(String elementField, String element, String description, String idValorDefinicioTK) throws MaximoIncidentException {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put(elementField, element);
        fields.put("DESCRIPTION", description);
        if (idValorDefinicioTK != null) {
            try {
                for (Property pair : db.getObjectsFromQuery(Property.class, properties.getProperty("maximo.definitionQuery"), idValorDefinicioTK)) {
                    fields.put(pair.getName(), pair.getValue());
                }
            } catch (SQLException | DatabaseException ex) {
                throw new MaximoIncidentException("No fue posible obtener la definición del ticket " + idValorDefinicioTK, ex);
            }
        }
        for (Property field : send("POST", fields)) {
            if (field.getName().equals("TICKETID")) {
                return field.getValue();
            }
        }
        throw new MaximoIncidentException("Maximo no devolvió el TICKETID del ticket creado.", null);
    }

    /**
     * Envía los campos a maximo, en el cuerpo (POST) o en la consulta (GET).
     *
     * @return Campos del ticket de la respuesta.
     * @throws MaximoIncidentException Maximo no responde o responde un error.
     */
    protected List<Property> send(String method, Map<String, String> fields) throws MaximoIncidentException {
        String url = properties.getProperty("maximo.url");
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            if (method.equals("GET")) {
                url += "?" + form;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            if (method.equals("POST")) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            if (conn.getResponseCode() >= 400) {
                throw new IOException("Maximo respondió " + conn.getResponseCode() + " " + conn.getResponseMessage());
            }
            List<Property> ticket = new ArrayList<>();
            try (InputStream in = conn.getInputStream()) {
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("*");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element node = (Element) nodes.item(i);
                    if (node.getElementsByTagName("*").getLength() == 0) {
                        ticket.add(new Property(node.getTagName(), node.getTextContent(), null));
                    }
                }
            }
            return ticket;
        } catch (IOException | ParserConfigurationException | SAXException ex) {
            throw new MaximoIncidentException("Error al comunicarse con maximo en " + url, ex);
        }
    }

    /**
     * Cierra la conexión de base de datos.
     *
     * @throws MaximoIncidentException Error al cerrarla.
     */
    public void closeDbConnect() throws MaximoIncidentException {
        try {
            db.closeConnDB();
        } catch (DatabaseException ex) {
            throw new MaximoIncidentException("No fue posible cerrar la conexión de base de datos.", ex);
        }
    }

}
