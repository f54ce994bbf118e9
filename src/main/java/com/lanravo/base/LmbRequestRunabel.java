/*
 * Runs one blocking HTTP request on whichever thread executes run() and delivers the outcome on
 * the main thread. run() first queues a start message, adds a "bbid" parameter from shared
 * preferences when the caller gave none, then picks a HttpRequest call from the method and the two
 * interface flags. It queues the resulting string as a second message. InerHandler turns the first
 * message into onStart and the second into a single-login check followed by onReulst. The handler
 * only exists when a Context was passed, so with a null context run() reports nothing at all.
 */
package com.lanravo.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

@Deprecated
public class LmbRequestRunabel implements Runnable
{
	/**
	 * Passed back unchanged to every callback so that one callback object can tell several
	 * requests apart.
	 */
	private int type = -1;//用于标示请求的接口  方便回调后判断接口类型
	private String url;
	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;
	public static final int HTTP_POST_FILE = 2;
	/**
	 * Stays HTTP_GET unless a constructor sets it; the file constructor always forces
	 * HTTP_POST_FILE.
	 */
	private int method = 0;//请求方式 0--get  1--post  2--post带文件
	private Map<String, String> params;
	private Handler mHandler = null;
	private LmbRequestCallBack mCallBack;
	private Context mContext;
    /**
     * For GET this flag is checked before isUseFirstInterface and wins over it; for POST it is the
     * only switch.
     */
    private boolean isUseOldInterface = false;
    /**
     * Only values 1 and 2 have their own branch; 0 and every other value use
     * sendGetRequestWithMd5NEW.
     */
    private int isUseFirstInterface = 0;//get请求接口选择 1--md5旧接口 2--登录接口 其他--md5新接口
	private LmbRequestRunabel(int type,String url ,Map<String, String> p,
							  LmbRequestCallBack l ) {
		this.type = type;
		this.url = url;
		this.params = p;
		this.mCallBack = l;
	}

	private LmbRequestRunabel(int type,String url , int method , Map<String, String> params,
							  LmbRequestCallBack callBack){
		this(type , url , params , callBack);
		this.method = method;
	}
	public LmbRequestRunabel(Context context, int type, String url , int method , Map<String, String> params,
							 LmbRequestCallBack callBack) {
		this(type , url , method , params , callBack);
		this.mContext = context;
		if (mContext != null) {

			// Bound to the main looper, so callbacks run on the UI thread even when run() executes
			// on a worker thread.
			mHandler = new InerHandler(mContext.getMainLooper());
		}
	}
	private String filekey;
	private String filepath;
	private LinkedHashMap<String, String> secondparams;

	/**
	 * Only this constructor sets filekey, filepath and secondparams. It takes an Activity because
	 * the file-upload branch in run() requires one.
	 */
	public LmbRequestRunabel(Activity context, int type, String url , Map<String, String> params , String filekey,
							 String filepath ,  LinkedHashMap<String, String> secondparams, LmbRequestCallBack callBack ) {
		this(type, url, params, callBack);
		this.filekey = filekey;
		this.filepath = filepath;
		this.secondparams = secondparams;
		this.mContext = context;
		this.method = HTTP_POST_FILE;
		if (mContext != null) {
			mHandler = new InerHandler(mContext.getMainLooper());
		}
	}

	public LmbRequestRunabel(Context context, int type, String url, Map<String, String> params,
							 LmbRequestCallBack callBack) {
       this(context , type , url , HTTP_GET , params , callBack);
	}
	public LmbRequestRunabel(Context context, int type, String url, Map<String, String> params,
							 LmbRequestCallBack callBack,boolean isUseOldInterface) {
		this(context , type , url , HTTP_GET , params , callBack);
		this.isUseOldInterface = isUseOldInterface;
	}
	public LmbRequestRunabel(Context context, int type, String url, Map<String, String> params,
							 LmbRequestCallBack callBack,int isUseFirstInterface) {
		this(context , type , url , HTTP_GET , params , callBack);
		this.isUseFirstInterface = isUseFirstInterface;
	}

	@Override
	public void run() {
		// Queued before the network call; both messages go through the same handler, so onStart is
		// handled before the result.
		if (mHandler!= null) {
			mHandler.sendEmptyMessage(0);
		}
		if (mContext == null) {
			return;
		}
		String result = null;
		// A null map is replaced so bbid can be added. A non-null map is the caller's own, and it
		// receives the bbid entry.
		if (null==params) {
			params = new LinkedHashMap<String, String>();
		}
		// getbbid() reads preferences up to three times here. The entry is skipped when the stored
		// value is empty or "0".
		if (!params.containsKey("bbid") && !BaseTools.isEmpty(getbbid()) && !"0".equals(getbbid())) {
			params.put("bbid", getbbid());
		}
		if(HTTP_GET == this.method){
			if (isUseOldInterface) {
				result = HttpRequest.sendGetRequestWithMd5(mContext, url, params);
			}else{
				if(isUseFirstInterface == 1){
					result = HttpRequest.sendGetRequestWithMd5OLD(mContext, url, params);
				}else if(isUseFirstInterface == 2){
					result = HttpRequest.sendGetRequestLogin(mContext, url, params);
				}else{
					result = HttpRequest.sendGetRequestWithMd5NEW(mContext, url, params);
				}
			}
		}else if(HTTP_POST ==this.method && mContext instanceof Activity){
			if (isUseOldInterface) {
				result = HttpRequest.sendPostRequestWithMd5((Activity)mContext, url, params);
			}else {
				result = HttpRequest.sendPostRequestWithMd5NEW((Activity)mContext, url, params);
			}
		}else if(HTTP_POST_FILE == this.method && mContext instanceof Activity){
			result = HttpRequest.sendPostAndFileRequest((Activity)mContext, url, params, filekey, filepath,secondparams);
		}
		// With no callback, no result message is queued, although the request has already been
		// sent.
		if (mCallBack == null) {
			return;
		}
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what =1;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}
	private String getbbid(){
		// The preference file depends on the client flag: "preg" uses one file, every other flag
		// uses the other.
		String preferenceName = BaseDefine.CLIENT_FLAG.equals("preg")?"PREGNANCY_COMPANION":"com.lanravo.MaMaHelp_preferences";
		SharedPreferences pre = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		if(pre != null){
			return pre.getString("loginUser_bbid",  "");
		}
		return "";

	}
	/**
	 * 内部类 处理 handler消息调用 
	 * 
	 *
	 */
	private class InerHandler extends Handler{
		public InerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// A start message with no callback falls to the else branch and is handled as an empty
			// result, which onReulst then ignores.
			if (msg.what == 0 && mCallBack != null) {
				mCallBack.onStart(type);
			}else {
				String result = (String)msg.obj;
				// 单处登录判断
				OkGo.getInstance().singleLoginOut(result);
				onReulst(result);
			}
		}

	}
	/**
	 * A null or empty result goes to onFault with that value as both arguments; anything else goes
	 * to onSuccess. Exceptions thrown by the callback are caught and printed.
	 */
	private void onReulst(String result){
		try {
			if(null==mCallBack){
				return;
			}
			if(TextUtils.isEmpty(result)){
				mCallBack.onFault(type, result, result);
			}else{
				mCallBack.onSuccess(type, url, params, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
