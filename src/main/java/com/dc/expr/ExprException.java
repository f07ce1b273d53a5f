package com.dc.expr;

/**
 * A malformed expression, or one that cannot be evaluated.
 */
public class ExprException extends RuntimeException {
	static final String SYNTAX = "E_SYNTAX:";

	static final String EVAL = "E_EVAL:";

	private final String errCode;

	public ExprException(String errCode, String message) {
		super(message);
		this.errCode = errCode;
	}

	public String errCode() {
		return errCode;
	}
}
