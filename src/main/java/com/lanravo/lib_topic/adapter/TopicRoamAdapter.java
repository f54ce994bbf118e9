/*
 * Feeds a popup list that mixes three kinds of header rows, identified by marker strings, with
 * TopicDetailRecommendItem rows. getItemViewType maps each element to one of four view types, and
 * getView builds a new skinned view for that type on every call. Tapping a topic row opens its
 * detail, dismisses the popup and logs an analytics click. The codes depend on the row's position
 * relative to the recently-browsed header position and markRachIndex. A long press asks for
 * confirmation and then, on an AsyncTask, deletes the record from the local browse table and the
 * list. When the list becomes empty, the hosting TopicDetailActivityNew's roam controller is told
 * no history remains.
 */
package com.lanravo.lib_topic.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailRecommendItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.db.TbTopicBHManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class TopicRoamAdapter extends BaseAdapter {
    /**
     * Marker strings that sit in the data list in place of model objects, each standing for one
     * header row.
     */
    public static final String TYPE_1_RACH = "bar_rach";
    public static final String TYPE_2_NULL = "bar_rach_null";
    public static final String TYPE_3_RECENTLY = "bar_recently_browse";

    private Context mContext;
    /**
     * Held by reference, so a long-press deletion also removes the element from the caller's list.
     */
    private ArrayList<Object> mDataList;
    private PopupWindow mPopWindow;

    public TopicRoamAdapter(Context context, ArrayList<Object> dataList,
            PopupWindow popWindow) {
        mContext = context;
        mDataList = dataList;
        mPopWindow = popWindow;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types, matching the values 0 to 3 returned by getItemViewType.
        return 4;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mDataList != null) {
            size = mDataList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null) {
            return mDataList.get(position);
        }
        return null;
    }

    /**
     * Besides classifying the element, this records the position of the recently-browsed header.
     * The tap handler compares against that position, so it is set once this method has run for
     * the header row.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = mDataList.get(position);
        if (obj instanceof String) {
            String str = (String) obj;
            if (TYPE_1_RACH.equals(str)) {
                return 0;
            } else if (TYPE_2_NULL.equals(str)) {
                return 1;
            } else if (TYPE_3_RECENTLY.equals(str)) {
                TYPE_3_RECENTLY_position = position;
                return 2;
            }
        } else if (obj instanceof TopicDetailRecommendItem) {
            return 3;
        }
        // Any other element falls back to the superclass's view type, which none of the switch
        // cases in getView handle.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every type and convertView is never reused. For a type
        // outside 0 to 3, convertView is returned as passed.
        int type = getItemViewType(position);
        switch (type) {
        case 0:
            convertView = createRach();
            break;
        case 1:
            convertView = createRachNull();
            break;
        case 2:
            convertView = createRecently();
            break;
        case 3:
            convertView = createItemRoam(position);
            break;
        }
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * Header row with the skin's nine-patch background, when present, and a leading icon.
     */
    private View createRach() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.topic_bar_each, null);
        TextView tv = (TextView) view.findViewById(R.id.title1);
        Drawable bg = SkinUtil.getNinePatchDrawable("tag_button");
        if (bg != null)
            view.findViewById(R.id.lay_k).setBackgroundDrawable(bg);
        SkinUtil.setTextColor(tv, "red_1");
        Drawable d = SkinUtil.getdrawableByName("tzxq_manyou_lb_lmb");
        if (d != null) {
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // minimum size first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv.setCompoundDrawables(d, null, null, null);
        }
        return view;
    }

    private View createRachNull() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.topic_bar_each_null, null);
        // 设置颜色
        SkinUtil.setTextColor(view.findViewById(R.id.textView), "gray_d5");
        return view;
    }

    /**
     * Recently-browsed header, built the same way as createRach with its own layout and icon.
     */
    private View createRecently() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.topic_bar_recently_browse,
                null);
        TextView tv = (TextView) view.findViewById(R.id.title);
        Drawable bg = SkinUtil.getNinePatchDrawable("tag_button");
        if (bg != null)
            view.findViewById(R.id.lay_k_browse).setBackgroundDrawable(bg);
        SkinUtil.setTextColor(tv, "red_1");
        Drawable d = SkinUtil.getdrawableByName("tzxq_manyou_biao");
        if (d != null) {
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv.setCompoundDrawables(d, null, null, null);
        }
        return view;
    }

    /**
     * The item is stored as the view's tag, and the click handler reads it back from there.
     */
    private View createItemRoam(final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.topic_item_roam, null);
        final TopicDetailRecommendItem recommendItem = (TopicDetailRecommendItem) mDataList
                .get(position);
        view.setTag(recommendItem);
        TextView tvTopic = (TextView) view.findViewById(R.id.tv_topic_title);
        SkinUtil.setTextColor(tvTopic, "gray_2");

        SkinUtil.setTextColorSelector(view.findViewById(R.id.content),
                "bg_nor_white_pre_f7", "bg_white", "bg_3");

        Drawable d = SkinUtil.getdrawableByName("tzxq_manyou_yuan");
        if (d != null) {
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tvTopic.setCompoundDrawables(d, null, null, null);
        }

        ((LmbBaseActivity) mContext).setEmojiTextView(tvTopic, recommendItem.title);

        // Example: with the recently header at position 5, a tap on row 3 passes 27 and a tap on
        // row 7 passes 28. The analytics code is "25" below markRachIndex and "26" otherwise. Any
        // exception, such as a failed cast of the tag, is caught and printed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TopicDetailRecommendItem mRecommendItem = (TopicDetailRecommendItem) v
                            .getTag();

                    String tid = mRecommendItem.id;
                    AppManagerWrapper.getInstance().getAppManger()
                            .startTopicDetail(
                                    mContext,
                                    tid,
                                    position < TYPE_3_RECENTLY_position ? 27 : 28);
                    mPopWindow.dismiss();
                    if (position < markRachIndex) {
                        AnalyticsEvent.collectTopicDetailClick(mContext,tid, "25");
                    } else {
                        AnalyticsEvent.collectTopicDetailClick(mContext,tid, "26");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // On confirmation, the record is removed from the database and the list off the main
        // thread. The list refresh then runs in onPostExecute on the main thread.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AppManagerWrapper.getInstance().getAppManger()
                        .showConfirmDialog(
                                mContext, "确定删除该条记录吗？", "删除",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new AsyncTask<String, String, Boolean>() {

                                            @Override
                                            protected Boolean doInBackground(String... params) {
                                                deleteTbTopic(recommendItem.id);
                                                mDataList.remove(recommendItem);
                                                return true;
                                            }

                                            @Override
                                            protected void onPostExecute(Boolean result) {
                                                super.onPostExecute(result);
                                                notifyDataSetChanged();
                                                // Casting mContext requires the adapter to be hosted
                                                // by TopicDetailActivityNew whenever the last row is
                                                // removed.
                                                if (getCount() <= 0) {
                                                    ((TopicDetailActivityNew) mContext).mRoamController
                                                            .noHistoryData();
                                                }
                                            }
                                        }.execute("");
                                    }
                                }, "取消", null, false);
                return false;
            }
        });
        return view;
    }

    /**
     * An empty id skips the database. The finally block closes the database even when opening or
     * deleting throws.
     */
    private void deleteTbTopic(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        TbTopicBHManager dao = new TbTopicBHManager(mContext);
        try {
            dao.openDataBase();
            dao.deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dao.closeDataBase();
        }
    }

    /**
     * Starts at 0, so until the recently header has been classified, every tapped row compares as
     * not below it and passes 28.
     */
    private int TYPE_3_RECENTLY_position = 0;

    /**
     * Set by the caller. Tapped rows at positions below it log "25".
     */
    public int markRachIndex = 0;
}
