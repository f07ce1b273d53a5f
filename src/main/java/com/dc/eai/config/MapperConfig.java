/*
 * Describes one mapping: an ordered list of entries, each either a target name with a compiled
 * expression or a nested array mapping with its own MapperConfig. It also holds an ordered list of
 * base data names to copy before mapping, an overwrite flag and a dictionary name. The index-based
 * getters cast the entry, so callers check checkIsItem(index) first and use the item or the array
 * accessors to match; the wrong kind throws ClassCastException.
 */
package com.dc.eai.config;

import com.dc.expr.Exp;
import com.dc.expr.Expr;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class MapperConfig {
	private static Log log = LogFactory.getLog(MapperConfig.class);

	private final class MapperItem {
		String name;

		Exp val;

		MapperItem(String name, Exp val) {
			this.name = name;
			this.val = val;
		}
	}

	private final class MapperArray {
		String name;

		Exp val; // 数组来源

		MapperConfig config; // 映射配置

		MapperArray(String name, Exp val, MapperConfig config) {
			this.name = name;
			this.val = val;
			this.config = config;
			// Every nested array config gets "default" as a base, so it never takes the empty-base
			// path that copies the whole "in" record during mapping.
			this.config.addBase("default");
		}
	}

	private final List items = new ArrayList(101); // 映射项：MapperItem / MapperArray

	private final List base = new ArrayList(11);

	private boolean overwrite;

	private String dict = null;

	public MapperConfig() {
		overwrite = true;
	}

	public void addItem(String name, String value) {
		if (name == null || name.equals(""))
			throw new IllegalArgumentException("mapping item name is NULL or null String");
		MapperItem item = new MapperItem(name, Expr.compile(value));
		items.add(item);
	}

	/**
	 * 增加数组映射
	 */
	public void addArray(String name, String src, MapperConfig config) {
		if (name == null || src == null || config == null)
			throw new IllegalArgumentException("array mapping dest is NULL or src is NULL or config is NULL");
		// The nested config takes this config's dictionary at the moment addArray runs; a later
		// setDict on this config does not reach nested configs that were already added.
		config.setDict(dict);
		MapperArray item = new MapperArray(name, Expr.compile(src), config);
		items.add(item);
	}

	/**
	 * 根据 索引 返回此映射项是否是MapperItem
	 */
	public boolean checkIsItem(int index) {
		return items.get(index) instanceof MapperItem;
	}

	public String getItemName(int index) {
		return ((MapperItem) items.get(index)).name;
	}

	public Exp getItemValue(int index) {
		return ((MapperItem) items.get(index)).val;
	}

	public String getArrayName(int index) {
		return ((MapperArray) items.get(index)).name;
	}

	public Exp getArrayValue(int index) {
		return ((MapperArray) items.get(index)).val;
	}

	public MapperConfig getArrayConfig(int index) {
		return ((MapperArray) items.get(index)).config;
	}

	/**
	 * 清除映射项信息
	 */
	public void removeItem(int index) {
		items.remove(index);
	}

	/**
	 * 返回映射拷贝配置项个数
	 */
	public int size() {
		return this.items.size();
	}

	public void addBase(String base) {
		this.base.add(base);
	}

	public String getBase(int index) {
		return (String) this.base.get(index);
	}

	public void removeBase(int index) {
		this.base.remove(index);
	}

	public int baseSize() {
		return this.base.size();
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
	
	public void setDict(String dict) {
		// A null or blank value is ignored and the previous dictionary is kept.
		if(dict != null && !"".equals(dict.trim())) {
			this.dict = dict;
		}
	}
	
	public String getDict() {
		return this.dict;
	}

	public boolean isOverwrite() {
		return overwrite;
	}
}
