/*
 * Shows one evaluation report, split into up to four ability pages, for the child and evaluation
 * passed in as intent extras. onCreate reads the extras, builds the views and fires getInfo, whose
 * OkGo callback parses the report into info. It then fills the four header tabs, builds one
 * SingleReportItemFragment per ability into cList and opens the page whose id matches abilityId.
 * Tab clicks, page swipes and the share button all work off cList and the shared shareZaoJiao, so
 * page-related code only does real work after a successful load. Scrolling the outer layout fades
 * the title bar from transparent to opaque.
 */
package com.lanravo.lib_earlyedu.evaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_earlyedu.EarlyEducationDefine;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.SingleReportInfo;
import com.lanravo.lib_earlyedu.view.ReportSelectItem;
import com.lanravo.lib_share.utils.ShareZaoJiao;
import com.lanravo.widget.ScrollableLayout;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Header tabs and ViewPager pages use the same index order: 0 exercise, 1 perceive, 2 language, 3
 * emotion.
 */
public class SingleReportActicity extends LmbBaseActivity {



    private ImageView ivBack;
    private TitleHeaderBar tbTitle;
    private ImageView ivShare;
    private TextView tvTitle;
    private RelativeLayout rlTitleBar;
    private ViewPager vp;
    private ReportSelectItem riEmotion;
    private ReportSelectItem riLanguage;
    private ReportSelectItem riPerceive;
    private ReportSelectItem riExercise;
    private LinearLayout llTop;
    /**
     * Sent to the server as ability_type and matched against each AbilityBean.id to choose the
     * first page shown.
     */
    private String abilityId;
    /**
     * Together with eid, sent with the request and handed to each page fragment and to the share
     * helper.
     */
    private String bbid;
    private String eid;
    /**
     * Null until the first successful response; replaced on every later success.
     */
    private SingleReportInfo info;
    private Tencent mTencent;
    /**
     * Its share fields are overwritten by setShareData each time a page's report becomes current.
     */
    public ShareZaoJiao shareZaoJiao;
    private ScrollableLayout mscroller;//外层可滚动布局
    private View bottom_line;
    private ClickScreenToReload mClickScreenToReload;
    /**
     * These three header views are filled only by bindHeadView.
     */
    private TextView e_all_score_tv;
    private TextView e_time;
    private TextView e_tip;

    /**
     * Needs an Activity and puts the same three extras that onCreate reads back.
     */
    public static void start(Activity context, String abilityId, String bbid, String eid) {
        Intent intent = new Intent(context, SingleReportActicity.class);
        intent.putExtra("abilityId", abilityId);
        intent.putExtra("bbid", bbid);
        intent.putExtra("eid", eid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; getInfo's onBefore shows the reload view itself instead.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        abilityId = getIntent().getStringExtra("abilityId");
        bbid = getIntent().getStringExtra("bbid");
        eid = getIntent().getStringExtra("eid");
        // The same Tencent instance goes to the share helper, and results come back through
        // onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        shareZaoJiao = new ShareZaoJiao(this, mTencent, 1012, eid);
        // Order matters: intiEvent and getInfo both use views that initViews looks up.
        initViews();
        intiEvent();
        getInfo();
    }

    /**
     * Wires tab and share clicks back to onClick and keeps tabs, share data and the scroll target
     * in step with the current page.
     */
    private void intiEvent() {
        riExercise.setOnClickListener(this);
        riPerceive.setOnClickListener(this);
        riLanguage.setOnClickListener(this);
        riEmotion.setOnClickListener(this);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the tab matching the new page.
                currPosition(position);
                // The adapter's count is cList.size(), so a selected position always indexes an
                // existing fragment.
                if (cList.get(position) != null) {
                    if (cList.get(position) instanceof SingleReportItemFragment) {
                        // Makes the share button share the report of the page now on screen.
                        setShareData(((SingleReportItemFragment) cList.get(position)).getSingleReportInfo());
                        ((SingleReportItemFragment) cList.get(position)).collectStringData(SingleReportActicity.this);
                    }
                }
                // The outer scroller must track the visible page's scrollable content so inner and
                // outer scrolling hand off correctly.
                if (!(cList.size() <= position))
                    mscroller.getHelper().setCurrentScrollableContainer((SingleReportItemFragment) cList.get(position));

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    /**
     * Same as start but takes any Context.
     */
    public static void startActivity(Context context, String abilityId, String bbid, String eid) {
        Intent intent = new Intent(context, SingleReportActicity.class);
        intent.putExtra("abilityId", abilityId);
        intent.putExtra("bbid", bbid);
        intent.putExtra("eid", eid);
        context.startActivity(intent);
    }

    /**
     * Guards setTopData so the header tabs are filled at most once for this activity.
     */
    private boolean hasTop = false;

    /**
     * Maps the ability list onto the four tabs by index; entries past the fourth are ignored and
     * tabs beyond a shorter list are left unset. A null list leaves hasTop false, so a later call
     * can still fill the tabs.
     */
    public void setTopData(List<SingleReportInfo.AbilityBean> ability) {
        if (hasTop) return;
        if (ability != null) {
            hasTop = true;

            for (int i = 0; i < ability.size(); i++) {
                switch (i) {
                    case 0:
                        riExercise.setData(ability.get(i));
                        break;
                    case 1:
                        riPerceive.setData(ability.get(i));
                        break;
                    case 2:
                        riLanguage.setData(ability.get(i));
                        break;
                    case 3:
                        riEmotion.setData(ability.get(i));
                        break;
                }
            }
        }
    }

    /**
     * Loads the report; it also runs from the reload view after a failure.
     */
    private void getInfo() {
        // The tag lets onDestroy cancel this request by activity.
        GetRequest request = OkGo.get(BaseDefine.host + EarlyEducationDefine.singleReportInfo).tag(this);
        request.params("mvc", "1");
        request.params("bbid", bbid);
        request.params("eid", eid);
        request.params("ability_type", abilityId);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Shows the loading state, and switches straight to the failure state when
                // offline, while the request itself still executes.
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setLoading();
                if (!BaseTools.isNetworkAvailable(SingleReportActicity.this)) {
                    mClickScreenToReload.setloadfail();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult jsonResult = null;
                // A body that cannot be parsed counts as a load failure.
                try {
                    jsonResult = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    mClickScreenToReload.setloadfail();
                    return;
                }

                // Only a ret of "0" is treated as success; anything else shows the retry view.
                if (jsonResult == null || !"0".equals(jsonResult.ret)) {
                    mClickScreenToReload.setloadfail();
                    return;
                }
                mClickScreenToReload.setVisibility(View.GONE);
                info = SingleReportInfo.paseJsonData((JSONObject) jsonResult.data);
                setTopData(info.ability);
                // Building the adapter fills cList, so the cList lookups below depend on this line
                // running first.
                vp.setAdapter(new ListPagerAdapter(getSupportFragmentManager(), info.ability));
                // Finds the page for the requested ability. For example, if abilityId matches
                // ability[2], share data comes from info, fragment 2 receives info and page 2 is
                // opened.
                for (int i = 0; i < info.ability.size(); i++) {
                    if (abilityId.equals(info.ability.get(i).id)) {
                        // setCurrentItem(0) on a freshly set adapter does not change the page, so
                        // onPageSelected does not fire; the first tab is highlighted and titled by
                        // hand here.
                        if (i == 0) {
                            riExercise.setSelect(true);
                            tvTitle.setText(info.ability.get(0).name);
                        }
                        if (cList.get(i) != null) {
                            if (cList.get(i) instanceof SingleReportItemFragment) {
                                setShareData(info);
                                ((SingleReportItemFragment) cList.get(i)).collectStringData(SingleReportActicity.this, info);
                            }
                        }
                        // For any index other than 0, this fires onPageSelected, which highlights
                        // the tab and refreshes share data.
                        vp.setCurrentItem(i);
                        if (cList.size() > 0)
                            mscroller.getHelper().setCurrentScrollableContainer((SingleReportItemFragment) cList.get(i));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mClickScreenToReload.setloadfail();
            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.single_report_layout);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        mClickScreenToReload = getClickToReload();
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getInfo();
            }
        });
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        riExercise = (ReportSelectItem) findViewById(R.id.ri_exercise);
        riPerceive = (ReportSelectItem) findViewById(R.id.ri_perceive);
        riLanguage = (ReportSelectItem) findViewById(R.id.ri_language);
        riEmotion = (ReportSelectItem) findViewById(R.id.ri_emotion);
        vp = (ViewPager) findViewById(R.id.vp);
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        mscroller = (ScrollableLayout) findViewById(R.id.mscroller);
        bottom_line = findViewById(R.id.bottom_line);

        e_all_score_tv = (TextView) findViewById(R.id.e_all_score_tv);
        e_time = (TextView) findViewById(R.id.e_time);
        e_tip = (TextView) findViewById(R.id.e_tip);
        RelativeLayout container_layoutt = (RelativeLayout) findViewById(R.id.container_layoutt);
        // mutate() gives this bar its own copy of the background drawable, so changing its alpha
        // leaves other views that share the drawable alone.
        tbTitle.setTitleBgColor(Color.WHITE);
        //完全透明
        tbTitle.getBackground().mutate().setAlpha(0);
        // The client flag picks the header background colour.
        if (BaseDefine.isClientFlag("lmbang")) {
            container_layoutt.setBackgroundResource(R.color.green_1);
        } else {
            container_layoutt.setBackgroundResource(R.color.red_1);
        }
        // The drawable alpha runs from 0 to 255, so scroll offsets below 255 map directly to
        // alpha. At currentY 100 the bar is about 39% opaque with white icons and title. From 255
        // on it is opaque, shows the divider and uses dark icons and title text.
        mscroller.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                Log.e("onScroll", "===" + currentY);
                if (currentY < 255) {
                    tbTitle.getBackground().mutate().setAlpha(currentY);
                    bottom_line.setVisibility(View.GONE);
                    ivBack.setImageResource(R.drawable.back);
                    ivShare.setImageResource(R.drawable.share);
                    tvTitle.setTextColor(0xffffffff);
                } else {
                    tbTitle.getBackground().mutate().setAlpha(255);
                    bottom_line.setVisibility(View.VISIBLE);
                    ivBack.setImageResource(R.drawable.button_back_hig);
                    ivShare.setImageResource(R.drawable.share2);
                    tvTitle.setTextColor(0xff222222);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == riExercise) {
            vp.setCurrentItem(0);
        } else if (v == riPerceive) {
            vp.setCurrentItem(1);
        } else if (v == riLanguage) {
            vp.setCurrentItem(2);
        } else if (v == riEmotion) {
            vp.setCurrentItem(3);
        } else if (v == ivBack) {
            finish();
        } else if (v == ivShare) {
            // The share dialog uses whatever share fields setShareData last set.
            if (shareZaoJiao != null) {
                shareZaoJiao.showDialog();
            }
        }
    }

    /**
     * Does nothing when the report has no share block. The h5 url is used as both the share id and
     * the link, and bbid comes from this activity.
     */
    private void setShareData(SingleReportInfo infoSH) {
        if (infoSH == null || infoSH.share_info == null) return;
        shareZaoJiao.shareId = infoSH.share_info.h5_url;
        shareZaoJiao.shareLink = infoSH.share_info.h5_url;
        shareZaoJiao.shareTitle = infoSH.share_info.title;
        shareZaoJiao.shareThumb = infoSH.share_info.icon;
        shareZaoJiao.shareContent = infoSH.share_info.desc;
        shareZaoJiao.bbid = bbid;
        shareZaoJiao.eventId = "10168";
    }

    /**
     * Fills the header from the comparison data: the title falls back to a generic text when there
     * is no nickname. The test time is written only when present, so empty values keep the old
     * text.
     */
    public void bindHeadView(SingleReportInfo.CompareBean compare) {
        if (compare == null) return;
        if (TextUtils.isEmpty(compare.bb_nickname)) {
            tvTitle.setText("测评报告");
        } else {
            tvTitle.setText(compare.bb_nickname + "的测评报告");
        }
        e_all_score_tv.setText(compare.total_score);
        if (!TextUtils.isEmpty(compare.report_time)) {
            e_time.setText("评测时间:" + compare.report_time);
        }
        // An empty comment hides the tip line.
        if (TextUtils.isEmpty(compare.report_comment)) {
            e_tip.setVisibility(View.GONE);
            return;
        } else {
            String str = compare.report_comment;
            // str starts out equal to the comment, so the whole comment ends up wrapped in the
            // highlight font colour and is rendered as HTML.
            if (!TextUtils.isEmpty(compare.report_comment) && str.contains(compare.report_comment)) {
                str = str.replace(compare.report_comment, "<font color=\"#feeca2\">" + compare.report_comment + "</font>");
                e_tip.setText(Html.fromHtml(str));
            } else {
                e_tip.setText(str);
            }
        }
    }

    /**
     * Clears all four tabs and then selects the one for this position; a position outside 0 to 3
     * leaves every tab cleared.
     */
    private void currPosition(int position) {
        riExercise.setSelect(false);
        riPerceive.setSelect(false);
        riLanguage.setSelect(false);
        riEmotion.setSelect(false);
        switch (position) {
            case 0:
                riExercise.setSelect(true);
                if (info != null && info.ability != null) {
                    if (info.ability.size() > position) {

                    }
                }
                break;
            case 1:
                if (info != null && info.ability != null) {
                    if (info.ability.size() > position) {

                    }
                }
                riPerceive.setSelect(true);
                break;
            case 2:
                if (info != null && info.ability != null) {
                    if (info.ability.size() > position) {

                    }
                }
                riLanguage.setSelect(true);
                break;
            case 3:
                if (info != null && info.ability != null) {
                    if (info.ability.size() > position) {

                    }
                }
                riEmotion.setSelect(true);
                break;
        }
    }

    /**
     * Creates every page fragment up front in its constructor and serves them from the activity's
     * shared cList.
     */
    private class ListPagerAdapter extends FragmentPagerAdapter {
        private List<SingleReportInfo.AbilityBean> abilityBeen;

        /**
         * A null list adds no fragments, so the pager stays empty.
         */
        private ListPagerAdapter(FragmentManager fm, List<SingleReportInfo.AbilityBean> abilityBeen2) {
            super(fm);
            this.abilityBeen = abilityBeen2;
            if (abilityBeen2 == null) {
                return;
            }
            for (int i = 0; i < abilityBeen2.size(); i++) {
                // Each fragment gets its ability, the child and evaluation ids, a fixed event id
                // and the ability id as its type number.
                SingleReportItemFragment reportItemFragment = new SingleReportItemFragment();
                reportItemFragment.setAbilityBean(abilityBeen2.get(i));
                reportItemFragment.setBbid(bbid);
                reportItemFragment.setEid(eid);
                reportItemFragment.setEventId("10175");
                reportItemFragment.setTypeNum(abilityBeen2.get(i).id);
                cList.add(reportItemFragment);
            }
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the fragment created for this index; FragmentPagerAdapter asks for it when
            // the page is first shown.
            return cList.get(pos);
        }

        @Override
        public int getCount() {
            return cList.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by the adapter and the page listeners; index i holds the fragment for
     * info.ability.get(i).
     */
    public ArrayList<Fragment> cList = new ArrayList<Fragment>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks no longer run against
        // destroyed views.
        OkGo.getInstance().cancelTag(this);
    }
}
