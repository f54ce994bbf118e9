/*
 * Callback that hands back a photo result string, tagged with one of the source flag constants.
 */
package com.lanravo.lib_adv.utils.base.photo;

public interface PhotoReadyHandler {
	int FROM_CAMERA = 1;
	int FROM_ALBUM = 2;
	int FROM_CROP = 3;
	int FROM_MUTI = 244;
	void onPhotoReady(int flag, String rst);
}
