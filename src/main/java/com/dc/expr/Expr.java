/*
 * Parses expression text by recursive descent into an Exp tree: sum takes + and -, product takes *
 * and /, and unary takes signs, parentheses, quoted strings, numbers and names. All share the
 * cursor pos, and peek skips whitespace before each token. compile throws unless the whole text is
 * consumed.
 */
package com.dc.expr;

/**
 * Compiles the mapping language: integer and decimal literals, strings in single quotes, names
 * such as in.body.list[1].amt, + - * / with the usual precedence, unary minus and parentheses.
 */
public final class Expr {
	private final String text;

	private int pos;

	private Expr(String text) {
		this.text = text;
	}

	/**
	 * @throws ExprException
	 *             for a malformed expression
	 */
	public static Exp compile(String text) {
		Expr parser = new Expr(text);
		Exp exp = parser.sum();
		if (parser.peek() != 0)
			throw parser.error();
		return exp;
	}

	private Exp sum() {
		Exp exp = product();
		// Builds left-associative nodes, so 1 - 2 - 3 becomes (1 - 2) - 3.
		for (char op = peek(); op == '+' || op == '-'; op = peek()) {
			pos++;
			exp = new Exp(op, null, exp, product());
		}
		return exp;
	}

	private Exp product() {
		Exp exp = unary();
		for (char op = peek(); op == '*' || op == '/'; op = peek()) {
			pos++;
			exp = new Exp(op, null, exp, unary());
		}
		return exp;
	}

	private Exp unary() {
		char c = peek();
		// pos steps past the first character before any branch, so number and the name scan use
		// start - 1.
		int start = ++pos;
		if (c == '-')
			return new Exp('-', null, Exp.constant(Integer.valueOf(0)), unary());
		if (c == '(') {
			Exp exp = sum();
			if (peek() != ')')
				throw error();
			pos++;
			return exp;
		}
		if (c == '\'') {
			// With no closing quote, indexOf gives -1, so pos becomes 0 and marks the error.
			pos = text.indexOf('\'', start) + 1;
			if (pos == 0)
				throw error();
			return Exp.constant(text.substring(start, pos - 1));
		}
		if (Character.isDigit(c))
			return number(start - 1);
		if (!Character.isLetter(c) && c != '_')
			throw error();
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_.[]".indexOf(text.charAt(pos)) >= 0))
			pos++;
		return new Exp(Exp.NAME, text.substring(start - 1, pos), null, null);
	}

	private Exp number(int start) {
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
			pos++;
		String number = text.substring(start, pos);
		try {
			return Exp.constant(number.indexOf('.') < 0 ? (Object) Integer.valueOf(number) : Double.valueOf(number));
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private char peek() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	private ExprException error() {
		return new ExprException(ExprException.SYNTAX, "malformed expression at " + pos + ": " + text);
	}
}
