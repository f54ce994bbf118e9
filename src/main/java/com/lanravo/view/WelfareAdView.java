/*
 * Renders one welfare banner item: a title, a remaining-time or ended label, and a picture whose
 * size follows a fixed aspect ratio. Exposure tracking waits until the picture has loaded: each
 * exposure URL is reported at most once per view, and an exposure statistic is recorded. A click
 * opens the banner's target, reports its click URLs and records click statistics. Statistics are
 * recorded only for a non-negative position, which is sent as 1-based.
 */
package com.lanravo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.WelfareBanner;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;

public class WelfareAdView extends SqSkinFrameLayout {

    private Context mContext;
    private TextView tvActiveTitle,tvActiveRemaindTime;
    private ImageView ivActivePic;
    private RelativeLayout rlItemParent;

    public WelfareAdView(Context context) {
        this(context, null);
    }

    public WelfareAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.welfare_active_grid_item, this);
        ivActivePic = (ImageView) findViewById(R.id.iv_active_pic);
        tvActiveTitle = (TextView) findViewById(R.id.tv_active_title);
        tvActiveRemaindTime = (TextView) findViewById(R.id.tv_active_remaind_time);
        rlItemParent = (RelativeLayout) findViewById(R.id.rl_active_parent);
    }

    /**
     * An item with fuli_over equal to 1 gets the ended label and no text. Otherwise the skin's
     * "fuli_label" drawable is used when the skin provides one, else the bundled one, with the
     * remaining time as text.
     */
    public void setData(final WelfareBanner activeItem, final int position) {
        tvActiveTitle.setText(activeItem.title);
        if(1 == activeItem.fuli_over){
            tvActiveRemaindTime.setBackgroundResource(R.drawable.fuli_label_end);
            tvActiveRemaindTime.setText("");
        }else{
            if(SkinUtil.getdrawableByName("fuli_label")!=null){
                SkinUtil.setBackground(tvActiveRemaindTime, "fuli_label");
            }else{
                tvActiveRemaindTime.setBackgroundResource(R.drawable.fuli_label);
            }
            tvActiveRemaindTime.setText(activeItem.fuli_remaining_time);
        }

        final String id = activeItem.id;

        // Runs after each successful load, so rebinding can fire it again. rmIsExpoUrls keeps each
        // exposure URL from being reported twice by this view.
        ImageLoader.getInstance().displayImage(activeItem.pic, ivActivePic, OptionsManager.optionsPicSmall, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                ArrayList<String> exposureurls = activeItem.exposureurls;
                if(exposureurls != null && !exposureurls.isEmpty()){

                    for (String expoUrl : exposureurls) {
                        if(!rmIsExpoUrls.contains(expoUrl)){
                            BrushAd.expoSureUrl(mContext, expoUrl);
                            rmIsExpoUrls.add(expoUrl);
                        }
                    }
                }

                if (position >= 0) {

                    // The payload is the 1-based position, a fixed 123, the id, then blank fields:
                    // position 0 and id "a1" give "1|123|a1| | ".
                    BaseTools.collectStringData(mContext, "10291",
                                (position + 1) +
                                "|123|" + id +
                                "| | "
                    );
                }
            }
        });

        // The click opens the target through Tools.jumpAD and reports brushurls. With a
        // non-negative position it also records 10093 through collectActiveData and 10292 here.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Tools.jumpAD(mContext, activeItem, null, null);
                BrushAd.expoSureUrl(mContext, activeItem.brushurls);

                if (position >= 0) {
                    collectActiveData(position, activeItem.id);
                    ToolCollecteData.collectStringData(getContext(),
                            "10292",
                            (position + 1) +
                                    "|" + "123" +
                                    "|" + activeItem.id +
                                    "| " +
                                    "| "
                    );
                }
            }
        });
    }

    /**
     * 添加广告点击 统计
     *
     * @param position
     * @param id
     */
    private void collectActiveData(int position, String id) {
        // The 1-based position is used by both collectors: position 2 gives "3|id| | | " and a
        // Welfare_Item_place of "3".
        position = position + 1;
        ToolCollecteData.collectStringData(mContext, "10093", position + "|" + id + "| | | ");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Welfare_Item_place", position + "");
        map.put("Welfare_Item_ID", id);
        AnalyticsEvent.collectData_V7(mContext, "10093", map);
    }

    /**
     * Lives as long as the view and is created before any setData call, so rebinding the same item
     * does not report its exposure URLs again.
     */
    private ArrayList<String> rmIsExpoUrls = new ArrayList<String>(); //爆光后的曝光链接

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 35：24是UI给的图片比例
     * @param margin
     */
    public void setItemMargin(int margin) {
        // A negative margin is ignored. The margin is the image width, and the height is width *
        // 24 / 35. The integer division truncates before 0.5f is added, so 350 gives 240 and 100
        // gives 68. The parent height becomes wrap_content so it follows the image.
        if(margin > -1){
            int picTop = (int) ((margin * 24/35) + 0.5f);
            rlItemParent.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams params = ivActivePic.getLayoutParams();
            params.width = margin;
            params.height = picTop;
        }
    }

    /**
     * 图片718:240的尺寸
     * @param margin
     */
    public void setItemMargin2(int margin) {
        // Same sizing with a 718:240 ratio in float division, truncated by the cast: 718 gives 240
        // and 359 gives 120.
        if(margin > -1){
            int picTop = (int) ((margin * 240/718f));
            rlItemParent.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams params = ivActivePic.getLayoutParams();
            params.width = margin;
            params.height = picTop;
        }
    }
}
