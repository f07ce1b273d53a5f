package com.dc.expr;

/**
 * A name that resolves to nothing.
 */
public class NotFoundExprException extends ExprException {
	public NotFoundExprException(String name) {
		super("E_NOT_FOUND:", name + " not found");
	}
}
