/*
 * Defines the preference key strings for the weight features as public static fields. They are
 * read, for example, by the weight activity manager for its refresh flags. The fields are not
 * final, so any code can reassign them. The four Bluetooth fields at the end have no initial
 * value.
 */
package com.prirerix.home.weight;

/**
 * 体重轨迹类管理
 */
public class WeightPreferenceKeys {
    // 体质AB Test
    public static String PP_AB_Test = "pp_ab_test";
    //孕妈记录身高
    public static String Weight_Recorde_Heigh = "Weight_Recorde_Heigh";
    //孕妈记录体重到体质分析
    public static String Weight_Recorde_Weight = "Weight_Recorde_Weight";
    //体重轨迹记录tips
    public static String Weight_Guidance_First = "Weight_Guidance_First";
    //体质中显示切换按钮控制
    public static String PP_Show_Switch_btn = "PP_Show_Switch_btn";
    //体重管家是否提醒刷新
    public static String Preg_Main_refresh = "Preg_Main_refresh";
    // 有无宝宝信息
    public static String Weight_Have_Baby_Week = "Weight_Have_Baby_Week";
    //有无最新体质诊断结果
    public static String Weight_Have_PopIcon = "Weight_Have_PopIcon";
    //有无体重轨迹记录
    public static String WeightHaveRecord = "Weight_Have_Record";
    // 妈妈day
    public static String Weight_Mother = "Weight_Mother";
    // 宝宝day
    public static String Weight_Baby_Time = "Weight_Baby_Time";

    /**
     * Keys for the measured value, its time and its type.
     */
    public static String Weight_Measure_Data = "Weight_Measure_Data";
    public static String Weight_Measure_Time = "Weight_Measure_Time";
    public static String Weight_Measure_Type = "Weight_Measure_Type";
    //0 代表非绑定进入（手动输入）
    //1 代表绑定设备进入（手动输入）
    //2 代表绑定设备进入（有设备进入）
    public static String WeightEnteringtype = "Weight_Entering_type";
    /**
     * Used by WeightActivityManager for its refresh-home flag; the summary/analysis flag uses the
     * next key.
     */
    public static String RefreshHome = "RefreshHome";// 刷新首页总结
    public static String RefreshSummaryAnaly = "RefreshSummaryAnaly";// 刷新体重总结和分析
    /**
     * Declared without a value, so it and the three keys below are null unless assigned at
     * runtime.
     */
    public static String Weight_bt_mac;//绑定体脂秤的mac地址
    public static String Weight_bt_device_id;//绑定体脂秤的device_id 用于设备解绑
    public static String Weight_bt_uuid;//设备绑定的uuid
    public static String Weight_bt_process_data;
}
