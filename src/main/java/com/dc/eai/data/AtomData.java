package com.dc.eai.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of Field, CompositeData and Array: a node of a message, with named string attributes.
 */
public abstract class AtomData {
	private final Map attributes = new HashMap();

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	/**
	 * The live map of attributes, so that a copy can take them all.
	 */
	public Map getAttributes() {
		return attributes;
	}

	protected String attributesString() {
		return attributes.isEmpty() ? "" : " " + attributes;
	}
}
