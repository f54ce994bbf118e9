/*
 * Card that inflates top_5_layout, binds its dashed divider and top line to skin resources, and
 * rotates a list of Top5 items through an AutoView. bindData creates one AutoViewController lazily
 * with AUTO_SCROLL_TIME and this view as its change listener, passes it the list, and sets the
 * first item as current. Later index callbacks replace the current item, so getTop5Item returns
 * the item most recently reported.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanravo.lib_home.R;
import com.lanravo.lib_home.domain.Top5;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class Top5HolderView extends SqSkinRelativeLayout implements AutoViewController.AutoChangeListener<Top5> {

    private AutoView mAutoView = null;
    private static final int AUTO_SCROLL_TIME = 3 * 1000;
    public AutoViewController<Top5> mAutoController = null;
    private List<Top5> mDatas = null;
    private Top5 mCurrentTop5 = null;
    private View v_top_line;
    private LayoutInflater mInflater;
    private ImageView dashView;

    public Top5HolderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.top_5_layout, this);
        init();
    }

    private void init() {
        mAutoView = (AutoView) findViewById(R.id.autoText);
        dashView = (ImageView) findViewById(R.id.top5divider);
        v_top_line=findViewById(R.id.v_top_line);
        SkinUtil.setImageSrc(dashView, "lmb_7500_xuxian");
        SkinUtil.setBackground(v_top_line, "card_line");
        // Runs after the single-view bindings so the whole inflated tree takes the current skin.
        SkinUtil.injectSkin(this);
    }

    public void bindData(List<Top5> top5s) {
        this.mDatas = top5s;
        // A null or empty list is still stored but leaves the controller and the current item
        // unchanged.
        if (mDatas != null && mDatas.size() > 0) {
            if (mAutoController == null) {
                mAutoController = new AutoViewController<Top5>(
                        AUTO_SCROLL_TIME, mAutoView, this);
            }
            mAutoController.setTextList(mDatas);
            mCurrentTop5 = mDatas.get(0);
        }
    }

    public Top5 getTop5Item() {
        return mCurrentTop5;
    }

    @Override
    public void onChangeIndex(int position, Top5 t) {
        mCurrentTop5 = t;
    }
}
