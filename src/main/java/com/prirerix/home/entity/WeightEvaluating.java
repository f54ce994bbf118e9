/*
 * Serializable holder for a weight evaluation: last weight and total gain, weekly and
 * pregnancy-wide gain bounds, BMI, fetus weight with its range and status, advice texts and
 * several display flags. Most values are strings. It has no parsing or behaviour, so callers
 * interpret each field.
 */
package com.prirerix.home.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WeightEvaluating implements Serializable {
    public String lastWeight;
    public String weekGainWeight;
    public String weekUpperGainWeight;
    public String weekLowerGainWeight;
    public String pregLowerGainWeight;
    public String pregUpperGainWeight;
    public String totalGain;
    public ArrayList<String> expertAdviceDesc = new ArrayList<>();//患者体态的专家建议
    public String havedTodayRecord; //今天是否有记录
    public String bmi;
    public String babyIcon;
    public String fetusWeight;
    public String theoryMmWeightRange;
    public String antenatalWeight;
    public String fetusLineDisplay;
    public String motherAdviceDesc;
    public String babyAdviceDesc;
    public String expertAdviceHint;
    public String fetusWeightStatus;
    public String fetusWeightRange;
    public String babyExpectedDays;
    public String fetusWeightTip;
    public String babyInfoShowType;
    public String abnormalAdviceDesc;
    public int bmiBodyType; //0不显示 1超重 2肥胖 3偏瘦
    public int haveNowWeekRecord;
    public int weekStartTime;
    public String weightHealthDesc;
    public String totalGainStatus;
    public String weekGainStatus;
    public int haveAntenatalData;
    public String haveHealthIconLable;
    public int pregEarly;
    public String weightRecordType;
    /**
     * Boxed, unlike the other int flags, so it stays null when nothing was set instead of
     * defaulting to 0.
     */
    public Integer expertAdviceJumpStatus;
}
