package com.prirerix.home.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重记录 -体重评估
 *
 */

public class WeightRecordAssess {
    /**
     * BMI标识(1正常,2偏瘦人群,3肥胖)
     */
    public String BMI;
    /**
     * 孕前体型
     */
    public String BMIGain;
    /**
     * 孕前体重
     */
    public String antenatal_weight;
    /**
     * 孕前身高
     */
    public String antenatal_height;
    /**
     * 孕前体重是否准确
     */
    public String antenatal_info_desc;
    /**
     * 妊娠阶段，1-准孕妇,2-孕早期,3-孕中期,4-孕晚期
     */
    public String PregStage;
    /**
     * 建议孕期增重
     */
    public List<String> BMIGestationsGain = new ArrayList<String>();
    /**
     * 相片地址
     */
    public String face;
}
