/*
 * Fills the esb_data_dict table of the "local" store with three rows of dictionary "pay" and loads
 * the dictionary. It then configures items and a per-element array mapping, builds an input order
 * and prints the result of mapping it.
 */
package example;

import com.dc.datastore.DataStoreMan;
import com.dc.eai.config.DataDictionaryLoader;
import com.dc.eai.config.MapperConfig;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Scanner;

/**
 * The README's example: loads a dictionary from the "local" store, maps an order and prints it.
 */
public class MapperExample {
	public static void main(String[] args) throws Exception {
		Connection db = DataStoreMan.getInstance().getDataStore("local").getConnection();
		// The \\A delimiter makes next() return the whole schema script in one piece.
		db.createStatement().execute(new Scanner(MapperExample.class.getResourceAsStream("/esb_data_dict.sql"), "UTF-8").useDelimiter("\\A").next());
		// Every row gets length 12 and scale 2; only the name and type vary.
		PreparedStatement insert = db.prepareStatement("INSERT INTO esb_data_dict VALUES ('pay', ?, ?, 12, 2)");
		String[] rows = { "qty", "int", "total", "double", "title", "string" };
		for (int i = 0; i < rows.length; i += 2) {
			insert.setString(1, rows[i]);
			insert.setString(2, rows[i + 1]);
			insert.executeUpdate();
		}
		new DataDictionaryLoader().load();

		MapperConfig line = new MapperConfig();
		line.addItem("total", "in.price * 2");
		MapperConfig config = new MapperConfig();
		config.setDict("pay");
		config.addItem("qty", "in.order.qty + 1");
		// Reads out.qty, which the item before writes: with qty 2 + 1 = 3, this gives (9.5 - 0.5)
		// * 3 = 27.
		config.addItem("total", "(in.order.price - 0.5) * out.qty");
		// A name@attribute item sets an attribute on total, not a field.
		config.addItem("total@currency", "'CNY'");
		config.addItem("title", "'order ' + in.order.id");
		config.addArray("lines", "in.items", line);

		CompositeData in = new CompositeData();
		in.addField("order.id", field("A-17"));
		in.addField("order.qty", field(Integer.valueOf(2)));
		in.addField("order.price", field(Double.valueOf(9.5)));
		Array items = new Array();
		for (int i = 1; i <= 2; i++) {
			items.addStruct(new CompositeData());
			// Prices 1.5 and 3.0 give line totals 3.0 and 6.0 through the config line, where in is
			// each element.
			items.getStruct(i - 1).addField("price", field(Double.valueOf(i * 1.5)));
		}
		in.addArray("items", items);

		CompositeData out = new CompositeData();
		new ExpressionDataMapper(config).map(in, out);
		System.out.println(out);
	}

	private static Field field(Object value) {
		Field field = new Field(new FieldAttr(FieldType.FIELD_STRING, 20, 0));
		field.setValue(value);
		return field;
	}
}
