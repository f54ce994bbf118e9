/*
 * Shows a prenatal check schedule loaded from the server and lets the user mark each check as done
 * on a chosen date, return it to not done, or open its detail screen. onCreate builds the views
 * and sends the list request. Each request's type doubles as its id, so onStart, onFault and
 * onSuccess can tell which call finished. A list response fills mCheckListData and the adapter.
 * Mark and cancel responses, and the detail screen's result, edit the shared PregCheckInfo objects
 * in place and then refresh the rows. The inner adapter reads the activity's fields lmbHasBaby,
 * mchId, birthday_desc and mCheckListData directly.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.PregCheckInfo;
import com.prirerix.home.entity.PregCheckList;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.DateTimePickDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产检时间表
 */
public class PregCheckTimeListAct2 extends BaseActivity implements ErrorPagerView.OnButtonClickListener, View.OnClickListener {

    private static final String TAG = "PregCheckTimeListAct2";
    private LinearLayout progress_ll;
    private ErrorPagerView error_page_ll;
    private TextView birthdaydesc;
    private ListView mListView;
    /**
     * Page number sent as "p". Nothing here changes it, so every list request asks for page 1 with
     * up to 100 rows.
     */
    private int p = 1;
    /**
     * The three request types also serve as the request ids handed to LmbRequestRunabel, and the
     * callbacks branch on them.
     */
    private static final int TYPE_LIST_PREGCHECK = 1;
    private static final int TYPE_LIST_PREGCHECK_DO = 2;
    private static final int TYPE_LIST_PREGCHECK_CANCEL = 3;
    /**
     * Used by the retry button and the detail-screen reload. Nothing here assigns it a new value,
     * so both always refetch the list.
     */
    private int currentType = TYPE_LIST_PREGCHECK;
    private PregCheckAdapter mAdapter;
    private ImageView head_image;
    private RelativeLayout help_rl;
    private TextView help_tv;
    private Button help_btn;
    private Button help_close_btn;
    private TextView tvHospitalName;
    private View vHeader;
    private TextView tvDescribe;
    private ImageView ivClose;
    private View view;
    private String birthday_desc;
    private boolean lmbHasBaby=true;//为false时隐藏产检状态按钮和产检时间


    /**
     * Order matters here. initView must run first because it inflates vHeader. The header is added
     * before setAdapter, which older ListView versions require. mchId must be read before
     * requestData, because the list request builds mch_id from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pregcheck_list);
        initView();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("产检时间表");
        mListView.addHeaderView(vHeader);
        mAdapter = new PregCheckAdapter(this);
        mListView.setAdapter(mAdapter);
        error_page_ll.setOnButtonClickListener(this);
        mchId = getIntent().getStringExtra("mch_id");
        requestData(currentType);

        // lmbHasBaby becomes false only when no jumpType extra was given and the baby type is not
        // "2". The startActivity helper below never sets jumpType, so screens opened through it
        // depend on bbType alone.
        String bbType = AppManagerWrapper.getInstance().getAppManger().getBBType(this);
        String jumpType = getIntent().hasExtra("jumpType") ? getIntent().getStringExtra("jumpType") : "";
        if(TextUtils.isEmpty(jumpType)&& !"2".equals(bbType)){
            lmbHasBaby = false;
            findViewById(R.id.ll_baby_info_parent).setVisibility(View.GONE);
            findViewById(R.id.ll_line_time_parent).setVisibility(View.GONE);
        }
    }

    /**
     * Only mch_id is passed. An empty or absent id makes the list request fall back to
     * DataController.hospitalId.
     */
    public static void startActivity(Context context,String mchId){
        Intent intent = new Intent(context,PregCheckTimeListAct2.class);
        intent.putExtra("mch_id",mchId);
        context.startActivity(intent);
    }

    private void initView() {
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        birthdaydesc = (TextView) findViewById(R.id.birthdaydesc);
        mListView = (ListView) findViewById(R.id.mListView);
        head_image = (ImageView) findViewById(R.id.head_image);
        help_rl = (RelativeLayout) findViewById(R.id.help_rl);
        help_tv = (TextView) findViewById(R.id.help_tv);
        help_btn = (Button) findViewById(R.id.help_btn);
        help_close_btn = (Button) findViewById(R.id.help_close_btn);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        view = findViewById(R.id.title_bottom_line);
        // findViewById returns null when the id is absent from the inflated layout, hence the
        // guard before hiding the line.
        if(view!=null){
            view.setVisibility(View.GONE);
        }

        help_btn.setOnClickListener(this);
        help_close_btn.setOnClickListener(this);
        help_rl.setOnClickListener(this);

        // The header is inflated with no parent. It is attached in onCreate and can later be
        // removed by closeHint or by an empty describe in the list response.
        vHeader = View.inflate(this, R.layout.preg_check_time_list_header, null);

        tvDescribe = (TextView) vHeader.findViewById(R.id.tv_describe);
        ivClose = (ImageView) vHeader.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(this);
    }

    /**
     * Only help_btn and ivClose act. A click on help_close_btn or help_rl passes through the
     * checks and does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v != help_close_btn) {
            if (v == help_btn) {
                help_rl.setVisibility(View.GONE);
            } else if (v == ivClose) {
                closeHint();
            }
        }
    }

    /**
     * 是否显示顶部提示
     */
    private void showTips(String con) {
        // The tip is shown at most once, tracked by the "isshowtips_1" preference. The flag is
        // saved only when the text is non-empty, so an empty tip does not use up that single
        // showing.
        boolean tipShowed = preferenceUtil.getBoolean("isshowtips_1", false);
        if (!tipShowed) {
            if (!TextUtils.isEmpty(con)) {
                help_rl.setVisibility(View.VISIBLE);
                help_tv.setText(con);
                preferenceUtil.saveBoolean("isshowtips_1", true);
            }
        }
    }

    private void requestData(int type) {
        requestData(type, null, 0);
    }

    private void requestData(int type, PregCheckInfo vacc) {
        requestData(type, vacc, 0);
    }

    /**
     * Builds the endpoint and parameters for the given type. For example, DO with vacc.id "12" and
     * time 1000000000 posts to /preg/check/do with status=1, cid=12 and jztime=1000000000. The DO
     * and CANCEL types read vacc.id, so they need a non-null vacc. An unknown type leaves the url
     * empty.
     */
    private void requestData(int type, PregCheckInfo vacc, long time) {
        String url = PregDefine.host;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (TYPE_LIST_PREGCHECK == type) {
            url += "/preg/check/index";
            params.put("p", p + "");
            params.put("ps", "100");
            // A hospital id passed in the intent takes priority over the globally selected
            // DataController.hospitalId.
            if (StringUtils.isEmpty(mchId)) {
                params.put("mch_id", DataController.hospitalId);
            } else {
                params.put("mch_id", mchId);
            }
        } else if (TYPE_LIST_PREGCHECK_DO == type) {
            url += "/preg/check/do";
            params.put("status", "1");
            params.put("cid", vacc.id);
            params.put("jztime", time + "");
        } else if (TYPE_LIST_PREGCHECK_CANCEL == type) {
            // Cancel uses the same endpoint as marking done, with status 0 and no jztime.
            url += "/preg/check/do";
            params.put("status", "0");
            params.put("cid", vacc.id);
        } else {
            url = "";
        }
        // Passing this as the listener routes the result back to onStart, onFault and onSuccess
        // with id equal to type.
        LmbRequestRunabel runabel = new LmbRequestRunabel(this, type, url, 1, params, this);
        requestData(runabel);
    }


    /**
     * 关闭提示
     */
    private void closeHint() {
        // The header is removed only when the server answers with ret "0". Nothing is stored
        // locally, so a later list reload whose describe is still non-empty leaves the header
        // shown again.
        OkGo.get(PregDefine.host + "/preg/check/pregShow").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> jsonObject = ToolOthers.getJsonResult(s, JSONObject.class);
                if ("0".equals(jsonObject.ret)) {
                    mListView.removeHeaderView(vHeader);
                }
            }
        });
    }

    /**
     * 网络异常时再次请求
     */
    @Override
    public void onButtonClickListener() {
        // The error page is hidden before retrying so the progress view is not covered while the
        // request runs.
        error_page_ll.setVisibility(View.GONE);
        requestData(currentType);
    }

    /**
     * 返回无数据
     */
    private void setEmpty() {
        error_page_ll.showNoContentError("暂无数据呐");
    }

    @Override
    public void onStart(int id) {
        progress_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFault(int id, String url, String msg) {
        progress_ll.setVisibility(View.GONE);
        // Only a failed list load replaces the screen with the network error and its retry button.
        // A failed mark or cancel just shows a toast and keeps the current list.
        if (id == TYPE_LIST_PREGCHECK) {
            error_page_ll.showNotNetWorkError();
        } else {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }

    }

    PregCheckList mCheckListData = null;

    @Override
    public void onSuccess(int id, String url, Map<String, String> params,
                          String result) {
        progress_ll.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // The "0".equals test only matches a string value. A numeric 0 for ret counts as
                // failure and its msg is toasted.
                if (!json.has("ret") || !"0".equals(json.opt("ret"))) {
                    Toast.makeText(this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    if (json.has("data") && id == TYPE_LIST_PREGCHECK) {
                        JSONObject data = json.optJSONObject("data");
                        // user_info is optional. Its birthday_desc is kept in a field so
                        // setDateDialog can cap the selectable date.
                        if (data.has("user_info")) {
                            JSONObject user_info = data.getJSONObject("user_info");
                            birthday_desc = user_info.optString("birthday_desc");
                            birthdaydesc.setText("预产期: " + birthday_desc);
                        }
                        Gson gson = new Gson();
                        // The whole data object is parsed into PregCheckList. The adapter then
                        // copies the list references, so later edits to mCheckListData.list items
                        // also show in the adapter's rows.
                        mCheckListData = gson.fromJson(data.toString(), PregCheckList.class);
                        mAdapter.changeData(mCheckListData);
                        final int position = mAdapter.getPregPosition();
                        // Scrolling is skipped for 0, which getPregPosition returns when no row
                        // carries an ad. It is posted so it runs after the ListView has laid out
                        // the new data. For example, with the first ad row at adapter index 3,
                        // position is 4, and while the header occupies list index 0,
                        // setSelection(4) lands on that ad row.
                        if (position != 0) {
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setSelection(position);
                                }
                            });
                        }
                        //控制顶部提示
                        showTips(mCheckListData.tips);
                        //控制顶部医院相关
                        String title = data.optJSONObject("user_mch_info").optString("title");
                        String describe = data.optString("describe");
                        // An empty describe drops the header row. A non-empty one fills it and
                        // makes it visible.
                        if (StringUtils.isEmpty(describe)) {
                            mListView.removeHeaderView(vHeader);
                        } else {
                            tvDescribe.setText(describe);
                            vHeader.setVisibility(View.VISIBLE);
                        }
                        // Without a hospital title, the hospital dot and line are hidden and the
                        // name view keeps its layout text.
                        if (TextUtils.isEmpty(title)) {
                            findViewById(R.id.hospital_dian_img).setVisibility(View.GONE);
                            findViewById(R.id.hospital_dian_line).setVisibility(View.GONE);
                        } else {
                            tvHospitalName.setText(title);
                        }
                    } else {
                        // The row is updated locally instead of refetching the list. Every item
                        // whose id equals the sent cid is changed. jztime is in seconds and is
                        // rendered in the same "yyyy年MM月dd日" pattern that setDateDialog parses.
                        // Any exception here, for instance when mCheckListData is still null, is
                        // caught silently and no toast appears.
                        try {
                            if (id == TYPE_LIST_PREGCHECK_DO) {//设置成已完成
                                for (int i = 0; i < mCheckListData.list.size(); i++) {
                                    if (params.get("cid").equals(mCheckListData.list.get(i).id)) {
                                        mCheckListData.list.get(i).is_do = "1";
                                        mCheckListData.list.get(i).check_date = DateUtil.timeStampToString("yyyy年MM月dd日", params.get("jztime"));
                                    }
                                }
                                // The adapter holds the same item objects, so notifying is enough
                                // to redraw the changed row.
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                            } else if (id == TYPE_LIST_PREGCHECK_CANCEL) {
                                for (int i = 0; i < mCheckListData.list.size(); i++) {
                                    if (params.get("cid").equals(mCheckListData.list.get(i).id)) {
                                        mCheckListData.list.get(i).is_do = "0";
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(this, "已经取消", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branching is on the result code, not the request code. The detail screen is started with
        // request code 300 from the adapter, and it can answer 200 with change=true to force a
        // full reload, or 300 with the item's new state.
        if (resultCode == 200) {
            if (data != null) {
                boolean change = data.getBooleanExtra("change", false);
                if (change) {
                    requestData(currentType);
                }
            }
        } else if (resultCode == 300) {
            if (data != null) {
                String id = data.getStringExtra("id");
                String date = data.getStringExtra("date");
                String isDo = data.getStringExtra("isdo");
                //更新数据adpter
                if (mCheckListData != null && mCheckListData.list.size()>0) {
                    for (int i = 0; i < mCheckListData.list.size(); i++) {
                        if (id.equals(mCheckListData.list.get(i).id)) {
                            mCheckListData.list.get(i).is_do = isDo;
                            if (!PregHomeTools.isEmpty(date)) {
                                mCheckListData.list.get(i).check_date = date;
                            }
                        }
                    }
                }
                // Refreshes even when no item matched, which only redraws the current rows.
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set in onCreate from the mch_id extra. It is read by the list request and forwarded to the
     * detail screen.
     */
    private String mchId;

    /**
     * A non-static inner adapter. It needs the enclosing activity's fields and requestData, and
     * mDatas holds the same PregCheckInfo objects as mCheckListData.list.
     */
    private class PregCheckAdapter extends BaseAdapter {
        private PregCheckTimeListAct2 mContext;
        private LayoutInflater mInflater;
        private final static int TYPE_STRING = 1;
        private final static int TYPE_VACC = 2;
        private List<PregCheckInfo> mDatas;

        public PregCheckAdapter(PregCheckTimeListAct2 context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return (mDatas != null) ? mDatas.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A null data or null list leaves everything untouched. An empty list shows the no-content
         * page but keeps the previous rows in mDatas. So mDatas is either null or holds at least
         * one item.
         */
        public void changeData(PregCheckList data) {
            if (data != null && data.list != null) {
                error_page_ll.setVisibility(View.GONE);
                if (data.list.size() < 1) {
                    setEmpty();
                    return;
                }
                if (mDatas == null) {
                    mDatas = new ArrayList<PregCheckInfo>();
                } else {
                    mDatas.clear();
                }
                mDatas.addAll(data.list);
                notifyDataSetChanged();
            }
        }

        /**
         * 更新单条item
         */
        public void changeDate(String vaccId, String checkDate, String isDo) {
            if (mDatas == null || mDatas.size() == 0)
                return;
            for (PregCheckInfo preg : mDatas) {
                if (preg.id.equals(vaccId)) {
                    if (!TextUtils.isEmpty(checkDate)) {
                        preg.check_date = checkDate;
                    }
                    if (!TextUtils.isEmpty(isDo)) {
                        preg.is_do = isDo;
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }


        @Override
        public PregCheckInfo getItem(int position) {
            // Throws if mDatas is null, but getCount then returns 0, so the ListView does not ask
            // for items.
            return mDatas.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the holder pattern. Because rows are recycled, the tags and click listeners are
            // re-bound on every call so each view acts on the item currently shown.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.preg_check_list_item1, null);
                holder = new ViewHolder();
                holder.content_date = (TextView) convertView.findViewById(R.id.content_date);
                holder.vac_title = (TextView) convertView.findViewById(R.id.vac_title);
                holder.vac_dialog_fm = (FrameLayout) convertView.findViewById(R.id.vac_dialog_fm);
                holder.vac_dian_fm = (FrameLayout) convertView.findViewById(R.id.vac_dian_fm);
                holder.vac_content_ll = (LinearLayout) convertView.findViewById(R.id.vac_content_ll);
                holder.ll_preg_check_time_parent = (LinearLayout) convertView.findViewById(R.id.ll_preg_check_time_parent);
                holder.vac_prevention = (TextView) convertView.findViewById(R.id.vac_prevention);
                holder.vac_jz_date = (TextView) convertView.findViewById(R.id.vac_jz_date);
                holder.vac_isdo = (ImageView) convertView.findViewById(R.id.vac_isdo);
                holder.tvReverse = (TextView) convertView.findViewById(R.id.tv_reverse);

                holder.view_advertisement_view = (AdvertisementView) convertView.findViewById(R.id.view_advertisement_view);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PregCheckInfo vacc = getItem(position);
            setTextView(holder.content_date, vacc.week_desc);
            setTextView(holder.vac_title, vacc.cj_count);
            setTextView(holder.vac_prevention, vacc.project);
            setTextView(holder.vac_jz_date, vacc.check_date);
            // Only "1" shows the done icon. The click handler below tests for "0" instead, so any
            // other is_do value shows the not-done icon but opens the cancel dialog.
            if ("1".equals(vacc.is_do)) {//已经完成
                holder.vac_isdo.setImageResource(R.drawable.btn_selector_4_f);
            } else {
                holder.vac_isdo.setImageResource(R.drawable.btn_selector_4_n);
            }
            // A reverse value of 1 shows the tv_reverse label. Any other value hides it, so a
            // recycled row does not keep a stale label.
            if (1 == vacc.reverse) {
                holder.tvReverse.setVisibility(View.VISIBLE);
            } else {
                holder.tvReverse.setVisibility(View.GONE);
            }
            holder.vac_isdo.setTag(vacc);
            holder.vac_isdo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PregCheckInfo tagVacc = (PregCheckInfo) v.getTag();
                    if ("0".equals(tagVacc.is_do)) {
                        setDateDialog(tagVacc);
                    } else {
                        cancellDateDialog(tagVacc);
                    }
                }
            });
            holder.vac_content_ll.setTag(vacc);
            holder.vac_content_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PregCheckInfo tagVacc = (PregCheckInfo) v.getTag();
                    Intent intent = new Intent(mContext, PregCheckDetailAct2.class);
                    intent.putExtra("cid", tagVacc.id);
                    intent.putExtra("flag", "list");
                    intent.putExtra("mch_id", mchId);
                    // Opened with request code 300. Its answer arrives in onActivityResult, which
                    // either patches the item or reloads the list.
                    mContext.startActivityForResult(intent, 300);
                }
            });




            //显示广告控件
            if (vacc.append_ad_tool == 1 && mCheckListData != null && mCheckListData.tools != null && mCheckListData.tools.ads != null && mCheckListData.tools.ads.size() > 0) {
                holder.view_advertisement_view.setVisibility(View.VISIBLE);
                holder.view_advertisement_view.bindData(mCheckListData.tools.ads);
                holder.view_advertisement_view.setOnClickCloseListener(new AdvertisementView.OnClickCloseListener() {
                    @Override
                    public void onClickClose() {
                        vacc.append_ad_tool = 0;
                    }
                });
            } else {
                holder.view_advertisement_view.setVisibility(View.GONE);
            }

            // Runs after binding and only ever hides the views. lmbHasBaby is not set back to true
            // anywhere here, so recycled rows never need them shown again.
            setLmb730StatusVisiable(holder.vac_isdo,holder.ll_preg_check_time_parent);
            return convertView;
        }

        /**
         * When lmbHasBaby is false, the status button and the check time block are removed from
         * every row.
         */
        private void setLmb730StatusVisiable(final ImageView vacIsdo,final LinearLayout ll_preg_check_time_parent) {
            if(!lmbHasBaby){
                vacIsdo.setVisibility(View.GONE);
                ll_preg_check_time_parent.setVisibility(View.GONE);
            }
        }

        /**
         * 设置日期弹出框
         */
        private void setDateDialog(PregCheckInfo pregCheckInfo) {
            // When birthday_desc parses with the "yyyy年MM月dd日" pattern, it becomes the latest
            // selectable date. A parse failure only logs and leaves the picker uncapped.
            DateTimePickDialogUtil pickDialogUtil = new DateTimePickDialogUtil(mContext, "");
            pickDialogUtil.setDialogTitle("我在这一天完成了本次产检");
            pickDialogUtil.setSureButton("确定");
            if (!TextUtils.isEmpty(birthday_desc)) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    pickDialogUtil.setMaxDate(sdf1.parse(birthday_desc).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            pickDialogUtil.dateTimePicKDialog(false, "yyyy年MM月dd日", new DateTimePickDialogUtil.OnDateChangeListener() {
                @Override
                public void onDateChangeListener(String date) {
                    try {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
                        pregCheckInfo.tempString = date;
                        // The chosen text is parsed back to milliseconds and divided by 1000, so
                        // 1000000000000 ms is sent as jztime 1000000000 seconds. A parse failure
                        // skips the request.
                        requestData(TYPE_LIST_PREGCHECK_DO, pregCheckInfo, sdf1.parse(date).getTime() / 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 取消产检
         */
        private void cancellDateDialog(PregCheckInfo pregCheckInfo) {
            // The server call happens only on confirm. The negative button just closes the dialog.
            PregHomeTools.showConfirmDialog(mContext, "温馨提示", "恢复为未完成状态吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestData(TYPE_LIST_PREGCHECK_CANCEL, pregCheckInfo);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        /**
         * A null or empty value clears the text, so a recycled row does not keep the previous
         * item's text.
         */
        private void setTextView(TextView tv, String value) {
            if (!TextUtils.isEmpty(value)) {
                tv.setText(PregHomeTools.stringFilter(value));
            } else {
                tv.setText("");
            }
        }

        /**
         * 获取列表需要定位到的位置（第一条带广告的条目之后）
         */
        private int getPregPosition() {
            if (mDatas != null) {
                int position = 0;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).append_ad_tool == 1) {
                        position = i + 1;
                        break;
                    }
                }
                int i = position >= mDatas.size() ? (mDatas.size() - 1) : position;
                return i;
            }
            return 0;
        }

        /**
         * Caches the row's child views in the convertView tag so recycled rows skip repeated
         * findViewById lookups.
         */
        class ViewHolder {
            public TextView content_date, tvReverse;
            public LinearLayout vac_content_ll;
            public LinearLayout ll_preg_check_time_parent;
            public ImageView vac_isdo;
            public TextView vac_title;
            public TextView vac_jz_date;
            public TextView vac_prevention;
            public FrameLayout vac_dialog_fm;
            public FrameLayout vac_dian_fm;
            public AdvertisementView view_advertisement_view;
        }

    }

}
