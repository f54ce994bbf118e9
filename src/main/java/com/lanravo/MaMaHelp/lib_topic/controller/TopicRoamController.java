/*
 * Builds and toggles a bottom popup that lists recently browsed topics, read from the
 * TbTopicBHManager table and reversed so the newest comes first. show() either creates the popup
 * over the anchor view or dismisses it. While the popup is up the host window is dimmed to alpha
 * 0.4, and it is restored to 1 on dismiss. The clear button deletes every stored record on an
 * AsyncTask and then switches the popup to its empty layout, while the static recordToTbTopic adds
 * records from elsewhere. The context must be an LmbBaseActivity, and a TopicDetailActivityNew for
 * the essence button, because both are cast directly.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravo.MaMaHelp.EssenceTopicActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailRecommendItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicRoamAdapter;
import com.lanravo.lib_topic.db.TbTopicBHManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 话题漫游 -- 最近浏览
 */

public class TopicRoamController implements View.OnClickListener {
    private Context mContext;
    /**
     * Non-null only while the popup exists. dismissPopWindow sets it back to null, and show() uses
     * that as its toggle test.
     */
    private PopupWindow mPopWindow;
    private View mByView;
    private ArrayList<TopicDetailRecommendItem> mAboutList = new ArrayList<TopicDetailRecommendItem>();
    private TextView mClear = null;

    /**
     * Backs the adapter. It is cleared and refilled each time the popup is built.
     */
    private ArrayList<Object> mHistoryList = new ArrayList<Object>();
    private TopicRoamAdapter mHistoryAdapter = null;
    private ListView listView = null;

    private View mBottomLine = null;
    private View mEssence = null; //精华话题

    public TopicRoamController(Context context, View pDropView) {
        super();
        this.mContext = context;
        this.mByView = pDropView;
    }

    /**
     * A null or empty list is ignored, so earlier data stays in place.
     */
    public void addAboutListData(List<TopicDetailRecommendItem> pAboutList) {
        if (pAboutList != null && pAboutList.size() != 0) {
            mAboutList.clear();
            mAboutList.addAll(pAboutList);
        }
    }

    /**
     * Calling this while the popup is up closes it. A null anchor view also lands in the else
     * branch, which only dismisses.
     */
    public void show() {
        if (mPopWindow == null && null != mByView) {
            createPopWin(mContext);
            mPopWindow.showAtLocation(mByView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        } else {
            dismissPopWindow();
        }
    }

    // 关闭
    private void dismissPopWindow() {
        if (null != mPopWindow) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    // 创建popwindow并展示
    private void createPopWin(final Context context) {
        if (null == context) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.topic_roam, null);
        // The focusable flag (true) lets the popup take the back key and outside touches.
        mPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setAnimationStyle(R.style.dialog_animation_style);
        // Dims the host window. The dismiss listener below restores alpha 1, so every path that
        // closes the popup also undoes the dimming: back key, touch, or the essence button.
        backgroundAlpha((LmbBaseActivity) mContext, (float) 0.4);
        mPopWindow.update();
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((LmbBaseActivity) mContext, (float) 1);
            }
        });
        mPopWindow.setOutsideTouchable(true);
        // Touches that reach the root content view, rather than being consumed by a child, close
        // the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mPopWindow && mPopWindow.isShowing()) {
                    dismissPopWindow();
                    return true;
                }
                return false;
            }
        });

        // Needed so the root view can hold focus and receive the back key handled below.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled; the down event of the same press returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissPopWindow();
                    return true;
                }
                return false;
            }
        });
        initPopView(context, view);
        // The hint text colour is set first, then injectSkin applies the skin to the whole view
        // tree.
        changeSkin(view);
        SkinUtil.injectSkin(view);
    }

    private void initPopView(Context context, View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        mBottomLine = view.findViewById(R.id.line_lv_bottom);
        mEssence = view.findViewById(R.id.lay_roam_essence);
        // 清理
        mClear = (TextView) view.findViewById(R.id.lay_last_topic_clear);
        // 最近访问的Topic列表
        List<TopicDetailRecommendItem> list = getRecordDataList(context);
        mHistoryList.clear();
        if (null != list) {
            if (list.size() == 0){
                mClear.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                mBottomLine.setVisibility(View.GONE);
                mEssence.setVisibility(View.VISIBLE);
            }else {
                mClear.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.VISIBLE);
                // Layout by count: 0 items shows only the essence entry, and 1 to 3 leave the
                // essence entry as the layout has it. More than 3 hides it. More than 6 also fixes
                // the list height to half the screen, e.g. 960 px when SCREEN_HEIGHT_PIXELS is
                // 1920.
                if (list.size() > 3){
                    mEssence.setVisibility(View.GONE);
                    if (list.size() > 6){
                        int height = LocalDisplay.SCREEN_HEIGHT_PIXELS/2;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, height);
                        listView.setLayoutParams(params);
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                mHistoryList.add(list.get(i));
            }
        }

        mHistoryAdapter = new TopicRoamAdapter(context, mHistoryList, mPopWindow);
        listView.setAdapter(mHistoryAdapter);

        view.findViewById(R.id.iv_essence_topic).setOnClickListener(this);
        // Setting a null listener still marks these containers clickable. Taps on them are
        // consumed there instead of reaching the root touch listener that closes the popup.
        view.findViewById(R.id.lay_last_topic).setOnClickListener(null);
        mEssence.setOnClickListener(null);

        mClear.setOnClickListener(this);

        // 在有数据时显示清空按钮
        if (null != mHistoryList && mHistoryList.size() > 0) {
            mClear.setVisibility(View.VISIBLE);
        }

    }

    // 背景透明度
    private void backgroundAlpha(Activity context, float mBgAlpha) {
        // Applies to the whole activity window behind the popup: 0.4 dims it and 1 restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = mBgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int viId = v.getId();
        if (viId == R.id.iv_close) {
            dismissPopWindow();
        } // 精华专题
        else if (viId == R.id.iv_essence_topic) {
            EssenceTopicActivity.startAct(mContext);
            dismissPopWindow();
            // Records the click against the current topic id, taken from the hosting detail
            // activity.
            String wid = ((TopicDetailActivityNew)mContext).getTid();
            AnalyticsEvent.collectTopicDetailClick(mContext, wid, "32");
        } // 清空数据
        else if (v == mClear) {
            AppManagerWrapper.getInstance().getAppManger().showConfirmDialog(mContext, "确定清空最近浏览记录吗？", "清空", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The wipe runs in doInBackground, off the main thread. onPostExecute then
                    // runs on the main thread, where views may be touched, and shows the same
                    // empty layout used for zero records.
                    new AsyncTask<String, String, Boolean>() {
                        @Override
                        protected Boolean doInBackground(String... params) {
                            clearTbTopic();
                            return true;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            mClear.setVisibility(View.GONE);
                            mHistoryList.clear();
                            mHistoryAdapter.notifyDataSetChanged();
                            listView.setVisibility(View.GONE);
                            mBottomLine.setVisibility(View.GONE);
                            mEssence.setVisibility(View.VISIBLE);
                        }
                    }.execute("");
                }
            }, "取消", null, false);
        }
    }

    /**
     * Uses views set in initPopView, so call it only after the popup has been built at least once.
     * Unlike the clear handler, it does not notify the adapter.
     */
    public void noHistoryData() {
        mClear.setVisibility(View.GONE);
        mHistoryList.clear();
        listView.setVisibility(View.GONE);
        mBottomLine.setVisibility(View.GONE);
        mEssence.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the calling thread. Errors are printed, and the database is closed in finally.
     */
    public void clearTbTopic()
    {
        TbTopicBHManager mDB = new TbTopicBHManager(mContext);

        try
        {
            mDB.openDataBase();
            mDB.deleteAllData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            mDB.closeDataBase();
        }
    }

    private List<TopicDetailRecommendItem> getRecordDataList(Context context) {
        List<TopicDetailRecommendItem> list = null;
        try {
            TbTopicBHManager mDB = new TbTopicBHManager(context);
            mDB.openDataBase();
            // Trims the table to its maximum count before reading.
            mDB.deleteDbOnlyHaveMaxCount();
            // mList中最新访问的数据被放在了最后一条
            list = mDB.readListFromTable();
            mDB.closeDataBase();
            // After reversing, the newest record comes first. If readListFromTable gives null,
            // reverse throws, the catch prints the error, and null is returned.
            Collections.reverse(list);// 将原始数据倒置，以便最新访问的数据被放在最前面
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // 将已经访问过的话题插入到数据库
    public static void recordToTbTopic(Context context, String tid, String title) {

        // An empty tid or title records nothing.
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(title)) {
            return;
        }
        TopicDetailRecommendItem userBrowersRecord = new TopicDetailRecommendItem();
        userBrowersRecord.id = tid;
        userBrowersRecord.title = title;
        TbTopicBHManager database = new TbTopicBHManager(context);
        try {
            database.openDataBase();
            // Trims the table before writing, the same step used before reading.
            database.deleteDbOnlyHaveMaxCount();
            database.writeInTable(userBrowersRecord);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.closeDataBase();
        }
    }


    private void changeSkin(View view) {
        SkinUtil.setTextColor(view.findViewById(R.id.hintText), "gray_5");
    }


}
