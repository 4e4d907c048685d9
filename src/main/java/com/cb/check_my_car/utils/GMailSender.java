/*
 * Sends a plain-text email over authenticated SMTP. The class is its own Authenticator, so the
 * mail session asks it for the stored user and password. Host and port come from system properties
 * when they are set.
 */
package com.cb.check_my_car.utils;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

public class GMailSender extends Authenticator {
    private String user;
    private String password;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    //Host e porta dalle proprieta' di sistema, Gmail di default
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
        String port = System.getProperty("mail.smtp.port", "465");
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
        // 465 is the implicit-SSL port, so SSL is enabled from the start only there; any other
        // port gets no SSL setting here.
        if (port.equals("465")) props.put("mail.smtp.ssl.enable", "true");

        // Passing this makes the session call getPasswordAuthentication, because mail.smtp.auth is
        // true.
        MimeMessage message = new MimeMessage(Session.getInstance(props, this));
        message.setFrom(new InternetAddress(sender));
        // parse accepts a comma-separated list, so recipients may hold several addresses;
        // malformed text throws out of sendMail.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);
        //Testo come DataSource: i DataContentHandler text/* non passano il verifier di una JVM desktop
        message.setDataHandler(new DataHandler(new ByteArrayDataSource(body, "text/plain; charset=UTF-8")));
        // Connects, sends and closes in one call, and any failure propagates. synchronized runs
        // concurrent sends on one sender one after another.
        Transport.send(message);
    }
}
