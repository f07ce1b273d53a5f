/*
 * Stand-in for the larger program's database access layer (com.dc.datastore), handed on to JDBC.
 */
package com.dc.datastore;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * One JDBC connection, opened from the settings NAME.url, NAME.user and NAME.password when it is
 * first used, and again after close.
 */
public class DataStore {
	private final String name;

	private Connection connection;

	DataStore(String name) {
		this.name = name;
	}

	public synchronized Connection getConnection() throws IOException, SQLException {
		if (connection == null) {
			Properties settings = new Properties();
			InputStream in = DataStore.class.getResourceAsStream("/datastore.properties");
			try {
				settings.load(in);
			} finally {
				in.close();
			}
			connection = DriverManager.getConnection(settings.getProperty(name + ".url"),
					settings.getProperty(name + ".user"), settings.getProperty(name + ".password"));
		}
		return connection;
	}

	/**
	 * Closes the connection; this stand-in always closes it, whatever force says.
	 */
	public synchronized void close(boolean force) throws SQLException {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
}
