/*
 * Diary entry with author fields, text, counts, pictures and a timestamp in seconds that
 * getDateline formats as yyyy.MM.dd. All other fields are public and read directly.
 */
package com.lanravo.MaMaHelp.manager.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 日记推荐
 */
public class RecommendDiary implements Serializable{
    public String uid;
    public String nickname;
    public String face;
    public int pic_num;
    public String text;
    public String comment_num;
    public String like_num;
    public String dateline;
    public String audio;
    public String diary_id;
    public ArrayList<Picture> pics;
    public String bbtype;
    public String bbbirthday;
    
    /**
     * A null or empty dateline gives an empty string instead of reaching the parser.
     */
    public String getDateline(){
        return !TextUtils.isEmpty(dateline) ? getFormatDate(dateline) : "";
    }
    
    
    /** 将秒级时间戳格式化为 yyyy.MM.dd */
    public String getFormatDate(String dateline) {
        // Multiplies by 1000 because Date takes milliseconds, so "1500" becomes 1500000; a
        // non-numeric string throws NumberFormatException.
        Date date = new Date(Long.parseLong(dateline) * 1000);  
        // The default-locale date format's pattern is replaced on the next line, and formatting
        // uses the device's default time zone.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();  
        sdf.applyPattern("yyyy.MM.dd");
        String year = sdf.format(date);
        return year;
    }
    
  
  
   
}
