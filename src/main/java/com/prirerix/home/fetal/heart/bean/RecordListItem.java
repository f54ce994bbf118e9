/*
 * Mutable record with public fields and, for most of them, getter and setter pairs. date, time,
 * toatTime, mid and pAge have no accessors and are read or written directly. The history list
 * adapter reads date, time, toatTime, mid and fName directly. The two constructors set only
 * yunzhou, or only name and isCheck, and leave every other field at its default.
 */
package com.prirerix.home.fetal.heart.bean;

import android.text.Spanned;

public class RecordListItem {
    /**
     * Styled text, stored as given.
     */
    public Spanned pAge;
    public int isUpload;
    public String enquire;
    public String advice;
    public String phone;
    // 记录显示的时间
    public String date;
    public String time;
    // 详细的时间
    public long milTime;
    /**
     * bdate and bDate are separate fields that differ only in case. Each has its own accessor
     * pair, getBdate and getbDate, so mixing them up reads the other value.
     */
    public String bdate;
    public String bDate;
    public String timeLong;
    /** 录音总时间 */
    public long toatTime;

    public String fName;
    /**
     * A byte, so only values from -128 to 127 fit.
     */
    public byte state;
    public String pregnancy;
    /**
     * Starts as an empty string, so getDetails returns "" until it is set. The other String fields
     * start as null.
     */
    public String details = "";
    public String score;
    public boolean isCheck;
    public int yunzhou;
    public String name;
    /**
     * Passed together with fName and date to the history list's click listener.
     */
    public String mid;
    public String midState;

    /**
     * Only yunzhou is set; every other field keeps its default.
     */
    public RecordListItem(int yunzhou) {
        this.yunzhou = yunzhou;
    }

    /**
     * Sets only the name and check flag; yunzhou stays 0.
     */
    public RecordListItem(String name, boolean isCheck) {
        this.name = name;
        this.isCheck = isCheck;
    }

    public String getMidState() {
        return midState;
    }

    public void setMidState(String midState) {
        this.midState = midState;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Reads the public isCheck field, which the second constructor sets.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public String getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getEnquire() {
        return enquire;
    }

    public void setEnquire(String enquire) {
        this.enquire = enquire;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the file name field that the history adapter passes on click and long press.
     */
    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public long getMilTime() {
        return milTime;
    }

    public void setMilTime(long milTime) {
        this.milTime = milTime;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getbDate() {
        return bDate;
    }

    public void setbDate(String bDate) {
        this.bDate = bDate;
    }

    public String getPregnancy() {
        return pregnancy;
    }

    public void setPregnancy(String pregnancy) {
        this.pregnancy = pregnancy;
    }

    /**
     * Returns the value given to the first constructor, or 0 when the other constructor was used
     * and the setter was never called.
     */
    public int getYunzhou() {
        return yunzhou;
    }

    public void setYunzhou(int yunzhou) {
        this.yunzhou = yunzhou;
    }
}
