/*
 * Tests ExpressionDataMapper with dictionary "m", which the static block fills with four items of
 * length 12 and scale 2. The cases cover typing by the dictionary, attribute items, struct and
 * array copies, reading earlier output through out, skipping items that fail, named bases,
 * per-element array configs and rejection of bad entries.
 */
package com.dc.eai.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.dc.eai.config.DataDictionary;
import com.dc.eai.config.DictionaryItem;
import com.dc.eai.config.MapperConfig;
import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.expr.ExprException;

import java.util.Iterator;

import org.junit.Test;

public class ExpressionDataMapperTest {
	static {
		// These types show in the output: amt 14 becomes Double 14.0, and count 15 becomes Short
		// 15.
		FieldType[] types = { FieldType.FIELD_DOUBLE, FieldType.FIELD_SHORT, FieldType.FIELD_STRING, FieldType.FIELD_INT };
		String[] names = { "amt", "count", "text", "lost" };
		for (int i = 0; i < names.length; i++) {
			DictionaryItem item = new DictionaryItem();
			item.setType(types[i]);
			item.setLength(12);
			item.setScale(2);
			DataDictionary.instance().addItem("m", names[i], item);
		}
	}

	private static Field field(Object value) {
		Field field = new Field(new FieldAttr(FieldType.FIELD_STRING, 20, 0));
		field.setValue(value);
		return field;
	}

	private static CompositeData in(String name, Object value) {
		CompositeData in = new CompositeData();
		in.addField(name, field(value));
		return in;
	}

	private static MapperConfig config(String[] items) {
		MapperConfig config = new MapperConfig();
		config.setDict("m");
		for (int i = 0; i < items.length; i += 2)
			config.addItem(items[i], items[i + 1]);
		return config;
	}

	@Test
	public void mapsOneMessageTypedByTheDictionary() {
		CompositeData in = in("body.amt", Integer.valueOf(7));
		in.addField("x", field("abc"));
		in.addArray("list", new Array());
		in.getArray("list").addStruct(in("v", "1"));
		CompositeData out = new CompositeData();
		// Items run in order. body.amt = 7 * 2 = 14.0, body@tag sets tag=A on body, and copy takes
		// struct body itself. text$2 and lost$1 are stored as text and lost, and count reads
		// out.body.amt, giving 15. The expected string also shows in's entries x and list in out
		// ahead of the mapped names.
		new ExpressionDataMapper(config(new String[] { "body.amt", "in.body.amt * 2", "body@tag", "'A'", "copy", "in.body",
				"text$2", "in.x", "rows", "in.list", "count", "out.body.amt + 1", "lost$1", "2" })).map(in, out);

		assertEquals("{body={amt=14.0} {tag=A}, x=abc, list=[{v=1}], copy={amt=14.0}, text=abc, rows=[{v=1}], count=15, lost=2}",
				out.toString());
		// rows copies in.list down to its fields, whereas copy is the same struct as body.
		assertNotSame(in.getObject("list[0].v"), out.getObject("rows[0].v"));
		Field amt = (Field) out.getObject("body.amt");
		assertEquals(Double.valueOf(14), amt.getValue());
		assertEquals(FieldType.FIELD_DOUBLE, amt.getFieldType());
		assertEquals(12, amt.getAttr().getLength());
		assertEquals(2, amt.getAttr().getScale());
		assertSame(amt, out.getObject("copy.amt"));
		assertNotSame(in.getObject("x"), out.getObject("text"));
		assertEquals(Short.valueOf((short) 15), ((Field) out.getObject("count")).getValue());
	}

	@Test
	public void skipsItemsThatCannotBeMappedAndRunsTheRest() {
		CompositeData out = new CompositeData();
		// These are expected to add nothing: nodict has no dictionary item, in.none is missing,
		// ghost has no node, @tag has no name, "abc" - 1 is no number, and both ## items add
		// nothing too. Only text = "abc" + "!" and in's x remain.
		new ExpressionDataMapper(config(new String[] { "nodict", "1", "lost", "in.none", "ghost@tag", "'A'", "@tag", "'A'",
				"count", "in.x - 1", "##pad", "in.x", "##n", "1", "text", "in.x + '!'" })).map(in("x", "abc"), out);
		assertEquals("{x=abc, text=abc!}", out.toString());
	}

	@Test
	public void mapsFromTheNamedBasesInOrder() {
		CompositeDataSet set = new CompositeDataSet();
		set.putData("head", in("a", "1"));
		set.putData("body", in("b", "2"));
		MapperConfig config = config(new String[] { "text", "head.a + body.b" });
		config.addBase("body");
		// Bases apply in the order added, skipping none, which the set lacks, so b comes before a;
		// "1" + "2" concatenates to "12".
		config.addBase("none");
		config.addBase("head");
		CompositeData out = new CompositeData();
		new ExpressionDataMapper(config).map(set, out);
		assertEquals("{b=2, a=1, text=12}", out.toString());
	}

	@Test
	public void mapsEveryStructOfAnArray() {
		Array list = new Array();
		list.addStruct(in("amt", Integer.valueOf(1)));
		// The null element gives no output struct; the others map with in as the element, giving
		// 10.0 and 20.0.
		list.addStruct(null);
		list.addStruct(in("amt", Integer.valueOf(2)));
		CompositeData in = new CompositeData();
		in.addArray("list", list);
		MapperConfig config = config(new String[0]);
		config.addArray("rows", "in.list", config(new String[] { "amt", "in.amt * 10" }));
		CompositeData out = new CompositeData();
		new ExpressionDataMapper(config).map(in, out);
		assertEquals("[{amt=10.0}, {amt=20.0}]", out.getArray("rows").toString());
	}

	@Test
	public void refusesABadMappingAndKeepsTheDictionaryName() {
		MapperConfig config = config(new String[0]);
		// Each entry must throw and add nothing, which leaves size 0.
		String[][] bad = { { "", "1" }, { "a", "1 +" }, { "a", null } };
		for (int i = 0; i < bad.length; i++) {
			try {
				if (bad[i][1] == null)
					config.addArray(bad[i][0], "in.list", null);
				else
					config.addItem(bad[i][0], bad[i][1]);
				fail(bad[i][0] + bad[i][1]);
			} catch (IllegalArgumentException e) {
			} catch (ExprException e) {
			}
		}
		assertEquals(0, config.size());
		// A blank name leaves the dictionary name m in place.
		config.setDict(" ");
		assertEquals("m", config.getDict());
	}

	@Test
	public void keepsNamedDictionariesBesideBareItems() {
		DataDictionary dict = DataDictionary.instance();
		DictionaryItem item = new DictionaryItem();
		dict.addItem("d5", "a", item);
		dict.addItem("bare5", item);
		assertSame(item, dict.getItem("d5", "a"));
		assertNull(dict.getItem("d5", "b"));
		assertSame(item, dict.getItem("bare5"));
		dict.removeItem("bare5");
		assertNull(dict.getItem("bare5"));
		// The loop ends only once iteration returns "d5", so the test fails if d5 is never listed.
		Iterator it = dict.iterator();
		while (!it.next().equals("d5"))
			;
	}
}
