/*
 * Tests loading the shared DataDictionary from the esb_data_dict table of the "local" store. The
 * first test expects trimmed names, types taken through FieldType.getEnum, and a reload that
 * updates rows while keeping entries the table lacks. The second expects loading to stop at a row
 * with a null first column and to survive a missing table.
 */
package com.dc.eai.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dc.datastore.DataStoreMan;
import com.dc.eai.data.FieldType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Scanner;

import org.junit.Test;

public class DataDictionaryLoaderTest {
	private final DataDictionary dict = DataDictionary.instance();

	/**
	 * Creates esb_data_dict anew in the "local" store from the shipped schema, with these rows.
	 */
	private static void table(Object[][] rows) throws Exception {
		Connection db = DataStoreMan.getInstance().getDataStore("local").getConnection();
		// Dropping the table first lets each call rebuild it from the schema script with only the
		// given rows.
		db.createStatement().execute("DROP TABLE IF EXISTS esb_data_dict");
		db.createStatement().execute(new Scanner(DataDictionaryLoaderTest.class.getResourceAsStream("/esb_data_dict.sql"), "UTF-8").useDelimiter("\\A").next());
		PreparedStatement insert = db.prepareStatement("INSERT INTO esb_data_dict VALUES (?, ?, ?, ?, ?)");
		for (int i = 0; i < rows.length; i++) {
			for (int c = 0; c < 5; c++)
				insert.setObject(c + 1, rows[i][c]);
			insert.executeUpdate();
		}
	}

	@Test
	public void loadsRowsAndReloadsAfterTheStoreWasClosed() throws Exception {
		// " amt " checks that names are trimmed; "kept" is added by hand to see that a load does
		// not clear the dictionary.
		table(new Object[][] { { "L1", " amt ", "double", 12, 2 }, { "L1", "name", "string", 20, 0 } });
		dict.addItem("L1", "kept", new DictionaryItem());
		new DataDictionaryLoader().load();
		DictionaryItem amt = dict.getItem("L1", "amt");
		assertEquals("amt", amt.getName());
		assertEquals(FieldType.FIELD_DOUBLE, amt.getType());
		assertEquals(12, amt.getLength());
		assertEquals(2, amt.getScale());

		table(new Object[][] { { "L1", "amt", "long", 18, 0 } });
		new DataDictionaryLoader().load();
		assertEquals(FieldType.FIELD_LONG, dict.getItem("L1", "amt").getType());
		assertEquals(18, dict.getItem("L1", "amt").getLength());
		assertNotNull(dict.getItem("L1", "name"));
		assertNotNull(dict.getItem("L1", "kept"));
	}

	@Test
	public void stopsAtANullRowAndSurvivesAMissingTable() throws Exception {
		// Row a has an unknown type, so its type is null. Row b's NULL length is expected as 0.
		// Row d comes after the row with a null first column and is expected absent.
		table(new Object[][] { { "L2", "a", "blob", 1, 0 }, { "L2", "b", "int", null, null }, { null, "c", "int", 4, 0 },
				{ "L2", "d", "int", 4, 0 } });
		new DataDictionaryLoader().load();
		assertNull(dict.getItem("L2", "a").getType());
		assertEquals(0, dict.getItem("L2", "b").getLength());
		assertNull(dict.getItem("L2", "d"));

		// A load with no table must not throw, and the next table and load must still work.
		DataStoreMan.getInstance().getDataStore("local").getConnection().createStatement().execute("DROP TABLE esb_data_dict");
		new DataDictionaryLoader().load();
		table(new Object[][] { { "L3", "e", "int", 4, 0 } });
		new DataDictionaryLoader().load();
		assertNotNull(dict.getItem("L3", "e"));
	}
}
