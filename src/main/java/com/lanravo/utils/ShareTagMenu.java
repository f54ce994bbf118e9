/*
 * Shows a bottom sheet from the tag_menu layout with buttons to share to a friend or a group,
 * return home, or cancel. The object made with the public constructor keeps the share fields and
 * acts as click listener. createDialog builds a second instance through the private theme
 * constructor and keeps it in mDialog as the visible window. showDialog fixes the share type,
 * calls setShareContent when shareId is set, closes any earlier sheet and builds a new one.
 */
package com.lanravo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.KnowledgeLabelDetailActivity;
import com.lanravo.MaMaHelp.MainTab;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.Toast;

public final class ShareTagMenu extends ShareBase implements OnClickListener{
    private ShareTagMenu mDialog;
    private ShareTagMenu getDialog(Activity context, int theme) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new ShareTagMenu(context, theme);
        return mDialog;
    }

    public ShareTagMenu(BaseActivity context, Tencent mTencent) {
        super(context,mTencent);
        this.mActivity = context;
        this.mTencent = mTencent;
    }

    private ShareTagMenu(Activity context, int theme) {
        super(context, theme);
    }


    @Override
    public void showDialog() {
        super.showDialog();

        // Overwrites any caller-supplied shareType, so only shareId is checked. When shareId is
        // empty a toast shows, but the sheet is still built.
        shareType = "42";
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

        View view = LayoutInflater.from(mActivity).inflate(R.layout.tag_menu, null);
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

    public void initDialogView(Context context,int show_to_type,String title,String desc_content,String link,String thumb){
        // This outer object, not the dialog instance, is the listener, so clicks read its share
        // fields. lay_cancel and v_outside reach the default branch and only close the sheet.
        if (mDialog != null) {
            mDialog.findViewById(R.id.lay_cancel).setOnClickListener(this);
            mDialog.findViewById(R.id.v_outside).setOnClickListener(this);
            mDialog.findViewById(R.id.share_to_lmb_friend).setOnClickListener(this);
            mDialog.findViewById(R.id.share_to_lmb_group).setOnClickListener(this);
            mDialog.findViewById(R.id.go_home).setOnClickListener(this);
        }
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
        // The reference stays set after cancelling; getDialog cancels and replaces it on the next
        // open.
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_lmb_friend:
                shareToLmbFriend(mActivity);
                break;
            case R.id.share_to_lmb_group:
                shareToLmb(mActivity);
                break;
            case R.id.go_home:
                goHome();
                break;
            default:
                break;
        }
        // Runs after every branch, so each tap closes the sheet.
        cancelDialog();
    }

    /**
     * 回到首页
     */
    private void goHome(){
        Intent intent = new Intent(mActivity,MainTab.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainTab in the task,
        // bringing it to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        cancelDialog();
        // Records the action for shareId with code "8" after navigation has been started.
        KnowledgeLabelDetailActivity.collectLabelDetailStrData(mActivity,shareId,"8");
    }

}
