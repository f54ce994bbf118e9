/*
 * Builds the board recommendation strip from a DataListHeadLine's dataBang list. bindData(object,
 * pos) passes a non-empty list to setLikeBang, which clears both containers and inflates one tile
 * per board showing its picture, name and daily topic count. Up to four boards go into a fixed row
 * of equal square tiles, and five or more go into the horizontal scroll row at their natural size.
 * Each tile tap records events with the row position, the tile's one-based index and the board id,
 * then opens that board.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

/**
 * @Description 你可能感兴趣的
 */

public class PregMainTopicHolderProbablyLikeItem extends MainItemHolderView implements View.OnClickListener {
    private LinearLayout mLin_bang_content_only;
    private LinearLayout mLin_bang_content_multiple;
    private Context mContext;
    private HorizontalScrollView horizental_scroll;
    private boolean isNewHomePage;

    public PregMainTopicHolderProbablyLikeItem(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.preg_main_topic_holder_view_you_probably_like_item, this);
        initUI(itemView);
    }

    /**
     * The tile listeners read this field at tap time and then record one extra event.
     */
    public void setNewHomePage(boolean newHomePage){
        isNewHomePage = newHomePage;
    }
    @Override
    void initUI(View view) {
        mLin_bang_content_only = (LinearLayout) view.findViewById(R.id.lin_bang_content_only);
        mLin_bang_content_multiple = (LinearLayout) view.findViewById(R.id.lin_bang_content_multiple);
        horizental_scroll = (HorizontalScrollView) view.findViewById(R.id.horizental_scroll);
    }

    @Override
    public void bindData(Object object) {

    }

    /**
     * Null input, other types and a null or empty dataBang leave the strip as it was.
     */
    public void bindData(Object object, int pos) {
        if (object != null && object instanceof MainHotTopicBean.DataListHeadLine) {
            MainHotTopicBean.DataListHeadLine dataListHeadLine = (MainHotTopicBean.DataListHeadLine) object;
            if (dataListHeadLine.dataBang != null && dataListHeadLine.dataBang.size() > 0) {
                setLikeBang(pos, dataListHeadLine.dataBang);
            }
        }
    }

    /**
     * 你可能感兴趣的
     */
    private void setLikeBang(final int pos, List<MainHotTopicBean.HeadLinesType> bang) {
        if (bang == null || bang.size() == 0) {
            return;
        }
        // Both containers are cleared on every bind so a reused holder does not append tiles to
        // the previous set.
        mLin_bang_content_multiple.removeAllViews();
        mLin_bang_content_only.removeAllViews();
        boolean isSingle;
        int count = bang.size();
        // For example, four boards use the fixed row and five use the scroll row; only one
        // container is visible at a time.
        if (count <= 4) {
            isSingle = true;
        } else {
            isSingle = false;
        }
        if (isSingle) {
            horizental_scroll.setVisibility(GONE);
            mLin_bang_content_only.setVisibility(VISIBLE);
        } else {
            horizental_scroll.setVisibility(VISIBLE);
            mLin_bang_content_only.setVisibility(GONE);
        }
        int margin16 = LocalDisplay.dp2px(8);
        int margin15 = LocalDisplay.dp2px(15);
        // Tile side for the fixed row is the screen width minus two 15 dp outer margins and three
        // 8 dp gaps, split four ways. If dp2px(15) gave 45 and dp2px(8) gave 24 on a 1080-pixel
        // screen, oneWith = (1080 - 90 - 72) / 4 = 229 after integer division.
        int oneWith = (LocalDisplay.SCREEN_WIDTH_PIXELS - margin15 * 2 - margin16 * 3) / 4;
        LayoutInflater mLayoterInflater = LayoutInflater.from(mContext);
        for (int i = 0, size = bang.size(); i < size; i++) {
            View bangView = mLayoterInflater.inflate(R.layout.preg_main_topic_holder_view_you_probably_like_picture, null);
            RoundAngleImageView iv_round_bang = (RoundAngleImageView) bangView.findViewById(R.id.iv_round_bang);
            TextView txt_bang_name = (TextView) bangView.findViewById(R.id.txt_bang_name);
            TextView tv_bang_num_topic = (TextView) bangView.findViewById(R.id.tv_bang_num_topic);
            final MainHotTopicBean.HeadLinesType bangData = bang.get(i);
            ImageLoader.getInstance().displayImage(bangData.bpic, iv_round_bang, PregImageOption.squareSmallGrayOptions);
            txt_bang_name.setText(bangData.bname);
            tv_bang_num_topic.setText(bangData.daily_topics + "新贴");
            LinearLayout.LayoutParams layoutParams;
            if (isSingle) {
                layoutParams = new LinearLayout.LayoutParams(oneWith, oneWith);
                layoutParams.weight = 1;
            } else {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Every tile gets the 8 dp right gap. The first tile also gets a 15 dp left margin,
            // and the last tile's right gap becomes 15 dp, so a single tile has 15 dp on both
            // sides.
            layoutParams.rightMargin = margin16;
            if (i == 0) {
                layoutParams.leftMargin = margin15;
            }
            if (i == bang.size() - 1) {
                layoutParams.rightMargin = margin15;
            }
            // i is copied into a final local for the listener, and the logged position is index +
            // 1, so the first tile reports 1.
            final int index = i;
            bangView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(mContext, "21025", pos + "| | | | ");
                    BaseTools.collectStringData(mActivity, "21396", (index + 1) + "|" + bangData.bid + "| | | ");
                    AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(mContext, bangData.bid, "13_31");
                    if (isNewHomePage) {
                        ToolCollecteData.collectStringData(mContext, "21606", (index + 1) + "|" + bangData.bid + "| | | ");
                    }
                }
            });
            // Tiles go into whichever container was made visible above, keeping the layout params
            // chosen for that mode.
            if (isSingle) {
                mLin_bang_content_only.addView(bangView, layoutParams);
            } else {
                mLin_bang_content_multiple.addView(bangView, layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
