/*
 * Stand-in for com.sun.xml.tree.XmlDocument of Sun's old XML library (Project X), which no
 * registry serves. The DOM work is handed on to Xerces' DocumentImpl; elements are made as
 * ElementNode so that the callers' casts hold.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDocument extends DocumentImpl {

	public Element createElement(String tagName) {
		return new ElementNode(this, tagName);
	}

	/** Parses the stream (without validation) into a new document and closes the stream. */
	public static XmlDocument createXmlDocument(InputStream in, boolean doValidate) throws Exception {
		try {
			// doValidate is ignored in this stub; Project X's XmlDocument validated the parse when
			// it was true.
			Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			XmlDocument doc = new XmlDocument();
			// importNode builds the elements through createElement, so they are ElementNodes.
			doc.appendChild(doc.importNode(parsed.getDocumentElement(), true));
			return doc;
		} finally {
			in.close();
		}
	}

	/** Writes the whole document as UTF-8 XML, one element a line, and closes the stream. */
	public void write(OutputStream out) throws IOException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(this), new StreamResult(out));
		} catch (Exception e) {
			throw new IOException(e.toString());
		} finally {
			out.close();
		}
	}
}
