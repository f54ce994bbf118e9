/*
 * Shows up to three friend avatars, loaded as rounded images, beside a plus button that opens a
 * bottom share sheet. Every constructor inflates the layout into this view and looks up its
 * children. After that, setData chooses which avatar views are visible from the list size; two
 * avatars use their own container rather than the single views. Tapping the plus button builds a
 * new ShareWxDialog each time, which is full width, anchored to the bottom and coloured through
 * SkinUtil.
 */
package com.lanravo.record.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.base.LocalDisplay;
import com.lanravo.record.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class RecordTimeAxtisFriendView extends RelativeLayout implements View.OnClickListener {

    private ImageView mIv_plus_friends;
    private ImageView mIv_friends1;
    private ImageView mIv_friends2;
    private RelativeLayout mRl_two_layout;
    private ImageView mIv_two_friends1;
    private ImageView mIv_two_friends2;
    private ImageView mIv_friends3;
    private Context mContext;

    /**
     * Both shorter constructors delegate to the three-argument one, so inflation and view lookup
     * run on every construction path.
     */
    public RecordTimeAxtisFriendView(Context context) {
        this(context, null);
    }

    public RecordTimeAxtisFriendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordTimeAxtisFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Attaching the inflated layout to this view is what lets initView find its children with
        // findViewById.
        LayoutInflater.from(mContext).inflate(R.layout.time_axtis_time_friends_img, this);
        initView();
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(ArrayList<String> list) {
        // A null or empty list hides every avatar view. Three entries and one entry use the single
        // views, and two entries use the pair inside mRl_two_layout. A list longer than three
        // matches no branch, so visibility stays as the previous call left it.
        if (null != list && list.size() > 0) {
            if (list.size() == 3) {
                mIv_friends1.setVisibility(View.VISIBLE);
                mIv_friends2.setVisibility(View.VISIBLE);
                mIv_friends3.setVisibility(View.VISIBLE);
                // Hiding the pair container keeps avatars from an earlier two-item call off
                // screen.
                mRl_two_layout.setVisibility(View.GONE);
                ImageLoaderNew.loadStringRes(mIv_friends1, list.get(0), DefaultImageLoadConfig
                        .roundedOptions(), null);
                ImageLoaderNew.loadStringRes(mIv_friends2, list.get(1), DefaultImageLoadConfig
                        .roundedOptions(), null);
                ImageLoaderNew.loadStringRes(mIv_friends3, list.get(2), DefaultImageLoadConfig
                        .roundedOptions(), null);
            } else if (list.size() == 2) {
                mRl_two_layout.setVisibility(View.VISIBLE);
                mIv_friends1.setVisibility(View.GONE);
                mIv_friends2.setVisibility(View.GONE);
                mIv_friends3.setVisibility(View.GONE);
                ImageLoaderNew.loadStringRes(mIv_two_friends1, list.get(0), DefaultImageLoadConfig
                        .roundedOptions(), null);
                ImageLoaderNew.loadStringRes(mIv_two_friends2, list.get(1), DefaultImageLoadConfig
                        .roundedOptions(), null);
            } else if (list.size() == 1) {
                mIv_friends1.setVisibility(View.VISIBLE);
                mIv_friends2.setVisibility(View.GONE);
                mIv_friends3.setVisibility(View.GONE);
                mRl_two_layout.setVisibility(View.GONE);

                ImageLoaderNew.loadStringRes(mIv_friends1, list.get(0).toString(),
                        DefaultImageLoadConfig.roundedOptions(), null);
            }

        } else {
            mIv_friends1.setVisibility(View.GONE);
            mIv_friends2.setVisibility(View.GONE);
            mIv_friends3.setVisibility(View.GONE);
            mRl_two_layout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        //好友
        mIv_plus_friends = (ImageView) findViewById(R.id.iv_plus_friends);
        mIv_friends1 = (ImageView) findViewById(R.id.iv_friends1);
        mIv_friends2 = (ImageView) findViewById(R.id.iv_friends2);

        mRl_two_layout = (RelativeLayout) findViewById(R.id.rl_two_layout);
        mIv_two_friends1 = (ImageView) findViewById(R.id.iv_two_friends1);
        mIv_two_friends2 = (ImageView) findViewById(R.id.iv_two_friends2);
        mIv_friends3 = (ImageView) findViewById(R.id.iv_friends3);

        // Only the plus button gets a listener here; the avatar views get none.
        mIv_plus_friends.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap creates and shows a new dialog instance.
        if (v == mIv_plus_friends) {
            //圈好友
            new ShareWxDialog(mContext).show();
        }
    }

    /**
     * Bottom share sheet whose colours come from the current skin; the cancel button dismisses it
     * in code, and outside taps and the back key also close it.
     */
    private class ShareWxDialog extends Dialog implements View.OnClickListener {

        private LinearLayout mLl_wx_share_pager;
        private Button mBtn_cancel;
        private View v_dialog_line;
        private TextView tv_dialog_tips;

        private LinearLayout mLin_bg_share;
        private LinearLayout mLin_wx_btn;

        public ShareWxDialog(Context context) {
            super(context, R.style.attr_dialog);
            setCanceledOnTouchOutside(true);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The content view has to be set before the findViewById calls below, which search it.
            setContentView(R.layout.record_bottom_wx_share_dialog);
            // Anchors the window to the bottom and stretches it to the full screen width in
            // pixels.
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
                    window.setAttributes(attributes);
                }
            }
            setCancelable(true);
            mLl_wx_share_pager = (LinearLayout) this.findViewById(R.id.ll_wx_share_pager);
            mLin_bg_share = (LinearLayout) this.findViewById(R.id.lin_bg_share);
            mLin_wx_btn = (LinearLayout) this.findViewById(R.id.lin_wx_btn);

            mBtn_cancel = (Button) this.findViewById(R.id.btn_cancel);
            v_dialog_line = this.findViewById(R.id.v_dialog_line);
            tv_dialog_tips = (TextView) this.findViewById(R.id.tv_dialog_tips);
            mBtn_cancel.setOnClickListener(this);
            mLl_wx_share_pager.setOnClickListener(this);
            mLin_wx_btn.setOnClickListener(this);

            // Colours and the background drawable are looked up by name through SkinUtil, so they
            // follow the active skin.
            mLl_wx_share_pager.setBackgroundColor(SkinUtil.getColorByName
                    ("bg_white"));
            mBtn_cancel.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            v_dialog_line.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
            mLin_bg_share.setBackgroundDrawable(SkinUtil.getdrawableByName(SkinImg
                    .lmb_7550_sjz_fxwx_bj));
            mBtn_cancel.setTextColor(SkinUtil.getColorByName("gray_9"));
            tv_dialog_tips.setTextColor(SkinUtil.getColorByName("gray_5"));
        }

        @Override
        public void onClick(View v) {
            if (v == mBtn_cancel) {
                this.dismiss();
            }
        }
    }

}
