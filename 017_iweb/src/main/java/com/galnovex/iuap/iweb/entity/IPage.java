/*
 * Contract for a page of rows with a list of selected row indexes, one focus index and a page
 * status. Page resolves getFocusRow and the select getters by indexing into getRows. The constants
 * give the nrm and del page states.
 */
package com.galnovex.iuap.iweb.entity;

import java.util.List;

public interface IPage {


    public static String STATUS_NRM ="nrm";
    public static String STATUS_DEL ="del";
    public Integer[] getSelect();


    public void addSelect(Integer index);

    public void setSelect(Integer[] select);

    public Integer getFocus();


    public void setFocus(Integer focus);

    public List<Row> getRows();

    public void setRows(List<Row> rows);

    /**
     * 获取当前页面焦点行
     * @return
     */
    public Row getFocusRow();

    /**
     * 获取当前选中的行
     * 包含单选
     * @return
     */
    public Row[] getSelectRows();

    /**
     * Returns a single selected row rather than all of them.
     */
    public Row getSelectRow();
    /**
     * 获取全部记录
     * @return
     */
    public Row[] getAllRow();

    public void addRow(Row row);

    public void addRows(List<Row> rows);


    public String getStatus();

    public void setStatus(String status);

}
