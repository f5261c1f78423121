package com.pelsarel.sendMessages.mail;

import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 *
 * Mensaje de correo con remitente y destinatarios dados como texto.
 *
 */
public class MailMessage extends MimeMessage {

    /**
     * Constructor del mensaje.
     *
     * @param session Sesión de correo por la que se envía.
     */
    public MailMessage(Session session) {
        super(session);
    }

    /**
     * @param address Dirección del remitente.
     * @throws AddressException Excepción lanzada cuando la dirección no es válida.
     */
    @Override
    public void setFrom(String address) throws AddressException {
        headers.setHeader("From", new InternetAddress(address, true).toString());
    }

    /**
     * @param addresses Direcciones de los destinatarios, separadas por coma.
     * @throws AddressException Excepción lanzada cuando alguna dirección no es válida.
     */
    public void setTo(String addresses) throws AddressException {
        headers.setHeader("To", InternetAddress.toString(InternetAddress.parse(addresses, true)));
    }

}
