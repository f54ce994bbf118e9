/*
 * Searches bang entries as the user types and returns the one tapped to the caller. Each text
 * change sends a GET to /bang-recommend/search with the trimmed keyword and page 1. A reply with
 * ret "0" replaces the shared list. The adapter is created on the first such reply, and its
 * callback returns the chosen bean as "DATA_BEAN" with RESULT_OK. Cancel hides the keyboard and
 * closes. The close icon clears the text, which starts another search with an empty keyword.
 */
package com.lanravo.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.record.adapters.SelectBangAdapter;
import com.lanravo.record.entity.RecordBangBean;
import com.lanravo.utils.ToolSoftInput;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RecordSecrchBangActivity extends LmbBaseActivity {
    public static final int KEY_SECRCH_REQ = 100;
    LMBPullToRefreshListView listView;
    private EditText etKeyword;
    private TextView tvSearchCancel;
    private ImageView ivClose;
    /**
     * Raw list handed to the adapter and changed in place, so notifyDataSetChanged sees each new
     * result set.
     */
    private List list = new ArrayList();
    private SelectBangAdapter selectBangAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.record_secrch_bang_activity);

        listView = (LMBPullToRefreshListView) findViewById(R.id.list);

        etKeyword = (EditText) findViewById(R.id.keyword);
        ivClose = (ImageView) findViewById(R.id.close);
        ivClose.setOnClickListener(this);
        tvSearchCancel = (TextView) findViewById(R.id.cancel);
        tvSearchCancel.setOnClickListener(this);

        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A request is sent on every text change, including deletions, always for page 1.
                reqSearchBang(s.toString().trim(), 1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    public static void startActivityForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, RecordSecrchBangActivity.class);
        activity.startActivityForResult(intent, code);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvSearchCancel) {
            ToolSoftInput.hideInputBoard(this, etKeyword);
            finish();
        } else if (v == ivClose) {
            etKeyword.setText("");
        }
    }

    /**
     * page 1 replaces the list and any other page appends; mvc is sent as "1" with every request.
     */
    private void reqSearchBang(String kw, final int page) {
        String raw_blogs = BaseDefine.host + "/bang-recommend/search";
        GetRequest request = OkGo.get(raw_blogs);
        request.params("mvc", "1");
        request.params("kw", kw);
        request.params("page", page + "");
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> result = BaseTools.getJsonResult(s, JSONObject.class);
                // A failed or unparsable reply leaves the current list unchanged.
                if (result != null && "0".equals(result.ret)) {
                    RecordBangBean baby = RecordBangBean.paseJsonData(result.data);
                    if (page == 1) {
                        list.clear();
                        list.addAll(baby.bang_list);
                    } else {
                        list.addAll(baby.bang_list);
                    }

                    // Created once; later replies only refresh it, so its selection callback is
                    // registered a single time.
                    if (selectBangAdapter == null) {
                        selectBangAdapter = new SelectBangAdapter(RecordSecrchBangActivity.this, list, false, null);
                        selectBangAdapter.setiDataCallback(new SelectBangAdapter.IDataCallback() {
                            @Override
                            public void callback(RecordBangBean.BangBean dataBean) {
                                Intent intent = new Intent();
                                intent.putExtra("DATA_BEAN", dataBean);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        selectBangAdapter.notifyDataSetChanged();
                    }
                    // The adapter is set again after each successful reply, including replies that
                    // only refreshed it.
                    listView.setAdapter(selectBangAdapter);
                }
            }
        };
        request.execute(callback);
    }
}
