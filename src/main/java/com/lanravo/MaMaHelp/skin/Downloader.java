package com.lanravo.MaMaHelp.skin;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a skin package into a folder. The constructor asks the server for the file's name and
 * size (it blocks, call it off the main thread); download() then saves the file in one stream
 * (threadNum, the number of parts the caller allows, is not needed for that) and reports the bytes
 * saved so far after each piece.
 */
public class Downloader {

	private final String downloadUrl;
	private final File saveDir;
	private String fileName;
	private int fileSize;

	public Downloader(Context context, String downloadUrl, File saveDir, int threadNum) throws Exception {
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
		connection.setConnectTimeout(5000);
		connection.connect();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new Exception("server answered " + connection.getResponseCode());
		}
		fileSize = connection.getContentLength();
		fileName = fileNameOf(connection);
		connection.disconnect();
	}

	/** the name from Content-Disposition, else the last part of the url's path */
	private String fileNameOf(HttpURLConnection connection) {
		String disposition = connection.getHeaderField("Content-Disposition");
		if (!TextUtils.isEmpty(disposition) && disposition.toLowerCase().contains("filename=")) {
			return disposition.substring(disposition.toLowerCase().indexOf("filename=") + 9).replace("\"", "").trim();
		}
		String path = connection.getURL().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int download(DownloadProgressListener listener) throws Exception {
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
		connection.setConnectTimeout(5000);
		InputStream in = connection.getInputStream();
		FileOutputStream out = new FileOutputStream(new File(saveDir, fileName));
		byte[] buffer = new byte[8192];
		int downloaded = 0;
		int length;
		try {
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				downloaded += length;
				if (listener != null) {
					listener.onDownloadSize(downloaded);
				}
			}
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
		return downloaded;
	}
}
