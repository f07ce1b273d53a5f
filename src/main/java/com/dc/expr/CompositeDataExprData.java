package com.dc.expr;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;

/**
 * Resolves "in.body.list[1].amt" as the set's entry "in", then the path "body.list[1].amt" in it;
 * "in" alone is the whole entry.
 */
public class CompositeDataExprData implements ExprData {
	private final CompositeDataSet set;

	public CompositeDataExprData(CompositeDataSet set) {
		this.set = set;
	}

	public Object getValue(String name) {
		int dot = name.indexOf('.');
		CompositeData data = set.getData(dot < 0 ? name : name.substring(0, dot));
		Object value = dot < 0 || data == null ? data : data.getObject(name.substring(dot + 1));
		if (value == null)
			throw new NotFoundExprException(name);
		return value;
	}
}
