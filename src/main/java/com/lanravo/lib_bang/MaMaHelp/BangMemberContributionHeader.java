/*
 * Binds a contribution ranking header. The constructor looks up, inside a caller-supplied root
 * view, the top-three podium views, the current user's score bar and a question link, and sends
 * their clicks to onClick. setData stores a BangContribution, fills the podium and the user's
 * score and rank, then builds the explanation popup once from that same data. onClick and
 * firstShowPopup both read the stored contribution and popup, so they do nothing useful before
 * setData has run. firstShowPopup shows the popup at most once per preference store, while a tap
 * on the question shows it every time; follow taps go to the AttentionOnClickListener and face
 * taps open the member's user page.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqCardLine;

import java.util.List;

public class BangMemberContributionHeader implements View.OnClickListener {

    private Context mContext = null;
    /**
     * Root view supplied by the caller; every view field below is found inside it, so the layout
     * must contain all the ids used in the constructor.
     */
    public View mRootView = null;

    private ImageView mJFace = null;
    private FrameLayout mJFaceLayout = null;
    private TextView mJName = null;
    private TextView mJContribeNum = null;
    private ImageView mJAttention = null;
    private TextView mUpdateTime = null;

    private LinearLayout mMineLayout = null;
    private TextView mMineNum = null;
    private TextView mMineRank = null;
    private ImageView mNotOnTheList = null;

    private TextView mQuestion = null;

    /**
     * Last data passed to setData; onClick indexes its list at 0 to 2 and reads h5_url, and
     * initPopup reads how_to_onlist from it.
     */
    private BangContribution mContribution = null;

    /**
     * Created by initPopup on the first setData call and reused afterwards, so later data does not
     * change the popup's text.
     */
    private PopupWindow popupWindow = null;
    /**
     * Lives in the popup's content view, not in mRootView, and is only assigned in initPopup.
     */
    private TextView mLearnMore = null;

    /**
     * May be null; follow taps are then ignored while face taps still work.
     */
    private AttentionOnClickListener mListener = null;

    private RelativeLayout mNumBar = null;
    private SqCardLine mCardLine = null;


    private ImageView mGFace;
    private ImageView mYFace;

    private FrameLayout mGFaceLayout;
    private FrameLayout mYFaceLayout;

    private TextView mGName;
    private TextView mYName;

    private TextView mGContribeNum;
    private TextView mYContribeNum;

    private ImageView mGAttention;
    private ImageView mYAttention;


    public BangMemberContributionHeader(Context context, View root,
                                        AttentionOnClickListener listener) {
        super();
        mContext = context;
        mListener = listener;
        mRootView = root;

        mGFace = (ImageView) mRootView.findViewById(R.id.contribution_header_guanjun_face);
        mYFace = (ImageView) mRootView.findViewById(R.id.contribution_header_yajun_face);
        mJFace = (ImageView) mRootView.findViewById(R.id.contribution_header_jijun_face);

        mGFaceLayout = (FrameLayout) mRootView.findViewById(R.id.contribution_header_guanjun_face_layout);
        mYFaceLayout = (FrameLayout) mRootView.findViewById(R.id.contribution_header_yajun_face_layout);
        mJFaceLayout = (FrameLayout) mRootView.findViewById(R.id.contribution_header_jijun_face_layout);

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
        mNumBar = (RelativeLayout) mRootView.findViewById(R.id.contribution_header_num_bar);
        mMineNum = (TextView) mRootView.findViewById(R.id.contribution_header_num);
        mMineRank = (TextView) mRootView.findViewById(R.id.contribution_header_rank);

        mNotOnTheList = (ImageView) mRootView.findViewById(R.id.contribution_not_on_the_list);

        mQuestion = (TextView) mRootView.findViewById(R.id.contribution_header_question);

        mCardLine = (SqCardLine) mRootView.findViewById(R.id.contribution_card_line);


        // The three face layouts, the three follow buttons and the question text all share this
        // one listener; onClick tells them apart by identity.
        mGFaceLayout.setOnClickListener(this);
        mYFaceLayout.setOnClickListener(this);
        mJFaceLayout.setOnClickListener(this);

        mGAttention.setOnClickListener(this);
        mYAttention.setOnClickListener(this);
        mJAttention.setOnClickListener(this);

        mQuestion.setOnClickListener(this);

        SkinUtil.setImageSrc(mNotOnTheList, "lmb_7500_jifen_wsb");
        SkinUtil.injectSkin(mNumBar);
        SkinUtil.injectSkin(mCardLine);
    }

    public void setData(BangContribution data) {
        // Null input leaves the views and the stored data untouched.
        if (data == null)
            return;

        mContribution = data;
        // The podium is filled only when the list holds more than three entries; otherwise the
        // podium views keep what they showed before, while the update time and the user's score
        // and rank below are still set.
        if (mContribution.list.size() > 3) {

            BangContribution.ContributionItem gItem = mContribution.list.get(0);
            ImageLoader.getInstance().displayImage(gItem.face, mGFace);
            // Names of up to five characters are shown whole; longer ones keep their first six
            // characters plus an ellipsis, e.g. "abcdefgh" becomes "abcdef...".
            mGName.setText(
                    gItem.nick_name.length() <= 5
                            ? gItem.nick_name
                            : gItem.nick_name.substring(0, 6) + "...");
            mGContribeNum.setText(gItem.score);
            // isfollow values "1" and "2" both show the followed icon; any other value, including
            // null, shows the follow icon.
            if ("1".equals(gItem.isfollow))
                mGAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            else if ("2".equals(gItem.isfollow))
                mGAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            else
                mGAttention.setImageResource(R.drawable.lmb_7500_an_gz_bai);



            BangContribution.ContributionItem yItem = mContribution.list.get(1);
            ImageLoader.getInstance().displayImage(yItem.face, mYFace);
            mYName.setText(
                    yItem.nick_name.length() <= 5
                            ? yItem.nick_name
                            : yItem.nick_name.substring(0, 6) + "...");
            mYContribeNum.setText(yItem.score);
            if ("1".equals(yItem.isfollow))
                mYAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            else if ("2".equals(yItem.isfollow))
                mYAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            else
                mYAttention.setImageResource(R.drawable.lmb_7500_an_gz_bai);


            BangContribution.ContributionItem jItem = mContribution.list.get(2);
            ImageLoader.getInstance().displayImage(jItem.face, mJFace);
            mJName.setText(
                    jItem.nick_name.length() <= 5
                            ? jItem.nick_name
                            : jItem.nick_name.substring(0, 6) + "...");
            mJContribeNum.setText(jItem.score);
            if ("1".equals(jItem.isfollow))
                mJAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            else if ("2".equals(jItem.isfollow))
                mJAttention.setImageResource(R.drawable.lmb_7500_an_ygz_bai);
            else
                mJAttention.setImageResource(R.drawable.lmb_7500_an_gz_bai);

        }
        mUpdateTime.setText(mContribution.update_time);

        // Hides the not-on-list image and shows the score and rank block whatever my.rank holds.
        mNotOnTheList.setVisibility(View.GONE);
        mMineLayout.setVisibility(View.VISIBLE);
        mMineNum.setText(mContribution.my.score);
        mMineRank.setText(mContribution.my.rank);

        // Must run after mContribution is set, because the popup text comes from it; only the
        // first call builds anything.
        initPopup();
    }

    /**
     * Shows the explanation popup automatically once: the saved preference flag stops later calls,
     * and the flag is written only after the popup has actually been shown. Returns early before
     * setData has run, since popupWindow is still null then.
     */
    public void firstShowPopup() {

        if (PreferenceUtil.getInstance(mContext).getBoolean("show_contribution_popup", false))
            return;

        if (mContribution == null || popupWindow == null || mQuestion == null) {
            return;
        }

        // The anchor's screen position is read and the popup shown 200 ms after this call, not
        // immediately.
        new IHandler<>(null).postDelayed(new Runnable() {
            @Override
            public void run() {

                int[] location = new int[2];
                mQuestion.getLocationOnScreen(location);

                // Places the popup's right edge 15 dp from the screen's right edge and its top 30
                // dp below the question's top; e.g. a 1080 px screen at 3 px per dp gives x = 1080
                // - 720 - 45 = 315.
                popupWindow.showAtLocation(mQuestion, Gravity.NO_GRAVITY,
                        LocalDisplay.SCREEN_WIDTH_PIXELS - popupWindow.getWidth()
                                - LocalDisplay.dp2px(15),
                        location[1] + LocalDisplay.dp2px(30));

                PreferenceUtil.getInstance(mContext).saveBoolean("show_contribution_popup", true);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        if (v == mQuestion) {

            // Without data the popup has not been built, so the tap is ignored.
            if (mContribution == null) {
                return;
            }

            int[] location = new int[2];
            mQuestion.getLocationOnScreen(location);

            popupWindow.showAtLocation(mQuestion,
                    Gravity.NO_GRAVITY,
                    LocalDisplay.SCREEN_WIDTH_PIXELS - popupWindow.getWidth()
                            - LocalDisplay.dp2px(15),
                    location[1] + LocalDisplay.dp2px(30));

        } else if (v == mGAttention) {
            // Each follow button hands its podium entry (index 0 first place, 1 second, 2 third)
            // to the listener, which decides what following does.
            if (mListener != null)
                mListener.attentionOnClick(mContribution.list.get(0));
        } else if (v == mYAttention) {
            if (mListener != null)
                mListener.attentionOnClick(mContribution.list.get(1));
        } else if (v == mJAttention) {
            if (mListener != null)
                mListener.attentionOnClick(mContribution.list.get(2));
        } else if (v == mGFaceLayout) {
            // Face taps open that podium member's user page by uid.
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null,
                    mContribution.list.get(0).uid, -1);
        } else if (v == mYFaceLayout) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null,
                    mContribution.list.get(1).uid, -1);
        } else if (v == mJFaceLayout) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null,
                    mContribution.list.get(2).uid, -1);
        } else if (v == mLearnMore){
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, mContribution.h5_url);
            popupWindow.dismiss();
        }
    }

    private void initPopup() {

        if (popupWindow != null)
            return;

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.popup_contribution_in_list, null);
        TextView title = (TextView) view
                .findViewById(R.id.popup_contribution_in_list_title);
        TextView content = (TextView) view
                .findViewById(R.id.popup_contribution_in_list_content);
        mLearnMore = (TextView) view
                .findViewById(R.id.popup_contribution_in_list_more);

        // The first how_to_onlist entry becomes the title and the rest are joined with line
        // breaks; e.g. entries T, a, b give title T and content a, a line break, then b; a
        // one-entry list leaves the content empty.
        List<String> content2 = mContribution.how_to_onlist;
        title.setText(content2.get(0));
        String contentString = "";
        for(int i = 1;i<content2.size();i++){
            if (1 == i) {
                contentString += content2.get(1);
            } else {
                contentString += "\n" + content2.get(i);
            }
        }
        content.setText(contentString);
        mLearnMore.setOnClickListener(this);

        popupWindow = new PopupWindow(mContext);

        // A touch outside the popup dismisses it and consumes the event; other touches pass on to
        // the popup.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        popupWindow.setAnimationStyle(R.style.popup_animation_contribution);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Fixed width of 240 dp; the show calls subtract this width when placing the popup against
        // the screen's right edge.
        popupWindow.setWidth(LocalDisplay.dp2px(240));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
    }

}
