package com.pelsarel.sendMessages.mail;

import java.util.Properties;

import javax.mail.Session;

/**
 *
 * Fábrica de sesiones de correo.
 *
 */
public class SessionFactory {

    /**
     * Devuelve una sesión que envía por SMTP a través del servidor indicado.
     *
     * @param host Servidor SMTP.
     * @return Sesión de correo.
     */
    public static Session getDefaultSession(String host) {
        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", host);
        return Session.getInstance(props);
    }

}
