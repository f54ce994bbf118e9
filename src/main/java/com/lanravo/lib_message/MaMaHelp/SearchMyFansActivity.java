/*
 * Lets the user search their own fans by nickname and pick one, which goes back to the caller as
 * an activity result. The first search downloads up to 500 fans in a single request and caches
 * them in mAllReuslt. Every later search filters that cache locally. The results go to the
 * adapter, and the reload view shows the no-network, no-match and retry states. A tapped fan who
 * is not yet in the group is returned under "data" with RESULT_OK. Tapping one already in the
 * group just closes the screen.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.ContactedOrFans;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.InviteFansSearchAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchMyFansActivity extends LmbBaseActivity implements LmbRequestCallBack {
    private InviteFansSearchAdapter mAdapter;
    private List<ContactedOrFans> mAllReuslt;
    private TextView               txtSearchCancel;
    private EditText mKeyword;
    private ImageView               mClose;
    private LMBPullToRefreshListView mListView;
    private ClickScreenToReload mClickScreenToReload;
    private String mGid;
    private String tempKey;
    /**
     * Starts this screen for a result, so the caller's onActivityResult receives the chosen fan
     * under the given requestCode; gid is optional and is only forwarded to the fans request when
     * present.
     */
    public static void openAct(Activity act, int requestCode, String gid) {
        Intent intent = new Intent(act, SearchMyFansActivity.class);
        intent.putExtra("gid", gid);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_my_fans);
        Intent intent = getIntent();
        if (intent.hasExtra("gid")) {
            mGid = intent.getStringExtra("gid");
        }
        initViews();
        changeSkin();
    }

    @Override
    protected void initViews() {
        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        mKeyword = (EditText) findViewById(R.id.keyword);
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);
        txtSearchCancel = (TextView) findViewById(R.id.cancel);

        // Prefers the skinned "top_background" drawable for the search bar and falls back to the
        // "bar_bg_color" resource only when the skin has no such drawable.
        if(SkinUtil.getdrawableByName("top_background") != null){
            SkinUtil.setBackground(findViewById(R.id.search_common_fl),"top_background");
        } else {
            SkinUtil.setBackground(findViewById(R.id.search_common_fl),"bar_bg_color");
        }
        txtSearchCancel.setOnClickListener(this);
        mKeyword.setHint("输入昵称");
        mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; returning false for
                // other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    BaseTools.hideInputBoard(SearchMyFansActivity.this);
                    return true;
                }
                return false;
            }
        });

        mKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
            int count) {
                // tempKey mirrors the live text so onClick can decide what the right-hand button
                // means. For example, with "" it reads cancel and closes the screen, and with
                // "ann" it reads search and runs startSearch.
                tempKey = s.toString();
                if(TextUtils.isEmpty(s)) {
                    mClose.setVisibility(View.GONE);
                    txtSearchCancel.setText("取消");
                } else {
                    txtSearchCancel.setText("搜索");
                    mClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListView = (LMBPullToRefreshListView) findViewById(R.id.listView);
        mAdapter = new InviteFansSearchAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter indexes are taken as the clicked position minus one, so the first data
                // row is expected at list position 1.
                ContactedOrFans info = (ContactedOrFans) mAdapter.getItem(position-1);
                // A fan already in the group ends the screen without setResult, so the caller gets
                // the default RESULT_CANCELED and no data.
                if("1".equals(info.is_in_group)) { //已经在群聊中
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", info);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });

        // The reload view is shown both for a missing network and for an empty match; tapping it
        // simply reruns startSearch with whatever text is in the box.
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                startSearch();
            }
        });
    }

    /**
     * Asks for page 1 with page size 500 on the background executor under request code 1, with
     * this activity as callback, so the reply lands in onSuccess or onFault.
     */
    private void requestUserFansCreateGroup(){
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(this));
        params.put("mvc", "1");
        params.put("p", "1");
        params.put("ps", "500");
        if(mGid!=null) {
            params.put("gid", mGid);
        }
        String url = BaseDefine.host + "/user-fans/group";
        executorService.execute(new LmbRequestRunabel(this, 1, url, params, this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            // An empty keyword makes this button close the screen; otherwise it searches and hides
            // the keyboard, matching the label set in onTextChanged.
            if(TextUtils.isEmpty(tempKey)) {
                finish();
            } else {
                startSearch();
                BaseTools.hideInputBoard(SearchMyFansActivity.this);
            }
        } else if (id == R.id.close) {
            mKeyword.setText("");
        }
    }

    private void startSearch() {
        // Clearing the list and hiding the reload view first means an empty keyword leaves a blank
        // screen with only the toast.
        mAdapter.clearDatas();
        mClickScreenToReload.setVisibility(View.GONE);
        String keyword = mKeyword.getText().toString();
        if(TextUtils.isEmpty(keyword)){
            Toast.makeText(SearchMyFansActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
            return ;
        }
        showLoadingDialog(this);
        // The network is used only while nothing is cached. After the first successful load every
        // search filters mAllReuslt locally, so the fan list is not refreshed again during this
        // screen's life.
        if(mAllReuslt == null){
            if (!BaseTools.isNetworkAvailable(this)) {
                dismissLoading(this);
                // Without a network, the load-fail state is shown, and its reload tap calls
                // startSearch again.
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setloadfail();
                return ;
            }
            requestUserFansCreateGroup();
        } else {
            filterAndSetResult(keyword);
        }

    }

    /**
     * Matching is a case-sensitive substring test: nickname "Anna" matches "nn" but not "AN". The
     * loading dialog is dismissed here because this is also the end of the network path.
     */
    private void filterAndSetResult(String keyword) {
        dismissLoading(this);
        List<ContactedOrFans> result = new ArrayList<>();
        for(ContactedOrFans item : mAllReuslt){
            if(item.nickname.contains(keyword)){
                result.add(item);
            }
        }
        if(result.isEmpty()){
            mClickScreenToReload.setVisibility(View.VISIBLE);
            mClickScreenToReload.setSearchNull();
        } else {
            mClickScreenToReload.setVisibility(View.GONE);
            mAdapter.changeFansList(result);
        }
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> params, String result) {
        dismissLoading(this);
        // A null body shows the no-match state, but the reload view's visibility is left as
        // startSearch set it.
        if(result == null){
            mClickScreenToReload.setSearchNull();
            return ;
        }
        LmbRequestResult all = null;
        try {
            all = BaseTools.getJsonResult(result, JSONObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(all == null){
            dismissLoading(this);
            return ;
        }
        if("0".equals(all.ret)){
            if(all.data != null){
                // The cache is filled from data.fans_list. The filter then reads the edit box
                // again, so it uses the text present when the reply arrives, not the text that
                // started the request.
                mAllReuslt = ContactedOrFans.parseResultDataList(((JSONObject)all.data).optJSONArray("fans_list"));
                filterAndSetResult(mKeyword.getText().toString());
            } else {
                dismissLoading(this);
            }
        } else {
            dismissLoading(this);
        }
    }

    @Override
    public void onFault(int requestCode, String url, String result) {
        // A failed request only dismisses the loading dialog; the reload view stays hidden and
        // mAllReuslt stays null, so the next search retries the network.
        dismissLoading(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAllReuslt != null) {
            mAllReuslt.clear();
            mAllReuslt = null;
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    /**
     * Applies the skin's named colours and backgrounds; it runs after initViews, so its setting
     * for the search bar background is the last one applied.
     */
    private void changeSkin(){
        SkinUtil.setBackground(findViewById(R.id.msearch_container),"bg_white");
        SkinUtil.setBackground(findViewById(R.id.search_common_fl),"bar_bg_color");
        SkinUtil.setEditTextColorHint(mKeyword,"gray_9");
        SkinUtil.setTextColor(mKeyword,"gray_2");
        SkinUtil.setTextColor(txtSearchCancel,"bar_title_color");
        SkinUtil.setBackgroundNinePatch(findViewById(R.id.search_common_edite_bg),"search_input_lmb");
    }
}
