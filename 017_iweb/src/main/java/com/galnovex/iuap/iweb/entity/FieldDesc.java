/*
 * Holds a field's descriptive attributes in a lazily created map, plus an association meta string
 * and an association map. add and both getDesc forms go through getDescs, so the map exists after
 * any of them is called. Values are stored as Object and cast on read.
 */
package com.galnovex.iuap.iweb.entity;

import com.galnovex.iuap.iweb.data.jackson.UFTypeMapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FieldDesc implements Serializable{
    private static final long serialVersionUID = 1L;
    private Map<String, Object> descs;
    private String associationMeta;
    private Map<String, String> associations;
    public Map<String, Object> getDescs() {
        // Created on first access, so getDescs never returns null.
        if (descs == null){
            descs = new HashMap<String, Object>();
        }
        return descs;
    }
    public void add(String key, Object val){
        getDescs().put(key,val);
    }

    public String getDesc(String key){
        // Casts to String, so a non-String value stored under the key throws ClassCastException.
        return (String)getDescs().get(key);
    }

    public <T> T getDesc(String key,Class<T> clazz){
        // The class argument is not checked; a mismatched type surfaces as ClassCastException
        // where the caller uses the result.
        return (T)getDescs().get(key);
    }

    public String getAssociationMeta() {
        return associationMeta;
    }

    public void setAssociationMeta(String associationMeta) {
        this.associationMeta = associationMeta;
    }

    public Map<String, String> getAssociations() {
        return associations;
    }

    public void setAssociations(Map<String, String> associations) {
        this.associations = associations;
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
