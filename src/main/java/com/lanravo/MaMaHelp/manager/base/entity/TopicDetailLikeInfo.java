/*
 * Like state of a post: is_like and count as strings, plus one entry per liker with post ids,
 * floor, time and avatar.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetailLikeInfo implements Serializable{
    public String is_like;
    public String count;
    public ArrayList<TopicDetailLike> likes;

    public class TopicDetailLike implements Serializable{
        public String pid;
        public String bid;
        public String cid;
        public String uid;
        public String dateline;
        public String floor;
        public String face;
        public int type;
    }
}
