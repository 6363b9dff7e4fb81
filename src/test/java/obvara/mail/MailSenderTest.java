/*
 * Runs MailSender against an in-process GreenMail SMTP server on a free local port. The server is
 * started once for the class and emptied before each test. The port goes into system properties
 * before any sender exists. Tests check what the server received or, on failure, the sender's
 * status and error text. Only the null-properties test has a fixed place, first; the others run in
 * the default order.
 */
package obvara.mail;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sends to a real SMTP server on 127.0.0.1. The JVM keeps its first mail session; the system
 * properties name the server, so every MailSender reaches it whichever session comes first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MailSenderTest
{
	static GreenMail server;
	static String port;

	/**
	 * Binding port 0 lets the system pick a free port; the socket closes at once, so the server
	 * can bind that port.
	 */
	static String freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return String.valueOf(socket.getLocalPort());
		}
	}

	@BeforeAll
	static void start() throws Exception
	{
		port = freePort();
		// These properties are set before the server or any sender starts.
		System.setProperty("mail.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", port);
		server = new GreenMail(new ServerSetup(Integer.parseInt(port), "127.0.0.1", "smtp"));
		server.start();
	}

	@AfterAll
	static void stop()
	{
		server.stop();
	}

	@BeforeEach
	void purge() throws Exception
	{
		// Purging before each test means the counts below see only that test's messages.
		server.purgeEmailFromAllMailboxes();
	}

	@Test
	@Order(1)
	void missingPropertiesAreReported()
	{
		// Null properties leave the sender in its error state; building it does not throw.
		MailSender sender = new MailSender((Properties) null);
		assertEquals(MailSender.STATUS_ERROR, sender.getStatus());
		assertEquals("Trying to read properties file ... NULL !", sender.getError());
	}

	@Test
	void sendFromPropertiesWithAttachmentsThenClear(@TempDir Path dir) throws Exception
	{
		Properties properties = new Properties();
		properties.put("mail.host", "127.0.0.1");
		properties.put("mail.smtp.port", port);
		properties.put("mail.from", "anna@example.org");
		properties.put("mail.address.to.1", "bert@example.org");
		properties.put("mail.address.to.2", "carl@example.org");
		// There is no to.3, and the test expects only two TO recipients, so numbered addresses are
		// read up to the first gap.
		properties.put("mail.address.to.4", "never@example.org");
		properties.put("mail.address.cc.1", "dora@example.org");
		properties.put("mail.address.bcc.1", "emil@example.org");
		MailSender sender = new MailSender(properties);
		sender.setSubject("Eins");
		sender.setMessage("Hallo");
		sender.attachFile(Files.writeString(dir.resolve("a.txt"), "A").toString());
		// The second argument gives the file name the attachment carries.
		sender.attachFile(Files.writeString(dir.resolve("b.txt"), "B").toString(), "Bericht.txt");
		sender.send();
		// Four deliveries: two TO, one CC and one BCC. The server keeps one copy for each
		// recipient.
		assertTrue(server.waitForIncomingEmail(5000, 4));
		MimeMessage[] received = server.getReceivedMessages();
		assertEquals(4, received.length);
		MimeMessage first = received[0];
		assertEquals("Eins", first.getSubject());
		assertEquals(2, first.getRecipients(Message.RecipientType.TO).length);
		assertEquals("dora@example.org", first.getRecipients(Message.RecipientType.CC)[0].toString());
		assertNull(first.getRecipients(Message.RecipientType.BCC));
		Multipart parts = (Multipart) first.getContent();
		// The body comes first, then the two attachments.
		assertEquals(3, parts.getCount());
		assertEquals("Hallo", parts.getBodyPart(0).getContent());
		String names = parts.getBodyPart(1).getFileName() + " " + parts.getBodyPart(2).getFileName();
		assertTrue(names.contains("a.txt") && names.contains("Bericht.txt"), names);

		// clear is expected to drop all earlier recipients, since only one message arrives after
		// it.
		sender.clear();
		server.purgeEmailFromAllMailboxes();
		sender.addAddressTO("fritz@example.org");
		sender.setSubject("Zwei");
		sender.send();
		assertTrue(server.waitForIncomingEmail(5000, 1));
		received = server.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("Zwei", received[0].getSubject());
		assertEquals("fritz@example.org", received[0].getAllRecipients()[0].toString());
	}

	@Test
	void sendFromHostUserPassword() throws Exception
	{
		// This constructor takes no port, so the port comes from the mail.smtp.port system
		// property.
		MailSender sender = new MailSender("127.0.0.1", "anna", "secret");
		sender.setAddressFROM("anna@example.org");
		sender.addAddressTO("bert@example.org");
		sender.setSubject("Drei");
		sender.setMessage("Hallo");
		sender.send();
		assertTrue(server.waitForIncomingEmail(5000, 1));
		assertEquals("Drei", server.getReceivedMessages()[0].getSubject());
	}

	@Test
	void failedSendIsReported() throws Exception
	{
		MailSender sender = new MailSender("127.0.0.1", "anna", "secret");
		sender.setAddressFROM("anna@example.org");
		sender.addAddressTO("bert@example.org");
		// The port is switched to an unused one after the sender is built, so the connection fails
		// at send time. The finally block restores it so later tests still reach the server.
		System.setProperty("mail.smtp.port", freePort());
		try
		{
			assertThrows(MessagingException.class, sender::send);
		}
		finally
		{
			System.setProperty("mail.smtp.port", port);
		}
		// send both throws and records its failure in the status and the error text.
		assertEquals(MailSender.STATUS_ERROR, sender.getStatus());
		assertTrue(sender.getError().length() > 0);
	}
}
