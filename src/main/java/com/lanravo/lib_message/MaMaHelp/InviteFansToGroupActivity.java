/*
 * Lets the user pick recent contacts and fans, then either invites them into an existing group
 * (when a gid is passed in) or creates a new secret group from them. onCreate fires two requests
 * at once, recent contacts and the first page of fans, and every response comes back through the
 * shared onSuccess/onFault callbacks, told apart by the TYPE_REQUEST_* task type. Two "returned"
 * flags make the empty-or-hide decision for the reload view wait until both lists have answered.
 * Picks made through the adapter callbacks collect in mSelectedFans, shown in the horizontal
 * strip. The confirm text sends their comma-joined uids to the invite or create endpoint. The
 * search button opens another screen with request code 1, and onActivityResult feeds its pick back
 * through the adapter.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.ContactedOrFans;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.FansSelectedAdapter;
import com.lanravo.lib_message.adapter.InviteFansAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.skin.SkinUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFansToGroupActivity extends LmbBaseActivity implements View.OnClickListener, LmbRequestCallBack, InviteFansAdapter.OnDataSelectedChangeListener {
    /**
     * Task types passed to each LmbRequestRunabel and handed back to onSuccess/onFault, so one
     * callback pair can route the contacts, fans-page and submit responses.
     */
    private static final int TYPE_REQUEST_USER_CONTACTED = 0;
    private static final int TYPE_REQUEST_USER_FANS_GROUP = 1;
    private static final int TYPE_REQUEST_COMMITE = 2;

    /**
     * Group capacity read from the "maxMemberNuns" extra (49 if absent). onDataSelected lets at
     * most one fewer than this be selected.
     */
    private int mMaxMemberNums = 0;
    private ClickScreenToReload mClickScreenToReload;
    private List<ContactedOrFans> mContactedList = new ArrayList<>();
    private List<ContactedOrFans> mFansList = new ArrayList<>();
    private LMBPullToRefreshListView mPullToRefreshListView;
    private InviteFansAdapter mAdapter;
    private HorizontalListView mHorizontalListView;
    private FansSelectedAdapter mSelectedAdapter;
    private List<ContactedOrFans> mSelectedFans = new ArrayList<>();
    /**
     * Set when the fans request answers, cleared only by a reset request. Paired with
     * isContactedRequestReturn so the empty check in onSuccess waits for both lists.
     */
    private boolean isFansRequestReturn = false;
    private boolean isContactedRequestReturn = false;
    /**
     * 1-based page of the fans list to request next. It is advanced after each successful page and
     * set back to 1 by a reset request.
     */
    private int mCurrentPageIndex = 1;
    /**
     * A null gid means create mode: the confirm button creates a secret group instead of inviting
     * into an existing one.
     */
    private String mGid;
    private boolean isSecreteGroup = true;
    private boolean isManager = true;
    private TextView mSureText;
    private LinearLayout bottom_layout;
    /**
     * User passed in from a chat screen; it starts out selected and is also given to
     * InviteFansAdapter.
     */
    private ContactedOrFans mDefaultUserInfo;
    /**
     * Value of the "from" extra. In create mode it decides whether a broadcast is sent and which
     * stat value is collected.
     */
    private String form = null;

    /**
     * Invite mode. The caller receives RESULT_OK through requestCode after a successful invite.
     */
    public static void startInstanceForResult(Activity activity, String gid, int requestCode, int memberNumsLeft, int memberNuns, boolean isSecrteGroup, boolean isManager, String from) {
        Intent intent = new Intent(activity, InviteFansToGroupActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("memberNumsLeft", memberNumsLeft);
        intent.putExtra("maxMemberNuns", memberNuns);
        intent.putExtra("isSecreteGroup", isSecrteGroup);
        intent.putExtra("isManager", isManager);
        intent.putExtra("from",from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从聊天界面加入群
     */
    public static void startInstanceFromChatDetail(Activity activity, ContactedOrFans userInfo, String from) {
        // No gid is put in the intent, so the screen opens in create mode with userInfo
        // preselected. It is started without a request code, so no result is returned.
        Intent intent = new Intent(activity, InviteFansToGroupActivity.class);
        intent.putExtra("memberNumsLeft", 49);
        intent.putExtra("maxMemberNuns", 49);
        intent.putExtra("isSecreteGroup", true);
        intent.putExtra("isManager", true);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("from",from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_gourp_layout);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("邀请粉丝加入");
        // The search screen is opened with request code 1 and the current gid. Its pick comes back
        // in onActivityResult.
        getTitleHeaderBar().setRightImage(R.drawable.search_icon).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startSearchMyFans(InviteFansToGroupActivity.this, 1,mGid);
            }
        });
        // Must run before the extras are handled below, because a preselected user needs mSureText
        // and bottom_layout to be found already.
        initViews();
        Intent intent = getIntent();
        mGid = intent.getStringExtra("gid");
        form = intent.getStringExtra("from");
        mMaxMemberNums = intent.getIntExtra("maxMemberNuns", 49);
        isSecreteGroup = intent.getBooleanExtra("isSecreteGroup", true);
        isManager = intent.getBooleanExtra("isManager", true);
        mDefaultUserInfo = (ContactedOrFans) intent.getSerializableExtra("userInfo");
        // A preselected user makes the selection non-empty from the start, so the confirm bar is
        // shown right away.
        if (mDefaultUserInfo != null) {
            mSelectedFans.add(mDefaultUserInfo);
            mSureText.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
        }
        // The adapter is given the same list objects that onSuccess clears and refills, so
        // notifyDataSetChanged alone refreshes it.
        mAdapter = new InviteFansAdapter(InviteFansToGroupActivity.this, mContactedList, mFansList, mDefaultUserInfo, this);
        mPullToRefreshListView.setAdapter(mAdapter);
        // Load-more asks for the next page without reset, so it uses the current mCurrentPageIndex
        // and appends to mFansList.
        mPullToRefreshListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int page) {
                requestUserFansCreateGroup(false);
            }
        });

        mSelectedAdapter = new FansSelectedAdapter(InviteFansToGroupActivity.this, mSelectedFans);
        mHorizontalListView.setAdapter(mSelectedAdapter);
        changSkin();
        //请求数据
        if (!BaseTools.isNetworkAvailable(this)) {
            mClickScreenToReload.setloadfail();
            mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                @Override
                public void OnReloadClick(View v) {
                    requestUserContacted();
                    requestUserFansCreateGroup(true);
                }
            });
        } else {
            requestUserContacted();
            requestUserFansCreateGroup(true);
        }
    }


    @Override
    public void onStart(int typeTask) {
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

    /**
     * 邀请人群
     */
    private void inviteFansToGroup() {
        if (!BaseTools.isNetworkAvailable(this)) {
            LmbToast.makeText(this, "网络连接失败", 0).show();
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        params.put("gid", mGid);
        // The same comma-joined uid string that createSecretGroup sends as "uids".
        params.put("touid", getUids());
        String actionUrl = BaseDefine.group_chat_host + "/admin/multiinvite";
        executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_COMMITE, actionUrl, 1, params, this));
    }

    /**
     * 创建私密群
     */
    private void createSecretGroup() {
        if (!BaseTools.isNetworkAvailable(this)) {
            LmbToast.makeText(this, "网络连接失败", 0).show();
            return;
        }

        // URLEncoder.encode can throw for an unsupported charset. Any exception here is only
        // printed, and no request is sent.
        try {
            // Coordinates come from stored preferences and are sent as stored, possibly null.
            String lon = SharePersistent.getInstance().getPerference(this, "lon");
            String lat = SharePersistent.getInstance().getPerference(this, "lat");
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            // The group title is built from the first up to three selected nicknames (see
            // getTitleStr) and URL-encoded as UTF-8.
            params.put("title", URLEncoder.encode(getTitleStr(), "utf-8"));
            params.put("uids", getUids());
            params.put("lon", lon);
            params.put("lat", lat);
            String actionUrl = BaseDefine.group_chat_host + "/group/createnew";
            executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_COMMITE, actionUrl, params, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求最近联系的粉丝
     */
    private void requestUserContacted() {
        // Clearing the flag makes the empty check in onSuccess wait for this new response.
        isContactedRequestReturn = false;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (mGid != null) {
            params.put("gid", mGid);
        }
        String actionUrl = BaseDefine.group_chat_host + "/user/contacted";
        executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_USER_CONTACTED, actionUrl, params, this));
    }

    /**
     * 请求粉丝
     */
    private void requestUserFansCreateGroup(boolean reset) {
        // Only a reset rewinds to page 1 and clears the flag. Load-more calls leave the flag true
        // from the first answer, so later pages never hold back the empty check.
        if (reset) {
            mCurrentPageIndex = 1;
            isFansRequestReturn = false;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(this));
        params.put("mvc", "1");
        params.put("p", mCurrentPageIndex + "");
        // Page size of 25 fans per request.
        params.put("ps", "25");
        if (mGid != null) {
            params.put("gid", mGid);
        }
        String actionUrl = BaseDefine.host + "/user-fans/group";
        executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_USER_FANS_GROUP, actionUrl, params, this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fast repeated taps are dropped, so a double tap on the confirm text does not submit
        // twice.
        if (BaseTools.isFastDoubleClick()) {
            return;
        }
        if (mSureText == v) {
            if (mGid != null) {
                inviteFansToGroup();
            } else {
                createSecretGroup();
            }
        }
    }

    @Override
    public void onSuccess(int typeTask, String actionUrl, Map<String, String> params, String content) {
        LmbRequestResult result = null;
        if (typeTask == TYPE_REQUEST_USER_CONTACTED) {
            // The flag is set before the early returns below. A failed or empty answer still
            // counts as returned, but those returns skip the empty check at the end of this
            // method.
            isContactedRequestReturn = true;
            if (content == null) {
                return;
            }
            try {
                result = BaseTools.getJsonResult(content, JSONArray.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                return;
            }
            // A ret of "0" means success. The contacts list is replaced as a whole, not appended.
            if ("0".equals(result.ret)) {
                List<ContactedOrFans> contactedList = ContactedOrFans.parseResultDataList((JSONArray) result.data);
                mContactedList.clear();
                mContactedList.addAll(contactedList);
                mAdapter.notifyDataSetChanged();
            }

        } else if (typeTask == TYPE_REQUEST_USER_FANS_GROUP) {
            isFansRequestReturn = true;
            if (content == null) {
                return;
            }
            try {
                result = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                return;
            }
            if ("0".equals(result.ret)) {
                if (result.data != null) {
                    // The fans payload is an object holding the "fans_list" array and the
                    // "fans_count" total.
                    JSONArray fanItems = ((JSONObject) result.data).optJSONArray("fans_list");
                    int count = ((JSONObject) result.data).optInt("fans_count");
                    List<ContactedOrFans> fansList = ContactedOrFans.parseResultDataList(fanItems);
                    // Page 1 replaces the list (initial load or reload); later pages append.
                    if (mCurrentPageIndex == 1) {
                        mFansList.clear();
                    }
                    mFansList.addAll(fansList);
                    // Loading more is marked complete when this page holds at least fans_count
                    // items or is empty. For example, with count 60 a page of 25 gives 25 >= 60
                    // false and loading continues, while a page of 0 ends it.
                    mPullToRefreshListView.setOnLoadingMoreCompelete(fansList.size() >= count || fansList.size() == 0);
                    // Advanced only when a successful answer carries data, so a failed page is
                    // asked for again on the next load-more.
                    mCurrentPageIndex++;
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (typeTask == TYPE_REQUEST_COMMITE && mGid == null) {//创建私密群
            if (content == null) {
                showShortToast(HttpUtils.generateErrCode(-1));
                return;
            }
            try {
                result = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                return;
            }
            if ("0".equals(result.ret)) {
                if (result.data != null) {
                    JSONObject groupItem = ((JSONObject) result.data).optJSONObject("group");
                    if(!TextUtils.isEmpty(form)) {
                        // The broadcast is sent only when a "from" value was passed.
                        sendBroadcast(new Intent("com.lmbang.secretsms"));
                    }
                    if (groupItem != null) {
                        GroupChatActivity.startInstance(this, groupItem.optString("gid"), groupItem.optString("title"),"4");
                        // Stat value: "detail" gives 7, "myGroup" gives 4. Anything else leaves
                        // -1, and nothing is collected.
                        int intType = -1;
                        if ("detail".equals(form)) {
                            intType = 7;
                        } else if("myGroup".equals(form)) {
                            intType = 4;
                        }
                        if (intType > 0) {
                            BaseTools.collectStringData(this, "10088", " | | |"+intType+"| ");
                        }
                    }
                }
                // The screen closes after a successful create even when the answer holds no group
                // object.
                finish();
            } else {
                LmbToast.makeText(this, result.msg != null ? result.msg : "创建失败", 0).show();
            }
        } else if (typeTask == TYPE_REQUEST_COMMITE) {//邀请粉丝
            if (content == null) {
                showShortToast(HttpUtils.generateErrCode(-1));
                return;
            }
            try {
                result = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                return;
            }
            if ("0".equals(result.ret)) {
                // The toast appears only when the group is neither secret nor managed by the user;
                // every other success closes silently.
                if (!isSecreteGroup && !isManager) {
                    LmbToast.makeText(this, "已发送邀请", 0).show();
                }
                // The caller of startInstanceForResult gets RESULT_OK so it can react to the
                // invite.
                setResult(RESULT_OK);
                finish();
            } else {
                LmbToast.makeText(this, result.msg != null ? result.msg : "邀请失败", 0).show();
            }
        }

        // Runs only for the two list requests and only after both have answered. It shows the
        // empty message when both lists are empty, otherwise it hides the reload view.
        if ((typeTask == TYPE_REQUEST_USER_CONTACTED || typeTask == TYPE_REQUEST_USER_FANS_GROUP) && isContactedRequestReturn && isFansRequestReturn) {
            if (mContactedList.size() == 0 && mFansList.size() == 0) {
                mClickScreenToReload.setShowButtonGone();
                mClickScreenToReload.setloadEmpty("多多结识辣妈，好友成群指日可待哦");
            } else {
                mClickScreenToReload.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFault(int typeTask, String actionUrl, String error) {
        if (typeTask == TYPE_REQUEST_USER_CONTACTED) {
            isContactedRequestReturn = true;
        } else if (typeTask == TYPE_REQUEST_USER_FANS_GROUP) {
            isFansRequestReturn = true;
        } else if (typeTask == TYPE_REQUEST_COMMITE) {
            LmbToast.makeText(this, "创建失败", 0).show();
        }
    }

    @Override
    public boolean onDataSelected(ContactedOrFans fans) {
        // Returning false rejects the pick. With the default capacity of 49, a 49th selection is
        // refused once 48 are held, and a preselected user counts toward that limit.
        if (mSelectedFans.size() >= (mMaxMemberNums - 1)) {
            LmbToast.makeText(this, "本群最多可容纳" + mMaxMemberNums + "人哦", 0).show();
            return false;
        }
        mSelectedFans.add(fans);
        mSelectedAdapter.notifyDataSetChanged();
        // Scrolling to the summed width of all selected items brings the newest one, added at the
        // end, into view.
        mHorizontalListView.scrollTo(getAbsListViewWidthBasedOnChildren(mHorizontalListView));
        if (mSelectedFans.size() > 0) {
            mSureText.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onDataDeSelected(ContactedOrFans fans) {
        // Matches by uid and returns right after removing the first match, so iteration never
        // continues over the list it just changed.
        for (ContactedOrFans serchFans : mSelectedFans) {
            if (fans.uid.equals(serchFans.uid)) {
                mSelectedFans.remove(serchFans);
                mSelectedAdapter.notifyDataSetChanged();
                if (mSelectedFans.size() == 0) {
                    mSureText.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.GONE);
                }
                return;
            }
        }

        mHorizontalListView.scrollTo(getAbsListViewWidthBasedOnChildren(mHorizontalListView));
    }

    /**
     * 获取所有时加入邀请id
     */
    private String getUids() {
        // Joins uids with commas and no trailing separator. For example, uids a, b, c give
        // "a,b,c", and an empty selection gives "".
        String uids = "";
        int position = -1;
        for (ContactedOrFans fans : mSelectedFans) {
            position++;
            uids = uids + fans.uid;
            if (position < mSelectedFans.size() - 1) {
                uids += ",";
            }
        }

        return uids;
    }


    /**
     * 获取标题
     */
    private String getTitleStr() {
        // For example, with four users A, B, C, D selected this gives "A、B、C"; with one user it
        // gives just that nickname.
        String title = "";
        int position = 0;
        while (position < 3 && position < mSelectedFans.size()) {
            title = title + mSelectedFans.get(position).nickname;
            position++;
            if (position < 3 && position < mSelectedFans.size()) {
                title += "、";
            }
        }
        return title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the search screen. Only a user not already selected (compared by uid)
        // is passed to the adapter's checkSelected.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ContactedOrFans contactedOrFans = (ContactedOrFans) data.getSerializableExtra("data");
            boolean isHas = false;
            for (ContactedOrFans fans : mSelectedFans) {
                if (fans.uid.equals(contactedOrFans.uid)) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                mAdapter.checkSelected(contactedOrFans);
            }
        }
    }

    /**
     * Despite its name, totalHeight sums widths. Each item is built afresh with getView and a null
     * convertView, given WRAP_CONTENT params if it is a ViewGroup, and measured with spec 0
     * (UNSPECIFIED) to get its natural width. The list's left and right padding is then added. It
     * returns 0 when there is no list or adapter.
     */
    private static int getAbsListViewWidthBasedOnChildren(HorizontalListView listView) {
        if (listView == null) {
            return 0;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredWidth();
        }

        totalHeight += listView.getPaddingLeft() + listView.getPaddingRight();
        return totalHeight;

    }

    /**
     * Applies skin colours by key to the title bar, page background, title text and the confirm
     * text.
     */
    private void changSkin() {
        SkinUtil.setBackground(findViewById(R.id.title_layout), "bar_bg_color");
        SkinUtil.setBackground(findViewById(R.id.create_group_rl), "page_backgroud");
        SkinUtil.setTextColor(findViewById(R.id.tvName), "bar_title_color");
        SkinUtil.setTextColor(mSureText, "red_1");
    }
}
