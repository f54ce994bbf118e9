/*
 * Describes one picture by several address variants, its pixel dimensions and an upload-failure
 * flag.
 */
package com.lanravo.domain;

//picture是大图，原图地址 original是原图地址
public class MyPicture {
    public String file_name;
    public String picture;
    public String original;
    public String thumb;
    /** 图片的宽*/
    public int width;
    /** 图片的高*/
    public int height;
    /** 上传失败，1失败，0成功*/
    public int merror;
}
