/*
 * Searches a group's members by nickname and sends the chosen member back to the caller as the
 * "data" extra with RESULT_OK. The first search fetches the whole member list and caches it; every
 * later search filters that cache locally. A search starts from the keyboard's search action, the
 * cancel/search button, or the reload view. Results use the same adapter as the removal screen but
 * with no selection listener. Instead an item click, allowed only if the adapter calls the member
 * selectable, returns the member.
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
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.RemoveGroupMemberAdapter;
import com.lanravo.lib_message.domain.GroupMember;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchGroupMemberActivity extends LmbBaseActivity implements LmbRequestCallBack {

  private ClickScreenToReload mClickScreenToReload;
  private EditText mKeyword;
  /**
   * Stays null until a fetch succeeds, and null tells startSearch to go to the network. It is
   * released in onDestroy.
   */
  private List<GroupMember> mAllReuslt;
  /**
   * Backing list held by mAdapter, so it is only cleared and appended in place.
   */
  private List<GroupMember> mSearchResult = new ArrayList<>();
  private RemoveGroupMemberAdapter mAdapter;
  private LMBPullToRefreshListView mListView;

  /**
   * Mirrors the current text so the cancel button knows whether to close the screen or run a
   * search.
   */
  private String tempKey = "";
  private ImageView mClose;
  private TextView txtSearchCancel;
  private String mGid;

  public static void openAct(Activity from, int code, String gid) {

    Intent intent = new Intent(from, SearchGroupMemberActivity.class);
    intent.putExtra("gid", gid);
    from.startActivityForResult(intent, code);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setUnAutoShowReload();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_my_fans);
    Intent intent = getIntent();
    // Without the extra, mGid stays null and is sent that way in the member request.
    if (intent.hasExtra("gid")) {
      mGid = intent.getStringExtra("gid");
    }
    initViews();
  }

  @Override
  protected void initViews() {
    mClickScreenToReload = findViewById(R.id.clickScreenToReload);
    mKeyword = findViewById(R.id.keyword);
    mClose = (ImageView) findViewById(R.id.close);
    mClose.setOnClickListener(this);
    txtSearchCancel = (TextView) findViewById(R.id.cancel);
    txtSearchCancel.setOnClickListener(this);
    mKeyword.setHint("输入昵称");
    mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          startSearch();
          BaseTools.hideInputBoard(SearchGroupMemberActivity.this);
          return true;
        }
        return false;
      }
    });

    mKeyword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        tempKey = s.toString();
        // An empty box makes the button read as cancel and hides the clear icon. Any text turns
        // the button into search and shows the icon.
        if (TextUtils.isEmpty(s)) {
          txtSearchCancel.setText("取消");
          mClose.setVisibility(View.GONE);
        } else {
          txtSearchCancel.setText("搜索");
          mClose.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
      @Override
      public void OnReloadClick(View view) {
        startSearch();
      }
    });
    mListView = (LMBPullToRefreshListView) findViewById(R.id.listView);
    // No selection listener here; picks are handled by the item click set in filterAndSetResult.
    mAdapter = new RemoveGroupMemberAdapter(this, mSearchResult, null);
    mListView.setAdapter(mAdapter);
  }

  private void requestGroupMember() {
    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("gid", mGid);
    String url = BaseDefine.group_chat_host + "/group/members";
    // Request code 1 is never checked in onSuccess, since this is the only request this screen
    // makes.
    executorService.execute(
        new LmbRequestRunabel(this, 1, url, params, this));
  }

  @Override
  public void onClick(View v) {

    int i = v.getId();
    // With no text the button closes the screen; with text it searches and hides the keyboard.
    if (i == R.id.cancel) {
      if (TextUtils.isEmpty(tempKey)) {
        finish();
      } else {
        startSearch();
        BaseTools.hideInputBoard(SearchGroupMemberActivity.this);
      }
    } else if (i == R.id.close) {
      // Clearing the text fires onTextChanged, which turns the button back into cancel and hides
      // this icon.
      mKeyword.setText("");
    }
  }

  private void startSearch() {

    //先清除数据
    if (!mSearchResult.isEmpty()) {
      mSearchResult.clear();
      mAdapter.notifyDataSetChanged();
    }

    mClickScreenToReload.setVisibility(View.GONE);
    String keyword = mKeyword.getText().toString();
    if (TextUtils.isEmpty(keyword)) {
      LmbToast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
      return;
    }
    showLoadingDialog(this);
    // On a cache miss the search stops here; onSuccess later filters using whatever text is in the
    // box at that point.
    if (mAllReuslt == null) {

      if (!BaseTools.isNetworkAvailable(this)) {
        dismissLoading(this);
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setloadfail();
        return;
      }
      requestGroupMember();
      return;
    }

    filterAndSetResult(keyword);
  }

  /**
   * Matching is a case-sensitive substring test on nickname. For example, keyword "an" matches
   * "Nana" but not "ANNA". The click listener is set again on each successful filter, replacing
   * the previous one.
   */
  private void filterAndSetResult(String keyword) {
    dismissLoading(this);
    List<GroupMember> search = new ArrayList<>();
    for (GroupMember member : mAllReuslt) {
      if (member.nickname.contains(keyword)) {
        search.add(member);
      }
    }
    if (search.isEmpty()) {
      mClickScreenToReload.setVisibility(View.VISIBLE);
      mClickScreenToReload.setSearchNull("搜索不到相关群成员");
      return;
    }

    mClickScreenToReload.setVisibility(View.GONE);
    mSearchResult.addAll(search);
    mAdapter.notifyDataSetChanged();
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted from the click position before the adapter lookup.
        GroupMember memeber = mAdapter.getItem(position - 1);
        // Members the adapter won't let be selected ignore the click, and the screen stays open.
        if (!mAdapter.checkSelectable(memeber)) {
          return;
        }
        Intent intent = new Intent();
        intent.putExtra("data", memeber);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  @Override
  public void onStart(int what) {
  }

  @Override public void onSuccess(int what, String url, Map<String, String> params,
      String result) {
    dismissLoading(this);
    if (result == null) {
      mClickScreenToReload.setSearchNull("搜索不到相关群成员");
      return;
    }
    LmbRequestResult baseResult = null;
    try {
      baseResult = BaseTools.getJsonResult(result, JSONObject.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (baseResult == null) {
      dismissLoading(this);
      return;
    }

    // Only ret "0" with data fills the cache. Every other outcome just drops the loading dialog,
    // so the next search tries the network again.
    if ("0".equals(baseResult.ret)) {
      if (baseResult.data != null) {
        JSONObject obj = (JSONObject) baseResult.data;
        mAllReuslt = GroupMember.parseResultDataList(obj.optJSONArray("member"));
        filterAndSetResult(mKeyword.getText().toString());
      } else {
        dismissLoading(this);
      }
    } else {
      dismissLoading(this);
    }
  }

  @Override public void onFault(int what, String url, String result) {
    dismissLoading(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Drops the cached member list when the screen is destroyed.
    if (mAllReuslt != null) {
      mAllReuslt.clear();
      mAllReuslt = null;
    }
  }
}
