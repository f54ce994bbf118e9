/*
 * A plain data holder describing a skin package entry: zip file, version, size, cover and flags.
 */
package com.lanravo.domain;

public class DressUpInfo {
    public String desc;

    public String zip_file;

    public String title;

    public String skin_version;


    public String client_flag;

    public String file_size;

    public String cover_pic;

    public String is_able_down;
    public String is_night;// 是否是夜间模式，0不是 1是

}
