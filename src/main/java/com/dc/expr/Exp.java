/*
 * Evaluates a tree that Expr builds. A constant returns itself, a name is looked up through
 * ExprData, and an operator node evaluates both children, unwraps Field values and returns a new
 * constant. The value methods then read a result, converting strings and byte arrays where needed.
 */
package com.dc.expr;

import com.dc.eai.data.AtomData;
import com.dc.eai.data.Field;

/**
 * A compiled expression. eval gives a constant Exp holding the value; where that value is a Field,
 * arithmetic and the value methods use the Field's own value.
 */
public class Exp {
	static final char CONSTANT = 'c';

	static final char NAME = 'n';

	private final char op;

	private final Object value;

	private final Exp left;

	private final Exp right;

	Exp(char op, Object value, Exp left, Exp right) {
		this.op = op;
		this.value = value;
		this.left = left;
		this.right = right;
	}

	static Exp constant(Object value) {
		return new Exp(CONSTANT, value, null, null);
	}

	/**
	 * @throws ExprException
	 *             for a missing name, a division by zero or an operand that is no number
	 */
	public Exp eval(ExprData data) {
		if (op == CONSTANT)
			return this;
		if (op == NAME)
			return constant(data.getValue((String) value));
		// Left is evaluated before right, so when both names are missing the exception names the
		// left one.
		Object a = plain(left.eval(data).value);
		Object b = plain(right.eval(data).value);
		if (a instanceof AtomData || b instanceof AtomData)
			throw new ExprException(ExprException.EVAL, "a struct or an array in arithmetic: " + op);
		// Concatenation is checked before numbers: 1 + 'a' gives "1a", and a null value prints as
		// "null".
		if (op == '+' && (a instanceof String || b instanceof String))
			return constant(String.valueOf(a) + b);
		if (!(a instanceof Number && b instanceof Number))
			throw new ExprException(ExprException.EVAL, "not a number: " + a + " " + op + " " + b);
		if (op == '/' && ((Number) b).doubleValue() == 0)
			throw new ExprException(ExprException.EVAL, "division by zero");
		// Any Double or Float operand gives a Double, so 7 / 2.0 is 3.5; otherwise both sides are
		// cut to int, so 7 / 2 is 3.
		if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
			double x = ((Number) a).doubleValue(), y = ((Number) b).doubleValue();
			return constant(Double.valueOf(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : x / y));
		}
		int x = ((Number) a).intValue(), y = ((Number) b).intValue();
		return constant(Integer.valueOf(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : x / y));
	}

	public ExpType getType() {
		if (value instanceof Integer)
			return ExpType.INT_TYPE;
		if (value instanceof Double)
			return ExpType.DOUBLE_TYPE;
		// A Field, struct or array result is OBJECT_TYPE, even when the Field holds a number.
		return value instanceof String ? ExpType.STRING_TYPE : ExpType.OBJECT_TYPE;
	}

	public Object objectValue() {
		return value;
	}

	public String strValue() {
		Object v = plain(value);
		return v instanceof byte[] ? new String((byte[]) v) : String.valueOf(v);
	}

	public int intValue() {
		Object v = plain(value);
		// Other values are parsed from their trimmed text, so a Field holding the String " 12 "
		// gives 12.
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(strValue().trim());
	}

	public double doubleValue() {
		Object v = plain(value);
		return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(strValue().trim());
	}

	public byte[] imageValue() {
		Object v = plain(value);
		return v instanceof byte[] ? (byte[]) v : strValue().getBytes();
	}

	private static Object plain(Object v) {
		return v instanceof Field ? ((Field) v).getValue() : v;
	}
}
