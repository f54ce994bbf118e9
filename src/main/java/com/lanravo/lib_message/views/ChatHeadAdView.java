/*
 * Shows a group-chat banner ad. getAd requests the ad for a user and group, parses the reply's
 * data object into a GroupADBean and hands it to showAd. showAd inflates the stubbed layout and
 * fills in the icon, title and message. It hides the banner again when the current time falls
 * outside the ad's start and end seconds. A tap opens a target chosen by the ad's typeid, and the
 * close icon sends a delete request through dealCloseAD. Show, tap and close are each reported
 * through BaseTools.collectStringData under code 10001.
 */
package com.lanravo.lib_message.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.lib_message.model.GroupADBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.getui.GeXinSdkMessageReceive;

import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHeadAdView extends LinearLayout {

    private Context mContext;
    /**
     * Placeholder for the ad layout. It is inflated on the first setVisibility(VISIBLE) in showAd,
     * so the ad's child views exist only after that call.
     */
    private ViewStub mContentStub;

    /**
     * Fetch endpoint, queried with the current uid and the group's gid.
     */
    private String adUrl = BaseDefine.group_chat_host + "/broadcast/get";
    /**
     * Endpoint that deletes an ad for the user by id; being static, it is shared by all instances.
     */
    private static String cloaseAdUrl = BaseDefine.group_chat_host + "/broadcast/del";

    public ChatHeadAdView(Context context) {
        this(context, null);
    }

    public ChatHeadAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The stub is created in code, so nothing from the ad layout is inflated until an ad
        // arrives.
        mContentStub = new ViewStub(mContext);
        mContentStub.setLayoutResource(R.layout.groupchatheadad);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mContentStub,layoutParams);
    }

    /**
     * The request is asynchronous and the result is handled in the callback. The intent is kept
     * only to be reported when the user taps a topic or trial ad.
     */
    public void getAd(String gid, final Intent intent) {
        OkGo.<String>get(adUrl).params("uid", AppManagerWrapper.getInstance().getAppManger().getUid(mContext)).params("gid", gid).execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null body, unparseable JSON or a missing data object all return quietly, so
                // nothing is shown.
                if (s == null) return;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) return;
                GroupADBean groupADBean = GroupADBean.parseData(data.toString());
                showAd(groupADBean,intent);
            }
        });
    }

    private void showAd(final GroupADBean groupADBean,final Intent intent) {
        if (groupADBean == null) return;

        // Must run before the findViewById calls below, because this is what inflates the stub and
        // makes those ids findable.
        mContentStub.setVisibility(View.VISIBLE);

        ImageView adIconView = (ImageView) findViewById(R.id.ad_icon_imageView);
        ImageView closeView = (ImageView) findViewById(R.id.closeadImageView);
        TextView title = (TextView) findViewById(R.id.titleTextView);
        TextView subTitle = (TextView) findViewById(R.id.subtitleTextView);

        // Show event. The last field is 0 here, 1 for a tap and 2 for a close. It is sent before
        // the time checks, so it also fires for ads those checks then hide.
        BaseTools.collectStringData(mContext,"10001","10|"+groupADBean.id+"||0");

        ImageLoader.getInstance().displayImage(groupADBean.icon, adIconView, OptionsManager.options);

        title.setText(groupADBean.title);
        subTitle.setText(groupADBean.getMsg());

        String stime = groupADBean.stime;
        String etime = groupADBean.etime;
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

        if (!TextUtils.isEmpty(stime)) {
            // stime and etime are in seconds and are scaled to milliseconds. For example, stime
            // 1500 gives 1500000, and the ad stays hidden while the clock reads less than that.
            long showTimestamp = Long.parseLong(stime) * 1000;
            if (currentTimeMillis < showTimestamp){
                mContentStub.setVisibility(View.GONE);
                return;
            }
        }

        // An empty stime or etime means no limit on that side.
        if (!TextUtils.isEmpty(etime)){
            long endTimestamp = Long.parseLong(etime) * 1000;
            if (currentTimeMillis > endTimestamp){
                mContentStub.setVisibility(View.GONE);
                return;
            }
        }

        // The listeners are attached only after the ad passes both time checks.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dealCloseAD(groupADBean.id);
            }
        });
        mContentStub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the tap, then branches on typeid: 0 opens typevalue as a URL in the in-app
                // web view, 1 opens the topic whose id is typevalue, 2 does nothing, 3 hands
                // typevalue to the system browser, and 4 opens a trial page.
                BaseTools.collectStringData(mContext,"10001","10|"+groupADBean.id+"||1");
                //跳转
                if ("0".equals(groupADBean.typeid)) {   // 页面
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("type","广告");
                        intent.putExtra("url",groupADBean.typevalue);
                        intent.putExtra("title",groupADBean.title);
                        AppManagerWrapper.getInstance().getAppManger().startInsideWebView(mContext, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("1".equals(groupADBean.typeid)) {    // 话题
                    try {
                        // Reports the Intent passed to getAd, not a new one, with code 12; type 4
                        // does the same with code 13.
                        GeXinSdkMessageReceive.collectPushStringData(mContext,intent,"12");
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, groupADBean.typevalue, 0,13);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("2".equals(groupADBean.typeid)) {
                    // 不处理
                } else if ("3".equals(groupADBean.typeid)) { // 外部浏览器
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(groupADBean.typevalue));
                    // The explicit class name sends the launch to that browser package instead of
                    // letting the system pick a handler.
                    intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                    mContext.startActivity(intent);
                } else if ("4".equals(groupADBean.typeid)) { // 新试用
                    GeXinSdkMessageReceive.collectPushStringData(mContext,intent,"13");
                    // An empty typevalue stops here, after the report has already been sent.
                    if(TextUtils.isEmpty(groupADBean.typevalue)){
                        return;
                    }

                    // typevalue has the form key:value; for example, 22:987 gives key 22 and id
                    // 987. Keys 23, 25 and 26 open list pages without the id, and an unknown key
                    // does nothing.
                    String typeKey = groupADBean.typevalue.split(":")[0];
                    String typeValue = groupADBean.typevalue.split(":")[1];
                    if ("22".equals(typeKey)) {
                        AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailActivity(mContext,typeValue);
                    }else if("23".equals(typeKey)){
                        AppManagerWrapper.getInstance().getAppManger().startTrialCenterIndex(mContext);
                    }else if("25".equals(typeKey)){
                        AppManagerWrapper.getInstance().getAppManger().startTryoutSecGrabActivity(mContext, null);
                    }else if("26".equals(typeKey)){
                        AppManagerWrapper.getInstance().getAppManger().startTryoutApplyListActivity(mContext,null);
                    }else if("27".equals(typeKey)){
                        AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailSecondGrab(mContext, typeValue);
                    }else if("28".equals(typeKey)) {
                        AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailApplyTryOut(mContext, typeValue);
                    }
                }
            }
        });
    }

    private void dealCloseAD(String id) {
        // The reply body is never read. On success the callback only logs a close event, with the
        // ad id field left empty.
        OkGo.<String>get(cloaseAdUrl).params("uid", AppManagerWrapper.getInstance().getAppManger().getUid(mContext)).params("id", id).execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BaseTools.collectStringData(mContext,"10001","10|||2");
            }
        });
    }
}
