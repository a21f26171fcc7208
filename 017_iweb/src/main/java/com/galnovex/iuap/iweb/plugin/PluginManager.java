/*
 * Builds one registry, shared across the JVM, of extension points and extensions read from XML
 * files. The files sit in each web app's WEB-INF/plugins subfolders under the platform home's
 * "hotwebs" directory. The singleton's constructor runs init. A first pass reads every point.xml
 * into pointMap, keyed by interface class name. A second pass reads the other XML files into
 * extensionMap, keyed by point id, merging entries that share an id. Lookups go from class name to
 * point, then to point id, then to the extension list. Both maps are static and handed out
 * directly.
 */
package com.galnovex.iuap.iweb.plugin;

import com.galnovex.iuap.iweb.platform.Platform;
import com.galnovex.iuap.iweb.plugin.model.SystemExtension;
import com.galnovex.iuap.iweb.plugin.model.SystemPoint;
import com.galnovex.iuap.iweb.xml.JaxbMarshalFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginManager {

	/** logger */
	private static Logger logger = LoggerFactory.getLogger(PluginManager.class);

	/** point <pointclass, SystemPoint>*/
	private static Map<String, SystemPoint> pointMap = new ConcurrentHashMap<String, SystemPoint>();

	/** extension <pointid, LinkedList<SystemExtension>> */
	private static Map<String, LinkedList<SystemExtension>> extensionMap = new ConcurrentHashMap<String, LinkedList<SystemExtension>>();

	private static volatile PluginManager instance = null;

	/**
	 * Double-checked locking on a volatile field, so the directory scan in init runs once even
	 * when first calls race.
	 */
	public static PluginManager getInstance() {
		if (instance == null) {
			synchronized (PluginManager.class) {
				if (instance == null) {
					instance = new PluginManager();
				}
			}
		}
		return instance;
	}

	private PluginManager() {

		init();
	}

	public Map<String, SystemPoint> getPointMap() {
		return pointMap;
	}

	public Map<String, LinkedList<SystemExtension>> getExtensionMap() {
		return extensionMap;
	}

	public LinkedList<SystemExtension> getExtensionsByPointClass(String pointClassName) {
		// isBlank is true for null, empty or whitespace-only names.
		if (StringUtils.isBlank(pointClassName)) {
			return null;
		}
		SystemPoint point = getPointMap().get(pointClassName);
		if (point != null) {
			String pointId = point.getPoint();
			LinkedList<SystemExtension> list = getExtensionMap().get(pointId);
			if (list == null) {
				return null;
			}

			// highest priority first
			Collections.sort(list, new Comparator<SystemExtension>() {
				public int compare(SystemExtension extension1, SystemExtension extension2) {
					// Descending order: for priorities 3 and 5 this gives 2, so the priority-3
					// entry goes after. The sort is stable, so equal priorities keep load order,
					// and it rearranges the shared list in place on every lookup.
					return extension2.getPriority() - extension1.getPriority();
				}
			});

			// The registry's own list is returned, so changes the caller makes reach extensionMap.
			return list;
		}
		return null;
	}

	public SystemPoint getSystemPointById(String pointId) {
		SystemPoint target = null;
		// Scans every point; if several share the id, the last one seen is returned. A null
		// pointId throws NullPointerException.
		Iterator<SystemPoint> iterator = getPointMap().values().iterator();
		while (iterator.hasNext()) {
			SystemPoint point = iterator.next();
			if(pointId.equals(point.getPoint()))
				target = point;
		}
		return target;
	}

	private void init() {
		String bathPath = Platform.getBaseHome() + File.separator + "hotwebs";
		File dir = new File(bathPath);
		if (dir.exists() && dir.isDirectory()) {
			File[] hotwebs = dir.listFiles();
			// Every entry under hotwebs is treated as an app folder. Plain files fail the
			// plugins-directory check and are skipped.
			for (File file : hotwebs) {
				logger.debug("scan system point of hotweb : " + file.getAbsolutePath() + "...");
				String[] pathArray = { file.getAbsolutePath(), "WEB-INF", "plugins" };
				String scanFilePath = StringUtils.join(pathArray, File.separator);
				File pluginDir = new File(scanFilePath);
				if (pluginDir.exists() && pluginDir.isDirectory() && pluginDir.listFiles().length > 0) {
					for (File businessDir : pluginDir.listFiles()) {
						// The app folder name is passed as ctx, which buildPoints does not use.
						this.buildPoints(file.getName(), businessDir);
					}
				}
			}
			for (File file : hotwebs) {
				logger.debug("scan system pluins of hotweb : " + file.getAbsolutePath() + "...");
				String[] pathArray = { file.getAbsolutePath(), "WEB-INF", "plugins" };
				String scanFilePath = StringUtils.join(pathArray, File.separator);
				File pluginDir = new File(scanFilePath);
				if (pluginDir.exists() && pluginDir.isDirectory() && pluginDir.listFiles().length > 0) {
					for (File businessDir : pluginDir.listFiles()) {
						// Here the app folder name becomes each extension's module, which the
						// merge rules in processSystemPlugins consult.
						this.buildPlugins(file.getName(), businessDir);
					}
				}
			}
		}
	}

	private void buildPoints(String ctx, File pluginDir) {
		String pointFilePath = pluginDir.getAbsolutePath() + File.separator + "point.xml";
		File pointFile = new File(pointFilePath);
		if (pointFile.exists()) {
			try {
				// A point with a null class name makes the map lookup throw, and the catch below
				// logs it.
				SystemPoint point = JaxbMarshalFactory.newIns().encodeXML(SystemPoint.class, pointFile);
				// The first point.xml loaded for a class name wins, and later ones are ignored.
				// Parse failures are logged at error level.
				if (getPointMap().get(point.getClassname()) == null) {
					getPointMap().put(point.getClassname(), point);
					logger.debug("point load : " + point.getClassname() + "...");
				}
			} catch (Exception e) {
				logger.error("JaxbMarshalFactory error : " + pointFilePath + "...", e);
			}
		}
	}

	private void buildPlugins(String ctx, File pluginDir) {
		File[] extentionsFils = pluginDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The match ignores case, so "Point.XML" is skipped as well.
				if (name.toLowerCase().endsWith(".xml") && !name.toLowerCase().equals("point.xml")) {
					return true;
				}
				return false;
			}
		});
		// not a directory
		if (extentionsFils == null) {
			return;
		}
		LinkedList<SystemExtension> list = new LinkedList<SystemExtension>();
		for (File file : extentionsFils) {
			// A null result is only logged. Any exception from encodeXML is not caught here and
			// would leave init and the constructor.
			SystemExtension extension = JaxbMarshalFactory.newIns().encodeXML(SystemExtension.class, file);
			if (extension != null) {
				extension.setModule(ctx);
				// Inactive extensions are dropped before the merge, so they never replace an entry
				// with the same id.
				if (extension.isIsactive()) {
					list.add(extension);
				}
			} else {
				logger.error(file.getAbsolutePath() + " is not a validate extension file.");
			}
		}
		// Merging runs once per plugin folder, so extensions from folders read earlier are already
		// in the map.
		this.processSystemPlugins(list);
	}

	private void processSystemPlugins(LinkedList<SystemExtension> list) {
		try {
			for (int i = 0; i < list.size(); i++) {
				SystemExtension ext = list.get(i);
				String pointId = ext.getPoint();
				// The point id is not checked against pointMap. Extensions of an unknown point are
				// stored but never reached by getExtensionsByPointClass. A null id throws, and the
				// catch below ends this folder's merge.
				LinkedList<SystemExtension> existList = getExtensionMap().get(pointId);
				if (existList == null) {
					existList = new LinkedList<SystemExtension>();
					getExtensionMap().put(pointId, existList);
				}

				SystemExtension existExt = null;
				int existIndex = -1;
				for (int j = 0; j < existList.size(); j++) {
					SystemExtension pExt = existList.get(j);
					// A null id on a stored extension throws here, which also ends this folder's
					// merge.
					if (pExt.getId().equals(ext.getId())) {
						existExt = pExt;
						existIndex = j;
						break;
					}
				}
				if (existExt == null) {
					existList.add(ext);
				} else {
					// An entry from module "lfw" is always replaced by a later extension with the
					// same id, whatever the priorities.
					if ("lfw".equals(existExt.getModule())) {
						existList.set(existIndex, ext);
					} else {
						// Otherwise the newcomer replaces the stored entry only with a strictly
						// higher priority: against a stored 5, a new 6 replaces it and a new 5
						// does not.
						if (existExt.getPriority() < ext.getPriority()) {
							existList.set(existIndex, ext);
						}
					}
				}
			}

		} catch (Exception e) {
			// Extensions of this folder handled before the failure stay registered; the rest are
			// skipped.
			logger.error(e.getMessage(), e);
		}
	}

}
