/*
 * Tests Expr.compile and Exp.eval together, reading names from a CompositeDataSet through
 * CompositeDataExprData. The cases cover precedence, int versus double results, string
 * concatenation, Field lookup and the exceptions for bad input.
 */
package com.dc.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import org.junit.Test;

public class ExprTest {
	private final CompositeDataSet set = new CompositeDataSet();

	private Exp eval(String text) {
		return Expr.compile(text).eval(new CompositeDataExprData(set));
	}

	@Test
	public void keepsPrecedenceAndResultTypes() {
		assertEquals(7, eval("1 + 2 * 3").intValue());
		assertEquals(-9, eval("-(1 + 2) * 3").intValue());
		assertEquals(ExpType.INT_TYPE, eval("7 / 2").getType());
		assertEquals(3, eval("7 / 2").intValue());
		assertEquals(ExpType.DOUBLE_TYPE, eval("7 / 2.0").getType());
		assertEquals(3.5, eval("7 / 2.0").doubleValue(), 0);
	}

	@Test
	public void concatenatesWithAString() {
		// Evaluation runs left to right: 1 + 2 is 3 before 'a' joins, then 1 is appended, giving
		// "3a1".
		assertEquals(ExpType.STRING_TYPE, eval("1 + 2 + 'a' + 1").getType());
		assertEquals("3a1", eval("1 + 2 + 'a' + 1").strValue());
	}

	@Test
	public void readsAFieldByName() {
		Field amt = new Field(new FieldAttr(FieldType.FIELD_SHORT, 4, 0));
		amt.setValue(Short.valueOf((short) 5));
		CompositeData in = new CompositeData();
		in.addField("body.amt", amt);
		set.putData("in", in);
		// A bare name returns the Field itself as OBJECT_TYPE; arithmetic unwraps its Short 5, so
		// * 2 gives Integer 10.
		assertEquals(ExpType.OBJECT_TYPE, eval("in.body.amt").getType());
		assertSame(amt, eval("in.body.amt").objectValue());
		assertSame(in, eval("in").objectValue());
		assertEquals(ExpType.INT_TYPE, eval("in.body.amt * 2").getType());
		assertEquals(10, eval("in.body.amt * 2").intValue());
	}

	@Test
	public void rejectsMissingNamesMalformedTextAndBadArithmetic() {
		set.putData("in", new CompositeData());
		// two missing names, then seven malformed texts, then four that fail to compute
		String[] bad = { "in.amt", "in.list[0].amt", "", "1 +", "(1", "'a", "1 2", "#", "1.2.3", "1 / 0", "1.5 / 0", "in + 1",
				"'a' - 1" };
		for (int i = 0; i < bad.length; i++) {
			try {
				Exp exp = Expr.compile(bad[i]);
				// Entries 2 to 8 must fail in compile; the others compile and must fail in eval.
				assertFalse(bad[i], i >= 2 && i < 9);
				exp.eval(new CompositeDataExprData(set));
				fail(bad[i]);
			} catch (ExprException e) {
				// Only the two missing names give NotFoundExprException. "in + 1" fails because in
				// is a struct, and "'a' - 1" fails because only + takes strings.
				assertEquals(bad[i], i < 2, e instanceof NotFoundExprException);
			}
		}
	}
}
