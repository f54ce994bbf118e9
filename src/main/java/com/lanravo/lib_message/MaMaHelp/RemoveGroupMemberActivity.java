/*
 * Lets the user pick members of a group and submit a request that removes them all at once.
 * onCreate reads the group id, binds one adapter to the full member list and another to the picked
 * members, then requests the member list. onSuccess fills that list. The member adapter reports
 * each pick or unpick through onDataSelected and onDataDeSelected, which keep the horizontal strip
 * and the bottom bar in step. The search icon opens SearchGroupMemberActivity, and the member it
 * returns is checked in the main list through onActivityResult. Confirming joins the picked uids
 * with commas and posts them; on success the screen returns RESULT_OK.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.RemoveGroupMemberAdapter;
import com.lanravo.lib_message.adapter.RemoveMemberSelectedAdapter;
import com.lanravo.lib_message.domain.GroupMember;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoveGroupMemberActivity extends LmbBaseActivity
    implements View.OnClickListener, LmbRequestCallBack, RemoveGroupMemberAdapter.OnDataSelectedChangeListener2 {

  private ClickScreenToReload mClickScreenToReload;
  private LMBPullToRefreshListView mPullToRefreshListView;
  private RemoveGroupMemberAdapter mAdapter;
  private ImageView mBackImg;
  private ImageView mSeachView;
  private HorizontalListView mHorizontalListView;
  private LinearLayout bottom_layout;
  private RemoveMemberSelectedAdapter mSelectedAdapter;
  /**
   * Picked members, kept in the order they were picked and shared with mSelectedAdapter; getUids
   * reads it when building the removal request.
   */
  private List<GroupMember> mSelectedMembers = new ArrayList<>();
  private TextView mSureText;
  private String mGid;

  /**
   * Request codes that come back as `what` in onSuccess and onFault, telling the member fetch
   * apart from the removal commit.
   */
  private static final int TYPE_REQUEST_GROUP_MEMBER = 1;
  private static final int TYPE_REQUEST_COMMITE = 2;

  /**
   * Backing list that mAdapter holds by reference, so it is changed in place with clear and addAll
   * rather than replaced.
   */
  private List<GroupMember> mGroupMemberList = new ArrayList<>();

  /**
   * The caller gets RESULT_OK in its onActivityResult for requestCode only after the server
   * accepts the removal.
   */
  public static void startForResult(Activity from, String gid, int requestCode) {
    Intent intent = new Intent(from, RemoveGroupMemberActivity.class);
    intent.putExtra("gid", gid);
    from.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setUnAutoShowReload();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create_gourp_layout);
    initTitleBar();
    initViews();
    Intent intent = getIntent();
    // Without a group id there is nothing to load: the user is told the group doesn't exist and
    // the screen closes before any adapter or request is set up.
    if (intent == null || !intent.hasExtra("gid")) {
      Toast.makeText(this, "群不存在", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    mGid = intent.getStringExtra("gid");
    // Passing this as the listener routes each pick and unpick from the member list to
    // onDataSelected and onDataDeSelected.
    mAdapter = new RemoveGroupMemberAdapter(this, mGroupMemberList, this);
    mPullToRefreshListView.setAdapter(mAdapter);
    mSelectedAdapter = new RemoveMemberSelectedAdapter(this, mSelectedMembers);
    mHorizontalListView.setAdapter(mSelectedAdapter);
    changeSkin();
    // The loading view is hidden only when the member request returns ret "0"; any other outcome
    // leaves it showing.
    mClickScreenToReload.setLoading();
    requestGroupMember();
  }

  @Override
  protected void initViews() {
    mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
    mPullToRefreshListView = (LMBPullToRefreshListView) findViewById(R.id.pullToRefreshListView);
    mHorizontalListView = (HorizontalListView) findViewById(R.id.horizontal_list);
    mSureText = (TextView) findViewById(R.id.sure_text);
    bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
    mSureText.setOnClickListener(this);
  }

  private void initTitleBar() {
    TitleHeaderBar titleHeaderBar = getTitleHeaderBar();
    titleHeaderBar.setVisibility(View.VISIBLE);
    titleHeaderBar.setTitle("移除成员");
    mBackImg = titleHeaderBar.getmLeftImageView();
    mSeachView = titleHeaderBar.setRightImage(R.drawable.search_icon_lmb);
    mBackImg.setOnClickListener(this);
    mSeachView.setOnClickListener(this);
  }

  /**
   * Stops with a toast when there is no network. Otherwise it posts the comma-joined uids from
   * getUids as touid for the group mGid.
   */
  private void commite() {
    if (!BaseTools.isNetworkAvailable(this)) {
      LmbToast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
      return;
    }
    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("touid", getUids());
    params.put("gid", mGid);
    String url = BaseDefine.group_chat_host + "/admin/mulkick";
    // request method 1 (POST)
    executorService.execute(
        new LmbRequestRunabel(this, TYPE_REQUEST_COMMITE, url, 1, params, this));
  }

  private void requestGroupMember() {
    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("gid", mGid);
    String url = BaseDefine.group_chat_host + "/group/members";
    executorService.execute(
        new LmbRequestRunabel(this, TYPE_REQUEST_GROUP_MEMBER, url, params, this));
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (mSeachView == v) {
      // Request code 1 must match the check in onActivityResult, or the member picked in search is
      // ignored.
      SearchGroupMemberActivity.openAct(this, 1, mGid);
    } else if (mSureText == v) {
      commite();
    } else if (mBackImg == v) {
      finish();
    }
  }

  @Override
  public void onStart(int what) {

  }

  @Override public void onSuccess(int what, String url, Map<String, String> params,
      String result) {
    LmbRequestResult baseResult = null;
    if (what == TYPE_REQUEST_GROUP_MEMBER) {

      if (result == null) {
        return;
      }
      try {
        baseResult = BaseTools.getJsonResult(result, JSONObject.class);
      } catch (Exception e) {

      }
      if (baseResult == null) {
        return;
      }
      // Clearing before adding makes a repeated response replace the list rather than duplicate
      // it. A success with no data leaves the list empty.
      if ("0".equals(baseResult.ret)) {
        mGroupMemberList.clear();
        if (baseResult.data != null) {
          JSONObject obj = (JSONObject) baseResult.data;
          List<GroupMember> parseResultDataList =
              GroupMember.parseResultDataList(obj.optJSONArray("member"));
          mGroupMemberList.addAll(parseResultDataList);
        }
        mClickScreenToReload.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
      }
    } else if (what == TYPE_REQUEST_COMMITE) {

      if (result == null) {
        showShortToast(HttpUtils.generateErrCode(-1));
        return;
      }
      try {
        baseResult = BaseTools.getJsonResult(result, JSONObject.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (baseResult == null) {
        return;
      }

      // Setting RESULT_OK before finish lets the caller see that the removal went through. A
      // failure keeps the screen open and shows the server's msg, or a generic failure text when
      // msg is null.
      if ("0".equals(baseResult.ret)) {
        setResult(RESULT_OK);
        finish();
      } else {
        LmbToast.makeText(this, baseResult.msg != null ? baseResult.msg : "失败", Toast.LENGTH_SHORT)
            .show();
      }
    }
  }

  @Override public void onFault(int what, String url, String result) {
    if (what == TYPE_REQUEST_GROUP_MEMBER) {

    } else if (what == TYPE_REQUEST_COMMITE) {

      LmbToast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Always returns true. The first pick makes the bottom bar visible.
   */
  @Override
  public boolean onDataSelected(GroupMember member) {
    mSelectedMembers.add(member);
    mSelectedAdapter.notifyDataSetChanged();
    if (bottom_layout.getVisibility() == View.GONE){
      bottom_layout.setVisibility(View.VISIBLE);
    }
    return true;
  }

  @Override
  public void onDataDeSelected(GroupMember member) {
    // Matches on uid rather than identity. The break is needed because removing from the list
    // inside a for-each would throw ConcurrentModificationException on the next step.
    for (GroupMember groupMember : mSelectedMembers) {
      if (member.uid.equals(groupMember.uid)){
        mSelectedMembers.remove(groupMember);
        mSelectedAdapter.notifyDataSetChanged();
        if (mSelectedMembers.size()==0){
          bottom_layout.setVisibility(View.GONE);
        }
        break;
      }
    }
  }

  /**
   * A comma goes after every uid except the last. For uids a, b, c, temp runs 0, 1, 2, and a comma
   * is added while temp < 2, giving "a,b,c". An empty selection gives "".
   */
  private String getUids(){
    String uids = "";
    int temp = -1;
    for (GroupMember member : mSelectedMembers) {
      temp ++;
      uids += member.uid;
      if (temp < mSelectedMembers.size()-1){
        uids += ",";
      }
    }
    return uids;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        // The search screen sends back a serialized member, so the loop swaps in the instance with
        // the same uid from mGroupMemberList before checkSelected. If no uid matches, the returned
        // copy is passed on as is.
        GroupMember checkedMember = (GroupMember) data.getSerializableExtra("data");
        if (checkedMember == null) {
          return;
        }
        for (GroupMember member : mGroupMemberList) {
          if (checkedMember.uid.equals(member.uid)) {
            checkedMember = member;
            break;
          }
        }
        mAdapter.checkSelected(checkedMember);
      }
    }
  }

    /**
     * Applies skin colours by key name to the title bar, page background, title text and confirm
     * text.
     */
    private void changeSkin() {
        SkinUtil.setBackground(findViewById(R.id.title_layout), "bar_bg_color");
        SkinUtil.setBackground(findViewById(R.id.create_group_rl), "page_backgroud");
        SkinUtil.setTextColor(findViewById(R.id.tvName), "bar_title_color");
        SkinUtil.setTextColor(mSureText, "red_1");
    }
}
