/*
 * Plain serializable holder for one page of list items plus launch info. It has no parser, so its
 * fields are filled from outside.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;
import java.util.List;

public class LiveData implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    public String title;
    public List<IndexItem> list;
    public Launch_live_info launch_live_info;
    public int is_last_page;//是否到最后一页
    public int follow_stips;//是否要去关注

    /**
     * IndexItem, LiveTag and Launch_live_info are inner, non-static classes, so each instance
     * holds a reference to an enclosing LiveData, cannot be created without one, and serializing
     * one also writes that LiveData.
     */
    public class IndexItem implements Serializable {
        public String live_id;
        public String room_id;
        public String tid;
        public int status;
        public String status_txt;
        public String status_word;
        public String cover_big_pic;
        public String live_title;
        public LiveUser user;
        public List<LiveTag> tags;
        public int reservation;//是否预约
        public String stream_id;
    }

    public class LiveTag implements Serializable {
        public String id;
        public String theme_name;
    }

    public class Launch_live_info implements Serializable {
        public String room_id;
        public String publish_stream_url;
        public int show_live_button;
        public String apply_url;

    }
}
