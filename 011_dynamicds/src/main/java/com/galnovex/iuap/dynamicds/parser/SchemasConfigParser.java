/*
 * Builds SchemaNode objects from every schema element, at any depth, of a configuration XML
 * string. Parsing goes through DynamicDsConfigParser.parseXml, so a DOCTYPE is refused. Each node
 * takes the id, showname, tenant, app and business attributes, and the map is keyed by id.
 */
package com.galnovex.iuap.dynamicds.parser;

import com.galnovex.iuap.dynamicds.schemas.SchemaNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class SchemasConfigParser {
	
	
	public static  HashMap<String,SchemaNode> getRefreshSchemaNodes(String conf) throws DocumentException{
		
		HashMap<String,SchemaNode>result=new HashMap<String,SchemaNode>();
		Document doc = DynamicDsConfigParser.parseXml(conf);
		Element root = doc.getRootElement();
		List schemasNodes = root.selectNodes("//"+DsConfigConstants.DOC_SCHEMAELE);
		
		Iterator it = schemasNodes.iterator();
		while (it.hasNext()) {
			Element elm = (Element) it.next();
			String key = elm.attributeValue(DsConfigConstants.NODE_ATTR_ID);
			String showname = elm.attributeValue(DsConfigConstants.NODE_ATTR_SHOWNAME);
			String tenant = elm.attributeValue(DsConfigConstants.NODE_ATTR_TENANT);
			String app = elm.attributeValue(DsConfigConstants.NODE_ATTR_APP);
			String business = elm.attributeValue(DsConfigConstants.NODE_ATTR_BUSINESS);
			String dft = elm.attributeValue(DsConfigConstants.NODE_ATTR_DFT);
			SchemaNode node=new SchemaNode();
			node.setId(key);
			node.setShowname(showname);
			node.setTenant(tenant);
			node.setApp(app);
			node.setBusiness(business);
			// Only the exact text "true" marks the default, so a missing dft attribute or "TRUE"
			// gives false.
			boolean isDefault="true".equals(dft);
			node.setDft(isDefault);
			// A repeated id keeps the last schema element, and a schema without an id is stored
			// under a null key.
			result.put(key, node);
		}
		
		return result;
	
		

		

	}
	


}
