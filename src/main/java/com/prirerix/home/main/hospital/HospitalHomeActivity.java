/*
 * Builds a hospital home screen from one server response. Each onResume asks DataController for
 * the hospital named by the launching intent's "id" extra, and the result goes through a LiveData
 * into setData. setData fills each section (header, notices, ads, departments, live list, experts,
 * vaccine, expert answers, videos, courses, tools, check table) and hides a section whose data is
 * null or empty. The first usable module_list decides which section views are placed in llContent,
 * and in what order, through the key-to-view map built by setupViewMap. Clicks open related
 * screens and send collection calls. Setting the hospital, joining its group, marking a vaccine
 * done and reserving a live show call the server and update the views in place. The
 * HospitalEventManage listener and the local "exit_group" receiver are registered in onCreate and
 * removed in onDestroy.
 */
package com.prirerix.home.main.hospital;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.VaccineListAct;
import com.prirerix.home.main.baby.hospital.ExpertDetailAct;
import com.prirerix.home.main.baby.hospital.ExpertWorkListAct;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.genericTemplate.PregCheckDetailAct2;
import com.prirerix.home.main.common.genericTemplate.PregCheckTimeListAct2;
import com.prirerix.home.main.common.genericTemplate.VaccineDetailAct;
import com.prirerix.home.main.holderview.MchInfoHolderView;
import com.prirerix.home.main.preg.mediamodule.CourseVideoPlayerDetailActivity;
import com.prirerix.home.questions.adapter.ExpertQAMainExpertAdapter;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.NoRollingGridView;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.view.snaphelper.GallerySnapHelper;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.DateTimePickDialogUtil;
import com.lanravo.widget.TitleHeaderBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Serves as the click listener for most header and section views, as the scroll listener that
 * fades the title bar, and as a HospitalEventManage listener that reloads or finishes the screen
 * when the hospital changes.
 */
public class HospitalHomeActivity extends BaseActivity implements View.OnClickListener, SuspendScrollView.OnScrollListener, HospitalEventManage.IEvent {

    private ImageButton btEnter;
    private ClickScreenToReload clickScreenToReload;
    private ImageView ivBack;

    /**
     * Container whose children viewSort removes and re-adds in the server's module order; a
     * section view missing from module_list is not put back into it.
     */
    private LinearLayout llContent;
    private ImageView ivHeaderbg;
    private ImageView ivHospitalIcon;
    private TextView tvHospitalName;
    private LinearLayout llNotification;
    private RelativeLayout rlAdd;
    private ImageView ivGroupIcon;
    private TextView tvGroupName;
    private TitleHeaderBar tbTitle;
    private TextView tvHospitalSetting;
    private RelativeLayout rlHeader;
    private ViewFlipper vfNotification;
    private LinearLayout llDepartmentLayout;
    private NoRollingGridView gvTools;
    private LinearLayout llTool;
    private LinearLayout llCheckTable;
    private TextView tvTips;
    private TextView tvTime;
    private TextView tvAmount;
    private TextView tvProject;
    private TextView tvNotice;
    private TextView tvCheckTableMore;
    /**
     * Created in onCreate, before the first onResume triggers getData. It is reused for the info
     * request, setMyHospital and addGroup.
     */
    DataController dataController;
    private SuspendScrollView suspendScrollView;
    private TextView tvTitle;
    private WrapContentGridView gvDepartment;
    private LinearLayout llCheckTableItem;
    private LinearLayout ll_doctor_layout;
    private WrapContentGridView gvCourses;
    private TextView tvCourseMore;
    private TextView ll_tool_title_tv;//育儿工具箱
    private TextView ll_course_title_tv;//育儿课程
    private LinearLayout llCourseLayout;
    private LinearLayout ll_vaccine_layout;
    /**
     * Hospital id from the "id" extra. getData uses it on resume and on reload, the adapters
     * receive it, and it fills the second field of most collection payloads. It may be null;
     * getData then sends nothing.
     */
    private String id_2;
    /**
     * Last response that carried a non-null hospital_info. It stays null until such a response
     * arrives, which is why the click handlers check it before reading nested fields.
     */
    private HospitalInfo myHospitalInfo;
    /**
     * True between onStop and the next onResume. ievent reads it to choose between finishing this
     * screen and reloading it.
     */
    private boolean isStop = false;
    private BroadcastReceiver broadcastReceiver;
    private LinearLayout ll_ad_content;

    /**
     * Event keys compared in ievent. HospitalSetInfoCallBace posts HospicUpdate with the new
     * hospital id after a successful set.
     */
    public static int HospicUpdate = 1;
    public static int CourseUpdate = 3;
    /**
     * Inflated on its own with no parent in assignViews. It reaches the screen only when viewSort
     * finds "mch_video" in the module list.
     */
    private View mchVideoView;

    /**
     * Value of the "from" extra, -1 when absent. Only the value 1 changes anything: it switches
     * the first field of the set-hospital collection payload from "0" to "1".
     */
    private int from = -1;

    /**
     * Stays true until the first non-null response reaches setData. While it is true, loading and
     * failure states are shown on the reload view; after that, later refreshes leave the current
     * content on screen.
     */
    private boolean isFirst = true;
    private LinearLayout llIsfulian;
    private WrapContentListView live_list_ll;
    private HorizontalScrollMoreView tv_live_scroll;
    private WrapContentGridView doctor_list_ll;
    private LinearLayout ll_vaccine_item;
    private ImageView vac_isdo;
    private TextView vaccine_content_date;
    /**
     * Id of the vaccine currently shown, or null when the response has none. Both "view all" links
     * pass it to VaccineListAct as "selectedId".
     */
    private String vaccineId = null;

    private RecyclerView expert_answer_recycler_view;
    private TextView tv_expert_answer_title;
    private TextView tv_expert_answer_sub_title;
    private RelativeLayout rl_expert_answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_home_layout);
        // Read before any request is made. If it is missing or empty, getData returns early and
        // the screen never loads.
        id_2 = getIntent().getStringExtra("id");
        from = getIntent().getIntExtra("from", -1);
        assignViews();
        initEvent();
        // Must exist before onResume runs, because onResume calls getData, which calls
        // dataController.
        dataController = new DataController(this);
        //首页统计
        BaseTools.collectStringData(this, "21249", " |" + id_2 + "| | | ");
        // Makes ievent receive hospital and course update events. onDestroy removes it, so the
        // manager stops calling a destroyed screen.
        HospitalEventManage.getEventManage().addEvent(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("exit_group");
        // Handles group exits done elsewhere. When the exited group id matches the stored
        // joined-group id, the field is reset to "0" so btEnter switches back to the join image.
        // Other group ids are ignored.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("exit_group".equals(action)) {
                        String gid = intent.getStringExtra("gid");
                        // The receiver can fire before any data has loaded, so each link of the
                        // chain is checked before is_joined_group is compared.
                        if (gid != null && myHospitalInfo != null && myHospitalInfo.hospital_info != null) {
                            if (gid.equals(myHospitalInfo.hospital_info.is_joined_group)) {
                                myHospitalInfo.hospital_info.is_joined_group = "0";
                                showGropInfoStatus(myHospitalInfo);
                            }
                        }
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        // With this activity as lifecycle owner, LiveData delivers values only while the screen is
        // at least started, and hands the latest value to the observer again when it restarts. Any
        // exception thrown while binding is caught and printed, so a malformed response leaves a
        // partly bound screen instead of crashing.
        hospitalInfoMutableLiveData.observe(this, new Observer<HospitalInfo>() {
            @Override
            public void onChanged(@Nullable HospitalInfo hospitalInfo) {
                try {
                    setData(hospitalInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds one response to all sections. Null data turns on the base title bar and the reload
     * view's empty state; nothing else changes.
     */
    private void setData(HospitalInfo data) {
        if (data != null) {

            // The module order is taken from the first response only, and later responses cannot
            // reorder the sections. If that first list is null, mModuleList stays null and the
            // next response gets another chance to set the order.
            if (mModuleList == null) {
                mModuleList = data.module_list;
                //按服务端给出的模块顺序排列
                viewSort(mModuleList);
            }

            // From here on, HospitalInfoCallBack no longer shows loading or failure states for
            // background refreshes.
            isFirst = false;
            clickScreenToReload.setVisibility(View.GONE);
            // The base activity's title bar is used only for the empty and failure states; once
            // content exists, the page's own tbTitle is the visible bar.
            getTitleHeaderBar().setVisibility(View.GONE);
            if (data.hospital_info != null) {
                // A response without hospital_info keeps the previously stored object, so the
                // click handlers keep working with the older data.
                myHospitalInfo = data;
                rlHeader.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(data.hospital_info.thumb)) {
                    // Falls back to the default hospital image when no thumb URL is given, so a
                    // recycled header never keeps a stale picture.
                    imageLoader.displayImage(data.hospital_info.thumb, ivHeaderbg, PregImageOption.customImageOptions(R.drawable.pp_43_hospital_img_default));
                } else {
                    ivHeaderbg.setImageResource(R.drawable.pp_43_hospital_img_default);
                }

                if (!StringUtils.isEmpty(data.hospital_info.litle_thumb)) {
                    imageLoader.displayImage(data.hospital_info.litle_thumb, ivHospitalIcon, PregImageOption.customImageOptions(R.drawable.pp_43_hospital_avatar_default, 360));
                } else {
                    ivHospitalIcon.setImageDrawable(PregImageOption.getDefualtCornerDrawable(this, R.drawable.pp_43_hospital_avatar_default, LocalDisplay.px2dp(360)));
                }

                tvHospitalName.setText(data.hospital_info.title);
                // The group row appears only when is_open_group is exactly "1"; its button image
                // then depends on is_joined_group through showGropInfoStatus.
                if ("1".equals(data.hospital_info.is_open_group)) {
                    rlAdd.setVisibility(View.VISIBLE);
                    tvGroupName.setText(data.hospital_info.group_name);
                    showGropInfoStatus(data);
                } else {
                    rlAdd.setVisibility(View.GONE);
                }

                // This row is visible only when is_fulian is "1"; tapping it opens
                // mch_introduce_url when that URL is non-empty.
                if ("1".equals(data.hospital_info.is_fulian)) {
                    llIsfulian.setVisibility(View.VISIBLE);
                } else {
                    llIsfulian.setVisibility(View.GONE);
                }

            } else {
                rlHeader.setVisibility(View.GONE);
            }

            if (data.notice_info == null || data.notice_info.isEmpty()) {
                llNotification.setVisibility(View.GONE);
            } else {
                llNotification.setVisibility(View.VISIBLE);
                // setData runs on every resume, so the old notice views are removed first;
                // otherwise each refresh would append duplicates to the flipper.
                vfNotification.removeAllViews();
                for (HospitalInfo.NoticeInfoBean n : data.notice_info) {
                    HospitalNotifiItemView itemView = new HospitalNotifiItemView(this);
                    itemView.setNoticeInfoBean(n);
                    vfNotification.addView(itemView);
                }
                // One notice (or none) stays still. Two or more rotate automatically: for example,
                // three notices start flipping and two flips show the third.
                if (vfNotification.getChildCount() <= 1) {
                    vfNotification.setAutoStart(false);
                    vfNotification.stopFlipping();
                } else {
                    vfNotification.setAutoStart(true);
                    vfNotification.startFlipping();
                }
            }

            if (data.department_info != null && !data.department_info.isEmpty()) {
                llDepartmentLayout.setVisibility(View.VISIBLE);
                // A new adapter is made on every refresh; clicks inside it use the current id_2 as
                // hospital_id.
                gvDepartment.setAdapter(new HospitalDepartmentAdapter(data.department_info, id_2, this));
            } else {
                llDepartmentLayout.setVisibility(View.GONE);
            }

            //直播
            bindLiveListView(data.hospital_live, data.hospital_live_more);
            //名医
            bindExpertView(data.expert_list, data.expert_more);
            //疫苗
            bindVaccinView(data.vaccine_table);

            //名医在线答
            bindExpertAnswerView(data.diagnose_experts);

            bindMchVideoView(data.mch_video);

            if (data.course == null || data.course.isEmpty()) {
                llCourseLayout.setVisibility(View.GONE);
            } else {
                llCourseLayout.setVisibility(View.VISIBLE);
                // The "more" link for courses is shown only when course_more equals 1; any other
                // number hides it.
                if (data.course_more == 1) {
                    tvCourseMore.setVisibility(View.VISIBLE);
                } else {
                    tvCourseMore.setVisibility(View.GONE);
                }
                gvCourses.removeAllViews();
                gvCourses.setAdapter(new HospitalCourseAdapter(data.course, this, id_2));
            }

            if (data.tool == null || data.tool.isEmpty()) {
                llTool.setVisibility(View.GONE);
            } else {
                llTool.setVisibility(View.VISIBLE);
                gvTools.setAdapter(new HospitalToolsAdapter(this, data.tool, id_2));
            }

            // Only a null check_table hides this block. A non-null but empty one still shows, with
            // empty time, amount and project texts.
            if (data.check_table == null) {
                llCheckTable.setVisibility(View.GONE);
            } else {
                llCheckTable.setVisibility(View.VISIBLE);
                tvTime.setText(data.check_table.format_dateline);
                tvAmount.setText(data.check_table.format_amount);
                tvProject.setText(data.check_table.project);
                // Notice and tips lines are hidden when empty, so the card shrinks instead of
                // leaving blank rows.
                if (StringUtils.isEmpty(data.check_table.notice)) {
                    tvNotice.setVisibility(View.GONE);
                } else {
                    tvNotice.setVisibility(View.VISIBLE);
                    tvNotice.setText(data.check_table.notice);
                }
                if (StringUtils.isEmpty(data.check_table.tips)) {
                    tvTips.setVisibility(View.GONE);
                } else {
                    tvTips.setVisibility(View.VISIBLE);
                    tvTips.setText(data.check_table.tips);
                }
            }

            // The right-hand title text acts as a two-state button. is_my_hospital 1 shows the
            // change-hospital label and onClick opens the hospital picker; any other value shows
            // the set-as-hospital label and onClick sends setMyHospital.
            if (data.hospital_info != null) {
                if (data.hospital_info.is_my_hospital == 1) {
                    setTvHospitalSettingText(true);
                } else {
                    setTvHospitalSettingText(false);
                }
                tvHospitalSetting.setVisibility(View.VISIBLE);
            } else {
                tvHospitalSetting.setVisibility(View.GONE);
            }
            // 首页轮播
            if (data.ad_info == null || data.ad_info.isEmpty()) {
                ll_ad_content.setVisibility(View.GONE);
            } else {
                AdvertisementBean advertisementBean = new AdvertisementBean();
                advertisementBean.ad_list = data.ad_info;
                advertisementBean.ad_ext.ad_count = data.ad_info.size();
                setHospitalAdView(advertisementBean);
            }
        } else {
            // Reached when the observer receives null, for example a success callback carrying no
            // data.
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            clickScreenToReload.setloadEmpty();
        }
    }

    /**
     * Rebuilds the mother-and-child video list from scratch on each bind. Each row shows cover,
     * name and description. A tap sends a collection call with the hospital id and video id, then
     * opens the inner video list with the item's id and second_album_id.
     */
    private void bindMchVideoView(HospitalInfo.MchVideoBean mch_video) {
        if (mch_video == null || mch_video.list == null || mch_video.list.isEmpty()) {
            mchVideoView.setVisibility(View.GONE);
        } else {
            mchVideoView.setVisibility(View.VISIBLE);
            TextView tv_title = (TextView) mchVideoView.findViewById(R.id.tv_title);
            LinearLayout ll_video_list = (LinearLayout) mchVideoView.findViewById(R.id.ll_video_list);
            tv_title.setText(mch_video.title);
            if (mch_video.list != null) {
                // Clears rows from the previous refresh so repeated resumes do not stack
                // duplicates.
                ll_video_list.removeAllViews();
                for (int i = 0; i < mch_video.list.size(); i++) {
                    final HospitalInfo.MchVideoBean.DataBean dataBean = mch_video.list.get(i);
                    // Inflated with the list as parent but not attached, so the row gets
                    // LinearLayout params from the item layout; addView below attaches it.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.hospital_mch_video_item, ll_video_list, false);
                    RoundAngleImageView iv_cover = (RoundAngleImageView) itemView.findViewById(R.id.iv_cover);
                    TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                    TextView tv_description = (TextView) itemView.findViewById(R.id.tv_description);
                    ImageLoaderNew.loadStringRes(iv_cover, dataBean.cover);
                    tv_name.setText(dataBean.name);
                    tv_description.setText(dataBean.description);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(HospitalHomeActivity.this, "21974", id_2 + "|" + dataBean.id + "| | | ");
                            AppManagerWrapper.getInstance().getAppManger().startBangInnerVideoList(HospitalHomeActivity.this, dataBean.id, dataBean.second_album_id);
                        }
                    });
                    ll_video_list.addView(itemView);
                }
            }
        }
    }

    /**
     * Shows the online expert answer block, or hides it when diagnose_experts is null. The
     * horizontal RecyclerView is configured only once, on the first bind that finds no adapter.
     * Later binds just pass the new expert list to the existing adapter.
     */
    private void bindExpertAnswerView(HospitalInfo.DiagnoseExperts diagnose_experts) {
        if (diagnose_experts == null) {
            rl_expert_answer.setVisibility(View.GONE);
        } else {
            rl_expert_answer.setVisibility(View.VISIBLE);
            tv_expert_answer_title.setText(diagnose_experts.title);
            tv_expert_answer_sub_title.setText(diagnose_experts.subTitle);
            // Without this guard, every resume would add another item decoration and another snap
            // helper, and the offsets would add up on each refresh.
            if (expert_answer_recycler_view.getAdapter() == null) {
                expert_answer_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                expert_answer_recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                        // Offsets give the first item a 4dp left gap and the last item a 15dp
                        // right gap, with none between. With three items, position 0 gets left
                        // 4dp, position 2 gets right 15dp, and position 1 gets neither.
                        int position = params.getViewAdapterPosition();

                        RecyclerView.Adapter adapter = parent.getAdapter();
                        // A missing adapter counts as zero items; then itemCount - 1 is -1, so any
                        // valid position gets the trailing gap.
                        int itemCount = adapter == null ? 0 : adapter.getItemCount();
                        if (position == 0) {
                            outRect.left = LocalDisplay.dp2px(4);
                        } else {
                            outRect.left = 0;
                        }
                        if (position >= itemCount - 1) {
                            outRect.right = LocalDisplay.dp2px(15);
                        } else {
                            outRect.right = 0;
                        }
                    }
                });
                ExpertQAMainExpertAdapter expertAdapter = new ExpertQAMainExpertAdapter();
                expertAdapter.setHospitalHomeFlag(true);
                expert_answer_recycler_view.setAdapter(expertAdapter);
                expertAdapter.setSourceForm("");
                // Snaps the horizontal list so that one card settles in place after a fling.
                GallerySnapHelper snapHelper = new GallerySnapHelper();
                snapHelper.attachToRecyclerView(expert_answer_recycler_view);
            }
            ((ExpertQAMainExpertAdapter) expert_answer_recycler_view.getAdapter()).setNewData(diagnose_experts.experts);
            // The binding reruns on every resume, so the set records that this collection call was
            // sent and keeps it to once per screen instance.
            if (!mCollectedDataCache.contains("21897")) {
                ToolCollecteData.collectStringData(this, "21897", " | | | | ");
                mCollectedDataCache.add("21897");
            }
        }
    }

    /**
     * Creates a fresh ad view for the carousel. Its width is the screen width minus 20dp, and its
     * height keeps a 710:120 ratio to the screen width. The container's margins depend on whether
     * the notice row is visible. The view hides the whole container when it reports a change, and
     * forwards exposure URLs to BrushAd.
     */
    private void setHospitalAdView(AdvertisementBean advertisementBean) {

        WeightAdvertisementView advertisemenView = new WeightAdvertisementView(HospitalHomeActivity.this);
        advertisemenView.setAdData(advertisementBean);
        int margin = LocalDisplay.dp2px(20);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Multiplication runs before the integer division to keep precision. For a 1080px-wide
        // screen: 1080 * 120 = 129600, and 129600 / 710 = 182 after truncation.
        int imgH = outMetrics.widthPixels * 120 / 710;

        advertisemenView.setAdvLayoutParams(outMetrics.widthPixels - margin, imgH);
        advertisemenView.setLayoutParams(new AbsListView.LayoutParams(outMetrics.widthPixels - margin, imgH));
        int margin10 = LocalDisplay.dp2px(10);
        // These params replace the ones viewSort gave ll_ad_content. When the notice row is
        // visible it already supplies spacing above, so only a 10dp bottom margin is used;
        // otherwise 10dp goes on both sides. setData sets notice visibility before calling here,
        // and this check depends on that order.
        if (llNotification.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLp.setMargins(0, 0, 0, margin10);
            ll_ad_content.setLayoutParams(contentLp);
        } else {
            LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLp.setMargins(0, margin10, 0, margin10);
            ll_ad_content.setLayoutParams(contentLp);
        }

        // When the ad view signals a change, the whole container is hidden.
        advertisemenView.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {
            @Override
            public void onChange(View v) {
                ll_ad_content.setVisibility(View.GONE);
            }
        });
        // Ad clicks are not handled here; only exposure reporting is wired, passing the exposure
        // URL list to BrushAd.
        advertisemenView.setAdListener(new WeightAdvertisementView.ADListener() {
            @Override
            public void onclick(View view, int position, String url, List<String> clickList) {
            }

            @Override
            public void onExposure(String bdf, int pic_type, List<String> exposureList) {
                BrushAd.expoSureUrl(HospitalHomeActivity.this, exposureList);
            }
        });
        // Removes the previous ad view so that each refresh holds exactly one carousel.
        ll_ad_content.removeAllViews();
        ll_ad_content.addView(advertisemenView);
        ll_ad_content.setVisibility(View.VISIBLE);
    }

    /**
     * Skips the request for an empty id, so the screen keeps whatever it shows. Results arrive in
     * HospitalInfoCallBack.
     */
    private void getData(String hospitalId) {
        if (StringUtils.isEmpty(hospitalId)) {
            return;
        }
        dataController.getHospitalInfo(hospitalId, new HospitalInfoCallBack());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the screen as in the background for ievent.
        isStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
        // Reloads on every return to the screen, so changes made in opened sub-screens appear on
        // resume; this is also the first load after onCreate.
        getData(id_2);
    }

    /**
     * Looks up every view field and sets the initial title bar look and section titles. It has to
     * run before initEvent and before setupViewMap, which it calls last, because both use these
     * fields. Section views are captured here, before viewSort moves them around inside llContent.
     */
    private void assignViews() {
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llNotification = (LinearLayout) findViewById(R.id.ll_notification);
        ll_ad_content = (LinearLayout) findViewById(R.id.ll_ad_content);
        rlAdd = (RelativeLayout) findViewById(R.id.rl_add);
        llTool = (LinearLayout) findViewById(R.id.ll_tool);
        ll_vaccine_layout = (LinearLayout) findViewById(R.id.ll_vaccine_layout);
        llCheckTable = (LinearLayout) findViewById(R.id.ll_check_table);
        llDepartmentLayout = (LinearLayout) findViewById(R.id.ll_department_layout);
        ll_live_layout = (LinearLayout) findViewById(R.id.ll_live_layout);
        ll_doctor_layout = (LinearLayout) findViewById(R.id.ll_doctor_layout);  //名医堂
        llCourseLayout = (LinearLayout) findViewById(R.id.ll_course_layout);
        vfNotification = (ViewFlipper) findViewById(R.id.vf_notification);
        ivHeaderbg = (ImageView) findViewById(R.id.iv_headerbg);
        ivHospitalIcon = (ImageView) findViewById(R.id.iv_hospital_icon);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvProject = (TextView) findViewById(R.id.tv_project);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        gvTools = (NoRollingGridView) findViewById(R.id.gv_tools);
        rlHeader = (RelativeLayout) findViewById(R.id.rl_header);
        ll_tool_title_tv = (TextView) findViewById(R.id.ll_tool_title_tv);

        btEnter = (ImageButton) findViewById(R.id.bt_enter);
        ivGroupIcon = (ImageView) findViewById(R.id.iv_group_icon);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        // The text view returned by showRightText becomes the set/change-hospital button; its text
        // is set again below and after each response.
        tvHospitalSetting = tbTitle.showRightText("");
        tvCheckTableMore = (TextView) findViewById(R.id.tv_check_table_more);
        llCheckTableItem = (LinearLayout) findViewById(R.id.ll_check_table_item);
        suspendScrollView = (SuspendScrollView) findViewById(R.id.ssv);
        tvCourseMore = (TextView) findViewById(R.id.tv_course_more);
        clickScreenToReload = getClickToReload();

        ivBack = tbTitle.setLeftImage(R.drawable.back);
        llIsfulian = (LinearLayout) findViewById(R.id.ll_isfulian);
        tvTitle = tbTitle.getTitleTextView();
        gvDepartment = (WrapContentGridView) findViewById(R.id.gv_department);
        gvCourses = (WrapContentGridView) findViewById(R.id.gv_courses);
        tv_live_more = (TextView) findViewById(R.id.tv_live_more);
        tv_live_more.setOnClickListener(this);
        live_list_ll = (WrapContentListView) findViewById(R.id.live_list_ll);
        tv_live_scroll = (HorizontalScrollMoreView) findViewById(R.id.tv_live_scroll);
        tv_doctor_more = (TextView) findViewById(R.id.tv_doctor_more);
        doctor_list_ll = (WrapContentGridView) findViewById(R.id.doctor_list_ll);
        tv_vaccine_more = (TextView) findViewById(R.id.tv_vaccine_more);
        tv_vaccine_more.setOnClickListener(this);
        ll_vaccine_item = (LinearLayout) findViewById(R.id.ll_vaccine_item);
        rl_expert_answer = (RelativeLayout) findViewById(R.id.rl_expert_answer);
        tv_expert_answer_title = (TextView) findViewById(R.id.tv_expert_answer_title);
        tv_expert_answer_sub_title = (TextView) findViewById(R.id.tv_expert_answer_sub_title);
        expert_answer_recycler_view = (RecyclerView) findViewById(R.id.expert_answer_recycler_view);
        ll_course_title_tv = (TextView) findViewById(R.id.ll_course_title_tv);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        // The video section is inflated separately because it lives in another layout file;
        // setupViewMap registers it under "mch_video".
        mchVideoView = getMchVideoView();


        tbTitle.setTitle("医院主页");
        tbTitle.showRightText("设为医院");
        tbTitle.setTitleBgColor(getResources().getColor(R.color.bar_bg_color));
        // The bar starts fully transparent over the header image. mutate() gives this bar its own
        // drawable state, so changing alpha does not affect other views that share the same
        // background drawable.
        tbTitle.getBackground().mutate().setAlpha(0);
        tbTitle.setDividerVisibility(View.GONE);
        ivBack.setImageResource(R.drawable.back);
        tvHospitalSetting.setTextColor(Color.WHITE);
        tvTitle.setTextColor(Color.WHITE);
        // The title starts invisible; onScroll fades it in as the page scrolls.
        tvTitle.setAlpha(0);



        // Picks the toolbox and course section titles. With a non-empty CommonCache.bbid, bbType
        // is parsed; a parse failure leaves 0. A value of 3 or more selects the parenting titles,
        // and lower values select the pregnancy titles; bbType "4" gives parenting, bbType "x"
        // gives pregnancy. With an empty bbid, only a non-pregnancy state sets the parenting
        // titles; otherwise the layout's own texts stay.
        if (!TextUtil.isEmpty(CommonCache.bbid)) {
            int bbTypeNum = 0;
            try {
                bbTypeNum = Integer.parseInt(CommonCache.bbType);
            } catch (Exception e) {
            }
            if (bbTypeNum >= 3) {
                ll_tool_title_tv.setText("育儿工具箱");
                ll_course_title_tv.setText("育儿课程");
            }else {
                ll_tool_title_tv.setText("孕育工具箱");
                ll_course_title_tv.setText("孕妇课程");
            }
        }else {
            //如果不为孕期，默认为育儿数据
            if (!PregHomeTools.isStateOfPregnancy(this)) {
                ll_tool_title_tv.setText("育儿工具箱");
                ll_course_title_tv.setText("育儿课程");
            }
        }
        setupViewMap();
    }

    /**
     * Links each module_list key to its section view. "hospital_info" maps to the group row rlAdd,
     * not to rlHeader. Keys without an entry are skipped in viewSort.
     */
    private void setupViewMap(){
        viewMap.put("notice_info", llNotification);
        viewMap.put("ad_info", ll_ad_content);
        viewMap.put("hospital_info", rlAdd);
        viewMap.put("tool", llTool);
        viewMap.put("vaccine_table", ll_vaccine_layout);
        viewMap.put("check_table", llCheckTable);
        viewMap.put("department_info", llDepartmentLayout);
        viewMap.put("hospital_live", ll_live_layout);
        viewMap.put("expert_list", ll_doctor_layout);
        viewMap.put("course", llCourseLayout);
        viewMap.put("diagnose_experts", rl_expert_answer);
        viewMap.put("mch_video", mchVideoView);

    }

    /**
     * Empties llContent and adds the mapped views in the given order. Each view gets match-parent
     * width, wrap-content height and a 10dp top margin; the notice and group rows get a fixed 65dp
     * height. For ["course", "tool"], llContent ends up with the course section followed by the
     * toolbox and nothing else. An empty or null list returns before anything is removed, so the
     * layout's order stays.
     */
    private synchronized void viewSort(List<String> viewSortArray){
        if (viewSortArray == null || viewSortArray.isEmpty()){
            return;
        }
        llContent.removeAllViews();
        for (String key : viewSortArray) {
            View view = viewMap.get(key);
            if (view != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = LocalDisplay.dp2px(10);
                if ("notice_info".equals(key) || "hospital_info".equals(key)) {
                    layoutParams.height = LocalDisplay.dp2px(65);
                }
                view.setLayoutParams(layoutParams);
                // A key repeated in the list would add a view that already has a parent, and
                // addView throws IllegalStateException; catching it keeps the first placement and
                // lets the loop continue.
                try {
                    llContent.addView(view);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends most taps to onClick; tv_live_more and tv_vaccine_more are registered in assignViews.
     * The reload view calls getData again with id_2.
     */
    private void initEvent() {
        rlHeader.setOnClickListener(this);
        btEnter.setOnClickListener(this);
        tvHospitalSetting.setOnClickListener(this);
        tvCheckTableMore.setOnClickListener(this);
        llCheckTableItem.setOnClickListener(this);
        suspendScrollView.setOnScrollListener(this);
        tvCourseMore.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llIsfulian.setOnClickListener(this);
        ivHospitalIcon.setOnClickListener(this);
        tvHospitalName.setOnClickListener(this);
        tv_doctor_more.setOnClickListener(this);
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData(id_2);
            }
        });

        gvCourses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the course from myHospitalInfo.course, not from the adapter's list. The
                // index check prevents a tap from reaching past a list that a refresh has
                // shortened.
                if (myHospitalInfo!=null && myHospitalInfo.course != null && position < myHospitalInfo.course.size()) {
                    CourseBean courseBean = myHospitalInfo.course.get(position);
                    String tmpString = id_2;
                    if (courseBean != null) {
                        if (!TextUtils.isEmpty(id_2)) {
                            BaseTools.collectStringData(HospitalHomeActivity.this, "21236", " |"+tmpString+"| | | ");
                        }
                        // typeid "1" opens an album detail and "2" a single video player; any
                        // other typeid only sends the collection call.
                        if ("1".equals(courseBean.typeid)) {
                            AppManagerWrapper.getInstance().getAppManger().startAlbumDetailActivity(HospitalHomeActivity.this, courseBean.id, "");
                        } else if ("2".equals(courseBean.typeid)) {
                            // 单视频
                            CourseVideoPlayerDetailActivity.startActivity(HospitalHomeActivity.this, "", courseBean.id);
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty id starts nothing, so the screen cannot open without a hospital to load.
     */
    public static void startActivity(Context context, String hospitalId) {
        if (StringUtils.isEmpty(hospitalId)) {
            return;
        }
        Intent intent = new Intent(context, HospitalHomeActivity.class);
        intent.putExtra("id", hospitalId);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String hospitalId, int from) {
        if (StringUtils.isEmpty(hospitalId)) {
            return;
        }
        Intent intent = new Intent(context, HospitalHomeActivity.class);
        intent.putExtra("id", hospitalId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Opens the hospital stored in DataController.hospitalId, which HospitalSetInfoCallBace
     * updates. CLEAR_TOP brings back an existing instance in the task and closes the activities
     * above it, rather than stacking a second copy.
     */
    public static void startActivity(Context context) {
        if (StringUtils.isEmpty(DataController.hospitalId)) {
            return;
        }
        Intent intent = new Intent(context, HospitalHomeActivity.class);
        intent.putExtra("id", DataController.hospitalId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Calls the base handler first, then matches the clicked view by identity; views not listed
     * here fall through with no extra action.
     */
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvHospitalSetting) {
            if (myHospitalInfo != null) {
                // For the current "my hospital", the button opens SelectHospitalAct to choose
                // another. Otherwise it sends setMyHospital when the id is non-empty, tries a
                // silent group join, and sends a collection call whose first field is "1" when
                // opened with from == 1 and "0" otherwise.
                if ((myHospitalInfo.hospital_info != null) && (myHospitalInfo.hospital_info.is_my_hospital == 1)) {
                    SelectHospitalAct.startInstance(this);
                } else {
                    if (myHospitalInfo != null && myHospitalInfo.hospital_info != null) {
                        if (!StringUtils.isEmpty(myHospitalInfo.hospital_info.id)) {
                            dataController.setMyHospital(myHospitalInfo.hospital_info.id, new HospitalSetInfoCallBace());
                        }
                    }
                    addGroup(false);
                    if (from == 1) {
                        BaseTools.collectStringData(this, "21248", "1| | | | ");
                    } else {
                        BaseTools.collectStringData(this, "21248", "0| | | | ");
                    }

                }
            }
        } else if (v == tvCheckTableMore) {
            if (myHospitalInfo != null && myHospitalInfo.hospital_info != null) {
                PregCheckTimeListAct2.startActivity(this, myHospitalInfo.hospital_info.id);
            }
            //添加检查表统计
            BaseTools.collectStringData(this, "21240", " |" + id_2 + "| | | ");
        } else if (v == llCheckTableItem) {
            if (myHospitalInfo != null && myHospitalInfo.check_table != null && !StringUtils.isEmpty(myHospitalInfo.check_table.id)) {
                PregCheckDetailAct2.startPregCheckDetailAct2(this, myHospitalInfo.check_table.id);
                BaseTools.collectStringData(this, "21239", (PregHomeTools.isStateOfPregnancy(this) ? "1 " : "2") + "|" + id_2 + "| | | ");
            }
        } else if (v == btEnter) {
            if (myHospitalInfo != null && myHospitalInfo.hospital_info != null) {
                // is_joined_group holds the joined group's id. Empty or "0" means not joined, and
                // the tap tries to join with toasts; any other value opens that group's chat. The
                // first payload field records which path ran.
                if (!StringUtils.isEmpty(myHospitalInfo.hospital_info.is_joined_group) && !"0".equals(myHospitalInfo.hospital_info.is_joined_group)) {
                    AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(this, "" + myHospitalInfo.hospital_info.is_joined_group, "", "preg");
                    BaseTools.collectStringData(this, "21241", "2|" + id_2 + "| | | ");
                } else {
                    addGroup(true);
                    BaseTools.collectStringData(this, "21241", "1|" + id_2 + "| | | ");
                }
            }
        } else if (v == tvCourseMore) {
            HospitalCourseListActivity.startActivity(this, id_2);
            BaseTools.collectStringData(this, "21237", " |" + id_2 + "| | | ");
        } else if (v == ivHospitalIcon || v == tvHospitalName) {
            HospitalAboutHospitalActivity.startActivity(this, id_2);
            BaseTools.collectStringData(this, "21251", " |" + id_2 + "| | | ");
        } else if (v == ivBack) {
            finish();
        } else if (v == llIsfulian) {
            if (myHospitalInfo != null && myHospitalInfo.hospital_info != null) {
                if (!StringUtils.isEmpty(myHospitalInfo.hospital_info.mch_introduce_url)) {
                    WebActivity.startInstance(this, myHospitalInfo.hospital_info.mch_introduce_url);
                }
            }
        }else if (v == tv_vaccine_more) {
            Intent intent = new Intent(this, VaccineListAct.class);
            // vaccineId can be null when the last response had no vaccine; the list screen then
            // receives a null "selectedId".
            intent.putExtra("selectedId", vaccineId);
            startActivity(intent);
        } else if (v == tv_doctor_more) {
            HospitalExpertListActivity.startHospitalExpertListActivity(this, id_2);
            ToolCollecteData.collectStringData(this, "21413", "7| | | | ");
        } else if (v == tv_live_more) {
            HospitalLiveListActivity.start(this, id_2);
            ToolCollecteData.collectStringData(this, "21412", "5| | | | ");
        }
    }

    /**
     * Joins the hospital's group for the current user. It needs a non-empty uid from the app
     * manager and a non-empty hospital id, and reads myHospitalInfo.hospital_info.id directly. On
     * success with status "1", the returned gid is stored as is_joined_group and btEnter switches
     * to the enter image. Every failure path shows the failure toast only when isShowToast is
     * true, so the silent join made while setting the hospital shows nothing.
     */
    private void addGroup(final boolean isShowToast) {
        String cuid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
        if (!StringUtils.isEmpty(cuid) && !StringUtils.isEmpty(myHospitalInfo.hospital_info.id)) {
            dataController.addGroup(cuid, "" + myHospitalInfo.hospital_info.id, new DataController.DataCallBackAdapter<HashMap<String, String>>() {
                @Override
                public void onSuccess(HashMap<String, String> data) {
                    if (data != null && "1".equals(data.get("status"))) {
                        myHospitalInfo.hospital_info.is_joined_group = data.get("gid");
                        btEnter.setBackgroundResource(R.drawable.pp_43_hospital_linkto_group_btn_enter);
                        if (isShowToast) {
                            showShortToast(data.get("msg"));
                        }
                    } else {
                        if (isShowToast) {
                            showShortToast("加群失败");
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (isShowToast) {
                        showShortToast("加群失败");
                    }
                }
            });
        } else {
            if (isShowToast) {
                showShortToast("加群失败");
            }
        }
    }

    /**
     * Maps scroll offset to title bar opacity. From 1 to 255 the offset is used directly as
     * background alpha and divided by 255 for the title: y = 51 gives background alpha 51 and
     * title alpha 0.2. Past 255 the bar is opaque, the divider shows, and the back icon and texts
     * switch to dark (0xff222222). Zero or negative resets to the transparent look.
     */
    @Override
    public void onScroll(int y) {
        if (y > 0) {
            if (y <= 255) {
                tbTitle.getBackground().mutate().setAlpha(y);
                float alpha = y / 255f;
                tvTitle.setAlpha(alpha);
                tbTitle.setDividerVisibility(View.GONE);
                ivBack.setImageResource(R.drawable.back);
                tvHospitalSetting.setTextColor(Color.WHITE);
                tvTitle.setTextColor(Color.WHITE);
            } else {
                tbTitle.getBackground().mutate().setAlpha(255);
                tvTitle.setAlpha(1);
                tbTitle.setDividerVisibility(View.VISIBLE);
                ivBack.setImageResource(R.drawable.button_back_hig);
                tvHospitalSetting.setTextColor(0xff222222);
                tvTitle.setTextColor(0xff222222);
            }
        } else {
            tbTitle.getBackground().mutate().setAlpha(0);
            tvTitle.setAlpha(0);
            tbTitle.setDividerVisibility(View.GONE);
            ivBack.setImageResource(R.drawable.back);
            tvHospitalSetting.setTextColor(Color.WHITE);
            tvTitle.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void ievent(int key, Object obj) {
        // A hospital change finishes a screen that is in the background, and makes a visible one
        // reload with the posted id. id_2 itself keeps its value, so the next onResume loads id_2
        // again. CourseUpdate just reloads the current hospital.
        if (key == HospicUpdate && obj != null && obj instanceof String) {
            if (isStop) {
                finish();
            } else {
                getData((String) obj);
            }
        } else if (key == CourseUpdate) {
            getData(id_2);
        }
    }

    /**
     * Uses the same rule as the btEnter click: a non-empty, non-"0" is_joined_group shows the
     * enter image, anything else the join image.
     */
    private void showGropInfoStatus(HospitalInfo data) {
        if (!StringUtils.isEmpty(data.hospital_info.is_joined_group) && !"0".equals(data.hospital_info.is_joined_group)) {
            btEnter.setBackgroundResource(R.drawable.pp_43_hospital_linkto_group_btn_enter);
        } else {
            btEnter.setBackgroundResource(R.drawable.pp_43_hospital_linkto_group_btn_join);
        }
    }

    //保存更改医院
    class HospitalSetInfoCallBace implements DataController.DataCallBack<HospitalSetInfo> {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(HospitalSetInfo data) {
            // A null result changes nothing, and the button text stays as it was.
            if (data == null) {
                return;
            }
            // The button switches to the change-hospital label only when the server sends a
            // non-empty tip message, which is also shown as a toast.
            if (data.tips != null && !StringUtils.isEmpty(data.tips.msg)) {
                showShortToast(data.tips.msg);
                setTvHospitalSettingText(true);
            }
            // Updates the shared current hospital in DataController, then tells others.
            // HospicUpdate makes this screen reload and stopped instances finish. The
            // MchInfoHolderView key carries a MyMchInfoBean built from id, title and thumb, and
            // the local "refresh_userinfo_detail" broadcast goes to any registered receiver.
            if (data.current_mch_info != null) {
                DataController.hospitalId = data.current_mch_info.id;
                DataController.hospitalName = data.current_mch_info.title;
                HospitalEventManage.getEventManage().callBacK(HospicUpdate, data.current_mch_info.id);
                MyMchInfoBean myMchInfoBean = new MyMchInfoBean();
                myMchInfoBean.id = data.current_mch_info.id;
                myMchInfoBean.title = data.current_mch_info.title;
                myMchInfoBean.thumb = data.current_mch_info.thumb;
                HospitalEventManage.getEventManage().callBacK(MchInfoHolderView.MchInfoHolderViewKey, myMchInfoBean);
                LocalBroadcastManager.getInstance(HospitalHomeActivity.this).sendBroadcast(new Intent("refresh_userinfo_detail"));
            }
        }

        @Override
        public void onFail(String msg) {
        }
    }

    /**
     * Sets the two-state label; onClick's branch depends on is_my_hospital, not on this text.
     */
    private void setTvHospitalSettingText(boolean isMyHospital) {

        if (isMyHospital) {
            tvHospitalSetting.setText("更改医院");
        } else {
            tvHospitalSetting.setText("设为医院");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate, so neither the event manager nor the broadcast
        // manager keeps calling this destroyed activity.
        HospitalEventManage.getEventManage().removeEvent(this);
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Turns request progress into screen states. Loading and failure are shown only before the
     * first successful bind; after that, a refresh shows nothing until new data arrives.
     */
    class HospitalInfoCallBack implements DataController.DataCallBack<HospitalInfo> {
        @Override
        public void onStart() {
            if (isFirst) {
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }
        }

        @Override
        public void onSuccess(HospitalInfo data) {
            // Routes the result through the LiveData observer, so binding waits until the screen
            // is started; a null result ends in setData's empty state.
            hospitalInfoMutableLiveData.setValue(data);
        }

        @Override
        public void onFail(String msg) {
            // After content has been shown once, a failed refresh keeps the old content and shows
            // no error.
            if (isFirst) {
                getTitleHeaderBar().setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
        }
    }

    /**
     * Set once from the first non-null module_list; while it is null, each new response may still
     * set the section order.
     */
    private List<String> mModuleList;

    /**
     * Filled by setupViewMap; viewSort looks up each module_list key here.
     */
    private Map<String, View> viewMap = new HashMap<>();

    private MutableLiveData<HospitalInfo> hospitalInfoMutableLiveData = new MutableLiveData<>();
    /**
     * Remembers collection calls already sent by this screen instance so that re-binding does not
     * repeat them.
     */
    private Set<String> mCollectedDataCache = new ArraySet<>();

    /**
     * Shows the live section when the list is non-empty. The adapter is created on the first bind;
     * later binds replace its list. The load-more and item click listeners are set again on each
     * bind. hospital_live_more 1 enables scroll-to-more with a 50dp bottom margin; other values
     * disable it.
     */
    private void bindLiveListView(List<HospitalInfo.LiveInfo> live_list, int hospital_live_more) {
        if (live_list == null || live_list.size() == 0) {
            ll_live_layout.setVisibility(View.GONE);
        } else {
            ll_live_layout.setVisibility(View.VISIBLE);
            if (liveAdapter == null) {
                liveAdapter = new LiveAdapter(live_list);
                live_list_ll.setAdapter(liveAdapter);
            } else {
                liveAdapter.updateData(live_list);
            }
            tv_live_scroll.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {
                @Override
                public void loadingMore() {
                    HospitalLiveListActivity.start(HospitalHomeActivity.this, id_2);
                    ToolCollecteData.collectStringData(HospitalHomeActivity.this, "21412", "4| | | | ");
                }
            });
            if (hospital_live_more != 1) {
                tv_live_scroll.setHasMore(false);
            } else {
                tv_live_scroll.setHasMore(true);
                tv_live_scroll.setMarginBottom(LocalDisplay.dp2px(50));
            }
            live_list_ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Acts on the item's status: 2 opens the live player and sets
                    // LiveMainActivity.refresh, 0 opens playback, and 1 opens the topic detail for
                    // tid. Payloads use a 1-based position, so the third item sends "3|" followed
                    // by its id. Other status values do nothing.
                    HospitalInfo.LiveInfo liveInfo = liveAdapter.getItem(position);
                    if (2 == liveInfo.status) {
                        LiveMainActivity.startActivityPlayer(HospitalHomeActivity.this, liveInfo.live_id, "0");
                        LiveMainListActivity.refresh = true;
                        ToolCollecteData.collectStringData(HospitalHomeActivity.this, "21412", "" + (position + 1) + "|" + liveInfo.live_id + "| | | ");
                    } else if (liveInfo.status == 0) { // 已回放
                        LiveMainActivity.startActivityPlayback(HospitalHomeActivity.this, liveInfo.live_id, "0");
                        ToolCollecteData.collectStringData(HospitalHomeActivity.this, "21412", (position + 1) + "|" + liveInfo.live_id + "| | | ");

                    } else if (1 == liveInfo.status) {//直播预约
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(HospitalHomeActivity.this, liveInfo.tid, 21);
                        ToolCollecteData.collectStringData(HospitalHomeActivity.this, "21412", (position + 1) + "|" + liveInfo.tid + "| | | ");
                    }
                }
            });
        }
    }

    /**
     * Same pattern as the live list: hide when empty, create the adapter once, then swap data. The
     * more link appears only when expert_more is 1.
     */
    private void bindExpertView(List<HospitalInfo.ExpertInfo> doctor_list, int expert_more) {
        if (doctor_list == null || doctor_list.size() == 0) {
            ll_doctor_layout.setVisibility(View.GONE);
        } else {
            ll_doctor_layout.setVisibility(View.VISIBLE);
            if (null == doctorAdapter) {
                doctorAdapter = new DoctorAdapter(doctor_list);
                doctor_list_ll.setAdapter(doctorAdapter);
            } else {
                doctorAdapter.updateData(doctor_list);
            }
            if (expert_more == 1) {
                tv_doctor_more.setVisibility(View.VISIBLE);
            } else {
                tv_doctor_more.setVisibility(View.GONE);
            }
            doctor_list_ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped expert's uid opens ExpertDetailAct for this hospital, and a
                    // 1-based position goes into the collection payload.
                    HospitalInfo.ExpertInfo expertInfo = doctorAdapter.getItem(position);
                    ExpertDetailAct.start(HospitalHomeActivity.this, id_2, expertInfo.uid);
                    ToolCollecteData.collectStringData(HospitalHomeActivity.this, "21413", "" + (position + 1) + "|" + expertInfo.uid + "| | | ");
                }
            });
        }
    }

    private LiveAdapter liveAdapter;
    private LinearLayout ll_live_layout;
    private TextView tv_live_more;
    private TextView tv_doctor_more;  //名医堂
    private DoctorAdapter doctorAdapter;
    private TextView tv_vaccine_more;  //疫苗

    /**
     * Rebuilds the single vaccine card on each bind. Null hides the block and clears vaccineId, so
     * the "view all" links then pass null. The tick image shows the done state and toggles it
     * through dialogs; the card opens the vaccine detail.
     */
    private void bindVaccinView(final HospitalInfo.VaccineInfo vaccineInfo) {
        if (vaccineInfo == null) {
            ll_vaccine_layout.setVisibility(View.GONE);
            vaccineId = null;
            return;
        }
        vaccineId = vaccineInfo.id;
        ll_vaccine_layout.setVisibility(View.VISIBLE);
        ll_vaccine_item.removeAllViews();
        // With a root given, inflate attaches the item to ll_vaccine_item and returns
        // ll_vaccine_item itself. That is why the click listener set on view further down covers
        // the container.
        View view = LayoutInflater.from(this).inflate(R.layout.hospital_vaccine_list_item, ll_vaccine_item);
        //是否已接种
        vac_isdo = (ImageView) view.findViewById(R.id.vac_isdo);
        if ("1".equals(vaccineInfo.is_do)) {
            vac_isdo.setSelected(true);
        } else {
            vac_isdo.setSelected(false);
        }
        // Reads is_do at tap time, and setVaccineState updates is_do on success. A second tap
        // after marking done therefore offers the cancel dialog instead of the date picker.
        vac_isdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(vaccineInfo.is_do)) {
                    cancellDateDialog(vaccineInfo);
                } else {
                    setDateDialog(vaccineInfo);
                }
            }
        });
        //接种时间
        vaccine_content_date = (TextView) view.findViewById(R.id.content_date);
        vaccine_content_date.setText(TextUtils.isEmpty(vaccineInfo.time_type_desc) ? "" : vaccineInfo.time_type_desc);
        TextView vac_title = (TextView) view.findViewById(R.id.vac_title);
        vac_title.setText(TextUtils.isEmpty(vaccineInfo.name) ? "" : vaccineInfo.name);
        TextView vac_prevention = (TextView) view.findViewById(R.id.vac_prevention);
        vac_prevention.setText(TextUtils.isEmpty(vaccineInfo.prevention) ? "" : vaccineInfo.prevention);
        //查看全部
        TextView vaccine_all_bt = (TextView) view.findViewById(R.id.vaccine_all_bt);
        vaccine_all_bt.setText(TextUtils.isEmpty(vaccineInfo.more_txt) ? "" : vaccineInfo.more_txt);
        //基础 计划疫苗  费用字段
        TextView vac_jc = (TextView) view.findViewById(R.id.vac_jc);
        TextView vac_is_free = (TextView) view.findViewById(R.id.vac_is_free);
        TextView vac_cate_desc = (TextView) view.findViewById(R.id.vac_cate_desc);

        // These labels are only ever made visible here; the card is freshly inflated on each bind,
        // so an empty field keeps the layout's initial visibility. The free label "免费" and the
        // class label "一类" use the mianfei background, and every other value uses shoufei.
        if (!TextUtils.isEmpty(vaccineInfo.is_free)) {
            vac_is_free.setVisibility(View.VISIBLE);
            vac_is_free.setText(vaccineInfo.is_free);
            if ("免费".equals(vaccineInfo.is_free)) {
                vac_is_free.setBackgroundResource(R.drawable.mianfei);
            } else {
                vac_is_free.setBackgroundResource(R.drawable.shoufei);
            }
        }

        if (!TextUtils.isEmpty(vaccineInfo.cate_desc)) {
            vac_cate_desc.setVisibility(View.VISIBLE);
            vac_cate_desc.setText(vaccineInfo.cate_desc);
            if ("一类".equals(vaccineInfo.cate_desc)) {
                vac_cate_desc.setBackgroundResource(R.drawable.mianfei);
            } else {
                vac_cate_desc.setBackgroundResource(R.drawable.shoufei);
            }
        }

        if (!TextUtils.isEmpty(vaccineInfo.jc)) {
            vac_jc.setVisibility(View.VISIBLE);
            vac_jc.setText(vaccineInfo.jc);
        }
        // Reads the vaccineId field at click time, not the id captured at bind time.
        vaccine_all_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HospitalHomeActivity.this, VaccineListAct.class);
                intent.putExtra("selectedId", vaccineId);
                startActivity(intent);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same collection code as the check-table item, with "1 " in the first
                // field in the pregnancy state and "2" otherwise.
                BaseTools.collectStringData(HospitalHomeActivity.this, "21239", (PregHomeTools.isStateOfPregnancy(HospitalHomeActivity.this) ? "1 " : "2") + "|" + id_2 + "| | | ");
                Intent intent = new Intent(HospitalHomeActivity.this, VaccineDetailAct.class);
                intent.putExtra("id", vaccineInfo.id);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置日期
     *
     * @param vacc
     */
    private void setDateDialog(final HospitalInfo.VaccineInfo vacc) {
        // Opens a date picker for the vaccination day. A non-empty jz_date in the "yyyy年MM月dd日"
        // pattern becomes the picker's minimum; a parse failure leaves no minimum. The picked
        // string is stored in jz_date first, then parsed, and its milliseconds divided by 1000
        // give seconds: 1,500,000,000,000 ms becomes 1,500,000,000. If parsing the picked date
        // throws, jz_date has already changed but no request is sent.
        final DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(HospitalHomeActivity.this, "");
        dateTimePicKDialog.setDialogTitle("我在这一天接种了疫苗");
        dateTimePicKDialog.setSureButton("确定");

        if (!TextUtils.isEmpty(vacc.jz_date)) {
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日");
            Date date1;
            try {
                date1 = formatter1.parse(vacc.jz_date);
                long timeStr = date1.getTime();
                dateTimePicKDialog.setMinDate(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dateTimePicKDialog.dateTimePicKDialog(false, "yyyy年MM月dd日", new DateTimePickDialogUtil.OnDateChangeListener() {
            @Override
            public void onDateChangeListener(String date) {
                try {
                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日");
                    Date date1;
                    vacc.jz_date = date;
                    date1 = formatter1.parse(date);
                    long timeStr = date1.getTime();
                    setVaccineState(vacc, "1", timeStr / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //取消日期
    private void cancellDateDialog(final HospitalInfo.VaccineInfo vacc) {
        // Confirm sends state "0" with a zero timestamp; the other button only dismisses the
        // dialog, and is_do stays "1".
        PregHomeTools.showConfirmDialog(this, "温馨提示", "恢复为未完成状态吗?", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setVaccineState(vacc, "0", 0);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    //设置状态
    private void setVaccineState(final HospitalInfo.VaccineInfo vacc, final String state, long timeStamp) {

        // Sends a GET with status and vid, plus jztime in seconds only when marking done. When the
        // response JSON has ret "0", the tick state, vacc.is_do and a toast follow the requested
        // state. Any other ret shows the server's msg, and unparsable JSON is printed and ignored.
        String url = PregDefine.host + "/preg/vaccine/do";
        if ("0".equals(state)) {
            url = PregDefine.host + "/preg/vaccine/do";
        }
        GetRequest request = OkGo.get(url)
                .params("status", state)
                .params("vid", vacc.id);
        if ("1".equals(state)) {
            request.params("jztime", timeStamp + "");
        }

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                try {
                    JSONObject json = new JSONObject(response);
                    String ret = json.optString("ret");
                    String msg = json.optString("msg");
                    if ("0".equals(ret)) {
                        if ("1".equals(state)) {
                            vac_isdo.setSelected(true);
                            showShortToast("设置成功");
                            vacc.is_do = "1";
                        } else if ("0".equals(state)) {
                            vac_isdo.setSelected(false);
                            vacc.is_do = "0";
                            showShortToast("已经取消");
                        }
                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Grid adapter for departments that reuses row views through a ViewHolder stored in the tag.
     * The text's click listener is replaced on each getView, so a reused row always opens its
     * current item.
     */
    private static class HospitalDepartmentAdapter extends BaseAdapter {
        List<HospitalInfo.DepartmentInfoBean> department_info;
        Context context;
        LayoutInflater layoutInflater;
        String hospital_id;

        public HospitalDepartmentAdapter(List<HospitalInfo.DepartmentInfoBean> department_info, String hospital_id, Context context) {
            this.department_info = department_info;
            this.context = context;
            this.hospital_id = hospital_id;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return department_info != null ? department_info.size() : 0;
        }

        @Override
        public HospitalInfo.DepartmentInfoBean getItem(int position) {
            return department_info.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.hospital_department_item_layout, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_department_item_content);
                holder.ivDot = (RoundAngleImageView) convertView.findViewById(R.id.iv_dot);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final HospitalInfo.DepartmentInfoBean departmentInfoBean = getItem(position);
            ImageLoaderNew.loadStringRes(holder.ivIcon, departmentInfoBean.icon);
            // The dot and row background come from server color strings. An unparsable string
            // makes Color.parseColor throw IllegalArgumentException, which is caught, and the
            // remaining color for that row is left unset.
            try {
                holder.ivDot.setBackgroundColor(Color.parseColor(departmentInfoBean.dot));
                convertView.setBackgroundColor(Color.parseColor(departmentInfoBean.background));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.textView.setText("" + departmentInfoBean.type_name);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (departmentInfoBean != null) {
                        // Departments with has_expert_scheduling 1 open the expert schedule for
                        // this hospital, but only when hospital_id is non-empty. Others open
                        // h5_url when present, and otherwise do nothing. The two collection
                        // payloads use different id sources.
                        if (departmentInfoBean.has_expert_scheduling == 1) {
                            if (!StringUtils.isEmpty(hospital_id)) {
                                Intent intent = new Intent();
                                intent.putExtra("hospital_id", hospital_id);
                                intent.setClass(context, ExpertWorkListAct.class);
                                context.startActivity(intent);
                                BaseTools.collectStringData(context, "21235", DataController.hospitalId + "|0| | | ");
                            }
                        } else {
                            if (!StringUtils.isEmpty(departmentInfoBean.h5_url)) {
                                WebActivity.startInstance(context, departmentInfoBean.h5_url);
                                BaseTools.collectStringData(context, "21235", departmentInfoBean.id + "|" + departmentInfoBean.hospital_id + "| | | ");
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            RoundAngleImageView ivDot;
            ImageView ivIcon;
        }
    }

    /**
     * Builds a new HospitalCourseItemView for every position instead of reusing convertView;
     * getCount treats a null list as empty.
     */
    private static class HospitalCourseAdapter extends BaseAdapter {
        private List<CourseBean> course;
        private Context context;
        private String hospital_id;

        public HospitalCourseAdapter(List<CourseBean> course, Context context, String hospital_id) {
            this.course = course;
            this.context = context;
            this.hospital_id = hospital_id;
        }

        @Override
        public int getCount() {
            return course == null ? 0 : course.size();
        }

        @Override
        public CourseBean getItem(int i) {
            return course.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HospitalCourseItemView itemView = new HospitalCourseItemView(context);
            itemView.setCourseBean(getItem(i));
            itemView.setHospitalId(hospital_id);
            return itemView;
        }
    }

    /**
     * Adapter for the expert grid. updateData ignores null so the last list stays, and getItem
     * returns null for an index outside the list. Rows are inflated anew on each getView.
     */
    private class DoctorAdapter extends BaseAdapter {
        private List<HospitalInfo.ExpertInfo> doctorInfoList;

        public DoctorAdapter(List<HospitalInfo.ExpertInfo> tList) {
            this.doctorInfoList = tList;
        }

        public void updateData(List<HospitalInfo.ExpertInfo> tList) {
            if (tList != null) {
                this.doctorInfoList = tList;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            if (doctorInfoList != null) {
                return doctorInfoList.size();
            }
            return 0;
        }

        @Override
        public HospitalInfo.ExpertInfo getItem(int position) {
            if (doctorInfoList != null && doctorInfoList.size() > position) {
                return doctorInfoList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(HospitalHomeActivity.this).inflate(R.layout.hospital_home_doctor_item, null);
            if (linearLayout != null) {
                //头像
                ImageView h_doctor_face_img = (ImageView) linearLayout.findViewById(R.id.h_doctor_face_img);
                HospitalInfo.ExpertInfo expertInfo = doctorInfoList.get(position);
                ImageLoader.getInstance().displayImage(expertInfo.face, h_doctor_face_img);
                //名字
                TextView h_doctor_name_tv = (TextView) linearLayout.findViewById(R.id.h_doctor_name_tv);
                h_doctor_name_tv.setText(TextUtils.isEmpty(expertInfo.nick_name) ? "" : expertInfo.nick_name);
                //职位
                TextView h_doctor_job_tv = (TextView) linearLayout.findViewById(R.id.h_doctor_job_tv);
                h_doctor_job_tv.setText(TextUtils.isEmpty(expertInfo.job_title) ? "" : expertInfo.job_title);
            }
            return linearLayout;
        }
    }

    /**
     * Adapter for the horizontal live list. Rows are inflated anew for each position, and the
     * reservation button's state is read from and written back to the LiveInfo object.
     */
    private class LiveAdapter extends BaseAdapter {

        private List<HospitalInfo.LiveInfo> liveInfoList;

        public LiveAdapter(List<HospitalInfo.LiveInfo> tList) {
            this.liveInfoList = tList;
        }

        public void updateData(List<HospitalInfo.LiveInfo> tList) {
            if (tList != null) {
                this.liveInfoList = tList;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            if (liveInfoList != null) {
                return liveInfoList.size();
            }
            return 0;
        }

        @Override
        public HospitalInfo.LiveInfo getItem(int position) {
            if (liveInfoList != null && liveInfoList.size() > position) {
                return liveInfoList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(HospitalHomeActivity.this).inflate(R.layout.hospital_home_live_item, null);

            if (linearLayout != null) {

                // Margins are written into the first child's existing params object. Three items
                // give position 0 left 15dp, position 1 left 12dp, and position 2 left 12dp with
                // right 15dp; a single item gets 15dp on both sides.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getChildAt(0).getLayoutParams();
                if (position == 0) {
                    layoutParams.leftMargin = LocalDisplay.dp2px(15);
                } else {
                    layoutParams.leftMargin = LocalDisplay.dp2px(12);
                }
                if (position == liveInfoList.size() - 1) {
                    layoutParams.rightMargin = LocalDisplay.dp2px(15);
                }

                //图片
                ImageView h_live_banner_img = (ImageView) linearLayout.findViewById(R.id.h_live_banner_img);
                final HospitalInfo.LiveInfo liveInfo = liveInfoList.get(position);
                ImageLoader.getInstance().displayImage(liveInfo.cover_big_pic, h_live_banner_img);
                //标题
                TextView h_live_title_tv = (TextView) linearLayout.findViewById(R.id.h_live_title_tv);
                h_live_title_tv.setText(TextUtils.isEmpty(liveInfo.live_title) ? "" : liveInfo.live_title);
                //时间
                TextView h_live_time_tv = (TextView) linearLayout.findViewById(R.id.h_live_time_tv);
                h_live_time_tv.setText(TextUtils.isEmpty(liveInfo.status_txt) ? "" : liveInfo.status_txt);
                final TextView h_live_bt = (TextView) linearLayout.findViewById(R.id.h_live_bt);
                h_live_bt.setText(TextUtils.isEmpty(liveInfo.live_txt) ? "" : liveInfo.live_txt);
                ImageView h_live_state_img = (ImageView) linearLayout.findViewById(R.id.h_live_state_img);
                // Status 0 is replay, 1 is upcoming with a reserve button, and 2 is live. Only
                // status 1 gets a button listener; the other states rely on the list's item click.
                if (liveInfo.status == 0) { //已回放
                    h_live_state_img.setImageResource(R.drawable.pp_v5021_livelist_hf);
                    h_live_bt.setBackgroundResource(R.drawable.hospital_live_item_bt);
                    h_live_bt.setTextColor(Color.parseColor("#ffffff"));

                } else if (liveInfo.status == 1) { //预约直播
                    h_live_state_img.setImageResource(R.drawable.pp_v5021_livelist_yg);
                    // reservation 1 shows the grey "reserved" look; any other value shows the
                    // active reserve look.
                    if (liveInfo.reservation == 1) {
                        h_live_bt.setTextColor(HospitalHomeActivity.this.getResources().getColor(R.color.gray_9));
                        h_live_bt.setBackgroundResource(R.drawable.hospital_live_item_bt2_gray);
                    } else {
                        h_live_bt.setBackgroundResource(R.drawable.hospital_live_item_bt2);
                        h_live_bt.setTextColor(Color.parseColor("#50d0c6"));
                    }
                    h_live_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Not yet reserved: reserve directly with pstatus 1. Already reserved:
                            // ask first, then cancel with pstatus 0.
                            if (liveInfo.reservation == 0) { //预约直播
                                subscribeLive(liveInfo, 1, h_live_bt);
                            } else {
                                String content = "确认取消预约吗?取消后有可能错过直播T.T";
                                BaseTools.showConfirmDialog(HospitalHomeActivity.this, "", content, R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        subscribeLive(liveInfo, 0, h_live_bt);
                                    }
                                });
                            }
                        }
                    });
                } else if (liveInfo.status == 2) { //正在直播
                    h_live_state_img.setImageResource(R.drawable.pp_v5021_livelist_zbz);
                    h_live_bt.setBackgroundResource(R.drawable.hospital_live_item_bt);
                    h_live_bt.setTextColor(Color.parseColor("#ffffff"));
                }
            }
            return linearLayout;
        }

        /**
         * Sends a GET with pre_id, pstatus and mvc "1". Only ret "0" changes anything: the
         * LiveInfo's reservation and live_txt are updated together with the button, so a later
         * getView draws the same state. A successful reserve also shows a one-button dialog. Other
         * ret values and parse errors leave the button as it was.
         */
        private void subscribeLive(final HospitalInfo.LiveInfo liveInfo, final int pstatus, final TextView h_live_bt) {
            String url = BaseDefine.host + "/live-index/reservation";
            OkGo.get(url)
                    .params("pre_id", liveInfo.live_id)
                    .params("pstatus", pstatus)
                    .params("mvc", "1")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String response, Call call, Response response1) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String ret = json.optString("ret");
                                String msg = json.optString("msg");
                                if ("0".equals(ret)) {
                                    if (pstatus == 1) {
                                        liveInfo.reservation = 1;
                                        liveInfo.live_txt = "已预约";
                                        h_live_bt.setText("已预约");

                                        h_live_bt.setTextColor(HospitalHomeActivity.this.getResources().getColor(R.color.gray_9));
                                        h_live_bt.setBackgroundResource(R.drawable.hospital_live_item_bt2_gray);

                                        // Shows the server's msg when present, otherwise the
                                        // built-in reservation reminder text.
                                        BaseTools.showOneButtonDialog(HospitalHomeActivity.this, "", TextUtils.isEmpty(msg) ? "预约成功!我们会在直播开始前5分钟提醒你哦~记得来看" : msg, R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        });
                                    } else {
                                        liveInfo.reservation = 0;
                                        liveInfo.live_txt = "预约提醒";
                                        h_live_bt.setText("预约提醒");
                                        h_live_bt.setTextColor(Color.parseColor("#50d0c6"));
                                        h_live_bt.setBackgroundResource(R.drawable.hospital_live_item_bt2);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private View getMchVideoView() {
        // Inflated with no parent, so the view has no layout params until viewSort assigns some.
        return View.inflate(this, R.layout.hospital_mch_video, null);
    }
}
