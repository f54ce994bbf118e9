/*
 * Shows a full-screen popup that lists related topics and recently browsed topics, and records
 * topics into the browse history table. Callers supply related items through addAboutListData
 * before show(), because the list contents are read only when the popup is built. show() toggles
 * the popup: one call builds and displays it, and the next dismisses it, as do the close icon and
 * the back key. History goes through TbTopicBHManager, which is opened, trimmed and closed on each
 * read or write.
 */
package com.lanravo.MaMaHelp.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.TopicDetailRecommendItem;
import com.lanravo.adapter.TopicRoamAdapter;
import com.lanravo.db.TbTopicBHManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicRoamController implements View.OnClickListener {
    private Context mContext;
    private View mByView;
    private PopupWindow mPopWindow;
    
    /**
     * Related topics used by the next popup build; addAboutListData replaces them as a whole.
     */
    private ArrayList<TopicDetailRecommendItem> mAboutList = new ArrayList<TopicDetailRecommendItem>();
    
    public TopicRoamController(Context context, View by_view) {
        this.mContext = context;
        this.mByView = by_view;
    }

    /** 
      * @description (添加（“相关帖子”）数据)
      * @param about_list
      */
     public void addAboutListData(List<TopicDetailRecommendItem> about_list) {
         // A null or empty list keeps the previous items rather than clearing them.
         if (about_list == null || about_list.size() == 0) {
             return;
         }

         mAboutList.clear();
         mAboutList.addAll(about_list);
     }
    
    /**
     * 显示popWindow
     */
     public void show() {
         // If a popup exists, it is dismissed. A null anchor also takes this branch, where
         // dismissPopWindow does nothing when no popup exists.
         if (mPopWindow != null || mByView == null) {
             dismissPopWindow();
         } else {
             createPopWin(mContext);
             mPopWindow.showAtLocation(mByView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
         }
     }
     
    /**
     * 销毁popWindow
     */
    private void dismissPopWindow() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
            // Nulling the field lets the next show() build a fresh popup with the current data.
            mPopWindow = null;
        }
    }
    
    private void createPopWin(Context context) {
        if (context == null) {
            return;
        }

        View mFilterView = LayoutInflater.from(context).inflate(R.layout.topic_roam, null);
        // The popup fills the screen and is focusable, which lets the content view receive the
        // back key handled below.
        mPopWindow = new PopupWindow(mFilterView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setAnimationStyle(R.style.dialog_animation_style);
        mFilterView.setFocusableInTouchMode(true);
        mFilterView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isPop = false;
                // Only ACTION_UP of BACK is consumed; other key events return false and pass on.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissPopWindow();//利用back按键销毁popWindow
                    isPop = true;
                }
                return isPop;
            }
        });

        initPopView(context, mFilterView);
    }
    
    private void initPopView(Context context, View popView) { 
        popView.findViewById(R.id.iv_close).setOnClickListener(this);
        
        ListView listview = (ListView) popView.findViewById(R.id.listview);
        
        
        // The rows form one mixed list of String entries and TopicDetailRecommendItem objects. It
        // holds a leading "bar_rach" string, then the related items or a "bar_rach_null" string
        // when there are none, then a "bar_recently_browse" string, and finally the history items.
        ArrayList<Object> mDataList = new ArrayList<Object>();
        
        mDataList.add("bar_rach");
        
        if (mAboutList != null && mAboutList.size() != 0) {
            for (int i = 0; i < mAboutList.size(); i++) {
                mDataList.add(mAboutList.get(i));
            }
        } else {
            mDataList.add("bar_rach_null");
        }
        mDataList.add("bar_recently_browse");
        
        // A null from getRecordDataList leaves the history part of the list empty.
        List<TopicDetailRecommendItem> recordList = getRecordDataList(context);
        if (recordList != null) {
            for (int i = 0; i < recordList.size(); i++) {
                mDataList.add(recordList.get(i));
            }    
        }
        
        TopicRoamAdapter adapter = new TopicRoamAdapter(context, mDataList, mPopWindow);
        listview.setAdapter(adapter);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismissPopWindow();
                break;
            default:
                break;
        }
    }

    /**********************************************帖子浏览记录(begin)*****************************************/
    
    private List<TopicDetailRecommendItem> getRecordDataList(Context context) {
        List<TopicDetailRecommendItem> recordList = null;
        
        // If any step throws, the stack trace is printed and recordList holds whatever was
        // assigned before the failure, possibly null.
        try {
            TbTopicBHManager mAdapter =  new TbTopicBHManager(context);
            mAdapter.openDataBase();
            /** 只保留10条，多余的就删除掉 */
            mAdapter.deleteDbOnlyHave10();
            recordList = mAdapter.readListFromTable();
            mAdapter.closeDataBase();
            
            //由于要倒序，这里先反转一下就好了
            Collections.reverse(recordList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return recordList;
    }
    
    public void recordToTbTopic(Context context, String t_tid, String t_title) {
        // An entry needs both an id and a title; otherwise nothing is written.
        if (TextUtils.isEmpty(t_tid) || TextUtils.isEmpty(t_title)) {
            return;
        }
        
        TopicDetailRecommendItem mBhTopic = new TopicDetailRecommendItem();
        mBhTopic.id = t_tid;
        mBhTopic.title = t_title;
        
        try {
            TbTopicBHManager mAdapter =  new TbTopicBHManager(context);
            mAdapter.openDataBase();
            /** 只保留10条，多余的就删除掉 */
            mAdapter.deleteDbOnlyHave10();
            mAdapter.writeInTable(mBhTopic);
            mAdapter.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**********************************************帖子浏览记录(end)*****************************************/
}
