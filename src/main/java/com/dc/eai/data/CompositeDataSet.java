package com.dc.eai.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Named messages, such as "in" and "out", that a mapping reads from.
 */
public class CompositeDataSet {
	private final Map data = new HashMap();

	public void putData(String name, CompositeData value) {
		data.put(name, value);
	}

	public CompositeData getData(String name) {
		return (CompositeData) data.get(name);
	}

	public void removeData(String name) {
		data.remove(name);
	}
}
