package com.dc.eai.data;

/**
 * A value of a message: a boxed number, a String or a byte[], typed by its FieldAttr.
 */
public class Field extends AtomData {
	private final FieldAttr attr;

	private Object value;

	public Field(FieldAttr attr) {
		this.attr = attr;
	}

	public FieldAttr getAttr() {
		return attr;
	}

	public FieldType getFieldType() {
		return attr.getType();
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return (value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value)) + attributesString();
	}
}
