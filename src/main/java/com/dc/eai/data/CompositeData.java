package com.dc.eai.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A struct: named fields, structs and arrays in insertion order. Names are paths: "body.amt" is
 * field amt of struct body, "list[2].amt" is field amt of element 2 of array list.
 */
public class CompositeData extends AtomData {
	private final Map entries = new LinkedHashMap();

	public void addField(String name, Field field) {
		put(name, field);
	}

	public void addStruct(String name, CompositeData struct) {
		put(name, struct);
	}

	public void addArray(String name, Array array) {
		put(name, array);
	}

	/**
	 * The node at the path, or null where a step is missing.
	 */
	public AtomData getObject(String name) {
		int dot = name.indexOf('.');
		if (dot < 0)
			return step(name);
		AtomData head = step(name.substring(0, dot));
		return head instanceof CompositeData ? ((CompositeData) head).getObject(name.substring(dot + 1)) : null;
	}

	public Array getArray(String name) {
		AtomData data = getObject(name);
		return data instanceof Array ? (Array) data : null;
	}

	/**
	 * The top-level names, read from a copy, so that removeObject may be called while iterating.
	 */
	public Iterator iterator() {
		return new ArrayList(entries.keySet()).iterator();
	}

	public void removeObject(String name) {
		entries.remove(name);
	}

	public String toString() {
		return entries + attributesString();
	}

	/**
	 * Creates the missing structs on the path; a name already there is replaced.
	 */
	private void put(String name, AtomData data) {
		int dot = name.indexOf('.');
		if (dot < 0) {
			entries.put(name, data);
			return;
		}
		String head = name.substring(0, dot);
		AtomData struct = step(head);
		if (!(struct instanceof CompositeData)) {
			struct = new CompositeData();
			put(head, struct);
		}
		((CompositeData) struct).put(name.substring(dot + 1), data);
	}

	/**
	 * One step of a path: "name", or "name[k]" for element k of array name.
	 */
	private AtomData step(String name) {
		int bracket = name.indexOf('[');
		if (bracket < 0)
			return (AtomData) entries.get(name);
		Object array = entries.get(name.substring(0, bracket));
		int k = Integer.parseInt(name.substring(bracket + 1, name.length() - 1));
		return array instanceof Array && k < ((Array) array).size() ? ((Array) array).getStruct(k) : null;
	}
}
