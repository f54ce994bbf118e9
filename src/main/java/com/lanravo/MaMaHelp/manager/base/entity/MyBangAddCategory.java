/*
 * One group category with its description and the groups listed under it; each BangList entry's
 * bid and isshow decide whether a join button appears and which list shows it.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBangAddCategory implements Serializable {
    public String categoryid;
    public String categoryname;
    public String cid;
    public String descript;
    public ArrayList<BangList> banglist;

    public class BangList implements Serializable {
        public String bid;//不等于0带有加入按钮 '0'不含有加入按钮
        public String bpic;
        public String title;
        public String cid;
        public int isshow;//0代表在加入列表显示，1代表在更多列表显示
    }
}
