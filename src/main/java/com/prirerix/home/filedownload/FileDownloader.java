/*
 * Runs synchronously on the caller's thread. download opens one HTTP connection, streams the body
 * into the temporary file while reporting whole-percent progress, then renames the file on
 * success. exit() may be called from another thread and is checked before each read.
 */
package com.prirerix.home.filedownload;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 下载一首音乐：info 的 music_url 存到 saveDir/music_name + id（播放时按同样的路径找本地文件）。
 * 先写到 .tmp 文件，下完再改名，中途 exit() 或出错时删掉临时文件。
 */
public class FileDownloader {

    private final HashMap<String, String> info;
    private final File saveDir;
    /**
     * volatile so that an exit() from another thread is seen by the read loop.
     */
    private volatile boolean exit = false;

    /** threadNum 为调用者建议的分段数；音乐文件不大，这里用一个连接顺序下载 */
    public FileDownloader(Context context, HashMap<String, String> info, File saveDir, int threadNum) {
        this.info = info;
        this.saveDir = saveDir;
    }

    /** 停止下载 */
    public void exit() {
        exit = true;
    }

    public void download(DownloadListener listener) throws IOException {
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // The file name is music_name immediately followed by id, with no separator.
        File target = new File(saveDir, info.get("music_name") + info.get("id"));
        File tmp = new File(saveDir, target.getName() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(info.get("music_url")).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        boolean done = false;
        try {
            // getContentLength returns -1 when the server sends no length. Progress then stays at
            // 0, and the final size check is skipped.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int len, downloaded = 0, lastPercent = -1;
                while (!exit && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    downloaded += len;
                    // Long arithmetic keeps the product from overflowing. For example, 3,000,000
                    // of 4,000,000 bytes gives 75.
                    int percent = total > 0 ? (int) (downloaded * 100L / total) : 0;
                    // Reports only when the whole percent changes, so there are at most about 101
                    // progress calls.
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onDownloadSize(info, percent, String.valueOf(total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Success requires that exit() was not called, that the size matches when the length
            // is known, and that the rename worked. Otherwise the temporary file is deleted below.
            done = !exit && (total <= 0 || tmp.length() == total) && tmp.renameTo(target);
        } finally {
            conn.disconnect();
            if (!done) {
                tmp.delete();
            }
        }
        // Finish is reported only after the connection is closed. An exit or a size mismatch ends
        // without a callback and without an exception.
        if (done && listener != null) {
            listener.onDownloadFinish(info);
        }
    }
}
