/*
 * Stand-in for the larger program's database access layer (com.dc.db), handed on to JDBC.
 */
package com.dc.db;

import com.dc.datastore.DataStore;
import com.dc.datastore.DataStoreMan;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Queries through a named data store.
 */
public class DBSql {
	private final DataStore store;

	private DBSql(DataStore store) {
		this.store = store;
	}

	public static DBSql getInstance(String name) {
		return new DBSql(DataStoreMan.getInstance().getDataStore(name));
	}

	/**
	 * The rows of the table whose columns equal the record's values; an empty record gives all rows.
	 */
	public DBRecordSet queryRecords(String table, DBRecord record) throws IOException, SQLException {
		StringBuffer sql = new StringBuffer("SELECT * FROM " + table);
		Iterator it = record.values.keySet().iterator();
		for (String join = " WHERE "; it.hasNext(); join = " AND ")
			sql.append(join).append(it.next()).append(" = ?");
		PreparedStatement query = store.getConnection().prepareStatement(sql.toString());
		try {
			it = record.values.values().iterator();
			for (int i = 1; it.hasNext(); i++)
				query.setObject(i, it.next());
			ResultSet rs = query.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			DBRecordSet set = new DBRecordSet();
			while (rs.next()) {
				DBRecord row = new DBRecord();
				for (int c = 1; c <= meta.getColumnCount(); c++)
					row.put(meta.getColumnLabel(c), rs.getObject(c));
				set.rows.add(row);
			}
			return set;
		} finally {
			query.close();
		}
	}
}
