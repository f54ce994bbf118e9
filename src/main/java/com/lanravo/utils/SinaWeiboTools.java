/*
 * Posts Sina Weibo statuses through static helpers. The three upload variants and uploadUrlText
 * share one flow: fetch the token from getOauth2AccessToken, shorten the text, call StatusesAPI,
 * and report through the caller's Handler, with what = 1 on success and 0 on failure or missing
 * token. getOauth2AccessToken fills the static o2AccessToken once from the Weibo singleton or
 * saved preferences, and later calls reuse it. update instead posts plain text itself over
 * HttpsURLConnection and returns an int result rather than messaging a Handler.
 */
package com.lanravo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.lanravo.MaMaHelp.LoginFragment;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.sinaweibo.StatusesAPI;
import com.weibo.net.Token;
import com.weibo.net.Weibo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博分享工具类
 * 
 */
public class SinaWeiboTools {

	/**
	 * Passed as errCode on success; the handler message carries what = 1 regardless of this value.
	 */
	public static final int		RESULT_OK_CODE	= 1;

	/**
	 * App key given to every StatusesAPI instance and logged beside Weibo.getAppKey().
	 */
	private static final String	SINA_APP_KEY	= "YOUR_SINA_APP_KEY";

	/** OAuth2 认证信息 */
	private static Oauth2AccessToken	o2AccessToken;

	/**
	 * Decodes the image at picPath; a missing token sends what = 0, but if decoding yields null no
	 * request is made and nothing is sent to the handler.
	 */
	public static void upload(Context context, String uploadText, String picPath, final Handler shareWeiboHandler) {
		Logcat.d("appKey = " + Weibo.getAppKey());
		Logcat.d("appKey = " + SINA_APP_KEY);
		Oauth2AccessToken o2AccessToken = getOauth2AccessToken(context);
		if (o2AccessToken != null) {
			Logcat.d("o2AccessToken = " + o2AccessToken.getExpiresTime());
			Bitmap bmUpload = Tools.parseBitmap(picPath);
			if (bmUpload != null) {
				// 最多只能140个字符
				String shareText = (uploadText != null && uploadText.length() > 140) ? uploadText.substring(0, 139) : uploadText;
				StatusesAPI mStatusesAPI = new StatusesAPI(context, SINA_APP_KEY, o2AccessToken);
				mStatusesAPI.upload(shareText, bmUpload, null, null, new RequestListener() {
					// Guards failure reporting: an exception arriving after onComplete on this
					// listener sends no failure message, and the flag is then reset.
					private boolean	isShareOK	= false;

					@Override
					public void onWeiboException(WeiboException wbException) {
						Logcat.d("exception = " + wbException.getMessage());
						// 判断分享是否成功
						if (!isShareOK) {
							// 发送分享失败的消息
							sendMessgeHandler(shareWeiboHandler, parserCode(wbException.getMessage()), false);
						}
						isShareOK = false;
					}

					@Override
					public void onComplete(String respSuccecc) {
						Logcat.d("response = " + respSuccecc);
						isShareOK = true;
						// 分享成功
						sendMessgeHandler(shareWeiboHandler, RESULT_OK_CODE, true);
					}
				});
			}
		} else { // token为空
			// 发送token为空的消息
			sendMessgeHandler(shareWeiboHandler, 0, false);
		}

	}

	/**
	 * Same flow as the path-based upload, but always attaches the bundled R.drawable.icon image.
	 */
	public static void upload(Context context, String uploadText, final Handler shareWeiboHandler) {
		Logcat.d("appKey = " + Weibo.getAppKey());
		Logcat.d("appKey = " + SINA_APP_KEY);
		Oauth2AccessToken o2AccessToken = getOauth2AccessToken(context);
		if (o2AccessToken != null) {
			Logcat.d("o2AccessToken = " + o2AccessToken.getExpiresTime());
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);//资源文件中的图片
			if (bmp != null) {
				// 最多只能140个字符
				String shareText = (uploadText != null && uploadText.length() > 140) ? uploadText.substring(0, 139) : uploadText;
				StatusesAPI mStatusesAPI = new StatusesAPI(context, SINA_APP_KEY, o2AccessToken);
				mStatusesAPI.upload(shareText, bmp, null, null, new RequestListener() {
					private boolean	isShareOK	= false;

					@Override
					public void onWeiboException(WeiboException wbException) {
						Logcat.d("exception = " + wbException.getMessage());
						// 判断分享是否成功
						if (!isShareOK) {
							// 发送分享失败的消息
							sendMessgeHandler(shareWeiboHandler, parserCode(wbException.getMessage()), false);
						}
						isShareOK = false;
					}

					@Override
					public void onComplete(String respSuccecc) {
						Logcat.d("response = " + respSuccecc);
						isShareOK = true;
						// 分享成功
						sendMessgeHandler(shareWeiboHandler, RESULT_OK_CODE, true);
					}
				});
			}
		} else { // token为空
			// 发送token为空的消息
			sendMessgeHandler(shareWeiboHandler, 0, false);
		}

	}

	/**
	 * The caller supplies the Bitmap; a null one means no request and no handler message.
	 */
	public static void uploadBitmap(Context context, String uploadText, Bitmap bmUpload, final Handler shareWeiboHandler) {
		Logcat.d("appKey = " + Weibo.getAppKey());
		Logcat.d("appKey = " + SINA_APP_KEY);
		Oauth2AccessToken o2AccessToken = getOauth2AccessToken(context);
		if (o2AccessToken != null) {
			Logcat.d("o2AccessToken = " + o2AccessToken.getExpiresTime());
			if (bmUpload != null) {
				// 最多只能140个字符
				String shareText = (uploadText != null && uploadText.length() > 140) ? uploadText.substring(0, 139) : uploadText;
				StatusesAPI mStatusesAPI = new StatusesAPI(context, SINA_APP_KEY, o2AccessToken);
				mStatusesAPI.upload(shareText, bmUpload, null, null, new RequestListener() {
					private boolean	isShareOK	= false;

					@Override
					public void onWeiboException(WeiboException wbException) {
						Logcat.d("exception = " + wbException.getMessage());
						// 判断分享是否成功
						if (!isShareOK) {
							// 发送分享失败的消息
							sendMessgeHandler(shareWeiboHandler, parserCode(wbException.getMessage()), false);
						}
						isShareOK = false;
					}

					@Override
					public void onComplete(String respSuccecc) {
						Logcat.d("response = " + respSuccecc);
						isShareOK = true;
						// 分享成功
						sendMessgeHandler(shareWeiboHandler, RESULT_OK_CODE, true);
					}
				});
			}
		} else { // token为空
			// 发送token为空的消息
			sendMessgeHandler(shareWeiboHandler, 0, false);
		}

	}

	/**
	 * Sends picURL through uploadUrlText instead of uploading image bytes; a null picURL means no
	 * request and no handler message.
	 */
	public static void uploadUrlText(Context context, String uploadText, String picURL, final Handler shareWeiboHandler) {
		Logcat.d("appKey = " + Weibo.getAppKey());
		Logcat.d("appKey = " + SINA_APP_KEY);
		Oauth2AccessToken o2AccessToken = getOauth2AccessToken(context);
		if (o2AccessToken != null) {
			Logcat.d("o2AccessToken = " + o2AccessToken.getExpiresTime());

			if (picURL != null) {
				// 最多只能140个字符
				String shareText = (uploadText != null && uploadText.length() > 140) ? uploadText.substring(0, 139) : uploadText;
				StatusesAPI mStatusesAPI = new StatusesAPI(context, SINA_APP_KEY, o2AccessToken);
				mStatusesAPI.uploadUrlText(shareText, picURL, null, null, null, new RequestListener() {
					private boolean	isShareOK	= false;

					@Override
					public void onWeiboException(WeiboException wbException) {
						Logcat.d("exception = " + wbException.getMessage());
						// 判断分享是否成功
						if (!isShareOK) {
							// 发送分享失败的消息
							sendMessgeHandler(shareWeiboHandler, parserCode(wbException.getMessage()), false);
						}
						isShareOK = false;
					}

					@Override
					public void onComplete(String response) {
						Logcat.d("response = " + response);
						isShareOK = true;
						// 分享成功
						sendMessgeHandler(shareWeiboHandler, RESULT_OK_CODE, true);
					}
				});
			}
		} else { // token为空
			// 发送token为空的消息
			sendMessgeHandler(shareWeiboHandler, 0, false);
		}

	}

	/**
	 * Posts a text status synchronously over HTTPS, so it must not run on the main thread; returns
	 * 1 when the response code is 200 and 0 on 400, other codes or exceptions.
	 */
	public static int update(String token, String source, String status) {
		InputStream in;
		HttpsURLConnection conn;
		String url = Weibo.SERVER + "statuses/update.json";
		try {
			URL u = new URL(url);
			conn = (HttpsURLConnection) u.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The body is form-encoded to match the Content-Type set above; source and status go
			// through URLEncoder.
			String content = "source=" + URLEncoder.encode(source) + "&access_token=" + token + "&status="
					+ URLEncoder.encode(status);
			out.writeBytes(content);
			out.flush();
			out.close();
			in = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			JSONObject jObject = new JSONObject();
			try {
				if (jObject.has("error_code")) {
					int err = jObject.getInt("error_code");
					return err;
				}
			} catch (Exception e) {
				return 0;
			}

			conn.disconnect();
			int code = conn.getResponseCode();
			if (code == 200) {
				return 1;
			} else if (code == 400) {
				return 0;
			}

		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError is swallowed after a GC hint, and the method falls through to
			// return 0.
			System.gc();// 主要是这句通知回收资源，防止后面的执行失败
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Builds the token once and caches it in the static field; later calls return the cached
	 * object even if the Weibo login or saved preference changes. The live Weibo token, with its
	 * expiry, wins over the saved "sina_token" preference, which gives a token without expiry;
	 * with neither, null is returned.
	 */
	public static Oauth2AccessToken getOauth2AccessToken(Context context) {

		// 当token存在的时候
		Token t = Weibo.getInstance().mAccessToken;
		String sinaToken = PreferenceManager.getDefaultSharedPreferences(context).getString("sina_token", "");
		Logcat.d("token is null ?  = " + (t == null));
		Logcat.d("sinaToken is empty ?  = " + TextUtils.isEmpty(sinaToken));
		if (o2AccessToken == null) {
			if (t != null) {
				o2AccessToken = new Oauth2AccessToken();
				o2AccessToken.setToken(t.mToken);
				o2AccessToken.setExpiresTime(t.mExpiresIn);
			} else if (!TextUtils.isEmpty(sinaToken)) { // 当存在用保存在sharedPreference里的token时
				o2AccessToken = new Oauth2AccessToken();
				o2AccessToken.setToken(sinaToken);
			}
		}
		return o2AccessToken;
	}

	/**
	 * 解析新浪微博弹出的错误码
	 * 
	 * @param errJsonMsg
	 *            : 错误的json字符串
	 * @return : 错误码
	 */
	protected static int parserCode(String errJsonMsg) {
		// Reads the failure code from the Weibo error JSON: {"error_code":42} gives 42, while a
		// missing key or unparsable text gives 0.
		int errCode = 0;
		try {
			// 新浪提供的json解析的错误码
			JSONObject json = new JSONObject(errJsonMsg);
			errCode = json.optInt("error_code");
			Logcat.d("errCode = " + errCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errCode;
	}

	/**
	 * errCode is not put into the Message; only what is set, 1 for success and 0 for failure, so a
	 * missing token and a failed request look the same to the handler. A null handler drops the
	 * result.
	 */
	private static void sendMessgeHandler(Handler shareWeiboHandler, int errCode, boolean isSuccess) {
		if (shareWeiboHandler != null) {
			Message msg = new Message();
			if (isSuccess) {
				msg.what = 1;
			} else {
				msg.what = 0;
			}
			shareWeiboHandler.sendMessage(msg);
		}
	}
}
