/*
 * Plain holder for one property of a metadata entity, filled through its setters, for example when
 * ServiceFinder converts a JSON reply. fieldType holds an ITypeEnum code and dataTypeStyle holds a
 * style code such as "300", "301" or "305". key marks the attribute that Entity.getProperty(PKEY)
 * returns. dynamic and dynamicTable place the value in an extension table.
 */
package com.galnovex.metadata.spi;

/**
 * 元数据实体的一个属性.
 * <p>
 * name为属性名，fieldName为列名；fieldType为属性类型的编码({@link ITypeEnum})，dataTypeStyle为单值/集合/引用；
 * 引用与实体类型的typeName为被引用实体的id，dataType为其类名；扩展表的属性dynamic为true，dynamicTable为扩展表名.
 * </p>
 */
public class Attribute {

    /**
     * equals and hashCode are not overridden, so in the service's maps keyed by Attribute a key
     * matches only the same object. Looking a key up with a separately built Attribute finds
     * nothing.
     */
    private String id;
    private String name;
    private String fieldName;
    private String fieldType;
    private String dataType;
    private String dataTypeStyle;
    private String typeName;
    private boolean key;
    private boolean dynamic;
    private String dynamicTable;
    private boolean calculation;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String fieldType) { this.fieldType = fieldType; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public String getDataTypeStyle() { return dataTypeStyle; }
    public void setDataTypeStyle(String dataTypeStyle) { this.dataTypeStyle = dataTypeStyle; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public boolean isKey() { return key; }
    public void setKey(boolean key) { this.key = key; }
    public boolean isDynamic() { return dynamic; }
    public void setDynamic(boolean dynamic) { this.dynamic = dynamic; }
    public String getDynamicTable() { return dynamicTable; }
    public void setDynamicTable(String dynamicTable) { this.dynamicTable = dynamicTable; }
    public boolean isCalculation() { return calculation; }
    public void setCalculation(boolean calculation) { this.calculation = calculation; }

    /**
     * Only the name is printed, so logs and string joins show the attribute by name alone.
     */
    @Override
    public String toString() {
        return name;
    }
}
