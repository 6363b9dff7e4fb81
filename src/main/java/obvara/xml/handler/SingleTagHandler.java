/*
 * Records the text and attributes of the element whose name matches the constructor's name,
 * ignoring case, during SAX parsing; a later match overwrites an earlier one.
 */
package obvara.xml.handler;

import org.xml.sax.AttributeList;
import org.xml.sax.helpers.AttributeListImpl;

/**
 * Handler, used to get the value between tags from an XML - SAX parser
 **/
public final class SingleTagHandler extends XMLHandler {
	private String tagName = "";
	private String tagValue = "";
	private AttributeList attr = null;

	public SingleTagHandler(String tagName) {
		this.tagName = tagName;
	}

	public String getTagValue() {
		return tagValue;
	}

	public String getAttribute(String name) {
		String value = "";
		if (attr != null) {
			value = attr.getValue(name);
		}
		return (value == null) ? "" : value;
	}

	public void startElement(String name, AttributeList attr) {
		super.clearElementValue();
		if (name.equalsIgnoreCase(tagName)) {
			this.attr = new AttributeListImpl(attr);
		}
	}

	public void endElement(String name) {
		if (name.equalsIgnoreCase(tagName)) {
			// Only text after the last child element's end survives, since every start and end
			// clears the buffer.
			tagValue = getElementValue();
		}
		super.clearElementValue();
	}
}
