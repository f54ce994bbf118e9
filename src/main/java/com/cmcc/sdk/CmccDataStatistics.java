/*
 * Static entry points that record statistics by starting a new StatisticsThread on each call,
 * passing any string arguments along with a fixed integer code chosen by the method. The recording
 * runs on that thread, so the caller is not held up by it. A null context is logged and dropped
 * without creating a thread. Any exception thrown while building or starting the thread is logged
 * and swallowed, so callers never see a failure from these methods.
 */
package com.cmcc.sdk;

import android.content.Context;
import android.util.Log;

public class CmccDataStatistics
{
    /**
     * Passes value as the only string, with code 4; the other two string slots are null.
     */
    public static void Comm_Login(Context context, String value)
    {
        try
        {
            // The null check comes before construction, so a call with no context costs only a log
            // line.
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                (new StatisticsThread(context, value, null, null, 4)).start();
        }
        catch (Exception exception)
        {
            // The stack trace printed next gives the detail, since the log message names only the
            // method.
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.Comm_Login(). ");
            exception.printStackTrace();
        }
    }

    /**
     * Same shape as Comm_Login but with code 5.
     */
    public static void Comm_Logout(Context context, String value)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                (new StatisticsThread(context, value, null, null, 5)).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.Comm_Logout(). ");
            exception.printStackTrace();
        }
    }

    /**
     * The only method that fills all three string slots, in argument order, with code 7.
     */
    public static void SMZY_BookmarkAdd(Context context, String value1, String value2, String value3)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                (new StatisticsThread(context, value1, value2, value3, 7)).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.SMZY_BookmarkAdd(). ");
            exception.printStackTrace();
        }
    }

    /**
     * Uses code 10; SMZY_ChannelExit uses code 11 with the same arguments.
     */
    public static void SMZY_ChannelEnter(Context context, String value)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                (new StatisticsThread(context, value, null, null, 10)).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.SMZY_ChannelEnter(). ");
            exception.printStackTrace();
        }
    }

    /**
     * Uses code 11 with a single value; the other two slots are null.
     */
    public static void SMZY_ChannelExit(Context context, String value)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                (new StatisticsThread(context, value, null, null, 11)).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.SMZY_ChannelExit(). ");
            exception.printStackTrace();
        }
    }

    /**
     * Uses code 8 with the keyword as the single value.
     */
    public static void SMZY_SearchKeyword(Context context, String value)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                (new StatisticsThread(context, value, null, null, 8)).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.SMZY_SearchKeyword(). ");
            exception.printStackTrace();
        }
    }

    /**
     * Takes no value: all three string slots are null, so only code 9 sets this record apart.
     */
    public static void SMZY_ShareCount(Context context)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                (new StatisticsThread(context, null, null, null, 9)).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.SMZY_ShareCount(). ");
            exception.printStackTrace();
        }
    }

    /**
     * Uses code 6 with a single value.
     */
    public static void SMZY_TAB_Click(Context context, String value)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                (new StatisticsThread(context, value, null, null, 6)).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.SMZY_TAB_Click(). ");
            exception.printStackTrace();
        }
    }

    /**
     * Uses code 12 with a single value.
     */
    public static void SMZY_WidgetAdd(Context context, String value)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                (new StatisticsThread(context, value, null, null, 12)).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.SMZY_WidgetAdd(). ");
            exception.printStackTrace();
        }
    }

    /**
     * Uses the four-argument constructor with code 2, so the event id comes from the caller as an
     * int instead of being fixed by this method.
     */
    public static void onEvent(Context context, int eventId, String value)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                new StatisticsThread(context, eventId, value, 2).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.onEvent(). ");
            exception.printStackTrace();
        }
    }

    public static void onStart(Context context)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
            {
                // prepare runs synchronously on the caller's thread before the code-0 thread
                // starts; if it throws, the catch below logs it and no thread is started.
                StatisticsThread.prepare(context);
                new StatisticsThread(context, 0).start();
            }
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.onStart(). ");
            exception.printStackTrace();
        }
    }

    /**
     * Starts a code-1 thread and, unlike onStart, calls no prepare step first.
     */
    public static void onStop(Context context)
    {
        try
        {
            if (context == null)
                Log.e("CmccDataStatistics", "unexpected null context");
            else
                new StatisticsThread(context, 1).start();
        }
        catch (Exception exception)
        {
            Log.e("CmccDataStatistics", "Exception occurred in CmccDataStatistics.onStop(). ");
            exception.printStackTrace();
        }
    }
}
