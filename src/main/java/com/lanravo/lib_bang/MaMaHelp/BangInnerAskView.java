/*
 * Shows a vertical block with a tab strip of expert groups above a list of experts, plus an extend
 * row that opens the full expert list. `initExpertList` fills one tab title per group and loads
 * the first group. Selecting a tab then swaps that group's experts into `mExpertList`.
 * `mExpertList` is the same list instance the adapter reads, so every refresh clears and refills
 * it in place and then notifies the adapter. The adapter caps rows at the group's limit, and the
 * extend row is visible only while the current group has more experts than that cap.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.model.BangInside;
import com.lanravo.MaMaHelp.base.model.ExpertInfoBeanBase;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;
import com.lanravo.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BangInnerAskView extends LinearLayout {
    private SlidingTabLayout tabLayout;
    private LinearLayout mExtendsLayout;
    private BangInnerExpertsAdapter mAdapter;
    private LayoutInflater mInflater;

    /**
     * Handed to the adapter by reference, so it must be mutated in place rather than reassigned,
     * or the adapter would keep showing the old list.
     */
    private List<ExpertInfoBeanBase> mExpertList = new ArrayList<ExpertInfoBeanBase>();

    private int selectIndex = 0;
    private int question_type;
    /**
     * Maps tab index to whether that tab shows all rows. `get` returns false for a missing key, so
     * tabs default to the limited count.
     */
    private SparseBooleanArray expandStatus = new SparseBooleanArray();

    private Map<TextView, List<ExpertInfoBeanBase>> map = new HashMap<TextView, List<ExpertInfoBeanBase>>();

    public BangInnerAskView(final Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.setOrientation(VERTICAL);
        mInflater.inflate(R.layout.banginnerask, this);
        WrapContentListView mWrapExpertListView = (WrapContentListView) this.findViewById(R.id.expert_ask_myListView);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mExtendsLayout = (LinearLayout) findViewById(R.id.extends_layout);
        SkinUtil.setTextColor(findViewById(R.id.extends_textView), "gray_2");
        // The cast requires this view to be built with an Activity context; any other Context
        // throws ClassCastException here.
        mAdapter = new BangInnerExpertsAdapter((Activity) context, mExpertList, BangInnerExpertsAdapter.ASK_TYPE);
        mWrapExpertListView.setAdapter(mAdapter);
        mExtendsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the `question_type` stored by `initExpertList`; a click before that call
                // passes 0.
                AppManagerWrapper.getInstance().getAppManger().startExpertList(context, question_type, "", "54");
            }
        });
    }

    public void initExpertList(final BangInside.Expert expert) {
        // With no groups it returns before touching the tabs or list, so whatever was shown
        // earlier stays.
        if (expert == null || expert.list == null || expert.list.isEmpty()) {
            return;
        }

        mAdapter.setVisiableCount(expert.limit);
        mAdapter.setBid(expert.bid);
        mAdapter.setQuestion_type(expert.question_type);
        question_type = expert.question_type;

        // Titles keep group order, so tab position i maps to `expert.list.get(i)` in the listener
        // below.
        final String[] title = new String[expert.list.size()];
        for (int i = 0; i < expert.list.size(); i++) {
            title[i] = expert.list.get(i).title;
        }
        tabLayout.setDataList(title);
        tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mExpertList.clear();
                mExpertList.addAll(expert.list.get(position).list);
                mAdapter.notifyDataSetChanged();
                // Chooses the row cap. For example, with limit 3 and a group of 5, the limited cap
                // shows 3 rows and the extend row appears; with Integer.MAX_VALUE all 5 show and
                // the row hides.
                boolean status = expandStatus.get(selectIndex);
                if (status) {
                    mAdapter.setVisiableCount(Integer.MAX_VALUE);
                } else {
                    mAdapter.setVisiableCount(expert.limit);
                }
                // Must run after the cap is set, because `isExtendable` compares the list size
                // with the current cap.
                mExtendsLayout.setVisibility(mAdapter.isExtendable() ? VISIBLE : GONE);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Loads group 0 directly instead of waiting for a tab callback; the limit set above
        // already applies.
        mExpertList.clear();
        mExpertList.addAll(expert.list.get(0).list);
        mAdapter.notifyDataSetChanged();
        mExtendsLayout.setVisibility(mAdapter.isExtendable() ? VISIBLE : GONE);
    }

    public void changeSkin() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        // Counts keys in the key set's iteration order and compares that position with
        // `selectIndex`. The matching TextView gets the selected nine-patch and the red text
        // color; every other one gets no background and gray text.
        int i = -1;
        Set<TextView> textViews = map.keySet();
        for (TextView text : textViews) {
            i++;
            if (i == selectIndex) {
                ToolSource.setBackground(text, SkinUtil.getNinePatchDrawable("bang_lmyl_selected"));
                text.setTextColor(SkinUtil.getColorByName("red_1"));
            } else {
                text.setBackgroundColor(0);
                text.setTextColor(SkinUtil.getColorByName("gray_5"));
            }

        }
    }


}
