package com.dc.expr;

/**
 * The type of a value: OBJECT_TYPE holds a Field, CompositeData or Array.
 */
public enum ExpType {
	INT_TYPE, DOUBLE_TYPE, STRING_TYPE, OBJECT_TYPE
}
