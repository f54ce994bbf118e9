/*
 * Serializable question set holding a count, baby info, the question list and two display strings.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionDataBean implements Serializable {
    public int question_num;
    public BbabyInfo babyinfo;
    public ArrayList<QuestionAnswerBean> question_list;
    public String title;  //颜色不一样的标题
    public String question_num_tip;
}
