package com.dc.eai.data;

/**
 * The type of a field; getEnum takes the name stored in esb_data_dict.item_type.
 */
public enum FieldType {
	FIELD_SHORT, FIELD_BYTE, FIELD_INT24, FIELD_INT, FIELD_LONG, FIELD_FLOAT, FIELD_DOUBLE, FIELD_STRING, FIELD_IMAGE;

	/**
	 * "short", "byte", "int24", "int", "long", "float", "double", "string" or "image"; null for
	 * any other name.
	 */
	public static FieldType getEnum(String name) {
		FieldType[] types = values();
		for (int i = 0; i < types.length; i++) {
			if (types[i].name().substring("FIELD_".length()).toLowerCase().equals(name))
				return types[i];
		}
		return null;
	}
}
