/*
 * Appends each message as a CRLF-terminated line to loginerror.txt in the log directory, only when
 * external storage is mounted; every error is swallowed.
 */
package com.garvabex.eim.backend.utils;

import android.os.Environment;

import com.garvabex.eim.framework.util.FileUtils;

import java.io.File;
import java.io.FileWriter;

public class LoginErrorUtil {

	public static void logError(String msg){
		try{
			if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
				String fullPath = FileUtils.getLogFilePath();
				File f = new  File(fullPath);
				if(!f.exists()){
					f.mkdirs();
				}
			    // Opened in append mode so earlier lines are kept.
			    FileWriter write = new FileWriter(fullPath+"loginerror.txt",true);
			    try{
			        write.write(msg+"\r\n");
			    }finally{
			        write.close();
			    }
		    }
		}catch(Exception e){
			
		}
		
	}
}
