/*
 * Maps a row's status code new, nrm, upd or del to 2, 0, 1 and 3; any other status, including
 * null, gives -1.
 */
package com.galnovex.iuap.iweb.util;

import com.galnovex.iuap.iweb.entity.Row;

/**
 * 获取Row的状态
 */

public class RowStatusUtil {

	public static int getVoStatus(Row row){
	if("new".equals(row.getStatus())){
		return 2;
	} 
	else if("nrm".equals(row.getStatus())){
		return 0;
	}
	else if("upd".equals(row.getStatus())){
		return 1;
	}
	else if("del".equals(row.getStatus())){
		return 3;
	} 
	return -1;
	}
}
