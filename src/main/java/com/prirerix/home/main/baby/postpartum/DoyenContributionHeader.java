/*
 * Binds the header of a contribution ranking. It shows the top three entries, the update time, the
 * viewer's own score and rank, and a popup that explains how to get on the list. The constructor
 * looks up the views once and registers this object as the click listener for the avatars, the
 * follow buttons and the question view. setData stores the latest BangContribution and, on its
 * first call, builds the popup. onClick and firstShowPopup read mContribution and popupWindow, so
 * they act only after setData has run. firstShowPopup shows the popup on its own once, after which
 * a stored preference flag stops it.
 */
package com.prirerix.home.main.baby.postpartum;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.IHandler;
import com.lanravo.base.LocalDisplay;
import com.lanravo.entity.BangContribution;
import com.lanravo.lib_bang.MaMaHelp.AttentionOnClickListener;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqCardLine;

import java.util.List;

public class DoyenContributionHeader implements View.OnClickListener {

    private Context mContext = null;
    public View mRootView = null;
    private ImageView mJFace = null;  //季军
    private FrameLayout mJFaceLayout = null;
    private TextView mJName = null;
    private TextView mJContribeNum = null;
    private ImageView mJAttention = null;

    private ImageView mGFace;         //冠军
    private ImageView mYFace;         //亚军
    private FrameLayout mGFaceLayout;
    private FrameLayout mYFaceLayout;
    private TextView mGName,mYName;
    private TextView mGContribeNum,mYContribeNum;
    private ImageView mGAttention,mYAttention;

    private TextView mUpdateTime = null;
    private LinearLayout mMineLayout = null;
    private TextView mMineNum = null;
    private TextView mMineRank = null;
    private ImageView mNotOnTheList = null;
    private TextView mQuestion = null;
    /**
     * The last data passed to setData. onClick reads it to find the tapped top-three entry, its
     * uid and h5_url.
     */
    private BangContribution mContribution = null;

    /**
     * Built once by initPopup on the first setData call. It stays null until then, which
     * firstShowPopup checks.
     */
    private PopupWindow popupWindow = null;
    /**
     * Lives inside the popup's content view, not in the header, and is wired to onClick in
     * initPopup.
     */
    private TextView mLearnMore = null;

    private AttentionOnClickListener mListener = null;

    private RelativeLayout mNumBar = null;
    private SqCardLine mCardLine = null;

    public DoyenContributionHeader(Context context, View headerRoot, AttentionOnClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mRootView = headerRoot;

        mGFace = (ImageView) mRootView.findViewById(R.id.contribution_header_guanjun_face);
        mYFace = (ImageView) mRootView.findViewById(R.id.contribution_header_yajun_face);
        mJFace = (ImageView) mRootView.findViewById(R.id.contribution_header_jijun_face);

        mGFaceLayout = (FrameLayout)mRootView.findViewById(R.id.contribution_header_guanjun_face_layout);
        mYFaceLayout = (FrameLayout)mRootView.findViewById(R.id.contribution_header_yajun_face_layout);
        mJFaceLayout = (FrameLayout)mRootView.findViewById(R.id.contribution_header_jijun_face_layout);

        mGName = (TextView) mRootView.findViewById(R.id.contribution_header_guanjun_name);
        mYName = (TextView) mRootView.findViewById(R.id.contribution_header_yajun_name);
        mJName = (TextView) mRootView.findViewById(R.id.contribution_header_jijun_name);

        mGContribeNum = (TextView) mRootView.findViewById(R.id.contribution_header_guanjun_num);
        mYContribeNum = (TextView) mRootView.findViewById(R.id.contribution_header_yajun_num);
        mJContribeNum = (TextView) mRootView.findViewById(R.id.contribution_header_jijun_num);

        mGAttention = (ImageView) mRootView.findViewById(R.id.contribution_header_guanjun_attention);
        mYAttention = (ImageView) mRootView.findViewById(R.id.contribution_header_yajun_attention);
        mJAttention = (ImageView) mRootView.findViewById(R.id.contribution_header_jijun_attention);

        mUpdateTime = (TextView) mRootView.findViewById(R.id.contribution_header_update_time);
        mMineLayout = (LinearLayout) mRootView.findViewById(R.id.contribution_num_layout);
        mNumBar = (RelativeLayout)mRootView.findViewById(R.id.contribution_header_num_bar);
        mMineNum = (TextView) mRootView.findViewById(R.id.contribution_header_num);
        mMineRank = (TextView) mRootView.findViewById(R.id.contribution_header_rank);
        mNotOnTheList = (ImageView) mRootView.findViewById(R.id.contribution_not_on_the_list);
        mQuestion = (TextView) mRootView.findViewById(R.id.contribution_header_question);
        mCardLine = (SqCardLine) mRootView.findViewById(R.id.contribution_card_line);

        // A single onClick serves every tappable view and tells them apart by reference.
        mGFaceLayout.setOnClickListener(this);
        mYFaceLayout.setOnClickListener(this);
        mJFaceLayout.setOnClickListener(this);
        mGAttention.setOnClickListener(this);
        mYAttention.setOnClickListener(this);
        mJAttention.setOnClickListener(this);
        mQuestion.setOnClickListener(this);

        SkinUtil.setImageSrc(mNotOnTheList,"lmb_7500_jifen_wsb");

        SkinUtil.injectSkin(mNumBar);
        SkinUtil.injectSkin(mCardLine);
    }

    public View getmRootView() {
        return mRootView;
    }

    /**
     * Null input leaves the header as it was. Otherwise the data is stored and each view is
     * refreshed, and the popup is created the first time through.
     */
    public void setData(BangContribution contribution) {
        if (contribution == null) return;
        mContribution = contribution;
        //冠军、亚军、季军数据处理
        if(mContribution.list.size()>3) {
            //冠军
            BangContribution.ContributionItem gItem = mContribution.list.get(0);
            ImageLoader.getInstance().displayImage(gItem.face, mGFace);
            // Names of up to five characters show in full, and longer names show their first six
            // characters plus "...". For example, "abcdefgh" becomes "abcdef..." and a
            // six-character name appears whole with "..." added.
            mGName.setText(gItem.nick_name.length() <= 5 ? gItem.nick_name : gItem.nick_name.substring(0, 6) + "...");
            mGContribeNum.setText("周贡献" + gItem.score);
            // "1" and "2" both show the white followed icon, and any other value shows the white
            // follow icon.
            if ("1".equals(gItem.isfollow)) {
                mGAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            } else if ("2".equals(gItem.isfollow)) {
                mGAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            } else {
                mGAttention.setImageResource(R.drawable.lmb_7500_an_gz_bai);
            }

            //亚军
            BangContribution.ContributionItem yItem = mContribution.list.get(1);
            ImageLoader.getInstance().displayImage(yItem.face, mYFace);
            mYName.setText(yItem.nick_name.length() <= 5 ? yItem.nick_name : yItem.nick_name.substring(0, 6) + "...");
            mYContribeNum.setText("周贡献" + yItem.score);
            if ("1".equals(yItem.isfollow)) {
                mYAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            } else if ("2".equals(yItem.isfollow)) {
                mYAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            } else {
                mYAttention.setImageResource(R.drawable.lmb_7500_an_gz_bai);
            }

            //季军
            BangContribution.ContributionItem jItem = mContribution.list.get(2);
            ImageLoader.getInstance().displayImage(jItem.face, mJFace);
            mJName.setText(jItem.nick_name.length() <= 5 ? jItem.nick_name : jItem.nick_name.substring(0, 6) + "...");
            mJContribeNum.setText("周贡献" + jItem.score);
            if ("1".equals(jItem.isfollow)) {
                mJAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            } else if ("2".equals(jItem.isfollow)) {
                mJAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            } else {
                mJAttention.setImageResource(R.drawable.lmb_7500_an_gz_bai);
            }
        }

        mUpdateTime.setText(mContribution.update_time);
        // Every call hides the not-on-list image and shows the viewer's score row, whatever the
        // data holds.
        mNotOnTheList.setVisibility(View.GONE);
        mMineLayout.setVisibility(View.VISIBLE);

        // Without a "my" entry the score and rank are blanked, so values from an earlier call do
        // not linger.
        if(mContribution.my != null) {
            mMineNum.setText(mContribution.my.score);
            mMineRank.setText(mContribution.my.rank);
        }
        else{
            mMineNum.setText("");
            mMineRank.setText("");
        }
        initPopup();
    }

    /**
     * Shows the popup automatically only while the "show_contribution_popup" preference is false
     * and after setData has produced both the data and the popup. The flag is saved inside the
     * delayed task, so it is set only once the popup has actually been shown.
     */
    public void firstShowPopup() {
        if (!PreferenceUtil.getInstance(mContext).getBoolean("show_contribution_popup", false)
                && mContribution != null && popupWindow != null && mQuestion != null) {
            new IHandler<IHandler.ICallBack>(null).postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    mQuestion.getLocationOnScreen(location);
                    // Right-aligns the popup with a 15dp margin and places it 30dp below the top
                    // of the question view. For a 1080 px wide screen at density 3, 240dp gives
                    // 720 px and 15dp gives 45 px, so x = 1080 − 720 − 45 = 315.
                    popupWindow.showAtLocation(mQuestion, Gravity.NO_GRAVITY, LocalDisplay.SCREEN_WIDTH_PIXELS
                            - popupWindow.getWidth() - LocalDisplay.dp2px(15), location[1] + LocalDisplay.dp2px(30));
                    PreferenceUtil.getInstance(mContext).saveBoolean("show_contribution_popup", true);
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View view) {
        // The question view does nothing until setData has run. It uses the same placement as
        // firstShowPopup.
        if (view == mQuestion) {
            if (mContribution == null) return;
            int[] location = new int[2];
            mQuestion.getLocationOnScreen(location);
            popupWindow.showAtLocation(mQuestion, Gravity.NO_GRAVITY, LocalDisplay.SCREEN_WIDTH_PIXELS
                    - popupWindow.getWidth() - LocalDisplay.dp2px(15), location[1] + LocalDisplay.dp2px(30));
        } else if (view == mGAttention ) {
            // The follow and avatar branches map the champion, runner-up and third-place views to
            // list indices 0, 1 and 2 of the stored data.
            if(mListener != null) mListener.attentionOnClick(mContribution.list.get(0));
        } else if (view == mYAttention) {
            if(mListener != null) mListener.attentionOnClick(mContribution.list.get(1));
        }else if (view == mJAttention) {
            if(mListener != null) mListener.attentionOnClick(mContribution.list.get(2));
        } else if (view == mGFaceLayout) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(
                    mContext,null,mContribution.list.get(0).uid,-1);
        }  else if (view == mYFaceLayout) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(
                    mContext,null,mContribution.list.get(1).uid,-1);
        } else if (view == mJFaceLayout) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(
                    mContext,null,mContribution.list.get(2).uid,-1);
        } else if (view == mLearnMore) {
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext,mContribution.h5_url);
            popupWindow.dismiss();
        }
    }

    /**
     * Returns at once if the popup already exists, so the text comes from the data passed to the
     * first setData call only. Later calls do not update it.
     */
    private void initPopup() {
        if (popupWindow != null) return;
        View popup = LayoutInflater.from(mContext).inflate(R.layout.popup_contribution_in_list, null);
        TextView title = (TextView) popup.findViewById(R.id.popup_contribution_in_list_title);
        TextView content = (TextView) popup.findViewById(R.id.popup_contribution_in_list_content);
        mLearnMore = (TextView) popup.findViewById(R.id.popup_contribution_in_list_more);
        List<String> hotToList = mContribution.how_to_onlist;
        // The first how_to_onlist string becomes the title, and the rest are joined with newlines.
        // For example, ["T","a","b"] gives the title "T" and the content "a\nb".
        title.setText(hotToList.get(0));
        String text = "";
        for (int i = 1; i < hotToList.size(); i++) {
            if (i == 1) {
                text += hotToList.get(1);
            } else {
                text += "\n" + hotToList.get(i);
            }
        }
        content.setText(text);
        mLearnMore.setOnClickListener(this);

        popupWindow = new PopupWindow(mContext);
        // Dismisses the popup and consumes the event when a touch lands outside it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.popup_animation_contribution);
        // On Android, a PopupWindow needs a background drawable for outside touches to reach it
        // and dismiss it. An empty BitmapDrawable is set for that purpose.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The width is fixed at 240dp because the position calculation subtracts getWidth() from
        // the screen width.
        popupWindow.setWidth(LocalDisplay.dp2px(240));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popup);
    }
}
