/*
 * Holds the server endpoint paths of the tryout center and a few file locations it uses. Each
 * endpoint is a relative path starting with "/", so a caller must join it to a host before making
 * a request; none of them carries a host, query or parameters. The paths are grouped by their
 * first segment, and the ones starting with "/api-" form a separate set beside the unprefixed
 * "/trycenter-..." paths. tryout_goodsdetail_new and tryout_goods_detail hold the same path. The
 * three non-final path fields are computed once, when the class is first loaded.
 */
package com.lanravo.lib_tryoutcenter;

import android.os.Environment;

import com.lanravo.base.utils.FileUtils;

/**
 * Has only static members, so it is used through the class name and its mutable fields are shared
 * by every caller.
 */
public class TryoutCenterDefine {
	//get detail for new
	public static final String DETAIL_FRESH = "/trycenter-spike/getrefreshdetaildata";

	// get prelist
	public static final String TRYCENTER_SPIKE_GETREFRESHDATA = "/trycenter-spike/getrefreshdata";
	// 试用中心首页
	public static final String TRYCENTER_SPIKE_GETCENTERDATA = "/trycenter-home/index";
	// 秒杀首页
	public static final String TRYCENTER_SPIKE_GETROUNDHDATA = "/trycenter-home/indexspike";
	// 秒杀首页最新选择接口
	public static final String TRYCENTER_SPIKE_LIST = "/trycenter-spike/listnew";

	public static final String TRYCENTER_SPIKE_REMIND = "/trycenter-spike/remind";// 秒杀提醒接口

	public static final String TRYCENTER_SPIKE_REMIND_CANCEL = "/trycenter-spike/cancelremind";// 秒杀取消提醒接口

	/**
	 * Unlike the other endpoints, this path sits under "/lmbang" rather than a trycenter segment.
	 */
	public static final String TRYCENTER_BUTTON_STATISTIC = "/lmbang/click/report";//试用中心的按钮统计

	public static final String TRYCENTER_DO_EXCHANGE = "/trycenter-goods/doExchange";// 领取商品

	public static final String EXCHANGE_LIST = "/trycenter-goods/exchangeList";// 领取列表

	public static final String TRYCENTER_MY_EXCHANGE = "/trycenter-goods/myExchangeList";// 我的领取列表

	public static final String TRYCENTER_UPLOAD_SCREENSHOTS = "/trycenter-goods/upload";// 上传截图


	/**
	 * These two reminder paths and myGoods use the "/api-trycenter-..." prefix, unlike the spike
	 * reminder pair above, which sits under "/trycenter-spike".
	 */
	public static final String TRYOUTCENTE_DAY_REMIND = "/api-trycenter-remind/add";
	public static final String TRYOUTCENTE_DAY_CANCEL_REMIND = "/api-trycenter-remind/cancel";
	public static final String TRYOUTCENTE_MYTRYOUT = "/api-trycenter-goods/myGoods";
	/**
	 * 领取爆品接口
	 */
	public static final String TRY_APPLY_SUCCESS = "/trycenter-goods/applySuccess";
	/**
	 * 增加申请推荐替代品接口
	 */
	public static final String TRY_ORDER_INFO = "/trycenter-goods/tryOrderInfo";

	public static final String TRY_SUBMIT_TRY_ORDER = "/trycenter-goods/submitTryOrder";


	/** 试管中心商品详情页(老接口) */
	public static final String tryout_goodsdetail = "/trycenter-goods/getGoodsInfo";
	/** 试管中心商品详情页(新接口) */
	public static final String tryout_goodsdetail_new = "/trycenter-goods/detail";

	/**
	 * 免费试用团新接口
	 */
	public static final String TRYOUT_DOAPPLY = "/trycenter-goods/doapply";

	/**
	 * Sits under "/api-trycenter-main" and is the only path in that group here.
	 */
	public static final String TRYOUT_GOODS_SHARE = "/api-trycenter-main/share";



	/** 申请页面报告接口 */
	public static final String APPLY_LIST_URL = "/trycenter-zero/list";
	/** 申请页面报告申明 */
	public static final String APPLY_DECLARE_URL = "/trycenter-goods/getdeclaration";

	/** 申请概括详情接口 */
	public static final String apply_list = "/api-trycenter-goods/applyList";
	/** 申请信息接口 */
	public static final String apply_info_url = "/api-trycenter-goods/apply";
	/** 试管中心商品详情页 */
	public static final String TRYOUT_GOODS_DETAIL = "/api-trycenter-goods/detail";
	/** 免费试用团接口 */
	public static final String doapply_url = "/api-trycenter-goods/doapply";
	/**
	 * This reminder pair (buyremind and delremind) sits under "/trycenter-zero", apart from both
	 * the spike and the api reminder paths.
	 */
	public static final String trycenter_zero_buyremin = "/trycenter-zero/buyremind";//添加预约提醒:
	public static final String trycenter_zero_delremind = "/trycenter-zero/delremind";//删除预约提醒

	/**
	 * 提交银行卡信息
	 */
	public static final String tryout_commit_bankcard = "/trycenter-bank/editBank";
	/**
	 * 银行卡列表接口
	 */
	public static final String tryout_bank_info = "/trycenter-bank/list";
	/**
	 * 首页精华推荐 接口
	 */
	public static final String tryout_essence = "/trycenter-essence/newlist";
	/**
	 * 首页广告位
	 */
	public static final String tryout_banner = "/trycenter-ad/banner";

	/**
	 * 免费试用商品详情页
	 */
	public static final String tryout_goods_detail = "/trycenter-goods/detail";


	/**
	 * 报告示例
	 */
	public static final String TRYOUT_REPORT_EXAMPLE = "/trycenter-report/example";
	/**
	 *  抽奖直播倒计时接口
	 * /trycenter-spike/succeed
	 */
	public static final String tryout_spike_succeed = "/trycenter-spike/succeed";
	/**
	 *抽奖页面数据接口
	 * /trycenter-spike/detail
	 */
	public static final String tryout_spike_detail = "/trycenter-spike/detail";
	/**
	 * 抽奖页面上报接口
	 * /trycenter-spike/order
	 */
	public static final String tryout_spike_order = "/trycenter-spike/order";
	/**
	 * 秒杀详情页购买
	 */
	public static final String tryout_spike_fastbuy = "/trycenter-spike/fastbuy";
	/**
	 * 申请成功页面接口
	 */
	public static final String tryout_goods_succeed = "/trycenter-applysucc/index";
	/**
	 * 更新地址
	 */
	public static final String tryout_updateAddress = "/trycenter-applysucc/updateAddress";
	/**
	 * 报告更多列表
	 */
	public static final String tryout_reportlist = "/trycenter-essence/allreport";
	/**
	 * 提交报告
	 */
	public static final String TRYOUT_REPORT_ADD = "/trycenter-report/add";
	/**
	 * Not final, and built by concatenation at class load, so it keeps whatever
	 * FileUtils.getAppFilesDir() returned at that moment unless it is reassigned.
	 */
	public static String msgfileName = FileUtils.getAppFilesDir() + "/lmbang/msgPic";
	/**
	 * A relative segment with a slash at each end, so it fits between a storage root and a file
	 * name; LotteryImageDialog spells out the same segment itself instead of reading this field.
	 */
	public static String pic_path = "/lmbang/pic/";


	//评论
	public static final String COMMENT_NEW = "/topic/comment/new";

	/**
	 * Resolved from Environment.getExternalStorageDirectory() at class load, and the name has no
	 * counter, so every use refers to the one file, unlike the numbered names
	 * LotteryImageDialog.savePic picks.
	 */
	public static String app_share_fileName = Environment.getExternalStorageDirectory() + "/lmbang/share_photo" + ".jpg";
}
