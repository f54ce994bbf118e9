/*
 * Binds a list of live-stream index items to recycled row views. Each row shows the host's avatar,
 * nickname and description, up to three small avatar images, a row of tags, a cover image and a
 * reservation button that depends on the item's status. getView fills a ViewHolder for each row
 * and attaches click handlers that open the user page, open a player, playback or topic detail
 * through startActivity, or toggle a reservation. A reservation is sent as a background request by
 * reservation, and ReservationRequestCallback then updates the item through the hosting
 * LiveMainListActivity or directly, followed by notifyDataSetChanged. The list given to the
 * constructor is held and changed in place by addData, clearAllData and updataFromLiveId.
 */
package com.lanravo.lib_live.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.lib_live.LiveMineListActivity;
import com.lanravo.lib_live.R;
import com.lanravo.lib_live.entity.LiveData;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.base.view.FlowLayout;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveMainAdapter extends BaseAdapter {
    /**
     * The host activity's runtime type decides several behaviours, such as the own-user click
     * guard and how reservation results are applied.
     */
    protected LmbBaseActivity mActivity;
    /**
     * The caller's list is stored, not copied, so changes made through getDataList or the caller's
     * reference appear after the next notifyDataSetChanged.
     */
    protected ArrayList<LiveData.IndexItem> mDataList;
    /**
     * Maximum width in pixels that the running tag width may reach in setTagsView; the constructor
     * replaces this initial value.
     */
    protected int mTagsLineWidth = 240 * 3;

    public LiveMainAdapter(LmbBaseActivity activity, ArrayList<LiveData.IndexItem> list) {
        super();
        mActivity = activity;
        mDataList = list;
        // The tag line width is the screen width minus 20dp; on a 1080-pixel screen at density 3
        // that is 1080 - 60 = 1020 pixels.
        mTagsLineWidth = BaseTools.getScreenSize(mActivity).x - BaseTools.dip2px(mActivity,20);
    }

    /**
     * Appends the items and refreshes; a null or empty list is ignored and triggers no refresh.
     */
    public void addData(List<LiveData.IndexItem> list) {
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearAllData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns null when the list is empty; otherwise position must be within range.
     */
    @Override
    public Object getItem(int position) {
        if (mDataList.isEmpty()) {
            return null;
        }
        return mDataList.get(position);
    }

    /**
     * The row position doubles as the item id, so ids shift when items are inserted or removed
     * before a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the backing list itself, so edits through it change what the adapter shows.
     */
    public ArrayList<LiveData.IndexItem> getDataList() {
        return mDataList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A row is inflated only when no recycled view is offered, and its ViewHolder is stored as
        // the view's tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_live, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

            // Skin colours and the white background are applied only on inflation, so a recycled
            // row keeps the ones set here.
            SkinUtil.setTextColor(viewHolder.tv_nick_name, "gray_2");
            SkinUtil.setTextColor(viewHolder.tv_describe, "gray_5");
            SkinUtil.setTextColor(viewHolder.tv_status_txt, "gray_9");
            SkinUtil.setTextColor(viewHolder.tv_live_word, "gray_f");
            SkinUtil.setTextColor(viewHolder.tv_live_title, "gray_f");
            SkinUtil.setTextColor(viewHolder.tv_live_subscribe, "gray_f");

            View lay_item_info = convertView.findViewById(R.id.lay_item_info);
            SkinUtil.setBackground(lay_item_info, "bg_white");

            SkinUtil.injectSkin(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The item is read on each bind and captured by the click listeners created below; each
        // bind replaces the previous listeners, so a recycled row acts on the item it now shows.
        final LiveData.IndexItem dataItem = mDataList.get(position);

        viewHolder.tv_nick_name.setText(dataItem.user.nickname);
        viewHolder.tv_describe.setText(dataItem.user.user_bbtype_describe);
        viewHolder.tv_status_txt.setText(dataItem.status_txt);
        viewHolder.tv_live_word.setText(dataItem.status_word);
        viewHolder.tv_live_title.setText(dataItem.live_title);

        // An is_bbaby value of 1 puts a trailing icon on the description, taken from the skin
        // first and from the bundled more_baby drawable when the skin has none. Any other value
        // clears the compound drawables so a recycled row drops the icon.
        if (1 == dataItem.user.is_bbaby) {
            Drawable drawable = SkinUtil.getdrawableByName("more_baby");
            if (drawable != null) {
                // setCompoundDrawables uses explicit bounds, set here to the drawable's minimum
                // size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tv_describe.setCompoundDrawables(null, null, drawable, null);
            }else{
                drawable = mActivity.getResources().getDrawable(R.drawable.more_baby);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tv_describe.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            viewHolder.tv_describe.setCompoundDrawables(null, null, null, null);
        }

        setDoyenPicsView(viewHolder, dataItem.user.doyen_pics);
        setTagsView(viewHolder.tags_flowlayout, dataItem.tags);

        imageLoader.displayImage(dataItem.user.face, viewHolder.iv_user, OptionsManager.options);// 头像

        // The identity icon is hidden when its URL is empty, and shown and loaded otherwise, so
        // recycled rows never keep a stale icon.
        if (TextUtil.isEmpty(dataItem.user.identity_icon)) {
            viewHolder.iv_identity.setVisibility(View.GONE);
        } else {
            viewHolder.iv_identity.setVisibility(View.VISIBLE);
            imageLoader.displayImage(dataItem.user.identity_icon, viewHolder.iv_identity, OptionsManager.optionsUserLv);// 认证图标
        }

        imageLoader.displayImage(dataItem.cover_big_pic, viewHolder.iv_cover_pic, OptionsManager.optionsPicLarge);// 图片
        viewHolder.tv_nick_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inside LiveMineListActivity a tap on the current user's own name does nothing;
                // in any other case the user page opens with the code 25.
                if (mActivity instanceof LiveMineListActivity) {
                    if (dataItem.user.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(mActivity))) {
                        return;
                    }
                }
                LiveData.IndexItem dataItem = mDataList.get(position);
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, dataItem.user.uid, 25);
            }
        });
        // Same behaviour as the nickname tap, attached to the avatar.
        viewHolder.iv_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity instanceof LiveMineListActivity) {
                    if (dataItem.user.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(mActivity))) {
                        return;
                    }
                }
                LiveData.IndexItem dataItem = mDataList.get(position);
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, dataItem.user.uid, 25);
            }
        });

        // The button is shown only for status 1 (upcoming) items whose host is not the current
        // user. Every other case hides it, so recycled rows stay consistent.
        if (1 == dataItem.status) {
            if (!dataItem.user.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(mActivity))) {
                ToolCollecteData.collectStringData(mActivity, "21615", "2|1| | | ");
                viewHolder.tv_live_subscribe.setVisibility(View.VISIBLE);
                // A reservation of 1 shows the reserved label over the skin's button_yyy
                // nine-patch, falling back to the bundled drawable. Any other value shows the
                // reminder label over button_yytx.
                if (1 == dataItem.reservation) {
                    viewHolder.tv_live_subscribe.setText("已预约");

                    if (SkinUtil.getNinePatchDrawable("button_yyy") != null) {
                        viewHolder.tv_live_subscribe.setBackgroundDrawable(SkinUtil.getNinePatchDrawable("button_yyy"));
                    } else {
                        viewHolder.tv_live_subscribe.setBackgroundResource(R.drawable.button_yyy);
                    }
                } else {
                    viewHolder.tv_live_subscribe.setText("预约提醒");
                    viewHolder.tv_live_subscribe.setBackgroundResource(R.drawable.button_yytx);
                }
            } else {
                viewHolder.tv_live_subscribe.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_live_subscribe.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden.
        viewHolder.tv_live_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(mActivity, "21616", "2|1| | | ");
                //如果已预约，点击后，取消预约，并把布局改回原来的
                if (1 == dataItem.reservation) {
                    BaseTools.collectStringData(mActivity, "10133", "5| | | | ");
                    BaseTools.showConfirmDialog(mActivity, "", "确认取消预约吗?取消后有可能错过直播T.T", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reservation(0, dataItem.live_id, "0", dataItem);
                        }
                    });
                } else {
                    BaseTools.collectStringData(mActivity, "10133", "4| | | | ");
                    reservation(1, dataItem.live_id, "1", dataItem);
                }
            }
        });

        // Cover taps go through startActivity so a subclass can change where each status leads.
        viewHolder.iv_cover_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(position);
            }
        });

        return convertView;
    }


    /**
     * Picks the destination by status. Status 2 opens the live player and sets
     * LiveMainListActivity.refresh. Status 0 opens playback. Status 1 opens the topic detail for
     * tid with code 21, and other values do nothing. Statuses 2 and 0 cast the host to
     * LiveMainListActivity to read its index tab.
     */
    protected void startActivity(final int position) {
        final LiveData.IndexItem dataItem = mDataList.get(position);

        if (2 == dataItem.status) {//直播中
            LiveMainActivity.startActivityPlayer(mActivity, dataItem.live_id, ((LiveMainListActivity) mActivity).getIndexTab());
            LiveMainListActivity.refresh = true;
        } else if (dataItem.status == 0) {//直播回顾
            LiveMainActivity.startActivityPlayback(mActivity, dataItem.live_id, ((LiveMainListActivity) mActivity).getIndexTab());
        } else if (1 == dataItem.status) {//即将直播
            //启动贴子详情
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, dataItem.tid, 21);
        }
    }

    /**
     * 设置达人头像
     */
    protected void setDoyenPicsView(ViewHolder viewHolder, List<String> doyenPics) {

        // Fills as many of the three slots as there are URLs, up to three: a list of five loads
        // only its first three, and a null or empty list hides all three.
        if (doyenPics == null || doyenPics.isEmpty()) {
            viewHolder.iv_doyen_1.setVisibility(View.GONE);
            viewHolder.iv_doyen_2.setVisibility(View.GONE);
            viewHolder.iv_doyen_3.setVisibility(View.GONE);
        } else {
            if (doyenPics.size() >= 3) {
                viewHolder.iv_doyen_1.setVisibility(View.VISIBLE);
                viewHolder.iv_doyen_2.setVisibility(View.VISIBLE);
                viewHolder.iv_doyen_3.setVisibility(View.VISIBLE);

                imageLoader.displayImage(doyenPics.get(0), viewHolder.iv_doyen_1, OptionsManager.roundedOptions);
                imageLoader.displayImage(doyenPics.get(1), viewHolder.iv_doyen_2, OptionsManager.roundedOptions);
                imageLoader.displayImage(doyenPics.get(2), viewHolder.iv_doyen_3, OptionsManager.roundedOptions);
            } else if (doyenPics.size() == 2) {
                viewHolder.iv_doyen_1.setVisibility(View.VISIBLE);
                viewHolder.iv_doyen_2.setVisibility(View.VISIBLE);
                viewHolder.iv_doyen_3.setVisibility(View.GONE);

                imageLoader.displayImage(doyenPics.get(0), viewHolder.iv_doyen_1, OptionsManager.roundedOptions);
                imageLoader.displayImage(doyenPics.get(1), viewHolder.iv_doyen_2, OptionsManager.roundedOptions);
            } else if (doyenPics.size() == 1) {
                viewHolder.iv_doyen_1.setVisibility(View.VISIBLE);
                viewHolder.iv_doyen_2.setVisibility(View.GONE);
                viewHolder.iv_doyen_3.setVisibility(View.GONE);

                imageLoader.displayImage(doyenPics.get(0), viewHolder.iv_doyen_1, OptionsManager.roundedOptions);
            }
        }
    }

    protected void setTagsView(FlowLayout layTagsFlow, List<LiveData.LiveTag> tags) {
        // Old tag views are removed first because the same layout is reused across rows.
        layTagsFlow.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            layTagsFlow.setVisibility(View.GONE);
        } else {
            layTagsFlow.setVisibility(View.VISIBLE);
            // lineCount starts at 1, and lineWidth adds up the widths of all tags added so far
            // without resetting at line breaks.
            int lineCount = 1;
            int lineWidth = 0;
            for (int i = 0; i < tags.size(); i++) {
                View v = LayoutInflater.from(mActivity).inflate(R.layout.tag_live, null);
                TextView textView = (TextView) v.findViewById(R.id.tv_tag);

                textView.setText(tags.get(i).theme_name);
                textView.setTextColor(SkinUtil.getColorByName("gray_f"));
                layTagsFlow.addView(v);

                // The third entry of the array from BaseTools.getLocation is taken as the tag's
                // width; a null or shorter array adds nothing.
                int[] location = BaseTools.getLocation(v);
                if (location != null && location.length > 2) {
                    int itemWidth = location[2];
                    lineWidth += itemWidth;
                }
                // Once the running width passes mTagsLineWidth, each further tag raises lineCount.
                // With a limit of 1020 and tags 400 wide, the third tag brings the sum to 1200 and
                // lineCount to 2. The fourth is added, lineCount reaches 3 and the method returns,
                // so four tags stay in the layout.
                if (lineWidth > mTagsLineWidth) {
                    lineCount++;
                    if (lineCount > 2) {
                        return;
                    }
                }
            }
        }
    }


    /**
     * 直播预约和取消预约
     *
     * @param type 1 预约，0 取消预约
     */
    protected void reservation(final int type, final String liveId, final String pstatus, final LiveData.IndexItem dataItem) {

        // Request parameters in insertion order: the live id as pre_id, a fixed mvc of 1, and the
        // pstatus string chosen by the caller.
        LinkedHashMap<String, String> mapParameter = new LinkedHashMap<>();
        mapParameter.put("pre_id", "" + liveId);
        mapParameter.put("mvc", "1");
        mapParameter.put("pstatus", pstatus);

        // type is passed as the request action, and ReservationRequestCallback reads it back to
        // tell a reservation (1) from a cancellation (0). The request runs on the inherited
        // executorService.
        Runnable runnable = new LmbRequestRunabel(mActivity, type, BaseDefine.host + "/live-index/reservation", mapParameter, new ReservationRequestCallback(dataItem));
        executorService.execute(runnable);
    }

    /**
     * Holds the item the request was sent for, so its reservation flag can be set once the server
     * answers.
     */
    public class ReservationRequestCallback implements LmbRequestCallBack {
        LiveData.IndexItem dataItem;

        public ReservationRequestCallback(LiveData.IndexItem dataItem) {
            this.dataItem = dataItem;
        }

        @Override
        public void onSuccess(int action, String result, Map<String, String> map, String tag) {
            // Fallback toast text for a failed response that carries no message.
            String msgTips = "错误";
            if (1 == action) {
                LmbRequestResult mLmbRequestResult = null;
                try {
                    // The response is parsed from the tag argument, and a parse exception ends the
                    // callback with no toast or change.
                    mLmbRequestResult = BaseTools.getJsonResult(tag, JSONObject.class);
                } catch (Exception e) {
                    return;
                }

                // A ret of "0" counts as success. In LiveMainListActivity the activity's
                // updataFromLiveId applies the change; in LiveMineListActivity the item is changed
                // in place and the list refreshed; any other host sees no item change.
                if (null != mLmbRequestResult && mLmbRequestResult.ret.equals("0")) {
                    if (dataItem != null) {
                        if (mActivity instanceof LiveMainListActivity) {
                            ((LiveMainListActivity) mActivity).updataFromLiveId(dataItem.live_id, 1);
                        } else if (mActivity instanceof LiveMineListActivity) {
                            dataItem.reservation = 1;
                            notifyDataSetChanged();
                        }

                    }

                    // The success dialog shows the server message, or a default reminder text when
                    // the message is null; its button handler is empty.
                    BaseTools.showOneButtonDialog(mActivity, "", mLmbRequestResult.msg == null ? "预约成功!我们会在直播开始前5分钟提醒你哦~记得来看" : mLmbRequestResult.msg, R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                } else {
                    // A failure shows the server message when there is one, otherwise the fallback
                    // text.
                    LmbToast.makeText(mActivity, mLmbRequestResult != null && mLmbRequestResult.msg != null ? mLmbRequestResult.msg : msgTips, Toast.LENGTH_SHORT).show();
                }
            } else if (0 == action) {
                LmbRequestResult mLmbRequestResult = null;
                try {
                    mLmbRequestResult = BaseTools.getJsonResult(tag, JSONObject.class);
                } catch (Exception e) {
                    return;
                }

                // A successful cancellation follows the reservation path with the value 0 but
                // shows no dialog.
                if (null != mLmbRequestResult && mLmbRequestResult.ret.equals("0")) {
                    //取消预约成功，悬浮布局改为 预约提醒
                    if (dataItem != null) {
                        if (mActivity instanceof LiveMainListActivity) {
                            ((LiveMainListActivity) mActivity).updataFromLiveId(dataItem.live_id, 0);
                        } else if (mActivity instanceof LiveMineListActivity) {
                            dataItem.reservation = 0;
                            notifyDataSetChanged();
                        }

                    }
                } else {
                    LmbToast.makeText(mActivity, mLmbRequestResult != null && mLmbRequestResult.msg != null ? mLmbRequestResult.msg : msgTips, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Start and fault notifications are ignored; only onSuccess changes state or shows
         * messages.
         */
        @Override
        public void onStart(int action) {

        }

        @Override
        public void onFault(int action, String errCode, String msg) {

        }
    }

    /**
     * Sets reservation on every item with the given live id and refreshes once per match; a null
     * list or no match changes nothing.
     */
    public void updataFromLiveId(String live_id, int reservation) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).live_id.equals(live_id)) {
                    mDataList.get(i).reservation = reservation;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    protected class ViewHolder {
        public ImageView iv_cover_pic;
        public ImageView iv_user;
        public ImageView iv_identity;//认证图标
        public TextView tv_nick_name;
        public TextView tv_describe;
        public ImageView iv_doyen_1;
        public ImageView iv_doyen_2;
        public ImageView iv_doyen_3;
        public TextView tv_status_txt; //直播中、回顾、即将直播
        public TextView tv_live_word; //直播字样，回顾字样，直播时间
        public TextView tv_live_title; //直播标题
        public FlowLayout tags_flowlayout;//直播标签
        public TextView tv_live_subscribe;//直播预约

        public ViewHolder(View root) {
            iv_cover_pic = (ImageView) root.findViewById(R.id.iv_cover_pic);
            iv_user = (ImageView) root.findViewById(R.id.iv_user);
            iv_identity = (ImageView) root.findViewById(R.id.iv_identity);
            tv_nick_name = (TextView) root.findViewById(R.id.tv_nick_name);
            tv_describe = (TextView) root.findViewById(R.id.tv_describe);
            iv_doyen_1 = (ImageView) root.findViewById(R.id.iv_doyen_1);
            iv_doyen_2 = (ImageView) root.findViewById(R.id.iv_doyen_2);
            iv_doyen_3 = (ImageView) root.findViewById(R.id.iv_doyen_3);
            tv_status_txt = (TextView) root.findViewById(R.id.tv_status_txt);
            tv_live_word = (TextView) root.findViewById(R.id.tv_live_word);
            tv_live_title = (TextView) root.findViewById(R.id.tv_live_title);
            tags_flowlayout = (FlowLayout) root.findViewById(R.id.tags_flowlayout);
            tv_live_subscribe = (TextView) root.findViewById(R.id.tv_live_subscribe);
        }

    }
}
