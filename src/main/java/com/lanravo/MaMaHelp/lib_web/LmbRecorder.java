/*
 * Records microphone audio to AMR files in a fixed external-storage directory through one shared
 * instance, and returns the latest recording as Base64 text. startRecorder requests permissions
 * asynchronously and, once they are granted, stops any running recorder and starts a new one on a
 * timestamped file named in mFileName. checkRecorder and encodeFileToBase64String later stop and
 * read that file. Errors never reach callers as exceptions: they leave a JSON message in
 * mErrorString.
 */
package com.lanravo.MaMaHelp.lib_web;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Environment;

import com.blankj.utilcode.util.PermissionUtils;
import com.quatevex.weibo.oauth.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class LmbRecorder {

    /**
     * Last failure as JSON text with a ret code: -1 start failed, -2 stop failed, -3 encoding
     * failed, -4 missing permission or missing file.
     */
    public String mErrorString = null;

    private final static String LMB_RECORDER_PATH = "/lmbang/recorder/";

    private final static String RECORDER_SUFFIX = ".amr";

    // 外部存储中的录音目录
    private final static String RECORDER_PATH_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + LMB_RECORDER_PATH;

    /**
     * Name of the latest recording; while still null, getFilePath yields the directory followed by
     * the text null.
     */
    private String mFileName;

    private MediaRecorder mediaRecorder;

    private LmbRecorder() {
        // Singleton, use getInstance()
    }

    public static LmbRecorder getInstance() {
        return RecorderInstance.instance;
    }

    /**
     * MediaRecorder needs source, then format, then encoder in this order; the caller sets the
     * output file afterwards, before prepare().
     */
    private void initRecorder() {
        mediaRecorder = new MediaRecorder();
        // 设置麦克风作为录音输入设备
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置输出格式为 amr
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // 设置音频编码方式为 amr
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        File file = new File(RECORDER_PATH_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void startRecorder() {
        PermissionUtils.permission("android.permission-group.MICROPHONE", "android.permission-group.STORAGE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        try {
                            // Stops and releases any recording still running so its file is closed
                            // before a new recorder replaces the field.
                            stopRecorder();
                            initRecorder();
                            mFileName = getNewRecorderFileName();
                            mediaRecorder.setOutputFile(RECORDER_PATH_DIR + mFileName);
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mErrorString = "{\"ret\":\"-1\",\"msg\":\"无法启动录音\"}";
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        if (permissionsDenied.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                permissionsDenied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            mErrorString = "{\"ret\":\"-4\",\"msg\":\"抱歉，没有SD卡读写权限\"}";
                        } else {
                            mErrorString = "{\"ret\":\"-4\",\"msg\":\"没有麦克风权限\"}";
                        }
                    }
                })
                .request();
    }


    public void stopRecorder() {
        try {
            if (mediaRecorder == null)
                return;

            // stop() throws when no valid audio was captured, for example right after start();
            // that lands in the catch as ret -2.
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
            mErrorString = "{\"ret\":\"-2\",\"msg\":\"停止录音错误\"}";
        }
    }

    /**
     * Reads the whole file into memory in 8 KB chunks and Base64-encodes it; on IOException it
     * returns an empty string, with ret -3 if the file exists, else -4.
     */
    public String encodeFileToBase64String() {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(getFilePath());
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            byte[] voiceBytes = output.toByteArray();
            return new String(Base64.encode(voiceBytes));
        } catch (IOException e) {
            e.printStackTrace();
            if (new File(getFilePath()).exists()) {
                mErrorString = "{\"ret\":\"-3\",\"msg\":\"录音编码错误\"}";
            } else {
                mErrorString = "{\"ret\":\"-4\",\"msg\":\"录音权限被禁止或录音失败\"}";
            }
            return "";
        } finally {
            if(null != inputStream){
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
        }
    }

    public boolean checkRecorder() {
        stopRecorder();
        File file = new File(getFilePath());
        return file.exists();
    }

    private String getFilePath() {
        return RECORDER_PATH_DIR + mFileName;
    }

    private String getNewRecorderFileName() {
        // The pattern gives eight date digits, an underscore and six time digits, then .amr; two
        // starts within one second get the same name and path.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis())) + RECORDER_SUFFIX;
    }

    /**
     * Deletes only plain files directly inside the directory, keeping subfolders and the
     * directory; single delete results are ignored, so it returns false only when a plain file at
     * that path fails to delete or an exception is thrown.
     */
    public boolean deleteAllRecoderFoder() {
        try {
            File recordFile = new File(RECORDER_PATH_DIR);
            if (recordFile.exists()) {
                if (recordFile.isDirectory()) {
                    File[] files = recordFile.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            deleteFile(files[i]);
                        }
                    }
                } else if (recordFile.isFile()) {
                    if (!recordFile.delete())
                        return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void deleteFile(File file) {
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, and
     * class initialization makes that happen once across threads.
     */
    private static class RecorderInstance {

        private static LmbRecorder instance = new LmbRecorder();
    }
}
