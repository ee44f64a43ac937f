/*
 * Builds paths under a WsBox folder on external storage and offers file helpers for checking,
 * creating, renaming, sizing and deleting files, saving a Bitmap as PNG, and reading a file
 * suffix. Each folder getter appends a subfolder to getRootDir and creates it on every call, so
 * callers can write into the returned path straight away. The delete and size helpers recurse
 * through directories. I/O errors in creatSDDir and savePic are printed rather than thrown.
 */
package com.evdatix.wsbox.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
	//根目录
	public static String getRootDir() {
		// Only builds the path string; this folder is created as a side effect of mkdirs in the
		// subfolder getters, not here.
		return Environment.getExternalStorageDirectory() + "/WsBox";
	}
	
	//下载视频根目录
	public static String getDownVideoDir() {
		String path = getRootDir() + "/video";
		File dir = new File(path);
		// The mkdirs result is ignored, so the path is returned even if the folder could not be
		// created; an existing folder is left as it is.
		dir.mkdirs();
		return path;
	}
	
	//保存logo、qr文件夹
	public static String getCardsDir() {
		String path = getRootDir() + "/card";
		File dir = new File(path);
		dir.mkdirs();
		return path;
	}
	// 获取缓存断点数据的目录
	public static String getTmpDir() {
		String path = getRootDir() + "/tmp";
		File dir = new File(path);
		dir.mkdirs();
		return path;
	}

	//图片文件夹
	public static String getImgDir() {
			String path = getRootDir() + "/image";
			File dir = new File(path);
			dir.mkdirs();
			return path;
	}
	
	public static final int EXIST_CODE = 0;
	public static final int SUCCESS_CODE = 1;
	public static final int FAIL_CODE = -1;
	public static final String SUFFIX = ".mp4";
	//缓存文件后缀，下载完成之后会更名字
    public static final String TMP_SUFFIX = ".tmp";
    
    public static boolean isExists(String filePath) {
    	// A null path throws NullPointerException here, unlike isFileExist, which passes it
    	// straight to File.
    	if (filePath.isEmpty()) {
	        return false;
	    }
	    return new File(filePath).exists();
	}
	public static File creatSDDir(String fileName){         
	      File file = new File(fileName);
		try {
			// Creates an empty file, not a directory; an existing file is left untouched, and on
			// IOException the File object is still returned.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}    
	      return file;    
	}
	
	public static boolean deleteFile(File f) {
		if (null == f)
			return false;

		if (!f.exists())
			return false;

		// Children are deleted first because File.delete fails on a non-empty directory; their
		// results are ignored, and only the top-level delete decides the return value.
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (null != files) {
				for (File file : files) {
					deleteFile(file);
				}
			}
		}

		return f.delete();
	}
    
    /** 
     * 删除单个文件或目录 
     *  
     * @param filePath 文件全路径 
     * @return 删除成功 true,删除失败 false 
     */ 
    public static boolean deleteFile(String filePath) { 
        return FileHelper.deleteFile(new File(filePath));
    }
    /** 
     * 判断文件是否存在 
     *  
     * @param fileFullName  文件全名（包括后缀） 
     * @return 存在true 不存在false 
     */ 
    public static boolean isFileExist(String fileFullName) { 
        return new File(fileFullName).exists(); 
    } 
    
	public static String getExceptionMessage(Exception e) 
	{

		String result = "";

		StackTraceElement[] arr = e.getStackTrace();
		for (int i = 0; i < arr.length; i++)
		{
			result = result + arr[i].getClassName() + "."
					+ arr[i].getMethodName() + "  "
					+ arr[i].getLineNumber() + "line" + "\r\n";
		}

		return result;
	}
	
	public static boolean renameFile(String oldPath, String newPath) {
		boolean result = false;
		// The comparison ignores case, so "a.mp4" to "A.mp4" returns false without renaming; an
		// existing target also returns false, so nothing is overwritten.
		if (!oldPath.equalsIgnoreCase(newPath)) {
			File oldfile = new File(oldPath);
			File file = new File(newPath);
			if (!file.exists()) {
				result = oldfile.renameTo(file);
			}
		}
		return result;
	}
	
	public static long getFileSize(String url) {
		return getFileSize(new File(url));
	}
	
	/**
	 * A missing path counts as 0; a directory's size is the sum of its files found recursively, so
	 * an empty folder also gives 0.
	 */
	public static long getFileSize(File path) {
		if (!path.exists()) {
			return 0;
		} else {
            if (path.isFile()) {
            	return path.length();
            } else {
                long total = 0;
                File lists[] = path.listFiles();
                if (null != lists) {
                	for (File item : lists) {
                		total += getFileSize(item);
                	}
                }
                return total;
            }
        }
	}
	
	public static void savePic(Bitmap bitmap, String strFileName) {
		// Any old file is removed first; if compression or writing then fails, the error is only
		// printed and the caller gets no signal.
		deleteFile(strFileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName);
			if (null != fos) {
				// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}		
	
	public static String getFileSuffix(String url) {
		String result = "";
		if (!TextUtils.isEmpty(url)) {
			// Takes the text from the last dot of the file name, so "a.b.mp4" gives ".mp4"; a name
			// with no dot gives "".
			String name = url.substring(url.lastIndexOf('/') + 1);
			int dot = name.lastIndexOf('.');
			result = dot < 0 ? "" : name.substring(dot);
		}
		return result;
	}
	
	public static final String QR_FILE_NAME = "qr";
	public static final String LOGO_FILE_NAME = "logo";
}
