/*
 * Title bar view that inflates its layout and exposes the child views as public fields, so the
 * host screen sets their text, images and listeners directly. Its constructor also sets up the
 * face view for popups, swing animation and source "1".
 */
package com.prirerix.home.pregnancy;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.UserFaceView;

public class PreparationOfPregTitleBar extends RelativeLayout {
    public UserFaceView ufvPic;
    public RelativeLayout mRl_title_layout;
    public TextView mTxt_cycle;
    public TextView mTxt_cycle_date;
    public View mTitle_bottom_line;
    public ImageView edit_img;
    public ImageView iv_right_switch_bb;

    public PreparationOfPregTitleBar(Context context) {
        this(context, null);
    }

    public PreparationOfPregTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.preparation_of_pregnancy_titlebar, this);
        mRl_title_layout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        mTxt_cycle = (TextView) findViewById(R.id.txt_cycle);
        mTxt_cycle_date = (TextView) findViewById(R.id.txt_cycle_date);
        mTitle_bottom_line = (View) findViewById(R.id.title_bottom_line);
        ufvPic = (UserFaceView) findViewById(R.id.ufv_pic);
        edit_img = (ImageView) findViewById(R.id.edit_img);
        iv_right_switch_bb = (ImageView) findViewById(R.id.iv_right_switch_bb);
        // The face view is configured once here; the host only changes these fields' content
        // afterwards.
        ufvPic.setShowPop(true);
        ufvPic.setSupportSwingAnim(true);
        ufvPic.setFrom("1");
    }
}
