/*
 * Tests XMLManager as an editor of one DOM document held per instance. Each create call replaces
 * that document, the text, node and repeating-node methods then read or change it by tag name, and
 * getXML or prettyPrint serialise it. JUnit makes a new instance for each test, so each test
 * builds its own document first.
 */
package obvara.xml;

import static org.junit.jupiter.api.Assertions.*;

import obvara.util.KeyValuePairs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLManagerTest
{
	/**
	 * Shared with SAXManagerTest: one person, a title with a lang attribute, an empty element, and
	 * footer as the last child of root.
	 */
	static final String XML = "<root><person><name>Anna</name><age>30</age></person>"
		+ "<title lang=\"de\">Hallo</title><empty/><footer>f</footer></root>";

	private final XMLManager xml = new XMLManager();

	@Test
	void readAndChangeTextNodes() throws Exception
	{
		xml.createXMLDocumentString(XML);
		assertEquals("Hallo", xml.getTextNode("title"));
		// An element without text and a missing tag both read as "".
		assertEquals("", xml.getTextNode("empty"));
		assertEquals("", xml.getTextNode("missing"));
		xml.setTextNode("title", "Welt");
		// Setting text on an empty element gives it a text child.
		xml.setTextNode("empty", "voll");
		assertEquals("Welt", xml.getTextNode("title"));
		assertEquals("voll", xml.getTextNode("empty"));
		xml.removeElementNode("title");
		assertEquals("", xml.getTextNode("title"));
		// The removed title leaves no trace, and without an encoding argument the declaration
		// names none.
		assertEquals("<?xml version=\"1.0\"?><root><person><name>Anna</name><age>30</age></person>"
			+ "<empty>voll</empty><footer>f</footer></root>", xml.getXML());
	}

	@Test
	void repeatingNodes() throws Exception
	{
		xml.createXMLDocumentString(XML);
		KeyValuePairs values = new KeyValuePairs();
		values.put("name", "Otto");
		values.put("age", "42");
		// The pairs become child elements of a new person in insertion order, and that person is
		// placed before footer under root.
		xml.insertBeforeNode("footer", "root", xml.createRepeatingNode("person", values));
		Vector people = xml.getRepeatingNode("person");
		assertEquals(2, people.size());
		// Each entry holds the texts of one person's children in order, so the second entry prints
		// as [Otto, 42].
		assertEquals("[Otto, 42]", people.elementAt(1).toString());
		assertTrue(xml.getXML("ISO-8859-1").startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><root>"));
		assertTrue(xml.getXML().contains("<empty/><person><name>Otto</name><age>42</age></person><footer>"));
		// age occurs both inside person and directly under root; the insert lands before root's
		// own age, so the reference node is taken from among root's children.
		xml.createXMLDocumentString("<root><person><age>30</age></person><age>1</age></root>");
		xml.insertBeforeNode("age", "root", xml.createElementTextNode("name", "Otto"));
		assertTrue(xml.getXML().contains("</person><name>Otto</name><age>1</age></root>"));
	}

	@Test
	void prettyPrintToWriterAndStandardOut() throws Exception
	{
		xml.createXMLDocumentString("<a><b>x</b></a>");
		StringWriter out = new StringWriter();
		xml.prettyPrint(out);
		// Compact input stays compact, and the no-argument prettyPrint below must write the same
		// text to standard output.
		assertTrue(out.toString().contains("<a><b>x</b></a>"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try
		{
			xml.prettyPrint();
		}
		finally
		{
			System.setOut(stdout);
		}
		assertEquals(out.toString(), bytes.toString());
	}

	@Test
	void malformedAndInvalidDocumentsAreRejected() throws Exception
	{
		assertThrows(Exception.class, () -> xml.createXMLDocumentString("<a><b></a>"));
		String dtd = "<!DOCTYPE a [<!ELEMENT a (b)><!ELEMENT b (#PCDATA)>]>";
		// Without the validating flag, a document that breaks its DTD is still accepted; with the
		// flag, only a conforming one parses.
		xml.createXMLDocumentString(dtd + "<a><c/></a>");
		xml.createXMLDocumentString(dtd + "<a><b>x</b></a>", true);
		assertEquals("x", xml.getTextNode("b"));
		assertThrows(Exception.class, () -> xml.createXMLDocumentString(dtd + "<a><c/></a>", true));
	}

	@Test
	void documentsFromFileAndHttp(@TempDir Path dir) throws Exception
	{
		xml.createXMLDocument(Files.writeString(dir.resolve("doc.xml"), XML).toUri().toString());
		assertEquals("Hallo", xml.getTextNode("title"));

		// Port 0 picks a free port; /doc.xml serves the fixture, and /form.xml echoes the method
		// and body and answers 405 to anything but POST.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/doc.xml", exchange -> {
			byte[] body = XML.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/form.xml", exchange -> {
			byte[] body = ("<root><title>" + exchange.getRequestMethod() + " "
				+ new String(exchange.getRequestBody().readAllBytes()) + "</title></root>").getBytes();
			exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			xml.createXMLDocument(base + "/doc.xml");
			assertEquals("Hallo", xml.getTextNode("title"));
			xml.createXMLDocument(base + "/form.xml?id=5");
			// A URL with a query string is expected to be fetched with POST, with the query sent
			// as the body.
			assertEquals("POST id=5", xml.getTextNode("title"));
		}
		finally
		{
			server.stop(0);
		}
		// Nothing listens on port 1, so loading must throw.
		assertThrows(Exception.class, () -> xml.createXMLDocument("http://127.0.0.1:1/doc.xml"));
	}
}
