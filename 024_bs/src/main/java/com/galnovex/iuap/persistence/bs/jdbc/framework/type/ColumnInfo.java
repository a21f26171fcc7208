/*
 * Holds two lists of ORM column descriptors, the base columns and the extension columns, and turns
 * either list into an array of upper-cased column names. The extension array can carry a
 * primary-key column name appended as its last element.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.type;

import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @description 表字段信息
 */
public class ColumnInfo {
    /**
     * 原始字段
     */
    private List<ORMColumnInfo> originList = new ArrayList<>();
    /**
     * 扩展字段
     */
    private List<ORMColumnInfo> extList = new ArrayList<>();

    public List<ORMColumnInfo> getOriginList() {
        return originList;
    }

    public void setOriginList(List<ORMColumnInfo> originList) {
        this.originList = originList;
    }

    public List<ORMColumnInfo> getExtList() {
        return extList;
    }

    public void setExtList(List<ORMColumnInfo> extList) {
        this.extList = extList;
    }

    public String[] getOriginColumnNames(){
        return this.getColumns(originList, null);
    }

    public String[] getExtColumnNames(String pkColumnName){
        return this.getColumns(extList, pkColumnName);
    }

    /**
     * Returns names in list order, upper-cased, and adds the key name as one extra trailing slot
     * only when it is non-empty. For example, extension columns a and b with key id give [A, B,
     * ID]. An empty or null list gives an empty array even when a key is passed.
     */
    private String[] getColumns(List<ORMColumnInfo> columnInfoList, String pkColumnName) {
        if (CollectionUtils.isNotEmpty(columnInfoList)) {
            boolean isWithPK = StringUtils.isNotEmpty(pkColumnName);
            String[] originNames = isWithPK ? new String[columnInfoList.size()+1] : new String[columnInfoList.size()];
            for (int i = 0; i < columnInfoList.size(); i++) {
                originNames[i] = columnInfoList.get(i).getColumnName().toUpperCase();
            }
            // 主键列追加在末尾
            if (isWithPK) {
                originNames[originNames.length - 1] = pkColumnName.toUpperCase();
            }
            return originNames;
        } else {
            return new String[0];
        }
    }
}
