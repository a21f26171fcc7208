/*
 * Reads and rewrites the dynamic data-source XML document. A datasource element maps an id to a
 * bean name, and a config element keyed by a bean id holds connection settings as child elements.
 * getInitConfig builds a starting document, and the add and delete methods each parse the current
 * XML string and return new text. findNeedRefreshDsConfig compares a document with the caller's
 * loaded maps. Every parse goes through parseXml.
 */
package com.galnovex.iuap.dynamicds.parser;

import com.galnovex.iuap.dynamicds.exception.DynamicDsException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.tomcat.jdbc.pool.PoolProperties;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class DynamicDsConfigParser {
	
	
	/**
	 * existMap is the loaded relation map (id to bean name) and existDsMap the loaded data sources
	 * by bean name. The result holds four sets: relations found only in the document, configs
	 * whose bean is not loaded, relation ids no longer present, and loaded beans that no relation
	 * value or config id names.
	 */
	public static ParseResult findNeedRefreshDsConfig(String conf,Map<String,String> existMap,Map<String,javax.sql.DataSource> existDsMap) throws DocumentException{
		
		ParseResult result=new ParseResult();
		HashMap<String, String>addedDsMap=new HashMap<String, String>();
		List<BeanConfigEntity>addedDs=new ArrayList<BeanConfigEntity>();
		List<String>deleteDsNameKeys=new ArrayList<String>();
		List<String>deleteDsKeys=new ArrayList<String>();
		//parse the configuration
		Document doc = parseXml(conf);
		HashMap<String, String> allMap=getDsNamesMap(doc);
		//fill add list
		Iterator<Map.Entry<String, String>> addIt = allMap.entrySet().iterator();
		// Only the key is compared, so a relation whose id is already loaded is not re-added even
		// when its bean name changed in the document.
		while (addIt.hasNext()) {
			Map.Entry<String, String> entry = addIt.next();
			boolean isToAdd = !existMap.containsKey(entry.getKey());
			if (isToAdd) {
				addedDsMap.put(entry.getKey(), entry.getValue());
			}

		}

		//fill dataSource add
		List<BeanConfigEntity> allList=getDsConfigs(doc);
		for(int i=0;i<allList.size();i++){
			BeanConfigEntity entity=allList.get(i);
			// Example: existDsMap holds ds1 and the document has configs ds1 and ds2, so only ds2
			// is added.
			boolean isToAddDs=!existDsMap.containsKey(entity.getBeanName());
			if(isToAddDs){
				addedDs.add(entity);
			}
		}
		//fill dataSource name delete
		Iterator<Map.Entry<String, String>> deleteIt = existMap.entrySet().iterator();
		while (deleteIt.hasNext()) {
			Map.Entry<String, String> entry = deleteIt.next();
			// A loaded relation id missing from the document's datasource elements is listed for
			// removal.
			boolean isToDelete = !allMap.keySet().contains(entry.getKey());
			if (isToDelete) {
				deleteDsNameKeys.add(entry.getKey());
			}

		}

		//fill dataSource delete
		Iterator<Map.Entry<String, DataSource>> deleteDsIt = existDsMap.entrySet().iterator();
		while (deleteDsIt.hasNext()) {
			Map.Entry<String, DataSource> entry = deleteDsIt.next();
			// Existing data sources are matched by bean name against config ids; one that a
			// relation still names (as those written by getInitConfig) stays.
			boolean shoudDelete=!allMap.containsValue(entry.getKey());
			// A config with the same id also keeps the data source, so one that is defined but
			// referenced by no relation survives.
			for(int i=0;i<allList.size();i++ ){
				BeanConfigEntity entity=allList.get(i);
				if(entity.getBeanName().equals(entry.getKey())){
					shoudDelete=false;
					break;
				}
			}
			
			if (shoudDelete) {
				deleteDsKeys.add(entry.getKey());
			}

		}
		//to caller
		result.setAddedDsMap(addedDsMap);
		result.setAddList(addedDs);
		result.setDeleteDsNames(deleteDsNameKeys);
		result.setDeleteDses(deleteDsKeys);
		
		return result;
		
		
	}
	
	/**
	 * 解析xml字符串，禁止DOCTYPE声明以防止外部实体注入
	 * 
	 * @param text
	 * @return
	 * @throws DocumentException
	 */
	static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			// A parser lacking the feature aborts with a DocumentException instead of reading the
			// text with DOCTYPE allowed.
			throw new DocumentException(e);
		}
		return reader.read(new StringReader(text));
	}
	
	/**
	 * 找到所有的dsName
	 * 
	 * @param doc
	 * @return
	 */
	private static HashMap<String, String> getDsNamesMap(Document doc) {
		HashMap<String, String> dsNameMap = new HashMap<String, String>();
		Element root = doc.getRootElement();
		// The "//" path matches datasource elements at any depth, not only under datasources.
		List dsnodes = root.selectNodes("//" + DsConfigConstants.DOC_DSELE);
		Iterator it = dsnodes.iterator();
		while (it.hasNext()) {
			Element elm = (Element) it.next();
			String key = elm.attributeValue(DsConfigConstants.NODE_ATTR_ID);
			String dsBeanName = elm.attributeValue(DsConfigConstants.NODE_ATTR_NAME);
			// When ids repeat, the last element's bean name wins, and an element without an id is
			// stored under a null key.
			dsNameMap.put(key, dsBeanName);
		}
		return dsNameMap;

	}
	
	/**
	 * 找到所有的dsName
	 * 
	 * @param docStr
	 * @return
	 */
	public static HashMap<String, String> getDsNamesMap(String docStr) throws DocumentException {
		// Parses the text first, then applies the same lookup as the Document overload.
		Document doc = parseXml(docStr);
		return getDsNamesMap(doc);
		

	}
	/**
	 * 找到所有的configs
	 * 
	 * @param doc
	 * @return
	 */
	private static List<BeanConfigEntity> getDsConfigs(Document doc) {
		List<HashMap<String, PoolProperties>> configList = new ArrayList<HashMap<String, PoolProperties>>();
		Element root = doc.getRootElement();
		return getConfigList(root);
	}
	
	/**
	 * 找到所有的config
	 * 
	 * @param root
	 * @return
	 */
	private static List<BeanConfigEntity> getConfigList(Element root) {
		List<BeanConfigEntity> configList = new ArrayList<BeanConfigEntity>();

		// Matches config elements at any depth. Each child element's name and text become one
		// property, so <url>x</url> gives url=x, and a repeated child name keeps the last text.
		List dsnodes = root.selectNodes("//" + DsConfigConstants.DOC_CFGELE);
		Iterator it = dsnodes.iterator();
		while (it.hasNext()) {
			Element elm = (Element) it.next();
			String beanId = elm.attributeValue(DsConfigConstants.NODE_ATTR_ID);
			String dbType = elm.attributeValue(DsConfigConstants.NODE_ATTR_TYPE);
			Properties dbProps = new Properties();
			List<Element> dbEles = elm.elements();
			for (Element dbEle : dbEles) {
				dbProps.setProperty(dbEle.getName(), dbEle.getText());
			}
			// The entity constructor decodes a url that lacks "://", so each config needs a url
			// child.
			BeanConfigEntity entity = new BeanConfigEntity(beanId, dbProps, EnumDataSourceType.getEnum(dbType));
			configList.add(entity);
		}
		return configList;
	}
	
	/**
	 * Builds the full entity list from root and compares ids in order, stopping at the first
	 * match.
	 */
	private static boolean isExistConfigEle(String beanName,Element root){
		boolean result=false;
		List<BeanConfigEntity> configList=getConfigList(root);
		for(int i=0;i<configList.size();i++){
			
			if(beanName.equals(configList.get(i).getBeanName()) ){
				result=true;
				break;
			}
			
		}
		return result;
	}
	
	private PoolProperties getConfigMapByDsBeanName(String beanName,
			List<HashMap<String, PoolProperties>> list) {

		for (HashMap<String, PoolProperties> hashMap : list) {

			if (hashMap.get(beanName) != null) {

				return hashMap.get(beanName);

			}

		}

		return null;
	}
	
	/**
	 * 获取初始化时候的配置文件
	 * @param dsNameMap
	 * @return
	 */
	public static String getInitConfig(Map<String, String> dsNameMap){
		// Writes each map entry as a datasource with dynamic="false". For example, {t1=ds1} gives
		// one datasource with id "t1" and name "ds1".
		Document doc = DocumentHelper.createDocument();
		Element root = DocumentHelper.createElement(DsConfigConstants.DOC_ROOTELE);
		Element datasourcesEle = root.addElement(DsConfigConstants.DOC_DATASOURCES);
		Iterator<Map.Entry<String, String>> idIt = dsNameMap.entrySet().iterator();
		while (idIt.hasNext()) {
			Map.Entry<String, String> entry = idIt.next();
			Element dsEle = datasourcesEle.addElement(DsConfigConstants.DOC_DSELE)
					.addAttribute(DsConfigConstants.NODE_ATTR_ID,entry.getKey())
					.addAttribute(DsConfigConstants.NODE_ATTR_NAME, entry.getValue())
					.addAttribute(DsConfigConstants.NODE_ATTR_DYNAMIC, "false");

		}
		// An empty configs element is added because addDsRelationEle looks it up when it appends a
		// new config.
		root.addElement(DsConfigConstants.DOC_CFGSELE);
		doc.add(root);
		return doc.asXML();
	}
	

	/**
	 * 向现有的配置文件中添加一个dsRelation元素，必要时添加对应的config元素
	 * @param key
	 * @param value
	 * @param dsConfig
	 * @param confStr
	 * @return
	 * @throws DocumentException 
	 */
	public static String addDsRelationEle(String key,String value,
			Map<String, String> dsConfig,String confStr) throws DocumentException{
		Document doc = parseXml(confStr);
		// A relation id already present throws DynamicDsException before the document is touched.
		// Ids must be unique, but several ids may name the same bean.
		HashMap<String, String> map = getDsNamesMap(confStr);
		// 防止重复添加
		if(map.containsKey(key)){
			throw new DynamicDsException("datasource relation is exist!");
		}
		//处理新元素
		Element root=doc.getRootElement();
		// This check runs before the new relation is added. When the bean already has a config,
		// dsConfig is not read, so its values are ignored.
		boolean isBeanExist=isExistConfigEle(value, root);

		// A datasources element must exist. The relation is marked dynamic="true", which
		// deleteDsRelationEle requires before it will remove it.
		Element dataSourcesEle = (Element)root.selectSingleNode("//"+DsConfigConstants.DOC_DATASOURCES);
		dataSourcesEle.addElement(DsConfigConstants.DOC_DSELE)
				.addAttribute(DsConfigConstants.NODE_ATTR_ID,key)
				.addAttribute(DsConfigConstants.NODE_ATTR_NAME, value)
				.addAttribute(DsConfigConstants.NODE_ATTR_DYNAMIC, "true");
		//若存在，直接跳过，否则添加
		if(!isBeanExist){
			// Absent keys become empty strings, so the blank check treats missing and empty values
			// alike.
			String driverClassName = dsConfig.get("driverClassName")==null?"":dsConfig.get("driverClassName");
			String url = dsConfig.get("url")==null?"":dsConfig.get("url");
			String password = dsConfig.get("password")==null?"":dsConfig.get("password");
			String username = dsConfig.get("username")==null?"":dsConfig.get("username");
			String defaultCatalog = dsConfig.get("defaultCatalog")==null?"":dsConfig.get("defaultCatalog");
			// Only driverClassName, url and password are required. An empty username or
			// defaultCatalog is still written, as an empty element.
			if(StringUtils.isBlank(driverClassName) || StringUtils.isBlank(url) || StringUtils.isBlank(password)
					 || StringUtils.isBlank(driverClassName)|| StringUtils.isBlank(url) ){
				throw new DynamicDsException("datasource config have bad params, please check them!");
			}
			Element configsEle= (Element)root.selectSingleNode("//"+DsConfigConstants.DOC_CFGSELE);
			// The config id is the bean name (value), which getConfigList reads back as the
			// entity's bean name and findNeedRefreshDsConfig matches against loaded data sources.
			Element cfgEle = configsEle.addElement(DsConfigConstants.DOC_CFGELE).addAttribute(DsConfigConstants.NODE_ATTR_ID, value);
			cfgEle.addElement("driverClassName").setText(driverClassName);
			// The url is stored as given. A Base64 form is decoded only when a BeanConfigEntity is
			// later built from it.
			cfgEle.addElement("url").setText(url);
			cfgEle.addElement("password").setText(password);
			cfgEle.addElement("username").setText(username);
			cfgEle.addElement("defaultCatalog").setText(defaultCatalog);
			// Optional pool settings get an element only when their value is non-blank, and other
			// keys in dsConfig are not written.
			processEleWithKey(cfgEle, dsConfig, "removeAbandoned");
			processEleWithKey(cfgEle, dsConfig, "removeAbandonedTimeout");
			processEleWithKey(cfgEle, dsConfig, "logAbandoned");
			processEleWithKey(cfgEle, dsConfig, "maxActive");
			processEleWithKey(cfgEle, dsConfig, "maxIdle");
			processEleWithKey(cfgEle, dsConfig, "minIdle");
			processEleWithKey(cfgEle, dsConfig, "maxWait");
			processEleWithKey(cfgEle, dsConfig, "defaultAutoCommit");
			processEleWithKey(cfgEle, dsConfig, "minEvictableIdleTimeMillis");
			
			
			
		}
		
		// Returns the whole edited document as one XML string. The input text is not changed.
		return doc.asXML();

	}
	
	/**
	 * 设置诸如removeAbandoned这样的参数
	 * @param cfgEle
	 * @param dsConfig
	 * @param key
	 */
	private static void processEleWithKey(Element cfgEle, Map<String, String> dsConfig,String key){
		String keyValue = dsConfig.get(key)==null?"":dsConfig.get(key);
		// For example, maxActive="200" adds <maxActive>200</maxActive>, while a missing or
		// whitespace-only value adds nothing.
		if(StringUtils.isNotBlank(keyValue))
			cfgEle.addElement(key).setText(keyValue);
		
	}
	
	
	
	/**
	 * 从现有的配置文件中删除一个dsRelation元素
	 * @param key
	 * @param value
	 * @param confStr
	 * @return
	 * @throws DocumentException 
	 */
	public static String deleteDsRelationEle(String key,String value,String confStr) throws DocumentException{
		Document doc =parseXml(confStr);
		Element root=doc.getRootElement();
		// Only datasource children directly under the datasources element are searched.
		Element datasourcesEle= root.element(DsConfigConstants.DOC_DATASOURCES);
		Node delNode=null;
		for(Object child : datasourcesEle.elements(DsConfigConstants.DOC_DSELE)){
			Element dsEle=(Element)child;
			// All three must match: id, name and dynamic="true". So relations from getInitConfig
			// are never removed, and no match returns the document with nothing removed.
			// String.valueOf turns a null argument into the text "null".
			if(String.valueOf(key).equals(dsEle.attributeValue(DsConfigConstants.NODE_ATTR_ID))
					&& String.valueOf(value).equals(dsEle.attributeValue(DsConfigConstants.NODE_ATTR_NAME))
					&& "true".equals(dsEle.attributeValue(DsConfigConstants.NODE_ATTR_DYNAMIC))){
				delNode=dsEle;
				break;
			}
		}
		if(delNode!=null){
			datasourcesEle.remove(delNode);
		}
		return doc.asXML();
		
		
	}
	
	
	/**
	 * 从现有的配置文件中删除一个config元素
	 * @param beanName
	 * @param confStr
	 * @return
	 * @throws DocumentException 
	 */
	public static String deleteDsConfigEle(String beanName,String confStr) throws DocumentException{
		Document doc =parseXml(confStr);
		// Only the first config whose id equals beanName is removed. Relations that name that bean
		// are left in place.
		Element configsEle= (Element)doc.selectSingleNode("//"+DsConfigConstants.DOC_CFGSELE);
		Node node=null;
		for(Object child : configsEle.elements(DsConfigConstants.DOC_CFGELE)){
			Element cfgEle=(Element)child;
			if(String.valueOf(beanName).equals(cfgEle.attributeValue(DsConfigConstants.NODE_ATTR_ID))){
				node=cfgEle;
				break;
			}
		}
		if(node!=null){
			Element ele=(Element)node;
			configsEle.remove(ele);
		}
		return doc.asXML();
		
	}
	
	/**
	 * Manual run: prints a URL-safe Base64 encoding of a JDBC url, then adds a relation with its
	 * config to an XML file read from disk. It prints the result once raw and once re-indented
	 * with four spaces.
	 */
	public static void main(String[] args) throws IOException, DocumentException {
		String aaa="jdbc:mysql://172.20.6.48:3306/uapcloud?useUnicode=true&characterEncoding=utf-8";
	 	String encodeStr=Base64.encodeBase64URLSafeString(aaa.getBytes("utf-8")); 
	 	
		System.out.println(encodeStr);
		
		String str = FileUtils.readFileToString(new File("G:\\dynamicdsconfigs.xml"));
		Map<String, String> dsConfig = new HashMap<String,String>();
		dsConfig.put("driverClassName", "com.mysql.jdbc.Driver");
		dsConfig.put("url", "amRiYzpteXNxbDovLzE3Mi4yMC42LjQ4OjMzMDYvZWM_dXNlVW5pY29kZT10cnVlJmNoYXJhY3RlckVuY29kaW5nPXV0Zi04");
		dsConfig.put("username", "root");
		dsConfig.put("password", "root");
		dsConfig.put("defaultCatalog", "ec");
		dsConfig.put("maxActive", "200");
		dsConfig.put("maxIdle", "100");
		
		// The id must not already be a relation in the file, or DynamicDsException is thrown.
		String targetStr = addDsRelationEle("tenant11_hr", "datasource11", dsConfig, str);
		System.out.println(targetStr);
		Document doc = DocumentHelper.parseText(targetStr);
		StringWriter stringWriter = new StringWriter();  // 字符串输出
		OutputFormat xmlFormat = new OutputFormat(); 
		xmlFormat.setEncoding("UTF-8");
		xmlFormat.setNewlines(true);
		xmlFormat.setIndent(true);
		xmlFormat.setIndent("    "); 
		XMLWriter xmlWriter = new XMLWriter(stringWriter, xmlFormat);
		xmlWriter.write(doc);
		
		xmlWriter.close();
		System.out.println(stringWriter.toString());

	}
	
	



}
