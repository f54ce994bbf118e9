/*
 * Sends topic-related requests off the calling thread. Each method builds its address as
 * BaseDefine.host plus a path from TopicDefine. It fills an ordered LinkedHashMap of parameters,
 * wraps everything in an LmbRequestRunabel tagged with one of the int codes declared here, and
 * submits it to the given ExecutorService. When a guard fails, the method returns without sending
 * anything and without touching the callback, so callers get no signal.
 */
package com.lanravo.lib_topic;

import android.content.Context;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public class TopicREQ {
	/**
	 * Request codes passed with each runnable. They are public static and not final, so any code
	 * can change them.
	 */
	public static int REQ_DEL_TOPIC=7550003;
	public static int REQ_GET_GROUPONLOTUS = 7550008;//话题
	public static int REQ_GET_HEADSHOP = 7550009;//店头
	public static int REQ_TOPIC_ADD_LOGREP=70141459;
	public static int REQ_CHECK_BLACK=7550014;//检查有没有拉黑对方
	public static int REQ_GET_BANG_TAG=7550015;//获取群标签
	
	public static void getBangTag(ExecutorService pool,Context context,LmbRequestCallBack cb,String bid){
		// An empty bid stops the request silently. The pool is not checked for null in this
		// method.
		if(StringUtils.isEmpty(bid)){
			return;
		}
		String url = BaseDefine.host+TopicDefine.bang_index_tag;
		LinkedHashMap<String,String> param = new LinkedHashMap<>();
		param.put("mvc", "1");
		param.put("bid", bid);
		pool.execute(new LmbRequestRunabel(
				context, REQ_GET_BANG_TAG,url, 
				param, cb));
	}
	
	/**
	 * Uses the same endpoint as getHeadShopLotusGoodsListData. The two differ only in the request
	 * code, REQ_GET_GROUPONLOTUS versus REQ_GET_HEADSHOP. The caller supplies all parameters,
	 * including any "mvc" entry.
	 */
	public static void getGrouponLotusGoodsListData(ExecutorService pool,Context context,LinkedHashMap<String,String> param, LmbRequestCallBack cb){
		if(pool == null){
			return;
		}
		String url = BaseDefine.host+TopicDefine.TOPIC_ADD_GETHEHUA;
		pool.execute(new LmbRequestRunabel(
				context, REQ_GET_GROUPONLOTUS,url, 
				param, cb));
	}
	
	public static void getHeadShopLotusGoodsListData(ExecutorService pool,Context context,LinkedHashMap<String,String> param, LmbRequestCallBack cb){
		if(pool == null){
			return;
		}
		String url = BaseDefine.host+TopicDefine.TOPIC_ADD_GETHEHUA;
		pool.execute(new LmbRequestRunabel(
				context, REQ_GET_HEADSHOP,url, 
				param, cb));
	}
	/**
	 * 
	 * 检查有没有拉黑对方
	 * @param pool
	 * @param ctx
	 * @param cb
	 * @param fuid
	 */
	public static void CheckBlack(ExecutorService pool,Context ctx,LmbRequestCallBack cb,String fuid){
		if(pool == null){
			return;
		}
		LinkedHashMap<String,String> parmas = new LinkedHashMap<>();
		parmas.put("mvc", "1");
		// fuid is put into the map without any check.
		parmas.put("fuid", fuid);
		String url = BaseDefine.host+TopicDefine.CHECK_BLACK;
		pool.execute(new LmbRequestRunabel(
				ctx, REQ_CHECK_BLACK,url, 
				parmas, cb));
	}
	
	public static void collectTopicLogrep(Context context,String topic_type,String tid,String type,
			ExecutorService pool, LmbRequestCallBack callBack) {
		// All four conditions must hold. A null context, pool or callback, or no network, drops
		// the request with no callback.
		if (context != null && pool != null&&callBack!=null&&BaseTools.isNetworkAvailable(context)) {
			String url = BaseDefine.host + TopicDefine.TOPIC_ADD_LOGREP;
			
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("mvc", "1");
			params.put("topic_type", topic_type);
			params.put("tid", tid);
			params.put("type", type);
			pool.execute(new LmbRequestRunabel(context, REQ_TOPIC_ADD_LOGREP, url, params, callBack));
		}
		
	}
}
