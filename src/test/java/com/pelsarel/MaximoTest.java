/*
 * These tests exercise AppConfig's Maximo incident calls against MaximoServer, which is started
 * once on a free port and stopped after all tests. Each test first calls init, which rebuilds the
 * database for RQ9 with maximo.url pointing at that port. It also adds a TK1 definition carrying
 * OWNERGROUP = NOC, which the assertions expect on tickets created with TK1. Tickets are read back
 * with getIncidentWS, and fields flattens them into a name-to-value map.
 */
package com.pelsarel;

import com.pelsarel.alarms.ws.AlarmaCreateDTO;
import com.pelsarel.appconfiguration.AppConfig;
import com.pelsarel.dbProperties.Property;
import com.pelsarel.incident.ws.MaximoIncidentException;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maximo.MaximoServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MaximoTest {

    private static HttpServer maximo;

    @BeforeAll
    static void start() throws Exception {
        maximo = MaximoServer.start(0);
    }

    @AfterAll
    static void stop() {
        maximo.stop(0);
    }

    @Test
    void incidentsAreCreatedAndReadBack() throws Exception {
        init(maximo.getAddress().getPort());
        String byName = AppConfig.createIncident("NODO1", "Caída de enlace", "TK1");
        // This call is given a distinguished name and no definition id, so the ticket is expected
        // to have CINUM set and no OWNERGROUP.
        String byDn = AppConfig.createIncidentDN("ou=NODO2,o=red", "Falla de energía");

        Map<String, String> ticket = fields(AppConfig.getIncidentWS(byName));
        assertEquals(byName, ticket.get("TICKETID"));
        assertEquals("NODO1", ticket.get("ASSETNUM"));
        assertEquals("Caída de enlace", ticket.get("DESCRIPTION"));
        assertEquals("NOC", ticket.get("OWNERGROUP"));

        ticket = fields(AppConfig.getIncidentWS(byDn));
        assertEquals("ou=NODO2,o=red", ticket.get("CINUM"));
        assertEquals("Falla de energía", ticket.get("DESCRIPTION"));
        assertNull(ticket.get("OWNERGROUP"));
    }

    @Test
    void alarmIncidentReturnsTheTicketNumber() throws Exception {
        init(maximo.getAddress().getPort());
        AlarmaCreateDTO alarma = new AlarmaCreateDTO();
        alarma.setNombreElemento("NODO2");
        alarma.setDescripcion("Alarma crítica");
        alarma.setIdValorDefinicioTK("TK1");
        // The returned long is the ticket number. Turned back into a string, it fetches the same
        // ticket, whose OWNERGROUP comes from the TK1 definition.
        long ticket = AppConfig.createAlarmIncident(alarma);

        Map<String, String> fields = fields(AppConfig.getIncidentWS(String.valueOf(ticket)));
        assertEquals("NODO2", fields.get("ASSETNUM"));
        assertEquals("NOC", fields.get("OWNERGROUP"));
    }

    @Test
    void unknownTicketOrUnreachableMaximoFails() throws Exception {
        init(maximo.getAddress().getPort());
        // The server answers 404 for a TICKETID it never issued, and the test expects this to
        // surface as MaximoIncidentException.
        assertThrows(MaximoIncidentException.class, () -> AppConfig.getIncidentWS("999"));

        int closed;
        // Binding and then closing a socket leaves a port with nothing listening, so the create
        // call cannot connect and must fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        init(closed);
        assertThrows(MaximoIncidentException.class, () -> AppConfig.createIncident("NODO1", "Sin maximo"));
    }

    private static void init(int port) throws Exception {
        Map<String, String> config = TestDatabase.init("RQ9", "global", "maximo.url",
                "http://localhost:" + port + "/maxrest/rest/mbo/incident", "global", "maximo.definitionQuery",
                "SELECT NOMBRE, VALOR FROM CG_DEFINICION_TK WHERE IDVALORDEFINICIONTK = ?");
        // This adds one definition row for TK1 that carries OWNERGROUP = NOC, looked up through
        // maximo.definitionQuery.
        TestDatabase.insert(config, "CG_DEFINICION_TK", "TK1", "OWNERGROUP", "NOC");
    }

    private static Map<String, String> fields(List<?> ticket) {
        Map<String, String> fields = new HashMap<>();
        for (Object field : ticket) {
            // Every entry of the ticket list is cast to Property, so any other element type throws
            // ClassCastException.
            fields.put(((Property) field).getName(), ((Property) field).getValue());
        }
        return fields;
    }
}
