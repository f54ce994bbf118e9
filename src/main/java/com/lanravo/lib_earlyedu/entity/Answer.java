/*
 * Serializable answer option with a selection flag that starts false.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;

public class Answer implements Serializable {
    public String aid;
    public String result; //相当于文字
    public String type;  //0表示文字,1表示图片
    public boolean isSelect=false;  //用来标记当前是否被选中
}
