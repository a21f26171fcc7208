/*
 * Copies a bean's property values into fields of one row of a DataTable in the current
 * IWebViewContext request, one declared field at a time.
 */
package com.galnovex.iuap.iweb.event.tookit;

import com.galnovex.iuap.iweb.icontext.IWebViewContext;

import java.lang.reflect.Field;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将JavaBean的属性值写入DataTable的行
 */
public class BeanToDatatable {
	private static Logger logger = LoggerFactory.getLogger(BeanToDatatable.class);

	public <T> void copyProperties(T t, String datatableid, String rowid) {
		exeCopy(t, datatableid, rowid, false);
	}

	public <T> void copyDynProperties(T t, String datatableid, String rowid) {
		exeCopy(t, datatableid, rowid, true);
	}

	private <T> void exeCopy(T t, String datatableid, String rowid, boolean isDync) {
		Field[] fields = t.getClass().getDeclaredFields();
		for (Field f : fields) {
			try {
				String key = f.getName();
				// In dynamic mode each field's own String value names the property and row field
				// to copy; e.g. a field holding code copies getCode into row field code.
				if (isDync) {
					f.setAccessible(true);
					key = (String) f.get(t);
				}
				Object rsl = BeanUtils.getProperty(t, key);
				IWebViewContext.getRequest().getDataTable(datatableid).getRow(rowid).getField(key).setValue(rsl);
			} catch (Exception e1) {
				logger.error("translate " + f.getName() + "  error:", e1);
			}
		}
	}
}
