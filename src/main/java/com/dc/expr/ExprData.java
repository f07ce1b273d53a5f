package com.dc.expr;

/**
 * What eval reads names through.
 */
public interface ExprData {
	/**
	 * The Field, CompositeData or Array that the name stands for.
	 * 
	 * @throws NotFoundExprException
	 *             when nothing is there
	 */
	Object getValue(String name);
}
