/*
 * One cell of a Row: a value, a FieldDesc of descriptive attributes, the field id and a back
 * reference to the owning row. Setting the value or a desc also logs the change through Row.record
 * when the row's status is nrm or upd, which fills the row's change map and may move an upstream
 * row to upd.
 */
package com.galnovex.iuap.iweb.entity;

import com.galnovex.iuap.iweb.data.jackson.UFTypeMapper;
import com.galnovex.iuap.iweb.plugin.model.BrotherPair;

import java.io.Serializable;

public class Field implements Serializable{
    private static final long serialVersionUID = 1L;
    private Object value ;

    public Object getValue() {
        return value;
    }

    private FieldDesc meta = new FieldDesc();
    private String fid;
    private Row row;
    /**
     * Read by Row.getChangedFields; setValue does not touch it, so it must be set explicitly.
     */
    private boolean changed = false;
    private String error;


    public void setValue(Object value) {
        this.value = value;
        // A field not yet attached by Row.addField, or whose row is new, del or fdel, stores the
        // value without logging it.
        if (row!=null && ("nrm".equals(row.getStatus()) || "upd".equals(row.getStatus()))){
            row.record(fid,value,null);
        }
    }

    public void setDesc(String descName ,String descValue){
        // The desc is always stored in meta, whatever the row status.
        meta.add(descName, descValue);
        if (row!=null && ("nrm".equals(row.getStatus()) || "upd".equals(row.getStatus()))){
            // Logs the desc pair under this fid's meta entry in the row's change map.
            row.record(fid,null,new BrotherPair<String, String>(descName, descValue));
        }
    }

    public FieldDesc getMeta() {
        return meta;
    }
    public void setMeta(FieldDesc meta) {
        this.meta = meta;
    }
    public String getFid() {
        return fid;
    }
    public void setFid(String fid) {
        this.fid = fid;
    }
    public Row getRow() {
        return row;
    }
    public void setRow(Row row) {
        this.row = row;
    }


    public boolean isChanged() {
        return changed;
    }


    public void setChanged(boolean changed) {
        this.changed = changed;
    }


    public String getError() {
        return error;
    }


    public void setError(String error) {
        this.error = error;
    }


    /**
     * Serialised with the shared UFTypeMapper; any exception yields an empty string.
     */
    @Override
    public String toString() {
        try {
            return UFTypeMapper.get().writeValueAsString(this);
        } catch (Exception e) {
        }
        return "";
    }

}
