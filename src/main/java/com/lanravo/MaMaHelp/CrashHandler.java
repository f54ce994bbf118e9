/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns each crash into a
 * report posted to the server. init stores the context and the previous default handler, so it
 * must run before a crash for reports to carry app and device fields. On a crash the message and
 * stack trace are captured on the failing thread, and a new thread posts them together with user
 * and device details. A crash on a thread named main then kills the process, while other threads
 * only get a garbage-collection hint.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanravo.base.BaseDefine;
import com.lanravo.utils.HttpRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;

public class CrashHandler implements UncaughtExceptionHandler
{

	public static final String TAG = "CrashHandler";
	public static final boolean DEBUG = false;
	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	private static final String STACK_TRACE = "STACK_TRACE";
	private static final String CRASH_REPORTER_EXTENSION = ".cr";
	private static final String OOM = "java.lang.OutOfMemoryError";

	/**
	 * Copied into every report as the class name, and printed as null if nothing has set it.
	 */
	public static String current_classname;
	// 系统默认的UncaughtException处理类
	private UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE;
	private Context mContext;
	private Properties mDeviceCrashInfo = new Properties();

	private static final String HPROF_FILE_PATH = Environment.getExternalStorageDirectory().getPath();

	private CrashHandler()
	{
	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance()
	{
		// Created lazily on the first call, and later calls return the same object.
		if (INSTANCE == null)
		{
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	public String getDate()
	{
		Date date = new Date();
		return date.toString();
	}

	/**
	 * 
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context)
	{
		mContext = context;
		// Kept so that a crash not handled here can be passed to whichever handler was installed
		// before.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Walks the cause chain by recursion and compares class names rather than using instanceof, so
	 * only OutOfMemoryError itself matches, not a subclass; for example, a RuntimeException caused
	 * by an OutOfMemoryError returns true on the second call.
	 */
	public static boolean isOOM(Throwable ex)
	{

		if (ex != null)
		{
			ex.printStackTrace();
		}
		Log.d(TAG, "getName:" + ex.getClass().getName()); // java.lang.OutOfMemoryError
		if (OOM.equals(ex.getClass().getName()))
		{
			return true;
		}
		else
		{
			Throwable cause = ex.getCause();
			if (cause != null)
			{
				return isOOM(cause);
			}
			else
			{
				return false;
			}
		}
	}
	public void createSDDir(String dirName){  
        // dirName is appended as it is, so it needs a leading separator such as "/logs"; mkdir
        // creates only the last level of the path.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + dirName );  
        if (!dir.exists()){  
            dir.mkdir();  
        }  
    }
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		if (isOOM(ex))
		{
		}

		// handleException returns false only for a null throwable, so the previous handler runs
		// only in that case, and only if one existed.
		if (!handleException(ex) && mDefaultHandler != null)
		{
			//如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		}
		else
		{
			// The thread is matched by its name, so any thread named "main" ends the process.
			if (thread.getName().equals("main"))//主线程发生uncaught exception时结束进程
			{
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
			else
			//非主线程
			{
				System.gc();
			}
		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex)
	{
		if (ex == null)
		{
			return false;
		}
		// The text is taken here on the crashing thread, so the background thread only formats and
		// sends it.
		final String msg = ex.getLocalizedMessage();
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String stack = "class name:" + current_classname + "<br>" + msg + "<br>" + sw.toString();
				postCrashToServer(stack);
			}
		}).start();

		return true;
	}

	/**
	 * Always returns false, and any failure is printed and swallowed, so sending a report never
	 * throws inside the crash handler.
	 */
	private boolean postCrashToServer(String exception)
	{

		String uriAPI = Define.host + "/tool/exception/add";
		try
		{
		   String versionName = Tools.getAppVersionName(mContext);
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

			hashMap.put("uid", Login.getUid(mContext));
			hashMap.put("client", "lmbang");
			hashMap.put("version", versionName);
			hashMap.put("imei", Tools.getIMEI(mContext));
			hashMap.put("os", "android");
			hashMap.put("osver", Tools.getPhoneOSVersion());
			hashMap.put("exception", exception);
			hashMap.put("market", BaseDefine.getMarket());
		

			HttpRequest.sendPostRequest(mContext, uriAPI, hashMap);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

}
