/*
 * Catches uncaught exceptions process-wide, posts the message and stack trace to the server's
 * exception endpoint, then ends the process or keeps it alive. init must run once with a context:
 * it keeps the previous default handler and installs this singleton. On a crash, handleException
 * starts a background post and waits three seconds. uncaughtException then kills the process when
 * the failing thread is main, and otherwise only requests garbage collection. The post uses the
 * context saved by init for its network check and device fields.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃日志统计记录类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String CRASH_REPORTER_EXTENSION = ".cr";
	private static final String STACK_TRACE = "STACK_TRACE";
	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	private static final String OOM = "java.lang.OutOfMemoryError";
    private static final String HPROF_FILE_PATH = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Created lazily by getInstance without locking, so the first call should come from one
	 * thread.
	 */
	private static CrashHandler INSTANCE;
    /**
     * Read at crash time and put first in the report; it stays null unless other code assigns it.
     */
    public static String  current_classname=null;
	// CrashHandler log标志
	public static final String TAG = "CrashHandler";
	public static final boolean DEBUG = false;
	private Context mContext;

	private Properties mDeviceCrashInfo = new Properties();
	/**
	 * Captured in init and used only when handleException returns false.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	public String getDate() {
		Date date = new Date();
		return date.toString();
	}

	public void init(Context ctx) {
		mContext = ctx;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	
	/**
	 * Walks the cause chain recursively and matches the class name exactly. An OutOfMemoryError
	 * wrapped in a RuntimeException returns true on the second level; subclasses of
	 * OutOfMemoryError do not match.
	 */
	public static boolean isOOM(Throwable ex) {
		if (ex != null) {	
			ex.printStackTrace();
		}
		Log.d(TAG, "getName:"+ex.getClass().getName());
		boolean isOOM = false;
		if (OOM.equals(ex.getClass().getName())) {
			isOOM = true;
		} else {
			Throwable cause = ex.getCause();
			if (cause != null) {
				isOOM = isOOM(cause);
			}
		}
		return isOOM;
	}
	
	/**
     * 在sd卡上创建文件夹
     * 
     * @param dir
     * 目录路径
     */
    public void createSDDir(String dir)
    {
    	// dir is appended to the storage root as is, so it needs a leading separator; mkdir
    	// creates only the last level.
    	File sdcarddir = new File(
				Environment.getExternalStorageDirectory().getPath()
						+ dir);
        // 目录不存在时创建
    	if (!sdcarddir.exists())
        {
            sdcarddir.mkdir();
        }
    }

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (isOOM(ex)) {
		
		}
		// handleException returns true for any non-null throwable, so the previous handler is
		// reached only for null.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			if (thread.getName().equals("main")) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			} else {
				System.gc();
			}
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		final String msg = ex.getLocalizedMessage();
		final StringWriter sw = new StringWriter();
		// The message and trace are captured here as strings, and the reporting thread works from
		// these copies.
		ex.printStackTrace(new PrintWriter(sw));

		new Thread(new Runnable() {
			@Override
			public void run() {
				postCrashToServer("class name:"+current_classname + "<br>" + msg + "<br>" + sw.toString());
		
			}
		}).start();
		try {
			// Gives the background post up to three seconds before uncaughtException can kill the
			// process; a post still running then is lost.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private Boolean postCrashToServer(String exception){
		 
		
		// Without a network the report is dropped rather than stored.
		if(!Tools.isNetworkAvailable(mContext)){
			return false;
		}
		Boolean bl = false;
		String uriAPI = Define.host + "/tool/exception/add";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		
		// 超时设置
		httpclient.getParams().setIntParameter(
				"http.socket.timeout", 30000); // 读取超时
		httpclient.getParams().setIntParameter(
				"http.connection.timeout", 30000); // 连接超时
			
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		try {
			// The form fields are user id, client tag, app version, device id, OS name and
			// version, report text and market, encoded as UTF-8.
			params.add(new BasicNameValuePair("uid", Login.getUid(mContext)));
			params.add(new BasicNameValuePair("client","lmbang"));
			params.add(new BasicNameValuePair("version", Tools.getAppVersionName(mContext)));
			params.add(new BasicNameValuePair("imei", Tools.getIMEI(mContext)));
			params.add(new BasicNameValuePair("os", "android"));
			params.add(new BasicNameValuePair("osver", Tools.getPhoneOSVersion()));
			params.add(new BasicNameValuePair("exception", exception));
			params.add(new BasicNameValuePair("market", Define.getMarket()));
			
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// 发出HTTP request
			httpclient.setCookieStore(Login.getCookie(mContext));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			
			
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				return bl;
			}
			
			String ret = jsonObject.getString("ret");
			jsonObject.getString("msg");
			// Both reply codes are checked, but neither changes the returned value.
			if (ret.equalsIgnoreCase("0")) {
				
			} else if (ret.equals("100001")) {
				
			}
		
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bl;
	}

	
}
