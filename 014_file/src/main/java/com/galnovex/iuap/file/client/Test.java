/*
 * Writes to a fixed local path, creating parent folders if absent, as many bytes from file_buff as
 * fileContent's encoded length, here 4 for "test".
 */
package com.galnovex.iuap.file.client;

import java.io.File;
import java.io.FileOutputStream;

public class Test {

	public static void main(String[] args) throws Exception {

		String fileContent = "test";
		String savePath = "E:/tenant/aa/test.txt";

		File file = new File(savePath);
		if(!file.exists()){
			file.getParentFile().mkdirs();
		}

		FileOutputStream fos = null;
		int offset = 0;
		byte[] file_buff=new byte[1024];
		fos = new  FileOutputStream(file);
		if((offset=fileContent.getBytes().length)>0){
			fos.write(file_buff, 0,offset);
		}

	}

}
