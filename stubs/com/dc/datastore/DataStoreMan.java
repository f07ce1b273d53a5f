/*
 * Stand-in for the larger program's database access layer (com.dc.datastore), handed on to JDBC.
 */
package com.dc.datastore;

import java.util.HashMap;
import java.util.Map;

/**
 * The named data stores, whose JDBC settings are in datastore.properties on the class path.
 */
public class DataStoreMan {
	private static final DataStoreMan instance = new DataStoreMan();

	private final Map stores = new HashMap();

	public static DataStoreMan getInstance() {
		return instance;
	}

	public synchronized DataStore getDataStore(String name) {
		DataStore store = (DataStore) stores.get(name);
		if (store == null) {
			store = new DataStore(name);
			stores.put(name, store);
		}
		return store;
	}
}
