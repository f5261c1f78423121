/*
 * These JUnit tests cover AppConfig's mail and FTP helpers, and each test rebuilds the database
 * through TestDatabase.init so that properties do not carry over between tests. The FTP tests
 * start a FakeFtpServer on a free port with one account, and ftpInit adds ftp.* properties that
 * point at that server. The two FTP tests run in @Order sequence, and the retention test connects
 * with getFTPClient before it calls applyRetentionPolicyInFTP.
 */
package com.pelsarel;

import com.pelsarel.appconfiguration.AppConfig;
import com.pelsarel.appconfiguration.AppConfigurationException;
import com.pelsarel.dbProperties.DBProperties;
import com.pelsarel.dbProperties.Property;
import com.pelsarel.sendMessages.mail.MailMessage;

import java.util.Date;
import java.util.stream.Stream;

import javax.mail.Address;
import javax.mail.Message;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import static org.junit.jupiter.api.Assertions.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MailFtpTest {

    /**
     * This is one day in milliseconds, 24*60*60*1000 = 86,400,000. Because it is a long, age * DAY
     * is also computed as a long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    void emailMessageIsAddressedFromProperties() throws Exception {
        // email.to holds two comma-separated addresses, and the test expects them as two TO
        // recipients in the same order.
        TestDatabase.init("RQ6", "global", "email.host", "localhost", "global", "email.from", "backend@example.com",
                "RQ6", "email.to", "noc@example.com, soporte@example.com");
        MailMessage message = AppConfig.getEmailMessage();
        assertEquals("backend@example.com", message.getFrom()[0].toString());
        Address[] to = message.getRecipients(Message.RecipientType.TO);
        assertEquals("noc@example.com", to[0].toString());
        assertEquals("soporte@example.com", to[1].toString());

        // The loaded map is changed without re-running init, which shows that getEmailMessage
        // reads DBProperties on each call. With email.to removed, the message has no TO recipients
        // at all.
        DBProperties.getMap().remove("email.to");
        assertNull(AppConfig.getEmailMessage().getRecipients(Message.RecipientType.TO));

        // When email.from is replaced by a Property with an empty value, getEmailMessage returns
        // null instead of a message.
        DBProperties.getMap().put("email.from", new Property("email.from", "", "RQ6"));
        assertNull(AppConfig.getEmailMessage());
    }

    @Test
    @Order(1)
    void ftpClientFailsWithoutPropertiesOrOnRefusedLogin() throws Exception {
        FakeFtpServer server = ftpServer(new UnixFakeFileSystem());
        try {
            // With only the base properties, no ftp.* key exists, so getFTPClient has to throw.
            TestDatabase.init("RQ7");
            assertThrows(AppConfigurationException.class, () -> AppConfig.getFTPClient());

            // The password mala does not match the account's clave, so the server refuses the
            // login. The second call checks that a later attempt fails as well.
            ftpInit("RQ7", server, "mala");
            assertThrows(AppConfigurationException.class, () -> AppConfig.getFTPClient());
            assertThrows(AppConfigurationException.class, () -> AppConfig.getFTPClient());
        } finally {
            server.stop();
        }
    }

    @Test
    @Order(2)
    void retentionDeletesFilesOlderThanMaxDays() throws Exception {
        FileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/datos"));
        int[] ages = {0, 1, 3};
        for (int age : ages) {
            FileEntry file = new FileEntry("/datos/" + age + ".csv");
            // Each file is its age in days plus one minute old; for example, age 1 gives now -
            // 86,400,000 - 60,000 ms. The extra minute keeps every file off an exact day boundary.
            file.setLastModified(new Date(System.currentTimeMillis() - age * DAY - 60000));
            files.add(file);
        }
        FakeFtpServer server = ftpServer(files);
        try {
            ftpInit("RQ8", server, "clave", "global", "ftp.path", "/datos", "global", "retention.MaxDays", "2");
            // The client is connected first. The return value of 1 matches the single file older
            // than retention.MaxDays = 2, which is 3.csv.
            AppConfig.getFTPClient();
            assertEquals(1, AppConfig.applyRetentionPolicyInFTP());
            for (int age : ages) {
                // The files aged 0 and 1 must remain, and only the file aged 3 must be gone.
                assertEquals(age < 2, files.exists("/datos/" + age + ".csv"));
            }
        } finally {
            server.stop();
        }
    }

    private static FakeFtpServer ftpServer(FileSystem files) {
        FakeFtpServer server = new FakeFtpServer();
        // Port 0 makes the server bind a free port, and ftpInit reads the actual port back from
        // getServerControlPort.
        server.setServerControlPort(0);
        // There is a single account, backend with password clave and home directory /, to match
        // the ftp.user that ftpInit sets.
        server.addUserAccount(new UserAccount("backend", "clave", "/"));
        server.setFileSystem(files);
        server.start();
        return server;
    }

    private static void ftpInit(String req, FakeFtpServer server, String password, String... properties) throws Exception {
        // The four ftp.* triples go in front of any extra triples, so each test only names the
        // properties that differ.
        TestDatabase.init(req, Stream.concat(Stream.of("global", "ftp.host", "localhost", "global", "ftp.user", "backend",
                "global", "ftp.password", password, "global", "ftp.port", String.valueOf(server.getServerControlPort())),
                Stream.of(properties)).toArray(String[]::new));
    }
}
