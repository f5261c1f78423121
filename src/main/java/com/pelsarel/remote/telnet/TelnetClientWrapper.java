package com.pelsarel.remote.telnet;

import com.pelsarel.remote.ClientException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.telnet.TelnetClient;

/**
 *
 * Cliente Telnet del equipo de un elemento. Tras connect, se habla con el
 * equipo por getInputStream y getOutputStream.
 *
 */
public class TelnetClientWrapper extends TelnetClient {

    private final String host; /**< Equipo */
    private final String user; /**< Usuario */
    private final String password; /**< Contraseña */
    private final String port; /**< Puerto */

    /**
     * Constructor del cliente.
     *
     * @param host Equipo.
     * @param user Usuario.
     * @param password Contraseña.
     * @param port Puerto.
     */
    public TelnetClientWrapper(String host, String user, String password, String port) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port;
    }

    /**
     * Abre la sesión con el equipo y se identifica: envía el usuario tras el
     * prompt de login y la contraseña tras el de password.
     *
     * @throws ClientException Excepción lanzada cuando falla la conexión o el
     * inicio de sesión.
     */
    public void connect() throws ClientException {
        try {
            connect(host, Integer.parseInt(port));
            waitFor("login:");
            send(user);
            waitFor("password:");
            send(password);
        } catch (IOException | NumberFormatException ex) {
            throw new ClientException("No fue posible iniciar sesión por telnet en " + host + ":" + port, ex);
        }
    }

    private void waitFor(String prompt) throws IOException {
        InputStream in = getInputStream();
        StringBuilder received = new StringBuilder();
        while (received.indexOf(prompt) < 0) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("El equipo cerró la sesión antes del prompt " + prompt);
            }
            received.append(Character.toLowerCase((char) c));
        }
    }

    private void send(String line) throws IOException {
        OutputStream out = getOutputStream();
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

}
