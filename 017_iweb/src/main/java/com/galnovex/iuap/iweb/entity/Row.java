/*
 * A record of a DataTable: fields keyed by field id, a row id, a status string from the STATUS_
 * constants and an upstream flag. addField sets each field's back reference so Field.setValue and
 * setDesc can call record. record builds changedObj, a per-field map of the latest logged value
 * and desc entries, and promotes an upstream row from nrm to upd. getChangedFields is separate: it
 * reads each field's changed flag, not changedObj.
 */
package com.galnovex.iuap.iweb.entity;

import com.galnovex.iuap.iweb.data.jackson.UFTypeMapper;
import com.galnovex.iuap.iweb.plugin.model.BrotherPair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * all of fields to the only one row
 */
public class Row implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Field logs changes only while the row is nrm or upd.
     */
    public static final String STATUS_NRM ="nrm";
    public static final String STATUS_NEW ="new";
    public static final String STATUS_UPD ="upd";
    public static final String STATUS_DEL ="del";
    public static final String STATUS_FDEL ="fdel";

    /**
     * Null until getFields or setData supplies a map.
     */
    Map<String, Field> data;
    String id;
    String status;
    /**
     * False unless set through setUpstream; it decides whether record promotes the row to upd.
     */
    boolean upstream;
    DataTable entity;

    {
        upstream = false;
    }

    /**
     * 获取当前行指定id字段
     * @param fieldid
     * @return
     */
    public Field getField(String fieldid) {
        // Reads data directly, unlike getFields, so it throws NullPointerException if no field was
        // added and setData was not called.
        return data.get(fieldid);
    }

    public void addField(Field field) {
        // The back reference lets Field.setValue and setDesc log into this row.
        field.setRow(this);
        // Keyed by fid, so the fid must be set first, and a second field with the same fid
        // replaces the first.
        getFields().put(field.getFid(), field);
    }

    public Map<String, Field> getFields() {
        if (data==null){
            data = new HashMap<String, Field>();
        }
        return data;
    }

    /**
     * Returns a new map holding the same Field objects: fields a (changed) and b (not) give a map
     * with only a.
     */
    public Map<String, Field> getChangedFields() {
        HashMap<String, Field> rsl = new HashMap<String, Field>(1);
        Set<Map.Entry<String, Field>> fes = getFields().entrySet();
        for (Map.Entry<String, Field> fe :fes){
            String key = fe.getKey();
            Field f = fe.getValue();
            if (f.isChanged()){
                rsl.put(key, f);
            }
        }
        return rsl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        try {
            return UFTypeMapper.get().writeValueAsString(this);
        } catch (Exception e) {
        }
        return "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DataTable getEntity() {
        return entity;
    }

    public void setEntity(DataTable entity) {
        this.entity = entity;
    }


    /**
     * Field id mapped to a map with a value entry and, once a desc was logged, a meta map of desc
     * name to value; null until the first record call.
     */
    private Map<String,Object> changedObj = null;

    /**
     * collects the changed value and desc of a field,
     * an upstream row in normal status becomes updated
     */
    public void record(String id,Object value,BrotherPair<String,String> descPair){
        if (changedObj == null){
            changedObj = new HashMap<String, Object>();
        }
        // The per-field entry is created once; later calls for the same id overwrite its value and
        // add to its meta.
        if (!changedObj.containsKey(id)){
            Map<String,Object> fieldValObj = new HashMap<String, Object>();
            changedObj.put(id, fieldValObj);
        }
        ((Map<String,Object>)changedObj.get(id)).put("value", value);

        // Desc pairs accumulate: setDesc with names a then b leaves meta holding both, while a
        // repeated name keeps its last value.
        if (descPair !=null){
            Map<String,Object> fieldValObj = (Map<String,Object>)changedObj.get(id);
            if (!fieldValObj.containsKey("meta")){
                Map<String,Object> desc = new HashMap<String, Object>();
                fieldValObj.put("meta", desc);
            }
            ((Map<String,Object>)fieldValObj.get("meta")).put(descPair.getOne(), descPair.getTwo());
        }
        // Only upstream rows are promoted, and only from nrm; since Field logs in nrm, an upstream
        // nrm row becomes upd on its first setValue.
        if (STATUS_NRM.equals(this.getStatus()) && this.isUpstream()){
            this.setStatus(STATUS_UPD);
        }
    }

    /**
     * Null when nothing was recorded, rather than an empty map.
     */
    public Map<String, Object> getChangedObj() {
        return changedObj;
    }

    public void setData(Map<String, Field> data) {
        this.data = data;
    }

    public boolean isUpstream() {
        return upstream;
    }

    public void setUpstream(boolean upstream) {
        this.upstream = upstream;
    }


}
