/*
 * An id, title, a type comparable with TYPE_VIDEO or TYPE_ARTICLE, and extra parameters.
 */
package com.prirerix.home.main.article;

import java.util.HashMap;

public interface IArticleExpand {
    int TYPE_VIDEO=0;
    int TYPE_ARTICLE =1;

    String getId();
    String getTitle();
    int getType();
    HashMap<String,Object> getExpandParam();

}
