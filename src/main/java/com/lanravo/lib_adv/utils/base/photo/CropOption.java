/*
 * Plain holder for crop output size and aspect ratio, with a default ratio of 1:1.
 */
package com.lanravo.lib_adv.utils.base.photo;

public class CropOption {
	public int outputX = 0;
	public int outputY = 0;
	public int aspectX = 1;
	public int aspectY = 1;
}
