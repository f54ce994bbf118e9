/*
 * Describes one recommended item: display text, picture, video and link addresses, and browse and
 * collect counts returned as strings. getType is comparable with the four TYPE constants.
 */
package com.prirerix.home.main.article;

import java.util.HashMap;

public interface IRecommend {
    int TYPE_VIDEO=0;
    int TYPE_ARTICLE =1;
    int TYPE_LINK =2;
    int TYPE_AD =3;

    String getId();
    String getTitle();
    String getPicPath();
    String getBrowseNum();
    String getCollectNum();
    String getVideoUri();
    boolean isFinish();
    String getLink();
    int getType();
    int getSubTitleId();
    Integer getRelType();
    int getSubjectId();
    HashMap<String, Object> getExpandParam();

}
