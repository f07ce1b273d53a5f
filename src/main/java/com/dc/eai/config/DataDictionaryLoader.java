/*
 * Reads the rows of the esb_data_dict table from the "local" data store and registers each one in
 * the shared DataDictionary, keyed by dict_name and item_name. load() only delegates to
 * refreshLoad(). The dictionary is never cleared first, so a reload replaces items with the same
 * names and keeps items that are no longer in the table.
 */
package com.dc.eai.config;

import com.dc.datastore.DataStoreMan;
import com.dc.db.DBRecord;
import com.dc.db.DBRecordSet;
import com.dc.db.DBSql;
import com.dc.eai.data.FieldType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataDictionaryLoader {
	private static Log log = LogFactory.getLog(DataDictionaryLoader.class);

	private static final String tableName = "esb_data_dict";

	private static final String dbName = "local";

	public DataDictionaryLoader() {
	}

	public void load() {
		refreshLoad();
	}

	public void refreshLoad() {

		if (log.isInfoEnabled()) {
			log.info("从数据库加载数据字典配置开始...");
		}
		DBSql dbsql = null;

		try {
			dbsql = DBSql.getInstance(dbName);
			DBRecord record = null;
			DBRecord emptyRecord = new DBRecord();
			DBRecordSet rs = dbsql.queryRecords(tableName, emptyRecord);
			int size = rs.size();
			DataDictionary dataDict = DataDictionary.instance();
			for (int i = 0; i < size; i++) {
				record = rs.getRow(i);
				// A null column makes trim() throw; the catch below logs it, rows after it are not
				// loaded, and rows already added stay registered.
				String dict_name = record.getString("dict_name").trim();
				String item_name = record.getString("item_name").trim();
				String item_type = record.getString("item_type").trim();
				int item_length = record.getInt("item_length");
				int item_scale = record.getInt("item_scale");
				DictionaryItem item = new DictionaryItem();
				item.setName(item_name);
				item.setType(FieldType.getEnum(item_type));
				item.setLength(item_length);
				item.setScale(item_scale);

				dataDict.addItem(dict_name, item_name, item);
			}
			if (log.isInfoEnabled()) {
				log.info("从数据库加载数据字典配置成功!");
			}
		} catch (Exception e) {
			log.error("从数据库加载数据字典异常!", e);
		} finally {
			try {
				// Runs in finally, so the data store is closed whether or not loading succeeded; a
				// failure while closing is only logged.
				DataStoreMan.getInstance().getDataStore(dbName).close(true);
			} catch (Exception e) {
				if (log.isErrorEnabled()) {
					log.error("关闭数据库连接出错", e);
				}
			}
		}
	}
}
