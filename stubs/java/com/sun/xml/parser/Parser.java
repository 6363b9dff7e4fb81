/*
 * Stand-in for the SAX 1 parser of Sun's old XML library, which no registry serves: the project's
 * own SAX 1 parser over the JDK's SAX parser.
 */
package com.sun.xml.parser;

import org.xml.sax.SAXException;

public class Parser extends obvara.xml.sax.SAXParser
{
	public Parser() throws SAXException
	{
		super();
	}
}
