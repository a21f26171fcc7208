/*
 * Turns DataTable JSON into a DataTable with Jackson, building the rows by hand. deserialize reads
 * the whole request into a tree and builds a FieldDesc for each "meta" entry. It binds the tree to
 * DataTable, typed by params.cls when that is given, then builds pages from "pages" or from the
 * top-level rows. parseRows makes a Row and Fields for each JSON row. It converts each value using
 * the entity's property type or the meta "type" (mapped by getItemClass). The IRowSerializer
 * plugin may then replace the value. The meta must be set on the table before parseRows runs,
 * because the untyped path reads it back.
 */
package com.galnovex.iuap.iweb.data.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.galnovex.iuap.iweb.data.jackson.plugin.IRowSerializer;
import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.entity.Field;
import com.galnovex.iuap.iweb.entity.FieldDesc;
import com.galnovex.iuap.iweb.entity.IPage;
import com.galnovex.iuap.iweb.entity.Page;
import com.galnovex.iuap.iweb.entity.Row;
import com.galnovex.iuap.iweb.event.tookit.EventBeanUtil;
import com.galnovex.iuap.iweb.event.tookit.JsonMapper;
import com.galnovex.iuap.iweb.exception.WebRuntimeException;
import com.galnovex.iuap.iweb.plugin.PluginFacade;
import com.galnovex.iuap.iweb.util.ClassUtil;
import com.galnovex.iuap.iweb.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：DataTable 结构反序列化json
 * 
 *
 */
public class DataTableJsonDeserializer extends JsonDeserializer<DataTable> {
	private static Logger logger = LoggerFactory.getLogger(DataTableJsonDeserializer.class);
	/**
	 * params.cls comes from the request, so only the program's own classes are loaded and created.
	 */
	private static final String ENTITY_PACKAGE = "com.galnovex.";

	@Override
	public DataTable deserialize(JsonParser parser, DeserializationContext ctx) throws IOException, JsonProcessingException {
		// The whole tree is read once so it can be walked again for the meta, the binding, the
		// pages, the rows and the params.
		JsonNode node = parser.getCodec().readTree(parser);
		JsonNode metaNode = node.get("meta");
		// An empty cls sends the table down the untyped binding and the meta-typed value
		// conversion.
		String cls = "";
		JsonNode paramsNode = node.get("params");
		if(paramsNode!=null && paramsNode.has("cls")){
			cls = paramsNode.get("cls").asText();
		}
		Map<String,FieldDesc> meta = new HashMap<String,FieldDesc>();
		// A missing or empty "meta" leaves the map empty, so the untyped path finds no FieldDesc
		// and gets a null item class.
		if(metaNode != null && metaNode.size()>0){
			Iterator<Map.Entry<String, JsonNode>> deles = metaNode.fields();
			while(deles.hasNext()){
				Map.Entry<String,JsonNode> metaEle = deles.next();
				String key = metaEle.getKey();
				JsonNode mele = metaEle.getValue();
				FieldDesc desc = new FieldDesc();
				meta.put(key, desc);
				Iterator<Map.Entry<String, JsonNode>> mdeles = mele.fields();
				while(mdeles.hasNext()){
					Map.Entry<String,JsonNode> mdele = mdeles.next();
					String mkey = mdele.getKey();
					JsonNode mel = mdele.getValue();
					// associations is parsed into a LinkedHashMap<String,String>, which keeps the
					// JSON key order.
					if("associationMeta".equals(mkey)){
						desc.setAssociationMeta(mel.asText());
					}else if("associations".equals(mkey)){
						JavaType valueType = JsonMapper.buildNonDefaultMapper().constructParametricType(LinkedHashMap.class, String.class, String.class);
						Map<String,String> associations = (Map)JsonMapper.buildNonDefaultMapper().getMapper().readValue(mel.traverse(), valueType);
						desc.setAssociations(associations);
					}else{
						// Scalars are stored as text. For example,
						// {"type":"integer","maxLength":10} gives descs type→"integer" and
						// maxLength→"10".
						if(mel.isValueNode()){
							String textVal = mel.asText();
							desc.getDescs().put(mkey, textVal);
						}else if(mel.isArray()){
							JavaType valueType = JsonMapper.buildNonDefaultMapper().constructParametricType(List.class, Object.class);
							List<Object> array = (List<Object>)JsonMapper.buildNonDefaultMapper().getMapper().readValue(mel.traverse(), valueType);
							desc.getDescs().put(mkey, array);
						}else{
							JavaType valueType = JsonMapper.buildNonDefaultMapper().constructParametricType(HashMap.class, String.class, Object.class);
							Map<String,Object> map = (Map<String,Object>)JsonMapper.buildNonDefaultMapper().getMapper().readValue(mel.traverse(), valueType);
							desc.getDescs().put(mkey, map);
						}
					}
				}
			}
		}
		Object entityClassIns = null;
		DataTable e = null;
		// Three outcomes: an empty cls binds a plain DataTable, and a cls outside the prefix
		// throws before any class is loaded. Otherwise an instance is created. Its runtime class
		// types the binding, and parseRows later uses it for property type lookups.
		if(StringUtils.isEmpty(cls)){
			e = JsonMapper.buildNonDefaultMapper().getMapper().readValue(node.traverse(), DataTable.class);
		}else if(!cls.startsWith(ENTITY_PACKAGE)){
			throw new WebRuntimeException("entity class not allowed: " + cls);
		}else{
			entityClassIns = ClassUtil.newInstance(cls);
			JavaType entityType = JsonMapper.buildNonDefaultMapper().constructParametricType(DataTable.class, entityClassIns.getClass());
			e = JsonMapper.buildNonDefaultMapper().getMapper().readValue(node.traverse(), entityType);
		}
		// the rows' values are typed by the meta read above
		e.setMeta(meta);
		// In page-cache mode, each element of "pages" must carry focus, index, select and rows.
		if(e.isPageCache()){
			JsonNode pages = node.get("pages");
			int pageCount = pages.size();
			if(pageCount>0){
				for(int i=0;i<pageCount;i++){
					IPage page = new Page();
					JsonNode pageNode = pages.get(i);
					Integer focus = pageNode.get("focus").asInt();
					Integer index = pageNode.get("index").asInt();
					page.setFocus(focus);
					JsonNode select = pageNode.get("select");
					if(select.size()>0){
						for(int j=0;j<select.size();j++){
							page.addSelect(select.get(j).asInt());
						}
					}
					JsonNode datas = pageNode.get("rows");
					List<Row> rows = parseRows(datas,e,entityClassIns);
					page.setRows(rows);
					// The page is stored under its JSON "index", not under the loop counter i.
					e.addPage(index,page);
				}
			}
		}else{
			// Without the page cache, one page is built from the top-level rows, focus and select.
			// It is stored under the page index the table reports after binding.
			JsonNode datas = node.get("rows");
			List<Row> rows = parseRows(datas,e,entityClassIns);
			IPage page = new Page();
			Integer focus = node.get("focus").asInt();
			page.setFocus(focus);
			JsonNode select = node.get("select");
			if(select.size()>0){
				for(int j=0;j<select.size();j++){
					page.addSelect(select.get(j).asInt());
				}
			}
			page.setRows(rows);
			e.addPage(e.getPageIndex() ,page);
		}
		
		// cls is recorded even when empty, so the table always reflects which branch was taken.
		e.setCls(cls);
		if(paramsNode!=null){
			// The params are kept as a plain map, so "cls" is also present in it.
			e.setParams(JsonUtil.fromJson(paramsNode.toString(),Map.class));
		}
		return e;
	}

	/**
	 * Each JSON row becomes a Row marked upstream, with an optional id and status. Each "data"
	 * entry becomes a Field bound by Jackson, keyed by the entry name, linked back to its Row, and
	 * the Row is linked to the table.
	 */
	private List<Row> parseRows(JsonNode datas,DataTable e,Object entityClassIns) throws IOException, JsonProcessingException {
		// An empty "rows" array gives an empty list.
		int rowSize = datas.size();
		List<Row> rows = new ArrayList<Row>(rowSize);
		if(rowSize > 0){
			for(int i=0;i<rowSize;i++){
				JsonNode rn = datas.get(i);
				Row r = new Row();
				r.setUpstream(true);
				if(rn.has("id")){
					r.setId(rn.get("id").asText());
				}
				
				if(rn.has("status")){
					r.setStatus(rn.get("status").asText());
				}
				
				if(rn.has("data")){
					JsonNode dataNode = rn.get("data");
					Iterator<Map.Entry<String, JsonNode>> deles = dataNode.fields();
					while(deles.hasNext()){
						Map.Entry<String,JsonNode> edele = deles.next();
						String key = edele.getKey();
						JsonNode dele = edele.getValue();
						Field field = JsonMapper.buildNonDefaultMapper().getMapper().readValue(dele.traverse(), Field.class);
						field.setFid(key);
						// Without a "value" key, the field keeps what Jackson bound. With a null
						// value, rsl stays null, the plugin is skipped and the value is set to
						// null.
						if(dele.has("value")){
							Object rsl = null;
							if(!dele.get("value").isNull()){
								String plaintValue = dele.get("value").asText();
								// Typed path: the target type is the bean property type. Any
								// lookup or conversion error is logged, and rsl stays null.
								if(entityClassIns!=null){
									try{
										Class itemType = PropertyUtils.getPropertyType(entityClassIns, key);
										rsl =EventBeanUtil.getTargetVal(plaintValue, itemType);
									}catch(Exception e1){
										logger.error("translate field error:"+key, e1);
									}
									
								}else{
									// Untyped path: the meta "type" picks the class. A key with no
									// FieldDesc gives a null type and therefore a null class.
									FieldDesc fdesc = (FieldDesc) e.getMeta().get(key);
									String itemType = fdesc == null ? null : fdesc.getDesc("type");
									Class itemClass = getItemClass(itemType);
									//序列化 value值 
									rsl =EventBeanUtil.getTargetVal(plaintValue, itemClass);
								}
								
								
								// The value is cleared first so that a non-null value after the
								// plugin call can only have come from the plugin, not from the
								// earlier Jackson binding.
								field.setValue(null);
								
								PluginFacade.get(IRowSerializer.class).beforeRowFieldDeSerializer(field, plaintValue, rsl, e);
								// 解析 valve 如果被覆盖，以覆盖后的值为准 ,因为plain 已经保存了实际JSON值
								if(field.getValue()!=null){
									rsl = field.getValue();
								}
							}
							field.setValue(rsl);
						}
						field.setRow(r);
						r.addField(field);
					}
				}
				r.setEntity(e);
				rows.add(r);
			}
		}
		return rows;
	}

	/**
	 * Maps a meta type name to a Java class. For example, "float" gives Double and "datetime"
	 * gives Date, while any other name, or null, gives null.
	 */
	private Class getItemClass(String itemType) {
		if("string".equals(itemType)){
			return String.class;
		}else if("float".equals(itemType)){
			return Double.class;
		}else if("date".equals(itemType) || "datetime".equals(itemType)){
			return Date.class;
		}else if("integer".equals(itemType)){
			return Integer.class;
		}
		return null;
	}

}
