/*
 * Empty bean with no fields or methods, so it carries nothing.
 */
package com.prirerix.home.main.article;

public class ArticleDetailBean {
}
