/*
 * Holds a book's id, author, title, press, description and cover, plus a separate name string for
 * each of title, description, author and press.
 */
package com.prirerix.home.main.common.genericTemplate;

import java.io.Serializable;

public class PregTemplateArticleDetailBookItem implements Serializable {
    public String id;
    public String author;
    public String title;
    public String press;
    public String description;
    public String cover;
    public String title_name;
    public String description_name;
    public String author_name;
    public String press_name;
}
