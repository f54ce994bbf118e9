/*
 * Serializable holder of one board picture, with its width and height kept as strings.
 */
package com.lanravo.domain;

import java.io.Serializable;

/**
 * 消息广场实体类
 */
public class MessageBoardPicture implements Serializable {

    public String picture;
    public String width;
    public String height;
    public String thumd;

}
