package obvara.xml.sax;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * SAX 1 parser (setDocumentHandler, parse) over the JDK's own SAX parser.
 */
public class SAXParser extends XMLReaderAdapter
{
	public SAXParser() throws SAXException
	{
		super();
	}
}
