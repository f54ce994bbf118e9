package com.lanravo.base.domain;

import java.util.ArrayList;

public class EmojiData {

    /**
     * "is_update":"1", "face_version":"68", "face_data":[{"key":"chicken",
     * "title":"表情鸡", "show_num":"0", "face_count":"15",
     * "list":[{"url":"...", "hash":"db527673", "png":"/1.png",
     * "chs":"[chicken_1]"}, {"url":"...", "hash":"133a5f15",
     * "png":"/2.png", "chs":"[chicken_2]"},
     */
    public int is_update;
    public int face_version;
    public ArrayList<EmojiList> face_data;
    
    /**
     * A non-static inner class, so each instance needs an enclosing EmojiData and must be built
     * with outer.new EmojiList().
     */
    public class EmojiList{

        /**
         * "key":"chicken", "title":"表情鸡", "show_num":"0", "face_count":"15",
         * "list"
         */
        public String key;
        public String title;
        public int show_num;
        public int face_count;
        public ArrayList<EmojiBean> list;
    }

    /**
     * Also a non-static inner class; it is created only through an EmojiData instance.
     */
    public class EmojiBean{
        
        /**
         * "url":"...", "hash":"db527673", "png":"/1.png", "chs":"[chicken_1]"
         */
        public String url;
        public String hash;
        public String png;
        public String chs;
    }
}
