/*
 * In-memory IPage: a row list, a list of selected row indexes and one focus index, with page
 * status starting as nrm. Selection and focus are plain integers checked against the rows only
 * when rows are read, so they may be set before or after rows are added. The row list starts null
 * and is created by addRow or addRows; the readers need it present.
 */
package com.galnovex.iuap.iweb.entity;

import com.galnovex.iuap.iweb.exception.WebRuntimeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * iweb page model, holds rows with their selection and focus
 */
public class Page implements IPage,Serializable{
    private static final long serialVersionUID = 1L;
    private List<Row> rows;
    /**
     * Keeps selection order and duplicates; getSelect copies it into a new array.
     */
    private List<Integer> select = new ArrayList<>(1) ;
    private Integer focus;
    String status = "nrm";

    @Override
    public Integer[] getSelect() {
        return select.toArray(new Integer[]{});
    }

    @Override
    public void addSelect(Integer index) {
        select.add(index);
    }

    @Override
    public void setSelect(Integer[] select) {
        // Replaces the selection rather than appending to it.
        this.select.clear();
        this.select.addAll(Arrays.asList(select));
    }

    @Override
    public Integer getFocus() {
        return focus;
    }
    @Override
    public void setFocus(Integer focus) {
        this.focus = focus;
    }

    public List<Row> getRows() {
        return rows;
    }

    public void setRows(List<Row> rows) {
        if (this.rows==null){
            this.rows = new ArrayList<Row>();
        }
        this.rows = rows;
    }

    @Override
    public Row getFocusRow() {
        // Requires focus to be set and within the row list.
        return rows.get(focus);
    }

    @Override
    public Row[] getSelectRows() {
        // Capacity is sized to the row count; the loop runs only when there are rows.
        List<Row> res = new ArrayList<Row>(rows.size());
        if (rows.size() > 0){
            for (int index : select){
                try{
                    // Out-of-range indexes are skipped: with 3 rows and select [2, 5, 0] the
                    // result is rows 2 and 0.
                    res.add(rows.get(index));
                }catch(Exception e){
                }
            }
        }
        return res.toArray(new Row[]{});
    }

    @Override
    public Row getSelectRow() {
        if (rows.size() > 0 && select.size() > 0){
            // Only the first selected index is used; an out-of-range index is not caught here.
            return rows.get(select.get(0));
        }
        throw new WebRuntimeException("nonting is selected");
    }

    @Override
    public Row[] getAllRow() {
        return rows.toArray(new Row[]{});
    }

    @Override
    public void addRow(Row row) {
        if (this.rows==null){
            this.rows = new ArrayList<Row>();
        }
        this.rows.add(row);
    }

    @Override
    public void addRows(List<Row> rows) {
        if (this.rows==null){
            this.rows = new ArrayList<Row>();
        }
        // Appends after any existing rows, so earlier selection indexes still point at the same
        // rows.
        this.rows.addAll(rows);

    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }
}
