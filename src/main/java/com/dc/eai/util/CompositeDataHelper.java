/*
 * Copies message trees. shadowCopy puts src's top-level entries into dest as the same objects.
 * deepCopy and the private copy recurse through structs, arrays and fields, building new nodes,
 * cloning byte[] values and copying attribute maps. copyEntries walks the names for both kinds of
 * copy.
 */
package com.dc.eai.util;

import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;

import java.util.Iterator;

/**
 * Copies messages: shadowCopy shares the nodes, deepCopy shares nothing with the source.
 */
public final class CompositeDataHelper {
	private CompositeDataHelper() {
	}

	/**
	 * Puts each top-level entry of src into dest, sharing the objects.
	 */
	public static void shadowCopy(CompositeData src, CompositeData dest) {
		copyEntries(src, dest, false);
	}

	public static void deepCopy(Array src, Array dest) {
		for (int k = 0; k < src.size(); k++)
			dest.addStruct((CompositeData) copy(src.getStruct(k)));
		dest.getAttributes().putAll(src.getAttributes());
	}

	public static void deepCopy(Field src, Field dest) {
		Object value = src.getValue();
		// A byte[] is cloned so the two fields share no buffer; any other value is set as it is.
		dest.setValue(value instanceof byte[] ? ((byte[]) value).clone() : value);
		dest.getAttributes().putAll(src.getAttributes());
	}

	private static AtomData copy(AtomData src) {
		if (src instanceof Field) {
			Field field = new Field(((Field) src).getAttr());
			deepCopy((Field) src, field);
			return field;
		}
		if (src instanceof Array) {
			Array array = new Array();
			deepCopy((Array) src, array);
			return array;
		}
		// A null Array element stays null in the copy; this test comes after the instanceof tests,
		// which are false for null.
		if (src == null)
			return null;
		CompositeData struct = new CompositeData();
		copyEntries((CompositeData) src, struct, true);
		struct.getAttributes().putAll(src.getAttributes());
		return struct;
	}

	private static void copyEntries(CompositeData src, CompositeData dest, boolean deep) {
		Iterator it = src.iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			// The names come from the copy that iterator returns, and a null value falls through
			// to addStruct.
			AtomData data = deep ? copy(src.getObject(name)) : src.getObject(name);
			if (data instanceof Field)
				dest.addField(name, (Field) data);
			else if (data instanceof Array)
				dest.addArray(name, (Array) data);
			else
				dest.addStruct(name, (CompositeData) data);
		}
	}
}
