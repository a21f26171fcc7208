/*
 * Loads UserCustomFunction definitions from XML files found on the context class loader, using an
 * XStream instance that maps the formula element to UserCustomFunction and permits that type.
 * loadCustomFunctions reads the common directory first and then, when a module id is given, the
 * module's own subdirectory, appending both into one list without merging duplicates. Each
 * directory is located through its default.xml: inside a bundle only that file is read, while on
 * the file system every .xml file beside it is read. Files that fail to read or deserialize are
 * logged and skipped, so a partial list can be returned.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;
import com.galnovex.iuap.formula.formulaset.util.FormulaParseLogger;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import nc.vo.jcom.lang.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 批量导入自定义函数，从配置文件中获取
 */
public class CustomFunctionLoader {
	private static Logger logger = LoggerFactory
			.getLogger(CustomFunctionLoader.class);

	public static String USERCUSTFUNCPATH = "/formulaconfig/custfunction/";

	private XStream stream = null;
	
	private static CustomFunctionLoader instance = null;
	/**
	 * Lazily created singleton; the method is synchronized so concurrent first calls share one
	 * instance.
	 */
	public static synchronized CustomFunctionLoader getInstance(){
		if(instance == null){
			instance = new CustomFunctionLoader();
		}
		return instance;
	}

	/**
	 * 返回对象序列化工具
	 * 
	 * @return
	 */
	public XStream getXStream() {
		// Built once per loader on first use and reused for every file it reads.
		if (stream == null) {
			stream = new XStream(new StaxDriver());
			stream.alias("formula", UserCustomFunction.class);
			stream.allowTypes(new Class[] { UserCustomFunction.class });
		}
		return stream;
	}

	/**
	 * 加载自定义函数集
	 * 
	 * @param ownModuleID
	 *            java.lang.String
	 * @return List
	 */
	public List<UserCustomFunction> loadCustomFunctions(String ownModuleID) {

		if (FormulaParseLogger.isLogOn()) {
			logger.error(NCLangRes4VoTransl.getNCLangRes().getStrByID(
					"formulabase", "CustomFunctionLoader-0000")/*
																 * @res
																 * "【提示】"
																 */);
			FormulaParseLogger.debug(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("formulabase", "CustomFunctionLoader-0001")/*
																				 * @res
																				 * "开始加载自定义函数配置"
																				 */);
		}
		List<UserCustomFunction> customFunctions = new ArrayList<UserCustomFunction>();

		// Common functions are added before module ones, so callers see them first in the list;
		// for module id "abc" the second lookup uses /formulaconfig/custfunction/abc/default.xml.
		loadConfigFunctions(customFunctions, USERCUSTFUNCPATH);
		if (!StringUtil.isEmpty(ownModuleID)) {
			loadConfigFunctions(customFunctions, USERCUSTFUNCPATH + ownModuleID
					+ "/");
		}

		return customFunctions;
	}

	/**
	 * 加载指定路径xml文件的自定义函数信息。如果有子目录，不递归
	 * 
	 * @param customFunctions
	 * @param path
	 *            参数路径为目录
	 */
	private void loadConfigFunctions(List<UserCustomFunction> customFunctions,
			String path) {
		// The directory is found through its default.xml; without that file nothing in the
		// directory is loaded, even other .xml files.
		path = path + "default.xml";
		// ClassLoader resource names have no leading slash
		URL configPath = Thread.currentThread().getContextClassLoader()
				.getResource(path.substring(1));

		if (FormulaParseLogger.isLogOn()) {
			FormulaParseLogger.debug(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("formulabase",
							"CustomFunctionLoader-0002", null, new String[] {path})/*
																		 * @res
																		 * "用户自定义函数路径为:"
																		 */);
		}

		if (null == configPath) {
			if (FormulaParseLogger.isLogOn()) {
				FormulaParseLogger.debug(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulabase", "CustomFunctionLoader-0003", null, new String[] {path})/*@res "用户自定义函数路径为空:" */);
			}
			return;
		} else if ("bundleresource".equalsIgnoreCase(configPath.getProtocol())) {
			if (FormulaParseLogger.isLogOn()) {
				FormulaParseLogger.debug(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulabase", "CustomFunctionLoader-0004")/* @res "加载jar包中用户自定义函数的配置文件" */);
			}
			InputStream openStream = null;
			try {
				openStream = configPath.openStream();
				// The XML root must deserialize to a UserCustomFunction array; any other result
				// fails the cast and is logged like a read error.
				UserCustomFunction[] ucfAry = (UserCustomFunction[]) getXStream()
						.fromXML(openStream);
				customFunctions.addAll(Arrays.asList(ucfAry));
			} catch (Exception e) {

				FormulaParseLogger.error(e.getMessage() + configPath.getPath(),
						e);
			} finally {
				if (openStream != null) {
					try {
						openStream.close();
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
				}
			}
		} else {

			File defaultFile = null;
			try {
				defaultFile = new File(configPath.toURI());
				File parentFile = defaultFile.getParentFile();
				if (parentFile == null || !parentFile.isDirectory()) {
					return;
				}
				// Lists direct children only, matching the .xml suffix case-insensitively, so
				// default.xml itself is among the files read here, along with a name such as
				// FUNCS.XML; subdirectories are not searched.
				File[] childFiles = parentFile.listFiles(suffixFileFilter(
						".xml", false));
				if (childFiles != null) {// 没文件有可能返回这个
					if (FormulaParseLogger.isLogOn()) {
						FormulaParseLogger.debug(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "CustomFunctionLoader-0005")
								+ childFiles.length/*
													 * @res
													 * "共用户自定义函数有个"
													 */);
					}
					for (int i = 0; i < childFiles.length; i++) {
						Reader fileReader = null;
						try {
							fileReader = new FileReader(childFiles[i]);
							UserCustomFunction[] ucfAry = (UserCustomFunction[]) getXStream()
									.fromXML(fileReader);
							customFunctions.addAll(Arrays.asList(ucfAry));
						} catch (Exception e) {
							FormulaParseLogger.error(e.getMessage()
									+ childFiles[i].getPath(), e);
						} finally {
							if (fileReader != null) {
								try {
									fileReader.close();
								} catch (IOException e) {
									logger.error(e.getMessage(), e);
								}
							}
						}
					}
				} else {
					if (FormulaParseLogger.isLogOn()) {
						FormulaParseLogger.debug(NCLangRes4VoTransl
								.getNCLangRes().getStrByID("formulabase",
										"CustomFunctionLoader-0006")/*@res "无用户自定义函数"*/);
					}
				}

			} catch (URISyntaxException e) {
				FormulaParseLogger.error(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulabase", "CustomFunctionLoader-0006")/*
																		 * @res
																		 * "无用户自定义函数"
																		 */, e);
				return;
			}

		}
	}

	/**
	 * 测试用户自定义函数加载
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		// Uses a new loader rather than the singleton and passes null, so only the common
		// directory is read.
		List<UserCustomFunction> list = new CustomFunctionLoader()
				.loadCustomFunctions(null);
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			UserCustomFunction element = (UserCustomFunction) iter.next();
			logger.debug(element.getFunctionName());
			logger.debug(element.getFunctionClass());
		}
	}
	
	private FileFilter suffixFileFilter(String suffix, final boolean caseSensitive) {
		// A null suffix is treated as empty; when not case sensitive, both the file name and the
		// suffix are lowercased before comparing.
		final String _suffix = (suffix == null ? "" : suffix);

		return new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (caseSensitive) {
					return pathname.getName().endsWith(_suffix);
				} else {
					return pathname.getName().toLowerCase().endsWith(_suffix.toLowerCase());
				}
			}
		};
	}

}
