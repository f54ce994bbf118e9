/*
 * Provides static helpers for Sina Weibo sharing. upload hands the title and content to the Weibo
 * SDK's WBActionManage and shows a toast for success, cancel or failure. parserCode reads
 * error_code from a JSON response, and sendMessgeHandler posts a result message to a Handler. The
 * two nested classes perform TLS certificate and hostname checks by delegating to the platform
 * defaults. upload does not use the other helpers.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sina.weibo.WBActionManage;
import com.sina.weibo.WBShareResponseListener;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 新浪微博分享
 *
 */
public class SinaWeiboTools {
    /**
     * The what value of a message for a successful result; a failed result uses 0.
     */
    public static final int RESULT_OK_CODE = 1;

    /**
     * The SDK calls the listener later, so the toasts are shown with the context passed in here.
     */
    public static void upload(final Context context, String title, String content) {
        WBActionManage.getInstance(context).weiBoShare(title, content)
                .addmWbShareResponseListener(new WBShareResponseListener() {
                    @Override
                    public void shareSuccess() {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void shareCancel() {
                        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void shareFail() {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns 0 both when error_code is absent and when the response is not valid JSON, because
     * the JSONException is caught. For example, {"error_code":5} gives 5 and "abc" gives 0.
     */
    protected static int parserCode(String response) {
        int error_code = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            error_code = jsonObject.optInt("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return error_code;
    }

    /**
     * 发送结果处理
     *
     * @param handler
     * @param result
     * @param isOk
     */
    private static void sendMessgeHandler(Handler handler, int result,
                                          boolean isOk) {
        // A null handler means no message is sent. Only isOk decides the message's what value:
        // RESULT_OK_CODE or 0.
        if (handler != null) {
            Message msg = new Message();
            if (isOk) {
                msg.what = RESULT_OK_CODE;
            } else {
                msg.what = 0;
            }
            handler.sendMessage(msg);
        }
    }

    public static class MyTrustManager implements X509TrustManager {

        /**
         * 系统默认的证书校验
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            // Builds a factory with the default algorithm and a null KeyStore, which means the
            // system's trusted certificates, then returns its first X509TrustManager. Security
            // errors are wrapped in CertificateException, and a factory with no X509 manager also
            // throws. A new factory is built on every check.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            // Delegates to the system trust manager; a CertificateException thrown there rejects
            // the client chain.
            defaultTrustManager().checkClientTrusted(arg0, arg1);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            // Delegates to the system trust manager; a CertificateException thrown there rejects
            // the server chain.
            defaultTrustManager().checkServerTrusted(arg0, arg1);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }

    public static class MyHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String arg0, SSLSession arg1) {
            // Returns whatever the default HttpsURLConnection hostname verifier decides for this
            // host and session.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
        }
    }

}
