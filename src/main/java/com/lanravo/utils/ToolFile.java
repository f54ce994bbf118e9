/*
 * Helpers around files and content addresses: byte copies between files, Java serialization of
 * objects into the app's private files folder, turning content and document addresses into file
 * paths through the media store's data column, asking the media scanner to pick up a file, and
 * reading a sound file's length. saveDataToSd and getDataFromSd work as a pair on the same file
 * under getFilesDir, so a name written by one is read by the other. getPath picks a route by
 * scheme and document authority and ends in the private query helper for most addresses.
 */
package com.lanravo.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Files: copies, cached objects, paths of content addresses, and sound lengths.
 */
public class ToolFile {

    /**
     * Copies in 8 KB chunks after creating the target's parent folders; any failure, including a
     * target with no parent folder, is printed and swallowed, so the caller cannot tell, and the
     * target may be left partly written.
     */
    public static void copyFile(File resource, File target) {
        try {
            InputStream in = new FileInputStream(resource);
            try {
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Asks the media scanner to add the picture at uri (a file path or address) to the gallery. */
    public static void notifyScanFile(Context context, Uri uri) {
        // A uri with no scheme, as Uri.parse gives for a bare path, is rebuilt in file form; any
        // uri that has a scheme is sent unchanged.
        Uri data = uri.getScheme() == null ? Uri.fromFile(new File(uri.getPath())) : uri;
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /** Keeps the object as the file name in the app's files folder (read back with getDataFromSd). */
    public static void saveDataToSd(Context context, Serializable ser, String name) {
        if (context == null || ser == null) {
            return;
        }
        try {
            // The name is resolved under getFilesDir and an existing file is overwritten; every
            // object reachable from ser must be Serializable or writeObject throws, which is
            // printed and may leave a partial file that getDataFromSd then reads as null.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)));
            try {
                out.writeObject(ser);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object kept by saveDataToSd under the name, or null. */
    public static Object getDataFromSd(Context context, String name) {
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // The caller casts the result; a stream written for a class that has since changed
                // fails to read and also yields null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The file path of a content or file address, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Addresses from the system document picker carry a document id whose form depends on the
        // authority, so each known authority is handled on its own.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // An id such as "primary:DCIM/a.jpg" keeps only the part after the colon and
                // appends it to the external storage folder; an id without a colon gives the
                // storage folder itself.
                String[] split = docId.split(":");
                return android.os.Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The download id must be a number appended to the public downloads address; a
                    // non-numeric id throws NumberFormatException and gives null.
                    return query(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId)), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                // An id such as "image:42" looks up row 42 in the images table only, whatever its
                // type prefix says.
                return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
            }
        }
        // Other content addresses, and document addresses of other authorities, are asked directly
        // for their data column.
        return query(context, uri, null, null);
    }

    /**
     * Asks only for the data column and returns the first row's value; no cursor, no row or any
     * exception gives null, and the cursor is closed in every case.
     */
    private static String query(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Length of a sound file in milliseconds. */
    public static long getSoundFileSize(File file) throws Exception {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            // prepare is synchronous and opens the file; exceptions from it or setDataSource reach
            // the caller, and the player is released on both paths.
            player.prepare();
            return player.getDuration();
        } finally {
            player.release();
        }
    }
}
