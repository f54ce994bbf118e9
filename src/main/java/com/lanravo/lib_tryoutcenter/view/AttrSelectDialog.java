/*
 * Shows a full-width dialog anchored at the bottom of the screen, in which each string of a list
 * becomes a tappable chip in a FlowLayout, and hands the chosen string to a listener. The short
 * constructor sets up the window and finds the views. The list constructor must chain to it first,
 * because the chips are added to mAttrLayout, which only exists after that. Tapping a chip stores
 * its index in selectedPosition and restyles every chip; the confirm button reads that index back,
 * and the close icon only dismisses.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class AttrSelectDialog extends Dialog implements View.OnClickListener {
    private ArrayList<String> attrList;
    private Context mContext;
    private ImageView mCloseView;
    private Button mSureBtn;
    private FlowLayout mAttrLayout;
    private OnAttrSelectedListener mListener;
    private ArrayList<TextView> childList = new ArrayList<>();
    /**
     * -1 means nothing is chosen; it stays -1 until a chip is tapped, and the confirm check treats
     * it as invalid.
     */
    private int selectedPosition = -1;

    public AttrSelectDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.dialog_animation);
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.sq_attr_select_dialog, null);
        setContentView(view, new ViewGroup.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAttrLayout = (FlowLayout) findViewById(R.id.bang_screening);
        mCloseView = (ImageView) findViewById(R.id.close_img);
        mSureBtn = (Button) findViewById(R.id.sure_btn);
        mSureBtn.setBackgroundColor(SkinUtil.getColorByName("red_1"));
        mCloseView.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    public AttrSelectDialog(Context context, ArrayList<String> attrList, OnAttrSelectedListener listener) {
        this(context);
        this.attrList = attrList;
        this.mListener = listener;
        // With a null list no chips are added and selectedPosition never changes, so confirm
        // always shows the prompt toast; the selectedPosition >= 0 test short-circuits before
        // attrList.size() is reached.
        if (attrList != null) {
            initFLowLayout();
        }
    }

    private void initFLowLayout() {
        int index = -1;
        for (String text : attrList) {
            index ++;
            TextView textView = new TextView(mContext);
            textView.setText(text);
            // The tag is the chip's position in attrList (0, 1, 2, ...), boxed as an Integer and
            // unboxed by the click handler into selectedPosition.
            textView.setTag(index);
            textView.setTextColor(Color.parseColor("#444444"));
            textView.setMaxLines(1);
            textView.setBackgroundResource(R.drawable.sq_attr_unselected);
            textView.setGravity(Gravity.CENTER);
            int wSpac = BaseTools.dip2px(mContext, 15);
            int hSpac = BaseTools.dip2px(mContext, 5);
            textView.setPadding(wSpac, hSpac, wSpac, hSpac);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: tapping the third chip sets selectedPosition to 2, and selectItem
                    // then gives chip 2 white text on the selected background and resets all the
                    // other chips.
                    selectedPosition = (int) view.getTag();
                    selectItem();
                }
            });
            childList.add(textView);
            mAttrLayout.addView(textView);
        }
    }

    /**
     * Walks childList with a counter in the order the chips were created, so the counter equals
     * each chip's tag; resetting every unselected chip on each pass is what clears the previous
     * choice.
     */
    private void selectItem() {
        int index = -1;
        for (TextView childView : childList) {
            index ++;
            if (index == selectedPosition) {
                childView.setTextColor(Color.parseColor("#ffffff"));
                childView.setBackgroundResource(R.drawable.lmall_tryout_apply_free_defualt);
            } else {
                childView.setTextColor(Color.parseColor("#444444"));
                childView.setBackgroundResource(R.drawable.sq_attr_unselected);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseView) {
            dismiss();
        } else if (view == mSureBtn) {
            // The range check keeps attrList.get from running without a selection. If no listener
            // was given, confirm reports nothing and the dialog stays open, because dismiss sits
            // inside the listener check.
            if (selectedPosition >= 0 && selectedPosition < attrList.size()) {
                if (mListener != null) {
                    mListener.onAttrSelected(attrList.get(selectedPosition));
                    dismiss();
                }
            } else {
                LmbToast.makeText(mContext, "请选择型号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface OnAttrSelectedListener{
        void onAttrSelected(String selected);
    }
}
