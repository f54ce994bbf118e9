/*
 * Constants for the topic module: relative request paths, absolute web page addresses, local file
 * paths and broadcast action names. There is no logic here. Only the values are used by other
 * code. TopicREQ, for example, builds a request address as BaseDefine.host followed by one of
 * these paths. A few values are computed from other classes when this class is first loaded.
 */
package com.lanravo.lib_topic;

import android.os.Environment;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.FileUtils;

public class TopicDefine {
	
    /**
     * An absolute address prefix, unlike the relative paths that follow. Callers use it as given
     * and do not prepend a host.
     */
    public static final String lmbang_static_lmb_iamges_app = "http://s01.app-site.example/static/lmb/images/app/";
	/**
	 * A relative path with a leading slash. It is appended to a host, as in BaseDefine.host +
	 * TOPIC_LIST_URL_NEW.
	 */
	public static final String TOPIC_LIST_URL_NEW="/bang-hotblock/hotcontentlist";
	public static final String TOPIC_VOTE_RESULT = "/topic-vote/result";
	public static final String HOT_RANK_TAB_URL="/topic-top/getgrouplist";
	public static final String HOT_RANK_LIST_URL="/topic-top/index";
	public static final String TOPIC_INTERFACE_CONTENT="/topic/interface/content";
	public static final String TOPIC_INTERFACE_COMMENT="/topic/interface/comment";
	public static final String TOPIC_INTERFACE_GUESS="/topic/interface/guess";
	public static final String deltopic = "/user/request/deltopic";
	public static final String delcomment = "/user/request/delcomment";
	public static final String zan_add_like = "/like/add";
	public static final String zan_un_like = "/like/unlike";
	public static final String report = "/topic/report";
	public static final String mark_comment="/user/mark/comment";
	public static final String new_comment = "/topic/comment/new";
	public static final String new_favorite = "/favorite/new";
	public static final String remove_favorite = "/favorite/remove";
	
	/**
	 * This field is not final, so other code can reassign it at runtime. It also has no leading
	 * slash, unlike fileName below.
	 */
	public static String taobao_id_card_fileName = "sdcard/lmbang/temp_id_card_pic.jpg";
	/**
	 * Evaluated once, when the class initializes, from Environment.getExternalStorageDirectory().
	 * Later changes to storage are not reflected here.
	 */
	public static final String fileName = Environment.getExternalStorageDirectory()+"/lmbang/temp_pic.jpg";
	/**
	 * It begins and ends with a slash, so it can sit between a base directory and a file name
	 * without adding separators.
	 */
	public static final String pic_path="/lmbang/pic/";
	/**
	 * Also fixed at class initialization, from FileUtils.getAppFilesDir(). The trailing slash lets
	 * a picture file name be appended directly.
	 */
	public static final String DraftPicsFilePath = FileUtils.getAppFilesDir() + "/lmbang/DraftPics/";// 图片的本地存储路径
	public static final String BANG_RECOMMEND_LIST="/bang-recommend/list";
	public static final String BANG_SELECT_SEARCH="/bang-recommend/search";
	public static final String PUBLISH_TOPIC="/topic/add/index";
	public static final String EXPERTS_ADD_CHECK="/topic-add/checkexperts";
	public static final String TOPIC_ADD_LOGREP="/topic-add/logrep";
	public static final String SEND_TOPIC_LIMIT="/topic-add/getconfig";
	public static final String TOPIC_ALL_BANG="/topic-add/getallbangs";
	public static final String TOPIC_DEPARTMENT_LIST="/topic-add/getexperttags"; // 提问科室列表
	public static final String TOPIC_DEPARTMENT_EXPERT="/topic-add/getexperts";// 每个问题的专家
	public static final String TOPIC_ADD_GETHEHUA="/topic-add/gethehua";// 获取荷花号商品
	public static final String TOPIC_ONLY_ME_REPLY_URL="/topic-detail/selfcomment"; // 只看楼主接口
	public static final String bang_index_tag="/bang-index/tag"; // 获取本群标签列表
	/**
	 * Like the other endpoint constants, this is a path only. The host is added by the caller.
	 */
	public static final String TOPIC_DETAIL_7_0_URL="/topic/info/index";// 新帖子详情接口
	public static final String TOPIC_EDITOR_SRECOM="/topic/info/editorsrecom"; // 编辑推荐
	public static final String TOPIC_EDITOR_EXPOSURE="/topic/info/editorsExposure";//编辑推荐曝光率
	public static final String TOPIC_ADOPT_URL="/topic-detail/accept"; // 采纳专家答案
	public static final String LMB_AD="/ad-lmb/adshow";
	public static final String taobao_verify="/taobao/verify";
	public static final String suning_goods = "/ad-suning/goods";
	public static final String tao_bao_appkey="YOUR_TAOBAO_APP_KEY";

	public static final String taobao_agreement = "http://www.app-site.example/other/taobao_agreement.html";
	public static final String taobao_identity_demo = "http://www.app-site.example/other/taobao_identity.html";
	
	/**
	 * BaseDefine.NetAddr is inserted right after the "m." prefix. The full address therefore
	 * depends on that value as read when this class is first loaded.
	 */
	public static final String OFFLINE_JOIN_URL = "http://m."+BaseDefine.NetAddr+"app-site.example/html/offlineAct.html";
	/**
	 * Built the same way as OFFLINE_JOIN_URL, but with an "ad." prefix.
	 */
	public static final String OFFLINE_SUPONSOR_URL = "http://ad."+BaseDefine.NetAddr+"app-site.example/html/welfare/index.html";
	
	public static final String OFFLINE_ACT_JOIN = "/fuli-Activity/myjoin";
	
	public static final String OFFLINE_ACT_SUPONSOR = "/fuli-Activity/myrelease";
	public static final String CHECK_BLACK = "/user-relation/black";

	public static final String TOPIC_CONTENT_PICTURELIST="/topic/content/pictureList";
	
	/**
	 * This field is not final. It ends with "t_skey=", so a caller appends the parameter value to
	 * complete the address.
	 */
	public static String doyen_url = "http://m."+BaseDefine.NetAddr+"app-site.example/doyen/?t_skey=";// 达人界面地址
	
	/**
	 * An action name used for broadcasts, not a request path. No host is ever prepended to it.
	 */
	public static final String refresh_my_bang_action="Refresh_my_bang_action";//在我的圈子页刷新的Action
	public static final String get_baby_list="/preg-baby/getBabyList";//获取宝宝列表
	/**
	 * Also an action name, not a path.
	 */
	public static final String close_send_topic_activity_action="close_send_topic_activity_action";
	public static final String PARAM_V = "4";
	
	public static final String SEND_TOPIC_NEW = "/topic/new";
	/*************************** 好友请求 start ************************************************/
	/**
	 * 添加好友请求
	 */
	public static final String beFriend="/haoyou/new";
	/**
	 * 取消好友请求
	 */
	public static final String cancelBeFriend="/haoyou/cancel";
	/*************************** 好友请求 end ************************************************/
}
