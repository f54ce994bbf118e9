/*
 * Arranges a fixed pool of ImageViews in a grid of mConlums columns. Only as many are shown as
 * thumbnail URLs are passed to setmImgUrls. onMeasure derives cell width from the available width,
 * column count and spacing, and cell height from size_rate. onLayout then places the children row
 * by row at those sizes. Tapping a shown image opens a detail activity carrying both URL lists and
 * the tapped index, which is read from the view's tag.
 */
package com.lanravo.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的分页多个动态显示控件
 */
public class PictureCustomGridView extends ViewGroup implements View.OnClickListener {
    private int mLines = 2;//显示的行数
    private int mConlums = 4;//显示的列数

    /**
     * Drives the row count in onMeasure. It starts at the pool size and is then the thumbnail URL
     * count.
     */
    private int mVisiableCount;//显示子项的数量
    private int HORIZONTAL_SPACING = LocalDisplay.dp2px(3);//水平间距,默认为3DP
    private int VERTICAL_SPACING = LocalDisplay.dp2px(3);//垂直间距

    private List<String> mImgUrls;       //小图片信息
    private List<String> mLargeImgUrls; //大图片信息
    /**
     * Pool created once in the constructor. Each view's tag holds its index in this array.
     */
    private ImageView[] imgs;

    private float image_width = 0;
    private float image_height = 0;

    /**
     * Width-to-height ratio of a cell. For example, 1 gives squares and 2 gives cells half as tall
     * as they are wide.
     */
    private float size_rate = 1;//图片大小比率
    /**
     * Changing lines here does not resize the image pool, which was already built in the
     * constructor. The horizontal spacing is taken in pixels, and all values only apply at the
     * next measure.
     */
    public void setSize_rate(float rate,int lines,int horizontal){
        this.size_rate=rate;
        this.mLines=lines;
        HORIZONTAL_SPACING=horizontal;
    }

    public PictureCustomGridView(Context context) {
        this(context, null);
    }

    public PictureCustomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureCustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVisiableCount = mLines * mConlums;
        // With the defaults this gives 2 × 4 = 8 ImageViews, which caps how many images can be
        // shown.
        imgs = new ImageView[mLines * mConlums];

        for (int i = 0; i < imgs.length; i++) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The index is stored as the tag so onClick can map a tapped view back to its URL
            // position.
            img.setTag(i);
            imgs[i] = img;
            addView(img);
        }
    }


    @Override
    public void onClick(View v) {
        jumpImgDetail((int) v.getTag());
    }

    public void setmImgUrls(List<String> mImgUrls, List<String> mLargeImgUrls) {
        // URLs beyond the pool size are counted here but have no view to show in.
        mVisiableCount = mImgUrls != null ? mImgUrls.size() : 0;
        this.mImgUrls = mImgUrls;
        this.mLargeImgUrls = mLargeImgUrls;

        // Click listeners are attached only when a large-image list exists. jumpImgDetail also
        // returns early if that list is empty.
        boolean canClick = mLargeImgUrls != null ;
        int showImgsCount = imgs.length;
        for (int i = 0; i < showImgsCount; i++) {
            if (mImgUrls != null && i < mImgUrls.size()) {
                imgs[i].setVisibility(View.VISIBLE);
                // The loading options depend on the client flag. If neither flag matches, the view
                // is made visible but no image is requested.
                if (BaseDefine.isClientFlag("lmbang")) {
                    ImageLoader.getInstance().displayImage(this.mImgUrls.get(i), imgs[i], OptionsManager.optionsPicSmall);
                } else if (BaseDefine.isClientFlag("preg")) {
                    ImageLoader.getInstance().displayImage(this.mImgUrls.get(i), imgs[i], OptionsManager.setRoundedOptionsPic(SkinUtil.getdrawableByName("sq_loading_midle"), 8));
                }
                if (canClick) {
                    imgs[i].setOnClickListener(this);
                }
            }else {
                imgs[i].setVisibility(View.GONE);
            }
        }
    }


    //图片大图详情
    private void jumpImgDetail(int idx) {
        // Nothing opens without large images.
        if (mLargeImgUrls == null || mLargeImgUrls.isEmpty()) {
            return;
        }
        DressUpBean dressUpBean = new DressUpBean();
        dressUpBean.smallPic = new ArrayList<>();
        // The detail screen receives copies of both lists, so later changes to the caller's lists
        // do not affect it.
        dressUpBean.smallPic.addAll(mImgUrls);
        dressUpBean.pic = new ArrayList<>();
        for (String url : mLargeImgUrls) {
            dressUpBean.pic.add(url);
        }

        // A tap on an index with no matching large URL shows a toast instead of launching the
        // activity.
        if (idx >= mLargeImgUrls.size()) {
            Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getContext(), DressUpDetailBigImgActivity.class);
        intent.putExtra("dressUpBean", dressUpBean);
        intent.putExtra("currSelectIndex", idx);
        getContext().startActivity(intent);
    }



    /**
     * 测量大小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int showImgsCount = mVisiableCount;
        // This is ceiling division: 5 images over 4 columns gives 1 + 1 = 2 rows.
        int rows = showImgsCount / mConlums + (showImgsCount % mConlums > 0 ? 1 : 0);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // With no images the grid collapses to zero height and skips sizing the children.
        if (rows == 0) {
            setMeasuredDimension(width, 0);
            return;
        }

        //求出课用宽度
        float useWidth = width * 1.0f - getPaddingLeft() - getPaddingRight();
        //计算单个图片的宽
        image_width = (useWidth - (mConlums - 1) * HORIZONTAL_SPACING) / mConlums;
        //计算单个图片的高
        image_height = image_width / size_rate;

        //需要的高度
        int needHeight = (int) (getPaddingBottom() + getPaddingTop() + rows * image_height + (rows - 1) * VERTICAL_SPACING);

        // Example: width 400, no padding, spacing 6 px and rate 1 give cells of (400 − 3·6)/4 =
        // 95.5 px. Two rows then need 2·95.5 + 6 = 197 px.
        for (int i = 0; i < getChildCount(); i++) {   //为子控件设置宽高
            View inflate = getChildAt(i);
            //子项目规定大小
            inflate.measure((int) image_width, (int) image_height);
        }
        setMeasuredDimension(width, needHeight);
    }

    /**
     * 放置子空间
     *
     * @param changed 是否改变
     * @param l       左坐标
     * @param t       上坐标
     * @param r       右坐标
     * @param b       下坐标
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // count is the 1-based row number, incremented whenever a new row starts at column 0. For
        // example, i = 5 with 4 columns is column 1 in row 2.
        for (int i = 0, count = 0; i < getChildCount(); i++) {
            int col = i % mConlums;
            if (col == 0) {
                count++;
            }
            View child = getChildAt(i);
            // Offsets are computed in floats and truncated, so rounding can shift edges by up to a
            // pixel.
            int cl = (int) ((image_width + HORIZONTAL_SPACING) * col);
            int ct = (int) ((image_height + VERTICAL_SPACING) * (count - 1));
            int cr = (int) (cl + image_width);
            int cb = (int) (ct + image_height);
            child.layout(getPaddingLeft() + cl, getPaddingTop() + ct, getPaddingLeft() + cr, getPaddingTop() + cb);
        }
    }


}
