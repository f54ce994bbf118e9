/*
 * Binds one category's bang entries to reusable rows built from category_bang_item, showing
 * picture, name, member and post counts, description, join state and an optional ad background.
 * Rows are recycled through a ViewHolder kept in the view tag, so skin colours and the row
 * selector are applied only when a row is first inflated. Every later bind rewrites all the
 * item-specific content, including the click listener. A join/exit tap tags the clicked view with
 * its item and hands the item's current isjoin, bid and this adapter's categoryId to
 * requestJoinOrExitBang from TabBangBaseAdapter.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;

public class CategoryBangAdapter extends TabBangBaseAdapter {

    private Context mContext;
    private ArrayList<BangInfo> categoryBangList;
    /**
     * Category id given at construction and passed unchanged to every join/exit request made from
     * these rows.
     */
    private int categoryId;

    public CategoryBangAdapter(Context context, ArrayList<BangInfo> categoryBangList, int categoryId) {
        super(context);
        mContext = context;
        this.categoryId = categoryId;
        this.categoryBangList = categoryBangList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing on size().
        if (categoryBangList == null) {
            return 0;
        }
        return categoryBangList.size();
    }

    @Override
    public BangInfo getItem(int position) {

        // There is no bounds check here; callers must pass a position below getCount().
        return categoryBangList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item if the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated only when there is no recycled view. Skin colours and the
        // selector are set here once, because a recycled row already carries them.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.category_bang_item, null);
            viewHolder = new ViewHolder(convertView);
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_categ_bang_name), "gray_2");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_categ_bang_description), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_categ_bang_topic), "gray_9");
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            // The holder is stored as the tag so the recycled branch below can skip every
            // findViewById call.
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BangInfo bangItem = getItem(position);

        // A missing or empty bpic shows the skin placeholder. This also replaces any picture left
        // behind by a recycled row.
        if (bangItem != null && !TextUtils.isEmpty(bangItem.bpic)) {
            ImageLoaderNew.loadStringRes(viewHolder.ivBangPic, bangItem.bpic, DefaultImageLoadConfig.defConfigMidle(), null);
        }
        else {
            SkinUtil.setImageSrc(viewHolder.ivBangPic, "sq_loading_midle");
        }

        viewHolder.tvBangName.setText(bangItem != null && bangItem.bname != null ? bangItem.bname : "");
        // A missing member count is shown as "0". For example, members 12345 becomes "12345",
        // which then goes through numericConversions; btopics is converted the same way.
        String temp = bangItem != null && bangItem.members != null ? bangItem.members + "" : "0";
        viewHolder.tvBangTopic.setText("成员 " + BaseTools.numericConversions(temp) + "   帖子 "
                + BaseTools.numericConversions(bangItem.btopics + ""));
        viewHolder.tvBangIntroduce.setText(bangItem != null && bangItem.descript != null ? bangItem.descript : "");

        // Only isjoin == 1 shows the joined icon, and any other value shows the join selector. In
        // both cases the skin drawable is used when the skin supplies one, otherwise the bundled
        // drawable.
        if (bangItem != null && 1 == bangItem.isjoin) {
            if (SkinUtil.getdrawableByName("button_joined_hig") != null) {
                SkinUtil.setImageSrc(viewHolder.ivBangJoinOrExit, "button_joined_hig");
                viewHolder.ivBangJoinOrExit.setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
            }
            else {

                viewHolder.ivBangJoinOrExit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_joined_hig));
            }
        }
        else {
            if (SkinUtil.getdrawableByName("bang_join_selector") != null) {
                SkinUtil.setImageSrc(viewHolder.ivBangJoinOrExit, "bang_join_selector");
                viewHolder.ivBangJoinOrExit.setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
            }
            else {

                viewHolder.ivBangJoinOrExit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bang_join_selector));
            }
        }

        // The listener is replaced on every bind so a recycled row acts on the item it now shows,
        // which is the final bangItem captured here.
        viewHolder.ivBangJoinOrExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked view carries the item in its tag when it is passed on to
                // requestJoinOrExitBang.
                v.setTag(bangItem);
                requestJoinOrExitBang(bangItem.isjoin, categoryId, bangItem.bid, v);
            }
        });
        // The ad background is visible only when ad_backpicture is non-empty. It is set to GONE
        // otherwise, so a recycled row drops an earlier ad.
        if (!ToolString.isEmpty(bangItem.ad_backpicture)) {
            viewHolder.adBg.setVisibility(View.VISIBLE);
            ImageLoaderNew.loadStringRes(viewHolder.adBg, bangItem.ad_backpicture);
        }
        else {
            viewHolder.adBg.setVisibility(View.GONE);
        }
        // Skin injection runs on every bind, after the per-item images and drawables have been
        // set.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row; the fields are read only by getView.
     */
    class ViewHolder {
        private TextView tvBangName;// 名称
        private TextView tvBangTopic;// 话题数
        private TextView tvBangIntroduce;// 简介
        private ImageView ivBangPic;// 图片
        private ImageView ivBangJoinOrExit;// 加入或退出
        private View vTopBar;
        
        private ImageView adBg;
        public ViewHolder(View convertView) {
            adBg = (ImageView) convertView.findViewById(R.id.category_bang_item_ad_bg);
            tvBangName = (TextView) convertView.findViewById(R.id.tv_categ_bang_name);
            tvBangTopic = (TextView) convertView.findViewById(R.id.tv_categ_bang_topic);
            tvBangIntroduce = (TextView) convertView.findViewById(R.id.tv_categ_bang_description);
            ivBangPic = (ImageView) convertView.findViewById(R.id.iv_categ_bang_pic);
            ivBangJoinOrExit = (ImageView) convertView.findViewById(R.id.iv_categ_bang_join_or_exit);
            vTopBar = convertView.findViewById(R.id.v_top_bar);
        }
    }
}
