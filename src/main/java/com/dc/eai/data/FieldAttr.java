package com.dc.eai.data;

/**
 * A field's type, length and scale, as the data dictionary gives them.
 */
public class FieldAttr {
	private final FieldType type;

	private final int length;

	private final int scale;

	public FieldAttr(FieldType type, int length, int scale) {
		this.type = type;
		this.length = length;
		this.scale = scale;
	}

	public FieldType getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}
}
