/*
 * Lays out child views as tag-like chips in rows of a fixed count, not by available width.
 * onMeasure runs first: it pads each child, measures it at its natural size and sets the container
 * height from the number of rows. onLayout then walks the children in the same order, moving a
 * running right edge along the row. It starts a new row at the same indexes that onMeasure
 * counted.
 */
package com.lanravo.MaMaHelp.tryout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 仿标签列表商品的viewgroup
 * 
 */
public class TryOutMyViewGroup extends ViewGroup {

    /** tv文本上下左右填充值**/
    private static final int PADDING_HOR      = 30;//px
    private static final int PADDING_VERTICAL = 12;//px
    
    /** 文字之间的间隔**/
    private static final int TEXT_MARGIN      = 10;//px
    /** 文字左右的留白**/
    private static final int SIDE_MARGIN      = 10;//px
    
    public TryOutMyViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public TryOutMyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TryOutMyViewGroup(Context context) {
        super(context);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int totallWidth = r - l;

        // x tracks the running right edge plus TEXT_MARGIN; the first child is shifted back by
        // TEXT_MARGIN, so it starts at SIDE_MARGIN.
        int x = SIDE_MARGIN;
        int y;  
        
        int row = 1;
       
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            
            x += width + TEXT_MARGIN;    
            
            // 每行5个，第5个开始换行
            if((i + 1) % 5 == 0){
                x = width + TEXT_MARGIN;
                row ++;
            }
            
            // Row bottoms are row times (child height + TEXT_MARGIN): with height 60, row 1 spans
            // 10 to 70 and row 2 spans 80 to 140. Each child's own height is used.
            y = row*(height + TEXT_MARGIN);

            if(i == 0){
                childView.layout(x - width - TEXT_MARGIN, y - height, x - TEXT_MARGIN, y );
            }else{
                   childView.layout(x - width, y - height, x , y);
            }
        }
    }

    // 首先测量子view的宽高，然后调用setMeasuredDimension设置容器的宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totallWidth = 0;
        int totallHeight = 0,count = 1;
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The measured width is the offered size minus both side margins, so 720 gives 700,
        // whatever the children need.
        int privacyWidth = specWidth - SIDE_MARGIN * 2;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Padding is forced on every child here, so any padding the chips already had is
            // overwritten before measuring.
            childView.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
            // Passing UNSPECIFIED as the whole spec, with size 0, lets each child take its natural
            // size.
            childView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int width = childView.getMeasuredWidth();

            int height = childView.getMeasuredHeight();
            
            totallWidth += width + TEXT_MARGIN;
             
            // Rows are counted at the same indexes where onLayout wraps, so the height matches the
            // laid-out rows.
            if((i + 1) % 5 == 0){
                totallWidth = width;
                count ++;
            }
            
            // The height uses the current child's height: seven children 60 tall give count 2 and
            // a height of 2 × 70 = 140. With no children the height stays 0.
            totallHeight = count * (height + TEXT_MARGIN);
            
        }
        setMeasuredDimension(privacyWidth, totallHeight);
    }
}
