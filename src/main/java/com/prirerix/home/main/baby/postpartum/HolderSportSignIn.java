/*
 * Shows a list of topics as a two-column grid, and reports clicks and one-time exposures for each
 * topic id. updateData keeps the list, hides the section when the list is empty, and otherwise
 * rebuilds the container with one row for each pair of topics. initItem sizes each cell from the
 * screen width and binds its content, and a click opens the topic detail. collectExposureData is
 * driven by scroll values and uses lastY, lastVistY and collectSet so that each tid is reported at
 * most once.
 */
package com.prirerix.home.main.baby.postpartum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusPostpartumBean;
import com.prirerix.home.nursing.NursingTitleItemView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.util.HashSet;
import java.util.List;

public class HolderSportSignIn extends PostpartumBaseHolder<List<PPFetusPostpartumBean.Topic>> {
    private final LinearLayout llTopicContainer;
    private List<PPFetusPostpartumBean.Topic> topics;
    private View rootView;
    /**
     * Cell width is half of the screen width after 45dp of gaps. On a 1080px screen with 3px per
     * dp this is (1080 - 135) / 2 = 472.
     */
    private int ItemW = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(45)) / 2;
    /**
     * Picture height keeps a 0.59 ratio to the cell width, so a width of 472 gives 278 after
     * truncation.
     */
    private int picH = (int) (ItemW * 0.59);
    private NursingTitleItemView titleItemView;
    private LayoutInflater inflater;
    /*埋点*/
    private HashSet<String> collectSet = new HashSet<>();//已上报的tid

    /**
     * Holds the largest scroll value passed to collectExposureData. Calls with an equal or smaller
     * value return at once.
     */
    private int lastY;
    /**
     * Holds the scroll value captured on the first check that runs while the container is on
     * screen. Zero means no value has been captured yet.
     */
    private int lastVistY;

    public HolderSportSignIn(PPPostpartumRecoveryAct mActivity) {
        super(mActivity);
        rootView = mActivity.findViewById(R.id.ll_sport_singin_parent);
        inflater = LayoutInflater.from(mActivity);
        llTopicContainer = (LinearLayout) this.rootView.findViewById(R.id.ll_health_list_container);
        titleItemView = (NursingTitleItemView) this.rootView.findViewById(R.id.health_sign_in_title);
        titleItemView.setTitle("我爱运动");
    }


    @Override
    public void updateData(List<PPFetusPostpartumBean.Topic> data) {
        if (!ToolOthers.isListEmpty(data)) {
            this.topics = data;
            rootView.setVisibility(View.VISIBLE);
            llTopicContainer.removeAllViews();
            int size = data.size();
            // Steps by two so that each row takes one pair. Five topics give the rows (0,1), (2,3)
            // and (4,null).
            for (int i = 0; i < size; i += 2) {
                PPFetusPostpartumBean.Topic left = data.get(i);
                PPFetusPostpartumBean.Topic right = (i + 1) >= size ? null : data.get(i + 1);
                View view = getInitedView(left, right);
                llTopicContainer.addView(view);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    private View getInitedView(PPFetusPostpartumBean.Topic left, PPFetusPostpartumBean.Topic right) {
        // Both stubs are inflated for every row, so a row always has two cells even when right is
        // null.
        View item = inflater.inflate(R.layout.pp_postpartum_health_container_item, null);
        ViewStub leftVS = (ViewStub) item.findViewById(R.id.ViewStubLeft);
        View leftInflatedView = leftVS.inflate();
        View leftBody = leftInflatedView.findViewById(R.id.ll_topic_item_parent);

        ViewStub rightVS = (ViewStub) item.findViewById(R.id.ViewStubRight);
        View rightInflatedView = rightVS.inflate();
        View rightBody = rightInflatedView.findViewById(R.id.ll_topic_item_parent);
        initItem(leftBody, left);
        initItem(rightBody, right);
        return item;
    }

    private void initItem(View item, PPFetusPostpartumBean.Topic data) {
        // Width is applied before the null check, so an empty right cell still holds its column.
        // INVISIBLE rather than GONE keeps that space.
        item.getLayoutParams().width = ItemW;

        final RoundAngleImageView picView = (RoundAngleImageView) item.findViewById(R.id.iv_health_pic);
        ViewGroup.LayoutParams lp = picView.getLayoutParams();
        lp.width = ItemW;
        lp.height = picH;
        if (data == null) {
            item.setVisibility(View.INVISIBLE);
            return;
        }

        TextView descpView = (TextView) item.findViewById(R.id.tv_health_desc);
        ImageView headView = (ImageView) item.findViewById(R.id.iv_health_head);
        TextView userName = (TextView) item.findViewById(R.id.tv_user_name);
        TextView likeNum = (TextView) item.findViewById(R.id.tv_health_like_num);

        ImageLoaderNew.loadStringRes(picView, data.picture, DefaultImageLoadConfig.optionsCorner(4), null);
        mActivity.setEmojiTextView(descpView, data.title);
        likeNum.setText(data.likenum + "");

        // Without user_info, the avatar and the nick name are left unbound.
        if (data.user_info != null) {
            ImageLoaderNew.loadStringRes(headView, data.user_info.face, DefaultImageLoadConfig.roundedOptions(), null);
            mActivity.setEmojiTextView(userName, data.user_info.nick_name);
        }
        final String tid = data.tid;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A topic without a tid ignores clicks: no event is sent and no screen opens.
                if (tid != null) {
                    ToolCollecteData.collectStringData(mActivity, "21487", tid + "| | | | ");
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, tid, 122);
                }
            }
        });
    }


    // 列表滚动到可见区域时上报帖子曝光，每个tid只上报一次
    public void collectExposureData(int vistY) {
        if (ToolOthers.isListEmpty(topics)) return;
        // lastY is raised before the range check, so a position that fails the check is never
        // tried again.
        if (vistY > lastY) {
            lastY = vistY;
            int height = llTopicContainer.getHeight();
            // Offset is measured from lastVistY. While lastVistY is still zero this is the raw
            // scroll value, which must be below the container height.
            int offest = vistY - lastVistY;
            if (offest < 0 || offest >= height) {
                return;
            }

            // Number of rows, rounded up: five topics give three rows.
            int rowTotal = topics.size() % 2 == 0 ? topics.size() / 2 : (topics.size() / 2 + 1);
            int viewY[] = new int[2];
            llTopicContainer.getLocationInWindow(viewY);
            // Exposure counts only once the container's top in the window lies above the bottom of
            // the screen.
            if (viewY[1] < LocalDisplay.SCREEN_HEIGHT_PIXELS) {
                if (lastVistY == 0) lastVistY = vistY;
                // Row height is the container height split evenly across the rows. With a height
                // of 900, three rows and an offset of 450, each row is 300: that gives one full
                // row plus a remainder of 150, so two rows count as visited.
                int remainderY = (vistY - lastVistY) % (height / rowTotal);
                int vistYTotal = (vistY - lastVistY) / (height / rowTotal);
                int rowVisitTotal = remainderY == 0 ? vistYTotal : (vistYTotal + 1);
                if (rowVisitTotal <= rowTotal) {
                    // rowTotal * 2 is never below the list size, so every topic is considered once
                    // the row check passes.
                    for (int i = 0; i < topics.size() && i < rowTotal * 2; i++) {
                        PPFetusPostpartumBean.Topic data = topics.get(i);
                        // Null topics, empty tids and tids already in collectSet are skipped,
                        // which keeps the event to one per tid.
                        if (data != null && !ToolString.isEmpty(data.tid) && !collectSet.contains(data.tid)) {
                            collectSet.add(data.tid);
                            ToolCollecteData.collectStringData(mActivity, "21488", data.tid + "| | | | ");
                        }
                    }
                }
            }
        }
    }
}
