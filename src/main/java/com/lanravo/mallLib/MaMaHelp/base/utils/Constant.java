/*
 * Collects app-wide constants: click-report entry codes, share result messages, image-loading
 * thresholds and third-party login and share credentials. Each credential getter picks a value by
 * comparing BaseDefine.CLIENT_FLAG against two known flags. Any other flag yields null, except in
 * getWX_APP_ID, which yields an empty string. Several static finals are filled by calling these
 * getters during class initialization, so whatever CLIENT_FLAG holds at that moment is fixed into
 * them for the rest of the process.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import com.lanravo.base.BaseDefine;

public class Constant {

    /**
     * The value is in milliseconds, as used with timer and delay APIs.
     */
    public static final long SHOW_TIME = 5 * 1000;//5s
    
    public static final String CONFIG = "config";

    // 点击上报的入口
    public final static int APP_INDEX_BANG = 100;// 社区的url   精选
    /**
     * Entry codes mostly run upward from 100, but the two topic-tab entries use 1020 and 1021.
     */
    public final static int APP_INDEX_TOPIC = 101;// Android首页“话题”
    public final static int APP_BANG_TOPIC_QA = 1020;// 精选tab--“话题”
    public final static int APP_BANG_TOPIC_OTHER = 1021;// 精选tab--”话题“下的tab
    public final static int APP_TOPIC_ZAN = 103;
    public final static int APP_TOPIC_REPLY = 104;
    public final static int APP_FULI_TRYCENTER = 105;// Android服务“福利”
    public final static int APP_GROWTH_BABYSWITCH = 106;// 首页个人信息中心“宝宝切换”
    public final static int APP_GROWTH_DAILYTASK = 107;// 首页个人信息中心“妈妈任务”
    public final static int APP_NOTICE_COMMENT = 108;// 列表点击进入话题详情时，其他redirect入口不能带referer时使用。（列表入口不显示具体入口名称，而是写“列表”）
    public final static int APP_FAVS_TAG = 109;// 个人收藏页的tag
    public final static int APP_SEND_TOPIC_RECORD_TAG = 110;// 发布话题或者帖子时，添加tag时用到的入口
    public final static int APP_PERSONAL_INFO = 111;// 个人主页
    public final static int APP_MY_RECORD = 112;// 我的主页
    public final static int APP_MY_RECORD_TIME_AXIS = 113;// 我的话题时光轴
    public final static int TOPIC_ZAN_MOVE = 114;// “话题点赞动画”
    
    
    public final static String TEMP_HEAD_PATH = "tempHeadPath";

    // 新浪微博相关
    public final static String SINA_APP_KEY = getSinaAPPKey();
    /**
     * Filled once at class load from getSinaSecret, so it is null for an unknown client flag.
     */
    public final static String SINA_WEIBO_SECRET = getSinaSecret();
    public final static String SINA_REDIRECT_URL = getSina_Redirect_Url();
    /**
     * The scopes are joined into one comma-separated string with no spaces between entries.
     */
    public final static String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"+
                                            "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+
                                            "follow_app_official_microblog,"+
                                            "invitation_write";

    /**
     * Unlike the Sina scope, this is not final and can be reassigned at runtime.
     */
    public static String TENCENT_SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,"
            + "add_share";

    // 微信
    public final static String APP_ID = getWXPay_App_ID();

    /**
     * Built once at class load by appending a fixed image path to BaseDefine.host.
     */
    public static final String app_share_url = BaseDefine.host + "/image/comm/share_photo.jpg";
    
    //图片加载类
    public static AsyncImageLoaders loaders = new AsyncImageLoaders();
    //图片加载的的时候低于100px进行放大
    public static int width = 100;
    //图片加载的的时候低于100px进行放大
    public static int height = 100;
    //微信分享最大尺寸
    public static int max = 8;
    
    /**
     * Messages shown to the user for each of the three share outcomes.
     */
    public static final String SHARE_FAILED = "分享失败";
    public static final String SHARE_OK = "分享成功";
    public static final String SHARE_CANCEL = "分享取消";

	/**
	 * Read during class initialization to fill SINA_APP_KEY.
	 */
	public static String getSinaAPPKey() {
		if(BaseDefine.CLIENT_FLAG.equals("lmbang")){
			return "YOUR_SINA_APP_KEY_LMBANG";
		} else if(BaseDefine.CLIENT_FLAG.equals("preg")){
			return "YOUR_SINA_APP_KEY_PREG";
		}else
		return null;
	}

	public static String getSinaSecret() {
		if(BaseDefine.CLIENT_FLAG.equals("lmbang")){
			return "YOUR_SINA_SECRET_LMBANG";
		} else if(BaseDefine.CLIENT_FLAG.equals("preg")){
			return "YOUR_SINA_SECRET_PREG";
		}else
		return null;
	}

	public static String getWX_Login_APP_SECRET() {
		if(BaseDefine.CLIENT_FLAG.equals("lmbang")){
			return "YOUR_WX_APP_SECRET_LMBANG";
		} else if(BaseDefine.CLIENT_FLAG.equals("preg")){
			return "YOUR_WX_APP_SECRET_PREG";
		}else
		return null;
	}

	/**
	 * This is the only getter here that returns an empty string instead of null for an unknown
	 * flag.
	 */
	public static String getWX_APP_ID() {
		if(BaseDefine.CLIENT_FLAG.equals("lmbang")){
			return "YOUR_WX_APP_ID_LMBANG";
		} else if(BaseDefine.CLIENT_FLAG.equals("preg")){
			return "YOUR_WX_APP_ID_PREG";
		}else
		return "";
	}

	/**
	 * Feeds APP_ID; for the lmbang flag it returns the same value as getWX_APP_ID.
	 */
	public static String getWXPay_App_ID() {
		if(BaseDefine.CLIENT_FLAG.equals("lmbang")){
			return "YOUR_WX_APP_ID_LMBANG";
		} else if(BaseDefine.CLIENT_FLAG.equals("preg")){
			return "YOUR_WX_PAY_APP_ID_PREG";
		}else
		return null;
	}

	public static String getQQAppID() {
		if(BaseDefine.CLIENT_FLAG.equals("lmbang")){
			return "YOUR_QQ_APP_ID_LMBANG";
		} else if(BaseDefine.CLIENT_FLAG.equals("preg")){
			return "YOUR_QQ_APP_ID_PREG";
		}else
		return null;
	}

	/**
	 * Private, and only read to fill SINA_REDIRECT_URL.
	 */
	private static String getSina_Redirect_Url() {
		if(BaseDefine.CLIENT_FLAG.equals("lmbang")){
			return "http://baidu.com";
		}else if(BaseDefine.CLIENT_FLAG.equals("preg")){
			return "https://api.weibo.com/oauth2/default.html";
		}else
			return null;
	}
}
