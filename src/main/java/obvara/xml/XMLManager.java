package obvara.xml;

import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlWriteContext;

import obvara.util.KeyValuePairs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;

/**
 * Reads, modifies and writes an XML Document.
 * 
 */
public final class XMLManager {

	private XmlDocument doc = null;

	/**
	 * Prints to standard out using the default encoding.
	 */
	public void prettyPrint() {
		prettyPrint(new PrintWriter(System.out));
	}

	/**
	 * Prints using default encoding to given stream.
	 */
	public void prettyPrint(Writer out) {
		try {
			doc.getDocumentElement().normalize();
			doc.write(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return java.lang.String The XmlDocument as a String.
	 */
	public String getXML() {
		return this.getXML(null);
	}

	/**
	 * @return java.lang.String The XmlDocument as a String using given
	 *         encoding.
	 */
	public String getXML(String encoding) {
		String xml = "";
		try {
			StringWriter out = new StringWriter();
			if (encoding == null)
				doc.writeXml(new XmlWriteContext(out));
			else
				doc.write(new XmlWriteContext(out).getWriter(), encoding);
			// remove line breaks and tabs
			StringBuffer sb = out.getBuffer();
			for (int i = 0; i < sb.length(); i++) {
				char ch = sb.charAt(i);
				if (ch != '\n' && ch != '\r' && ch != '\t')
					xml += ch;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	/**
	 * Creates a non-validating XML tree from the given URL.
	 */
	public void createXMLDocument(String xmlURL) throws Exception {
		this.createXMLDocument(xmlURL, false);
	}

	/**
	 * Creates an XML tree from the given URL, optionally validating.
	 *  
	 */
	public void createXMLDocument(String xmlURL, boolean validate)
	  throws Exception {
		try {
			doc = XmlDocument.createXmlDocument(
					this.createInputSource(xmlURL), validate);
		} catch (Exception e) {
			System.out.println("obvara.xml.XMLManager.createXMLDocument()");
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Create Document from String
	 *  
	 */
	public void createXMLDocumentString(String xmlDoc) throws Exception {
		this.createXMLDocumentString(xmlDoc, false);
	}

	// see above
	public void createXMLDocumentString(String xmlDoc, boolean validate)
	  throws Exception {
		try {
			doc = XmlDocument.createXmlDocument(new InputSource(
					new StringReader(xmlDoc)), validate);
		} catch (Exception e) {
			System.out.println("obvara.xml.XMLManager.createXMLDocument()");
			e.printStackTrace();
			throw e;
		}
	}

	/***************************************************************************
	 * Except for the SAX methods, all other methods depend on a
	 * createXMLDocument method being called which in turn is where the
	 * document to be worked on is set up from the parsed object
	 **************************************************************************/

	/**
	 * Returns the text of the first element with the given tag, if its next
	 * node is a text or CDATA child of that element.
	 *  
	 */
	public String getTextNode(String tagName) {
		Element anElement;
		String tagValue = "";
		TreeWalker tw = new TreeWalker(doc);
		// Reset the list to current Document
		tw.reset();
		if (tw != null) {
			if ((anElement = tw.getNextElement(tagName)) != null) {
				// Get the value
				Node tempNode = tw.getNext();
				if (tempNode == null)
					tagValue = "";
				else if (tempNode.getNodeType() == Node.TEXT_NODE
				  || tempNode.getNodeType() == Node.CDATA_SECTION_NODE) {
					if (tempNode != null)
						// This may not be a child of the element
						if (tempNode.getParentNode() == anElement)
							tagValue = tempNode.getNodeValue();
				}
			}
		} //Endif
		return tagValue;
	}

	public void setTextNode(String tagName, String value) {
		Element anElement;
		TreeWalker tw = new TreeWalker(doc);
		tw.reset();
		if (tw != null) {
			if ((anElement = tw.getNextElement(tagName)) != null) {
				Node tempNode = tw.getNext();

				if (tempNode != null)
					// This may not be a child of the element
					if (tempNode.getParentNode() == anElement)
						if (tempNode.getNodeType() == Node.TEXT_NODE
						  || tempNode.getNodeType() == Node.CDATA_SECTION_NODE) {
							tempNode.setNodeValue(value);
							return;
						}
				// TextNode is completely missing, let's create it
				anElement.appendChild(doc.createTextNode(value));
			}

		} //Endif
	}

	public void removeElementNode(String tagName) {
		TreeWalker tw = new TreeWalker(doc);
		tw.reset();
		if (tw != null && tw.getNextElement(tagName) != null) {
			tw.removeCurrent();
		}
	}

	public Node createElementNode(String tagName) {
		return createElementTextNode(tagName, null);
	}

	public Node createElementTextNode(String tagName, String value) {
		Element anElement = doc.createElement(tagName);
		if (anElement != null && value != null)
			anElement.appendChild(doc.createTextNode(value));
		return anElement;
	}

	public Node createRepeatingNode(
		String tagName,
		KeyValuePairs params) {
		Node root = createElementNode(tagName);
		for (int i = 0; i < params.size(); i++)
			root.appendChild(createElementTextNode(
					(String) params.getKey(i),
					(String) params.getValue(i)));
		return root;
	}

	/**
	 * Returns a Vector with one Vector per element of the given name, holding
	 * the text of the first text or CDATA child of each descendant element.
	 *  
	 */
	public Vector getRepeatingNode(String tagName) {
		Element anElement;
		Vector rollingList = new Vector(1, 1);
		Vector list = null;
		TreeWalker tw = new TreeWalker(doc);
		// Reset the tree list to current Document
		tw.reset();
		if (tw != null) {
			// Loop through list until no more instances of element
			while ((anElement = tw.getNextElement(tagName)) != null) {
				NodeList descendants = anElement.getElementsByTagName("*");
				list = new Vector(descendants.getLength(), 1);
				Node tempNode;
				// Loop through each element within the selected element
				for (int i = 0; i < descendants.getLength(); i++) {
					if ((tempNode = descendants.item(i).getFirstChild()) != null)
						if (tempNode.getNodeType() == Node.TEXT_NODE
						  || tempNode.getNodeType() == Node.CDATA_SECTION_NODE)
							list.addElement(tempNode.getNodeValue());
				}
				rollingList.addElement(list);
			} // End While
		} //Endif
		return rollingList;
	}

	public void insertBeforeNode(
		String newNodeTag,
		String parentNodeTag,
		Node nodeToAdd) {
		Element anElement;
		TreeWalker tw = new TreeWalker(doc);
		if (tw != null) {
			if ((anElement = tw.getNextElement(parentNodeTag)) != null
			  && nodeToAdd != null) {
				// Insert before the parent's first child with the given name
				TreeWalker anotherTw = new TreeWalker(doc);
				Node tempElement;
				while ((tempElement = anotherTw.getNext()) != null) {
					if (!newNodeTag.equalsIgnoreCase(tempElement.getNodeName())
					  || tempElement.getParentNode() != anElement)
						continue;
					else {
						anElement.insertBefore(nodeToAdd, tempElement);
						break; // break from while
					}
				} // End While
			} //Endif
		}
	}

	private InputSource createInputSource(String xmlURL) throws Exception {
		URL url = null;
		PushbackInputStream input = null;
		InputStream is = null;
		URLConnection con = null;
		InputSource inputSource = null;
		try {
			// If a normal request for a XML file
			url = new URL(xmlURL);
			con = url.openConnection();
			is = con.getInputStream();
			input = new PushbackInputStream(is, 4 * 1024);
			inputSource = new InputSource(input);
		} catch (IOException ioe) {
			try {
				// If a request for an xml file with parameters
				url = new URL(xmlURL);
				StringTokenizer st = new StringTokenizer(url.getFile(), "?");
				String filename = st.nextToken();
				if (!st.hasMoreTokens()) throw ioe;
				String parameters = st.nextToken();
				url = new URL(
						url.getProtocol(),
						url.getHost(),
						url.getPort(),
						filename);
				con = url.openConnection();
				// send params
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setUseCaches(false);
				con.setRequestProperty(
						"Content-Type",
						"application/x-www-form-urlencoded");
				OutputStreamWriter wr =
					new OutputStreamWriter(con.getOutputStream());
				wr.write(parameters);
				wr.flush();
				wr.close();
				is = con.getInputStream();
				input = new PushbackInputStream(is, 4 * 1024);
				inputSource = new InputSource(input);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return inputSource;
	}

	public boolean parseSAX(HandlerBase handler, String xmlURL) {
		boolean errors = false;
		try {
			InputSource inputSource = this.createInputSource(xmlURL);
			Parser parser = new com.sun.xml.parser.Parser();
			parser.setDocumentHandler(handler);
			parser.parse(inputSource);
		} catch (Exception e) {
			errors = true;
			System.out.println("obvara.xml.XMLManger.parseSAX()");
			e.printStackTrace();
		}
		return errors;
	}

	public boolean parseSAXString(HandlerBase handler, String xmlData) {
		boolean errors = false;
		try {
			InputSource inputSource = new InputSource(new StringReader(xmlData));
			Parser parser = new com.sun.xml.parser.Parser();
			parser.setDocumentHandler(handler);
			parser.parse(inputSource);
		} catch (Exception e) {
			errors = true;
			System.out.println("obvara.xml.XMLManager.parseSAXString()");
			e.printStackTrace();
		}
		return errors;
	}
}
