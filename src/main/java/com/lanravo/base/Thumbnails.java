/*
 * Plain serializable record of six public fields describing a thumbnail.
 */
package com.lanravo.base;

import java.io.Serializable;

public class Thumbnails implements Serializable {
	public int image_id;
	public int _id;
	public String _data;
	public int kind;
	public int height;
	public int width;
}
