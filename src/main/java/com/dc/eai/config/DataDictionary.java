/*
 * Holds a single process-wide registry of dictionary items, created in the static block and
 * reached through instance(). The two-argument methods treat each top-level key as a dictionary
 * name that maps to an inner map of item names to items. The one-argument methods store items
 * directly under top-level keys, so both styles share one key space.
 */
package com.dc.eai.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataDictionary {
	private static DataDictionary datadict = null;
	private Map dicts;
	
	public static DataDictionary instance() {
		return datadict;
	}

	private DataDictionary() {
		dicts = new HashMap(1001);
	}
	
	public void addItem(String dict, String name, DictionaryItem attr) {
		HashMap oneDict = (HashMap)dicts.get(dict);
		if(oneDict == null) {
			oneDict = new HashMap();
			dicts.put(dict, oneDict);
		}
		oneDict.put(name, attr);
	}
	
	public DictionaryItem getItem(String dict, String name) {
		HashMap oneDict = (HashMap)dicts.get(dict);
		// Returns null when either the dictionary or the item is missing.
		if(oneDict != null && oneDict.containsKey(name)) {
			return (DictionaryItem)oneDict.get(name);
		}
		
		return null;
	}
	
	public void addItem(String name, DictionaryItem attr) {
		dicts.put(name, attr);
	}

	public DictionaryItem getItem(String name) {
		if (dicts.containsKey(name)) {
			return (DictionaryItem) dicts.get(name);
		}
		return null;
	}

	public void removeItem(String name) {
		if (dicts.containsKey(name)) {
			dicts.remove(name);
		}
	}
	
	public Iterator iterator() {
		return dicts.keySet().iterator();
	}

	static {
		datadict = new DataDictionary();
	}
}
