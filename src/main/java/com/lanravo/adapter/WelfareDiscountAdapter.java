/*
 * Binds a list of welfare discount banners into list rows, each with a full-width picture,
 * optional detail text and an optional buy button. Only the first row also shows a section title.
 * Each row is inflated and skinned once, then reused through a ViewHolder kept in the view tag.
 * When a row's picture finishes loading, its exposure URLs are reported, and the shared
 * rmIsExpoUrls list keeps each URL to at most one report per adapter instance. Tapping a row opens
 * the banner target and reports its click URLs.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.WelfareBanner;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class WelfareDiscountAdapter extends BaseAdapter {

    /**
     * -1 means no width has been measured yet; setItemMargin only resizes rows once this holds a
     * real width.
     */
    private int itemWidth = -1;

    private List<WelfareBanner> discountList;
    /**
     * URLs already reported as exposed, shared by all rows and positions so that rebinding or
     * scrolling back does not report them again; it only grows for the adapter's lifetime.
     */
    private ArrayList<String> rmIsExpoUrls = new ArrayList<>();

    private Context context;

    /**
     * The width is measured before the list is set, so setItemMargin can use it when the first row
     * is inflated.
     */
    public WelfareDiscountAdapter(Context context, List<WelfareBanner> vedios) {
        this.context = context;
        calculatePicHeight();
        setVedioList(vedios);
    }

    /**
     * A null list becomes an empty one so getCount and getItem never hit null; a non-null list is
     * kept by reference, so the adapter reads whatever the caller later puts in that list.
     */
    private void setVedioList(List<WelfareBanner> vedios) {
        if (vedios == null) {
            this.discountList = new ArrayList<>();
        } else {
            this.discountList = vedios;
        }
    }

    /**
     * Stores the screen width in pixels, the x of the size Tools returns, as the width that every
     * row and picture is sized to.
     */
    private void calculatePicHeight() {
        itemWidth = Tools.getScreenSize(context).x;
    }

    @Override
    public int getCount() {
        return discountList.size();
    }

    @Override
    public WelfareBanner getItem(int position) {
        return discountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Skin colours, side images, the title fold icon and the buy-button background are
            // applied only here, on first inflation, so recycled rows keep them without being
            // skinned again.
            convertView = View.inflate(context, R.layout.welfare_discount_item, null);
            viewHolder = new ViewHolder(convertView);
            SkinUtil.setTextColor(viewHolder.tv_discount_title, "red_1");
            ImageView iv_yh_right = convertView.findViewById(R.id.iv_yh_right);
            ImageView iv_yh_left = convertView.findViewById(R.id.iv_yh_left);
            SkinUtil.setImageSrc(iv_yh_right, "fuli_huixian_right");
            SkinUtil.setImageSrc(iv_yh_left, "fuli_huixian_left");
            Drawable title_skin = SkinUtil.getdrawableByName("fuli_fold");
            if (title_skin != null) {
                // The bounds must be set before setCompoundDrawables, which draws at the given
                // bounds; here they are the drawable's minimum size.
                title_skin.setBounds(0, 0, title_skin.getMinimumWidth(), title_skin.getMinimumHeight());
                viewHolder.tv_discount_title.setCompoundDrawables(title_skin, null, null, null);
            }
            // The nine-patch is applied only when the skin supplies one; otherwise the layout's
            // own background stays.
            if (SkinUtil.getNinePatchDrawable("fuli_button") != null) {
                SkinUtil.setBackgroundNinePatch(viewHolder.tvDiscountBuy, "fuli_button");
            }
            setItemMargin(viewHolder);
            SkinUtil.injectSkin(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row can come from any position, so the title is shown for row 0 and hidden on
        // every other row.
        if (position == 0) {
            viewHolder.llTitleParent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llTitleParent.setVisibility(View.GONE);
        }
        final WelfareBanner discountItem = discountList.get(position);
        // Both optional parts are set in each branch because a recycled row may still carry the
        // previous item's visibility.
        if (!Tools.isEmpty(discountItem.fuli_sale_button)) {
            viewHolder.rlDiscountBuyParent.setVisibility(View.VISIBLE);
            viewHolder.tvDiscountBuy.setText(discountItem.fuli_sale_button);
        } else {
            viewHolder.rlDiscountBuyParent.setVisibility(View.GONE);
        }
        if (!Tools.isEmpty(discountItem.fuli_sale_text)) {
            viewHolder.tvDiscountDetail.setVisibility(View.VISIBLE);
            viewHolder.tvDiscountDetail.setText(discountItem.fuli_sale_text);
        } else {
            viewHolder.tvDiscountDetail.setVisibility(View.GONE);
        }
        // Exposure depends on a successful image load rather than on binding, so a row whose
        // picture fails to load never reports.
        ImageLoaderNew.loadStringRes(viewHolder.ivDiscountPic, discountItem.pic, new SimpleLoaderListener() {
            @Override
            public void onSuccess(Object url, Object object) {
                super.onSuccess(url, object);
                ArrayList<String> exposureurls = discountItem.exposureurls;
                if (exposureurls != null && !exposureurls.isEmpty()) {
                    for (String exposureurl : exposureurls) {
                        if (!rmIsExpoUrls.contains(exposureurl)) {
                            BrushAd.expoSureUrl(context, exposureurl);
                            rmIsExpoUrls.add(exposureurl);
                        }
                    }
                }
            }
        });
        viewHolder.rlInfoParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.jumpAD(context, discountItem, null, null);
                // Click URLs are reported on every tap, unlike exposure URLs, which are
                // deduplicated.
                BrushAd.expoSureUrl(context, discountItem.brushurls);
            }
        });
        return convertView;
    }

    /**
     * Sets the info container to the item width with a wrapped height, and gives the picture a
     * 75:36 shape. On a 1080-pixel screen the picture height is 1080 * 36 / 75 = 518 pixels after
     * integer division.
     */
    private void setItemMargin(ViewHolder viewHolder) {
        if (itemWidth > -1) {
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.rlInfoParent.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.ivDiscountPic.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth * 36 / 75;
            }
        }
    }

    /**
     * Caches the row's views, found once at inflation, so getView does not search the hierarchy on
     * every bind.
     */
    static class ViewHolder {
        ImageView ivDiscountPic;//优惠券在图片
        TextView tvDiscountDetail;//优惠券详情
        TextView tvDiscountBuy;//优惠券购买
        RelativeLayout rlInfoParent;
        private LinearLayout llTitleParent;
        private RelativeLayout rlDiscountBuyParent;
        TextView tv_discount_title;

        public ViewHolder(View convertView) {
            ivDiscountPic = convertView.findViewById(R.id.iv_discount_pic);
            tvDiscountDetail = convertView.findViewById(R.id.tv_discount_detail);
            tvDiscountBuy = convertView.findViewById(R.id.tv_discount_buy);
            rlInfoParent = convertView.findViewById(R.id.rl_discount_info_parent);
            llTitleParent = convertView.findViewById(R.id.ll_discount_title_parent);
            rlDiscountBuyParent = convertView.findViewById(R.id.rl_discount_buy_parent);
            tv_discount_title = convertView.findViewById(R.id.tv_discount_title);
        }
    }
}
