/*
 * Serializable record of one tryout report. loadEssenceReports fills a list of these from the
 * "goods" JSON array through Gson, matching fields by name.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutReport implements Serializable{

    private static final long serialVersionUID = 1L;
    public String tid ;//试用报告id
    public String try_id ;//试用id
    public String content ;//报告内容
    public String user_id ;//发表报告的用户id
    public String create_time ;//报告发表时间
    public ArrayList<String> allimg ;
    public String nickname ;//用户昵称
    public String user_avatar ;//用户头像
    public String report_id ;//报告id


}
