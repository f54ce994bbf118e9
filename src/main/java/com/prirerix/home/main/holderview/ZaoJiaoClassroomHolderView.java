/*
 * Fills a home-screen card with a row of recommended early-education tasks and a completion-status
 * label, and routes taps to other screens through AppManagerWrapper. The constructor inflates the
 * card into this view and wires the header views to onClick; bindData later sets the status text,
 * stores bbid and rebuilds the picture row. bbid is the state that every click path reads: header
 * taps do nothing until bindData has set a non-empty value. Each handled tap records an event
 * through BaseTools.collectStringData as a pipe-separated string that includes the bbid.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPRecommendTaskListBean;
import com.prirerix.home.utils.PregImageOption;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;

import java.util.ArrayList;

public class ZaoJiaoClassroomHolderView extends MainItemHolderView implements View.OnClickListener {

    private TextView mTxt_zaojiao_more;
    private LinearLayout mLl_item_list;
    private TextView mTxt_task_num;
    private RelativeLayout rl_zaojiao_more;
    private RelativeLayout rl_task_finish_num;
    private Context mContext;
    private ImageLoader imageLoader;
    private String bbid;

    public ZaoJiaoClassroomHolderView(Context mContext) {
        super(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.zaojiao_classroom_item, this);
        initUI(mView);
        // initUI does not read mContext, so it can be assigned after that call; it is first used
        // when a click arrives.
        this.mContext = mContext;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void initUI(View mView) {

        mTxt_zaojiao_more = (TextView) mView.findViewById(R.id.txt_zaojiao_more);
        mLl_item_list = (LinearLayout) mView.findViewById(R.id.ll_item_list);
        mTxt_task_num = (TextView) mView.findViewById(R.id.txt_task_num);
        rl_zaojiao_more = (RelativeLayout) mView.findViewById(R.id.rl_zaojiao_more);
        rl_task_finish_num = (RelativeLayout) mView.findViewById(R.id.rl_task_finish_num);
        rl_task_finish_num.setOnClickListener(this);
        rl_zaojiao_more.setOnClickListener(this);
        mTxt_zaojiao_more.setOnClickListener(this);
        mTxt_task_num.setOnClickListener(this);

    }

    /**
     * Both header pairs (the "more" text with its container, and the task-count text with its
     * container) open the same milestones screen with "0". They differ only in the event code they
     * record: 10163 versus 10164.
     */
    @Override
    public void onClick(View clickedView) {

        if (clickedView == mTxt_zaojiao_more || clickedView == rl_zaojiao_more) {

            // Without a bbid there is nothing to open, so the tap is dropped and no event is
            // recorded.
            if (TextUtils.isEmpty(bbid)) {
                return;
            }
            AppManagerWrapper.getInstance().getAppManger()
                    .startGrowUpMilestonesActivity(mContext, bbid, "0");
            // For bbid "12" the recorded string is " | | |12| ".
            BaseTools.collectStringData(mContext, "10163", " | | |" + bbid + "| ");
        } else if (clickedView == mTxt_task_num || clickedView == rl_task_finish_num) {

            if (TextUtils.isEmpty(bbid)) {
                return;
            }
            AppManagerWrapper.getInstance().getAppManger()
                    .startGrowUpMilestonesActivity(mContext, bbid, "0");
            BaseTools.collectStringData(mContext, "10164", " | | |" + bbid + "| ");
        }
    }


    @Override
    public void bindData(Object itemData) {
        // Anything other than a PPFetusMainBean is ignored, and the card keeps showing its
        // previous content.
        if (itemData == null || !(itemData instanceof PPFetusMainBean)) {
            return;
        }
        PPFetusMainBean itemBean = (PPFetusMainBean) itemData;

        if (!TextUtil.isEmpty(itemBean.today_total_complete_status)) {
            mTxt_task_num.setText(itemBean.today_total_complete_status);
            mTxt_task_num.setVisibility(View.VISIBLE);
        } else {
            mTxt_task_num.setVisibility(View.GONE);
        }
        // Stored so that the click handlers, which run later, can pass it on.
        bbid = itemBean.preg_info.bbid;

        setZaoJiaoPictureItem(itemBean.recommend_task_list);
    }

    /** 设置早教推荐任务图片item */
    private void setZaoJiaoPictureItem(ArrayList<PPRecommendTaskListBean> mTaskListBeanList) {
        // A null or empty list returns before removeAllViews, so the row keeps whatever items it
        // already had.
        if (mTaskListBeanList == null || mTaskListBeanList.size() == 0) {
            return;
        }

        mLl_item_list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        int marginRight = LocalDisplay.dp2px(10);
        int marginWidth = LocalDisplay.dp2px(15);
        Drawable corner = BaseTools
                .getBorder(0, 8, Color.parseColor("#00000000"), Color.parseColor("#66000000"),
                        0.0f, 0.0f);
        View item = null;
        ImageView imgView = null;
        View mengView = null;
        TextView txt_zaojiao_name = null;
        for (int i = 0; i < mTaskListBeanList.size(); i++) {
            item = inflater.inflate(R.layout.zaojiao_picture_item, null);
            imgView = (ImageView) item.findViewById(R.id.iv_picture);
            mengView = (View) item.findViewById(R.id.v_picture_meng);
            txt_zaojiao_name = (TextView) item.findViewById(R.id.txt_zaojiao_name);
            // Every item gets a 10dp right margin. The first item also gets a 15dp left margin,
            // and the last has its right margin widened to 15dp. Three items are therefore spaced
            // 15|a|10|b|10|c|15, and a single item gets 15dp on both sides.
            LinearLayout.LayoutParams vLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            vLP.rightMargin = marginRight;
            mengView.setBackgroundDrawable(corner);
            // Declared final so the anonymous listener can capture this iteration's bean, which
            // lets each item open its own task id.
            final PPRecommendTaskListBean ppb = mTaskListBeanList.get(i);
            imageLoader.displayImage(ppb.picture, imgView,
                    PregImageOption.customImageOptions(R.drawable.default_album_pic, 360));
            txt_zaojiao_name.setText(ppb.title);
            if (i == 0) {
                vLP.leftMargin = marginWidth;
            }
            if (i == mTaskListBeanList.size() - 1) {
                vLP.rightMargin = marginWidth;
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The task screen opens even when bbid is null; in that case only the 10162
                    // event, which embeds both the task id and bbid, is skipped.
                    AppManagerWrapper.getInstance().getAppManger()
                            .startEarlyEduTaskActivity(mContext, ppb.id + "", "0");
                    if (bbid != null) {
                        BaseTools.collectStringData(mContext, "10162",
                                ppb.id + "| | |" + bbid + "| ");
                    }
                }
            });
            mLl_item_list.addView(item, vLP);
        }
    }
}
