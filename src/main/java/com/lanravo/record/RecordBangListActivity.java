/*
 * Lets the user pick a group ("bang") to publish a record into, then posts that choice to the
 * server. getData fills a shared list with recommended and suggested groups, capped at eight,
 * which backs the grid adapter; the search screen (request 100) can push a chosen group to the
 * front through insert. The send button calls publishToBang with the selected bid. When that
 * publish fails in mode 0, bindService hands the draft's db id and bid to SendRecordService.
 * Upload events from EventManager update the status text until onDestroy unregisters the observer
 * and unbinds the service.
 */
package com.lanravo.record;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.RecordDraftDao;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.adapters.RecordBangListAdapter;
import com.lanravo.record.entity.RecordBangBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @Description 选择帮
 */
public class RecordBangListActivity extends LmbBaseActivity implements EventManager.Observer {
    public static final String KEY_RESULT_BID = "RESULT_BID";
    public static final String KEY_RESULT_BNAME = "RESULT_BNAME";
    private WrapContentGridView bang_grid;
    private RecordBangBean recordBangBean;
    private TextView next_tv;
    private ImageView src_img;
    /**
     * Shared backing list for the adapter, so it is mutated in place and never replaced; getData
     * and insert both keep it at eight entries or fewer.
     */
    private List<RecordBangBean.BangBean> lists = new ArrayList<RecordBangBean.BangBean>();
    private RecordBangListAdapter bangListAdapter;
    /**
     * Set only while SendRecordService is connected, and cleared again on disconnect.
     */
    private SendRecordService.RecordBinder mBinder;
    private RecordDbInfo recordDbInfo;
    private ImageView ivBg;
    private TextView send_to_bang_bt;
    private View rl_secrch;
    private ClickScreenToReload clickScreenToReload;
    private int type = 0;// 0 发布 1转公开
    private ImageView send_state_img;
    private TextView send_state_txt;
    /**
     * Record id sent to the publish endpoint: it comes from the record's record_id in mode 0, or
     * from the "record_id" extra in mode 1.
     */
    private int mRecordId;
    /**
     * Source tag for analytics; null or "-1" suppresses the onCreate and next-button events, and
     * it is the first pipe-separated field in every event sent.
     */
    private String from;
    private int lastVisibleItemPosition = 0;
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * Created lazily by bindService; onDestroy unbinds only when it is non-null, so an activity
     * that never bound does not call unbindService.
     */
    private ServiceConnection mServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.record_bang_list_activity);
        // Registered before any upload can report back; onDestroy unregisters it so events stop
        // reaching a destroyed activity.
        EventManager.getEventManager().registerObserver(this);
        getTitleHeaderBar().setVisibility(View.GONE);
        clickScreenToReload = getClickToReload();
        bang_grid = (WrapContentGridView)findViewById(R.id.bang_grid);

        Intent intent = getIntent();
        // Only the mode 0 launcher puts DATA_BEAN; without it recordDbInfo stays null and every
        // record-based branch below is skipped.
        if (intent != null && intent.hasExtra("DATA_BEAN")) {
            recordDbInfo = (RecordDbInfo)intent.getSerializableExtra("DATA_BEAN");
            mRecordId = recordDbInfo.record_id;
        }

        if (intent != null) {
            type = intent.getIntExtra("TYPE", 0);
            from = intent.getStringExtra("FROM");
        }
        // In mode 1 the record id comes from the extra and overrides any value taken from
        // DATA_BEAN; a missing extra gives 0.
        if (type == 1) {
            mRecordId = intent.getIntExtra("record_id", 0);
        }
        // initView must run before getData, because the request callbacks touch views and the
        // adapter needs bang_grid to be set.
        initView();
        getData();
        // The reload view reruns the same request, which appends to the existing list and then
        // trims it to eight.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
        if (from != null && !"-1".equals(from)) {
            ToolCollecteData.collectStringData(this, "10371", from + "| | | | ");
        }
    }

    /**
     * dbId and bid are captured so the service receives them as soon as the connection arrives,
     * not when bindService returns.
     */
    private void bindService(final int dbId, final String bid) {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBinder = (SendRecordService.RecordBinder)service;
                mBinder.addBidFromRecord(dbId, bid);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBinder = null;
            }
        };
        Intent intent = new Intent(this, SendRecordService.class);
        // BIND_AUTO_CREATE starts SendRecordService if it is not already running, so the bid can
        // be attached even when no upload is active.
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private void initView() {
        next_tv = (TextView)findViewById(R.id.next_tv);
        next_tv.setTextColor(SkinUtil.getColorByName("gray_9"));
        next_tv.setOnClickListener(this);
        src_img = (ImageView)findViewById(R.id.src_img);
        send_state_img = (ImageView)findViewById(R.id.send_state_img);
        send_state_txt = (TextView)findViewById(R.id.send_state_txt);
        ivBg = (ImageView)findViewById(R.id.iv_bg);

        // Pill-shaped white background with a thin card-line border for the search box, built in
        // code so it follows the current skin colours.
        Drawable gradientDrawable = ToolSource
                .getBorder(LocalDisplay.dp2px(0.5f), 360, SkinUtil.getColorByName("card_line"), SkinUtil.getColorByName("bg_white"), 0, 0);
        rl_secrch = findViewById(R.id.rl_secrch);//搜索
        rl_secrch.setBackgroundDrawable(gradientDrawable);
        // Skin drawables are used only when the skin supplies them; otherwise the layout defaults
        // stay, and the search icon falls back to the bundled resource.
        if (SkinUtil.getdrawableByName(SkinImg.lmb_7550_yinji_xbbeij) != null) {
            ivBg.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_yinji_xbbeij));
        }

        TextView tv_str = (TextView)findViewById(R.id.tv_str);
        tv_str.setTextColor(SkinUtil.getColorByName("gray_d5"));
        if (SkinUtil.getdrawableByName(SkinImg.lmb_7550_yinji_xbss) != null) {
            ToolSource.setDrawable2ltrb(this, tv_str, SkinUtil.getdrawableByName(SkinImg.lmb_7550_yinji_xbss), null, null, null);
        } else {
            ToolSource.setDrawable2ltrb(this, tv_str, R.drawable.lmb_7550_yinji_xbss, 0, 0, 0);
        }
        rl_secrch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back in onActivityResult under request code 100.
                RecordSecrchBangActivity.startActivityForResult(RecordBangListActivity.this, 100);
            }
        });

        send_to_bang_bt = (TextView)findViewById(R.id.send_to_bang_bt);
        send_to_bang_bt.setTextColor(SkinUtil.getColorByName("gray_f"));
        send_to_bang_bt.setOnClickListener(this);
        // Mode 0 previews the first draft image from its local path; mode 1 may replace this below
        // with the firstImage extra.
        if (recordDbInfo != null && recordDbInfo.mImages != null && recordDbInfo.mImages.size() > 0) {
            ImageLoaderNew.loadStringRes(src_img, recordDbInfo.mImages.get(0).path, DefaultImageLoadConfig.defConfigMidle(), null);
        }
        if (SkinUtil.getNinePatchDrawable(SkinImg.lmb_7550_yinji_xbtpbj) != null) {
            src_img.setBackgroundDrawable(SkinUtil.getNinePatchDrawable(SkinImg.lmb_7550_yinji_xbtpbj));
        }

        // Mode 1 means the record was already made public, so the status line and its icon are
        // shown at once instead of waiting for an upload event.
        if (type == 1) {
            send_state_txt.setText("您的印迹已转为公开~");
            String firstImage = getIntent().getStringExtra("firstImage");
            send_state_img.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(firstImage)) {
                ImageLoaderNew.loadStringRes(src_img, firstImage, DefaultImageLoadConfig.defConfigMidle(), null);
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Skipping group selection sends the user to the full record timeline for the current uid
        // and closes this screen.
        if (v == next_tv) {
            if (from != null && !"-1".equals(from)) {
                ToolCollecteData.collectStringData(this, "10372", from + "| | | | ");
            }

            AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(RecordBangListActivity.this,
                    AppManagerWrapper.getInstance().getAppManger().getUid(this));
            finish();
        } else if (v == send_to_bang_bt) {
            // Publishing needs a selected bid from the adapter; with no adapter yet (data not
            // loaded) or nothing chosen, a prompt toast is shown instead.
            if (bangListAdapter != null && !TextUtils.isEmpty(bangListAdapter.getSelectBid())) {
                if (!BaseTools.isNetworkAvailable(this)) {
                    showShortToast(this.getString(R.string.net_no_connect));
                    return;
                }
                // Only the sources 53 to 56 carry the record's scene_id as the second analytics
                // field; every other source sends blanks after the source tag.
                if ("53".equals(from) || "54".equals(from) || "55".equals(from) || "56".equals(from)) {
                    if (recordDbInfo != null && !StringUtils.isEmpty(recordDbInfo.scene_id)) {
                        ToolCollecteData.collectStringData(this, "10319", from + "|" + recordDbInfo.scene_id + "| | | ");
                    } else {
                        ToolCollecteData.collectStringData(this, "10319", from + "| | | | ");
                    }
                } else {
                    ToolCollecteData.collectStringData(this, "10319", from + "| | | | ");
                }
                publishToBang(mRecordId, bangListAdapter.getSelectBid());
            } else {
                showShortToast("请选择您要分享的帮~");
            }
        }
    }

    private void sendRecord() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (recordDbInfo != null && recordDbInfo.mImages != null && !recordDbInfo.mImages.isEmpty()) {
                    recordDbInfo.db_id = RecordDraftDao.getInstance().insert(RecordBangListActivity.this, recordDbInfo.toJson());
                    for (int i = 0; recordDbInfo.mImages != null && i < recordDbInfo.mImages.size(); i++) {
                        recordDbInfo.mImages.get(i).recordDbId = recordDbInfo.db_id;
                    }
                    SendRecordService.sendRecord(RecordBangListActivity.this, recordDbInfo);
                    AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(RecordBangListActivity.this,
                            AppManagerWrapper.getInstance().getAppManger().getUid(RecordBangListActivity.this));
                    finish();
                    EventManager.getEventManager().sendEvent(EventManager.EventTage.CloseRecordEditActivity, null);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToolWidget.showShortToast(RecordBangListActivity.this, "请选择图片");
                        }
                    });
                }
            }

            ;
        }.start();
    }

    private void getData() {
        // mvc=1 is always sent; bid and bbid are added only when a draft record is present, and an
        // empty bbid is sent as "0".
        GetRequest params = OkGo.get(BaseDefine.host + RecordDefine.RECORD_BANG)
                .params("mvc", "1");
        if (recordDbInfo != null) {
            if (!StringUtils.isEmpty(recordDbInfo.bid)) {
                params.params("bid", recordDbInfo.bid);
            }
            if (!StringUtils.isEmpty(recordDbInfo.bbid)) {
                params.params("bbid", recordDbInfo.bbid);
            }else {
                params.params("bbid", "0");
            }
        }
        params.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The reload view doubles as a loading indicator and is hidden only when a parsed
                // payload arrives.
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }

            @Override
            public void onSuccess(String response, Call call, Response response2) {
                LmbRequestResult<JSONObject> result = BaseTools.getJsonResult(response, JSONObject.class);
                if (result != null) {
                    // A ret other than "0", or a payload that does not parse, switches the view to
                    // its failure state so the user can tap to reload.
                    if ("0".equals(result.ret)) {
                        recordBangBean = RecordBangBean.paseJsonData(result.data);
                        if (recordBangBean != null) {
                            clickScreenToReload.setVisibility(View.GONE);
                            // Recommended groups come first, then suggestions; an empty or missing
                            // section adds nothing.
                            if (recordBangBean.recommend != null && !recordBangBean.recommend.isEmpty()) {
                                lists.addAll(recordBangBean.recommend);
                            }
                            if (recordBangBean.guess_you_like != null && !recordBangBean.guess_you_like.isEmpty()) {
                                lists.addAll(recordBangBean.guess_you_like);
                            }
                            // Removing from the end keeps the first eight. For example, 5
                            // recommended plus 6 suggested gives 11 entries, and indices 10, 9 and
                            // 8 are dropped.
                            if (lists.size() > 8) {
                                for (int i = lists.size() - 1; i >= 8; i--) {
                                    lists.remove(i);
                                }
                            }
                            // The adapter is built once on the shared list; later loads only
                            // notify it, because it already holds the same list object.
                            if (bangListAdapter == null) {
                                bangListAdapter = new RecordBangListAdapter(RecordBangListActivity.this, lists, recordDbInfo);
                                bang_grid.setAdapter(bangListAdapter);
                            } else {
                                bangListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadfail();
                        }
                    } else {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen must return a BangBean under DATA_BEAN; any other result, or a
        // different request code, is ignored.
        if (requestCode == 100 && data != null && data.hasExtra("DATA_BEAN") && data.getSerializableExtra("DATA_BEAN") instanceof RecordBangBean.BangBean) {
            RecordBangBean.BangBean bangBean = (RecordBangBean.BangBean)data.getSerializableExtra("DATA_BEAN");
            // 加入到集合并刷新
            insert(bangBean);
            if (bangListAdapter != null) {
                bangListAdapter.notifyDataSetChanged();
            }
            // The picked bid is also stored on the draft so that a later getData sends it as the
            // bid parameter.
            if (recordDbInfo != null) {
                recordDbInfo.bid = bangBean.bid;
            }
        }
    }

    private void insert(RecordBangBean.BangBean bangBean) {
        // Every selection is cleared first, so exactly one entry ends up selected when a bang is
        // given.
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).selected = false;
        }
        if (bangBean != null && lists != null) {
            int exist = isExist(bangBean);
            // Already first in the list: it is reselected and the list order stays unchanged.
            if (exist == 0) {
                lists.get(0).selected = true;
                return;
            } else if (exist > 0) {
                // Found further down: the old copy is removed so the group is not listed twice
                // once it moves to the front.
                lists.remove(exist);
            }
            bangBean.selected = true;

            // The new pick goes to index 0 and the list is trimmed back to eight. For example, a
            // full list of 8 plus a new group gives 9, and the old index 8 is dropped; an existing
            // group moved from index 5 goes 8 to 7 to 8 with nothing dropped.
            lists.add(0, bangBean);
            if (lists.size() > 8) {
                for (int i = lists.size() - 1; i >= 8; i--) {
                    lists.remove(i);
                }
            }
        }
    }

    private TextView getHeadView() {
        TextView d = new TextView(this);
        d.setText("将印迹公开在适合的帮中，分享给相同兴趣的辣妈");
        d.setTextColor(SkinUtil.getColorByName("gray_f1"));
        d.setBackgroundColor(SkinUtil.getColorByName("red_1"));
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(40));
        d.setLayoutParams(lp);
        d.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        d.setGravity(Gravity.CENTER_VERTICAL);
        d.setMaxLines(1);
        d.setPadding(LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(15), 0);
        d.setAlpha(0.96f);
        return d;
    }

    /**
     * Returns the index of the first entry whose non-empty bid equals the given bid, or -1.
     * Entries with an empty bid never match, so a search result without a bid is always treated as
     * new.
     */
    private int isExist(RecordBangBean.BangBean bangBean) {
        for (int i = 0; i < lists.size(); i++) {
            Object o = lists.get(i);
            if (o instanceof RecordBangBean.BangBean) {
                RecordBangBean.BangBean b = (RecordBangBean.BangBean)o;
                if (!StringUtils.isEmpty(b.bid) && (b.bid).equals(bangBean.bid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Mode 0 entry with the draft record; FLAG_ACTIVITY_NEW_TASK lets a context that is not an
     * activity start this screen.
     */
    public static void startActivity(Context context, RecordDbInfo recordDbInfo, String from) {
        Intent intent = new Intent(context, RecordBangListActivity.class);
        intent.putExtra("DATA_BEAN", recordDbInfo);
        intent.putExtra("TYPE", 0);
        intent.putExtra("FROM", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Mode 1 entry for a record turned public; the caller gets a result under the given request
     * code, but no result data is set here.
     */
    public static void startActivityFromResult(Activity activity, String firstImage, int record_id, int ACTIVIT_RECORD_BANG) {
        Intent intent = new Intent(activity, RecordBangListActivity.class);
        intent.putExtra("TYPE", 1);
        intent.putExtra("firstImage", firstImage);
        intent.putExtra("record_id", record_id);
        activity.startActivityForResult(intent, ACTIVIT_RECORD_BANG);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered during teardown; the service
        // is unbound only if bindService ran.
        EventManager.getEventManager().unRegisterObserver(this);
        super.onDestroy();
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
    }

    @Override
    public void receiveEvent(EventManager.EventTage eventTage, Object data) {
        // Upload events are marshalled to the UI thread because they change views. Success also
        // reveals the status icon, while failure changes only the text.
        if (eventTage == EventManager.EventTage.RECORD_IMAGE_UPLOAD_COMP) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    send_state_txt.setText("您的印迹发布成功~");
                    send_state_img.setVisibility(View.VISIBLE);
                }
            });
        } else if (eventTage == EventManager.EventTage.RECORD_IMAGE_UPLOAD_COMP_FAULT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    send_state_txt.setText("您的印迹发布失败，请检查您的网络是否正常~");
                }
            });
        }
    }

    private void publishToBang(final int recordId, final String bid) {

        // The record id and the chosen bid go to the sync endpoint with mvc=1; the JSON reply
        // carries ret and msg.
        OkGo.post(BaseDefine.host + RecordDefine.RECORD_PULSH_BANG).params("mvc", "1").params("record_id", recordId).params("bid", bid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ret = jsonObject.optString("ret");
                            String msg = jsonObject.optString("msg");
                            // On ret "0", mode 0 opens the full timeline and the server message is
                            // shown; mode 1 only shows the message.
                            if ("0".equals(ret)) {
                                // 跳转到全部印迹列表
                                if (type == 0) {// 编辑页
                                    AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(
                                            RecordBangListActivity.this, AppManagerWrapper.getInstance().getAppManger().getUid(RecordBangListActivity.this));
                                }
                                showShortToast(msg);
                            } else {
                                // On a non-zero ret in mode 0, the draft's db id and bid go to
                                // SendRecordService before the timeline opens. In both modes the
                                // screen then closes.
                                if (type == 0) {// 编辑页
                                    if (recordDbInfo != null) {
                                        bindService(recordDbInfo.db_id, bid);
                                    }
                                    AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(
                                            RecordBangListActivity.this, AppManagerWrapper.getInstance().getAppManger().getUid(RecordBangListActivity.this));
                                }
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (type == 0) {// 编辑页
                                if (recordDbInfo != null) {
                                    bindService(recordDbInfo.db_id, bid);
                                }
                                AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(
                                        RecordBangListActivity.this, AppManagerWrapper.getInstance().getAppManger().getUid(RecordBangListActivity.this));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network error only mode 0 acts: it binds the service, opens the
                        // timeline and closes. Mode 1 leaves the screen as it is.
                        if (type == 0) {// 编辑页
                            if (recordDbInfo != null) {
                                bindService(recordDbInfo.db_id, bid);
                            }
                            AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(
                                    RecordBangListActivity.this, AppManagerWrapper.getInstance().getAppManger().getUid(RecordBangListActivity.this));
                            finish();
                        }
                    }
                });
    }

}
