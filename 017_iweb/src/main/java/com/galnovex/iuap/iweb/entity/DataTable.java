package com.galnovex.iuap.iweb.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A data table of the page: its pages of rows (all pages when pageCache, else the current page
 * pageIndex), the meta of its fields, its params and the entity class cls of its rows.
 */
public class DataTable<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String cls;

    private int pageSize;

    private int pageIndex;

    private int totalPages;

    private int totalRow;

    private boolean pageCache;

    private Map<String, FieldDesc> meta = new HashMap<String, FieldDesc>();

    private Map<String, Object> params = new HashMap<String, Object>();

    private final TreeMap<Integer, IPage> pages = new TreeMap<Integer, IPage>();

    private final Map<String, Object> changedObj = new HashMap<String, Object>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public boolean isPageCache() {
        return pageCache;
    }

    public void setPageCache(boolean pageCache) {
        this.pageCache = pageCache;
    }

    public Map<String, FieldDesc> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, FieldDesc> meta) {
        this.meta = meta;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void addPage(int index, IPage page) {
        pages.put(index, page);
    }

    public IPage getPage(Integer index) {
        return pages.get(index);
    }

    public Integer[] getPageIndices() {
        return pages.keySet().toArray(new Integer[0]);
    }

    /** The selected row indexes of the current page. */
    public Integer[] getSelect() {
        IPage page = getPage(pageIndex);
        return page == null ? new Integer[0] : page.getSelect();
    }

    /** The focused row index of the current page. */
    public Integer getCurrent() {
        IPage page = getPage(pageIndex);
        return page == null ? null : page.getFocus();
    }

    /** The rows of the current page. */
    public Row[] getAllRow() {
        IPage page = getPage(pageIndex);
        return page == null || page.getRows() == null ? new Row[0] : page.getAllRow();
    }

    /** The row of that id in any page, or null. */
    public Row getRow(String rowid) {
        for (IPage page : pages.values()) {
            if (page.getRows() != null) {
                for (Row row : page.getRows()) {
                    if (rowid != null && rowid.equals(row.getId())) {
                        return row;
                    }
                }
            }
        }
        return null;
    }

    /** The changes of the table's meta, sent back as its "meta". */
    public Map<String, Object> getChangedObj() {
        return changedObj;
    }
}
