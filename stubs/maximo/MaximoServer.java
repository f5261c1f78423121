/*
 * Stand-in for Maximo, IBM's ticket server, which can't be had here: a small HTTP server that
 * keeps tickets in memory. A POST stores the form fields under the next TICKETID and answers
 * the ticket as XML; a GET with TICKETID answers that ticket, or 404.
 * Start: java stubs/maximo/MaximoServer.java PORT
 */
package maximo;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaximoServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Maximo stand-in: http://localhost:" + server.getAddress().getPort() + "/maxrest/rest/mbo/incident");
    }

    /** Starts the server on localhost and the given port (0 for a free one). */
    public static HttpServer start(int port) throws IOException {
        List<Map<String, String>> tickets = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Every path and every method go to this one handler, and no credentials are checked.
        // Maximo's REST interface instead takes the object type from the URL path and requires the
        // caller to authenticate.
        server.createContext("/", exchange -> {
            Map<String, String> ticket = null;
            if (exchange.getRequestMethod().equals("POST")) {
                ticket = parse(new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine());
                synchronized (tickets) {
                    tickets.add(ticket);
                    ticket.put("TICKETID", String.valueOf(tickets.size()));
                }
            } else {
                String id = parse(exchange.getRequestURI().getRawQuery()).get("TICKETID");
                synchronized (tickets) {
                    for (Map<String, String> held : tickets) {
                        if (held.get("TICKETID").equals(id)) {
                            ticket = held;
                        }
                    }
                }
            }
            StringBuilder xml = new StringBuilder("<INCIDENT>");
            if (ticket != null) {
                for (Map.Entry<String, String> field : ticket.entrySet()) {
                    xml.append('<').append(field.getKey()).append('>')
                            .append(field.getValue().replace("&", "&amp;").replace("<", "&lt;"))
                            .append("</").append(field.getKey()).append('>');
                }
            }
            byte[] body = xml.append("</INCIDENT>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(ticket == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }
}
