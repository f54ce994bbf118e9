/*
 * Abstract base for chat screens. It inflates the group chat layout, shows the title bar with a
 * custom right view, puts the reload overlay into its loading state and applies skin resources to
 * the input bar. The isDesdoried flag is set in onDestroy and stops error prompts from appearing
 * afterwards. showErrorTips and hiddenErrorTips share one lazily found ViewStub for the error
 * prompt.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.http.socketio.DisconnectCallback;
import com.koushikdutta.async.http.socketio.ErrorCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.JSONCallback;
import com.koushikdutta.async.http.socketio.StringCallback;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.utils.Recorder;
import com.lanravo.skin.SkinUtil;

/**
 * Left abstract so that subclasses supply the socket.io disconnect, error, JSON, string and event
 * callbacks and the recorder state listener named here.
 */
public abstract class ChatBaseActivity extends LmbBaseActivity implements DisconnectCallback, ErrorCallback,
        JSONCallback, StringCallback, EventCallback,Recorder.OnStateChangedListener{
    /**
     * Kept in a field because after the first inflation the ViewStub leaves the layout and
     * findViewById can no longer find it. setVisibility on the kept stub still reaches the
     * inflated view.
     */
    private ViewStub mPromptStub;
    protected ClickScreenToReload clickScreenToReload;
    //界面是否被摧毁
    protected boolean isDesdoried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset at the start so that a new instance allows error prompts until onDestroy runs.
        isDesdoried = false;
        this.setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_chat);

        AndroidBug5497Workaround.assistActivity(this);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setCustomizedRightView(R.layout.sq_chat_title_right);

        clickScreenToReload = getClickToReload();
        // The overlay is left in its loading state; no code in this class moves it out of that
        // state.
        clickScreenToReload.setLoading();
        changeSkin();
    }

    /**
     * Every id here comes from the group_chat layout, so this must run after setContentView.
     */
    public void changeSkin(){
        SkinUtil.setBackground(findViewById(R.id.action_ll),"bg_white");
        SkinUtil.setBackground(findViewById(R.id.add_ll),"page_backgroud");
        SkinUtil.setImageSrc((ImageView)findViewById(R.id.speech_btn),"group_chat_speech");
        SkinUtil.setImageSrc((ImageView)findViewById(R.id.expression_add_iv),"liaotian_bq");
        SkinUtil.setImageSrc((ImageView)findViewById(R.id.group_chat_add_btn),"liaotian_lmb");
        SkinUtil.setImageSrc((ImageView)findViewById(R.id.keyboard_btn),"liaotian_jp");
        SkinUtil.setImageSrc((ImageView)findViewById(R.id.keyboard_small_btn),"liaotian_jp");

        SkinUtil.setTextColor(findViewById(R.id.zhaopian),"gray_5");
        SkinUtil.setTextColor(findViewById(R.id.shoucang),"gray_5");
        SkinUtil.setTextColor(findViewById(R.id.weizhi),"gray_5");
        SkinUtil.setTextColor(findViewById(R.id.xiangji),"gray_5");

        // The nine-patch is applied only when the current skin provides one; otherwise the
        // layout's own background stays. The same key is checked again for the speech button.
        if(SkinUtil.getNinePatchDrawable("liaotian_shuru") != null){
            SkinUtil.setBackgroundNinePatch(findViewById(R.id.content_editText),"liaotian_shuru");
        }
        if(SkinUtil.getNinePatchDrawable("liaotian_shuru") != null){
            SkinUtil.setBackgroundNinePatch(findViewById(R.id.speech_bg_btn),"liaotian_shuru");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDesdoried = true;
    }

    /**
     * 显示错误提示
     */
    protected void showErrorTips(String errorTip){
        // Once the screen is destroyed, no prompt is shown.
        if(isDesdoried)
            return;
        // A null or empty tip changes nothing, not even the visibility of an earlier prompt.
        if(!TextUtils.isEmpty(errorTip)) {

            if (null == mPromptStub) {
                mPromptStub = (ViewStub) findViewById(R.id.prompt_stub);
            }
            // On the first call this inflates the stub, which creates the err_tips view filled in
            // on the next line.
            mPromptStub.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.err_tips)).setText(errorTip);
        }
    }

    /**
     * 隐藏错误提示
     */
    protected void hiddenErrorTips(String errorCode){
        // Any code other than these nine hides the prompt, including a null code, because equals
        // is called on the literals. For one of the nine, a prompt that is already shown stays up.
        if (!"100007".equals(errorCode) && !"100010".equals(errorCode) && !"100006".equals(errorCode)
                && !"100005".equals(errorCode) && !"100014".equals(errorCode) && !"100015".equals(errorCode)
                && !"100021".equals(errorCode) && !"100008".equals(errorCode) && !"100020".equals(errorCode)) {

            // Still null when showErrorTips has never received a non-empty tip, so there is
            // nothing to hide.
            if (mPromptStub != null) {
                mPromptStub.setVisibility(View.GONE);
            }
        }
    }
}
