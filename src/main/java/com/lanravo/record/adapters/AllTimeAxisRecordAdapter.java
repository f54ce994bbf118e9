/*
 * Feeds the all-time record timeline list with two row kinds chosen by each item's type. Type 1
 * rows hand the item to a RecordGridPictureView, and type 3 rows show the day, a guide message, a
 * background image and a send-record button. The adapter-wide bbid and is_myself come from
 * firstLoadData, which also refreshes the list; bbid decides which of two layouts a type 3 row
 * uses and is passed on when a send button is tapped. Holders are cached in each row's tag, and
 * the skin is injected after every bind.
 */
package com.lanravo.record.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.record.R;
import com.lanravo.record.entity.AllTimeAxisRecordBean;
import com.lanravo.record.views.RecordGridPictureView;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class AllTimeAxisRecordAdapter extends BaseAdapter {

    private static final int ITEM_TYPE_ONES_VIEW = 0;           //下面的列表条目
    private static final int ITEM_TYPE_TWO_VIEW = 1;           // 今日发送记录
    private static final int ITEM_TYPE_COUNT = 2;              // 条目类型数
    private ArrayList<AllTimeAxisRecordBean.RecordAxisDataList> record_data_list;
    private Context mContext;

    /**
     * Set only through firstLoadData and applied to every row. Record rows pass both values to the
     * picture grid, and today rows choose their layout by bbid.
     */
    private String bbid;
    private int is_myself;

    public AllTimeAxisRecordAdapter(Context context, ArrayList<AllTimeAxisRecordBean.RecordAxisDataList> record_data_list) {
        mContext = context;
        this.record_data_list = record_data_list;

    }

    /**
     * Stores the values and calls notifyDataSetChanged, so rows already on screen bind again with
     * them.
     */
    public void firstLoadData(String bbid, int is_myself) {
        this.bbid = bbid;
        this.is_myself = is_myself;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return record_data_list != null ? record_data_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return record_data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Item type 1 maps to the record row and type 3 to the today row. Any other type falls to the
     * base class, and getView lays out only view types 0 and 1, which matches the count of two
     * given to the list for recycling.
     */
    @Override
    public int getItemViewType(int position) {
        AllTimeAxisRecordBean.RecordAxisDataList recordAxisDataList = record_data_list.get(position);
        if (1 == recordAxisDataList.type) {
            return ITEM_TYPE_ONES_VIEW;
        } else if (3 == recordAxisDataList.type) {
            return ITEM_TYPE_TWO_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder recordOlderViewHolder = null;
        DateTimeHolder orderItemHolder = null;
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_TYPE_ONES_VIEW) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.all_time_axis_record_item_layout, null);
                recordOlderViewHolder = new ViewHolder(convertView);
                convertView.setTag(recordOlderViewHolder);
            } else {
                recordOlderViewHolder = (ViewHolder) convertView.getTag();
            }
            AllTimeAxisRecordBean.RecordAxisDataList recordAxisDataList = record_data_list.get(position);
            // The picture grid view does the whole binding of a record row from the item, the
            // adapter's bbid and is_myself.
            recordOlderViewHolder.mRcord_grid_picture.setData(bbid, recordAxisDataList, is_myself);

        } else if (itemViewType == ITEM_TYPE_TWO_VIEW) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.time_axis_item_today_send_record_view, null);
                orderItemHolder = new DateTimeHolder(convertView);
                convertView.setTag(orderItemHolder);
            } else {
                orderItemHolder = (DateTimeHolder) convertView.getTag();
            }
            AllTimeAxisRecordBean.RecordAxisDataList recordAxisDataList = record_data_list.get(position);
            // A bbid of "-1" or "0" uses the centred layout, with the send button under the guide
            // message; any other bbid uses the left layout with its own send button. Both branches
            // set the visibility of every view they toggle, because a recycled row may last have
            // been bound in the other mode.
            if ("-1".equals(bbid) || "0".equals(bbid)) {
                orderItemHolder.mRl_layout_center.setVisibility(View.VISIBLE);
                orderItemHolder.ll_font_button_layout.setVisibility(View.VISIBLE);
                orderItemHolder.mTxt_send_time_axis_record_title.setVisibility(View.VISIBLE);
                orderItemHolder.mTxt_send_time_axis_record.setVisibility(View.VISIBLE);

                orderItemHolder.mRl_layout_left.setVisibility(View.GONE);
                orderItemHolder.txt_send_baby_record.setVisibility(View.GONE);
                // The centred layout puts the day in the centre label and the guide message in the
                // title, while the left layout below puts them in the two left labels.
                orderItemHolder.mTxt_date_day_center.setText(recordAxisDataList.day_desc);
                orderItemHolder.mTxt_send_time_axis_record_title.setText(recordAxisDataList.guide_msg);
                orderItemHolder.mTxt_send_time_axis_record_title.setTextColor(SkinUtil.getColorByName("gray_5"));

            } else {
                orderItemHolder.mRl_layout_left.setVisibility(View.VISIBLE);
                orderItemHolder.txt_send_baby_record.setVisibility(View.VISIBLE);

                orderItemHolder.mRl_layout_center.setVisibility(View.GONE);
                orderItemHolder.ll_font_button_layout.setVisibility(View.GONE);
                orderItemHolder.mTxt_send_time_axis_record_title.setVisibility(View.GONE);
                orderItemHolder.mTxt_send_time_axis_record.setVisibility(View.GONE);
                orderItemHolder.mTxt_baby_info_date_left.setText(recordAxisDataList.guide_msg);
                orderItemHolder.mTxt_date_day_left.setText(recordAxisDataList.day_desc);
            }
            //宝宝记录发布按钮的点击事件
            orderItemHolder.txt_send_baby_record.setOnClickListener(new SendOnClickRecord(recordAxisDataList.bbid));
            //发布按钮的点击事件
            orderItemHolder.mTxt_send_time_axis_record.setOnClickListener(new SendOnClickRecord(recordAxisDataList.bbid));

            // The background image is loaded from the item's bpic in either layout. Both send
            // buttons get a new listener on every bind, so a recycled row never keeps an older
            // row's bbid.
            ImageLoaderNew.loadStringRes(orderItemHolder.mIv_today_bg, recordAxisDataList.bpic, DefaultImageLoadConfig.defConfigMidle(), null);
        }
        // Runs for every row, after the row-specific colours, so any skinned attribute in the
        // inflated layout follows the current skin.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * 每日时间数据holder
     */
    private class DateTimeHolder {
        private TextView mTxt_date_day_center, mTxt_send_time_axis_record, mTxt_send_time_axis_record_title;
        private TextView mTxt_date_day_left, txt_send_baby_record, mTxt_baby_info_date_left;
        private LinearLayout mLin_today_content_layout, mLin_today_content, ll_font_button_layout;
        private RelativeLayout mRl_layout_center;
        private RelativeLayout mRl_layout_left;
        private ImageView mIv_today_bg, iv_img_bg_left, iv_img_bg_center;

        /**
         * Views are looked up once here, and backgrounds, borders and text colours from the skin
         * are set at creation rather than on each bind. Per row, only text, visibility and
         * listeners change.
         */
        public DateTimeHolder(View view) {
            mLin_today_content_layout = (LinearLayout) view.findViewById(R.id.lin_today_content_layout);

            mRl_layout_center = (RelativeLayout) view.findViewById(R.id.rl_layout_center);
            mTxt_date_day_center = (TextView) view.findViewById(R.id.txt_date_day_center);

            mRl_layout_left = (RelativeLayout) view.findViewById(R.id.rl_layout_left);
            mTxt_date_day_left = (TextView) view.findViewById(R.id.txt_date_day_left);
            mTxt_baby_info_date_left = (TextView) view.findViewById(R.id.txt_baby_info_date_left);

            mIv_today_bg = (ImageView) view.findViewById(R.id.iv_today_bg);
            mTxt_send_time_axis_record_title = (TextView) view.findViewById(R.id.txt_send_time_axis_record_title);
            mTxt_send_time_axis_record = (TextView) view.findViewById(R.id.txt_send_time_axis_record);
            mLin_today_content = (LinearLayout) view.findViewById(R.id.lin_today_content);
            iv_img_bg_left = (ImageView) view.findViewById(R.id.iv_img_bg_left);
            iv_img_bg_center = (ImageView) view.findViewById(R.id.iv_img_bg_center);
            ll_font_button_layout = (LinearLayout) view.findViewById(R.id.ll_font_button_layout);
            //发布按钮
            txt_send_baby_record = (TextView) view.findViewById(R.id.txt_send_baby_record);

            // The left and centre background images get the same skinned drawable.
            iv_img_bg_left.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_rlbj));
            iv_img_bg_center.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_rlbj));

            mLin_today_content_layout.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
            mLin_today_content.setBackgroundDrawable(BaseTools.getBorder(1, 0, SkinUtil.getColorByName("card_edge"), SkinUtil.getColorByName("bg_white"), 0, 0));

            mTxt_send_time_axis_record.setTextColor(SkinUtil.getColorByName("red_1"));
            mTxt_send_time_axis_record.setBackgroundDrawable(BaseTools.getBorder(1, 360, SkinUtil.getColorByName("red_1"), SkinUtil.getColorByName("bg_white"), 0, 0));
            txt_send_baby_record.setTextColor(SkinUtil.getColorByName("red_1"));
            txt_send_baby_record.setBackgroundDrawable(BaseTools.getBorder(1, 360, SkinUtil.getColorByName("red_1"), SkinUtil.getColorByName("bg_white"), 0, 0));
        }
    }


    /**
     * Record rows hold only the picture grid, which binds itself from the item.
     */
    private class ViewHolder {
        private RecordGridPictureView mRcord_grid_picture;

        public ViewHolder(View convertView) {
            mRcord_grid_picture = (RecordGridPictureView) convertView.findViewById(R.id.record_grid_picture);
        }
    }

    /**
     * Click handler shared by both send buttons; a new one is built on each bind with that row's
     * bbid.
     */
    private class SendOnClickRecord implements View.OnClickListener {
        private String mBbid;

        public SendOnClickRecord(String bbid) {
            mBbid = bbid;
        }

        @Override
        public void onClick(View view) {
            // The row's own bbid only chooses the branch: an empty value opens the plain send
            // screen, and any other value opens the all-time send screen with the adapter's bbid
            // field, read at click time. Both calls pass "49" twice.
            if (TextUtils.isEmpty(mBbid)) {
                AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(mContext, "49", "49");
            } else {
                AppManagerWrapper.getInstance().getAppManger().startSendRecordActivityForAllTime(mContext, bbid, "49", "49");
            }
        }
    }
}
