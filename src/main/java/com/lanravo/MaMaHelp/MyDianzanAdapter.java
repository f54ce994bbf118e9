/*
 * Backs the liked-posts list with two row layouts: ordinary posts, and record entries for items
 * whose typeid is 115. Rows live in mList, which the activity fills through updateByChange
 * (replace) and updateByAdd (append); both end in notifyDataSetChanged. getView picks the layout
 * through getItemViewType, then inflates and skins a new row once and stores its view holder in
 * the row's tag. On every call it binds the item's title, tag icons, counts, time, pictures and
 * click target. getTags turns an item's flag fields into the drawable ids shown beside the title.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.model.MineDianzanInfo;
import com.lanravo.MaMaHelp.ui.view.DianZanTitleAndContent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;
import com.lanravo.view.SqCardLine;
import com.lanravo.widget.PictureCustomGridView;
import com.lanravo.widget.RecordItemLayout;

import java.util.ArrayList;
import java.util.List;

class MyDianzanAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor copies the caller's elements into this list, so later changes to the
     * caller's list show up only through the update methods.
     */
    private List<MineDianzanInfo> mList = new ArrayList<>();
    /**
     * Used only to choose the source value passed when a post row opens its detail screen.
     */
    private boolean isMyself = true;

    MyDianzanAdapter(Context context, List<MineDianzanInfo> list, boolean isMyself) {
        mContext = context;
        if (list != null) {
            mList.addAll(list);
        }
        this.isMyself = isMyself;
    }

    /**
     * 下拉刷新调用到方法
     */
    void updateByChange(List<MineDianzanInfo> list) {
        // A null list leaves the current rows untouched, while an empty list clears them and
        // refreshes the view.
        if (list == null) return;
        mList.clear();
        updateByAdd(list);
    }

    /**
     * 加载更多调用的方法
     */
    void updateByAdd(List<MineDianzanInfo> list) {
        // A null list adds nothing, but the view is still told to refresh.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns (0 and 1), because
        // ListView keeps a separate recycling pool per type.
        return 2;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        //115 宝宝记录列表
        if (115 == mList.get(position).typeid) {
            return 1;
        }
        return 0;
    }

    @Override
    public MineDianzanInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only the holder that matches itemViewType gets set for a row; the other stays null and
        // goes unused.
        InvitationViewHolder holder = null;
        RecordViewHolder mRecordViewHolder = null;
        int itemViewType = getItemViewType(position);
        // Inflation and the skin calls below run only for new rows, so recycled rows keep their
        // skin setup.
        if (rowView == null) {
            if (itemViewType == 0) {
                rowView = LayoutInflater.from(mContext).inflate(R.layout.my_dianzan_list_item, parent, false);
                holder = new InvitationViewHolder(rowView);
                rowView.setTag(holder);

                SkinUtil.setTextColor(rowView.findViewById(R.id.mine_collectin_invitation_title), "gray_2");
                SkinUtil.setTextColor(rowView.findViewById(R.id.mine_collectin_invitation_content), "gray_5");
                SkinUtil.setTextColor(rowView.findViewById(R.id.bang_name), "gray_9");
                SkinUtil.setTextColor(rowView.findViewById(R.id.mine_collectin_invitation_time), "gray_9");
                SkinUtil.setDrawableLeftAndColor(holder.mMine_collectin_invitation_review, "lmb_7_2_02_huifu", Gravity.LEFT, "gray_9");
                SkinUtil.setDrawableLeftAndColor(holder.mTv_like_num, "lmb_7_2_02_zan", Gravity.LEFT, "gray_9");
                SkinUtil.setBackgroundSelector(holder.mLl_collectin_parent, "skin_bg_white_selector", "bg_white", "click_press");
            } else if (itemViewType == 1) {

                rowView = LayoutInflater.from(mContext).inflate(R.layout.my_dianzan_record_list_item, parent, false);
                mRecordViewHolder = new RecordViewHolder(rowView);
                rowView.setTag(mRecordViewHolder);

                SkinUtil.setTextColor(mRecordViewHolder.mTxt_one_record_title1, "gray_2");
                SkinUtil.setTextColor(mRecordViewHolder.mTxt_bang_name, "gray_9");
                SkinUtil.setTextColor(mRecordViewHolder.mTxt_collect, "gray_9");
                SkinUtil.setTextColor(mRecordViewHolder.mTxt_like_num, "gray_9");
                SkinUtil.setTextColor(mRecordViewHolder.mTxt_revert, "gray_9");
                SkinUtil.setDrawableLeftAndColor(mRecordViewHolder.mTxt_revert, "lmb_7_2_02_huifu", Gravity.LEFT, "gray_9");
                SkinUtil.setDrawableLeftAndColor(mRecordViewHolder.mTxt_like_num, "lmb_7_2_02_zan", Gravity.LEFT, "gray_9");
                SkinUtil.setBackgroundSelector(mRecordViewHolder.sql_content, "skin_bg_white_selector", "bg_white", "click_press");

            }
        } else {
            // ListView hands back a recycled row of the same view type, so the tag cast matches
            // the holder class.
            if (itemViewType == 0) {
                holder = (InvitationViewHolder) rowView.getTag();
            } else if (itemViewType == 1) {
                mRecordViewHolder = (RecordViewHolder) rowView.getTag();
            }
        }

        //获取数据
        final MineDianzanInfo item = getItem(position);
        if (itemViewType == 0) {
            // The divider is hidden under the last row only; with 5 rows, position 4 has no line.
            if (position == getCount() - 1) {
                holder.sq_line.setVisibility(View.GONE);
            } else {
                holder.sq_line.setVisibility(View.VISIBLE);
            }
            // Title, content and tag icons are passed together; the cast requires that the
            // adapter's context is an Activity.
            holder.mLayut_content_title.setText((Activity) mContext, item.title, item.content, getTags(item));

            // An empty comment count is shown as "0".
            if (!Tools.isEmpty(item.comments)) {
                holder.mMine_collectin_invitation_review.setText(new StringBuilder(item.comments).append(""));
            } else {
                holder.mMine_collectin_invitation_review.setText("0");
            }
            holder.mBang_name.setText(item.bname != null ? item.bname : "");
            holder.mTv_like_num.setText(!ToolString.isEmpty(item.likenum) ? item.likenum : "0");
            if (!Tools.isEmpty(item.time)) {
                holder.mMine_collectin_invitation_time.setText(item.time);
            } else {
                holder.mMine_collectin_invitation_time.setText("");
            }
            // The source code depends only on isMyself, for example 38 when the list is the
            // viewer's own; it is passed along when the post detail opens.
            final int from = isMyself ? 38 : 55;
            // A new listener is set on every bind, so a recycled row opens the post it now shows,
            // not the one it showed before.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().
                            startTopicDetail(mContext, item.tid, from);

                }
            });
            // The picture grid is hidden when the list is null or empty; otherwise it gets both
            // the thumbnail and original picture lists.
            if (item.picture != null && item.picture.size() > 0) {
                holder.mMine_collectin_invitation_pictures.setVisibility(View.VISIBLE);
                holder.mMine_collectin_invitation_pictures.setmImgUrls(item.picture, item.original_picture);
            } else {
                holder.mMine_collectin_invitation_pictures.setVisibility(View.GONE);
            }
        } else if (itemViewType == 1) {
            if (position == getCount() - 1) {
                mRecordViewHolder.sq_cad_line1.setVisibility(View.GONE);
            } else {
                mRecordViewHolder.sq_cad_line1.setVisibility(View.VISIBLE);
            }
            //宝贝记录标题
            if (TextUtils.isEmpty(item.title)) {
                mRecordViewHolder.mTxt_one_record_title1.setVisibility(View.GONE);
            } else {
                mRecordViewHolder.mTxt_one_record_title1.setVisibility(View.VISIBLE);
                EmojiLoadTools.getInstance(mContext).setEmojiTextView(mRecordViewHolder.mTxt_one_record_title1, item.title);
                ToolString.addTagText(mRecordViewHolder.mTxt_one_record_title1, getTags(item));
            }
            //宝贝照片设置
            mRecordViewHolder.recordItemLayout.setDatas(item.picture, item.other_pics);
            mRecordViewHolder.mTxt_bang_name.setText(!TextUtils.isEmpty(item.bname) ? item.bname : "");
            //时间
            mRecordViewHolder.mTxt_collect.setText(!TextUtils.isEmpty(item.time) ? item.time : "");
            //赞
            mRecordViewHolder.mTxt_like_num.setText(!TextUtils.isEmpty(item.likenum) ? item.likenum : "0");
            //评论
            mRecordViewHolder.mTxt_revert.setText(new StringBuilder(item.comments).append(""));

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Record rows open by record_id, with a null third argument and the fixed code
                    // 32.
                    AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(mContext, item.record_id, null, 32);
                }
            });
        }
        // The skin is injected on every bind, for both row types.
        SkinUtil.injectSkin(rowView);
        return rowView;
    }


    /**
     * Order follows the checks; for example choice 1, recom 0, is_solve 1 and typeid 17 yields
     * essence, solved and activity icons. typeid 1 adds the wash icon, and 17, 20 and 21 each add
     * at most one icon, because typeid holds a single value.
     */
    private List<Integer> getTags(MineDianzanInfo item) {
        List<Integer> tagList = new ArrayList<>();

        if (item.choice == 1) {
            tagList.add(R.drawable.icon_essence);
        }
        if (item.recom == 1) {
            tagList.add(R.drawable.icon_recommend);
        }
        if (item.is_solve == 1) {
            tagList.add(R.drawable.icon_solved_lmb);
        }
        if (item.typeid == 1) {
            tagList.add(R.drawable.icon_wash_lmb);
        }
        if (item.is_ques_yz == 1) {
            tagList.add(R.drawable.icon_excellent_lmb);
        }
        if (item.typeid == 17) {
            tagList.add(R.drawable.icon_activity_lmb);
        } else if (item.typeid == 20) {
            tagList.add(R.drawable.icon_group_lmb);
        } else if (item.typeid == 21) {
            tagList.add(R.drawable.icon_recour_lmb);
        }
        return tagList;
    }

    /**
     * Caches the views of a post row, looked up once when the row is inflated.
     */
    private class InvitationViewHolder {
        private LinearLayout mLl_collectin_parent;
        private DianZanTitleAndContent mLayut_content_title;
        private PictureCustomGridView mMine_collectin_invitation_pictures;
        private TextView mBang_name;
        private TextView mMine_collectin_invitation_time;
        private TextView mTv_like_num;
        private TextView mMine_collectin_invitation_review;
        /**
         * Divider under the row, hidden for the last position.
         */
        private SqCardLine sq_line;

        private InvitationViewHolder(View rootView) {
            mLl_collectin_parent = (LinearLayout) rootView.findViewById(R.id.ll_collectin_parent);
            mLayut_content_title = (DianZanTitleAndContent) rootView.findViewById(R.id.layut_content_title);
            mMine_collectin_invitation_pictures = (PictureCustomGridView) rootView.findViewById(R.id.mine_collectin_invitation_pictures);
            mBang_name = (TextView) rootView.findViewById(R.id.bang_name);
            mMine_collectin_invitation_time = (TextView) rootView.findViewById(R.id.mine_collectin_invitation_time);
            mTv_like_num = (TextView) rootView.findViewById(R.id.tv_like_num);
            mMine_collectin_invitation_review = (TextView) rootView.findViewById(R.id.mine_collectin_invitation_review);
            sq_line = (SqCardLine) rootView.findViewById(R.id.sq_line);
        }
    }

    /**
     * Caches the views of a record row, looked up once when the row is inflated.
     */
    private class RecordViewHolder {
        private LinearLayout sql_content;
        private RecordItemLayout recordItemLayout;
        private TextView mTxt_one_record_title1;
        private TextView mTxt_bang_name;
        private TextView mTxt_collect;
        private TextView mTxt_like_num;
        private TextView mTxt_revert;
        private SqCardLine sq_cad_line1;

        private RecordViewHolder(View rootView) {
            sql_content = (LinearLayout) rootView.findViewById(R.id.sql_content);
            recordItemLayout = (RecordItemLayout) rootView.findViewById(R.id.RecordItemLayout);
            //宝贝记录标题
            mTxt_one_record_title1 = (TextView) rootView.findViewById(R.id.txt_one_record_title1);
            mTxt_bang_name = (TextView) rootView.findViewById(R.id.txt_bang_name);
            //时间
            mTxt_collect = (TextView) rootView.findViewById(R.id.txt_collect);
            //赞
            mTxt_like_num = (TextView) rootView.findViewById(R.id.txt_like_num);
            //评论
            mTxt_revert = (TextView) rootView.findViewById(R.id.txt_revert);
            //线
            sq_cad_line1 = (SqCardLine) rootView.findViewById(R.id.sq_cad_line1);
        }
    }
}
