/*
 * Shows a hot-topic section header with a title and an optional "more" arrow. The int/String
 * bindData sets the title and arrow visibility, and wires the arrow to open the topic list and
 * record two analytics events. The Object overload of bindData does nothing, so callers must use
 * the int/String form. Getters expose the title view and the content container so callers can
 * restyle them.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.preg.TopicListAct;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.utils.ToolCollecteData;

/**
 * @Description:热门话题标题
 */

public class PregMainTopicHoldertTitleTopicItem extends MainItemHolderView implements View.OnClickListener{

    private TextView mTxt_item_title_topic;
    private TextView mTxt_more_hot_topic_arrow;
    private RelativeLayout rlContent;

    private Context mContext;

    public PregMainTopicHoldertTitleTopicItem(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.preg_main_topic_holder_view_title_item, this);
        initUI(this);
        // This event is recorded once per constructed header, not once per bind.
        ToolCollecteData.collectStringData(context,"21399","12| | | | ");
    }

    @Override
    void initUI(View view) {
        mTxt_item_title_topic = (TextView) findViewById(R.id.txt_item_title_topic);
        mTxt_more_hot_topic_arrow = (TextView) findViewById(R.id.txt_more_hot_topic_arrow);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
    }

    @Override
    public void onClick(View v) {

    }

    public RelativeLayout getRlContent() {
        return rlContent;
    }

    public TextView getTitleView() {
        return mTxt_item_title_topic;
    }

    /**
     *
     * @param type 1：有热门话题滴更多按钮 0：没有更多按钮
     */
    public void bindData(int type,String title) {
        // A null or empty title keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(title)){
            mTxt_item_title_topic.setText(title);
        }
        // Only exactly 1 shows the arrow; any other value, such as 0 or 2, hides it with GONE so
        // it takes no space.
        if (1==type){
            mTxt_more_hot_topic_arrow.setVisibility(VISIBLE);
        }else{
            mTxt_more_hot_topic_arrow.setVisibility(GONE);
        }
        // The listener is attached even when the arrow is hidden, but a GONE view cannot be
        // tapped, so it only fires when type was 1.
        mTxt_more_hot_topic_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicListAct.startTopicListAct(mContext);
                collecTopicMoreData();
            }
        });
    }

    @Override
    public void bindData(Object model) {

    }

    /**
     * Records one AnalyticsEvent and one SDK string event with no extra payload for each tap on
     * the arrow.
     */
    private void collecTopicMoreData() {
        AnalyticsEvent.onEvent(mActivity,"YQ10123");
        PregHomeTools.collectSDkStringData(mActivity,"21024", null);
    }
}
