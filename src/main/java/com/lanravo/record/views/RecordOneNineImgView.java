/*
 * Lays out up to nine remote images in a fixed mosaic and passes taps on them to callbacks. The
 * adapter methods bind picture objects to ImageView children that already exist and make them
 * visible. onMeasure then works out cell sizes from the width and the shape chosen by mChildCount,
 * and onLayout places the children using those sizes. Callers choose the shape through
 * setMaxChildCount before binding, because the loader walks exactly mChildCount children. When
 * pic_num is non-empty, a counter TextView is added as a tenth child over the ninth cell, and taps
 * on it go to the separate number callback.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.LocalDisplay;
import com.lanravo.record.entity.AllTimeAxisRecordBean;

import java.util.List;

public class RecordOneNineImgView extends ViewGroup {

    /**
     * Receives the picture object bound to the tapped image; set through
     * setImageItemClickCallback.
     */
    public interface ImageItemClickCallback {
        void callback(AllTimeAxisRecordBean.PicListsObj obj);
    }

    /**
     * Fired when the counter overlay over the ninth cell is tapped.
     */
    public interface ImageItemNumClickCallback {
        void callback();
    }


    /**
     * Default value for mLineCount, the column count of the grid shapes.
     */
    public static final int LINE_MAX_COUNT = 3;
    /**
     * Number of ImageView children the AttributeSet constructor creates; the counter overlay is
     * looked up at this index.
     */
    public static final int MAX_IMG_COUNT = 9;
    /**
     * Columns used by the grid shapes (2, 3, 4, 6 and 9 images); replaced on each setRuleAdapter
     * call and read by onMeasure, onLayout and getLinesCount.
     */
    public int mLineCount = LINE_MAX_COUNT;
    /**
     * Gap in pixels between neighbouring cells, both across and down.
     */
    private int mSpace = LocalDisplay.dp2px(2);

    /**
     * Size of the lone image when one is shown and isOnePicContent is false; the stored height
     * already includes the vertical padding.
     */
    private int mOnePicWidth;
    private int mOnePicHeight;

    /**
     * Full measured width, padding included, stored by onMeasure so the irregular shapes in
     * onLayout can tell when a row is full.
     */
    private int widthSize;

    /**
     * Selects the measure and layout shape. It is set from the visible child count in
     * setMaxChildCount, and it also sets how many children mLoadUrlImage fills.
     */
    private int mChildCount = MAX_IMG_COUNT;

    private int mChildVisibleCount;

    /**
     * Side of a large square cell, computed in onMeasure.
     */
    private int mChildWidthHeight;
    /**
     * Side of a small cell in the 5, 7 and 8 image shapes: one third of two large cells plus the
     * gap between them.
     */
    private int mChildiRregularityWidthHeight;

    /**
     * When true, a single image is drawn as a full-width square instead of a fixed-height strip.
     */
    private boolean isOnePicContent = false;
    private Context mContext;
    private ImageItemClickCallback mClickCallback;
    private ImageItemNumClickCallback mNumClickCallback;

    /**
     * Text of the counter overlay; an empty value means no overlay is added.
     */
    private String pic_num = "";
    public void setImageItemClickCallback(ImageItemClickCallback callback) {
        mClickCallback = callback;
    }
    public void setImageItemNumClickCallback(ImageItemNumClickCallback callback) {
        mNumClickCallback = callback;
    }
    /**
     * Shows children 0 to count-1, hides the rest, then takes the visible count as the new shape.
     * For example, count 5 on the nine ImageViews makes mChildCount 5, while a count above the
     * number of children leaves all of them visible.
     */
    public void setMaxChildCount(int count){
        int childCount = getChildCount();
        for(int i=0;i<childCount;i++){
            if(i<count){
                getChildAt(i).setVisibility(VISIBLE);
            }else{
                getChildAt(i).setVisibility(GONE);
            }
        }
        mChildCount = getVisibleChildCount();
    }
    public void setPic_num(String pic_num) {
      this.pic_num =  pic_num;
    }

    /**
     * Creates no child views; only the AttributeSet constructor adds the nine ImageViews that
     * binding and layout index into.
     */
    public RecordOneNineImgView(Context context) {
        super(context);
        this.mContext = context;
    }

    public boolean isOnePicContent() {
        return isOnePicContent;
    }

    public void setOnePicContent(boolean isOnePicContent) {
        this.isOnePicContent = isOnePicContent;
    }


    /**
     * Creates all nine ImageViews up front, hidden and centre-cropped, so later binding only
     * toggles visibility and swaps images instead of adding views.
     */
    public RecordOneNineImgView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext= context;
        for (int i = 0; i < MAX_IMG_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView.setVisibility(GONE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView,layoutParams);
        }
    }

    /**
     * Stores the column count before binding, so the next measure uses it for the grid shapes.
     */
    public void setRuleAdapter(List<AllTimeAxisRecordBean.PicListsObj> urls,int lineCount) {
       mLineCount = lineCount;
        mLoadUrlImage(urls);
    }

    /**
     * Leaves mLineCount unchanged; the 5, 7 and 8 shapes never read it.
     */
    public void setRregularityAdapter(List<AllTimeAxisRecordBean.PicListsObj> urls) {
        mLoadUrlImage(urls);
    }

    /**
     * Returns the number of grid rows: count divided by mLineCount, rounded up, or 1 for zero.
     * When ten children are visible the counter overlay is among them, so one row is dropped. For
     * example, count 10 with 3 columns gives (10+2)/3-1 = 3, the same as nine images without the
     * overlay.
     */
    public int getLinesCount(int count) {
        int row = 0;

        if (count == 0) {
            return 1;
        }

        if(getVisibleChildCount()==MAX_IMG_COUNT+1){//加了数字图层
            row = (count +mLineCount - 1) / mLineCount-1;
        }else{
            row = (count +mLineCount -1) / mLineCount;
        }

        return row;
    }

    /**
     * Removes any earlier overlay at index MAX_IMG_COUNT so at most one exists. It then builds a
     * TextView showing pic_num on a translucent black background and lays it over the ninth
     * image's current bounds. The top padding pushes the text towards the vertical middle of the
     * cell.
     */
    private void addNumLayer(){
        if(getChildAt(MAX_IMG_COUNT)!=null) {
            removeView(getChildAt(MAX_IMG_COUNT));
        }
        TextView tv = new TextView(mContext);
        tv.setText(pic_num);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0,mChildWidthHeight/2-getFontHeight(16),0,0);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.BLACK);
        tv.getBackground().setAlpha(153);//0~255透明度值  153
        tv.setVisibility(View.VISIBLE);
        tv.layout(getChildAt(8).getLeft(), getChildAt(8).getTop(), getChildAt(8).getRight(), getChildAt(8).getBottom());
        tv.setOnClickListener(new ImaegItemNumOnClickListener());
        addView(tv);
    }
    /**
     * Returns the line height in pixels for text of the given size: descent minus the negative
     * ascent, rounded up.
     */
    private int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
    /**
     * Places children for the shape chosen by mChildCount, using the sizes onMeasure last stored;
     * a count with no case places nothing.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        switch (mChildCount) {
            case 1:
                if (isOnePicContent()) {
                    View viewOne = getChildAt(0);
                    viewOne.layout(paddingLeft, paddingTop,
                            paddingLeft + mChildWidthHeight, paddingTop + mChildWidthHeight);
                } else {
                    View viewOne = getChildAt(0);
                    viewOne.layout(paddingLeft, paddingTop,
                            paddingLeft + mOnePicWidth, paddingTop + mOnePicHeight);
                }
            break;
            case 2:
            case 3:
            case 4:
            case 6:
            // Uniform grid: each visible child gets a square cell, and after every mLineCount
            // children the next row starts at the left edge.
            case MAX_IMG_COUNT:
                for (int i = 0, lineNumber = 0, itemTotalCount = getVisibleChildCount(), firstView = 0;
                     i < itemTotalCount; i++) {
                    View view = getChildAt(i);
                    if(view.getVisibility()==GONE){
                        continue;
                    }
                    view.layout(paddingLeft + firstView, paddingTop +
                                    lineNumber * (mChildWidthHeight + mSpace),
                            paddingLeft + firstView + mChildWidthHeight,
                            paddingTop + lineNumber * (mChildWidthHeight + mSpace) +
                            mChildWidthHeight);
                    // When there is counter text, the ninth cell gets the overlay and the position
                    // does not advance. So if the overlay is itself among the visible children, it
                    // is placed over that same cell.
                    if(!TextUtils.isEmpty(pic_num) && i == 8){
                        addNumLayer();
                    }else{
                        firstView += mChildWidthHeight + mSpace;
                        if ((i + 1) % mLineCount == 0) {
                            lineNumber++;
                            firstView = 0;
                        }
                    }
                }
            break;
            // Two large cells on the first row, then small cells; a row ends once the next left
            // edge passes widthSize. With a width of 302, no padding and a gap of 2, large cells
            // are 150 and small ones 100. The edge reaches 304 after two large cells and 306 after
            // three small ones, and each of these wraps the row.
            case 5:
                for (int i = 0, lineNumber = 0, itemTotalCount = getVisibleChildCount(), firstView=0;
                     i < itemTotalCount; i++) {
                    View view = getChildAt(i);
                    if(view.getVisibility()==GONE){
                        continue;
                    }
                    if(i<=1) {
                        view.layout(paddingLeft + firstView, paddingTop +
                                        lineNumber * (mChildWidthHeight + mSpace),
                                paddingLeft + firstView + mChildWidthHeight,
                                paddingTop + lineNumber * (mChildWidthHeight + mSpace) +
                                        mChildWidthHeight);
                        firstView+=mChildWidthHeight+mSpace;
                    }else{
                            view.layout(paddingLeft + firstView, paddingTop +
                                            lineNumber * (mChildWidthHeight + mSpace),
                                    paddingLeft + firstView + mChildiRregularityWidthHeight,
                                    paddingTop + lineNumber * (mChildWidthHeight + mSpace) +
                                            mChildiRregularityWidthHeight);
                        firstView+=mChildiRregularityWidthHeight+mSpace;
                    }
                    if(paddingLeft + firstView>widthSize){
                        lineNumber++;
                        paddingLeft = getPaddingLeft();
                        firstView = 0;
                    }
                }
                break;
            // Same wrapping rule as the five-image shape, but the first four children are large
            // and fill two rows, with the small ones below. The row offset multiplies the
            // large-cell pitch, which fits because every row above the small cells is large.
            case 7:
                for (int i = 0, lineNumber = 0, itemTotalCount = getVisibleChildCount(), firstView=0;
                     i < itemTotalCount; i++) {
                    View view = getChildAt(i);
                    if(view.getVisibility()==GONE){
                        continue;
                    }
                    if(i<=3) {
                        view.layout(paddingLeft + firstView, paddingTop +
                                        lineNumber * (mChildWidthHeight + mSpace),
                                paddingLeft + firstView + mChildWidthHeight,
                                paddingTop + lineNumber * (mChildWidthHeight + mSpace) +
                                        mChildWidthHeight);
                        firstView+=mChildWidthHeight+mSpace;
                    }else{
                        view.layout(paddingLeft + firstView, paddingTop +
                                        lineNumber * (mChildWidthHeight + mSpace),
                                paddingLeft + firstView + mChildiRregularityWidthHeight,
                                paddingTop + lineNumber * (mChildWidthHeight + mSpace) +
                                        mChildiRregularityWidthHeight);
                        firstView+=mChildiRregularityWidthHeight+mSpace;
                    }
                    if(paddingLeft + firstView>widthSize){
                        lineNumber++;
                        paddingLeft = getPaddingLeft();
                        firstView = 0;
                    }
                }
                break;
            case 8:
                // the first row holds the two large images; rows below it use the smaller size
                for (int i = 0, lineTop = 0, itemTotalCount = getVisibleChildCount(), firstView=0;
                     i < itemTotalCount; i++) {
                    View view = getChildAt(i);
                    if(view.getVisibility()==GONE){
                        continue;
                    }
                    if(i<=1) {
                        view.layout(paddingLeft + firstView, paddingTop + lineTop,
                                paddingLeft + firstView + mChildWidthHeight,
                                paddingTop + lineTop + mChildWidthHeight);
                        firstView+=mChildWidthHeight+mSpace;
                    }else{
                        view.layout(paddingLeft + firstView, paddingTop + lineTop,
                                paddingLeft + firstView + mChildiRregularityWidthHeight,
                                paddingTop + lineTop + mChildiRregularityWidthHeight);
                        firstView+=mChildiRregularityWidthHeight+mSpace;
                    }
                    // Row height depends on which row just ended: the wrap after child 1 closes
                    // the large row, and any later wrap closes a small row.
                    if(paddingLeft + firstView>widthSize){
                        if(i == 1) {
                            lineTop += mChildWidthHeight + mSpace;
                        }else{
                            lineTop += mChildiRregularityWidthHeight + mSpace;
                        }
                        paddingLeft = getPaddingLeft();
                        firstView = 0;
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        widthSize = width;
        if (mChildCount == 1) {
            if (isOnePicContent()) {
                mChildWidthHeight = width - getPaddingLeft() - getPaddingRight();
                int height = mChildWidthHeight + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(width, height);
            } else {
                mOnePicWidth =  width - getPaddingLeft() - getPaddingRight();
                mOnePicHeight = LocalDisplay.dp2px(142) + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(width, mOnePicHeight);
            }

        } else if (mChildCount == 2 || mChildCount == 3 || mChildCount == 4 || mChildCount == 6 ||mChildCount == MAX_IMG_COUNT) {
            // Columns share the width left after padding and the gaps between them. For example,
            // width 308 with three columns and a gap of 2 gives (308-4)/3 = 101, and three rows
            // give a height of 3*101 + 2*2 = 307 plus padding.
            mChildWidthHeight = (width - (mLineCount - 1) * mSpace - getPaddingLeft() -
                    getPaddingRight()) / mLineCount;
            mChildVisibleCount = getVisibleChildCount();
            int lineCounts = getLinesCount(mChildVisibleCount);
            int height = lineCounts * mChildWidthHeight + (lineCounts - 1) * mSpace +
                    getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        } else if(mChildCount == 5){
            // The irregular shapes use two large columns, and a small cell is a third of the two
            // large cells plus their gap.
            mChildWidthHeight = (width - mSpace - getPaddingLeft() -  getPaddingRight())/2;
            mChildiRregularityWidthHeight = (2*mChildWidthHeight+mSpace)/3;
            // One large row above one small row.
            int height = mChildiRregularityWidthHeight + mChildWidthHeight + mSpace + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        } else if(mChildCount == 7){
            mChildWidthHeight = (width - mSpace - getPaddingLeft() -  getPaddingRight())/2;
            mChildiRregularityWidthHeight = (2*mChildWidthHeight+mSpace)/3;
            // Two large rows above one small row.
            int height = mChildiRregularityWidthHeight + 2*mChildWidthHeight + mSpace + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        } else if(mChildCount == 8){
            mChildWidthHeight = (width - mSpace - getPaddingLeft() -  getPaddingRight())/2;
            mChildiRregularityWidthHeight = (2*mChildWidthHeight+mSpace)/3;
            // One large row above two small rows.
            int height = mChildiRregularityWidthHeight*2 + mChildWidthHeight + mSpace + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Counts children that are not GONE, including the counter overlay once it has been added.
     */
    private int getVisibleChildCount(){
        int childCount = getChildCount();
        int count = 0;
        for(int i=0;i<childCount;i++){
            if(getChildAt(i).getVisibility()!=GONE){
                count++;
            }
        }
        return count;
    }
    /**
     * loadUrls
     */
    private void mLoadUrlImage(final List<AllTimeAxisRecordBean.PicListsObj> urls) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        for (int i = 0, itemTotalCount = mChildCount; i < itemTotalCount; i++) {
            final ImageView childImageView = (ImageView) getChildAt(i);
            // Each child gets a new listener carrying its own picture object.
            childImageView.setOnClickListener(new ImaegItemOnClickListener(urls.get(i)));
           childImageView.setVisibility(VISIBLE);
            String url = urls.get(i).pic;
                if(childImageView.getTag() == null || !childImageView.getTag().equals(url)){
                    ImageLoaderNew.loadStringRes(childImageView ,url , DefaultImageLoadConfig.defConfigMidle(), null);
                    childImageView.setTag(url);
                }
        }
    }

    /**
     * Reports the bound picture object to mClickCallback; a tap with no callback set does nothing.
     */
    private class ImaegItemOnClickListener implements View.OnClickListener{
        private AllTimeAxisRecordBean.PicListsObj obj;
        public ImaegItemOnClickListener(AllTimeAxisRecordBean.PicListsObj obj){
            this.obj = obj;
        }
        @Override
        public void onClick(View view) {
            if(mClickCallback!=null){
                mClickCallback.callback(obj);
            }
        }
    }
    /**
     * Passes taps on the counter overlay to mNumClickCallback when one is set.
     */
    private class ImaegItemNumOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(mNumClickCallback!=null){
                mNumClickCallback.callback();
            }
        }
    }
}
