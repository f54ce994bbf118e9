/*
 * Logs each size change of this LinearLayout and passes it to one optional listener, after the
 * framework has handled the change; the header holder uses it to follow the header's full height.
 */
package com.obtetia.head;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * 虚拟八卦头部的容器
 * 用于监听头部的整个大小
 */
public class HeadLinearLayout extends LinearLayout {

    public HeadLinearLayout(Context context) {
        this(context, null);
    }

    public HeadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Holds at most one listener: setting another replaces it, and null turns forwarding off.
     */
    ViewSizeListerner sizeListerner = null;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("head", "head===size=== h " + h + " w " + w + " oldw = " + oldw + " oldH=" + oldh);
        if( this.sizeListerner != null){
            this.sizeListerner.onSizeChanged( w , h ,oldw ,oldh);
        }

    }


    /**
     * 监听大小改变时，传递view的大小
     */
    public interface ViewSizeListerner {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }


    public void setViewSizeListerner( ViewSizeListerner sizeListerner){
        this.sizeListerner = sizeListerner;
    }

}
