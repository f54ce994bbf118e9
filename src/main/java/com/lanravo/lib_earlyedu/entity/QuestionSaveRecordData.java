/*
 * Records one chosen answer: ability type, question id and answer id.
 */
package com.lanravo.lib_earlyedu.entity;

public class QuestionSaveRecordData {
    public String ability_type; //能力类型
    public String qid;  //题id
    public String aid; //答案id

}
