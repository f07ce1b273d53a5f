/*
 * Stand-in for the larger program's database access layer (com.dc.db), handed on to JDBC.
 */
package com.dc.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows that a query gave.
 */
public class DBRecordSet {
	final List rows = new ArrayList();

	public int size() {
		return rows.size();
	}

	public DBRecord getRow(int index) {
		return (DBRecord) rows.get(index);
	}
}
