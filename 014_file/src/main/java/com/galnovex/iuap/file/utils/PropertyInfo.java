/*
 * Reads configuration values through PropertyUtil; only the accessKeySecret key is decrypted with
 * PropertyCodec, and only when the OSSEncoder property equals "true" exactly.
 */
package com.galnovex.iuap.file.utils;

import com.galnovex.iuap.utils.PropertyCodec;
import com.galnovex.iuap.utils.PropertyUtil;

/**
 * 获取配置项，开启OSSEncoder时解密accessKeySecret
 */
public class PropertyInfo {

	public static String getPropertyByKey (String key){
		String OSSEncoder = PropertyUtil.getPropertyByKey("OSSEncoder");
		if("true".equals(OSSEncoder)&&"accessKeySecret".equals(key)) {
			return PropertyCodec.decryptPwd(PropertyUtil.getPropertyByKey(key));
		}else {
			return PropertyUtil.getPropertyByKey(key);
		}
	}
}
