/*
 * An activity that loads a self-service registration form from the server and shows it as three
 * BookBuildFragment pages in a ViewPager, kept in step with a three-button RadioGroup. Until
 * getFormData succeeds, the shared fragments list is empty, so getDatas, the progress count and
 * the required-field checks all do nothing. Fragments report edits through
 * IDataCallback.onInputStatusChange, which recounts required fields and sets isSubmit. The header
 * button then either saves a draft to preferences or saves and posts the form with submitForm. A
 * server reply with ret "666" opens a code dialog that fetches details and opens
 * BookBuildDetailActivity.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.main.hospital.formview.FormItemEntity;
import com.prirerix.home.main.hospital.formview.IDataCallback;
import com.prirerix.home.main.hospital.formview.IDynamicFormLayoutBase;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>描述：自助建册</p>
 */
public class BookBuildActivity extends LmbBaseActivity implements IDataCallback {
    /**
     * Prefix of the preference key; saveData appends the current user's uid, so each account on
     * the device keeps its own draft.
     */
    public final static String KEY_DATA_SAVE = "DATA_SAVE";
    ClickScreenToReload clickScreenToReload;
    ViewPager vpType;
    RadioGroup rg;
    RadioButton rbType0;
    RadioButton rbType1;
    RadioButton rbType2;
    TextView tvRight;
    TextView tvHint;
    /**
     * Read from the "mchId" extra that startActivity sets; sent as mch_id in the submit and detail
     * requests and included in the collected event string.
     */
    String mchId;

    /**
     * Replaced by a new list on each successful load; the PageTypeAdapter holds the same list, and
     * saveData uses each fragment's index to pick its page title from bean.ext.head.
     */
    List<BookBuildFragment> fragments = new ArrayList<>();
    /**
     * Last parsed form configuration; saveData reads its head titles to name the page in the
     * missing-field hint.
     */
    BookBuildBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_build);
        setUnAutoShowReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("自助建册");
        // tvRight must exist before it is set as the header's right view and before initEvent
        // attaches its click listener.
        makeRightView();
        getTitleHeaderBar().setCustomizedRightView(tvRight);
        clickScreenToReload = getClickToReload();
        mchId = getIntent().getStringExtra("mchId");
        vpType = (ViewPager) findViewById(R.id.vp_type);
        rg = (RadioGroup) findViewById(R.id.rg);
        rbType0 = (RadioButton) findViewById(R.id.rb_type0);
        rbType1 = (RadioButton) findViewById(R.id.rb_type1);
        rbType2 = (RadioButton) findViewById(R.id.rb_type2);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        // Checked before initEvent attaches the group listener, so this fires no page switch.
        rbType0.setChecked(true);

        initEvent();
        getFormData();
    }


    @Override
    public void onBackPressed() {
        // System back and the header back arrow both go through here, so the current answers are
        // always stored as a draft, without the required-field check, before the activity closes.
        saveData(datasToJson(getDatas()), false);
        super.onBackPressed();
    }

    private void makeRightView() {
        tvRight = new TextView(this);
        // Full header height with centered gravity keeps the label vertically centered in the
        // title bar.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tvRight.setLayoutParams(params);
        tvRight.setPadding(LocalDisplay.dp2px(13), 0, LocalDisplay.dp2px(13), 0);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setText("保存");
        tvRight.setTextSize(16);
        tvRight.setTextColor(getResources().getColor(R.color.gray_2));
    }

    private void getFormData() {
        // Each callback moves clickScreenToReload between loading, hidden, empty and failed, and
        // its reload tap calls this method again.
        OkGo.post(BaseDefine.host + "/preg/mch/getTianshiConfigMenu")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result = null;
                        try {
                            result = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A parse exception leaves result null, which is treated like a non-"0"
                        // ret and shows the failed state.
                        if (result != null && "0".equals(result.ret)) {
                            // 获取数据成功
                            clickScreenToReload.setVisibility(View.GONE);
                            bean = BookBuildBean.paseJsonData((JSONObject) result.data);
                            if (bean != null) {
                                // Three head titles are required because three radio buttons are
                                // labelled and three pages built; fewer, or a missing list, shows
                                // the empty state instead of a partial form.
                                if (bean.ext == null || bean.ext.head == null || bean.ext.head.size() < 3
                                        || bean.list == null) {
                                    clickScreenToReload.setVisibility(View.VISIBLE);
                                    clickScreenToReload.setloadEmpty();
                                    return;
                                }
                                // 配置header
                                rbType0.setText(bean.ext.head.get(0));
                                rbType1.setText(bean.ext.head.get(1));
                                rbType2.setText(bean.ext.head.get(2));
                                // 配置data
                                fragments = new ArrayList<>();
                                // The order base, zhangfu, chanjian matches head indices 0 to 2,
                                // the radio buttons and the pager positions.
                                fragments.add(BookBuildFragment.getFragment(bean.list.base, bean.ext)
                                        .setiDataCallback(BookBuildActivity.this));
                                fragments.add(BookBuildFragment.getFragment(bean.list.zhangfu, bean.ext)
                                        .setiDataCallback(BookBuildActivity.this));
                                fragments.add(BookBuildFragment.getFragment(bean.list.chanjian, bean.ext)
                                        .setiDataCallback(BookBuildActivity.this));

                                vpType.setAdapter(new PageTypeAdapter(getSupportFragmentManager(), fragments));
                                // With three pages, a limit of 3 keeps every page attached, so the
                                // form views of all three stay available for counting and data
                                // collection.
                                vpType.setOffscreenPageLimit(3);
                                // The first progress count and button label are computed 1000 ms
                                // later instead of immediately, after the pager has had a chance
                                // to create the pages.
                                vpType.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onInputStatusChange();
                                    }
                                }, 1000);
                            } else {
                                clickScreenToReload.setVisibility(View.VISIBLE);
                                clickScreenToReload.setloadEmpty();
                            }
                        } else {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadfail();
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

    /**
     * Shown when submitForm gets ret "666", with the server message as hint; confirming needs a
     * non-empty trimmed code, which getFormDataDetail sends with mchId.
     */
    private void showDialog(String hint) {
        final CustomDialog dialog = new CustomDialog(this);
        View view = View.inflate(this, R.layout.dialog_book_build, null);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        final EditText etCode = (EditText) view.findViewById(R.id.et_code);
        tvHint.setText(hint);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(etCode.getText().toString().trim())) {
                    LmbToast.makeText(BookBuildActivity.this, "请输入保健号", Toast.LENGTH_LONG).show();
                } else {
                    getFormDataDetail(etCode.getText().toString().trim(), mchId,dialog);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides this instance; each showDialog call builds a new dialog and view.
                dialog.hide();
            }
        });
        dialog.bindView(view);
        dialog.show();
    }

    private void getFormDataDetail(String code, String mchid, final CustomDialog dialog) {
        // Posts the entered code with mch_id; the reply's data is parsed as a JSONArray of
        // BaseBean items.
        PostRequest post = OkGo.post(BaseDefine.host + "/preg/mch/tianshiYbscData");
        post.params("code", code);
        post.params("mch_id", mchid);
        post.execute(new StringCallback() {

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONArray.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result gets a fixed error toast; a non-"0" ret shows the server message
                // and leaves the dialog open so the code can be re-entered.
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        List<BookBuildBean.BaseBean> list = BookBuildBean.paseBean((JSONArray) result.data);
                        BookBuildDetailActivity.startActivity(BookBuildActivity.this, list);
                        // The dialog is hidden only after the detail screen has been started with
                        // the parsed list.
                        if (dialog!=null&&dialog.isShowing()) {
                            dialog.hide();
                        }
                    } else {
                        LmbToast.makeText(BookBuildActivity.this, result.msg,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    LmbToast.makeText(BookBuildActivity.this, "数据异常，请检查你的信息或稍后再试！",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initEvent() {
        // Hides the keyboard first, then takes the same back path, so the draft is saved.
        getTitleHeaderBar().getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolSoftInput.hideInputBoard(BookBuildActivity.this, v);
                BookBuildActivity.this.onBackPressed();
            }
        });


        // The group and the pager drive each other: a swipe to page 1 calls rbType1.setChecked,
        // this listener then calls setCurrentItem(1) on the page already shown, and the exchange
        // ends there.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                ToolSoftInput.hideInputBoard(BookBuildActivity.this, group);
                if (checkedId == R.id.rb_type0) {
                    vpType.setCurrentItem(0);
                } else if (checkedId == R.id.rb_type1) {
                    vpType.setCurrentItem(1);
                } else if (checkedId == R.id.rb_type2) {
                    vpType.setCurrentItem(2);
                }
            }
        });
        vpType.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rbType0.setChecked(true);
                        break;
                    case 1:
                        rbType1.setChecked(true);
                        break;
                    case 2:
                        rbType2.setChecked(true);
                        break;
                }
                super.onPageSelected(position);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolSoftInput.hideInputBoard(BookBuildActivity.this, v);
                // Each fragment runs checkNeedUi on its fields before the values are read and
                // serialized.
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).checkNeedUi();
                }
                String s = datasToJson(getDatas());
                // 是否是提交状态
                if (isSubmit) {
                    saveData(s, false);
                    // 提交接口
                    if(!isRequesting){
                        submitForm(mchId, s);
                    }
                } else {
                    // Not complete: the draft is saved and checked, so the first missing required
                    // field is named in tvHint.
                    saveData(s, true);

                    // 统计草稿保存
                    ToolCollecteData.collectStringData(BookBuildActivity.this, "21533", mchId+"| | | | ");
                }
            }
        });
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getFormData();
            }
        });

    }

    /**
     * 存储草稿
     * @param s 表单数据
     * @param checkStatus 是否检查必填项
     */
    private void saveData(String s, boolean checkStatus) {
        // Example: a uid of "42" stores the JSON under "DATA_SAVE42", overwriting that user's
        // previous draft.
        PreferenceUtil.getInstance(this).saveString(KEY_DATA_SAVE
                + AppManagerWrapper.getInstance().getAppManger().getUid(this), s);

        if(!checkStatus){
            // 不检查状态，直接退出
            return;
        }

        // 检查是否必填
        for (int j = 0; j < fragments.size(); j++) {
            // Scans page by page and field by field and stops at the first required field that is
            // empty, so at most one hint is shown per save.
            List<IDynamicFormLayoutBase> list = fragments.get(j).getDynamicFormLayoutBases();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    IDynamicFormLayoutBase base = list.get(i);
                    if (base.isNeed() && base.isEmpty()) {
                        String tip = null;
                        // 如果必填项为空
                        if (bean != null && bean.ext != null && bean.ext.head != null &&
                                bean.ext.head.size() >= fragments.size()) {
                            // The message confirms the save, then names the page title and the
                            // field's attribute name.
                            tip = "保存成功！【" + bean.ext.head.get(j) + "】" + "-" +
                                    "【" + base.getAttrName() + "】" + "填写不正确！";
                        }
                        if (!StringUtils.isEmpty(tip)) {
                            tvHint.setText(tip);
                            tvHint.setVisibility(View.VISIBLE);
                            // The hint hides itself after 3000 ms.
                            tvHint.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvHint.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                        return;
                    }

                }

            }
        }
    }


    /**
     * getItem indexes the list shared with the activity; getCount is fixed at 3, matching the
     * three fragments that getFormData adds.
     */
    private class PageTypeAdapter extends FragmentStatePagerAdapter {
        List<BookBuildFragment> fragments;

        private PageTypeAdapter(FragmentManager fm, List<BookBuildFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * ****************业务部分************************
     */
    private boolean isRequesting;
    /**
     * Written only by onInputStatusChange; decides whether the header button submits or just
     * saves.
     */
    boolean isSubmit;
    TextView tvProgress;
    ProgressBar pbProgress;

    /**
     * Called by fragments when input changes and once after the delayed start. Index 0 of
     * getWriteNum counts filled required fields and index 1 counts unfilled ones: pages giving
     * {2,1}, {3,0} and {1,2} yield n=6 and m=3, a bar of 6 out of 9, and a text ending "未填3项".
     */
    @Override
    public void onInputStatusChange() {
        Log.d("BookBuildActivity", "onInputStatusChange");
        int n = 0;
        int m = 0;
        for (int i = 0; i < fragments.size(); i++) {
            n += fragments.get(i).getWriteNum()[0];
            m += fragments.get(i).getWriteNum()[1];
        }
        setProgressText(n, m);
        pbProgress.setMax(m + n);
        pbProgress.setProgress(n);

        // A single fragment failing checkAllNeed keeps the button at "保存" and isSubmit false.
        boolean isNeedAll = true;
        for (int i = 0; i < fragments.size(); i++) {
            if (!fragments.get(i).checkAllNeed()) {
                isNeedAll = false;
            }
        }
        if (isNeedAll) {
            tvRight.setText("提交");
            isSubmit = true;
        } else {
            tvRight.setText("保存");
            isSubmit = false;
        }
    }

    private void setProgressText(int n, int m) {
        String n_text = "";
        String m_text = "";
        String allT = "";
        // With unfilled items the count is appended after allT and highlighted; with none, n_text
        // is empty, so the span below covers zero characters.
        if (m > 0) {
            allT = "必填项：已填" + n + "项，未填";
            n_text = "" + m;
            m_text = "项";
        } else {
            allT = "必填项：已填" + n + "项，已完成";
        }

        String msg = allT + n_text + m_text;
        SpannableString spannableString = new SpannableString(msg);
        // The span starts right after allT and runs the length of n_text, so only the unfilled
        // count is colored.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#50D0C6")),
                allT.length(), allT.length() + n_text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProgress.setText(spannableString);
    }

    public void submitForm(String mchId, String s) {
        // Cleared in onAfter, which runs after both success and error.
        isRequesting=true;
        PostRequest post = OkGo.post(BaseDefine.host + "/preg/mch/tianshiJiance");
        post.params("mch_id", mchId);
        post.params("jiance_data", s);
        post.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(BookBuildActivity.this, "");
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isRequesting = false;
                dismissLoading(BookBuildActivity.this);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result != null) {
                    // ret "0" or "1" only shows the message; "666" opens the code dialog; any
                    // other ret reads data as a BaseBean and uses its attr_code to mark the
                    // failing field.
                    if ("0".equals(result.ret) || "1".equals(result.ret)) {
                        LmbToast.makeText(BookBuildActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    } else if ("666".equals(result.ret)) {
                        showDialog(result.msg);
                    } else {
                        BookBuildBean.BaseBean json = BookBuildBean.BaseBean.paseJsonData((JSONObject) result.data);
                        if (json != null) {
                            setErrorStatus(json.attr_code, result.msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Concatenates fields in page order base, zhangfu, chanjian; empty until the form has loaded.
     */
    public List<FormItemEntity> getDatas() {
        List<FormItemEntity> datas = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            datas.addAll(fragments.get(i).getDatas());
        }
        return datas;
    }

    /**
     * Every fragment receives the code and marks the field if it has it; the message is shown in
     * tvHint for 3000 ms when it is not empty.
     */
    public void setErrorStatus(String attr_code, String msg) {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setErrorStatus(attr_code, msg);
        }
        if (!StringUtils.isEmpty(msg)) {
            tvHint.setText(msg);
            tvHint.setVisibility(View.VISIBLE);
            tvHint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvHint.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Builds one JSON object keyed by attribute code. Example: code "a1", value 5, type "t",
     * extcode "e", check "c" gives
     * {"a1":{"value":"5","input_type":"t","extcode":"e","check":"c"}}. Only the value is escaped;
     * an empty list gives "{}", and repeated codes produce repeated keys.
     */
    public String datasToJson(List<FormItemEntity> datas) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (int i = 0; i < datas.size(); i++) {
            FormItemEntity data = datas.get(i);
            builder.append("\"").append(data.getAttrCode()).append("\"").append(":").append("{")
                    .append("\"value\":").append("\"").append(escapeJson(data.getAttrValue())).append("\",")
                    .append("\"input_type\":").append("\"").append(data.getType()).append("\",")
                    .append("\"extcode\":").append("\"").append(data.getExtcode()).append("\",")
                    .append("\"check\":").append("\"").append(data.getCheck()).append("\"").append("},");
        }
        // 删除最后一个逗号
        if (datas.size() > 0) {
            // Removes the comma left after the last entry; skipped on an empty list, where the
            // last character would be the opening brace.
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * 转义用户输入，避免破坏JSON结构
     */
    private static String escapeJson(Object value) {
        // JSONObject.quote escapes the text and wraps it in quotes, which are stripped because the
        // builder writes its own; a null value becomes the text "null".
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Starts this screen with the merchant id that onCreate reads back from the "mchId" extra.
     */
    public static void startActivity(Context context, String mchId) {
        Intent intent = new Intent(context, BookBuildActivity.class);
        intent.putExtra("mchId", mchId);
        context.startActivity(intent);
    }
}
