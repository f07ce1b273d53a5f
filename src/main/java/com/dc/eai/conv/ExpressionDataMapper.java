/*
 * Fills a destination CompositeData by evaluating the configured expressions against named source
 * data. map first copies base data into the destination, then exposes the destination as "out"
 * beside the sources, so later expressions can read values written by earlier ones. It runs each
 * entry in order, then removes "out" and any top-level "##" names. Scalar results get their type
 * from the shared DataDictionary, and array entries recurse with a new mapper for each source
 * record.
 */
package com.dc.eai.conv;

import com.dc.eai.config.DataDictionary;
import com.dc.eai.config.DictionaryItem;
import com.dc.eai.config.MapperConfig;
import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.util.CompositeDataHelper;
import com.dc.expr.CompositeDataExprData;
import com.dc.expr.Exp;
import com.dc.expr.ExpType;
import com.dc.expr.ExprData;
import com.dc.expr.ExprException;
import com.dc.expr.NotFoundExprException;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExpressionDataMapper implements DataMapper {
	static private Log log = LogFactory.getLog(ExpressionDataMapper.class);

	private MapperConfig config;

	public ExpressionDataMapper(MapperConfig config) {
		this.config = config;
	}

	public ExpressionDataMapper() {
	}

	public void setMapperConfig(MapperConfig config) {
		this.config = config;
	}

	/**
	 * 进行由 set 到 dest 的映射
	 * 
	 * @param set
	 * @param dest
	 */
	public void map(CompositeDataSet set, CompositeData dest) {
		if (log.isInfoEnabled()) {
			log.info("******** 映射开始 ********");
		}

		// The base copy runs before the empty-config check, so a config with no entries still
		// copies its base data.
		cpBase(set, dest);
		int size = config.size();
		// 没有映射配置则什么都不需要做
		if (size == 0)
			return;


		String tempName = "out";

		// Registering dest under "out" lets expressions reference values already mapped; the entry
		// is removed after the loop so the caller's set does not keep it.
		set.putData(tempName, dest);
		ExprData exprData = new CompositeDataExprData(set);
		for (int i = 0; i < size; i++) {
			try {
				// An exception from one entry is logged and the loop moves on, so a single failing
				// entry does not stop the others.
				if (config.checkIsItem(i))
					mapItem(i, exprData, dest, config.getDict());
				else
					mapArray(i, exprData, dest);
			} catch (Exception e) {
				if (log.isInfoEnabled()) {
					log.info("映射项映射异常：[" + i + "]:" + e.getMessage());
				}
			}
		}

		set.removeData(tempName);
		clearTempFields(dest);

		if (log.isInfoEnabled()) {
			log.info("******** 映射结束 ********");
		}
	}

	public void map(CompositeData src, CompositeData dest) {
		CompositeDataSet set = new CompositeDataSet();
		// The single source is exposed as "in", which is also the name cpBase copies when no base
		// is configured.
		set.putData("in", src);
		map(set, dest);
	}

	/**
	 * 进行表达式 映射
	 * 
	 * @param i
	 * @param exprData
	 * @param dest
	 * @param dict
	 */
	public void mapItem(int i, ExprData exprData, CompositeData dest, String dict) {
		Exp exp = null;
		String itemName = config.getItemName(i);
		Exp valueExp = config.getItemValue(i);
		// The last "@" separates a node path from an attribute name: "head.acct@type" sets
		// attribute "type" on node "head.acct"; a name such as "@type" has no path and is
		// rejected.
		int index = itemName.lastIndexOf("@");

		if (index == 0) {
			// 属性名称非法，记录日志 同时跳过此项
			if (log.isWarnEnabled()) {
				log.warn(itemName + ":名称非法，跳过");
			}
			return;
		} else if (index > 0) {
			// 者是属性
			String attr = itemName.substring(index + 1);
			try {
				exp = valueExp.eval(exprData);
				AtomData atom = dest.getObject(itemName.substring(0, index));
				if (atom == null) {
					// 原节点不存在，记录日志 同时跳过此项
					if (log.isWarnEnabled()) {
						log.warn(itemName.substring(0, index) + ":不存在，跳过");
					}
					return;
				}
				// The attribute is always written as a string, whatever the expression's type.
				atom.setAttribute(attr, exp.strValue());
				if (log.isDebugEnabled()) {
					log.debug(itemName + "\t= {" + exp.strValue() + "}");
				}
			} catch (ExprException e) {
				if (log.isInfoEnabled()) {
					log.info("表达式[" + i + "]映射出错，名字：" + itemName + ";信息" + e.getMessage());
				}
			}
			return;
		}

		// Any evaluation failure ends this entry with only a debug log, leaving dest unchanged for
		// this name.
		try {
			exp = valueExp.eval(exprData);
		} catch (NotFoundExprException nfe) {
			if (log.isDebugEnabled()) {
				log.debug(nfe.errCode() + itemName + "表达式不存在：" + nfe);
			}
			return;
		} catch (ExprException exe) {
			if (log.isDebugEnabled()) {
				log.debug(exe.errCode() + itemName + "表达式计算失败：" + exe);
			}
			return;
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("映射项[" + itemName + "]映射出错：" + e);
			}
			return;
		}
		// An object result goes into a new container filled by CompositeDataHelper (shadowCopy for
		// structs, deepCopy for arrays and fields); only the field case strips a "$" suffix from
		// the name.
		if (exp.getType() == ExpType.OBJECT_TYPE) // 复合数据类型
		{
			Object obj = exp.objectValue();
			if (obj instanceof CompositeData) // 结构
			{
				CompositeData destValue = new CompositeData();
				CompositeDataHelper.shadowCopy((CompositeData) obj, destValue);
				dest.addStruct(itemName, destValue);
				if (log.isDebugEnabled()) {
					log.debug(itemName + " = {\n" + destValue + "}");
				}
				return;
			} else if (obj instanceof Array) // 数组
			{
				Array destValue = new Array();
				CompositeDataHelper.deepCopy((Array) obj, destValue);
				dest.addArray(itemName, destValue);
				if (log.isDebugEnabled()) {
					log.debug(itemName + " = {\n" + destValue + "}");
				}
				return;
			} else if (obj instanceof Field) // 字段
			{
				Field source = (Field) obj;
				Field destValue = new Field(source.getAttr()); // 构建目标字段
				CompositeDataHelper.deepCopy(source, destValue);
				dest.addField(subFieldName(itemName), destValue);
				if (log.isDebugEnabled()) {
					log.debug(itemName + " = {\n" + destValue + "}");
				}
				return;
			} else // 非法类型
			{
				if (log.isInfoEnabled()) {
					log.info("映射项[" + itemName + "]非法或为空，跳过");
				}
				return;
			}
		}

		else {
			// A scalar result for a "##" name is not stored here; any "##" entries that reach dest
			// are removed by clearTempFields at the end of map.
			if (itemName.startsWith("##")) {
				// 填充报文
				if (log.isDebugEnabled()) {
					log.debug("填充报文：" + itemName + "\t Index: " + i + " }");
				}
				return;
			}

			DataDictionary datadict = DataDictionary.instance();

			// The item is looked up by its last path segment with any index and "$" suffix removed:
			// "body.list[2].amt$1" becomes "amt". Items without a dictionary entry are skipped.
			DictionaryItem ditem = datadict.getItem(dict, splitField(subFieldName(itemName)));

			if (ditem == null) {
				if (log.isWarnEnabled()) {
					log.warn(dict + "中不存在映射项["+itemName+"]对应的数据字典");
				}
				return;
			}

			// Type, length and scale come from the dictionary entry, not from the expression's own
			// type.
			Field fvalue = new Field(new FieldAttr(ditem.getType(), ditem.getLength(),
					ditem.getScale()));
			FieldType ftype = fvalue.getFieldType();
			if (ftype == null) {
				if (log.isWarnEnabled()) {
					log.warn(itemName + "在数据字典不存在！");
				}
				return;
			}
			// The value is converted to the dictionary type; for FIELD_LONG, for example, it is
			// read through intValue() and then widened. FIELD_BYTE stores a short. For any type
			// not listed, the field is added without a value being set.
			try {
				if (FieldType.FIELD_SHORT == ftype) {
					fvalue.setValue(Integer.valueOf(exp.intValue()).shortValue());
				} else if (FieldType.FIELD_BYTE == ftype) {
					fvalue.setValue(Integer.valueOf(exp.intValue()).shortValue());
				} else if (FieldType.FIELD_INT24 == ftype) {
					fvalue.setValue(Integer.valueOf(exp.intValue()).longValue());
				} else if (FieldType.FIELD_INT == ftype) {
					fvalue.setValue(exp.intValue());
				} else if (FieldType.FIELD_LONG == ftype) {
					fvalue.setValue(Integer.valueOf(exp.intValue()).longValue());
				} else if (FieldType.FIELD_FLOAT == ftype) {
					fvalue.setValue(Double.valueOf(exp.doubleValue()).floatValue());
				} else if (FieldType.FIELD_DOUBLE == ftype) {
					fvalue.setValue(exp.doubleValue());
				} else if (ftype == FieldType.FIELD_STRING) {
					fvalue.setValue(exp.strValue());
				} else if (ftype == FieldType.FIELD_IMAGE) {
					fvalue.setValue(exp.imageValue());
				}
				dest.addField(subFieldName(itemName), fvalue);
				if (log.isDebugEnabled()) {
					log.debug(itemName + "\t= {" + fvalue.getValue()
							+ "}");
				}
			} catch (NullPointerException ne) {
				if (log.isWarnEnabled()) {
					log.warn(itemName + "需要的域不存在，此项映射失败" + ne);
				}
			} catch (Exception ee) {
				if (log.isWarnEnabled()) {
					log.warn(itemName + "映射异常不存在，此项映射失败" + ee);
				}
			}
		}
	}

	public void mapArray(int i, ExprData exprData, CompositeData dest) {
		String destName = config.getArrayName(i);
		Exp valueExp = config.getArrayValue(i);
		MapperConfig arrayConfig = config.getArrayConfig(i);

		// 得到目标数组 或新建 数组
		Array destArray = null;
		// Whether getArray throws or returns null, a new empty array is added. An existing array
		// is appended to, so mapping into it twice accumulates records.
		try {
			destArray = dest.getArray(destName);
		} catch (Exception e) {
		}
		if (destArray == null) {
			destArray = new Array();
			dest.addArray(destName, destArray);
		}

		// 循环源数组
		// Exceptions from this evaluation are not caught here; map() logs them and moves on to the
		// next item.
		Exp exp = valueExp.eval(exprData);
		// If the source does not evaluate to an Array, the destination array, possibly new and
		// empty, stays in dest.
		if (!(exp.getType() == ExpType.OBJECT_TYPE && exp.objectValue() instanceof Array))
			return;
		Array srcArray = (Array) exp.objectValue();
		for (int k = 0; k < srcArray.size(); k++) {
			CompositeData srcArrayData = srcArray.getStruct(k);
			if (srcArrayData == null) {
				// 错误 数组不存在 记日志
				if (log.isWarnEnabled()) {
					log.warn("数组不存在");
				}
			} else {
				// 对每条记录进行映射
				CompositeData destArrayData = new CompositeData();
				destArray.addStruct(destArrayData);
				// Each record is mapped by a fresh mapper whose set holds only "in". The nested
				// config's "default" base is therefore not found unless other bases were added, so
				// only the configured entries fill the record.
				ExpressionDataMapper mapper = new ExpressionDataMapper(
						arrayConfig);
				mapper.map(srcArrayData, destArrayData);
			}
		}
	}

	/**
	 * Only top-level names are checked; "##" names inside nested structs remain.
	 */
	private void clearTempFields(CompositeData data) {
		Iterator it = data.iterator();
		String name;
		while (it.hasNext()) {
			name = (String) it.next();
			if (name.startsWith("##")) {
				data.removeObject(name);
			}
		}
	}

	/**
	 * 映射前将配置的配置原样拷贝 什么都不指定，拷贝 in
	 * 
	 * @param dataset
	 * @param data
	 */
	private void cpBase(CompositeDataSet dataset, CompositeData data) {

		if (log.isInfoEnabled()) {
			log.info("******** cpBase开始 ********");
		}
		// With no bases configured, the whole "in" data is copied. Otherwise each named base that
		// exists in the set is copied in list order.
		if (config.baseSize() == 0)
			CompositeDataHelper.shadowCopy(dataset
					.getData("in"), data);

		String base;
		CompositeData temp;
		for (int i = 0; i < config.baseSize(); i++) {
			base = config.getBase(i);
			temp = dataset.getData(base);
			log.debug("base[" + i + "] : " + base);
			if (temp != null) {
				CompositeDataHelper.shadowCopy(temp, data);
			} else {
				if (log.isDebugEnabled()) {
					log.debug("********不存在CompositeData,其名字为" + base);
				}
			}
		}

		if (log.isInfoEnabled()) {
			log.info("******** cpBase结束 ********");
		}
	}
	

	/**
	 * Returns the last dot-separated segment without its last "[" part: "body.list[2].amt" gives
	 * "amt", and "body.list[2]" gives "list".
	 */
	private String splitField(String fullname) {
		int index;
		String temp = fullname
				.substring(fullname.lastIndexOf(".") + 1);
		index = temp.lastIndexOf("[");
		if (index < 0) {
			return temp;
		} else {
			return temp.substring(0, index);
		}
	}
	

	/**
	 * Cuts at the last "$" unless it is the first character: "amt$1" gives "amt", while "$x" is
	 * returned unchanged.
	 */
	public String subFieldName(String name) {
		int index = name.lastIndexOf("$");
		if (index > 0) {
			return name.substring(0, index);
		} else {
			return name;
		}
	}
}
