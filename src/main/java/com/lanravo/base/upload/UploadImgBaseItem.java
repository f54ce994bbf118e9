/*
 * Serializable per-image upload state: the local paths and hash going in, and the server hashes
 * and result strings that UploadImgBaseRunnable fills in.
 */
package com.lanravo.base.upload;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadImgBaseItem implements Serializable
{
    public int type;//图片大小类型，0-原图大小，1-压缩图片大小
    public String path;//文件路径
    public ArrayList<String> resultList;//上传成功返回结果集 第一个是图片上传结果，第二个是gif上传结果
    public String service_hash;//服务器返回image_hash
    public String gif_service_hash;//gif文件hash

    public String local_thumb;//已经压缩过的缩略图path
    public String local_hash;//file_hash
    public Object tag;
}
