/*
 * Shows a bottom sheet for a topic, built from the topic_menu layout. Its buttons share through
 * the inherited share methods, recommend the topic to the server, return home or switch day and
 * night mode. The object made with the public constructor holds the share fields and handles
 * clicks, while createDialog makes a second instance through the private theme constructor and
 * keeps it in mDialog as the visible window. showDialog fixes the share type, calls
 * setShareContent when shareId is set, closes any earlier sheet and builds a new one.
 */
package com.lanravo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.App;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MainTab;
import com.lanravo.MaMaHelp.R;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.EmojiUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareTopicMenu extends ShareBase implements OnClickListener{
    private ShareTopicMenu mDialog;
    private ShareTopicMenu getDialog(Activity context, int theme) {

        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new ShareTopicMenu(context, theme);
        return mDialog;
    }

    public ShareTopicMenu(BaseActivity context, Tencent mTencent) {
        super(context,mTencent);
        this.mActivity = context;
        this.mTencent = mTencent;
    }

    private ShareTopicMenu(Activity context, int theme) {
        super(context, theme);
    }


    @Override
    public void showDialog() {
        super.showDialog();

        // Replaces any caller-supplied shareType; only shareId is checked. When shareId is empty a
        // toast shows, but the sheet is still built.
        shareType = "10";
        if(TextUtils.isEmpty(shareId)){
            Toast.makeText_2(mActivity, "shareId不能为空", 1).show();
        }else{
            setShareContent(shareType,shareTitle,shareId,shareContent,shareThumb,shareFrom);
        }
        cancelDialog();
        createDialog(true, shareTitle, shareContent, shareLink, shareThumb);
    }

    public void createDialog(boolean cancelable,String title,String desc_content,String link,String thumb) {
        mDialog = getDialog(mActivity, R.style.dialog);
        Window win = mDialog.getWindow();
        win.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        win.setWindowAnimations(R.style.dialog_animation_style);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.topic_menu, null);
        win.setContentView(view, new ViewGroup.LayoutParams(Tools.getScreenSize(mActivity).x, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);

        initDialogView(mActivity, mShowType, title, desc_content, link, thumb);
        mDialog.show();

        ImageLoader.getInstance().loadImage(shareThumb,new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLogoBm = loadedImage;
            }
        });
    }
    /**
     * Set in initDialogView and read by changeModeDayOrNight, so the mode toggle needs the sheet's
     * views wired first.
     */
    private TextView tvModeDayOrNight;
    public void initDialogView(Context context,int show_to_type,String title,String desc_content,String link,String thumb){
        if (mDialog != null) {
            mDialog.findViewById(R.id.lay_cancel).setOnClickListener(this);
            mDialog.findViewById(R.id.v_outside).setOnClickListener(this);
            mDialog.findViewById(R.id.share_to_lmb_friend).setOnClickListener(this);
            mDialog.findViewById(R.id.share_to_lmb_group).setOnClickListener(this);

            mDialog.findViewById(R.id.share_to_wx_friend).setOnClickListener(this);
            mDialog.findViewById(R.id.share_to_wx_circle).setOnClickListener(this);
            mDialog.findViewById(R.id.share_to_qq).setOnClickListener(this);
            mDialog.findViewById(R.id.share_to_sina).setOnClickListener(this);

            mDialog.findViewById(R.id.go_home).setOnClickListener(this);
            mDialog.findViewById(R.id.recommended_lmb).setOnClickListener(this);
            tvModeDayOrNight = (TextView)mDialog.findViewById(R.id.mode_day_or_night);
            tvModeDayOrNight.setOnClickListener(this);

            // When the stored app mode is true, night mode is on, so the button offers "日间模式" (day
            // mode) with the day icon. Otherwise the layout's own label and icon stay.
            boolean moonMode =((App)mActivity.getApplicationContext()).getAppMode();
            if(moonMode){
                tvModeDayOrNight.setText("日间模式");
                Drawable top = mActivity.getResources().getDrawable(R.drawable.tzxq_fx_day_lmb);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; with empty bounds the icon would not show.
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                tvModeDayOrNight.setCompoundDrawables(null, top, null, null);
            }
        }
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    /**
     * Runs on the outer object, so shareId and the other share fields come from it. Each share,
     * home and recommend branch reports its own code with shareId to collectTopicDetailClick after
     * the action. lay_cancel and v_outside fall to default and only close the sheet.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_lmb_friend:
                shareToLmbFriend(mActivity);
                AnalyticsEvent.collectTopicDetailClick(mActivity,shareId,"6");
                break;
            case R.id.share_to_lmb_group:
                shareToLmb(mActivity);
                AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "7");
                break;
            case R.id.go_home:
                goHome();
                AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "12");
                break;
            case R.id.share_to_wx_friend:
                shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
                AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "8");
                break;
            case R.id.share_to_wx_circle:
                shareToWxCycle(mActivity, shareTitle, shareContent, shareLink);
                AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "9");
                break;
            case R.id.share_to_qq:
                shareToQQFriend(mActivity, shareTitle, shareContent, shareLink,shareThumb);
                AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "10");
                break;
            case R.id.share_to_sina:
                topicShareToSina();
                AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "11");
                break;
            case R.id.recommended_lmb:
                asctionRecommend();
                AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "13");
                break;
            case R.id.mode_day_or_night:
                changeModeDayOrNight();
                break;
            default:
                break;
        }
        // Every tap closes the sheet, even while a recommend request is still running.
        cancelDialog();
    }
    private void topicShareToSina(){
        try{
            // The title goes through EmojiUtils.convertTag3, is wrapped in the fixed prefix and
            // brackets, and is followed by the topic content.
            String shareWord = "#暖心家园热议话题#【"+ EmojiUtils.convertTag3(shareTitle,mActivity)+"】"+shareContent;
            String shareUrl = "，@暖心家园 详情"+ShareTopicMenu.this.shareLink;
            // Weibo posts are limited to 140 characters
            if((shareWord.length()+shareUrl.length())>140){
                // When text plus link suffix exceed 140 characters, the text is cut to 139 minus
                // the suffix length, so the total becomes 139. For example, a 40-character suffix
                // and 120-character text give 160, so the text keeps its first 99 characters.
                shareWord = shareWord.substring(0,139-shareUrl.length());
            }
            shareToSina(mActivity,shareWord,shareUrl,ShareTopicMenu.this.shareThumb);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 回到首页
     */
    private void goHome(){
        Intent intent = new Intent(mActivity,MainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        cancelDialog();
    }
    private void asctionRecommend(){
        // Does nothing without a topic id. Otherwise it posts tid to Define.host plus
        // "/topic/recommend/add" on a new thread through LmbRequestRunabel, and onStart shows a
        // loading dialog.
        if(!TextUtils.isEmpty(shareId)){
            String url = Define.host+"/topic/recommend/add";
            LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
            params.put("tid",shareId);
            new Thread(new LmbRequestRunabel(mActivity, 0, url, params, new LmbRequestCallBack(){
                @Override
                public void onSuccess(int type, String url, Map<String, String> params, String result) {
                    if(TextUtils.isEmpty(result)){
                        Toast.makeText_2(mActivity, "推荐失败", 0).show();
                    }else{
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            // optString returns an empty string for a missing key. Only ret "0"
                            // shows the success toast. For example, {"ret":"1","msg":""} falls
                            // back to "推荐失败" (recommendation failed), while a non-empty msg is
                            // shown as is.
                            String ret = jsonObj.optString("ret");
                            String msg = jsonObj.optString("msg");
                            if("0".equals(ret)){
                                Toast.makeText_2(mActivity, "推荐成功", 0).show();
                            }else{
                                if(TextUtils.isEmpty(msg)){
                                    Toast.makeText_2(mActivity, "推荐失败", 0).show();
                                }else {
                                    Toast.makeText_2(mActivity, msg, 0).show();

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mActivity.dismissLoading(mActivity);
                    }
                }

                @Override
                public void onStart(int type) {
                    mActivity.showLoadingDialog(mActivity);
                }

                @Override
                public void onFault(int type, String url, String result) {
                    // A failed request only dismisses the loading dialog and shows no toast.
                    mActivity.dismissLoading(mActivity);
                }
            })).start();
        }
    }
    private void changeModeDayOrNight(){
        Drawable top;
        // The current label decides the direction. "夜间模式" (night mode) switches to the night
        // theme, stores true as the app mode and relabels the button "日间模式". Any other label
        // returns to the default theme and stores false.
        if(tvModeDayOrNight.getText().equals("夜间模式")){
            tvModeDayOrNight.setText("日间模式");
            top = mActivity.getResources().getDrawable(R.drawable.tzxq_fx_day_lmb);
            // setTheme only affects views inflated after it, so the current screen keeps its look
            // until restartActivity is called below.
            mActivity.setTheme(R.style.LMBThemeNight);
            ((App)mActivity.getApplicationContext()).SetAppMode(true);
        }else{
            tvModeDayOrNight.setText("夜间模式");
            top = mActivity.getResources().getDrawable(R.drawable.tzxq_fx_night_lmb);
            mActivity.setTheme(R.style.LMBThemeDefault);
            ((App)mActivity.getApplicationContext()).SetAppMode(false);
        }
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        tvModeDayOrNight.setCompoundDrawables(null, top, null, null);
        mActivity.restartActivity(mActivity);
        cancelDialog();
    }
}
