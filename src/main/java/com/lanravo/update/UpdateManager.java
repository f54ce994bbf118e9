/*
 * Asks the server for the latest Android release and compares it with the running version. When
 * the server's version is newer, it broadcasts a show_update_dialog intent carrying the message,
 * download URL and local save path. checkUpdateInfo() runs its HTTP request synchronously on the
 * calling thread, then posts the broadcast through the activity's UI thread. The parsed values sit
 * in fields that the posted Runnable reads.
 */
package com.lanravo.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import com.lanravo.MaMaHelp.CustomerHttpClient;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	private Context mContext;
	/* 下载保存路径 */
	private static final String savePath = "/sdcard/lmbang/";
	private int progress;
	private Thread downLoadThread;
	private boolean interceptFlag = false;
	private ProgressBar mProgress;
	private Activity mActivity;
	private String updateMsg = "";
	private String apkUrl = "";
	private String saveFileName = "";

	public UpdateManager(Activity activity, Context context) {
		this.mContext = context;
		this.mActivity = activity;
	}

	/**
	 * 检查是否软件更新信息
	 * 
	 * @return 0/1/2 0更新检查失败 1已是最新 2有更新
	 */
	public int checkUpdateInfo(String nowVer) {
		// Stays 0 on every failure path: no network, empty body, a ret other than "0", a JSON
		// error or any exception, including a NumberFormatException from isVersionLow().
		int check_state = 0;
		// 任务状态：0:默认值(失败) 1:执行完毕   2:有更新
		if (!Tools.isNetworkAvailable(mContext)) {
			check_state = 0;
		} else {
			String uriAPI = Define.host + "/tool/version/";
			DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
			HttpPost httpRequest = new HttpPost(uriAPI);
			// Both timeouts are 60000 ms and are written into the client's own parameters, not
			// into this request alone.
			httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
			httpclient.getParams().setIntParameter("http.connection.timeout",
					60000);
			try {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("os", "android"));
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						"UTF-8"));
				HttpResponse httpResponse = httpclient.execute(httpRequest);

				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObject;
				if (!"".equals(strResult)) {
					try {
						jsonObject = new JSONObject(strResult);

						String ret = jsonObject.getString("ret");
						if (ret.equalsIgnoreCase("0")) {
							JSONObject dataObject = jsonObject
									.getJSONObject("data");
							String ver = dataObject.getString("ver");

							String size = "文件大小："
									+ dataObject.getString("size");
							updateMsg = size + "\n\n"
									+ dataObject.getString("desc");
							apkUrl = dataObject.getString("download");

							// Takes the last path segment of the download URL, e.g. a download of
							// a/b/app.apk gives /sdcard/lmbang/app.apk.
							saveFileName = savePath
									+ apkUrl.split("/")[apkUrl.split("/").length - 1];

							if (isVersionLow(nowVer, ver)) {
								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent("show_update_dialog");
										intent.putExtra("updateMsg", updateMsg);
										intent.putExtra("saveFileName", saveFileName);
										intent.putExtra("apkUrl", apkUrl);
										mContext.sendBroadcast(intent);
									}
								});
								// Returns 2 as soon as the Runnable is queued; the broadcast
								// itself is sent later on the UI thread.
								return 2;
							}else {
								return 1;
							}
						} else {
							return check_state;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return check_state;
					}

				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return check_state;
	}

	/**
	 * 判断是否更新版本
	 * 
	 * @param value1
	 * @param value2
	 * @return true 更新 false 不更新
	 */
	public boolean isVersionLow(String value1, String value2) {
		// Strips the dots and compares the rest as integers, e.g. 5.2.0 and 5.3.0 become 520 and
		// 530, so 520 < 530 returns true; a part that is not a number throws
		// NumberFormatException.
		String Value1 = value1.replace(".", "");
		String Value2 = value2.replace(".", "");
		int ver1 = Integer.valueOf(Value1);
		int ver2 = Integer.valueOf(Value2);
		if (ver1 < ver2) {
			return true;
		} else {
			return false;
		}
	}

}
