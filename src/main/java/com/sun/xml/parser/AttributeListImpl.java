package com.sun.xml.parser;

import java.util.Vector;

/**
 * Internal class used to record attribute list element
 * names and values.
 */
final class AttributeListImpl implements AttributeListEx
{
    /**
     * The five vectors are parallel, and index i describes the same attribute in each. Every add
     * and clear must touch all of them.
     */
    private Vector names = new Vector ();
    private Vector types = new Vector ();
    private Vector values = new Vector ();
    private Vector specified = new Vector ();
    private Vector defaults = new Vector ();
    private String idAttributeName;    // if known


    /**
     * idAttributeName is kept. Only the per-attribute lists are emptied.
     */
    public void clear ()
    {
	names.removeAllElements ();
	types.removeAllElements ();
	values.removeAllElements ();
	specified.removeAllElements ();
	defaults.removeAllElements ();
    }

    public void addAttribute (String name, String type, String value, String defaultValue, boolean spec)
    {
	names.addElement (name);
	types.addElement (type);
	values.addElement (value);
	defaults.addElement (defaultValue);
	// Stores Boolean.TRUE or null so that isSpecified can compare by identity.
	specified.addElement (spec ? Boolean.TRUE : null);
    }


    //
    // Accessors for size, elements, and their attributes.
    //
    public int getLength () { return names.size (); }

    public String getName (int i)
    {
	try {
	    // A negative index, including -1 from indexOf for an unknown name, gives null rather than
	    // an exception.
	    if (i < 0) return null;
	    return (String) names.elementAt (i);
	} catch (IndexOutOfBoundsException e) {
	    return null;
	}
    }

    /** Returns true iff the attribute was in the instance. */
    public boolean isSpecified (int i)
    {
	Object       value;
	
	// This accessor has no range guard, so an invalid index throws.
	value = specified.elementAt (i);
	if (value == Boolean.TRUE) return true;
	return false;
    }
    
    /** Returns the default value from the DTD, if any. */
    public String getDefault (int i)
    {
	try {
	    if (i < 0) return null;
	    return (String) defaults.elementAt (i);
	} catch (IndexOutOfBoundsException e) {
	    return null;
	}
    }

    public String getType (int i)
    {
	try {
	    if (i < 0) return null;
	    return (String) types.elementAt (i);
	} catch (IndexOutOfBoundsException e) {
	    return null;
	}
    }

    public String getType (String name) { return getType (names.indexOf (name)); }


    public String getValue (int i)
    {
	try {
	    if (i < 0) return null;
	    return (String) values.elementAt (i);
	} catch (IndexOutOfBoundsException e) {
	    return null;
	}
    }

    public String getValue (String name) { return getValue (names.indexOf (name)); }

    /**
     * Returns a hint as to the ID attribute name, for use
     * when the attribute list describes an element which
     * is given a unique identifier.
     */
    public String getIdAttributeName () { return idAttributeName; }
    void setIdAttributeName (String value) { idAttributeName = value; }
}
