/*
 * Shows the loading, empty and failed states of a share list, builds the share confirmation dialog
 * and turns a ShareContent into the JSON message that a subclass posts. It is an abstract
 * activity, and subclasses must assign mListView and mClickScreenToReload before any show method
 * runs, since each of those methods dereferences both. shareDialog fills the dialog and stores
 * layerDialog, ok_btn and contentET in fields for the subclass's click handling. getJsonString has
 * two output shapes: a flat course record when shareSource is "71" or "72", and a group-message
 * envelope otherwise. Resume and pause are forwarded to the analytics agent.
 */
package com.lanravo.lib_share.MaMaHelp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_share.R;
import com.lanravo.lib_share.adapter.ShareListAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShareDialogController extends LmbBaseActivity {

    protected String tag = "ShareDialogController";
    protected LMBPullToRefreshListView mListView = null;
    protected ShareListAdapter mAdapter = null;
    /**
     * Replaced by each shareDialog call and set back to null by the cancel button, so it only
     * refers to the dialog most recently built.
     */
    protected Dialog layerDialog;
    protected Button ok_btn;
    protected LmbEditText contentET;
    protected ClickScreenToReload mClickScreenToReload;
    /**
     * Target id chosen by the subclass before a send, and passed as the gid or uid into
     * getJsonString; empty until a row is picked.
     */
    protected String mShareUid = "";

    /**
     * Swaps the list for the reload widget, with its retry button shown so the user can request
     * the list again.
     */
    protected void showLoadFail() {
        dismissLoading(this);
        mListView.setVisibility(View.GONE);
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setShowButonVisible();
        mClickScreenToReload.setloadfail();
    }

    /**
     * Unlike showLoadFail, this hides the retry button; isSerach picks the search-no-result text
     * over the plain empty text for emptyInfo.
     */
    protected void showLoadEmpty(boolean isSerach, String emptyInfo) {
        dismissLoading(this);
        mListView.setVisibility(View.GONE);
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setloadEmpty();
        mClickScreenToReload.setShowButtonGone();

        if (isSerach) {
            mClickScreenToReload.setSearchNull(emptyInfo);
        } else {
            mClickScreenToReload.setloadEmpty(emptyInfo);
        }
    }

    protected void showLoadSuccess() {
        dismissLoading(ShareDialogController.this);
        mListView.setVisibility(View.VISIBLE);
        mClickScreenToReload.setVisibility(View.GONE);
    }

    /**
     * Builds and wires the dialog but does not show it, so the caller must call layerDialog.show()
     * afterwards; the ok button and the title, text and image views all route their clicks to this
     * activity's onClick.
     */
    protected void shareDialog(ShareContent share_content) {
        View contentView = getLayoutInflater().inflate(R.layout.share_to_group, null);

        layerDialog = new Dialog(this, R.style.dialog);
        layerDialog.setContentView(contentView);
        layerDialog.setCancelable(true);

        EmojiTextView share_title_tv = (EmojiTextView) contentView
                .findViewById(R.id.share_title_tv);
        share_title_tv.setOnClickListener(this);
        // Emoji tags are converted first and the result is rendered as HTML through emojiGetter;
        // an empty result leaves the layout's default title text in place.
        String title = EmojiUtils.convertTag(ShareDialogController.this, share_content.title);
        if (!android.text.TextUtils.isEmpty(title)) {
            share_title_tv.setText(Html.fromHtml(title, emojiGetter,
                    null));
        }

        EmojiTextView share_content_tv = (EmojiTextView) contentView
                .findViewById(R.id.share_content_tv);
        share_content_tv.setOnClickListener(this);
        Logcat.v("share_content.desc" + share_content.desc);
        if (share_content.desc != null) {
            share_content_tv.setText(Html.fromHtml(EmojiUtils.convertTag(
                    ShareDialogController.this, share_content.desc.trim()),
                    emojiGetter, null));
        }
        final String pic_path = share_content.pic;
        final ImageView share_image = (ImageView) contentView
                .findViewById(R.id.share_image);
        share_image.setOnClickListener(this);
        // The image is only requested when pic is non-empty and is not exactly BaseDefine.host, so
        // a bare host with no path is skipped rather than fetched.
        if (pic_path != null && !"".equals(pic_path) && !pic_path.equals(BaseDefine.host)) {
            share_image.setTag(pic_path);
            imageLoader.loadImage(pic_path, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // A loaded bitmap is passed through BaseTools.deflate with 95 by 95; a null
                    // bitmap falls back to the default head drawable.
                    if (loadedImage != null)
                        share_image.setImageBitmap(BaseTools.deflate(loadedImage, 95, 95));
                    else
                        share_image
                                .setImageResource(R.drawable.default_user_head);
                }
            });
        }
        // Kept in a field so the subclass can read the typed memo when the ok button is pressed.
        contentET = (LmbEditText) contentView.findViewById(R.id.content);
        View cancel_btn = contentView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference is cleared after dismissing, so this guard stops a second tap from
                // dereferencing null.
                if (layerDialog == null) {
                    return;
                }
                layerDialog.dismiss();
                layerDialog = null;
            }
        });
        ok_btn = (Button) contentView.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
    }

    /**
     * Returns the empty string when building the outer object throws, so callers get either a
     * complete JSON string or "".
     */
    protected String getJsonString(String uid, ShareContent share_content) {
        String json = "";
        try {
            JSONObject share_json = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject ctt = new JSONObject();
            if (share_content != null && !TextUtils.isEmpty(share_content.shareSource) && (share_content.shareSource.equals("71") || share_content.shareSource.equals("72"))) {
                String single_course_id = "";
                String course_id = "";
                // For "71" the item id is the single course and extendId its course; for "72" the
                // id is the course itself. Example: shareSource "72", id "9", uid "u1" gives
                // {"single_course_id":"","course_id":"9","uid":"u1","type":"72"}.
                if ("71".equals(share_content.shareSource)) {
                    single_course_id = share_content.id;
                    course_id = share_content.extendId;
                } else if ("72".equals(share_content.shareSource)) {
                    course_id = share_content.id;
                    single_course_id = "";
                }
                share_json.put("single_course_id", single_course_id);
                share_json.put("course_id", course_id);
                share_json.put("uid", uid);
                share_json.put("type", share_content.shareSource);
            } else {
                if (share_content != null) {
                    // a failure while filling the shared item still sends the message
                    try {
                        ctt.put("type", share_content.type);
                        // Type "14" prefixes the id, so id "123" is sent as "4:123"; every other
                        // type sends the id unchanged.
                        ctt.put("id", ("14".equals(share_content.type) ? "4:" + share_content.id : share_content.id));
                        ctt.put("title", share_content.title);
                        ctt.put("desc", share_content.desc);
                        ctt.put("pic", share_content.pic);
                        ctt.put("width", share_content.width);
                        ctt.put("height", share_content.height);
                        // The literal text "null" in floor is sent as an empty string instead.
                        if ("null".equals(share_content.floor)) {
                            ctt.put("floor", "");
                        } else {
                            ctt.put("floor", share_content.floor);
                        }
                        ctt.put("from", "来自" + share_content.from);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // ctt is embedded as a serialized string, not as a nested object, and the sender
                // id, face and nickname come from the app manager; cid is the current time in
                // milliseconds as text.
                data.put("mtype", "103");
                data.put("text", "");
                data.put("ctt", ctt.toString());
                data.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(ShareDialogController.this));
                data.put("face", AppManagerWrapper.getInstance().getAppManger().getFace(ShareDialogController.this));
                data.put("uname", AppManagerWrapper.getInstance().getAppManger().getNickname(ShareDialogController.this));
                data.put("cid", System.currentTimeMillis() + "");
                // The same uid argument is written as gid both inside data and at the top level
                // beside type "1".
                data.put("gid", uid);
                share_json.put("gid", uid);
                share_json.put("type", "1");
                share_json.put("data", data);
            }
            json = share_json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Each resume is paired with the onPause below so the analytics agent sees matching session
     * calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
