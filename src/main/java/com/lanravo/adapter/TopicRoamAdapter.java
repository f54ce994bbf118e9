/*
 * Feeds a popup list that mixes marker strings with TopicDetailRecommendItem entries. Each of the
 * three marker constants becomes a fixed header layout, and each item becomes a clickable row
 * showing its title. getItemViewType maps an entry to a type number, and getView builds a fresh
 * view for that type on each call. Tapping a row opens that topic's detail screen and dismisses
 * the popup window given to the constructor.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.model.TopicDetailRecommendItem;

import java.util.ArrayList;

/**
 * 话题详情 --- 热吧，最近浏览 adapter
 */
public class TopicRoamAdapter extends android.widget.BaseAdapter{
    private Context mContext;
    /**
     * Holds Strings equal to the TYPE_ constants and TopicDetailRecommendItem objects; the
     * caller's list is kept by reference, so the caller's changes show on the next refresh.
     */
    private ArrayList<Object> mDataList;
    public static final String TYPE_1_RACH = "bar_rach";
    public static final String TYPE_2_NULL = "bar_rach_null";
    public static final String TYPE_3_RECENTLY = "bar_recently_browse";
    private PopupWindow mPopWindow;

    public TopicRoamAdapter(Context context, ArrayList<Object> dataList,PopupWindow popWindow) {
        mContext = context;
        mDataList = dataList;
        mPopWindow = popWindow;
    }

    @Override
    public int getCount() {
        return mDataList != null ?  mDataList.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return mDataList != null ? mDataList.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getViewTypeCount() {
        // The four types match the values 0 to 3 returned by getItemViewType.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = mDataList.get(position);
        if (obj instanceof String) {
            String data = (String) obj;
            if (TYPE_1_RACH.equals(data)) {
                return 0;
            } else if (TYPE_2_NULL.equals(data)) {
                return 1;
            } else if(TYPE_3_RECENTLY.equals(data)){
                return 2;
            }
        } else if (obj instanceof TopicDetailRecommendItem) {
           return 3;
        }
        // Any other entry falls back to the BaseAdapter default of 0, so it renders with the first
        // header layout.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // Every call inflates a new view, so the recycled view passed in is replaced and never
        // reused.
        int type = getItemViewType(index);
        switch (type) {
            case 0:
                 view = createRach();
                break;
            case 1:
                 view = createRachNull();
                break;
            case 2:
                view = createRecently();
                break;
            case 3:
                view = createItemRoam(index);
                break;
        }
        return view;
    }

    private View createRach(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.topic_bar_each, null);
        return view;
    }

    private View createRachNull(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.topic_bar_each_null, null);
        return view;
    }

    private View createRecently(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.topic_bar_recently_browse, null);
        return view;
    }

    private View createItemRoam(int index){
        View view = LayoutInflater.from(mContext).inflate(R.layout.topic_item_roam, null);
        TopicDetailRecommendItem recommendItem = (TopicDetailRecommendItem) mDataList.get(index);
        // The item is stored as the tag so the click listener reads the id from the clicked view
        // rather than from index.
        view.setTag(recommendItem);
        // Requires the context to be a BaseActivity, which sets the title through its emoji text
        // handling.
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_topic_title);
        ((BaseActivity)mContext).setEmojiTextView(tvTitle,recommendItem.title);
        view.setOnClickListener(new View.OnClickListener() {
            //漫游点击事件
            @Override
            public void onClick(View v) {
                // Any exception, such as a failed cast of the tag or a null popup window, is
                // caught and printed; the detail screen starts before dismiss, so it still opens
                // when dismiss fails.
                try{
                    String tid = ((TopicDetailRecommendItem) v.getTag()).id;
                    TopicDetailActivity.startTopicDetailAct(
                            mContext, tid, "3");

                    mPopWindow.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
