/*
 * Opens a QQ OAuth 2.0 authorization page in a WebView and turns the redirected URL into a
 * finished login. The WebViewClient checks each page start for a URL carrying access_token, parses
 * the token and expiry from it, and passes them to load. load runs two Graph API GET requests off
 * the UI thread through sendGetRequest: the first gets the openid, the second gets the user
 * profile. On success the activity returns result code 100 with the token, expiry, openid and
 * profile JSON as extras, then finishes. The back button stops this flow through isCanceled, and
 * onDestroy stops it by cancelling the task.
 */
package com.lanravo.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.lzy.okgo.OkGo;
import com.sina.weibo.Utility;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.utils.ToolWidget;
import com.ralbero.activity.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class QQAauth2Activity extends Activity{
    private WebView webView = null;
    /**
     * Kept so onDestroy can cancel the running lookup; it is null before the token arrives and
     * after destroy.
     */
    private AsyncWeakTask<Object, Object, Object> task;
    /**
     * Only the back button sets this; once it is true, a lookup that still completes delivers no
     * result.
     */
    private boolean isCanceled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_qqauth_login);
        ImageView back = (ImageView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isCanceled = true;
                QQAauth2Activity.this.finish();
            }
        });

        final ImageButton ivBtn = (ImageButton) this.findViewById(R.id.circle_btn);
        // The spinner keeps turning until the first onPageFinished hides it.
        BaseTools.startCircleLoading(getApplicationContext(), ivBtn);

        webView = (WebView) this.findViewById(R.id.webView);

        // This address is never really loaded: the redirect to it is caught in onPageStarted as
        // soon as its URL carries the token.
        final String callbackUrl = "www.qq.com";
        final String encodedCallbackUrl = URLEncoder.encode(callbackUrl);
        webView.getSettings().setJavaScriptEnabled(true); // 則代表web頁面提供的在本機操作的功能也可以實現
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // response_type=token asks QQ to put the access token straight into the redirect URL
        // instead of an authorization code, so no token exchange follows.
        String url = "https://graph.qq.com/oauth2.0/authorize?response_type=token&client_id="
                + Constant.getQQAppID()
                + "&redirect_uri=" + encodedCallbackUrl
                + "&scope=get_user_info,get_simple_userinfo,get_user_profile,add_share&display=mobile";
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    if(url.contains("access_token=")){
                        // Stopping here keeps the WebView from requesting the redirect address
                        // itself.
                        view.stopLoading();
                        // The offsets skip each key and its equals sign: "access_token" has 12
                        // characters, so +13 starts at the value, and "expires_in" has 10, so +11
                        // does. Each value ends at the next fixed key, so for
                        // ...access_token=ABC&key=...&expires_in=7776000&auth_time=... the token
                        // is ABC and the expiry is 7776000. If a marker is missing, indexOf gives
                        // -1 and substring throws; the catch below only prints the error, so no
                        // lookup starts.
                        final String mAccess_token = url.substring(url.indexOf("access_token") + 13, url.indexOf("&key"));
                        final String expires_in = url.substring(url.indexOf("expires_in") + 11, url.indexOf("&auth_time"));
                        load(mAccess_token, expires_in);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {

                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ivBtn.clearAnimation();
                ivBtn.setVisibility(View.GONE);

            }

        });


    }



    private void load(String mAccess_token, final String expires_in){

        // The constructor arguments come back in the callbacks as args: index 0 is the token, 1 is
        // the expiry and 2 is the application context used for the failure toast.
        task = new AsyncWeakTask<Object, Object, Object>(mAccess_token,expires_in,getApplicationContext()) {

            @Override
            protected void onPreExecute(Object[] args) {
                super.onPreExecute(args);
            }

            @Override
            protected Object doInBackgroundImpl(Object... args) throws Exception {
                String mAccess_token = (String) args[0];
                String meUrl = "https://graph.qq.com/oauth2.0/me?access_token=" + mAccess_token;
                String meRes = sendGetRequest(QQAauth2Activity.this, meUrl, null);
                // The me endpoint answers in JSONP form, callback( {...} );, so both wrapper
                // pieces are stripped before the text is parsed as JSON. A body without an openid
                // key makes getString throw.
                meRes = meRes.replace("callback(", "");
                meRes = meRes.replace(");", "");
                JSONObject jsonObject = new JSONObject(meRes);
                final String mOpenId = jsonObject.getString("openid");

                String getUserInfoUrl = "https://graph.qq.com/user/get_user_info?access_token=" + mAccess_token + "&oauth_consumer_key="
                        + Constant.getQQAppID() + "&openid=" + mOpenId;
                String getUserInfo = sendGetRequest(QQAauth2Activity.this, getUserInfoUrl, null);
                // An empty body, which sendGetRequest also returns after an I/O error, is turned
                // into an exception so the failure path runs instead of returning a result with no
                // profile.
                if (TextUtils.isEmpty(getUserInfo)) {
                    throw new NullPointerException("getUserInfo is null");
                }
                return new String[]{mOpenId,getUserInfo};
            }

            @Override
            protected void onPostExecute(Object[] args, Object result) {
                super.onPostExecute(args, result);
                // Results that arrive after the user backed out are dropped.
                if(isCanceled){
                    return;
                }
                String[] obj = (String[])result;
                String mOpenId = obj[0];
                String getUserInfo = obj[1];
                String accessToken = (String) args[0];
                String expiresIn = (String) args[1];
                BaseTools.collectNumberData(QQAauth2Activity.this,"10024", "2");
                Intent intent = new Intent();
                intent.putExtra("data", getUserInfo);
                intent.putExtra("mAccess_token", accessToken);
                intent.putExtra("expires_in", expiresIn);
                intent.putExtra("mOpenId", mOpenId);
                // Callers read code 100 and the four extras. The token and expiry come from the
                // redirect URL, and the openid and profile come from the two requests.
                setResult(100, intent);
                finish();
            }

            @Override
            protected void onException(Object[] args, Exception e) {
                super.onException(args, e);
                // The toast uses the application context taken from args[2].
                Toast.makeText((Context) args[2], "登录失败!", Toast.LENGTH_SHORT).show();
            }

        };
        task.execute(mAccess_token);
    }

    private HttpResponse getHttpResponse(Context mContext, String url) throws Exception {
        HttpClient httpclient = Utility.getNewHttpClient(mContext);
        HttpGet getMethod = new HttpGet(url);
        // Both the socket read and the connection wait are capped at 10000 ms, i.e. 10 seconds.
        httpclient.getParams()
                .setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
        httpclient.getParams().setIntParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
        return httpclient.execute(getMethod);
    }

    /**
     * 消除内存泄露
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(task != null){
            // Cancels any running lookup and drops the reference, so a later check sees no task.
            task.cancel(true);
            task = null;
        }
        if(webView != null){
            ToolWidget.destroyWebView(webView);
        }
    }

    /**
     * 发送get请求
     */
    public static String sendGetRequest(Context mContext, String url,
                                        Map<String, String> params) throws Exception {
        // Returns an empty string, never null, when the response or its body is missing or an
        // IOException occurs; other exceptions from the request still reach the caller. params may
        // be null, as both calls here pass it.
        String result = "";
        try {
            Response response = OkGo.<String>get(url).params(params).execute();
            if (response != null) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // The body is read fully into a string before it is closed, since a closed
                    // body can no longer be read.
                    result = responseBody.string();
                    responseBody.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }
}
