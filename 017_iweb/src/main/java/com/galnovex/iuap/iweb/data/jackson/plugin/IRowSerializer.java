package com.galnovex.iuap.iweb.data.jackson.plugin;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.entity.Field;

public interface IRowSerializer {
    /**
     * for hook entity json serializing
     * operate all of datatable's rows when json serializing
     *
     * attention:
     * user must use raw jackson api
     *
     * @param entity
     * @param jgen
     * @param provider
     */
    public void beforeSerializer(DataTable entity, JsonGenerator jgen, SerializerProvider provider);

    /**
     *
     * it is a hook to
     * operate each row json serializing
     * you can add custom property in row json structure
     *
     * attention:
     * user must use raw jackson api
     *
     * @param entity
     * @param rowidx
     * @param jgen
     * @param provider
     */
    public void beforeSerializer(DataTable entity, int rowidx, JsonGenerator jgen, SerializerProvider provider);

    /**
     * a hook to handle deserialize row field
     *
     * @param property
     * @param key
     * @param value
     * @param meta
     */
    public void beforeRowFieldDeSerializer(Field property, String key, Object value, DataTable meta);
}
