/*
 * Base for metadata-driven enumerations whose subclasses expose a public constructor taking an
 * EnumItem. Each static lookup calls getMDEnumList, which makes a probe instance with a null item
 * only to call loadAllEnums. That reads the enum definition from MetadataRepository by class,
 * derives a return type code from its data type, and creates one instance per distinct item value
 * in metadata order. valueOf, valueOfByIndex and values then search or copy that freshly built
 * list, and nothing is cached between calls.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.model;

import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.metadata.spi.EnumItem;
import com.galnovex.metadata.spi.Enumerate;
import com.galnovex.metadata.spi.ITypeEnum;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 元数据枚举类型
 *
 */
public abstract class MDEnum {
	private static final Logger logger = LoggerFactory.getLogger(MDEnum.class);
	private EnumItem enumValue = null;
	// 输入参数返回类型 3：string,4:integer
	private int type = -1;

	public MDEnum(EnumItem enumValue) {
		this.enumValue = enumValue;
	}

	/**
	 * Reflection needs the public single-argument EnumItem constructor. On any failure the error
	 * is logged and null is returned.
	 */
	private static MDEnum getInstance(Class enumClass, EnumItem item) {
		MDEnum flag = null;
		Constructor constructor = null;
		try {
			constructor = enumClass.getConstructor(EnumItem.class);
			flag = (MDEnum) constructor.newInstance(item);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return flag;
	}

	/***
	 * 获取枚举的value
	 *
	 * @return
	 */
	public EnumItem getEnumValue() {
		return enumValue;
	}

	public String getEnumFullClassName() {
		return this.getClass().getName();
	}

	/***
	 * 获取枚举的VALUE的具体的值
	 *
	 * @return
	 */
	public Object value() {
		// Only code 4 converts, so item value "2" gives Integer 2. Any other code, including the
		// -1 left on the probe instance, returns the raw string.
		if (type == 4) {
			return Integer.parseInt(enumValue.getEnumValue());
		} else {
			return enumValue.getEnumValue();
		}
	}

	public int toIntValue() {
		return Integer.parseInt(enumValue.getEnumValue());
	}

	public String toStringValue() {
		return enumValue.getEnumValue();
	}

	/***
	 * 获取枚举的Name
	 *
	 * @return
	 */
	public String getName() {
		return enumValue.getEnumDisplay();
	}

	public int getReturnType() {
		return type;
	}

	/***
	 * 获取指定值的枚举
	 *
	 * @param enumClass
	 * @param value
	 * @return
	 */
	public static <T extends MDEnum> T valueOf(Class<T> enumClass, final Object value) {

		List<MDEnum> enumList = getMDEnumList(enumClass);

		// Collection中若有一个元素满足Predicate 的规则，就返回。
		MDEnum item = findEnum(value, enumList);
		if (item == null)
			logger.error("Enum type " + enumClass.getName() + " not contains value " + value.toString());

		return (T) item;
	}

	/**
	 * commons-collection中的过滤方法
	 *
	 * @param value
	 * @param enumList
	 * @return
	 */
	private static MDEnum findEnum(final Object value, List<MDEnum> enumList) {
		return (MDEnum) CollectionUtils.find(enumList, new Predicate() {
			@Override
			public boolean evaluate(Object o) {
				// Compares value.toString() with the item's string value, so valueOf(cls, 2) and
				// valueOf(cls, "2") find the same item. The first match in list order wins.
				return value.toString()
						.equals(((MDEnum) o).getEnumValue().getEnumValue());
			}
		});
	}

	/**
	 * 返回所有枚举
	 *
	 * @param enumClass
	 * @return
	 */
	public static <T extends MDEnum> T[] values(Class<T> enumClass) {
		List<MDEnum> list = getMDEnumList(enumClass);
		int size = list.size();
		// Array.newInstance builds an array of the concrete subclass type, so the cast to T[]
		// holds at runtime.
		MDEnum[] flags = (MDEnum[]) Array.newInstance(enumClass, size);
		for (int i = 0; i < size; i++)
			flags[i] = list.get(i);
		return (T[]) flags;
	}

	public int valueIndex() {
		return enumValue.getSequence();
	}

	/***
	 * 按下标获取枚举
	 *
	 * @param enumClass
	 * @param index
	 * @return
	 */
	public static <T extends MDEnum> T valueOfByIndex(Class<T> enumClass, final int index) {
		List<MDEnum> list = getMDEnumList(enumClass);

		MDEnum item = (MDEnum) CollectionUtils.find(list, new Predicate() {

			@Override
			public boolean evaluate(Object o) {
				MDEnum item = (MDEnum) o;

				// Matches on the item's sequence from metadata, not on its position in the list.
				if (item.enumValue.getSequence() == index)
					return true;
				return false;

			}
		});
		if (item == null)
			logger.error("Not found [" + index + "] by emum " + enumClass.getName());
		return (T) item;
	}

	/**
	 * 判断当前Enum是否为指定值
	 *
	 * @param value
	 * @return
	 */
	public boolean equalsValue(Object value) {
		if (value == null)
			return false;
		return value.toString().equals(enumValue.getEnumValue());
	}

	private static List<MDEnum> getMDEnumList(Class enumClass) {
		List<MDEnum> list = null;

		Map<String, MDEnum> index = new LinkedHashMap<String, MDEnum>();
		// The probe carries no item; it serves only so loadAllEnums can use getClass() for the
		// metadata query.
		MDEnum flag = getInstance(enumClass, null);
		flag.loadAllEnums(index);
		list = new ArrayList<MDEnum>();
		list.addAll(index.values());
		return list;
	}

	private void loadAllEnums(Map<String, MDEnum> index) {
		Enumerate enumType = null;
		try {
			enumType = MetadataRepository.queryEnum(getClass());
			ITypeEnum typeEnum = ITypeEnum.getTypeEnumByID(enumType.getDataType());
			// The parsed type code is later copied onto every created instance, so it drives
			// value().
			int enumTypeType = Integer.parseInt(typeEnum.type);
			List<EnumItem> valueList = enumType.getEnumitemlist().getEnumItems();
			if (valueList != null && !valueList.isEmpty()) {
				setEnums(index, valueList, enumTypeType);
			}
		} catch (Throwable e) {
			logger.error("Fail to find enum define by " + getClass().getName(), e);
			throw new IllegalStateException("Fail to find enum define by " + getClass().getName(), e);
		}
	}

	private void setEnums(Map<String, MDEnum> index, List<EnumItem> valueList, int enumTypeType) {
		if (index == null || valueList == null || valueList.isEmpty()) {
			return;
		}

		for (EnumItem value : valueList) {
			String v = value.getEnumValue();
			// A repeated value is skipped, so the first item with that value is kept. The
			// LinkedHashMap keeps metadata order for values().
			if (index.containsKey(v)) {
				continue;
			}
			logger.info("枚举值为：" + v + ", 返回类型为 " + enumTypeType);
			MDEnum flag = getInstance(getClass(), value);
			flag.type = enumTypeType;
			index.put(v, flag);
		}
	}

}
