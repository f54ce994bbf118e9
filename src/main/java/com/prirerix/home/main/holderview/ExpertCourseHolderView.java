/*
 * Builds a home-screen section with a bold title, a "more" link and a horizontally scrolling row
 * of course cards, all filled from the course part of a PPFetusMainBean. The constructor inflates
 * the section layout into this view, and initUI then caches its child views and applies fixed
 * margins, sizes and colours. bindData fills these views and rebuilds the card row on each call.
 * Tapping a card opens a video, audio or detail screen depending on the item's res_type. Both the
 * more link and the scroll-past-end gesture open the course list.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.newhome.entitys.ExpertCourseBean;
import com.prirerix.home.main.newhome.entitys.MoreBean;
import com.prirerix.home.main.study.PregCourseActivity;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;

import java.util.List;

public class ExpertCourseHolderView extends MainItemHolderView {

    private HorizontalScrollMoreView hsmv;

    private LinearLayout llContent,llTitle;


    private TextView tvTypeTitle, tvMore;

    private View vLine;

    private LinearLayout llList;

    /**
     * Holds the last non-null course data bound. A bind without course data leaves both this field
     * and the views unchanged.
     */
    private ExpertCourseBean expertCourseBean;


    public ExpertCourseHolderView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this view. initUI must
        // run afterwards, because it looks its views up in that tree.
        View view = inflater.inflate(R.layout.preg_home_experts_course_layout, this);
        initUI(view);
    }

    @Override
    void initUI(View view) {
        llList = (LinearLayout) view.findViewById(R.id.ll_list);
        tvTypeTitle = (TextView) view.findViewById(R.id.tv_type_title);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        tvTypeTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        vLine = view.findViewById(R.id.v_line);
        hsmv = (HorizontalScrollMoreView) view.findViewById(R.id.hsmv);

        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        // These casts assume both containers sit in parents whose layout params extend
        // MarginLayoutParams. The margins set below are changed in place and take effect on the
        // next layout pass.
        LinearLayout.MarginLayoutParams llContentMp = (LinearLayout.MarginLayoutParams) llContent.getLayoutParams();
        LinearLayout.MarginLayoutParams llTitileMp = (LinearLayout.MarginLayoutParams) llTitle.getLayoutParams();

        llContentMp.topMargin = LocalDisplay.dp2px(10);
        llTitileMp.topMargin=LocalDisplay.dp2px(0);
        llTitileMp.bottomMargin=LocalDisplay.dp2px(0);
        // The one-argument setTextSize uses sp units, the same unit the title gets explicitly
        // below.
        tvMore.setTextSize(14);
        tvMore.setTextColor(getResources().getColor(R.color.gray_9));
        ToolSource.setDrawable2ltrb(getContext(), tvMore, 0, 0, R.drawable.pp_fetus_main_frag_btn, 0);
        tvTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTypeTitle.setTextColor(0xff222222);
        vLine.setVisibility(View.VISIBLE);
        llContent.setBackgroundColor(getResources().getColor(R.color.gray_f));
    }

    @Override
    public void bindData(Object data) {
        // If the data is not a PPFetusMainBean, or its course is null, nothing is touched. Cards
        // from an earlier bind then stay on screen.
        if (data instanceof PPFetusMainBean) {
            PPFetusMainBean ppFetusMainBean = (PPFetusMainBean) data;
            if (ppFetusMainBean.course == null) {
                return;
            }
            expertCourseBean = ppFetusMainBean.course;
            tvTypeTitle.setText(expertCourseBean.column_name);

            // The more label is replaced only when a non-empty name is present. Otherwise the text
            // from the layout or from a previous bind remains.
            if (expertCourseBean.more!=null&&!StringUtils.isEmpty(((MoreBean) expertCourseBean.more).name)){
                tvMore.setText(((MoreBean) expertCourseBean.more).name);
            }
            // Each bind sets a new listener, which replaces the earlier one rather than adding a
            // second.
            tvMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*跳转课程列表界面*/
                    PregCourseActivity.startActivity(getContext(), "", "2");
                    // Only the more link records a tap event here; the load-more gesture below
                    // navigates without recording anything.
                    ToolCollecteData.collectStringData(getContext(),"21599","3| | | | ");
                }
            });

            hsmv.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {
                @Override
                public void loadingMore() {
                    PregCourseActivity.startActivity(getContext(), "", "2");
                }
            });
            List<ExpertCourseBean.ListBean> beans = expertCourseBean.list;
            // A null list keeps the old cards. An empty list clears them and adds none.
            if (beans != null) {
                // Clearing before the loop stops cards from piling up when bindData runs again for
                // the same view.
                llList.removeAllViews();
                for (int i = 0; i < expertCourseBean.list.size(); i++) {
                    // Declared final so that this card's click listener captures its own item.
                    final ExpertCourseBean.ListBean listBean = expertCourseBean.list.get(i);
                    LayoutInflater lfl = LayoutInflater.from(getContext());
                    // Passing llList as the parent with attachToRoot false gives the card
                    // LinearLayout params, which the margin cast below relies on. The actual
                    // attaching is left to addView at the end of the loop.
                    View view = lfl.inflate(R.layout.preg_home_experts_course_list_item, llList, false);
                    RoundAngleImageView imageView = (RoundAngleImageView) view.findViewById(R.id.riv_pic);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
                    TextView tvbtnName = (TextView) view.findViewById(R.id.tv_btn_name);

                    ImageLoaderNew.loadStringRes(imageView, listBean.main_image);
                    tvNum.setText(listBean.reading_num);
                    // When play_tips is empty, the card falls back to a fixed button label.
                    if (StringUtils.isEmpty(listBean.play_tips)){
                        tvbtnName.setText("去试听");
                    }else {

                        tvbtnName.setText(listBean.play_tips);
                    }
                    LinearLayout.MarginLayoutParams mp = (LinearLayout.MarginLayoutParams) view.getLayoutParams();
                    mp.bottomMargin = LocalDisplay.dp2px(20);
                    tvTitle.setText(listBean.title);

                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routing by res_type works like this: "1" opens the video screen and
                            // "2" the audio screen, both with course and item ids. Any other
                            // value, or an empty one, opens course details with only course_id.
                            // For example, res_type "3" goes to details. The final argument is 10
                            // in every branch.
                            if (!TextUtils.isEmpty(listBean.res_type)) {
                                if ("1".equals(listBean.res_type)) {
                                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(getContext(),
                                            listBean.course_id, listBean.id, false, 0, 10);
                                } else if ("2".equals(listBean.res_type)) {
                                    AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(getContext(),
                                            listBean.course_id, listBean.id, false, 0.0F, 10);
                                } else {
                                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(getContext(),
                                            listBean.course_id, 10);
                                }
                            }else {
                                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(getContext(),
                                        listBean.course_id, 10);
                            }
                        }
                    });
                    // Cards are appended in list order, each with the 20dp bottom margin set
                    // above.
                    llList.addView(view);
                }
            }
        }
    }


}
