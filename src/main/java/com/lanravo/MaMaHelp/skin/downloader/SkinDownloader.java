package com.lanravo.MaMaHelp.skin.downloader;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a skin package to path/fileName in threadCount parts (HTTP range requests), one
 * thread each. The handler gets what=1 with arg1 = the bytes just written and obj = the url, and
 * what=-1 with obj = the url when the download fails. pause() stops the threads; reset() makes the
 * downloader ready for a new download.
 */
public class SkinDownloader {

	private final String urlstr;
	private final String localfile;
	private final int threadcount;
	private final Handler mHandler;
	private int fileSize;
	private volatile boolean downloading;

	public SkinDownloader(String urlstr, String path, String fileName, int threadcount, Handler mHandler) {
		this.urlstr = urlstr;
		this.localfile = new File(path, fileName).getPath();
		this.threadcount = threadcount > 0 ? threadcount : 1;
		this.mHandler = mHandler;
	}

	public boolean isdownloading() {
		return downloading;
	}

	/** asks the server for the file's size and makes the local file that big; call off the main thread */
	public SkinLoadInfo getDownloaderInfors() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlstr).openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			fileSize = connection.getContentLength();
			connection.disconnect();
			File file = new File(localfile);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			accessFile.setLength(Math.max(fileSize, 0));
			accessFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new SkinLoadInfo(fileSize, 0);
	}

	public void download() {
		if (downloading || fileSize <= 0) {
			if (fileSize <= 0) {
				failed();
			}
			return;
		}
		downloading = true;
		int block = fileSize / threadcount;
		for (int i = 0; i < threadcount; i++) {
			int start = i * block;
			int end = i == threadcount - 1 ? fileSize - 1 : start + block - 1;
			new PartThread(start, end).start();
		}
	}

	public void pause() {
		downloading = false;
	}

	public void reset() {
		downloading = false;
		fileSize = 0;
	}

	private void failed() {
		downloading = false;
		Message message = Message.obtain(mHandler, -1);
		message.obj = urlstr;
		message.sendToTarget();
	}

	private class PartThread extends Thread {
		private final int start;
		private final int end;

		PartThread(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(urlstr).openConnection();
				connection.setConnectTimeout(5000);
				connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
				InputStream in = connection.getInputStream();
				RandomAccessFile accessFile = new RandomAccessFile(localfile, "rwd");
				accessFile.seek(start);
				byte[] buffer = new byte[4096];
				int length;
				while (downloading && (length = in.read(buffer)) != -1) {
					accessFile.write(buffer, 0, length);
					Message message = Message.obtain(mHandler, 1);
					message.arg1 = length;
					message.obj = urlstr;
					message.sendToTarget();
				}
				accessFile.close();
				in.close();
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				failed();
			}
		}
	}
}
