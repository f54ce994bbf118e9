/*
 * Overlay shown during video gestures, displaying either a level panel for volume or brightness or
 * a seek panel for fast-forward and rewind. The constructor inflates one layout into this view and
 * caches the children of both panels. Each setter makes the whole view visible, shows exactly one
 * of the two panels and hides the other. No method here hides the root view again, so the caller
 * must do that when the gesture ends.
 */
package com.prirerix.home.member.course.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;

/**
 * 视频滑动音量、亮度、快进/快退
 */

public class VideoVolumeBrightnessView extends RelativeLayout {
    private LinearLayout mLl_volume_layout;
    private ImageView mIv_player_volume;
    private ProgressBar mSb_volume_progress;
    private TextView txt_volume_text;
    private LinearLayout mLl_fast_forward_quick_retreat_layout;
    private ImageView mIv_forward_quick;
    private TextView mTxt_forward_quick_progress;

    public VideoVolumeBrightnessView(Context context) {
        this(context, null);
    }

    public VideoVolumeBrightnessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the child lookups run once per instance. Every listed id
     * must exist in the inflated layout, otherwise the field stays null and the setters throw a
     * NullPointerException.
     */
    public VideoVolumeBrightnessView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.video_player_volume_percentage, this);
        mLl_volume_layout = (LinearLayout) view.findViewById(R.id.ll_volume_layout);
        mIv_player_volume = (ImageView) view.findViewById(R.id.iv_player_volume);
        mSb_volume_progress = (ProgressBar) view.findViewById(R.id.sb_volume_progress);
        txt_volume_text =  (TextView) view.findViewById(R.id.txt_volume_text);

        mLl_fast_forward_quick_retreat_layout = (LinearLayout) view.findViewById(R.id.ll_fast_forward_quick_retreat_layout);
        mIv_forward_quick = (ImageView) view.findViewById(R.id.iv_forward_quick);
        mTxt_forward_quick_progress = (TextView) view.findViewById(R.id.txt_forward_quick_progress);
    }
    /**
     * Volume and brightness share one panel, label, icon view and progress bar, and differ only in
     * the label text and the icon. The value goes straight to the progress bar, so the caller must
     * give it on the bar's own scale.
     */
    public void setVolume(int volumen){
        VideoVolumeBrightnessView.this.setVisibility(View.VISIBLE);
        mLl_volume_layout.setVisibility(View.VISIBLE);
        mLl_fast_forward_quick_retreat_layout.setVisibility(GONE);
        txt_volume_text.setText("音量");
        mIv_player_volume.setImageResource(R.drawable.pp_5500_ffkc_volume_icon);
        mSb_volume_progress.setProgress(volumen);
    }
    public void setBrightness(int brightness){
        VideoVolumeBrightnessView.this.setVisibility(View.VISIBLE);
        mLl_volume_layout.setVisibility(View.VISIBLE);
        mLl_fast_forward_quick_retreat_layout.setVisibility(GONE);
        txt_volume_text.setText("亮度");
        mIv_player_volume.setImageResource(R.drawable.pp_5500_ffkc_liangdut_icon);
        mSb_volume_progress.setProgress(brightness);
    }
    /**
     * Shows the seek panel in place of the level panel. The progress string is displayed exactly
     * as given, and isForward only chooses between the forward and rewind icons.
     */
    public void setForwardQuick(String progress,boolean isForward){
        VideoVolumeBrightnessView.this.setVisibility(View.VISIBLE);
        mLl_volume_layout.setVisibility(GONE);
        mLl_fast_forward_quick_retreat_layout.setVisibility(View.VISIBLE);
        mTxt_forward_quick_progress.setText(progress);
        if(isForward){
            mIv_forward_quick.setImageResource(R.drawable.pp_5500_ffkc_kuaijin_icon);
        } else {
            mIv_forward_quick.setImageResource(R.drawable.pp_5500_ffkc_kuaitui_icon);
        }
    }
}
