/*
 * Group summary: title, face image address and a "1"/"0" show flag.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class NewsChatMyGroupInfo implements Serializable
{
    public String title;   //名称
    public String face; //头像地址
    public String show; //是否显示，1显示，0不显示
}
