/*
 * Backs a search screen list that mixes talent recommendations with saved search keywords in one
 * ArrayList<Object>. The marker strings BAR_TALENT and BAR_RECORD stand for section header bars,
 * DarenInfo objects are talent rows, and any other String is a saved keyword row. getItemViewType
 * maps each entry to one of four types, and getView builds the matching row. The keyword rows and
 * the record bar's delete-all action remove entries both from this list and, through
 * TbSearchOverallManager, from the stored search table. They then call notifyDataSetChanged so the
 * list redraws.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.MaMaHelp.TalentActivity;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.db.TbSearchOverallManager;
import com.lanravo.domain.DarenInfo;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;

public class FindIndexListAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    /**
     * Every row builder and click handler reads this list, and entries are matched by their
     * runtime type. The keyword delete handler expects the keyword rows to follow BAR_RECORD at
     * the end of the list, because it drops the bar once the bar becomes the last entry.
     */
    private ArrayList<Object> mDataList = new ArrayList<Object>();
    /**
     * Callers put these marker values into the list. A String equal to one of them is drawn as a
     * header bar instead of as a keyword row.
     */
    public static final String BAR_TALENT = "bar_talent";
    public static final String BAR_RECORD = "bar_record";

    public FindIndexListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends every item of list in its order and refreshes once at the end. A null list is
     * ignored.
     */
    public void addList(ArrayList<Object> list) {
        if (mDataList == null || list == null) {
            return;
        }
        for (int i = 0 ; i < list.size(); i++) {
            mDataList.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike addList, this does not call notifyDataSetChanged, so callers must refresh the list
     * themselves after adding.
     */
    public void addData(Object data) {
        mDataList.add(data);

    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView needs view types in the range 0 to count minus 1, so this must stay above the
     * largest value getItemViewType returns, which is 3.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the talent bar, 1 a talent row, 2 the record bar, and 3 any other String,
        // which is taken as a keyword. For example, BAR_RECORD gives 2 and a keyword such as
        // "milk" gives 3.
        Object obj = mDataList.get(position);
        if (obj instanceof String) {
            String mark = (String) obj;
            if (BAR_TALENT.equals(mark)) {
                return 0; // bar
            } else if (BAR_RECORD.equals(mark)){
                return 2;
            } else {
                return 3;
            }
        } else if (obj instanceof DarenInfo) {
            return 1;
        }
        // Entries of any other class fall back to the base type 0, so they are drawn as the talent
        // bar.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is replaced on every call, so rows are never recycled and each branch
        // inflates a fresh view for its type.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0:
                convertView = createBarTalentRecommendView();
                break;
            case 1:
                convertView = createTalentDataView(position);
                break;
            case 2:
                convertView = createBarRecordView();
                break;
            case 3:
                convertView = createRecordDataView(position);
                break;
        }
        return convertView;
    }

    /**
     * Header of the talent section. Its rank label starts TalentActivity from mContext.
     */
    private View createBarTalentRecommendView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bar_talent_recommend, null);
        try {
            view.findViewById(R.id.tv_talent_rank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_rank = new Intent(mContext, TalentActivity.class);
                    mContext.startActivity(intent_rank);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Fills one talent row and stores the talent's uid as the row tag, so the click listener reads
     * the uid back from the clicked view.
     */
    private View createTalentDataView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_talent, null);
        try {
            DarenInfo darenInfo = (DarenInfo) mDataList.get(position);
            view.setTag(darenInfo.uid);
            ImageView iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
            ImageView iv_auth = (ImageView) view.findViewById(R.id.iv_auth);
            TextView tv_talent_name = (TextView) view.findViewById(R.id.tv_talent_name);
            TextView tv_fans_num = (TextView) view.findViewById(R.id.tv_fans_num);
            TextView tv_talent_desc = (TextView) view.findViewById(R.id.tv_talent_desc);

            // 头像
            String face = darenInfo.face;
            if (TextUtils.isEmpty(face)) {
                iv_user_head.setImageResource(R.drawable.default_user_head);
            } else {
                ImageLoader.getInstance().displayImage(darenInfo.face, iv_user_head);
            }

            String auth = darenInfo.auth_icon;
            if (TextUtils.isEmpty(auth)) {
                iv_auth.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(auth, iv_auth);
                iv_auth.setVisibility(View.VISIBLE);
            }

            tv_talent_name.setText(darenInfo.nickname);

            // The fans_num string resource is used as a format pattern, with fansnum as its
            // argument.
            String fansNum = String.format(mContext.getString(R.string.fans_num), darenInfo.fansnum);
            tv_fans_num.setText(fansNum);

            tv_talent_desc.setText(darenInfo.signature);

            // The divider is hidden when the row above is also a talent, or when a next row exists
            // and is not a talent. For example, with [BAR_TALENT, A, B, C, BAR_RECORD], only A
            // keeps its line: B and C follow a talent, and C is also followed by a non-talent.
            if (mDataList.get(position - 1) instanceof DarenInfo) {
                view.findViewById(R.id.lay_line).setVisibility(View.INVISIBLE);
            }
            if (mDataList.size() > position + 1 && !(mDataList.get(position + 1) instanceof DarenInfo)) {
                view.findViewById(R.id.lay_line).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the uid from the row tag and opens that user's page. It then logs the
                    // click through two analytics calls that share the event id 10060.
                    String uid = (String) v.getTag();
                    MineActivity.startInstance(mContext, uid);
                    AnalyticsEvent.collectData_V7(mContext, "10060", "Search_TopMan_ID", uid);
                    Tools.collectStringData(mContext, "10060", " |" + uid + "| | | ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private View createBarRecordView() {
        // Header of the keyword section. Its delete-all label clears every stored and listed
        // keyword through deleteAllData.
        View view = LayoutInflater.from(mContext).inflate(R.layout.bar_search_record, null);
        view.findViewById(R.id.tv_del_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllData();
            }
        });
        return view;
    }

    /**
     * Keyword row. The keyword is set as the tag of both the row and its delete button, so each
     * listener reads it from the view that was clicked.
     */
    private View createRecordDataView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_serarch_record, null);
        try {
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            String content = (String) mDataList.get(position);
            tv_content.setText(content);
            view.setTag(content);

            View v_del = view.findViewById(R.id.v_del);
            v_del.setTag(content);
            v_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Deletes the keyword from the database first. It then removes the first
                        // equal String from the list, because getTag returns Object and so
                        // remove(Object) is chosen, which compares with equals.
                        String keywords = (String) v.getTag();
                        delFromTbSearchOverall(mContext, keywords);

                        mDataList.remove(v.getTag());
                        // If the removal left BAR_RECORD as the last entry, no keywords remain
                        // after it, so the bar goes too. For example, [A, BAR_RECORD, k] becomes
                        // [A, BAR_RECORD] and then [A].
                        int lastIndex = mDataList.size() - 1;
                        if (BAR_RECORD.equals(mDataList.get(lastIndex))) {
                            mDataList.remove(lastIndex);
                        }
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The row tag is the keyword, which is both searched and written into the
                    // input box of the SearchOverallAct. If mContext is any other activity, the
                    // cast throws and the catch only prints the error.
                    String keyword = (String) v.getTag();
                    ((SearchOverallAct) mContext).startSearch(keyword);
                    ((SearchOverallAct) mContext).etKeyword.setText(keyword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Opens the search table, deletes the rows that match keywords, and closes it again. Any
     * exception is printed and not passed on.
     */
    private void delFromTbSearchOverall(Context context, String keywords) {
        try {
            TbSearchOverallManager tbSearchOverallManager = new TbSearchOverallManager(context);
            tbSearchOverallManager.openDataBase();
            tbSearchOverallManager.deleteByKeywords(keywords);
            tbSearchOverallManager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAllTbSearchOverall(Context context) {
        try {
            TbSearchOverallManager tbSearchOverallManager = new TbSearchOverallManager(context);
            tbSearchOverallManager.openDataBase();
            tbSearchOverallManager.deleteAll();
            tbSearchOverallManager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored keywords, then removes every list entry of type 2 or 3 in one forward
     * pass. del_count counts the removals so far, so i - del_count is where the original i-th
     * entry sits now that earlier removals have shifted it left. For example, with [BAR_TALENT, A,
     * BAR_RECORD, k1, k2]: i=2 removes index 2, i=3 checks index 2 (k1) and removes it, and i=4
     * checks index 2 (k2) and removes it, leaving [BAR_TALENT, A].
     */
    private void deleteAllData() {
        try {
            deleteAllTbSearchOverall(mContext);

            int len = mDataList.size();
            int del_count = 0;
            for (int i = 0; i < len; i++) {
                int itemType = getItemViewType(i - del_count);
                if (3 == itemType || 2 == itemType) {
                    mDataList.remove(i - del_count);
                    del_count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }
}
