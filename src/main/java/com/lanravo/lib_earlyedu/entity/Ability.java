/*
 * Serializable holder for one ability's id, display name and color.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;

public class Ability implements Serializable {
    public String id;  //能力
    public String name;  //能力名
    public String color;  //能力颜色
}
