/*
 * Plain holder of a type, title and picture string.
 */
package com.lanravo.domain;

/**
 * 官方认证
 */
public class TalentType {
    public String type;
    public String title;
    public String picture;
}
