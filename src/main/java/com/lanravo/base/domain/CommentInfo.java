/*
 * Holds only an id and a title, both strings.
 */
package com.lanravo.base.domain;

public class CommentInfo {
    public String id;
    public String title;
}
