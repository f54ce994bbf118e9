/*
 * Configuration model with one entry per action key, each entry carrying three strings: type, msg
 * and title. The score field holds a Score, and each Score field has its own inner class, all with
 * the same three-string shape. The classes are inner, not static, so code creating one directly
 * with new needs an enclosing ScoreConfigInfo instance.
 */
package com.lanravo.base.domain;

public class ScoreConfigInfo {
    /**
     * Root of the tree; with field-name mapping such as the Gson in GsonDealWith, a JSON key named
     * score fills it.
     */
    public Score score;
    /**
     * Every entry class from here to Bind_user has identical members and is used by exactly one
     * Score field, so a change to the entry shape must be repeated in all 36 classes.
     */
    public class Board_comment{
        public String type;
        public String msg;
        public String title;
    }
    public class Board_del{
        public String type;
        public String msg;
        public String title;
    }
    public class Board_add{
        public String type;
        public String msg;
        public String title;
    }
    public class Diary_cancel_like{
        public String type;
        public String msg;
        public String title;
    }
    public class Like_diary{
        public String type;
        public String msg;
        public String title;
    }
    public class Diary_comment{
        public String type;
        public String msg;
        public String title;
    }
    public class Diary_del_picture{
        public String type;
        public String msg;
        public String title;
    }
    public class Diary_del{
        public String type;
        public String msg;
        public String title;
    }
    public class Diary_add{
        public String type;
        public String msg;
        public String title;
    }
    public class Quit_group{
        public String type;
        public String msg;
        public String title;
    }
    public class Join_group{
        public String type;
        public String msg;
        public String title;
    }
    public class Dismiss_group{
        public String type;
        public String msg;
        public String title;
    }
    public class Add_group{
        public String type;
        public String msg;
        public String title;
    }
    public class Cancel_like{
        public String type;
        public String msg;
        public String title;
    }
    public class Do_like{
        public String type;
        public String msg;
        public String title;
    }
    public class Cancel_fav{
        public String type;
        public String msg;
        public String title;
    }
    public class Add_fav{
        public String type;
        public String msg;
        public String title;
    }
    public class Del_comment{
        public String type;
        public String msg;
        public String title;
    }
    public class Del_topic{
        public String type;
        public String msg;
        public String title;
    }
    public class Comment_sofa{
        public String type;
        public String msg;
        public String title;
    }
    public class Add_comment_picture{
        public String type;
        public String msg;
        public String title;
    }
    public class Add_comment{
        public String type;
        public String msg;
        public String title;
    }
    public class Add_topic_picture_tag{
        public String type;
        public String msg;
        public String title;
    }
    public class Add_topic_tag{
        public String type;
        public String msg;
        public String title;
    }
    public class Add_topic_picture{
        public String type;
        public String msg;
        public String title;
    }
    public class Add_topic{
        public String type;
        public String msg;
        public String title;
    }
    public class Quit_bang{
        public String type;
        public String msg;
        public String title;
    }
    public class Join_bang{
        public String type;
        public String msg;
        public String title;
    }
    public class Signature{
        public String type;
        public String msg;
        public String title;
    }
    public class Regedit{
        public String type;
        public String msg;
        public String title;
    }
    public class Constellation{
        public String type;
        public String msg;
        public String title;
    }
    public class City{
        public String type;
        public String msg;
        public String title;
    }
    public class Nickname{
        public String type;
        public String msg;
        public String title;
    }
    public class Face{
        public String type;
        public String msg;
        public String title;
    }
    public class Baby_type{
        public String type;
        public String msg;
        public String title;
    }
    public class Bind_user{
        public String type;
        public String msg;
        public String title;
    }
    /**
     * Holds 36 entries, one field per action key. Field names are the JSON keys, so renaming a
     * field such as join_bang stops that key from filling it under name-based mapping, and an
     * absent key leaves its field null, so readers must null-check each entry.
     */
    public class Score{
        public Bind_user bind_user;
        public Baby_type baby_type;
        public Face face;
        public Nickname nickname;
        public City city;
        public Constellation constellation;
        public Regedit regedit;
        public Signature signature;
        public Join_bang join_bang;
        public Quit_bang quit_bang;

        /**
         * Keys for add_topic and its picture and tag variants, add_comment and its picture
         * variant, comment_sofa and the two deletions.
         */
        public Add_topic add_topic;
        public Add_topic_picture add_topic_picture;
        public Add_topic_tag add_topic_tag;
        public Add_topic_picture_tag add_topic_picture_tag;
        public Add_comment add_comment;
        public Add_comment_picture add_comment_picture;
        public Comment_sofa comment_sofa;
        public Del_topic del_topic;
        public Del_comment del_comment;

        /**
         * Add and cancel pairs for fav and like.
         */
        public Add_fav add_fav;
        public Cancel_fav cancel_fav;
        public Do_like do_like;
        public Cancel_like cancel_like;

        /**
         * Four group keys: add, dismiss, join and quit.
         */
        public Add_group add_group;
        public Dismiss_group dismiss_group;
        public Join_group join_group;
        public Quit_group quit_group;

        /**
         * Diary keys; like_diary breaks the diary_ prefix, so search for it by its own name.
         */
        public Diary_add diary_add;
        public Diary_del diary_del;
        public Diary_del_picture diary_del_picture;
        public Diary_comment diary_comment;
        public Like_diary like_diary;
        public Diary_cancel_like diary_cancel_like;

        /**
         * Board keys: add, del and comment.
         */
        public Board_add board_add;
        public Board_del board_del;
        public Board_comment board_comment;
    }
}
