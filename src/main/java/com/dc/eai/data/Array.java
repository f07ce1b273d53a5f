/*
 * Holds struct elements in insertion order, which CompositeData paths such as "list[2]" read by
 * index; toString prints the elements, then any attributes.
 */
package com.dc.eai.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An array of structs; an element may be null.
 */
public class Array extends AtomData {
	private final List structs = new ArrayList();

	public void addStruct(CompositeData struct) {
		structs.add(struct);
	}

	public CompositeData getStruct(int index) {
		return (CompositeData) structs.get(index);
	}

	public int size() {
		return structs.size();
	}

	public String toString() {
		return structs + attributesString();
	}
}
