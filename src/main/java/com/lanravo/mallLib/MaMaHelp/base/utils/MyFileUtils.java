/*
 * Wraps file operations under a base path string, by default the external storage directory plus a
 * slash. Relative names are appended to that base by plain concatenation, so setSDPath redirects
 * every later create or existence check. Stream copying takes its own directory and ignores the
 * base. Assets are read fully into a String. Both print and swallow I/O errors instead of throwing
 * them.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 * Writing to SD card helper class 
 */  
public class MyFileUtils {  
  
    private String SDPath;  
  
    public MyFileUtils() {
        SDPath = Environment.getExternalStorageDirectory() + "/"; 
    }

    /** 
     * Get the SD card path 
     */  
    public String getSDPath() {  
        return SDPath;  
    }  
  
    /** 
     * Set up the SD card path 
     */  
    public void setSDPath(String sdPath) {  
        SDPath = sdPath;  
    }  
  
    /** 
     * Create a file in the SD card
     */  
    public File createSDFile(String fileName) throws IOException {  
        File file = new File(SDPath + fileName);  
        // createNewFile returns false for a file that already exists, and that result is ignored,
        // so the existing file is returned unchanged.
        file.createNewFile();  
        return file;  
    }  
  
    /** 
     * Create the directory in the SD card 
     */  
    public File createSDDir(String dirName) {  
        File dir = new File(SDPath + dirName);  
        // mkdir makes only the last level, so a missing parent leaves the directory uncreated
        // while the File is still returned.
        dir.mkdir();  
        return dir;  
    }  
  
    /** 
     * Determine if the file exists
     */  
    public boolean isFileExist(String fileName) {  
        File file = new File(SDPath + fileName);  
        return file.exists();  
    }  
  
    /** 
     * Write the file to the specified path
     */  
    public File inputSD(String path, String fileName, InputStream input) {  
        File file = null;  
        OutputStream output = null;  
        try {  
            File directory = new File(path);
            // mkdirs creates any missing parents so the FileOutputStream below can open the file.
            if(!directory.exists()){
            	directory.mkdirs();
            }  
            file = new File(path +"/"+ fileName);
            Log.v("tag", "path +/+fileName"+path +"/"+ fileName);
            output = new FileOutputStream(file);  
            byte buffer[] = new byte[4 * 1024];  
            int len;
            // Copies in 4 KB chunks until read returns -1; the input stream is left open for the
            // caller to close.
            while ((len = input.read(buffer)) != -1) {  
                output.write(buffer, 0, len);  
            } 
            output.flush();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                if (output != null) {
                    output.close();  
                }
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
        // file is assigned before writing starts, so it is returned even if copying threw partway.
        return file;  
    }  
    
    /**
     * Read the file from assets
     */
    public static String readAssets(Context context, String fileName){
		String readData = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If opening the asset failed, is stays null, this block is skipped and the method returns
		// null.
		try {
			if (is != null) {
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				int len = 0;
				while (-1 != (len = is.read(buffer))) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				is.close();
				byteArrayOutputStream.close();

				// Decodes the bytes with the platform default charset.
				readData = new String(byteArrayOutputStream.toByteArray());

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return readData;
	}
}
