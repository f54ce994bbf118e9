/*
 * Collects the endpoint addresses the app's network requests use, as static String fields with no
 * behaviour of their own. Most values are paths that begin with "/" and carry no scheme or host,
 * so the code that sends a request must put a base address in front of them. Only the two
 * help-page fields at the end are full http URLs. Some fields are final and the rest are plain
 * static, so those can be reassigned while the app runs, and every reader then sees the new value.
 */
package com.prirerix.home.main.common;

import com.lanravo.base.BaseDefine;

public class PPHttpUrl {
    
    /**意向调查*/
    public final static String Joingroup = "/preg-joingroup/joingroup";
	
	
	/**宝宝称重记录表*/
    public static final String B_Ultrasonic_WeekList="/smartscale-user/getWeekList";
	/**宝宝本周初测数据*/
	    public static final String B_Ultrasonic_getWeekBcan = "/smartscale-user/getWeekBcan";
	    /**称重报告详情*/
	    public static final String B_Ultrasonic_getBcanIntroDetail = "/smartscale-user/getBcanIntroDetail";
    
    
	/**config提交接口*/
	public static String config_url = "/lmbang/config";

    /* 获取宝宝生长报告 **/
    public final static String Preg_BabyGrow_Report = "/preg-baby/detail";

    /* 获取宝宝背景图片和装饰图片 **/
    public static String Baby_Icon_Decorate = "/preg-indexext/index";

    /**获取首页信息 **/
    public final static String  PP_Fetus_Index="/preg/newindex/index";

    /**获取首页接口首屏信息**/
    public final static String  PP_Fetus_Index_First="/preg/newindex/firstScreen";
    /**获取首页接口次屏信息**/
    public final static String  PP_Fetus_Index_next="/preg/newindex/nextScreen";
    /**视频详情**/
    public static final String preg_video_detail="/topic/info/getVideoDetail";

    /**科普**/
    /**NewIndex_新增谣言**/
    public final static String PREG_NEWINDEX_NEWCUTRUMOR = "/preg/newindex/newCutrumor";



    /**本周任务 **/
    public final static String  PP_Fetus_todaytask="/preg/newindex/todaytask";

    /**孕期报告列表 **/
    public final static String  PP_Fetus_HISTORY_WEEK_REPORT="/preg-healthy/reportlist";
    /**孕期报告 **/
    public final static String  PP_Fetus_SUMMARY_ANALY="/preg-healthy/reportdetail";

    
    /**产后恢复接口**/
    public static String  PP_Fetus_POSTPARTUM_URL="/preg-baby/recoveryWeightRecord";
    
    /**产后恢复编辑**/
    public static String  PP_Fetus_POSTPARTUM_EDIT_URL="/preg-baby/editrecovery";
    
    /** 饮食指南 替换选择检索 **/
    public static String  PP_Fetus_DIET_SELECTED_FOOD="/preg-foodinfo/selectfood";
    /** 饮食指南 选择和取消**/
    public static String DIET_CLICK_FOOD_OPTION ="/preg-foodinfo/finishfood";
    /** 饮食指南 换一批**/
    public static String PP_Fetus_DIET_CHANGE_FOOD_URL = "/preg-foodinfo/changefood";
    /** 饮食指南 特征食物搜索**/
    public static String PP_Fetus_DIET_SEARCH_URL = "/preg-foodinfo/search";
    /**本周饮食**/
    public static final String DIET_CLICK_CHANGED_FOOD_REFRESH = "/preg/newindex/diet";
    /**饮食指南H5核心食材详情**/
    public static String FOOD_DETIAL_URL_36 = "/preg-foodinfo/detail";

    /** 图片上传渠道**/
    public static String PP_Upload_Image ="/preg/albumbirthout/upload";

    /**饮食指南H5食材详情**/
    public static String PREG_FOOD_DETAIL_URL = "/preg-foodinfo/newDetail";

    /** 模板化投放接口相关 **/
    /**孕期模板化投放接口上的投放模块tab列表**/
    public static final String TEMPLATE_VAG_TAB_LIST_URL = "/preg-template/getSubjectInfoById";
    /**孕期模板化投放接口上的投放模块的更多列表**/
    public static final String TEMPLATE_VAG_MORE_LIST_URL = "/preg-template/getSubContentListByType";
    /**孕期模板化投放接口上的投放模块的具体内容**/
    public static final String TEMPLATE_VAG_ARTICLE_DETAIL_URL = "/preg-template/getContentDetail";
    /**孕期模板化投放接口上的投放模块的完成接口**/
    public static String TEMPLATE_VAG_ARTICLE_DETAIL_COMPLETE_URL = "/preg-template/completeTask";
    /**功能：孕期模板化投放接口上的投放模块的收藏**/
    public static final String TEMPLATE_VAG_ARTICLE_DETAIL_FAVORITE_URL = "/preg-template/collect";
    /**功能：孕期模板化投放接口上的投放模块的取消收藏**/
    public static final String TEMPLATE_VAG_ARTICLE_DETAIL_CANCEL_FAVORITE_URL = "/preg-template/cancelCollect";
    /**APM配置信息接口*/
    public static final String APM_CONFIG = "/tool-cnf/app";

/***************************谣言*************************************/
    /**
     * 谣言列表
     */
    public static final String PP_RUMOR_GETLIST = "/preg-cutrumor/getList";

    /**
     * 谣言详情
     */
    public static final String PP_RUMOR_DETAIL = "/preg-cutrumor/detail";

    /**
     * 谣言提问列表
     */
    public static final String PP_RUMOR_COMMENTLIST = "/preg-cutrumor/gettopic";

    /**
     * 谣言投票
     */
    public static final String PP_RUMOR_CHOOSEANSWER = "/preg-cutrumor/do";

    /**
     * 谣言提问
     */
    public static final String PP_RUMOR_ADDCOMMENTS = "/preg-cutrumor/publishtopic";
    /**
    * 胎动相关接口*/
    /**胎动历史记录接口*/
    public static final String quickening_list = "/preg/quickening/mylist";
    /**胎动点赞接口*/
    public static final String quickening_top = "/preg/quickening/top";
    /**各种胎动监测方式列表接口*/
    public static final String quickening_topics = "/preg/quickening/topics";
    /**添加胎动话题接口*/
    public static final String addquickentopic = "/preg/quickening/addquickentopic";
    
    
    /**
     * 多宝相关接口
     */
    /**建档接口*/
    public static final String addBaby="/preg-baby/addBaby";
    /**更新宝宝接口*/
    public static final String updateBaby="/preg-baby/updateBaby";
    /**删除宝宝接口*/
    public static final String delBaby="/preg-baby/delBaby";
    /**宝宝列表接口*/
    public static final String getBabyList="/preg-baby/getBabyList";
    /**宝宝详情接口*/
    public static final String getBabyDetail="/preg-baby/getBabyDetail";
    /**宝宝切换接口*/
    public static final String switchBaby="/preg-baby/switchBaby";
    
    /**
     * Has no label of its own; it uses the same preg-baby path prefix as the postpartum recovery
     * fields PP_Fetus_POSTPARTUM_URL and PP_Fetus_POSTPARTUM_EDIT_URL, with recoveryWeightDoyen as
     * the action. As a final String constant it is inlined into the classes that reference it, so
     * changing it means recompiling those callers.
     */
    public static final String DOYEN_CONTRIBUTION_LIST ="/preg-baby/recoveryWeightDoyen";
    
    
    /**宝宝成长记录列表*/
    public static final String  getBabyGrowthSummary ="/preg-template/getBabyGrowthSummary";
    /**宝宝成长详情页面头部(日份)数据*/
    public static final String getBabyGrowthDaysList ="/preg-template/getBabyGrowthDaysList";
    /**宝宝成长记录目录*/
    public static final String getDesc ="/preg-fetusdesc/getDesc";
    /**宝宝成长记录头部(周份)数据*/
    public static final String getWeeklist ="/preg-fetusdesc/getWeeklist";
    /** 用户等级升级接口 */
    public final static String USER_LEVEL_UPGRADE_NEW = "/user/home/upgrade_new";
    /** 邀请码绑定接口 */
    public static String bindInviteCode = "/preg-invitecode/bind";
    
    /** 更新音频播放次数**/
    public static String Update_MusicPlay_Times = "/preg-audio/index";
    
    /**
     * Has no label of its own and has the same shape as Update_MusicPlay_Times, a path ending in
     * /index under its own prefix. Unlike the final constants it is a plain static, so it is read
     * at each use rather than inlined, and it can be replaced at runtime.
     */
    public static String Update_Scales_Times = "/preg-slog/index";
    
    /** 删除宝宝体重历史 */
    public static String deleteBabyWeightHistory = "/preg-baby/delBabyRecordData";
    /** 记录宝宝增长数据 */
    public static String recordBabyData = "/preg-baby/recordBabyData";
    
    
    /** 宝宝生长数据统计 **/
    public static String getBabyGrowthStatistics = "/preg-baby/getBabyGrowthStatistics";
    /** 删除宝宝增长单条数据 **/
    public static String delBabyRecordItem = "/preg-baby/delBabyGrowthData";

    /** 获取宝宝记录数据 **/
    public static String getBabyRecordData = "/preg-baby/getBabyRecordData";

    /** 宝宝体重历史 */
    public static String getBabyWeightHistory = "/preg-baby/getBabyHistory";
    
    /** 删除宝宝称重历史 */
    public static String delBabyRecordData = "/preg-baby/delBabyRecordData";
    
    /** 帮助中心h5 */
    public static String HELP_BACKFEED_H5_URL = "http://m."+ BaseDefine.NetAddr +"lmbang.com/api-helpcenter?show_share_entrance=0";
    
    /** 登录问题h5 */
   public static String LOGIN_QUESTION_H5_URL = "http://m."+ BaseDefine.NetAddr +"lmbang.com/html/preg/loginfaq/index.html";
}
