package com.lanravo.MaMaHelp.lib_topic;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import com.lanravo.MaMaHelp.base.BigTextActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicPopupWindow;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.lib_topic.widget.TopicTouchTextView;
import com.lanravo.utils.ToolWidget;

public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener, TopicTabView.OnTopicTabChangeListener {


    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();

    private LayoutInflater mInflater;

    //action popup
    private TopicPopupWindow mActionPopupWindow;

    private String mTid;

    private void showHostTextActionDialog(TopicTouchTextView view) {
        // The popup is built once and reused. The listener reads mTopicDetailModel and mTid when
        // clicked, so it uses the topic shown at that moment.
        if (mActionPopupWindow == null) {
            mActionPopupWindow = TopicPopupWindow.createTextActoinPopup(mInflater, new TopicPopupWindow.OnPopupItemClickListener() {
                @Override
                public void onSorItemClick(TopicPopupWindow.ItemClickPosition position) {
                    if (position == TopicPopupWindow.ItemClickPosition.ACTION_SIGN) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "23");
                        // The click is logged before the login check, so it is counted even when
                        // the login screen opens and no sign request is sent.
                        if (TopicUtils.isJumpLoginAct(TopicDetailActivityNew.this)) {
                            return;
                        }
                        TopicUtils.requestSign(TopicDetailActivityNew.this, "0", mTopicDetailModel.topic.id, "0");
                    } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_COPY) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "22");
                        ToolWidget.copyTextToClipboard(TopicDetailActivityNew.this, mTopicDetailModel.topic.content);
                    } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_ENLARGE) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "41");
                        BigTextActivity.startBigTextAct(TopicDetailActivityNew.this, mTopicDetailModel.topic.content, 20);
                    } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_DELETE) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "36");
                        // The image check runs only on the lmbang client, so other clients always
                        // pass false to the dialog.
                        boolean isHasPic = false;
                        if (BaseDefine.isClientFlag("lmbang") && mTopicDetailModel != null && mTopicDetailModel.topic != null && mTopicDetailModel.topic.topic_content != null) {
                            for (TopicDetailModel.TopicContentBean topicContentBean : mTopicDetailModel.topic.topic_content) {
                                if ("image".equals(topicContentBean.type)) {
                                    isHasPic = true;
                                    break;
                                }
                            }
                        }
                        ToolWidget.showDeleteTopicDialog(TopicDetailActivityNew.this, 0, isHasPic, new ToolWidget.CustomDialog.OnTopicDeleteCallBack() {
                            @Override
                            public void onTopicDeleteClick(boolean deleteoss) {
                                // Other clients always pass true. On the lmbang client the user's
                                // choice in the dialog decides.
                                boolean delete_oss = !BaseDefine.isClientFlag("lmbang") || deleteoss;
                                TopicUtils.deleteTopic(TopicDetailActivityNew.this, mTid, delete_oss);
                            }
                        });
                    } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_REPORT) {
                        report();
                    }
                }
            });
        }
        // Close a visible popup before it is shown again at the new position.
        if (mActionPopupWindow.isShowing()) {
            mActionPopupWindow.dismiss();
        }
        View contentView = mActionPopupWindow.getContentView();
        if (contentView != null) {
            TextView delete = (TextView) contentView.findViewById(R.id.delete);
            TextView report = (TextView) contentView.findViewById(R.id.report);
            // Without user_info, mid stays empty and isMyself decides for "".
            String mid = "";
            if (mTopicDetailModel.topic.user_info != null) {
                mid = mTopicDetailModel.topic.user_info.uid;
            }

            // Delete and report are never shown together: the author sees delete, everyone else
            // sees report.
            if (delete != null) {
                delete.setVisibility(TopicUtils.isMyself(this, mid) ? View.VISIBLE : View.GONE);
            }
            if (report != null) {
                report.setVisibility(!TopicUtils.isMyself(this, mid) ? View.VISIBLE : View.GONE);
            }

        }
        mActionPopupWindow.setFocusable(true);
        int[] pointPosition = new int[2];
        view.getLocationOnScreen(pointPosition);
        int x = pointPosition[0] + (int) view.getX();
        int y = pointPosition[1];
        int newX, newY;
        // Center the popup on x but keep it at least 15dp inside both screen edges. For example,
        // with a 200px popup, 15dp = 45px and x = 100: 100 - 100 = 0 < 45, so newX = 45.
        if (x - TopicPopupWindow.ACTION_POPUP_WIDTH / 2 < LocalDisplay.dp2px(15)) {
            newX = LocalDisplay.dp2px(15);
        } else if (x + TopicPopupWindow.ACTION_POPUP_WIDTH / 2 > LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(15)) {
            newX = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(15) - TopicPopupWindow.ACTION_POPUP_WIDTH;
        } else {
            newX = x - TopicPopupWindow.ACTION_POPUP_WIDTH / 2;
        }
        // If the anchor is below the top third of the screen, the popup opens above it, shifted up
        // by its own height. Otherwise it opens from the anchor's top edge, with the other
        // background and animation.
        if (y + (int) view.getY() > LocalDisplay.SCREEN_HEIGHT_PIXELS / 3) {
            mActionPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc);
            mActionPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown2);
            newY = y + (int) view.getY() - TopicPopupWindow.ACTION_POPUP_HETIGHT;
        } else {
            mActionPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc_2);
            mActionPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown1);
            newY = y + (int) view.getY();
        }
        mActionPopupWindow.showAtLocation(findViewById(R.id.content_frame_content), Gravity.NO_GRAVITY, newX, newY);
    }
}
