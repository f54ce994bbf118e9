/*
 * Loads a native library by name and reports success as a boolean instead of throwing. Empty names
 * are rejected, and load errors are logged with the name.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.text.TextUtils;
import android.util.Log;

public class LibraryLoader
{
	private static final String TAG = "LibraryLoader";

	public static boolean loadLibrary(String libName)
	{
		boolean isSucess = false;

		if (TextUtils.isEmpty(libName))
		{
			Log.e(TAG, libName + " is Empty !!!");
			return false;
		}

		try
		{
			// A failed link throws an Error rather than an Exception, so it needs its own catch;
			// both paths log and return false.
			System.loadLibrary(libName);
			isSucess = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
			Log.e(TAG, libName + " library could not be loaded !");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, libName + " library could not be loaded !");
		}
		return isSucess;
	}
}
