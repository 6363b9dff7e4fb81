/*
 * Stand-in for XmlWriteContext of Sun's old XML library, which no registry serves: holds the
 * writer that XmlDocument.writeXml writes to.
 */
package com.sun.xml.tree;

import java.io.Writer;

public class XmlWriteContext
{
	private final Writer writer;

	public XmlWriteContext(Writer writer)
	{
		this.writer = writer;
	}

	public Writer getWriter()
	{
		return writer;
	}
}
