/*
 * Serializable question with its text, image, evaluation id, ability info and answer options.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionAnswerBean implements Serializable {

    public String qid;
    public String title;
    public String desc;   //文字描述
    public String image;  //图片描述地址
    public String eid; // 测评task_id
    public Ability ability; //能力信息
    public String ability_type;

    public List<Answer> answer;

}
