/*
 * Supplies the text fields and cover image address that BookInfoItemView.setBookInfo displays.
 */
package com.prirerix.home.main.article;

public interface IBookInfo {
    String getId();
    String getTitle();
    String getAuthorName();
    String getPress();
    String getCover();
    String getDescription();
}
