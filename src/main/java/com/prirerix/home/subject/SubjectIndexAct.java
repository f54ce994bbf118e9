/*
 * Subject index screen that loads the index endpoint with OkGo right after it wires its views,
 * keeping the shared title bar hidden while its own header is in use. When the response has ret
 * "0", the essence grid is filled through EssenceGridAdapter and one SubjectIndexSegmentView is
 * added per series. If both lists are empty, the empty state and title bar are shown instead. A
 * failed request shows the reload view, and clicking it issues the same request again. When the
 * scroll passes the series heading, a TextSwitcher animates between the page title and the series
 * title.
 */
package com.prirerix.home.subject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.subject.bean.SeriesSubjectBean;
import com.prirerix.home.subject.bean.SubjectIndexBean;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollView;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollViewCallbacks;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ScrollState;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;

import okhttp3.Call;
import okhttp3.Response;

public class SubjectIndexAct extends LmbBaseActivity implements ObservableScrollViewCallbacks {

    private ImageView back_img;

    private LinearLayout sub_segment_essence_ll;
    private TextView sub_segment_essence_title;
    private WrapContentGridView sub_segment_essence_grid;

    private SubjectIndexBean subjectIndexBean;
    private EssenceGridAdapter essenceGridAdapter;
    private ObservableScrollView mscroll;
    private TextSwitcher sub_segment_title_ts;
    private LinearLayout subject_all_segment_container;
    private TextView subject_all_segment_title_tv;
    /**
     * Stays null until a response has a non-empty series title; until then scrolling never changes
     * the switcher text.
     */
    private String[] titles;
    private int title_index = 0;// 0全部专题 1切换标题
    /**
     * The up pair is used when the scroll passes the series heading, the down pair when it comes
     * back above it.
     */
    private Animation slide_in_down, slide_out_down,slide_in_up,slide_out_up;

    public static void start(Context act){
        act.startActivity(new Intent(act,SubjectIndexAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_index_activity);
        getTitleHeaderBar().setVisibility(View.GONE);
        initViews();
        // Runs after initViews because the request callbacks use the views and the reload overlay
        // set up there.
        requestDetail();
    }

    @Override
    protected void initViews() {
        sub_segment_title_ts = (TextSwitcher) findViewById(R.id.sub_segment_title_ts);
        slide_in_up = AnimationUtils.loadAnimation(this,  R.anim.slide_in_up);
        slide_out_up = AnimationUtils.loadAnimation(this,  R.anim.slide_out_up);
        slide_in_down = AnimationUtils.loadAnimation(this,  R.anim.slide_in_down);
        slide_out_down = AnimationUtils.loadAnimation(this,  R.anim.slide_out_down);
        // The factory has to be set before setCurrentText or setText is called, since TextSwitcher
        // builds its two child views from it.
        sub_segment_title_ts.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(SubjectIndexAct.this);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                t.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                t.setGravity(Gravity.CENTER);
                t.setTextColor(0xff222222);
                return t;
            }
        });
        // Index 0 matches titles[0], which bindSeriseSubject sets as the current text without
        // animation.
        title_index = 0;

        sub_segment_essence_ll = (LinearLayout) findViewById(R.id.sub_segment_essence_ll);
        sub_segment_essence_title = (TextView) findViewById(R.id.sub_segment_essence_title);
        sub_segment_essence_grid = (WrapContentGridView) findViewById(R.id.sub_segment_essence_grid);
        subject_all_segment_title_tv = (TextView) findViewById(R.id.subject_all_segment_title_tv);
        subject_all_segment_container = (LinearLayout) findViewById(R.id.subject_all_segment_container);
        mscroll = (ObservableScrollView) findViewById(R.id.mscroll);
        mscroll.setScrollViewCallbacks(this);

        // title
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);

        // The reload view calls requestDetail again, so each retry goes through the same onBefore,
        // onSuccess and onError path.
        setClickToReloadListener(new ClickScreenToReload.Reload() {

            public void OnReloadClick(View v) {
                requestDetail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (back_img == v) {
            // 返回
            finish();
        }
    }

    /**
     * 请求
     */
    private void requestDetail() {
        OkGo.<String>get(BaseDefine.host + "/preg/special/index").execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                // Shows the loading state before every attempt, retries included.
                getClickToReload().setLoading();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                setclickToReloadGone();
                getTitleHeaderBar().setVisibility(View.GONE);
                subjectIndexBean = new SubjectIndexBean();
                subjectIndexBean.parserJSON(s);
                // Only ret "0" counts as success; any other value shows the server message as a
                // toast, and the previous content stays on screen.
                if("0".equals(subjectIndexBean.ret)){
                    // isChoice ends up meaning "nothing to show". It starts true, becomes false if
                    // choice has items, and if still true becomes false if series has items. For
                    // example, an empty choice list with two series gives false, so both sections
                    // are bound; two empty lists give true and the empty state.
                    boolean isChoice = true;
                    if(subjectIndexBean != null && subjectIndexBean.choice != null && subjectIndexBean.choice.size() != 0)
                        isChoice = false;
                    if(isChoice){
                        isChoice = !(subjectIndexBean != null && subjectIndexBean.series != null && subjectIndexBean.series.size() != 0);
                    }
                    if (isChoice) {
                        setLoadDataEmpty();
                        getTitleHeaderBar().setVisibility(View.VISIBLE);
                        return ;
                    }

                    getTitleHeaderBar().setVisibility(View.GONE);
                    // Both binders run, and each one hides or skips its own section when its list
                    // is empty.
                    bindChoiceItem();
                    bindSeriseSubject();
                }else{
                    showShortToast(subjectIndexBean.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                setReloadVisiable();
                // The title bar comes back on error so the screen still has a visible header
                // beside the reload view.
                getTitleHeaderBar().setVisibility(View.VISIBLE);
            }
        });
    }

    private void bindChoiceItem() {
        if (subjectIndexBean == null || subjectIndexBean.choice == null || subjectIndexBean.choice.size() == 0) {
            sub_segment_essence_ll.setVisibility(View.GONE);
            return;
        }
        sub_segment_essence_ll.setVisibility(View.VISIBLE);
        // The adapter is created on the first successful load only; later loads replace its items
        // through changeValues.
        if (essenceGridAdapter == null) {
            essenceGridAdapter = new EssenceGridAdapter(this, subjectIndexBean.choice);
            sub_segment_essence_grid.setAdapter(essenceGridAdapter);
        } else {
            essenceGridAdapter.changeValues(subjectIndexBean.choice);
        }
    }

    private void bindSeriseSubject() {
        // Clearing first means a reload rebuilds the segments instead of adding a second copy, and
        // an empty series list leaves the container empty.
        subject_all_segment_container.removeAllViews();
        if (subjectIndexBean == null || subjectIndexBean.series == null || subjectIndexBean.series.size() == 0)
            return;
        // titles is only built when a series title exists; otherwise the heading keeps its
        // previous state and, on the first load, scroll switching stays off.
        if (!TextUtils.isEmpty(subjectIndexBean.series_title)) {
            subject_all_segment_title_tv.setText(subjectIndexBean.series_title);
            subject_all_segment_title_tv.setVisibility(View.VISIBLE);
            titles = new String[2];
            // Falls back to a fixed literal when the response has no page title.
            titles[0] = TextUtils.isEmpty(subjectIndexBean.title) ? "专题" : subjectIndexBean.title;
            titles[1] = subjectIndexBean.series_title;
            sub_segment_title_ts.setCurrentText(titles[0]);
        }
        // Segments are added in the order of the series list, one view per entry.
        for (SeriesSubjectBean ssb : subjectIndexBean.series) {
            SubjectIndexSegmentView s = new SubjectIndexSegmentView(this);
            s.setSeriesSubjectData(ssb);
            subject_all_segment_container.addView(s);
        }

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // titles are only set once a series title has been loaded
        if (titles == null)
            return;
        // getTop is measured inside the heading's parent. For example, with the heading at 800 px,
        // scrollY 801 switches to the series title with the up animations, and scrollY 800
        // switches back with the down ones.
        if(scrollY > subject_all_segment_title_tv.getTop()){
            // title_index guards the switch, so the animation runs only when the scroll crosses
            // the heading and not on every scroll event.
            if(title_index != 1){
                title_index = 1;
                sub_segment_title_ts.setInAnimation(slide_in_up);
                sub_segment_title_ts.setOutAnimation(slide_out_up);
                sub_segment_title_ts.setText(titles[title_index]);
            }
        }else{
            if(title_index != 0){
                title_index = 0;
                sub_segment_title_ts.setInAnimation(slide_in_down);
                sub_segment_title_ts.setOutAnimation(slide_out_down);
                sub_segment_title_ts.setText(titles[title_index]);
            }
        }
    }

    /**
     * The scroll callback interface requires this method; the screen needs only scroll positions,
     * so it does nothing.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
