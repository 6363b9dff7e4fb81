/*
 * Checks the SAX entry points of SAXManager and XMLManager with SingleTagHandler, which records
 * one tag's text and attributes, and with XMLHandler. Each parse returns false on success and true
 * when the input is malformed or cannot be fetched.
 */
package obvara.xml;

import static org.junit.jupiter.api.Assertions.*;

import obvara.xml.handler.SingleTagHandler;
import obvara.xml.handler.XMLHandler;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SAXManagerTest
{
	@Test
	void parseSAXStringReadsTagValueAndAttribute()
	{
		SingleTagHandler handler = new SingleTagHandler("name");
		// The handler is set up for "name" yet reads <NAME>, so the tag match ignores case.
		assertFalse(new SAXManager().parseSAXString(handler, "<a><NAME lang=\"de\">Otto</NAME><b>x</b></a>"));
		assertEquals("Otto", handler.getTagValue());
		assertEquals("de", handler.getAttribute("lang"));
		// A missing attribute yields an empty string, not null.
		assertEquals("", handler.getAttribute("missing"));
		assertTrue(new SAXManager().parseSAXString(handler, "<a><name></a>"));
		SingleTagHandler empty = new SingleTagHandler("b");
		new SAXManager().parseSAXString(empty, "<a>before<b/></a>");
		// An empty element yields "", and the text before it is not taken.
		assertEquals("", empty.getTagValue());
		new SAXManager().parseSAXString(handler, "<catalog><name>Tom &amp; Jerry</name></catalog>");
		// The entity &amp; arrives decoded as &.
		assertEquals("Tom & Jerry", handler.getTagValue());
	}

	@Test
	void parseSAXFromUrl(@TempDir Path dir) throws Exception
	{
		String url = Files.writeString(dir.resolve("doc.xml"), XMLManagerTest.XML).toUri().toString();
		SingleTagHandler handler = new SingleTagHandler("title");
		assertFalse(new SAXManager().parseSAX(handler, url));
		assertEquals("Hallo", handler.getTagValue());
		XMLHandler last = new XMLHandler();
		// XMLHandler holds the value of the last element, which is footer's "f".
		assertFalse(new XMLManager().parseSAX(last, url));
		assertEquals("f", last.getElementValue());
		assertTrue(new SAXManager().parseSAX(handler, dir.resolve("missing.xml").toUri().toString()));
		// Nothing is expected to listen on port 1, so the fetch fails and true comes back.
		assertTrue(new XMLManager().parseSAX(handler, "http://127.0.0.1:1/doc.xml"));
	}

	@Test
	void xmlManagerParseSAXString()
	{
		SingleTagHandler handler = new SingleTagHandler("title");
		assertFalse(new XMLManager().parseSAXString(handler, XMLManagerTest.XML));
		// A failing parse with a fresh handler leaves the first handler's values intact.
		assertTrue(new XMLManager().parseSAXString(new SingleTagHandler("title"), "<a><title></a>"));
		assertEquals("Hallo", handler.getTagValue());
		assertEquals("de", handler.getAttribute("lang"));
	}
}
