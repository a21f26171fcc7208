/*
 * Servlet context listener whose only work runs at startup: it reads the shared base home from
 * RefPlatform and, when that is null or empty, stores the marker "-1"; shutdown does nothing.
 */
package iuap.ref.base.context;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.lang3.StringUtils;

public class ContextLoaderListener  implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent event) {	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		//如果初始化为空，则设置为-1，首次请求时再取当前访问地址
		String baseHomeStr = RefPlatform.getBaseHome();
		if(StringUtils.isEmpty(baseHomeStr)){
			RefPlatform.setBaseHome("-1");
		}
	}

}
