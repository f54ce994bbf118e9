/*
 * Formats pipe-separated analytics records for course and article clicks and passes them to
 * ToolCollecteData under two fixed event ids. Only the listed sources fill the extra or id slot;
 * the others put a space in its place.
 */
package com.prirerix.home.main.preg.fetuschange;

import android.content.Context;

import com.lanravo.utils.ToolCollecteData;

public class CourseArticleCollectData {

    /**
     * typeView becomes 2 for any positive type and stays 1 otherwise. For example, source 12, type
     * 1, id "55", extra "x" and status "1" give "12|2|55|x|1", while source 5 gives "5|2|55| |1".
     */
    public static void courseCollectStringData(Context context ,int source, int type, String id, String extra, String course_vip_status) {

        int typeView = 1;
        if(type > 0) {
            typeView = 2;
        }
        // 这些来源会带上extra字段
        if(source == 12
                || source == 13
                || source == 15
                || source == 16
                || source == 17
                || source == 9
                || source == 10){
            ToolCollecteData.collectStringData(context,"21643", source + "|" + typeView + "|" + id + "|" +extra+"|"+course_vip_status);
        }else{
            ToolCollecteData.collectStringData(context, "21643", source + "|" + typeView + "|" + id + "| |"+course_vip_status);
        }

    }


    /**
     * Only sources 1 to 4 include the id. Any other source leaves the id slot blank; for example,
     * source 7, id "9" and extra "e" give "7| |e| | ".
     */
    public static void articleCollectStringData(Context context ,int source, String id, String extra) {

        if(source == 1
                || source == 2
                || source == 3
                || source == 4){
            ToolCollecteData.collectStringData(context, "21642", source + "|" + id + "|" +extra+"| | ");
        }else{
            ToolCollecteData.collectStringData(context,"21642", source + "| |" + extra + "| | ");
        }

    }

}
