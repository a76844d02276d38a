/*
 * Records query parameters from the URI that started this activity into url.json in the app's
 * external files folder, or deletes that file when the URI carries "reset". onCreate builds the
 * path and picks one of the two branches. SaveData reads the current file with readJsonFile,
 * merges the url, isdebug and isUpdate values into it, rewrites the whole file and finishes the
 * activity.
 */
package com.alritra.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUrlActivity extends Activity {

	/**
	 * Full path of url.json; it is set in onCreate before either branch uses it.
	 */
	String file_path="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// the app's own external files folder, /storage/emulated/0/Android/data/<package>/files on a phone
		file_path = getExternalFilesDir(null) + File.separator + "url.json";
		System.out.println("完整路径 地址 = " + file_path);
		
	 // Only an intent with a data URI does any work; without one, nothing here finishes the
	 // activity.
	 if (getIntent() != null && getIntent().getData() != null) {
		  Uri uri = getIntent().getData(); 
		  String url = uri.toString();
	      System.out.println("完整路径 传进数据 = " + url);
	      // The key only has to be present, so "?reset=" also resets; its value is never read.
	      String query = uri.getQueryParameter("reset");
	      if(query != null)
	      {
	    		// The delete result is ignored, and returning here means nothing new is written
	    		// after a reset.
	    		deleteSingleFile(file_path);	 
	    		System.out.println("重置数据 ------------------------------------1");
	  			finish();
	    		return;
	      }
	      
	      SaveData(uri,file_path);
	 }


		
	}

	
	public void SaveData(Uri uri,String path)
	{		
		File file = new File(path);
		File dir = file.getParentFile();
		// Creates the parent folder when it is missing so the file can be created next; the mkdirs
		// result is not checked.
		if(!dir.exists())//判断路径是否存在
		{
			dir.mkdirs();	
			System.out.println("传进数据 ------------------------------------3-1"+dir);
		}
		
		
		//如果文件不存在，就创建一个文件
		if(!file.exists()){
			try {
				// A newly created file is empty, so readJsonFile returns "" and a fresh JSON
				// object is used below.
				file.createNewFile();
				System.out.println("传进数据 ------------------------------------3-2");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
	
		String json_text = readJsonFile(path);
		
		JSONObject jsonObj = null;
		try {
			
			// Existing keys are kept and only parameters present in the URI overwrite them, all as
			// strings: a file holding {"url":"a","isdebug":"1"} plus "?url=b" becomes
			// {"url":"b","isdebug":"1"}.
			if(json_text.isEmpty()){
				jsonObj = new JSONObject();
			}else{
				jsonObj = new JSONObject(json_text);	
			}
			String query = uri.getQueryParameter("url");
			if(query!=null)
				jsonObj.put("url", query);	 			
			query = uri.getQueryParameter("isdebug");
			if(query!=null)
			  jsonObj.put("isdebug", query);
			query = uri.getQueryParameter("isUpdate");
			if(query!=null)
			jsonObj.put("isUpdate", query);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("传进数据 ------------------------------------3");
		FileOutputStream fos = null;
		BufferedWriter bw = null;
		try {
			 // Opened without the append flag, so the file is truncated and ends up holding only
			 // the newly serialized object.
			 fos = new FileOutputStream(file);
			 System.out.println("传进数据 ------------------------------------5");
			 bw = new BufferedWriter(new OutputStreamWriter(fos));
			System.out.println("传进数据 ------------------------------------6");
			bw.write(jsonObj.toString());
			System.out.println("传进数据 ------------------------------------7");
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				if (bw != null) {
					// Closing the BufferedWriter flushes it and also closes the wrapped stream.
					bw.close();
					System.out.println("传进数据 ------------------------------------8");
					}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Sits in finally so the activity finishes whether or not the write succeeded; finish
			// only schedules closing, so the read-back log below still runs.
			finish();
			
		}
		
		System.out.println("readJsonFile ------------------------------------" + readJsonFile(path));
	
		
	}
	

	/**
	 * 读取本地JSON文件，按 UTF-8 逐字符读入
	 */
	public static String readJsonFile(String fileName) {
		// Decodes the file as UTF-8 one char at a time. On any exception, such as a missing file,
		// it returns whatever was read so far, which may be "".
		StringBuilder sb = new StringBuilder();
		try {
			File jsonFile = new File(fileName);
			Reader inputStream = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
			int ch;
			while ((ch = inputStream.read()) != -1) {
				sb.append((char) ch);
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();

	}
	
    
    /** 
     * 删除单个文件 
     *  
     * @param filePath 
     *            被删除文件的文件名 
     * @return 文件删除成功返回true，否则返回false 
     */  
  static public boolean deleteSingleFile(String filePath) {  
  		 // Returns true only when the path names an existing regular file and the delete succeeds;
  		 // a directory or a missing path returns false.
  		 File file = new File(filePath);  
  		 // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除  
  		 if (file.exists() && file.isFile()) {  
  		 	if (file.delete()) {  
  		 		System.out.println("Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");  
  		 		return true;  
  		 	} else {  
  		 			System.out.println("删除单个文件" + filePath + "失败！");  
  		 			return false;  
  		 		}  
  		 	} else {  
  		 		System.out.println("删除单个文件失败：" + filePath + "不存在！");  
  		 		return false;  
  		 			}  
    }
}
