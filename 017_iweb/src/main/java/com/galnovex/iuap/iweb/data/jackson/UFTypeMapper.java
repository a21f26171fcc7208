/*
 * Builds one shared Jackson ObjectMapper lazily: unknown properties are ignored on read, DataTable
 * gets its own serializer and deserializer, ISerializerTypeRegister plugins may add more to the
 * same module, and mix-ins write Row's fields under "data" and hide back-references.
 */
package com.galnovex.iuap.iweb.data.jackson;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.galnovex.iuap.iweb.data.jackson.plugin.ISerializerTypeRegister;
import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.entity.Field;
import com.galnovex.iuap.iweb.entity.Row;
import com.galnovex.iuap.iweb.plugin.PluginFacade;

import java.util.Map;

/**
 * The mapper of the page's data: DataTable through DataTableJsonSerializer and
 * DataTableJsonDeserializer, plus what the ISerializerTypeRegister extensions add. A row is
 * written as it is read, {id, status, data: {field: {value, meta, ...}}}, with its change log.
 */
public class UFTypeMapper {

	/**
	 * volatile so a thread that sees it non-null also sees the fully configured mapper under
	 * double-checked locking.
	 */
	private static volatile ObjectMapper mapper;

	public static ObjectMapper get() {
		if (mapper == null) {
			synchronized (UFTypeMapper.class) {
				if (mapper == null) {
					// Configured in a local and published only at the end, so no thread ever gets
					// a half-built mapper.
					ObjectMapper m = new ObjectMapper();
					m.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					SimpleModule module = new SimpleModule("iweb");
					module.addSerializer(DataTable.class, new DataTableJsonSerializer());
					module.addDeserializer(DataTable.class, new DataTableJsonDeserializer());
					// Plugins add to the module before it is registered, because Jackson reads a
					// module's serializers when registerModule runs.
					PluginFacade.get(ISerializerTypeRegister.class).addSerializer(module);
					m.registerModule(module);
					m.addMixIn(Row.class, RowMixIn.class);
					m.addMixIn(Field.class, FieldMixIn.class);
					mapper = m;
				}
			}
		}
		return mapper;
	}

	abstract static class RowMixIn {
		@JsonProperty("data")
		abstract Map<String, Field> getFields();

		/**
		 * Changed fields, the owning table and the upstream flag are left out; the table holds the
		 * rows, so writing it from a row would recurse.
		 */
		@JsonIgnore
		abstract Map<String, Field> getChangedFields();

		@JsonIgnore
		abstract DataTable getEntity();

		@JsonIgnore
		abstract boolean isUpstream();
	}

	abstract static class FieldMixIn {
		/**
		 * A field's row holds the field again, so writing it would loop.
		 */
		@JsonIgnore
		abstract Row getRow();
	}
}
