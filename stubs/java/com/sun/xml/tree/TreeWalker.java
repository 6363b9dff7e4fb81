/*
 * Stand-in for TreeWalker of Sun's old XML library, which no registry serves: walks the JDK DOM
 * nodes of an XmlDocument in document order, starting at the document node itself.
 */
package com.sun.xml.tree;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TreeWalker
{
	private final Node start;
	private Node current;

	public TreeWalker(XmlDocument doc)
	{
		start = doc.document;
		current = start;
	}

	public void reset()
	{
		current = start;
	}

	/**
	 * Moves to the next node in document order and returns it; null at the end.
	 */
	public Node getNext()
	{
		if (current == null)
			return null;
		Node next = current.getFirstChild();
		for (Node n = current; next == null && n != null && n != start; n = n.getParentNode())
			next = n.getNextSibling();
		current = next;
		return next;
	}

	/**
	 * Moves to the next element with the given tag name and returns it; null at the end.
	 */
	public Element getNextElement(String tag)
	{
		for (Node n = getNext(); n != null; n = getNext())
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag))
				return (Element) n;
		return null;
	}

	/**
	 * Removes the current node with its subtree; the walk goes on after it.
	 */
	public boolean removeCurrent()
	{
		if (current == null || current.getParentNode() == null)
			return false;
		Node previous = current.getPreviousSibling();
		while (previous != null && previous.getLastChild() != null)
			previous = previous.getLastChild();
		Node removed = current;
		current = previous != null ? previous : removed.getParentNode();
		removed.getParentNode().removeChild(removed);
		return true;
	}
}
