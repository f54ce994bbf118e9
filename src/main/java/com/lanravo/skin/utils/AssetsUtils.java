/*
 * Copies an asset directory tree to the same relative path under an "lmbang" folder on external
 * storage. copyDir first clears the target folder, then recurses into each asset entry that lists
 * children, and copies every other entry through copyFile. An IOException is printed and ends the
 * copy at that level.
 */
package com.lanravo.skin.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @describe    从assets目录下复制文件到sdcard
 */
public class AssetsUtils {
	private static final String LMB_DIR_NAME = "lmbang";

	public static void copyDir(Context mContext, String fileDirName) {
		try {
			String[] files = mContext.getAssets().list(fileDirName);
			// A missing or empty asset folder returns before external storage is touched, so an
			// earlier copy is kept.
			if(files == null || files.length == 0) {
				return; // 什么都没有的, 不操作了
			}
			// For fileDirName "skin", the target is <external root>/lmbang/skin.
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LMB_DIR_NAME + File.separator + fileDirName;
			File skinFile = new File(sdcardPath);
			if(skinFile.exists()) { // 如果存在, 先删除
				deleteDir(skinFile);
			}
			String[] childs;
			for (String file : files) {
				// 首先判断是否是assets底层file(目录都是没有文件类型),如果是文件, 执行复制操作
				childs = mContext.getAssets().list(fileDirName + "/" + file);
				// Asset listings carry no file type, so an entry that lists no children is treated
				// as a file.
				if(childs != null && childs.length > 0) { // 说明是目录
					copyDir(mContext, fileDirName + File.separator + file);
				} else {
					copyFile(mContext, fileDirName, file, sdcardPath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the contents depth first, descending into subfolders before removing their files.
	 */
	private static void deleteDir(File dir) {
		if(dir == null || !dir.exists()) {
			return;
		}

		try {
			// 递归删除目录下的内容
			File[] files = dir.listFiles();
			for (File file : files) {
				if(file.isDirectory()) {
					deleteDir(file);
				} else {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void copyFile(Context mContext, String fileDirName, String fileName, String sdcardPath) {
		try {
			// 判断sdcard路径存不存在，不存在直接新建
			File sdcardDirFile = new File(sdcardPath);
			if(!sdcardDirFile.exists()) {
				sdcardDirFile.mkdirs();
			}

			BufferedInputStream bis = new BufferedInputStream(mContext.getAssets().open(fileDirName + "/" + fileName));
			File writeFile = new File(sdcardPath + "/" + fileName);
			// 判断如果文件不存在则新建
			if(!writeFile.exists()) {
				writeFile.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(writeFile));
			// Copies in 1024-byte chunks and writes only the mLen bytes actually read, so the last
			// partial chunk is not padded.
			byte[] buffer = new byte[1024];
			int mLen;
			// 读出文件并写入
			while((mLen = bis.read(buffer)) != -1) {
				bos.write(buffer, 0 , mLen);
			}
			bos.flush();
			bos.close();
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
