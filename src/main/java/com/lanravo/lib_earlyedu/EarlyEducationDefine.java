/*
 * Holds the server path suffixes for the milestone, question, evaluation and pregnancy-day
 * endpoints. Callers append one to a host value, as the list fragment and the task dialog do with
 * BaseDefine.host.
 */
package com.lanravo.lib_earlyedu;

public class EarlyEducationDefine {
    public static final String MILESTONE_LIST_TAB = "/zaojiao-milestone/list";
    public static final String MILESTONE_INDEX = "/zaojiao-milestone/index";//进入里程碑
    public static final String MILESTONE_MILEPOP = "/zaojiao-milestone/milepop";//里程碑弹窗

    public static final String TASK_INFO = "/zaojiao-milestone/taskinfo";//任务详情
    public static final String FINISH_TASK = "/zaojiao-milestone/finishTask";//完成任务
    public static final String MILESTONE_CAN_FINISH = "/zaojiao-milestone/canfinishMilestone";//里程碑是否完成
    public static final String MILESTONE_BY_AGEID = "/zaojiao-milestone/showmsbyageid";//根据ageid获取里程碑
    /**
     * Unlike the constants above, these paths and the ones below are non-final static fields, so
     * any code can reassign them at runtime.
     */
    public static String QUESTION_INDEX = "/zaojiao-question/index";
    public static String QUESTION_SAVE_RECORD = "/zaojiao-question/saverecord";

    public static String evaluate = "/zaojiao-evaluate/getinfo";//首页获取的数据
    public static String singleEvaluate = "/zaojiao-evaluate/getoneinfo";//单项评分 分数获取
    public static String allReportInfo = "/zaojiao-synthetical/show";//单项评分 综合报告
    public static String singleReportInfo = "/zaojiao-singleability/index";//综合报告 单方面能力强化

    public static String updatePregDay = "/preg-baby/updatePregDay";
}
