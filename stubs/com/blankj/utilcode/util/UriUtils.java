// Stands in for AndroidUtilCode's UriUtils: File to Uri (through the app's FileProvider when the manifest has one) and back.
package com.blankj.utilcode.util;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.InputStream;

public final class UriUtils {

    private UriUtils() {
    }

    /** A content Uri from the provider "<package>.utilcode.provider" when it is declared, else a file Uri. */
    public static Uri file2Uri(File file) {
        Application app = Utils.getApp();
        try {
            return FileProvider.getUriForFile(app, app.getPackageName() + ".utilcode.provider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }

    /** The file behind the Uri; a content Uri with no path is copied to the cache folder. Null if unreadable. */
    public static File uri2File(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        Application app = Utils.getApp();
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) return new File(path);
            }
        } catch (Exception ignored) {
        }
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            File copy = new File(app.getCacheDir(), "uri_" + System.currentTimeMillis());
            return FileIOUtils.writeFileFromIS(copy, in) ? copy : null;
        } catch (Exception e) {
            return null;
        }
    }
}
