/*
 * Single-method callback that receives a download size as an int.
 */
package com.lanravo.MaMaHelp.skin;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
