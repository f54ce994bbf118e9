/*
 * Keeps one shared manager that hands out disk caches, one per directory name, held through
 * SoftReferences in a map so an opened cache is reused until the garbage collector clears it. A
 * write goes through getLruCache, then getEditor: the URL is turned into a key, the bytes go to
 * entry index 0, and the entry is committed and the cache flushed. A read looks only in the map,
 * so its directory must first have been opened through getLruCache or a write on the same
 * instance. cleanUp closes and forgets one directory's cache, while removeAll only forgets them
 * all.
 */
package com.lanravo.mallLib.MaMaHelp.lrucache;

import android.content.Context;

import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolCodes;
import com.lanravo.utils.ToolString;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class LruCacheManager {
    public static final String GIF_CACHE_DIR_NAME = "lmbGif";
    /**
     * Directory name to its open cache; a cleared reference counts as absent and getLruCache
     * reopens that directory.
     */
    private HashMap<String, SoftReference<DiskLruCache>> lruCacheMap = new HashMap<>();

    private static LruCacheManager lruManager;

    /**
     * Creates the instance on first call; the second null check inside the class lock makes only
     * the first racing thread construct it.
     */
    public static LruCacheManager getInstance() {
        if (lruManager == null) {
            synchronized (LruCacheManager.class) {
                if (lruManager == null) {
                    lruManager = new LruCacheManager();
                }
            }
        }
        return lruManager;
    }

    /**
     * 
     * @param context
     * @param dirName
     *            目录名字
     * @return
     */
    public synchronized DiskLruCache getLruCache(Context context, String dirName) {
        // An empty directory name yields null without touching the disk.
        if (ToolString.isEmpty(dirName))
            return null;
        DiskLruCache lruCache = null;
        try {
            File cacheDir = FileUtils.getDiskCacheDir(context, dirName);
            // The directory is created before open so the cache has somewhere to live.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // A key can map to a cleared reference; lruCache then stays null and a fresh cache
            // replaces the entry below.
            if (lruCacheMap.containsKey(dirName)) {
                SoftReference<DiskLruCache> lruSoftReference = lruCacheMap.get(dirName);
                if (lruSoftReference != null) {
                    lruCache = lruSoftReference.get();
                }
            }
            if (lruCache == null) {
                // The app version code is passed to open as its second argument.
                lruCache = DiskLruCache.open(cacheDir, BaseTools.getAppVersionCode(context));
                SoftReference<DiskLruCache> lruSoftReference = new SoftReference<>(lruCache);
                lruCacheMap.put(dirName, lruSoftReference);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lruCache;
    }

    /**
     * 获取Editor
     * 
     * 
     * @param lruCache
     * @param keyStr
     */
    public synchronized DiskLruCache.Editor getEditor(DiskLruCache lruCache, String keyStr) {
        // A null cache or empty key gives null, as does an IOException from edit.
        if (ToolString.isEmpty(keyStr) || lruCache == null)
            return null;
        String key = ToolCodes.getKeyOfMd5(keyStr);
        try {
            DiskLruCache.Editor editor = lruCache.edit(key);
            return editor;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 写流到lrucache
     * 
     * 
     * @param context
     * @param data
     *            需要缓存的字节数组
     * @param url
     *            长链接
     * @throws IOException
     */
    public synchronized void write2LrucacheDisk(Context context, byte[] data, String url, String dirName) throws IOException {
        // Null or empty data returns before any cache is opened.
        if (data == null || data.length <= 0) {
            return;
        }
        DiskLruCache.Editor editor = null;
        BufferedOutputStream os = null;
        DiskLruCache lrucache;
        try {
            // Goes through the shared instance, so the cache ends up in the singleton's map where
            // readFromLruCacheDisk on that instance finds it.
            lrucache = LruCacheManager.getInstance().getLruCache(context, dirName);
            if (lrucache != null) {
                editor = LruCacheManager.getInstance().getEditor(lrucache, url);
                if (editor != null) {
                    os = new BufferedOutputStream(editor.newOutputStream(0), data.length);
                    os.write(data, 0, data.length);
                    Logcat.dLog("ok = size " + data.length);
                    // Commit comes before flush; any failure aborts the editor so no partial entry
                    // is kept.
                    editor.commit();
                    lrucache.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (editor != null) {
                editor.abort();
            }
        } catch (Exception e) {
            if (editor != null) {
                editor.abort();
            }
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, after commit on success.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for an empty directory name, a directory not opened in this instance, a cleared
     * reference or a missing entry; the caller owns the returned stream.
     */
    public synchronized InputStream readFromLruCacheDisk(String dirName, String url) {
        InputStream in = null;
        try {
            if (!ToolString.isEmpty(dirName)) {
                SoftReference<DiskLruCache> lruSoftReference = lruCacheMap.get(dirName);
                if (lruSoftReference != null) {
                    // 获取DiskLruCache,必须是同一目录下的
                    DiskLruCache lruCache = lruSoftReference.get();
                    if (lruCache != null) {
                        DiskLruCache.Snapshot snapshot = lruCache.get(ToolCodes.getKeyOfMd5(url));
                        if (snapshot != null) {
                            in = snapshot.getInputStream(0);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * Removes the map entry first, then closes the cache if it was still reachable.
     */
    public void cleanUp(String dirName) {
        if (!ToolString.isEmpty(dirName) && lruCacheMap.containsKey(dirName)) {
            SoftReference<DiskLruCache> lruCache = lruCacheMap.remove(dirName);
            if (lruCache != null && lruCache.get() != null) {
                try {
                    lruCache.get().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops every reference without calling close; the next getLruCache reopens the directory.
     */
    public void removeAll() {
        lruCacheMap.clear();
    }

}
