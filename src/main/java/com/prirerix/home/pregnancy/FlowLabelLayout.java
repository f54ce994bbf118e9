/*
 * Lays out parent tag labels in rows stacked vertically that alternate between two and three
 * labels, each row having its own flow area for child tags. setFatherData first seeds mSaveList
 * with the tag_id of every child whose status is 1. It then splits the parents with split and
 * inflates one row item per group. Tapping a parent hides every row's flow area and corner mark
 * through hideAllFlowLayout, then fills and shows that row's flow area with the parent's children.
 * Tapping a child toggles its tag_id in mSaveList and calls FlowChildViewOnSelectItem;
 * getmSaveList returns that same live list.
 */
package com.prirerix.home.pregnancy;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.pregnancy.bean.SelectCareForTopicLabelBean;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FlowLabelLayout extends LinearLayout{

    /**
     * One instance shared by every parent label, giving a 15dp right margin between labels in a
     * row.
     */
    private LayoutParams paramsRight;
    /**
     * Used for each row item: 15dp top margin, centred horizontally.
     */
    private LayoutParams paramsTop;
    private int mSpace = LocalDisplay.dp2px(15);

    private FlowChildViewOnSelectItem mFlowChildViewOnClick;
    /**
     * tag_ids of the selected child tags, seeded by initSaveLabel and toggled by child clicks.
     * Each further setFatherData call adds the status-1 ids to it again.
     */
    private List<String> mSaveList = new ArrayList<>();

    public FlowLabelLayout(Context context) {
        this(context, null);
    }

    public FlowLabelLayout(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        paramsRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsRight.setMargins(0, 0, mSpace, 0);

        paramsTop = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTop.setMargins(0, mSpace, 0, 0);
        paramsTop.gravity = Gravity.CENTER_HORIZONTAL;

    }

    /**
     * Null or empty input adds nothing. Parents without children are skipped, and only children
     * with status 1 are collected, in list order.
     */
    private void initSaveLabel(List<SelectCareForTopicLabelBean.SelectCareForTopicArrayBean> mListData) {
        if (mListData == null || mListData.size() <= 0) {
            return;
        }

        for (SelectCareForTopicLabelBean.SelectCareForTopicArrayBean bean : mListData) {
            if (bean.mListLevel != null && bean.mListLevel.size() > 0) {
                for (SelectCareForTopicLabelBean.ChildSelectLableBean mChild : bean.mListLevel) {
                    if (1 == mChild.status) {
                        //选中
                        mSaveList.add(mChild.tag_id);
                    }
                }
            }
        }
    }

    /**
     * dataList must be non-null, since split reads its size even though initSaveLabel accepts
     * null. Each call appends new rows to this layout and does not replace the existing ones.
     */
    public void setFatherData(final List<SelectCareForTopicLabelBean.SelectCareForTopicArrayBean> dataList,
                              final FlowChildViewOnSelectItem mFlowChildViewOnClick) {
        this.mFlowChildViewOnClick = mFlowChildViewOnClick;
        initSaveLabel(dataList);

        List<List<SelectCareForTopicLabelBean.SelectCareForTopicArrayBean>> listOfGroup = split(dataList);

        for (List<SelectCareForTopicLabelBean.SelectCareForTopicArrayBean> fatherList : listOfGroup) {
            LinearLayout mFatherLayoutItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.flow_label_ayout_item, null);
            LinearLayout mFatherLinearLayout = mFatherLayoutItem.findViewById(R.id.ll_father_layout);
            // This row's flow area. Every parent click in the row captures it, so only this row's
            // parents put children here.
            final FlowLayout mChildLayout = mFatherLayoutItem.findViewById(R.id.fl_layout);

            for (int i = 0; i < fatherList.size(); i++) {
                final SelectCareForTopicLabelBean.SelectCareForTopicArrayBean scFather = fatherList.get(i);
                final TextViewFatherLabelLayout mTextLabelLayout = new TextViewFatherLabelLayout(getContext());
                mTextLabelLayout.setFatherTextViewStyle(scFather.tag_name, scFather.color, scFather.backcolor);
                mTextLabelLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared on every tap. For a parent with no children the area stays
                        // empty, and no other row or corner mark changes.
                        mChildLayout.removeAllViews();
                        List<SelectCareForTopicLabelBean.ChildSelectLableBean> mListLevel =
                                scFather.mListLevel;
                        if (mListLevel != null && mListLevel.size() > 0) {
                            //遍历所有父节点，隐藏子布局和角标
                            hideAllFlowLayout();
                            for (int j = 0; j < mListLevel.size(); j++) {
                                TextViewChildLabelLayout mChildLabelLayout =
                                        new TextViewChildLabelLayout(getContext());
                                mChildLabelLayout.setChildText(mListLevel.get(j),
                                        new TextViewChildLabelLayout.ChildTextViewOnClick() {
                                            @Override
                                            public void textViewOnClick(SelectCareForTopicLabelBean.ChildSelectLableBean bean) {
                                                //1.点击数据保存
                                                //2.刷新父控件
                                                if (!mSaveList.contains(bean.tag_id)) {  //没有就添加
                                                    mSaveList.add(bean.tag_id);
                                                } else {  //有就移除
                                                    // tag_id is a String, so this removes the first
                                                    // matching element rather than an index.
                                                    mSaveList.remove(bean.tag_id);
                                                }
                                                // Called after the list is updated, so the listener
                                                // sees the new selection.
                                                mFlowChildViewOnClick.labOnSelectItem();
                                            }
                                        });
                                mChildLayout.addView(mChildLabelLayout);
                            }

                            // Runs after hideAllFlowLayout, so only the tapped parent keeps its
                            // mark and only this row's flow area is visible.
                            mTextLabelLayout.setCornerMarkVisibility(VISIBLE);
                            mChildLayout.setVisibility(VISIBLE);
                        }
                    }
                });
                mTextLabelLayout.setLayoutParams(paramsRight);
                mFatherLinearLayout.addView(mTextLabelLayout);
            }

            addView(mFatherLayoutItem, paramsTop);
        }
    }

    public List<String> getmSaveList() {
        return mSaveList;
    }

    /**
     * Walks each row item added by setFatherData. It depends on the inflated row holding its label
     * container and its FlowLayout as direct children; children of any other type are left alone.
     */
    private void hideAllFlowLayout() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof LinearLayout) {
                //获取父控件的所有子控件
                LinearLayout mFatherLayout = (LinearLayout) childAt;
                int childCount1 = mFatherLayout.getChildCount();

                for (int j = 0; j < childCount1; j++) {
                    //获取里面的子控件 --> LinearLayout 和 FlowLayout
                    View childAt1 = mFatherLayout.getChildAt(j);
                    if (childAt1 instanceof LinearLayout) {
                        //Linearlayout是装有textview的view
                        LinearLayout mSubfatherLayout = (LinearLayout) childAt1;
                        hideCornerMark(mSubfatherLayout);
                    } else if (childAt1 instanceof FlowLayout) {
                        //子View
                        FlowLayout mSubFlowLayout = (FlowLayout) childAt1;
                        mSubFlowLayout.setVisibility(GONE);
                    }
                }
            }
        }
    }

    private void hideCornerMark(LinearLayout mLinearLayout) {
        // Every child of the container is cast to TextViewFatherLabelLayout, which holds while
        // setFatherData is the only code adding to it.
        if (mLinearLayout == null || mLinearLayout.getChildCount() <= 0) {
            return;
        }

        int childCount = mLinearLayout.getChildCount();

        for (int k = 0; k < childCount; k++) {
            TextViewFatherLabelLayout childAt = (TextViewFatherLabelLayout) mLinearLayout.getChildAt(k);
            childAt.setCornerMarkVisibility(GONE);
        }
    }

    //创建一个方法用于分割list
    private static List<List<SelectCareForTopicLabelBean.SelectCareForTopicArrayBean>> split(
            List<SelectCareForTopicLabelBean.SelectCareForTopicArrayBean> origin) {
        List<List<SelectCareForTopicLabelBean.SelectCareForTopicArrayBean>> list = new ArrayList<>();

        // Rows alternate between 2 and 3 items. totalCount is two rows per full group of five,
        // plus one row for remainder 1 or 2 and two rows for 3 or 4. For 8 items: 1 group,
        // remainder 3, 4 rows: [0,2), [2,5), [5,7), then [7,10) clamped to [7,8). For 12 items:
        // remainder 2, 5 rows ending with [10,12).
        int stepSize = 5;
        int originSize = origin.size();

        int mGoupNum = originSize / stepSize;
        int mRemainder = originSize % stepSize;

        int totalCount = mGoupNum * 2 + (0 == mRemainder ? 0 : (mRemainder >= 3) ? 2 : 1);

        int fromIndex = 0;
        for (int i = 0; i < totalCount; i++) {
            int iCount = i % 2 + 2;

            int toIndex = fromIndex + iCount;
            toIndex = (toIndex > originSize) ? originSize : toIndex;

            // subList gives views backed by origin, so the rows share origin's elements.
            list.add(origin.subList(fromIndex, toIndex));
            fromIndex = toIndex;
        }

        return list;
    }

    /**
     * Called after each child toggle with no arguments; the listener reads the selection through
     * getmSaveList.
     */
    public interface FlowChildViewOnSelectItem {
        void labOnSelectItem();
    }
}
