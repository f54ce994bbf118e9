/*
 * Renders one home-screen card from the confinement part of a PPFetusMainBean. The card shows a
 * title, a header image, a first entry with its picture and text, and further entries that rotate
 * in a ViewFlipper. Tapping the card either asks a tourist-login user to log in, or records an
 * analytics event and opens NursingContentActivity. A scroll listener shows a guide overlay for
 * three seconds the first time the card's bottom edge scrolls well into the screen. It then
 * persists a flag so the overlay is skipped on later runs.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainConfinementBean;
import com.prirerix.home.nursing.NursingContentActivity;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

public class ConfinementHolderView extends MainItemHolderView {

    /**
     * Preference key for the guide. A stored false suppresses the overlay, and a missing key reads
     * as true, so a fresh install shows the guide once.
     */
    private static final String KEY_SHOW_CONFINEMENT_GUIDE = "SHOW_CONFINEMENT_GUIDE";

    ImageLoader imageLoader;

    RoundAngleImageView rivPic;
    TextView tvTitle;
    TextView tvFirstText;
    ViewFlipper viewFlipper;
    ImageView pic;

    /**
     * In-memory guard that stops the guide from triggering again in this instance, independent of
     * the stored preference.
     */
    boolean isShowGuide = true;
    private View mGuidePop = null;

    PreferenceUtil preferenceUtil;

    private Context mContext;
    public ConfinementHolderView(Context context) {
        super(context);
        mContext = context;
        // Inflating with this as root attaches the layout to the card itself, so initUI can look
        // up its children from rootview.
        View rootview = LayoutInflater.from(context).inflate(R.layout.confinement_holder_view, this);
        // initUI runs before preferenceUtil is assigned. This works only because the scroll
        // listener reads preferenceUtil when a scroll fires, not when the listener is registered.
        initUI(rootview);
        imageLoader = ImageLoader.getInstance();
        preferenceUtil = PreferenceUtil.getInstance(context);

        ToolCollecteData.collectStringData(mActivity, "21399", "5| | | | ");
    }

    @Override
    void initUI(final View v) {
        rivPic = (RoundAngleImageView)v.findViewById(R.id.riv_pic);
        tvTitle = (TextView)v.findViewById(R.id.tv_title);
        tvFirstText = (TextView)v.findViewById(R.id.tv_first_text);
        viewFlipper = (ViewFlipper)v.findViewById(R.id.vf);
        mGuidePop = v.findViewById(R.id.confinement_mode_guide_layout);
        pic = (ImageView) v.findViewById(R.id.pic);

        // The guide starts hidden and is revealed only by the scroll listener below.
        mGuidePop.setVisibility(GONE);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // 临时用户登录后才能查看
                if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)){
                    ((LmbBaseActivity)mActivity).mLoginDialog.setType(70).showDialog();
                    // Returning here means tourist-login users reach neither the analytics call
                    // nor the nursing screen until they log in through the dialog.
                    return;
                }

                BaseTools.collectStringData(mActivity, "21389");
                NursingContentActivity.startNursingContentActivity(getContext(),"1");
            }
        });

        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Fires when the card's bottom is more than 90dp above the screen's bottom edge.
                // For example, on a 1920px-high screen at 3px per dp, the bottom must be under
                // 1920 - 270 = 1650px.
                if (getBottom() < (LocalDisplay.SCREEN_HEIGHT_PIXELS - LocalDisplay.dp2px(90))
                        && isShowGuide
                        && preferenceUtil.getBoolean(KEY_SHOW_CONFINEMENT_GUIDE, true)){
                        // Both flags are cleared before the overlay is shown, so further scroll
                        // events skip this block at once.
                        isShowGuide = false;
                        preferenceUtil.saveBoolean(KEY_SHOW_CONFINEMENT_GUIDE, false);
                        mGuidePop.setVisibility(VISIBLE);
                        // Hides the overlay again 3000 ms after it appears.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGuidePop.setVisibility(GONE);
                            }
                        }, 3000);
                }
            }
        });
    }

    /**
     * Ignores any source other than a PPFetusMainBean, and returns without touching the views when
     * its confinement part is null.
     */
    @Override
    public void bindData(Object dataSource) {
        if (dataSource instanceof PPFetusMainBean) {

            PPFetusMainBean ppFetusMainBean = (PPFetusMainBean) dataSource;

            PPFetusMainConfinementBean confinement;
            if (ppFetusMainBean.confinement != null) {
                confinement = ppFetusMainBean.confinement;

            } else
                return;

            tvTitle.setText(confinement.title);
            // The subtitle field is passed to the image loader as the image URI for pic.
            imageLoader.displayImage(confinement.subtitle, pic);

            if (confinement.list != null) {
                for (int i = 0; i < confinement.list.size(); i++) {
                    // Entry 0 fills the fixed picture and first text line. Every later entry
                    // becomes its own flipper child, so a list of three entries adds two children.
                    if (i == 0) {
                        imageLoader.displayImage(confinement.list.get(i).picture, rivPic);
                        EmojiLoadTools.getInstance(mActivity).
                                setEmojiTextView(tvFirstText, confinement.list.get(i).title);

                    }else {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.confinement_vf_item, null);
                        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                        EmojiLoadTools.getInstance(mActivity).setEmojiTextView(tv_title, confinement.list.get(i).title);
                        viewFlipper.addView(view);
                    }
                }

                // Flipping starts only when the flipper holds at least two children; with one or
                // none it is stopped so a lone item stays still.
                if (viewFlipper.getChildCount() <= 1) {
                    viewFlipper.setAutoStart(false);
                    viewFlipper.stopFlipping();
                }else {
                    viewFlipper.setAutoStart(true);
                    viewFlipper.startFlipping();
                }
            }
        }
    }
}
