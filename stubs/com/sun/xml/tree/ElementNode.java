/*
 * Stand-in for com.sun.xml.tree.ElementNode of Sun's old XML library (Project X), which no
 * registry serves: the element class of XmlDocument, over Xerces' ElementImpl.
 */
package com.sun.xml.tree;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;

public class ElementNode extends ElementImpl {

	public ElementNode(CoreDocumentImpl owner, String tagName) {
		super(owner, tagName);
	}
}
