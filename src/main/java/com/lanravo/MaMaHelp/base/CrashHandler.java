/*
 * An uncaught-exception handler for the whole process. init installs the single instance as the
 * default handler and keeps the previous one. On a crash it formats the stack trace along with the
 * screen name in current_classname and posts it with device details to the server on a new thread.
 * It then kills the process if the crashing thread is main, and otherwise only requests garbage
 * collection.
 */
package com.lanravo.MaMaHelp.base;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	public static final String TAG = "CrashHandler";
	public static final boolean DEBUG = false;
	private static final String OOM = "java.lang.OutOfMemoryError";
	private static final String CRASH_REPORTER_EXTENSION = ".cr";
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Created on first call to getInstance and reused afterwards.
	 */
	private static CrashHandler INSTANCE;
	private Properties mDeviceCrashInfo = new Properties();
	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	private static final String STACK_TRACE = "STACK_TRACE";
	/**
	 * Set by screens such as ViewImages in onCreate, and placed first in each report.
	 */
	public static String current_classname;// 当前所在类
	private Context mContext;

	private CrashHandler()
	{
	}

	public static CrashHandler getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	private static final String HPROF_FILE_PATH = Environment.getExternalStorageDirectory().getPath();

	public String getDate()
	{
		Date date = new Date();
		return date.toString();
	}

	/**
	 * Should run before any crash; the Context given here is later used for the version, user id
	 * and IMEI.
	 */
	public void init(final Context context)
	{
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Walks the cause chain recursively and returns true when a link's class name is exactly
	 * java.lang.OutOfMemoryError, so subclasses do not match; e.g. a RuntimeException caused by an
	 * OutOfMemoryError returns true.
	 */
	public static boolean isOOM(Throwable throwable)
	{
		if (throwable != null)
			throwable.printStackTrace();
		Log.d(TAG, "getName:" + throwable.getClass().getName());
		if (OOM.equals(throwable.getClass().getName()))
		{
			return true;
		} else
		{
			Throwable t = throwable.getCause();
			return t != null ? isOOM(t) : false;
		}
	}

	public void createSDDir(String str)
	{
		// str is appended directly, so it needs a leading slash, and mkdir creates only the last
		// directory level.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + str);
		if (!file.exists())
		{
			file.mkdir();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{

		boolean isOOM = isOOM(ex);
		if (isOOM)
		{
		}
		// handleException returns true for every non-null throwable, so the previous handler is
		// reached only for a null one.
		if (!handleException(ex) && mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, ex);
		} else
		{
			// A crash on the main thread ends the process; on other threads the process keeps
			// running.
			if (thread.getName().equals("main"))
			{
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			} else
			{
				System.gc();
			}
		}
	}

	/**
	 * Captures the message and full trace on the crashing thread, then uploads from a new thread
	 * and returns true without waiting for it.
	 */
	private boolean handleException(Throwable ex)
	{
		if (ex == null)
		{
			return false;
		} else
		{
			final String msg = ex.getLocalizedMessage();
			final StringWriter sw = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(sw);
			ex.printStackTrace(printWriter);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// The report joins the class name, message and trace with <br> separators.
					postCrashToServer("class name:" + current_classname + "<br>" + msg + "<br>" + sw.toString());
				}
			}).start();
			return true;
		}
	}

	/**
	 * Posts the report as fields to BaseDefine.host plus /tool/exception/add, and the
	 * LinkedHashMap keeps the fields in insertion order. Any exception while collecting or sending
	 * is only printed, and the method always returns false.
	 */
	private boolean postCrashToServer(String exception)
	{
		String uriAPI = BaseDefine.host + "/tool/exception/add";
		try
		{
			String versionName = BaseTools.getAppVersionName(mContext);
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			String uid = AppManagerWrapper.getInstance().getAppManger().getUid(mContext);
			hashMap.put("uid", uid);
			hashMap.put("client", "lmbang");
			hashMap.put("version", versionName);
			hashMap.put("imei", BaseTools.getIMEI(mContext));
			hashMap.put("os", "android");
			hashMap.put("osver", BaseTools.getPhoneOSVersion());
			hashMap.put("exception", exception);
			hashMap.put("market", BaseDefine.getMarket());
			HttpRequest.sendPostRequest(mContext, uriAPI, hashMap);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
