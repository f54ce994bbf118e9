/*
 * Caches uploaded image URLs in the local tbUploadPicQINIU table, keyed by file hash. put inserts
 * a filehash/imgUrl row and the private get looks a hash up. Each call opens the database, runs
 * its single query or insert, and closes the database in finally, so no connection stays open
 * between calls.
 */
package com.lanravo.base.picture_upload.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanravo.base.db.BaseDbManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

public class ServerUrlCacheManage extends BaseDbManager
{

    private ServerUrlCacheManage(Context mContext)
    {
        super(mContext);

    }

    private String get(String key)
    {
        if (StringUtils.isEmpty(key))
        {
            return null;
        }
        Cursor cursor = null;
        String result = null;
        try
        {
            openDataBase();
            cursor = mDatabase.query("tbUploadPicQINIU", new String[]{"imgUrl"}, "filehash=?", new String[]{key}, null, null, null);
            if (cursor == null)
            {
                return null;
            }
            // If several rows share the hash, each pass overwrites result, so the last row the
            // cursor returns wins; if there are no rows, null is returned.
            while (cursor.moveToNext())
            {
                result = cursor.getString(0);

                Logcat.dLog("imgUrl = " + result);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            closeDataBase();
        }
        return result;

    }

    public void put(String key, String value)
    {
        // An empty key or value is ignored, so no row with a blank hash or URL is written; insert
        // errors are printed and swallowed.
        if (ToolString.isEmpty(key) || ToolString.isEmpty(value))
        {
            return;
        }
        try
        {
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("filehash", key);
            values.put("imgUrl", value);
            mDatabase.insert("tbUploadPicQINIU", null, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDataBase();
        }
    }
}
