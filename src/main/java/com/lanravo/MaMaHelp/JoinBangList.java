/*
 * Plain data holder with public fields: a show flag, a count and a list of entries, each with id,
 * title, picture, count and join-flag fields plus preg-prefixed alternatives.
 */
package com.lanravo.MaMaHelp;

import java.util.List;

public class JoinBangList {
    public int is_show;
    public int bang_count;
    public List<JoinList> list;

    public class JoinList {
        public String bpic;
        public String small_pic;
        public String btopics;
        public String members;
        public String bid;
        public String title;
        public int isjoin;
        public String preg_bpic;
        public String preg_small_pic;
        public String preg_title;
    }
}
