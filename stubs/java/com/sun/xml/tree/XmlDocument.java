/*
 * Stand-in for XmlDocument of Sun's old XML library, which no registry serves: only the members
 * that obvara.xml.XMLManager calls, working on the JDK's own DOM.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDocument
{
	final Document document;

	private XmlDocument(Document document)
	{
		this.document = document;
	}

	/**
	 * Parses the input; with validate true a document that breaks its DTD is rejected.
	 */
	public static XmlDocument createXmlDocument(InputSource in, boolean validate) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler()
		{
			public void error(SAXParseException e) throws SAXParseException
			{
				throw e;
			}
		});
		return new XmlDocument(builder.parse(in));
	}

	public Element getDocumentElement()
	{
		return document.getDocumentElement();
	}

	public Element createElement(String tagName)
	{
		return document.createElement(tagName);
	}

	public Text createTextNode(String data)
	{
		return document.createTextNode(data);
	}

	public void writeXml(XmlWriteContext context) throws IOException
	{
		write(context.getWriter(), null);
	}

	public void write(Writer out) throws IOException
	{
		write(out, null);
	}

	/**
	 * Writes the XML declaration, naming the encoding when one is given, then the document, and
	 * flushes the writer.
	 */
	public void write(Writer out, String encoding) throws IOException
	{
		out.write("<?xml version=\"1.0\"" + (encoding == null ? "" : " encoding=\"" + encoding + "\"") + "?>\n");
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(out));
		}
		catch (javax.xml.transform.TransformerException e)
		{
			throw new IOException(e);
		}
		out.flush();
	}
}
