/*
 * Tests application start-up: each test sets up configuration through TestDatabase, then checks
 * the properties, elements, programmer log and telnet sign-in that follow from it. DBProperties,
 * DBElements and ClaroLogger keep their state in static members that carry over between calls, so
 * each test sets up its own state before it asserts. The telnet test plays the device itself on a
 * local server socket.
 */
package com.pelsarel;

import com.pelsarel.appconfiguration.AppConfig;
import com.pelsarel.appconfiguration.AppConfigurationRuntimeException;
import com.pelsarel.dbProperties.DBProperties;
import com.pelsarel.elements.DBElements;
import com.pelsarel.elements.Element;
import com.pelsarel.logger.ClaroLogger;
import com.pelsarel.remote.telnet.TelnetClientWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AppConfigTest {

    private static final String ELEMENTS = "SELECT * FROM CG_ELEMENTO ORDER BY IDELEMENTO";

    @Test
    void initReadsTheConfigFileAndFailsWithoutIt() throws Exception {
        Properties config = new Properties();
        config.putAll(TestDatabase.create("global", "db.elementsQuery", ELEMENTS));
        // The path is relative to the working directory; deleting this file later makes init with
        // the same project throw.
        File file = new File("../config/config.properties");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            config.store(out, null);
        }
        TestDatabase.clear();
        AppConfig.init("RQ1");
        assertEquals(ELEMENTS, DBProperties.get("db.elementsQuery").getValue());
        assertEquals(2, DBElements.getElements().size());

        assertTrue(file.delete());
        assertThrows(AppConfigurationRuntimeException.class, () -> AppConfig.init("RQ1"));
    }

    @Test
    void projectPropertiesReplaceGlobalOnes() throws Exception {
        // Arguments come in triples of project, name and value: the RQ2 value must win over the
        // global one, a property of another project must not load, and "dos" is not an integer, so
        // getIntValue gives null.
        Map<String, String> config = TestDatabase.init("RQ2",
                "global", "email.host", "global.example.com",
                "RQ2", "email.host", "rq2.example.com",
                "OTRO", "ftp.host", "otro.example.com",
                "global", "retention.MaxDays", "dos");
        assertEquals("rq2.example.com", DBProperties.get("email.host").getValue());
        assertNull(DBProperties.get("ftp.host"));
        assertNull(DBProperties.get("retention.MaxDays").getIntValue());
        // The classic view prefixes each key with "file_config.", the form that IncidentCreate
        // reads for its database connection.
        assertEquals(config.get("db.url"), DBProperties.getAsClassicProperties().getProperty("file_config.db.url"));
        assertEquals(0, TestDatabase.otherSessions(config));
        // An unusable JDBC URL must make init fail rather than keep the earlier configuration.
        config.put("db.url", "jdbc:none:db");
        assertThrows(AppConfigurationRuntimeException.class, () -> AppConfig.init("RQ2", config));
    }

    @Test
    void loadElementsAppendsUnlessCleanAndNeedsTheQuery() throws Exception {
        TestDatabase.init("RQ3", "global", "db.elementsQuery", ELEMENTS);
        Element first = DBElements.getElements().get(0);
        assertEquals(Integer.valueOf(1), first.getIdElemento());
        assertEquals("admin", first.getUser());
        // Loading without clean appends to the list held since init, so 2 + 2 = 4; with clean the
        // list goes back to 2.
        assertEquals(4, DBElements.loadElements().size());
        assertEquals(2, DBElements.loadElements(true).size());

        DBProperties.getMap().remove("db.elementsQuery");
        // Without the query, loadElements returns null and keeps the elements already loaded.
        assertNull(DBElements.loadElements(true));
        assertEquals(2, DBElements.getElements().size());
    }

    @Test
    void programmerLogIsWrittenOnlyWhileOn() throws Exception {
        File log = new File("logs/RQ4.log");
        log.delete();
        TestDatabase.init("RQ4", "global", "logging.programmer.write", "true");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("propiedades de base de datos"));

        TestDatabase.init("RQ4", "global", "logging.programmer.write", "false");
        // Once logging is switched off, an error message must not grow the file.
        long length = log.length();
        ClaroLogger.errorProgrammerLog("apagado");
        assertEquals(length, log.length());
    }

    @Test
    void telnetSignsInWithDefaultsOrTheElementsOwnCredentials() throws Exception {
        // Port 0 lets the system pick a free port; the timeout keeps accept from blocking the test
        // forever if the client never connects.
        try (ServerSocket device = new ServerSocket(0)) {
            device.setSoTimeout(5000);
            String port = String.valueOf(device.getLocalPort());
            TestDatabase.init("RQ5", "global", "db.elementsQuery", ELEMENTS, "global", "telnet.port", port);
            assertEquals(Arrays.asList("admin", "clave1"), signIn(device, DBElements.getElements().get(0)));

            // Once default credentials are set, they take the place of the element's own user and
            // password.
            TestDatabase.init("RQ5", "global", "db.elementsQuery", ELEMENTS, "global", "telnet.port", port,
                    "global", "telnet.defaultUser", "noc", "global", "telnet.defaultPassword", "secreta");
            assertEquals(Arrays.asList("noc", "secreta"), signIn(device, DBElements.getElements().get(0)));
        }
    }

    /** Hace de equipo: pide usuario y contraseña y devuelve lo recibido. */
    private static List<String> signIn(ServerSocket device, Element element) throws Exception {
        TelnetClientWrapper client = element.getTelnetClientInstance();
        // connect blocks while it waits for prompts, so it runs on another thread while this
        // thread answers as the device.
        CompletableFuture<Void> login = CompletableFuture.runAsync(() -> {
            try {
                client.connect();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        try (Socket socket = device.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            OutputStream out = socket.getOutputStream();
            out.write("Welcome\r\nlogin: ".getBytes("UTF-8"));
            String user = in.readLine();
            // The capital P still matches, because waitFor lower-cases each character it receives
            // before it looks for "password:".
            out.write("Password: ".getBytes("UTF-8"));
            List<String> received = Arrays.asList(user, in.readLine());
            // Waiting on the future rethrows any connect failure, and the test fails if sign-in
            // takes longer than five seconds.
            login.get(5, TimeUnit.SECONDS);
            client.disconnect();
            return received;
        }
    }
}
