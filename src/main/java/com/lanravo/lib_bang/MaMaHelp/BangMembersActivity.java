/*
 * Shows the member screen for the group given by the "id" extra, with a pager of fragments under
 * three tab labels. onCreate checks the network and calls changeAdmin, which requests the
 * contribution-open record. Its reply fills the admin header and sets mIsOpen, and then
 * initFragments builds the page list, adapter and page listener. The contribution page exists only
 * when mIsOpen is true, so label indices (0 contribution, 1 ranking, 2 location) equal pager
 * positions when open and are one higher when closed. Load failures show mNoDataLayout, whose
 * reload click runs changeAdmin again.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.entity.BangContributionOpen;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.BangDefine;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinManager;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BangMembersActivity extends LmbBaseActivity {
    /**
     * Group id from the "id" extra; it is sent with the request and put into every fragment's
     * arguments.
     */
    private String bid;
    private LinearLayout mTabParent;
    private TextView mContribution;
    private ViewPager mPager;
    private TitleHeaderBar tbTitle;
    private TextView order_score;//排行
    private TextView order_location;//地理轨迹
    private ImageView mBackBtn;
    private ClickScreenToReload mNoDataLayout = null;
    private MemberPagerViewAdapter mPagerAdapter;
    private LinearLayout mUserLayout;
    private ImageView mFace;
    private TextView mName;
    /**
     * Parsed reply of changeAdmin; it stays null until a reply parses, and onClick ignores header
     * clicks while it is null.
     */
    private BangContributionOpen mOpen = null;
    /**
     * Set only when the reply carries an admin uid that makes the header visible; it is passed to
     * the message screen on a header click.
     */
    private String mAdminUid;
    /**
     * Pages backing the adapter, in pager order; initFragments appends to it.
     */
    private ArrayList<Fragment> list = new ArrayList<>();
    /**
     * True when the reply's is_open is "1"; it decides whether the contribution page exists and
     * how labels map to pager positions.
     */
    private boolean mIsOpen = false;
    /**
     * The "from" extra; "contribution" makes the contribution page open first and asks it to show
     * a popup.
     */
    private String mFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_member_activity);
        bid = getIntent().getStringExtra("id");
        mFrom = getIntent().getStringExtra("from");
        initViews();
        // Without a network the tabs and header are hidden and the failure view is shown; the
        // reload click set up in initViews retries later.
        if(ToolPhoneInfo.isNetworkAvailable(this)){
            mTabParent.setVisibility(View.VISIBLE);
            mUserLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            changeAdmin();
        }else {
            mTabParent.setVisibility(View.GONE);
            mUserLayout.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setloadfail();
        }
    }



    @Override
    protected void initViews() {
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        tbTitle.setTitleBg(R.drawable.lmb_7500_jifen_bj);
        mBackBtn = (ImageView) findViewById(R.id.bang_member_activity_back);
        mUserLayout = (LinearLayout) findViewById(R.id.bang_member_activity_user);
        mFace = (ImageView) findViewById(R.id.bang_member_activity_face);
        mName = (TextView) findViewById(R.id.bang_member_activity_name);

        mContribution = (TextView) findViewById(R.id.order_contribution);

        mTabParent = (LinearLayout) findViewById(R.id.tab_parent);

        // The reload view starts visible in its loading state, and onCreate hides it again when
        // the network is up.
        mNoDataLayout = getClickToReload();
        mNoDataLayout.setLoading();
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNoDataLayout.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // A retry runs only when the network is back; otherwise the failure view stays as
                // it is.
                if (ToolPhoneInfo.isNetworkAvailable(BangMembersActivity.this)) {
                    mTabParent.setVisibility(View.VISIBLE);
                    mUserLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.GONE);
                    changeAdmin();
                }
            }
        });

        order_score = (TextView) findViewById(R.id.order_score);
        order_location = (TextView) findViewById(R.id.order_location);
        mPager = (ViewPager) findViewById(R.id.pager);
        // All five views share this activity's onClick, which tells them apart by object identity.
        order_score.setOnClickListener(this);
        order_location.setOnClickListener(this);
        mContribution.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mUserLayout.setOnClickListener(this);
    }

    /**
     * Requests the contribution-open record for bid with mvc=1. A "0" ret with data updates the
     * header and builds the pages. A parse error, null result, other ret, missing data, JSON error
     * or network error shows the reload view in its failed state.
     */
    public void changeAdmin() {
        OkGo.get(BaseDefine.host + BangDefine.Contribution_open)
                .params("mvc", "1")
                .params("bid", bid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result;
                        try {
                            result = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                            mNoDataLayout.setloadfail();
                            return;
                        }

                        if (result == null) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                            mNoDataLayout.setloadfail();
                            return;
                        }


                        try {
                            if ("0".equalsIgnoreCase(result.ret)) {
                                if (result.data != null) {
                                    // When parsing yields null, the header is hidden and the pages
                                    // are built with mIsOpen still at its previous value.
                                    mOpen = BangContributionOpen.parseData((JSONObject) result.data);

                                    if (mOpen == null) {
                                        mUserLayout.setVisibility(View.GONE);
                                        initFragments();
                                        return;
                                    }
                                    // The header shows only for a non-empty admin uid other than
                                    // "0"; the face image loads with rounded options.
                                    if (!ToolString.isEmpty(mOpen.admin_uid) && !"0".endsWith(mOpen.admin_uid)) {
                                        mUserLayout.setVisibility(View.VISIBLE);
                                        mAdminUid = mOpen.admin_uid;
                                        mName.setText(mOpen.admin_name);
                                        imageLoader.displayImage(mOpen.admin_face, mFace, OptionsManager.roundedOptions);
                                    } else {
                                        mUserLayout.setVisibility(View.GONE);
                                    }
                                    // is_open must be exactly "1"; any other value, including
                                    // null, leaves the contribution page out.
                                    mIsOpen = "1".equals(mOpen.is_open);
                                    if (mIsOpen) {
                                        initFragments();
                                    } else {
                                        initFragments();
                                    }

                                } else {
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                    mNoDataLayout.setloadfail();
                                }


                            } else {
                                mNoDataLayout.setVisibility(View.VISIBLE);
                                mNoDataLayout.setloadfail();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mNoDataLayout.setVisibility(View.VISIBLE);
                            mNoDataLayout.setloadfail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        mNoDataLayout.setloadfail();
                    }
                });
    }

    /**
     * Builds the pages in this order: contribution (only when mIsOpen), member ranking, member
     * location. It then attaches the adapter and page listener and selects the starting page.
     */
    private void initFragments() {
        if (mIsOpen) {
            mContribution.setVisibility(View.VISIBLE);
            BangMemberContributionFragment fragment = new BangMemberContributionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bid", bid);
            // showPopup is true only when the activity was opened with from="contribution".
            bundle.putBoolean("showPopup", "contribution".equals(mFrom));
            fragment.setArguments(bundle);
            list.add(fragment);
        } else {
            mContribution.setVisibility(View.GONE);
        }
        BangMemberFragment memberFragment = new BangMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bid", bid);
        bundle.putBoolean("isOpen", mIsOpen);
        memberFragment.setArguments(bundle);
        list.add(memberFragment);

        // The location page is a second BangMemberFragment, told apart by the "location" flag in
        // its own arguments.
        final BangMemberFragment memberFragment1 = new BangMemberFragment();
        Bundle locationBundle = new Bundle();
        locationBundle.putString("bid", bid);
        locationBundle.putBoolean("location", true);
        bundle.putBoolean("isOpen", mIsOpen);
        memberFragment1.setArguments(locationBundle);
        list.add(memberFragment1);

        mPagerAdapter = new MemberPagerViewAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The limit keeps every page alive. When open, three pages need two offscreen; when
        // closed, two pages need one.
        mPager.setOffscreenPageLimit(mIsOpen ? 2 : 1);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts a pager position to a label index. When closed, position 0 is the
                // ranking page (label 1), so 1 is added.
                changeTextSizeAndColor(mIsOpen ? position : (position + 1));
                try {
                    if (mPagerAdapter != null) {
                        // Each newly selected page gets bindView. The cast requires both page
                        // classes to be BangMemberBaseFragment, and any failure is printed only in
                        // debug builds.
                        BangMemberBaseFragment fragment = (BangMemberBaseFragment) mPagerAdapter.getItemAt(position);
                        if (fragment != null) {
                            fragment.bindView();
                        }
                    }
                } catch (Exception e) {
                    if (BaseDefine.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the starting label: contribution when open, ranking when closed.
        changeTextSizeAndColor(mIsOpen ? 0 : 1);
        if (mIsOpen) {
            // The statistics string carries "|1|" for the contribution page and "|2|" for ranking,
            // the same values the label clicks in onClick send.
            if ("contribution".equals(mFrom)) {
                mPager.setCurrentItem(0);
                ToolCollecteData.collectStringData(this, "10286", bid + "|1| | | ");
            } else {
                mPager.setCurrentItem(1);
                ToolCollecteData.collectStringData(this, "10286", bid + "|2| | | ");
            }
        } else {
            mPager.setCurrentItem(0);
            ToolCollecteData.collectStringData(this, "10286", bid + "|2| | | ");
        }

    }

    /**
     * A label click highlights its own label index and moves the pager to the mapped position. For
     * example, with mIsOpen false, tapping location highlights label 2 and selects page 1. The
     * contribution label is hidden when closed, so its jump to page 0 happens only when open.
     */
    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            finish();
        } else if (v == mContribution) {
            changeTextSizeAndColor(0);
            mPager.setCurrentItem(0);
            ToolCollecteData.collectStringData(this, "10286", bid + "|1| | | ");
        } else if (v == order_score) {
            changeTextSizeAndColor(1);
            mPager.setCurrentItem(mIsOpen ? 1 : 0);
            ToolCollecteData.collectStringData(this, "10286", bid + "|2| | | ");
        } else if (v == order_location) {
            changeTextSizeAndColor(2);
            mPager.setCurrentItem(mIsOpen ? 2 : 1);
            ToolCollecteData.collectStringData(this, "10286", bid + "|3| | | ");
        } else if (v == mUserLayout) {
            if (mOpen != null) {
                // Reachable only while the header is visible, which is exactly when mAdminUid was
                // set from mOpen.
                AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(this, mAdminUid, mOpen.admin_name, "");
            }
        }
    }

    /**
     * Resets all three labels to size 16 and the default color, then raises the label at position
     * to 17 in the skin's "gray_f" color. A position outside 0 to 2 leaves all labels plain.
     */
    private void changeTextSizeAndColor(int position) {
        mContribution.setTextSize(16);
        order_score.setTextSize(16);
        order_location.setTextSize(16);

        mContribution.setTextColor(getResources().getColor(R.color.contribution_text));
        order_score.setTextColor(getResources().getColor(R.color.contribution_text));
        order_location.setTextColor(getResources().getColor(R.color.contribution_text));
        switch (position) {
            case 0:
                mContribution.setTextSize(17);
                mContribution.setTextColor(SkinManager.getInstance().getColorByName("gray_f"));
                break;
            case 1:
                order_score.setTextSize(17);
                order_score.setTextColor(SkinManager.getInstance().getColorByName("gray_f"));
                break;
            case 2:
                order_location.setTextSize(17);
                order_location.setTextColor(SkinManager.getInstance().getColorByName("gray_f"));
                break;
        }
    }


    /**
     * Serves pages straight from list. getItemAt returns null past the end instead of throwing,
     * for the page listener's lookup.
     */
    private class MemberPagerViewAdapter extends FragmentPagerAdapter {
        private MemberPagerViewAdapter(FragmentManager manager) {
            super(manager);
        }

        private Fragment getItemAt(int position) {
            if (position < list.size()) {
                return list.get(position);
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the page listener, whose anonymous class holds a reference to this activity.
        mPager.clearOnPageChangeListeners();
    }
}
