/*
 * Base SAX handler that gathers character data into one buffer, cleared at each element start, so
 * subclasses can read an element's text in endElement.
 */
package obvara.xml.handler;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * Handler, used to get the value between tags from an XML - SAX parser
 * 
 */
public class XMLHandler extends HandlerBase {

	private String elementValue = "";

	public XMLHandler() {
	}

	public String getElementValue() {
		return elementValue;
	}

	public void clearElementValue() {
		elementValue = "";
	}

	/**
	 * Matches names ignoring case; with duplicates the last match wins, and a missing name gives
	 * an empty string.
	 */
	protected String getAttribute(AttributeList atts, String attName) {
		String value = "";
		for (int i = 0; i < atts.getLength(); i++) {
			if (atts.getName(i).equalsIgnoreCase(attName))
				value = atts.getValue(i);
		}
		return value;
	}

	public void startElement(String name, AttributeList atts) {
		this.clearElementValue();
	}
	
	public void endElement(String name) {
	}
	
	public void characters(char[] chars, int start, int length)
	  throws SAXException {
		elementValue += new String(chars, start, length);
	}
}
