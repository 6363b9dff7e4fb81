package obvara.xml;

import static org.junit.jupiter.api.Assertions.*;

import obvara.xml.handler.SingleTagHandler;

import org.junit.jupiter.api.Test;

class SAXManagerTest
{
	@Test
	void parseSAXStringReadsTagValueAndAttribute()
	{
		SingleTagHandler handler = new SingleTagHandler("name");
		assertFalse(new SAXManager().parseSAXString(handler, "<a><name lang=\"de\">Otto</name><b>x</b></a>"));
		assertEquals("Otto", handler.getTagValue());
		assertEquals("de", handler.getAttribute("lang"));
	}
}
