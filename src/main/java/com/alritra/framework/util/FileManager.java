/*
 * Reads game files, preferring a downloaded copy under the app's files directory over the bundled
 * asset of the same name. It also offers helpers for storage paths, free space, file creation,
 * recursive deletion and MD5 hashing. readFileFromAssets, getWritablePath and getAvailableCapacity
 * use the Context stored by setContext, so that must be called first. Read failures come back as
 * null or an empty string.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileManager {
	final static String TAG = "FileManager";
	/**
	 * Created when the class loads, and the constructor is private, so every caller shares this
	 * one instance and its context_.
	 */
	static	FileManager	instance_	= new FileManager();
	
	private FileManager() {
		super();
	}
	
	public static FileManager getInstance() {
		return instance_;
	}
	
	private Context			context_	= null;
	
	public void setContext(Context context) {
		context_ = context;
	}
	
	//获取游戏的本地目录，包括游戏的资源文件、libtuyoogame.so
	public String getGameFilesPath(Context context) {
		return context.getFilesDir().getPath() + "/alritra";
	}

	//获取游戏本地目录下libtuyoogame.so的路径
	public String getGameLibPath(Context context) {
		return getGameFilesPath(context) + "/libtuyoogame.so";
	}
	
	//获取资源包解压的目录，只包括游戏的资源文件
	public String getGameResourcesPath(Context context) {
		// Ends with a slash so callers append a bare name, e.g. "a.json" gives
		// <filesDir>/alritra/resources/a.json.
		return getGameFilesPath(context) + "/resources/";
	}
	
	//从游戏的本地下载目录去读取内容
	public String readGameFile(Context context, String fileName) throws IOException {
		// Every failure, including a missing file, is caught below and returned as null, which
		// both asset readers take to mean there is no downloaded copy.
		try {
			FileInputStream fin = new FileInputStream(getGameResourcesPath(context) + fileName);
	        int length = fin.available();
	        byte [] buffer = new byte[length];
	        fin.read(buffer);
	        String content = new String(buffer);
	        fin.close();
	        return content;
		}
		catch (Exception e) {
			Log.d(TAG, getGameResourcesPath(context) + fileName
				+ " not exist");
			return null;
		}
	}
	
	//读取Assets目录下的文件，如果有游戏下载目录下的文件，则优先读取这个目录下的文件
    public String readFileFromAssets(String fileName) {
        // Any exception, including one from a context_ not yet set, returns an empty string, the
        // same value an empty file gives.
        try {
        	//-- 优先从下载目录获取
        	String content = readGameFile(context_, fileName);
			if (null != content) {
				return content;
			}
			
        	//-- 从assets中获取
            InputStream inputStream = context_.getAssets().open(fileName);
            int length = inputStream.available();
            byte [] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
	//读取Assets目录下的文件，如果有游戏下载目录下的文件，则优先读取这个目录下的文件
    public String readFileFromAssetsWithContext(Context context, String fileName) {
        try {
        	//-- 优先从下载目录获取
        	String content = readGameFile(context, fileName);
			if (null != content) {
				return content;
			}
			
        	//-- 从assets中获取
            InputStream inputStream = context.getAssets().open(fileName);
            int length = inputStream.available();
            byte [] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

	// 获取可写的路径
	public String getWritablePath(boolean isUseExternalStorage) {
		try {
			if (isUseExternalStorage) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					return Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cache directory is the fallback when external storage is not requested, is not
		// mounted, or its check throws.
		return context_.getCacheDir().getAbsolutePath();
	}
    
	// 获取可写目录的磁盘空间
	public double getAvailableCapacity(boolean isUseExternalStorage) {
        StatFs statFs;
        double size = 0;
		if (isUseExternalStorage) {
			statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		}
		else {
			statFs = new StatFs(context_.getCacheDir().getPath());
		}
		
		// Free space in megabytes, e.g. 1000 available blocks of 4096 bytes gives 4096000 /
		// 1048576 = 3.90625.
		size = (double) statFs.getAvailableBlocks()
                * (double) statFs.getBlockSize() / (1024 * 1024);
        return size;
    }
    
	public boolean isFileExist(String strFile) {
		File file = new File(strFile);
		return file.exists();
	}

	public boolean isAssetsFileExist(Context context, String filename) {
		AssetManager asm;
		asm = context.getAssets();

		try {
			// Lists only the root of the assets, so a name inside a subfolder is not found; the
			// argument is trimmed but the listed names are not.
			String[] list = asm.list("");
			for (int i = 0; i < list.length; i++) {
				if (list[i].equals(filename.trim())) {
					return true;
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean createDir(String strDir) {
		File f = new File(strDir);
		// Returns false when the path already exists, so false does not mean the directory is
		// missing.
		if (!f.exists()) {
			return f.mkdirs();
		}
		return false;
	}

	public boolean createFile(String strFile) {
		File f = new File(strFile);
        boolean res = false;
       
        try {
        	res = f.createNewFile();
        }
		catch (IOException e) {
			e.printStackTrace();
		}
		
		if (res && f.isFile()) {
			return true;
		}
		
	    return false;
	}

	public String[] listSubFiles(String strDir) {
		File f;
		f = new File(strDir);
		return f.list();
	}

	public boolean deleteFile(String strPath) {
		File file = new File(strPath);
		if (file.exists()) {
			return deleteAllFile(file);
		}
		return false;
	}

	public boolean deleteAllFile(File file) {
		// Files and empty directories are deleted at once; otherwise children go first, because a
		// directory must be empty before delete succeeds.
		if (file.isFile() || file.list().length == 0) {
			return file.delete();
		} 
		else {
			File[] files = file.listFiles();
			boolean res = true;
			for (File f:files) {
				// &= keeps going after a failure so every child is tried, and the
				// non-short-circuit & below still deletes the directory itself.
				res &= deleteAllFile(f);
			}
			return file.delete() & res;
		}
	}

	public String getFileMD5(File file) {
		if (!file.isFile()) {
			return "";
		}
		
		MessageDigest digest = null;
		FileInputStream fis = null;
		byte[] buffer = new byte[1024];
		int len;
		
		try {
			digest = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			while ((len = fis.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			fis.close();

		}
		catch (Exception e) {
			e.printStackTrace();
			try {
				if (fis != null) fis.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
			return null;
		}
		// Signum 1 reads the digest bytes as a non-negative number, and toString(16) writes
		// lowercase hex without padding, so a digest starting with zero bits yields fewer than 32
		// digits.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return bigInt.toString(16);
	}
}
