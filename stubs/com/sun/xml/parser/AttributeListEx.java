/*
 * Stand-in for com.sun.xml.parser.AttributeListEx of Sun's old XML parser (Project X), which no
 * registry serves: a SAX1 attribute list that also tells defaults, whether a value was given in
 * the document, and the name of the ID attribute.
 */
package com.sun.xml.parser;

import org.xml.sax.AttributeList;

/**
 * Declares none of the real interface's extra methods, such as isSpecified.
 */
public interface AttributeListEx extends AttributeList {
}
