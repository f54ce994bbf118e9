package com.lanravo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's data before it switches servers: caches, databases, preferences, files and
 * the named folders under external storage.
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context, String... folders) {
        File dataDir = context.getFilesDir().getParentFile();
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
        delete(new File(dataDir, "databases"));
        delete(new File(dataDir, "shared_prefs"));
        delete(context.getFilesDir());
        for (String folder : folders) {
            delete(new File(Environment.getExternalStorageDirectory(), folder));
        }
    }

    /** Deletes what the folder holds, keeping the folder. */
    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delete(file);
            }
            file.delete();
        }
    }
}
