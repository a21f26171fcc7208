/*
 * Writes a DataTable as one JSON object: the paging totals, then either a "pages" array
 * (page-cache mode) or a single select/current/rows set, then "meta". Every value is written
 * through the mapper from UFTypeMapper.get() rather than the SerializerProvider. Just before each
 * row array, the IRowSerializer plugin is called with the table and the generator. In page-cache
 * mode the page index is passed as well.
 */
package com.galnovex.iuap.iweb.data.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.galnovex.iuap.iweb.data.jackson.plugin.IRowSerializer;
import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.entity.IPage;
import com.galnovex.iuap.iweb.plugin.PluginFacade;

import java.io.IOException;

/**
 * 功能描述：DataTable 结构序列化json
 * 
 *
 */
public class DataTableJsonSerializer  extends JsonSerializer<DataTable>{
	
	@Override
	public void serialize(DataTable entity, JsonGenerator jgen, SerializerProvider provider)
			throws IOException, JsonProcessingException {
		// All values are written through this mapper, so its settings decide how the rows and
		// their field values are rendered.
		ObjectMapper objectMapper = UFTypeMapper.get();
		
		jgen.writeStartObject();
		jgen.writeFieldName("pageSize");
		objectMapper.writeValue(jgen, entity.getPageSize());
		
		jgen.writeFieldName("pageIndex");
		objectMapper.writeValue(jgen, entity.getPageIndex());
		
		jgen.writeFieldName("totalPages");
		objectMapper.writeValue(jgen, entity.getTotalPages());
		
		jgen.writeFieldName("totalRow");
		objectMapper.writeValue(jgen, entity.getTotalRow());
		
		if(entity.isPageCache()){
			jgen.writeFieldName("pages");
			jgen.writeStartArray();
			// Pages are written in the order that getPageIndices returns. Each one carries its own
			// "index" so a reader can key pages by it rather than by position.
			Integer[] pageIndices = entity.getPageIndices();
			for (int i = 0; i < pageIndices.length; i++) {
				 Integer index = pageIndices[i];
				 IPage page = entity.getPage(index);
				 
				 jgen.writeStartObject();
				 
				 jgen.writeFieldName("index");
				 objectMapper.writeValue(jgen, index);
				 
				 jgen.writeFieldName("select");
				 objectMapper.writeValue(jgen, page.getSelect());
				 
				 jgen.writeFieldName("current");
				 objectMapper.writeValue(jgen, page.getFocus());
				 
				 jgen.writeFieldName("rows");
				 // The hook runs after the "rows" name and before the row array, and it is given
				 // the page index, so it can act on each page.
				 PluginFacade.get(IRowSerializer.class).beforeSerializer(entity, index, jgen, provider);
				 objectMapper.writeValue(jgen, page.getAllRow());
				
				 jgen.writeEndObject();
			}
			
			jgen.writeEndArray();
		}else{
			
			jgen.writeFieldName("select");
			objectMapper.writeValue(jgen, entity.getSelect());
			
			jgen.writeFieldName("current");
			objectMapper.writeValue(jgen, entity.getCurrent());
			
			jgen.writeFieldName("rows");
			PluginFacade.get(IRowSerializer.class).beforeSerializer(entity, jgen, provider);
			objectMapper.writeValue(jgen, entity.getAllRow());
		}
		
		jgen.writeFieldName("meta");
		// "meta" is filled from getChangedObj, not from getMeta.
		objectMapper.writeValue(jgen, entity.getChangedObj());
		
		jgen.writeEndObject();
	}

}
