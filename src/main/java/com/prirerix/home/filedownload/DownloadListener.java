/*
 * Callback interface that reports a download's start, its progress with a time string, and its
 * finish, each with a request-info map.
 */
package com.prirerix.home.filedownload;

import java.util.HashMap;

public interface DownloadListener {

    void onDownloadStart(HashMap<String, String> requesetInfo);

    /**
     * @param requesetInfo 请求信息
     * @param progress     进度
     */
    void onDownloadSize(HashMap<String, String> requesetInfo, int progress, String currentTime);

    void onDownloadFinish(HashMap<String, String> requesetInfo);

}
