package com.dc.eai.config;

import com.dc.eai.data.FieldType;

/**
 * One entry of a data dictionary: the type, length and scale of the fields of that name.
 */
public class DictionaryItem {
	private String name;

	private FieldType type;

	private int length;

	private int scale;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FieldType getType() {
		return type;
	}

	public void setType(FieldType type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}
