/*
 * Describes one album entry: its identity, album id, finished and current flags, and a type
 * comparable with TYPE_VIDEO or TYPE_ARTICLE.
 */
package com.prirerix.home.main.article;

import java.util.HashMap;

public interface IAlbum {
    int TYPE_VIDEO=0;
    int TYPE_ARTICLE =1;

    String getId();
    String getTitle();
    String getAlbumId();
    boolean isFinish();
    boolean isCurrent();
    void setIsCurrent(boolean isCurrent);
    int getType();
    HashMap<String,Object> getExpandParam();
}
