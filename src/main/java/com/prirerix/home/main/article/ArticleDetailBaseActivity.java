/*
 * Abstract base for article detail screens that gives subclasses shared slide animations, a
 * favorite controller, a QQ share menu and a "mark as completed" request. onCreate builds these
 * objects once, so subclasses must call super.onCreate before using them. onClick maps the back,
 * share and collection image views to finishing the activity or to the abstract onShare and
 * onCollection hooks; subclasses assign those views. complete sends a GET request for the given
 * content, allows only one such request at a time through isCompleteReq, and calls onComplete when
 * the server answers with ret "0".
 */
package com.prirerix.home.main.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.preg.mediamodule.FavoriteController;
import com.prirerix.home.utils.StringUtils;
import com.tencent.tauth.Tencent;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_share.utils.ShareCommonMenu;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ArticleDetailBaseActivity extends BaseActivity {

    /**
     * Fetched once in onCreate from the base activity and kept for subclasses to show or hide.
     */
    protected ClickScreenToReload clickScreenToReload;
    /**
     * Slides a view in from one of its own heights above to its normal place.
     */
    protected TranslateAnimation mShowAction;
    /**
     * Slides a view in from one of its own heights below; mShowActionButton makes the same
     * movement.
     */
    protected TranslateAnimation mShowAction2;
    /**
     * Slides a view up by its own height, out of sight.
     */
    protected TranslateAnimation mHiddenAction;
    /**
     * Slides a view down by its own height; mHiddenActionButton makes the same movement.
     */
    protected TranslateAnimation mHiddenAction2;
    protected FavoriteController favoriteController;
    protected TranslateAnimation mHiddenActionButton;
    protected TranslateAnimation mShowActionButton;

    /**
     * True while a completion request is in flight; complete sets it and the request's onAfter
     * clears it.
     */
    protected boolean isCompleteReq = false;

    /**
     * Assigned by subclasses; onClick compares the clicked view by identity, so a view left null
     * here matches no click.
     */
    protected ImageView ivBack,ivShare,ivCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickScreenToReload =  getClickToReload();


        // All six animations use RELATIVE_TO_SELF, so the distance scales with each view's own
        // size; for a 120 px tall bar, -1.0 means it starts 120 px above its place. Each lasts 300
        // ms.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f
        );
        mShowAction.setDuration(300);

        mShowAction2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        mShowAction2.setDuration(300);

        //定义隐藏动画效果的渐变动画
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        );
        mHiddenAction.setDuration(300);

        mHiddenAction2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
        );
        mHiddenAction2.setDuration(300);

        mHiddenActionButton = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f
        );
        mHiddenActionButton.setDuration(300);

        mShowActionButton = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        mShowActionButton.setDuration(300);

        favoriteController = new FavoriteController();

        // The Tencent instance is only used to build the share menu below and is kept private.
        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
        shareBase = new ShareCommonMenu(this, mTencent, -1);
    }

    protected abstract void onCollection();

    protected abstract void onShare();

    protected  abstract void onComplete();

    /**
     * Any click on a view other than the three image views is left to the base activity's handling
     * alone.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==ivBack){
            this.finish();
        }else if (v==ivShare){
            onShare();
        }else if (v == ivCollection){
            onCollection();
        }
    }

    /**
     * Built in onCreate around the Tencent instance; subclasses use it from onShare.
     */
    public ShareCommonMenu shareBase;

    private Tencent mTencent;

    /**
     * Forwards every result to the Tencent SDK with no listener so a QQ share can finish; an
     * exception there is printed instead of ending the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as complete(contentId, null), so no album id is sent.
     */
    protected void complete(String contentId) {
        complete(contentId,null);
    }
    /**
     * Example: two quick calls send one request; the second returns at the flag check because the
     * first has not yet reached onAfter.
     */
    protected void complete(String contentId,String albumId) {
        if(isCompleteReq){
            return;
        }
        // Set before the request is built so even a failing request still blocks repeats until
        // onAfter runs.
        isCompleteReq = true;
        GetRequest getRequest = OkGo.get(PregDefine.host + PPHttpUrl.TEMPLATE_VAG_ARTICLE_DETAIL_COMPLETE_URL);
        // The content type is always sent as "1"; only the content id and the optional album id
        // vary.
        getRequest.params("content_type","1");
        getRequest.params("content_id",contentId);
        // An empty or null album id leaves the parameter out.
        if(!StringUtils.isEmpty(albumId)){
            getRequest.params("albumid",albumId);
        }
        getRequest.execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The body is parsed into a result holding ret; a null result, or any ret other
                // than "0", leaves the page as it is.
                LmbRequestResult lmbRequestResult = BaseTools.getJsonResult(s, JSONObject.class);
                if(lmbRequestResult!=null){
                    if("0".equals(lmbRequestResult.ret)){
                        //刷新页面部件
                        onComplete();
                    }
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isCompleteReq =false;
            }
        });
    }

}
