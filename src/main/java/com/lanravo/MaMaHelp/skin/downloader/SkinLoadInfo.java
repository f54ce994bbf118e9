package com.lanravo.MaMaHelp.skin.downloader;

/**
 * The state of a skin download: the file's size and the bytes already there, both in bytes.
 */
public class SkinLoadInfo {

	private final int fileSize;
	private final int complete;

	public SkinLoadInfo(int fileSize, int complete) {
		this.fileSize = fileSize;
		this.complete = complete;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
