/*
 * Search result bundle holding a video count, the keyword, and lists of videos, comments and tags.
 */
package com.lanravo.domain;

import java.util.ArrayList;

public class SearchResultInfo {
    public int vedio_count;
    public String kw;
    /**
     * Uses com.lanravo.base.jsons.VideoInfo, not the VideoInfo in this package.
     */
    public ArrayList<com.lanravo.base.jsons.VideoInfo> list_vedio;
    public ArrayList<CommentInfo> list_knowledge;
    public ArrayList<TagInfo> tags;
}
