/*
 * Holds one media-store thumbnail row; image_id links it to the Images record whose _id has the
 * same value.
 */
package com.lanravo.mallLib.MaMaHelp.base.domain;

import java.io.Serializable;

public class Thumbnails implements Serializable{
   public int _id;
   public String _data;
   public int image_id;
   public int kind;
   public int width;
   public int height;
   
   public Thumbnails(){}
}
