/*
 * A non-cancelable, full-screen, undimmed dialog whose only content is a RobotAnimView built in
 * code. The view's animation-end callback is relayed to an optional listener that callers set with
 * setRobotAnimViewDialogLister. Because back and outside touches are disabled, the caller has to
 * close the dialog, for example from that listener.
 */
package com.prirerix.home.main;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.prirerix.home.R;
import com.lanravo.base.LocalDisplay;
import com.lanravo.view.RobotAnimView;

public class RobotAnimViewDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RobotAnimView robotAnimView;
    
    public RobotAnimViewDialog(Context context) {
        super(context, R.style.weight_nutrition_trip_dialog_style);
        mContext =context;
        robotAnimView = new RobotAnimView(mContext);
        setContentView(robotAnimView);
        WindowManager.LayoutParams mParams = getWindow().getAttributes();  
				// Width and height are set to the screen's pixel size so the animation view covers
				// the whole screen.
				mParams.height = LocalDisplay.SCREEN_HEIGHT_PIXELS; // 高度  
				mParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS; // 宽度  
        mParams.dimAmount = 0;
        getWindow().setAttributes(mParams);

        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the dialog.
        setCancelable(false);
        robotAnimView.setAnimEndLinstener(new RobotAnimView.DialogAnimEndLinstener() {
                    @Override
                    public void onDialogAnimationEnd() {
                        // The listener is read when the animation ends, so it may be set after
                        // construction; without one the end event is dropped.
                        if (mListener != null) {
                            mListener.onRobotAnimViewDialogAnimationEnd();
                        }
                    }
                });
    }
    
    /**
     * Delegates to the view's init.
     */
    public void init() {
        robotAnimView.init();
    }
    
    @Override
    public void onClick(View v) {
      
    }
        
    public interface  RobotAnimViewDialogAnimEndLinstener{
        void onRobotAnimViewDialogAnimationEnd();
    }
   private RobotAnimViewDialogAnimEndLinstener mListener;
    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setRobotAnimViewDialogLister(RobotAnimViewDialogAnimEndLinstener l) {
        mListener =l;
    }
}
