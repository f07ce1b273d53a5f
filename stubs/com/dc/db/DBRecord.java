/*
 * Stand-in for the larger program's database access layer (com.dc.db), handed on to JDBC.
 */
package com.dc.db;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row, or the column values that a query asks for; column names are taken in any case.
 */
public class DBRecord {
	final Map values = new LinkedHashMap();

	public void put(String column, Object value) {
		values.put(column.toLowerCase(), value);
	}

	/**
	 * @return null for SQL NULL
	 */
	public String getString(String column) {
		Object value = values.get(column.toLowerCase());
		return value == null ? null : value.toString();
	}

	/**
	 * @return 0 for SQL NULL
	 */
	public int getInt(String column) {
		Object value = values.get(column.toLowerCase());
		return value == null ? 0 : ((Number) value).intValue();
	}
}
