/*
 * A settings screen where each privacy option is a switch button drawn "on" or "off". In onCreate
 * every switch takes its state from a stored flag, read from the default SharedPreferences or
 * through Login's getters. A click either flips a local preference directly (the lock), or sends a
 * POST on executorService and, once the server answers with ret "0", flips the stored flag and
 * redraws the button on the UI thread. The watermark switch instead goes through LmbRequestRunabel
 * and this class's LmbRequestCallBack methods, which tell requests apart by reqType. Server or
 * parse failures are passed to doReqFailed, which shows a toast, or sends the user to Login when
 * ret is "100001".
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.ToolSource;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every switch and row, and as the request callback for the
 * watermark requests sent by setShuiyin.
 */
public class Private extends LmbBaseActivity implements View.OnClickListener, LmbRequestCallBack {

    private Button permisson_btn, reply_permisson_btn, ischeckin_btn, shuiyin_btn;
    private Button open_secret_btn, open_fu_jin_btn, yun_qi_ti_xing_btn;
    private RelativeLayout set_secret_rl, reset_secret_rl, secret_rl, set_login_secret_rl, blacklist_rl;
    /**
     * Cached remind flag, where "0" is drawn as off. It is read in onCreate and replaced by the
     * server's value in update_remind, so the next click sends the opposite of this value.
     */
    private String isRemind;
    /**
     * Cached nearby-display flag, handled the same way as isRemind but updated in update_nearshow.
     */
    private String isNearShow;
    SharedPreferences sharedPreferences;
    /**
     * Request type ids handed to LmbRequestRunabel by setShuiyin; onSuccess compares reqType
     * against them to know which state to store.
     */
    private int OPEN_SHUIYIN = 1, CLOSE_SHUIYIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.private_settings);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("隐私与安全");

        shuiyin_btn = (Button) findViewById(R.id.shuiyin_btn);
        shuiyin_btn.setOnClickListener(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing or empty "shuiyin" preference is treated as "1", so on a fresh install the
        // watermark switch is drawn on.
        String shuiyin = sharedPreferences.getString("shuiyin", "");
        if (StringUtils.isEmpty(shuiyin))
            shuiyin = "1";
        if ("1".equals(shuiyin))
            shuiyin_btn.setBackgroundResource(R.drawable.on);
        else
            ToolSource.setBackground(shuiyin_btn, SkinUtil.getdrawableByName("off"));


        open_fu_jin_btn = (Button) findViewById(R.id.open_fu_jin_btn);
        open_fu_jin_btn.setOnClickListener(this);

        yun_qi_ti_xing_btn = (Button) findViewById(R.id.yun_qi_ti_xing_btn);
        yun_qi_ti_xing_btn.setOnClickListener(this);

        permisson_btn = (Button) findViewById(R.id.permisson_btn);
        permisson_btn.setOnClickListener(this);

        reply_permisson_btn = (Button) findViewById(R.id.reply_permisson_btn);
        reply_permisson_btn.setOnClickListener(this);

        ischeckin_btn = (Button) findViewById(R.id.ischeckin_btn);
        ischeckin_btn.setOnClickListener(this);

        open_secret_btn = (Button) findViewById(R.id.open_secret_btn);
        open_secret_btn.setOnClickListener(this);

        set_login_secret_rl = (RelativeLayout) findViewById(R.id.set_login_secret_rl);
        set_login_secret_rl.setOnClickListener(this);

        // Both flags are read once here and kept in fields; the click handlers pass these cached
        // values to update_remind and update_nearshow.
        isRemind = Login.getIsRemind(getApplicationContext());
        isNearShow = Login.getIsNearShow(getApplicationContext());

        if (isRemind.equals("0")) {
            ToolSource.setBackground(yun_qi_ti_xing_btn, SkinUtil.getdrawableByName("off"));
        } else {
            yun_qi_ti_xing_btn.setBackgroundResource(R.drawable.on);
        }

        if (isNearShow.equals("0")) {
            ToolSource.setBackground(open_fu_jin_btn, SkinUtil.getdrawableByName("off"));
        } else {
            open_fu_jin_btn.setBackgroundResource(R.drawable.on);
        }

        // This field is bound to private_settings_bottom_rl, and onResume hides that row every
        // time the screen is shown.
        set_secret_rl = (RelativeLayout) findViewById(R.id.private_settings_bottom_rl);
        set_secret_rl.setOnClickListener(this);

        secret_rl = (RelativeLayout) findViewById(R.id.secret_rl);
        secret_rl.setOnClickListener(this);

        reset_secret_rl = (RelativeLayout) findViewById(R.id.reset_secret_rl2);
        reset_secret_rl.setOnClickListener(this);
        // The check-in flag "1" is drawn on; any other value, including an unset one, is drawn
        // off.
        if ("1".equals(Login.getIscheckin(getApplicationContext()))) {
            ischeckin_btn.setBackgroundResource(R.drawable.on);
        } else {
            ToolSource.setBackground(ischeckin_btn, SkinUtil.getdrawableByName("off"));
        }

        // The photo permission is an int flag, where 1 is drawn on and anything else off.
        if (Login.getIsPhoto(getApplicationContext()) == 1)
            permisson_btn.setBackgroundResource(R.drawable.on);
        else
            ToolSource.setBackground(permisson_btn, SkinUtil.getdrawableByName("off"));

        // This mapping runs the other way from the other switches: comment_visible "1" is drawn
        // off and any other value on. change_reply_permisson keeps the same mapping when it flips
        // the flag.
        if ("1".equals(Login.getIsComment_visible(this)))
            ToolSource.setBackground(reply_permisson_btn, SkinUtil.getdrawableByName("off"));
        else
            reply_permisson_btn.setBackgroundResource(R.drawable.on);
        blacklist_rl = (RelativeLayout) findViewById(R.id.blacklist_rl);

        blacklist_rl.setOnClickListener(this);
        // Runs last because it looks up views that setContentView has already inflated.
        changeSkin();
    }

    @Override
    protected void initViews() {
    }



    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences("configure", MODE_PRIVATE);
        String password = settings.getString("Password", null);

        // Runs on every return to the screen, for example after SetPasswordActivity closes. The
        // lock button is redrawn from the stored IsProtectLockOn value, so it matches whatever was
        // saved while the screen was away.
        set_secret_rl.setVisibility(View.GONE);
        secret_rl.setVisibility(View.VISIBLE);
        reset_secret_rl.setVisibility(View.VISIBLE);
        if (getLock())
            open_secret_btn.setBackgroundResource(R.drawable.on);
        else
            ToolSource.setBackground(open_secret_btn, SkinUtil.getdrawableByName("off"));
    }

    /**
     * Only the endpoint and the reqType differ between the two cases. The local "shuiyin"
     * preference is not changed here; only onSuccess writes it, after the server reports ret "0".
     */
    private void setShuiyin(boolean isOpen) {
        String host = "";

        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        if (isOpen) {
            host = BaseDefine.host + "/user-detail/myimgmark";
            executorService.execute(new LmbRequestRunabel(this, OPEN_SHUIYIN, host, params, this));
        } else {
            host = BaseDefine.host + "/user-detail/myimgmarkcancel";
            executorService.execute(new LmbRequestRunabel(this, CLOSE_SHUIYIN, host, params, this));
        }
    }

    /**
     * Shows the loading dialog for a watermark request; onSuccess and onFault both dismiss it.
     */
    @Override
    public void onStart(int reqType) {
        showLoadingDialog(this);
    }

    /**
     * Dismisses the loading dialog first, so it closes even when parsing fails. A missing "ret" or
     * "msg" key throws JSONException, which is caught and only printed. ret "0" stores the new
     * state and redraws the button; any other ret shows the server's msg.
     */
    @Override
    public void onSuccess(int reqType, String url, Map<String, String> params, String result) {
        dismissLoading(this);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if (ret.equals("0")) {
                if (reqType == OPEN_SHUIYIN) {
                    sharedPreferences.edit().putString("shuiyin", "1").commit();
                    shuiyin_btn.setBackgroundResource(R.drawable.on);
                } else if (reqType == CLOSE_SHUIYIN) {
                    sharedPreferences.edit().putString("shuiyin", "0").commit();
                    ToolSource.setBackground(shuiyin_btn, SkinUtil.getdrawableByName("off"));
                }
            } else
                showShortToast(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed watermark request only closes the loading dialog; no message is shown and the
     * stored state stays unchanged.
     */
    @Override
    public void onFault(int reqType, String url, String msg) {
        dismissLoading(this);
    }

    @Override
    public void onClick(View v) {

        // The choice uses the stored preference, not the drawn button. "1" sends a close request;
        // any other value sends an open request, including an empty value that onCreate drew as
        // on.
        if (v == shuiyin_btn) {
            if ("1".equals(sharedPreferences.getString("shuiyin", "")))
                setShuiyin(false);
            else
                setShuiyin(true);
        }
        if (v == permisson_btn) {
            // The dialog is shown before the network check, so change_photo_permisson has to
            // dismiss it itself when no network is available.
            showLoadingDialog(this);

            if (Login.getIsPhoto(getApplicationContext()) == 1) {
                change_photo_permisson("0");// 关闭访问相册
            } else {
                change_photo_permisson("1");// 开启访问相册
            }
        } else if (v == reply_permisson_btn) {
            showLoadingDialog(this);

            if ("1".equals(Login.getIsComment_visible(this))) {
                change_reply_permisson("0");
            } else {
                change_reply_permisson("1");
            }
        } else if (v == open_secret_btn) {
            // The privacy lock is purely local: it only flips the IsProtectLockOn preference and
            // redraws the button, with no server call.
            if (getLock()) {
                saveLock(false);
                ToolSource.setBackground(open_secret_btn, SkinUtil.getdrawableByName("off"));
            } else {
                saveLock(true);
                open_secret_btn.setBackgroundResource(R.drawable.on);
            }
        } else if (v == reset_secret_rl) {
            Intent intent = new Intent();
            intent.setClass(this, SetPasswordActivity.class);
            startActivity(intent);

        } else if (v == set_secret_rl) {
            Intent intent = new Intent();
            intent.setClass(this, SetPasswordActivity.class);
            startActivity(intent);
        } else if (v == yun_qi_ti_xing_btn) {
            // update_remind receives the current cached value and sends its opposite.
            showLoadingDialog(this);
            update_remind(isRemind);
        } else if (v == open_fu_jin_btn) {
            showLoadingDialog(this);
            update_nearshow(isNearShow);
        } else if (v == blacklist_rl) {
            // 跳转到黑名单页面
            if (Login.getUid(getApplicationContext())==null||Login.getUid(getApplicationContext()).length()<=0) {

                Toast.makeText(this, "您还没有登录，或者登录超时", 1).show();

                Intent intent = new Intent(this, Login.class);
                startActivity(intent);
                this.finish();
                return;
            }
            startActivity(new Intent(this, Black_list.class));
        } else if (v == set_login_secret_rl) {
            // 跳转到修改登入密码的界面
            startActivity(new Intent(this, Change_password.class));
        } else if (v == ischeckin_btn) {
            showLoadingDialog(this);
            change_checkin();
        }
    }

    /**
     * Checks the network on the calling thread, then does the POST on executorService. The
     * server's data.isremind, when present, overwrites both the field and Login's stored value.
     * The button is then redrawn from the field on the UI thread, so a reply without isremind
     * redraws the old state. Any exception, such as an unparseable reply or a missing "data"
     * object, goes to doReqFailed with a blank tag, which shows the save-failed toast.
     */
    private void update_remind(final String isremind) {
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            dismissLoading(this);
            return;
        }
        executorService.execute(new Runnable() {

            @Override
            public void run() {

                String host = BaseDefine.host + "/user/member/update";
                try {

                    final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    // The value sent is the opposite of the cached one: isremind "0" sends "1",
                    // and any other value, such as "1", sends "0".
                    params.put("isremind", isremind.equals("0") ? "1" : "0");
                    String request = HttpRequest.sendPostRequestWithMd5(Private.this, host, params);

                    JSONObject jsonObject = new JSONObject(request);
                    String ret = jsonObject.getString("ret");
                    String tipsMsg = jsonObject.getString("msg");
                    if (ret.equalsIgnoreCase("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("isremind")) {
                            isRemind = data.getString("isremind");
                            Login.setIsRemind(getApplicationContext(), isRemind);
                        }

                        // Views may only be changed on the main thread, so the redraw and the
                        // dialog dismissal are posted through runOnUiThread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isRemind.equals("0"))
                                    ToolSource.setBackground(yun_qi_ti_xing_btn, SkinUtil.getdrawableByName("off"));
                                else
                                    yun_qi_ti_xing_btn.setBackgroundResource(R.drawable.on);
                                dismissLoading(Private.this);
                            }
                        });
                    } else {
                        doReqFailed(ret, tipsMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    doReqFailed(" ", "保存失败");
                }

            }
        });
    }

    /**
     * Works like update_remind, but parses the reply through BaseTools.getJsonResult into an
     * LmbRequestResult. An empty reply, a parse exception or a null result makes the worker return
     * without touching the UI.
     */
    private void update_nearshow(final String nearshow) {
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            dismissLoading(this);
            return;
        }
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                String host = BaseDefine.host + "/user/member/update";
                final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("nearshow", nearshow.equals("0") ? "1" : "0");
                String getResultString = HttpRequest.sendPostRequestWithMd5(Private.this, host, params);
                if (StringUtils.isEmpty(getResultString)) {
                    return;
                }

                LmbRequestResult lmbRequestResult = null;
                try {
                    lmbRequestResult = BaseTools.getJsonResult(getResultString, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (lmbRequestResult == null) {
                    return;
                }
                if ("0".equalsIgnoreCase(lmbRequestResult.ret) && lmbRequestResult.data != null) {
                    // The cast matches JSONObject.class, which was passed to getJsonResult on the
                    // line that parsed the reply.
                    JSONObject data = (JSONObject) lmbRequestResult.data;
                    if (data.has("nearshow")) {
                        // optString yields an empty string for a missing or null value; that is
                        // not "0", so the button would be drawn on.
                        isNearShow = data.optString("nearshow");
                        Login.setIsNearShow(Private.this, isNearShow);
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isNearShow.equals("0"))
                                ToolSource.setBackground(open_fu_jin_btn, SkinUtil.getdrawableByName("off"));
                            else
                                open_fu_jin_btn.setBackgroundResource(R.drawable.on);
                            dismissLoading(Private.this);
                        }
                    });
                } else {
                    doReqFailed(lmbRequestResult.ret, lmbRequestResult.msg);
                }

            }
        });
    }

    /**
     * 集中请求失败的处理
     */
    private void doReqFailed(final String tag, final String tips) {
        // A null tag does nothing. Callers pass " " for local errors so that those fall through to
        // the tips toast. Work is posted to the UI thread, which lets worker threads call this
        // method directly. Every non-null tag ends with the loading dialog dismissed, including
        // the "100001" case that opens Login and finishes the screen.
        if (tag == null)
            return;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (tag.equals("100001")) {
                    showLongToast(R.string.network_not_log_or_log_timeout);

                    Intent intent = new Intent(Private.this, Login.class);
                    startActivity(intent);
                    finish();
                } else if (tips != null)
                    showLongToast(tips);

                dismissLoading(Private.this);
            }
        });

    }

    /**
     * commit writes the change synchronously, so a getLock call right after saveLock already sees
     * the new value.
     */
    private void saveLock(Boolean on) {
        SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        sharedata.putBoolean("IsProtectLockOn", on);
        // 提交本次操作
        sharedata.commit();
    }

    private boolean getLock() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Returns false when the lock has never been saved.
        return preferences.getBoolean("IsProtectLockOn", false);
    }

    /**
     * Posts without the Md5 variant used by the other update calls. On success the local IsPhoto
     * flag is flipped from its stored value rather than set from permisson; the two match only
     * while the stored flag agrees with the value onClick chose. The "refresh_wode_action"
     * broadcast is sent only on success.
     */
    private void change_photo_permisson(final String permisson) {
        if (!Tools.isNetworkAvailable(this)) {
            showLongToast(R.string.network_no_available);
            dismissLoading(this);
            return;
        }
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                String host = BaseDefine.host + "/user/member/album";

                try {
                    final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    // "0" turns album access off and "1" turns it on, as chosen in onClick from
                    // the current IsPhoto value.
                    params.put("permission", permisson);
                    String request = HttpRequest.sendPostRequest(Private.this, host, params);

                    JSONObject jsonObject = new JSONObject(request);
                    String ret = jsonObject.getString("ret");
                    String tipsMsg = jsonObject.getString("msg");
                    if (ret.equalsIgnoreCase("0")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(Private.this, "修改成功", Toast.LENGTH_LONG).show();
                                if (Login.getIsPhoto(getApplicationContext()) == 1) {
                                    Login.setIsPhoto(getApplicationContext(), 0);
                                    ToolSource.setBackground(permisson_btn, SkinUtil.getdrawableByName("off"));
                                } else {
                                    Login.setIsPhoto(getApplicationContext(), 1);
                                    permisson_btn.setBackgroundResource(R.drawable.on);
                                }
                                dismissLoading(Private.this);
                                sendBroadcast(new Intent("refresh_wode_action"));
                            }
                        });
                    } else {
                        doReqFailed(ret, tipsMsg);
                    }
                } catch (ConnectTimeoutException e) {
                    doReqFailed(" ", getResources().getString(R.string.network_connect_timeout));
                    e.printStackTrace();
                } catch (JSONException e) {
                    doReqFailed(" ", getResources().getString(R.string.network_busy_wait));
                    e.printStackTrace();
                } catch (Exception e) {
                    doReqFailed(" ", getResources().getString(R.string.network_request_faild));
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Sends comment_visible as chosen in onClick and, on success, flips the stored flag: "1"
     * becomes "0" and is drawn on, while any other value becomes "1" and is drawn off.
     */
    private void change_reply_permisson(final String permisson) {
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            dismissLoading(this);
            return;
        }
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                String host = BaseDefine.host + "/user/member/update";
                try {

                    final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("comment_visible", permisson);
                    String request = HttpRequest.sendPostRequestWithMd5(Private.this, host, params);

                    JSONObject jsonObject = new JSONObject(request);
                    String ret = jsonObject.getString("ret");
                    String tipsMsg = jsonObject.getString("msg");
                    if (ret.equalsIgnoreCase("0")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(Private.this, "修改成功", Toast.LENGTH_LONG).show();

                                if ("1".equals(Login.getIsComment_visible(Private.this))) {
                                    Login.setIsComment_visible(Private.this, "0");
                                    reply_permisson_btn.setBackgroundResource(R.drawable.on);
                                } else {
                                    Login.setIsComment_visible(Private.this, "1");
                                    ToolSource.setBackground(reply_permisson_btn, SkinUtil.getdrawableByName("off"));
                                }

                                dismissLoading(Private.this);
                                sendBroadcast(new Intent("refresh_wode_action"));
                            }
                        });
                    } else {
                        doReqFailed(ret, tipsMsg);
                    }
                } catch (JSONException e) {
                    doReqFailed(" ", getResources().getString(R.string.network_busy_wait));
                } catch (Exception e) {
                    e.printStackTrace();
                    doReqFailed(" ", getResources().getString(R.string.network_request_faild));
                }

            }
        });

    }

    /**
     * The request sends an empty parameter map, so it carries no target state. On success the
     * local Ischeckin flag is simply flipped: "1" becomes "0", and anything else becomes "1".
     */
    private void change_checkin() {
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            dismissLoading(this);
            return;
        }
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                String host = BaseDefine.host + "/user/checkin/noshow";
                try {

                    final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    String request = HttpRequest.sendPostRequestWithMd5(Private.this, host, params);

                    JSONObject jsonObject = new JSONObject(request);
                    String ret = jsonObject.getString("ret");
                    String tipsMsg = jsonObject.getString("msg");
                    if (ret.equalsIgnoreCase("0")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(Private.this, "修改成功", Toast.LENGTH_LONG).show();

                                if ("1".equals(Login.getIscheckin(getApplicationContext()))) {
                                    Login.setIscheckin(getApplicationContext(), "0");
                                    ToolSource.setBackground(ischeckin_btn, SkinUtil.getdrawableByName("off"));
                                } else {
                                    Login.setIscheckin(getApplicationContext(), "1");
                                    ischeckin_btn.setBackgroundResource(R.drawable.on);
                                }
                                dismissLoading(Private.this);
                                sendBroadcast(new Intent("refresh_wode_action"));
                            }
                        });
                    } else {
                        doReqFailed(ret, tipsMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    doReqFailed(" ", getResources().getString(R.string.network_request_faild));
                }

            }
        });

    }

    /**
     * Applies skin resources by name: the "gray_2" text colour to the labels and the "jump_30_30"
     * image to both arrow icons.
     */
    private void changeSkin() {
        SkinUtil.setTextColor(findViewById(R.id.title1), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.title2), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.title3), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.open_fu_jin_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.blacklist_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.member_count_tv1), "gray_2");

        SkinUtil.setImageSrc(((ImageView) findViewById(R.id.blacklist_arrow)), "jump_30_30");
        SkinUtil.setImageSrc(((ImageView) findViewById(R.id.jump_30_30_lmb1)), "jump_30_30");
    }
}
