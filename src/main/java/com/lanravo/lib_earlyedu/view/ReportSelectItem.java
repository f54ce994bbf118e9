/*
 * A selectable ability item, inflated from single_report_select_item: an icon over a round
 * background, with a label and a selection arrow. setData loads the item's picture through
 * Universal Image Loader and sets its name. setSelect switches the arrow drawable, the icon
 * background and the label colour between the selected and unselected looks. The constructor sets
 * the same background and colour as the unselected look.
 */
package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.SingleReportInfo;
import com.lanravo.skin.SkinUtil;

public class ReportSelectItem extends LinearLayout {

    private ImageView ivIcon;
    private ImageView ivIconBg;
    private TextView tvText;
    private ImageView ivSelect;
    private RelativeLayout rlIcon;
    private ImageLoader imageLoader;

    private void assignViews() {
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivIconBg = (ImageView) findViewById(R.id.iv_icon_bg);
        tvText = (TextView) findViewById(R.id.tv_text);
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        rlIcon = (RelativeLayout) findViewById(R.id.rl_icon);
        SkinUtil.setTextColor(tvText, "gray_f");
    }

    public ReportSelectItem(Context context) {
        this(context, null);
    }

    public ReportSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportSelectItem(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.single_report_select_item, this);
        assignViews();
        // The icon area is a square one seventh of the screen width, using integer division; a
        // screen 1080 px wide gives 154 px.
        rlIcon.getLayoutParams().width = BaseTools.getScreenSize(context).x / 7;
        rlIcon.getLayoutParams().height = BaseTools.getScreenSize(context).x / 7;
        imageLoader = ImageLoader.getInstance();
        ivIconBg.setBackgroundResource(R.drawable.round_baise_tm_bg);
        tvText.setTextColor(Color.parseColor("#a3f4ed"));
    }

    public void setData(SingleReportInfo.AbilityBean info) {
        // A null info leaves the previously shown picture and text in place.
        if (info != null) {
            // Images are cached in memory and on disk and drawn with a corner radius of 360 px,
            // which makes icons up to 720 px across circular.
            imageLoader.displayImage(info.pic, ivIcon, new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(360))
                    .build());
            // Appending an empty string makes a null name display as "null" rather than fail.
            tvText.setText(info.name + "");
        }
    }

    public void setSelect(boolean isSelect) {
        if (isSelect) {
            ivSelect.setBackgroundResource(R.drawable.pp_v5000_evaluation_report_bgarrow_choose);
            ivIconBg.setBackgroundResource(R.drawable.round_baise_bg);
            tvText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            ivSelect.setBackgroundResource(R.drawable.pp_v5000_evaluation_report_bgarrow_nochoose);
            ivIconBg.setBackgroundResource(R.drawable.round_baise_tm_bg);
            tvText.setTextColor(Color.parseColor("#a3f4ed"));
        }
    }
}
