/*
 * Overwrites the file at a given path with a string. It logs both arguments, creates the file if
 * it is absent, then writes through a PrintWriter opened in non-append mode. Exceptions are
 * printed, not thrown.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Direct write the file to the specified path
 *
 */
public class MyFileWriter {
	
	public void myWriter(String path, String str) {
		Logcat.v("path"+path);
		Logcat.v("str"+str);
		
		PrintWriter out = null;
		try {
			File dst = new File(path);
			if (!dst.exists()) {
				dst.createNewFile();
			}
			FileOutputStream outstr = new FileOutputStream(dst, false);
			out = new PrintWriter(outstr);
			out.write(str);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
