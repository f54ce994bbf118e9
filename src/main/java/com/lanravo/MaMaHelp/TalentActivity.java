/*
 * Shows a grid of talent categories or, after the title-bar icon is tapped, a pull-to-refresh grid
 * of recommended users, each loaded from a server endpoint. loadTalentType and loadTalentRecommend
 * start a worker thread that calls getTalentType or getTalentRecommend. Those methods fetch JSON,
 * fill talentTypes or talentRecommends, and return a boolean that becomes message 257/258 or
 * 389/388 for the handler. The handler runs on the main thread and either builds the matching
 * adapter or shows the error page, then removes the progress overlay. Both lists are shared
 * between worker threads and the handler, so initViews must create them before the first load.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.adapter.TalentAdapter;
import com.lanravo.adapter.TalentRecommendAdapter;
import com.lanravo.domain.TalentRecommend;
import com.lanravo.domain.TalentType;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辣妈达人页面
 */
public class TalentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by getTalentType on a worker thread and handed to TalentAdapter in the 257 case.
     * onClick clears it before reloading because getTalentType only appends.
     */
    private List<TalentType> talentTypes;
    private List<TalentRecommend> talentRecommends;
    private TalentAdapter talentAdapter;
    /**
     * Grid width in pixels: the screen width minus Tools.dip2px(this, 2.0F). Each adapter receives
     * a third of it.
     */
    private int columnWidth;
    /**
     * Loading overlay that is visible from initViews until hideProgress. Its touch listener
     * swallows touches, so the content beneath can't be used while it shows.
     */
    private LinearLayout initProgressLL;
    private GridView mGridView;
    /**错误页面*/
    private RelativeLayout errorPageRL;
    /**
     * Retry button on the error page. onClick reloads only the recommendations, whichever grid is
     * showing.
     */
    private Button showBtn;
    private TalentRecommendAdapter talentRecommendAdapter;
    /**
     * Hidden until the user switches to recommend mode. A pull calls loadTalentRecommend again,
     * which replaces the list.
     */
    private PullToRefreshGridView recommendGV;
    private ImageView ivRecommendClassify;
    private String TAG = TalentActivity.class.getSimpleName();

    /**
     * true 当前显示分类数据（点击切换到推荐），false 当前显示推荐数据
     */
    private boolean isRecommed = true;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. The worker
     * threads post only a message code; the data travels through the shared list fields.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                    errorPageRL.setVisibility(View.GONE);
                    // For a 720-pixel screen where dip2px returns 4, columnWidth is 716 and the
                    // adapter gets 716 / 3 = 238 (integer division).
                    columnWidth = mScreenWidth - Tools.dip2px(TalentActivity.this, 2.0F);
                    mGridView.setColumnWidth(columnWidth);
                    talentAdapter = new TalentAdapter(TalentActivity.this, TalentActivity.this,
                            talentTypes, columnWidth / 3);
                    mGridView.setAdapter(talentAdapter);
                    hideProgress();
                    break;
                // 258 and 388 mean the fetch returned false. The error page stays up until showBtn
                // or the mode toggle starts another load.
                case 258:
                    errorPageRL.setVisibility(View.VISIBLE);
                    hideProgress();
                    break;
                case 389:
                    // Ends the pull-to-refresh animation whether the load came from a pull, the
                    // toggle or showBtn.
                    recommendGV.onRefreshComplete();
                    errorPageRL.setVisibility(View.GONE);
                    columnWidth = mScreenWidth - Tools.dip2px(TalentActivity.this, 2.0F);
                    mGridView.setColumnWidth(columnWidth);
                    // A new adapter is built on each successful load instead of notifying the old
                    // one, so the grid shows exactly the list getTalentRecommend just rebuilt.
                    talentRecommendAdapter = new TalentRecommendAdapter(TalentActivity.this,
                            TalentActivity.this, talentRecommends, columnWidth / 3);
                    recommendGV.setAdapter(talentRecommendAdapter);
                    hideProgress();
                    break;
                case 388:
                    errorPageRL.setVisibility(View.VISIBLE);
                    hideProgress();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.current_classname = TAG;
        setClickToReloadEnable(false);
        setContentView(R.layout.talent);
        // initViews must run before loadTalentType, since it creates the lists and views that the
        // worker and the handler use.
        initViews();
        loadTalentType();
    }

    @Override
    public void onClick(View v) {
        // The icon toggles modes. While isRecommed is true the category grid is showing and a tap
        // switches to recommendations; otherwise the tap switches back.
        if (v == ivRecommendClassify) {
            if (isRecommed) {
                isRecommed = false;
                ivRecommendClassify.setImageResource(R.drawable.classify_icon);
                // getTalentRecommend clears the list again before parsing, and the handler reads
                // it only after the reload finishes.
                talentRecommends.clear();
                mGridView.setVisibility(View.GONE);
                recommendGV.setVisibility(View.VISIBLE);
                loadTalentRecommend();
            } else {
                isRecommed = true;
                ivRecommendClassify.setImageResource(R.drawable.recommend_icon);
                // Must be cleared before reloading because getTalentType appends without clearing;
                // without this, every category would appear twice.
                talentTypes.clear();
                mGridView.setVisibility(View.VISIBLE);
                recommendGV.setVisibility(View.GONE);
                loadTalentType();
                // The analytics call with its fixed codes is sent only when switching back to
                // categories.
                Tools.collectStringData(this, "10015", "140602");
            }
        } else if (v == showBtn) {
            // The loading dialog is dismissed by hideProgress once the handler has processed the
            // result.
            showLoadingDialog(this);
            loadTalentRecommend();
        } else {
            super.onClick(v);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on each resume, not only in onCreate, so it is current whenever this screen
        // is in the foreground.
        CrashHandler.current_classname = TAG;
        // MobclickAgent onResume/onPause and CmccDataStatistics onStart/onStop are called in pairs
        // across the lifecycle callbacks.
        MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CmccDataStatistics.onStop(this);
    }

    @Override
    protected void initViews() {
        initTitle("辣妈达人");
        ivRecommendClassify = (ImageView) findViewById(R.id.v_right);
        // Starts in category mode to match the loadTalentType call that onCreate makes after
        // initViews.
        isRecommed = true;
        ivRecommendClassify.setImageResource(R.drawable.recommend_icon);
        ivRecommendClassify.setVisibility(View.VISIBLE);
        ivRecommendClassify.setOnClickListener(this);

        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        showBtn = (Button) findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);
        talentTypes = new ArrayList<TalentType>();
        talentRecommends = new ArrayList<TalentRecommend>();
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay.
                return true;
            }
        });
        mGridView = (GridView) findViewById(R.id.gridview);
        recommendGV = (PullToRefreshGridView) findViewById(R.id.recommend_gv);
        recommendGV.setVisibility(View.GONE);
        recommendGV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                loadTalentRecommend();
            }
        });
    }

    /**
     * Posts to the UI thread because getTalentType and getTalentRecommend call this from their
     * worker threads. When it is called from the handler, it is already on the UI thread and the
     * posted work simply runs there.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initProgressLL.destroyDrawingCache();
                initProgressLL.setVisibility(View.GONE);
                dismissLoading(TalentActivity.this);
            }
        });
    }

    /**
     * 加载分类
     */
    public void loadTalentType() {
        // Without a network the load is skipped. The overlay stays as it is, and no message
        // reaches the handler.
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
        } else {
            // The network work runs on a new thread; only the success flag comes back, through the
            // handler.
            new Thread() {
                @Override
                public void run() {
                    if (getTalentType()) {
                        Message msg = Message.obtain();
                        msg.what = 257;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 258;
                        handler.sendMessage(msg);
                    }
                };
            }.start();
        }
    }

    /**
     * 加载推荐
     */
    public void loadTalentRecommend() {
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
        } else {
            new Thread() {
                @Override
                public void run() {
                    if (getTalentRecommend()) {
                        Message msg = Message.obtain();
                        msg.what = 389;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 388;
                        handler.sendMessage(msg);
                    }
                };
            }.start();
        }
    }

    /**
     * 获取分类信息
     */
    public boolean getTalentType() {
        // Runs on the worker thread. Returns true when ret is "0"; returns false for ret 100001,
        // any other ret, an unparsable body or an exception. The handler turns the result into 257
        // or 258.
        try {
            // The dialog is shown through runOnUiThread because this method runs off the main
            // thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showLoadingDialog(TalentActivity.this);
                }
            });

            String url = Define.host + "/plaza/daren/type";

            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            // This endpoint is called with sendGetRequestWithMd5 and an empty parameter map, while
            // getTalentRecommend uses sendGetRequest.
            String strResult = HttpRequest.sendGetRequestWithMd5(this, url, hashMap);
            Logcat.v(strResult + "strResult");
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e1) {
                showShortToast(R.string.network_busy_wait);
                return false;
            }
            // optString yields an empty string for a missing key, so ret is never null and the
            // equals checks below cannot throw.
            String ret = jsonObject.optString("ret");
            String msg = jsonObject.optString("msg");
            if ("0".equalsIgnoreCase(ret)) {
                try {
                    JSONArray listArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < listArray.length(); i++) {
                        TalentType talentType = new TalentType();
                        JSONObject temp_jsonObject = listArray.getJSONObject(i);
                        talentType.picture = temp_jsonObject.optString("picture");
                        talentType.title = temp_jsonObject.optString("title");
                        talentType.type = temp_jsonObject.optString("type");
                        // Entries are appended to the existing list; callers clear it first when
                        // reloading.
                        talentTypes.add(talentType);
                    }
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    return true;
                }
            } else if (ret.equals("100001")) {
                showShortToast(R.string.network_not_log_or_log_timeout);
                hideProgress();
                startActivity(new Intent(this, Login.class));
                finish();
                return false;
            } else {
                // Any other ret shows the server's msg and falls through to the final false.
                showShortToast(msg);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null)
                        Toast.makeText_2(TalentActivity.this, e.getMessage().toString(), 1)
                                .show();
                    else
                        Toast.makeText_3(TalentActivity.this, R.string.network_request_faild, 1)
                                .show();
                }
            });
        }
        hideProgress();
        return false;
    }

    /**
     * 获取推荐信息
     */
    public boolean getTalentRecommend() {
        // Same flow as getTalentType against the recommend endpoint. The difference is that it
        // clears talentRecommends itself before parsing, so a pull-to-refresh replaces the list
        // rather than appending to it.
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showLoadingDialog(TalentActivity.this);
                }
            });

            String url = Define.host + "/plaza/daren/recommend";

            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            String strResult = HttpRequest.sendGetRequest(this, url, hashMap);
            Logcat.v(strResult + "strResult");
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e1) {
                showShortToast(R.string.network_busy_wait);
                return false;
            }
            String ret = jsonObject.optString("ret");
            String msg = jsonObject.optString("msg");
            if ("0".equalsIgnoreCase(ret)) {
                try {
                    JSONArray listArray = jsonObject.getJSONArray("data");
                    talentRecommends.clear();
                    for (int i = 0; i < listArray.length(); i++) {
                        TalentRecommend talentRecommend = new TalentRecommend();
                        JSONObject temp_jsonObject = listArray.getJSONObject(i);
                        talentRecommend.uid = temp_jsonObject.optString("uid");
                        talentRecommend.face = temp_jsonObject.optString("face");
                        talentRecommend.doyen = temp_jsonObject.optString("doyen");
                        talentRecommend.nickname = temp_jsonObject.optString("nickname");
                        talentRecommends.add(talentRecommend);
                    }
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    return true;
                }
            } else if (ret.equals("100001")) {
                showShortToast(R.string.network_not_log_or_log_timeout);
                hideProgress();
                startActivity(new Intent(this, Login.class));
                finish();
                return false;
            } else {
                showShortToast(msg);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null)
                        Toast.makeText_2(TalentActivity.this, e.getMessage().toString(), 1)
                                .show();
                    else
                        Toast.makeText_3(TalentActivity.this, R.string.network_request_faild, 1)
                                .show();
                }
            });
        }
        hideProgress();
        return false;
    }

}
