/*
 * Wraps the Tencent Weibo SDK so the app can sign a user in and post to Weibo. auth registers an
 * SSO listener and starts authorization. On success it saves the token fields to shared
 * persistence through the SDK's Util. postContent and postPicAndContent read ACCESS_TOKEN back
 * from that store and send a request through WeiboAPI. The post methods therefore find a token
 * only after a successful auth has run.
 */
package com.fentalio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.lanravo.mallLib.utils.Toast;

public class FentaLio{
	/**
	 * On success, failCode is -1 and failMessage carries the user name passed by the SDK. On
	 * failure they carry the SDK's result code and error text.
	 */
	public interface FentaLioAuthListener {
		public void onAuth(boolean success, int failCode, String failMessage);
	}
	/**
	 * Returns false only for a null context. True means authorization was started, not that it
	 * succeeded; the outcome arrives through authListener.
	 */
	public static boolean auth(Context ctt, long appid, String app_secket, FentaLioAuthListener authListener) {
		if (ctt == null) {
			return false;
		}
		// The application context is used for the persistence writes, because the callback may
		// fire after the calling screen is gone.
		final Context context = ctt.getApplicationContext();
		AuthHelper.register(ctt, appid, app_secket, new OnAuthListener(){
			//如果未安装手Q
			@Override
			public void onWeiBoNotInstalled(){
				
				// SSO is not possible here, so the listener is unregistered and the Authorize
				// activity is opened instead. authListener is not called on this path.
				AuthHelper.unregister(ctt);
				Intent i = new Intent(ctt, Authorize.class);
				ctt.startActivity(i);
			}
			//如果手Q OAuth版本支持，应该到OAuth2.0页面授权
			@Override
			public void onWeiboVersionMisMatch(){
				AuthHelper.unregister(ctt);
				Intent i = new Intent(ctt, Authorize.class);
				ctt.startActivity(i);
			}
			//授权失败
			@Override
			public void onAuthFail(int result, String err){
				// The failure is reported to the caller before the SDK listener is unregistered.
				if (authListener != null) {
					authListener.onAuth(false, result, err);
				}
				AuthHelper.unregister(ctt);
			}
			//授权成功
			@Override
			public void onAuthPassed(String name, WeiboToken token){
				if (authListener != null) {
					authListener.onAuth(true, -1, name);
				}
				
				// ACCESS_TOKEN is the key both post methods read. The refresh token is stored
				// empty, and CLIENT_ID comes from the SDK config's APP_KEY.
				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID", token.openID);
				Util.saveSharePersistent(context, "REFRESH_TOKEN","");
				Util.saveSharePersistent(context, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));				
				// Stored in whole seconds, e.g. 12345 ms becomes "12".
				Util.saveSharePersistent(context, "AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis()/1000l));
				AuthHelper.unregister(ctt);
			}
		});
		// Called after register, so the listener is in place before any result can arrive.
		AuthHelper.auth(ctt, "");
		return true;
	}
	/**
	 * Returns false for a null context or a missing token. Otherwise it returns true once the
	 * upload is attempted, even if decoding or sending threw.
	 */
	public static boolean postPicAndContent(final Context ctt, String content, String path) {
		if (ctt == null) {
			return false;
		}
		String accessToken = Util.getSharePersistent(ctt.getApplicationContext(), "ACCESS_TOKEN");
		// A null or empty token shows a prompt toast, and no request is made.
		if(accessToken==null||"".equals(accessToken)){
			Toast.makeText_2(ctt, "请先授权", 0).show();
			return false;
		}
		AccountModel account=new AccountModel(accessToken);
	   	WeiboAPI weiboAPI = new WeiboAPI(account);
	   	//接收请求结果
	   	new HttpCallback(){
			@Override
			public void onResult(Object object) {
				ModelResult result = (ModelResult)object;
				if(result!=null&&result.isSuccess()){
					Toast.makeText_2(ctt, "成功", 0).show();
				}else{
					Toast.makeText_2(ctt, "调用失败", 0).show();
				}
			}
	   	};
	   	HttpCallback mCallBack=null;
	   	
	   	//开放平台提供多种传数据类型
	   	//这里给出一种传文件的示例
		try { 
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// decodeFile returns null for a path it cannot decode. Any exception thrown by
			// decoding or addPic is only printed.
			Bitmap bm = BitmapFactory.decodeFile(path, opts);
			weiboAPI.addPic(ctt, content, "json", 0, 0, bm, 0, 0, mCallBack, null, 4);
			} catch (Exception e1) {
			e1.printStackTrace();
		}
		return true;
	}
	/**
	 * Same token check as postPicAndContent, but sends text only. The result is shown as a success
	 * or failure toast by the callback below.
	 */
	public static boolean postContent(final Context ctt, String content) {
		if (ctt == null) {
			return false;
		}
		String accessToken = Util.getSharePersistent(ctt.getApplicationContext(), "ACCESS_TOKEN");
		if(accessToken==null||"".equals(accessToken)){
			Toast.makeText_2(ctt, "请先授权", 0).show();
			return false;
		}
		Log.e(TAG, content);
		AccountModel account=new AccountModel(accessToken);
	   	WeiboAPI weiboAPI = new WeiboAPI(account);
	   	//接收请求结果
	   	HttpCallback mCallBack=new HttpCallback(){
			@Override
			public void onResult(Object object) {
				// A null result or one whose isSuccess is false both show the failure toast.
				ModelResult result = (ModelResult)object;
				if(result!=null&&result.isSuccess()){
					Toast.makeText_2(ctt, "成功", 0).show();
				}else{
					Toast.makeText_2(ctt, "调用失败", 0).show();
				}
			}
	   	};
		weiboAPI.addWeibo(ctt, content, "json", 0, 0, 0, 0, mCallBack, null, 4);
		return true;
	}
	private static final String TAG = "FentaLio";
}
