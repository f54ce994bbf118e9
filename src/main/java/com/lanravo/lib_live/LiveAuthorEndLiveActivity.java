/*
 * Shows the end screen after an author's live stream or a playback, depending on the "flag" extra.
 * onCreate reads live_id and flag, builds the QQ share helper, and initViews requests the end data
 * from the author-end or playback-end path. onSuccess fills LiveEndPanel and the share fields. The
 * panel's close, share and replay callbacks finish the activity with a result code for the caller,
 * and onActivityResult passes results to the Tencent SDK and updates the follow state.
 */
package com.lanravo.lib_live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_live.entity.CodeManager;
import com.lanravo.lib_live.entity.EndData;
import com.lanravo.lib_live.entity.LiveShareInfo;
import com.lanravo.lib_live.view.LiveEndPanel;
import com.lanravo.lib_share.utils.ShareLiveEnd;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveAuthorEndLiveActivity extends LmbBaseActivity implements LmbRequestCallBack {

    private LiveEndPanel liveEndPanel;

    private String live_id;
    /**
     * Overwritten from the intent in onCreate; "camera" selects the author-end request and share
     * id, while "playback" enables stats events and result codes.
     */
    private String flag = "camera";

    private Tencent mTencent;
    private ShareLiveEnd shareLiveEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_author_end_activity);
        live_id = getIntent().getStringExtra("live_id");
        // Read before initViews, because getData picks its request path from flag.
        flag = getIntent().getStringExtra("flag");
        initViews();

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                getApplicationContext());
        shareLiveEnd = new ShareLiveEnd(this, mTencent, 1013, live_id);
        // Stats event 10135 is sent only for playback; its first field differs per action: 1 on
        // open, 3 on replay, 4 on share.
        if (flag.equals("playback")) {
            BaseTools.collectStringData(this, "10135", "1| | | | ");
        }
    }

    @Override
    protected void initViews() {
        liveEndPanel = (LiveEndPanel) findViewById(R.id.live_end_panel);
        // The request runs before the panel callbacks are set; its result arrives later through
        // onSuccess.
        getData();
        liveEndPanel.setiEventCallback(new LiveEndPanel.IEventCallback() {
            @Override
            public void close() {
                // In playback the caller gets RESULT_CLOSE so it can close the player; from the
                // camera the screen just finishes.
                if (flag.equals("playback")) {
                    setResult(CodeManager.RESULT_CLOSE);
                }
                finish();
            }

            @Override
            public void share(String type) {
                // 点击作者结束页面分享
                if (flag.equals("playback")) {
                    BaseTools.collectStringData(LiveAuthorEndLiveActivity.this, "10135", "4| | | | ");
                }
                shareLiveEnd.share(type);
            }

            @Override
            public void rePlay() {
                if (flag.equals("playback")) {
                    BaseTools.collectStringData(LiveAuthorEndLiveActivity.this, "10135", "3| | | | ");
                }
                Intent intent = new Intent();
                // The panel's current follow state goes back to the caller with RESULT_REPLAY.
                intent.putExtra("isFollow", liveEndPanel.isFollow);
                setResult(CodeManager.RESULT_REPLAY, intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        /**
         * 回播退出需要关闭播放器
         */
        if (flag.equals("playback")) {
            // Same result as the panel's close action, so back and close behave alike.
            setResult(CodeManager.RESULT_CLOSE);
        }
        finish();
        super.onBackPressed();
    }


    public static void startEndActivity(Context context, String live_id, String flag) {
        Intent intent = new Intent(context, LiveAuthorEndLiveActivity.class);
        intent.putExtra("live_id", live_id);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * Only this starter lets the RESULT_CLOSE and RESULT_REPLAY codes reach a caller.
     */
    public static void startFromResultEndActivity(Activity activity, String live_id, String flag, int requestCode) {
        Intent intent = new Intent(activity, LiveAuthorEndLiveActivity.class);
        intent.putExtra("live_id", live_id);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, requestCode);
    }

    private void getData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("live_id", live_id);
        params.put("mvc", "1");
        // Both requests use reqtype 1, the only type onSuccess handles.
        if (flag.equals("camera")) {
            executorService.execute(new LmbRequestRunabel(this, 1, BaseDefine.host + LiveDefine.live_author_end, params, LiveAuthorEndLiveActivity.this));
        } else {
            executorService.execute(new LmbRequestRunabel(this, 1, BaseDefine.host + LiveDefine.live_backplay_end, params, LiveAuthorEndLiveActivity.this));
        }
    }

    @Override
    public void onStart(int reqtype) {

    }

    @Override
    public void onSuccess(int reqtype, String addr, Map<String, String> params,
                          String VolleyString) {
        if (1 == reqtype) {
            LmbRequestResult obj;
            try {
                // A parse error, a null result or a ret other than "0" ends here silently, leaving
                // the panel and share fields unset.
                obj = BaseTools.getJsonResult(VolleyString,
                        JSONObject.class);
            } catch (Exception e) {
                return;
            }
            if (obj == null || !obj.ret.equals("0")) {
                return;
            }
            JSONObject res_obj = (JSONObject) obj.data;
            EndData endData = EndData.paseJsonData(res_obj);
            liveEndPanel.setData(endData, flag);
            // Share fields are filled only after data arrives; a share tap before that uses
            // whatever ShareLiveEnd holds.
            setShareData(endData.liveShareInfo);
        }
    }

    @Override
    public void onFault(int reqtype, String addr, String VolleyError) {

    }


    /**
     * @param requestCode 分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards every result to the Tencent SDK with no listener; any exception is printed
            // and ignored.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For request code 2, result 111 marks the author followed and 112 unfollowed; other
        // results leave the panel unchanged.
        if (requestCode == 2) {
            if (resultCode == 111) {
                liveEndPanel.isFollow(true);
            }
            if (resultCode == 112) {
                liveEndPanel.isFollow(false);
            }
        }
    }

    private void setShareData(LiveShareInfo liveShareInfo) {
        // Without share info the share fields keep their previous values.
        if (liveShareInfo == null)
            return;
        if (flag.equals("camera")) {
            // E.g. live_id "42" from the camera gives "42#playback#live_end"; playback gives
            // "42#playback#playback_end".
            shareLiveEnd.shareId = liveShareInfo.live_id + "#playback#live_end";
        } else {
            shareLiveEnd.shareId = liveShareInfo.live_id + "#playback#playback_end";
        }
        shareLiveEnd.shareLink = liveShareInfo.url;
        shareLiveEnd.shareTitle = liveShareInfo.title;
        shareLiveEnd.shareThumb = liveShareInfo.thumb;
        shareLiveEnd.shareContent = liveShareInfo.content;
    }
}
