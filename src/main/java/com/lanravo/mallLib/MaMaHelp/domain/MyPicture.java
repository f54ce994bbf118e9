package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A picture the user adds (to an evaluation or a report): the local file, its uploaded picture
 * and thumbnail, its size, and the upload error if any.
 */
public class MyPicture implements Serializable {
    private static final long serialVersionUID = 1L;
    public String file_name;
    public String original;
    public String picture;
    public String thumb;
    public int width;
    public int height;
    public int merror;
}
