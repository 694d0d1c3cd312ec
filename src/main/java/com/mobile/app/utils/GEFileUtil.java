/*
 * Groups file helpers: writing byte arrays to files, reading a file fully into memory, saving a
 * Bitmap as JPEG under the external download folder, and keeping event counters as decimal text in
 * the four named files under MOBILE_CACHE_PATH. recordData builds on readFile and
 * writeFileByNewContent: it reads the stored count, adds one and writes it back. The static
 * helpers need no instance, while readFile, recordData and saveFile are reached through
 * getInstance.
 */
package com.mobile.app.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class GEFileUtil {
	private static GEFileUtil fileUtil = null;
	/**
	 * Built once at class load from the external storage root. The counter files written by
	 * recordData live in this directory.
	 */
	public static String MOBILE_CACHE_PATH = Environment.getExternalStorageDirectory()+"/system/android/data/sampleapp/data/";
	public static String MOBILEA = "Sampleappa.txt";
	public static String MOBILEB = "Sampleappb.txt";
	public static String MOBILEC = "Sampleappc.txt";
	public static String MOBILED = "Sampleappd.txt";
	private GEFileUtil(){
		
	}
	public static GEFileUtil getInstance(){
		if(fileUtil==null){
			synchronized(GEFileUtil.class){
				fileUtil = new GEFileUtil();
			}
		}
		return fileUtil;
	}
	  
	 /**
	   * 将byte[]数据转换成文件
	   * @param bfile  要写入的byte[]数组
	   * @param filePath  文件存放路径
	   * @return 文件
	   */
	  
	  public static File getFileFromBytes(byte[] bfile, String filePath) {
		  BufferedOutputStream bos = null;
		  FileOutputStream fos = null;
		  File file = null;
		  try {
			  // The File is returned even if writing failed; only the printed stack trace records
			  // the failure.
			  file = new File(filePath);
			  fos = new FileOutputStream(file);
			  bos = new BufferedOutputStream(fos);
			  
			  bos.write(bfile);
		  } catch (Exception e) {
			  e.printStackTrace();
		  } finally {
			  if (bos != null){
				  try {
					  bos.close();
				  } catch (IOException e) {
					  e.printStackTrace();
				  }
			  }
		  }
		  return file;
	  }
   /**
    * wirte file 
    * @param file
    * @param data
    * @return true if write data to file successful.otherwise false.
 * @throws IOException 
    */
	public synchronized static boolean writeFile(File file, byte[] data) throws IOException{
	// A failed write deletes the file so no partial content is left. The exception is swallowed,
	// so IOException can only come from close in the finally block.
	boolean isSuccess = false;
	FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			stream.write(data);
			stream.flush();
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			DebugLog.logError(GEFileUtil.class.getName(), e.toString());
			file.delete();
		}finally{
			if(stream!= null)
				stream.close();
		}
	return isSuccess;
}
	
	public static boolean writeFileByNewContent(byte[] data, File file){
		boolean isSuccess = false;
		try{
			// Opening a FileWriter and writing an empty string truncates the file before the byte
			// stream writes the new content.
			FileWriter writer = new FileWriter(file);
			writer.write("");
			writer.close();
			FileOutputStream outStream = new FileOutputStream(file);
			// The 20 KB buffer is flushed and closed before the underlying stream is closed.
			BufferedOutputStream bufferStream = new BufferedOutputStream(outStream, 20480); //20k buff.
			bufferStream.write(data, 0, data.length);
			bufferStream.flush();
			bufferStream.close();
			outStream.close();
			isSuccess = true;
		}
		catch(Exception e){
			 DebugLog.logDebug("GEFileUtil", e.toString());
		}
		return isSuccess;
	}
	/**
	* 读取文件内容
	* @param file
	* @return bytes
	*/
	public byte[] readFile(File file){
		//Read file.
		byte[] data = null;
		try{
			FileInputStream inStream = new FileInputStream(file);
			ByteArrayOutputStream arrStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			
			int len = 0;
			// Copies in 1024-byte chunks until read returns -1. An empty file gives a zero-length
			// array; any exception gives null.
			while((len=inStream.read(buff)) != -1){
				arrStream.write(buff, 0, len);
			}
			arrStream.flush();
			data = arrStream.toByteArray();
			
			arrStream.close();
			inStream.close();
		}
		catch(Exception e){
			DebugLog.logError(GEFileUtil.class.getName(), e.toString());
			data = null;
		}
		return data;
	}

	
  /**
	   * 记录此次应用的事件次数
	   */
	  public void recordData(String recordName) {
		DebugLog.logError("GEFileUtil", "记录此次应用的事件");
	    File dir = new File(MOBILE_CACHE_PATH);
	    File file = new File(dir.getAbsoluteFile() + "/" + recordName);
	    try {
	      // A missing directory means the file is missing too, so both are created and the count
	      // starts at 1.
	      if (!dir.exists()) {
	        dir.mkdirs();
	        file.createNewFile();
	        GEFileUtil.writeFileByNewContent("1".getBytes(), file);
	      }
	      else if (!file.exists() || file.length() == 0) { // 空文件（如上次写入失败）重新计数
	        file.createNewFile();
	        GEFileUtil.writeFileByNewContent("1".getBytes(), file);
	      }
	      else {
	        // The file holds only the decimal count, e.g. "4" is read, becomes 5 and is written
	        // back as "5". Non-numeric content makes Integer.valueOf throw; that is caught below
	        // and the file is left unchanged.
	        String data = new String(readFile(file));
	        int count = Integer.valueOf(data);
	        count++;
	        String countText = String.valueOf(count);
	        GEFileUtil.writeFileByNewContent(countText.getBytes(), file);
	      }
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  } 
	

/**
 * 
 * @param bm
 * @param picname
 */
public void saveFile(Bitmap bm, String picname) {
    // mkdir creates only the last folder level, so the external storage root must already exist.
    String path = Environment.getExternalStorageDirectory().getPath() +"/download/";
    File dirFile = new File(path);
    if(!dirFile.exists()){
    	dirFile.mkdir();
    }
    File myCaptureFile = new File(path + picname);
    
    try {
    	 BufferedOutputStream bos = 
            new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        
        // Encodes as JPEG at quality 80.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
         bos.flush();
         bos.close();
    } catch (Exception e) {
        e.printStackTrace();
    }
}
	
}
