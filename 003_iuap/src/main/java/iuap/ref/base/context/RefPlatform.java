/*
 * Holds one static base address for the reference service, loaded from setting ref.basehome at
 * class load and shared by every caller.
 */
package iuap.ref.base.context;

import com.galnovex.iuap.utils.PropertyUtil;

/**
 * 参照服务的根地址(协议、主机、端口),取自设置 ref.basehome;为空时由 ContextLoaderListener 置为 -1,首次请求时再取当前访问地址
 */
public class RefPlatform {

	private static String baseHome = PropertyUtil.getPropertyByKey("ref.basehome");

	public static String getBaseHome() {
		return baseHome;
	}

	public static void setBaseHome(String home) {
		baseHome = home;
	}
}
