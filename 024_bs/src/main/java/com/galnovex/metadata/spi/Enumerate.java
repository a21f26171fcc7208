/*
 * Metadata enumeration: its identity (id, namespace and name), the type code of its values, and
 * its items. Each getEnumitemlist call builds a new wrapper over the same live list, so an item
 * added through any wrapper is seen by the enumeration and by every other wrapper.
 */
package com.galnovex.metadata.spi;

import java.util.ArrayList;
import java.util.List;

/**
 * 元数据枚举：值的类型和各项.
 */
public class Enumerate {

    private String id;
    private String namespace;
    private String name;
    /**
     * Holds a type code of the same kind as Attribute.fieldType, for example "4" for INTEGER
     * values. ITypeEnum.getTypeEnumByID decodes it.
     */
    private String dataType;
    private List<EnumItem> enumItems = new ArrayList<>();

    public EnumItemList getEnumitemlist() {
        return new EnumItemList(enumItems);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNamespace() { return namespace; }
    public void setNamespace(String namespace) { this.namespace = namespace; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public List<EnumItem> getEnumItems() { return enumItems; }
    public void setEnumItems(List<EnumItem> enumItems) { this.enumItems = enumItems; }

    /** 枚举的各项 */
    public static class EnumItemList {
        private final List<EnumItem> enumItems;

        public EnumItemList(List<EnumItem> enumItems) {
            this.enumItems = enumItems;
        }

        public List<EnumItem> getEnumItems() {
            return enumItems;
        }
    }
}
