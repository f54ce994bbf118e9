package com.prirerix.home.main.bean;

import java.io.Serializable;

/**
 * 类描述：解析控制实体类基类
 */
public class BaseEntity implements Serializable{
}
