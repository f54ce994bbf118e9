/*
 * Adds setters for the inherited name and path fields, so a bucket can be filled in one field at a
 * time.
 */
package com.prirerix.home.entity;

/**
 * 手机相册里的一个文件夹，即 com.lanravo.mallLib.MaMaHelp.base.domain.Bucket。
 */
public class Bucket extends com.lanravo.mallLib.MaMaHelp.base.domain.Bucket {

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
