/*
 * Builds the home-page row of assisted-food cards. `bindData` turns each entry of a
 * `PPFetusMainBean`'s `assist_food` list into an inflated card with a picture and title inside a
 * horizontal scroll container, and a tap on a card opens topic detail by that entry's id. The
 * header "more" text, the scroll view's load-more callback and the guide overlay all open
 * `AssistedFoodHomeActivity` with "1". A scroll listener registered in `initUI` shows the guide
 * once, gated by both an instance flag and a stored preference, and hides it three seconds later.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.assistedfood.AssistedFoodHomeActivity;
import com.prirerix.home.main.bean.PPFetusMainAssistedFoodBean;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.utils.ToolCollecteData;

/**
 * 首页辅食列表 holderView
 */

public class AssistedFoodHolderView extends MainItemHolderView {
    TextView tvTitle;
    TextView tvMore;
    LinearLayout llListContent;
    HorizontalScrollMoreView moreScrollView;
    RelativeLayout rlTitle;
    View v;
    private Context mContext;
    /**
     * Per-instance gate for the guide, checked together with the stored preference so a single
     * instance never shows it twice.
     */
    boolean isShowGuide = true;
    /**
     * Preference key for the guide; a missing key reads as true, and once false is saved the guide
     * stays hidden for later instances too.
     */
    private static final String KEY_SHOW_ASSISTEDFOOD_GUIDE = "SHOW_ASSISTEDFOOD_GUIDE";
    private View mAssistedFoodGuide=null;
    PreferenceUtil preferenceUtil;
    ImageLoader imageLoader;

    public AssistedFoodHolderView(Context context) {
        super(context);
        mContext = context;
        // Inflates with this view as root, so the layout's children attach directly to the holder.
        v = LayoutInflater.from(context).inflate(R.layout.assisted_food_holder_view, this);
        initUI(v);
        imageLoader = ImageLoader.getInstance();
        preferenceUtil = PreferenceUtil.getInstance(context);
        // Sent once per construction, not on each bind.
        ToolCollecteData.collectStringData(mContext, "21399", "18| | | | ");
    }

    @Override
    void initUI(View v) {
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvMore = (TextView) v.findViewById(R.id.tv_more);
        llListContent = (LinearLayout) v.findViewById(R.id.ll_list_content);
        rlTitle = (RelativeLayout) v.findViewById(R.id.rl_title);

        mAssistedFoodGuide = v.findViewById(R.id.assistedfood_mode_guide_layout);
        // Hidden from the start; only the scroll listener below ever makes it visible.
        mAssistedFoodGuide.setVisibility(GONE);
        mAssistedFoodGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AssistedFoodHomeActivity.startActivity(getContext(), "1");
            }
        });
        moreScrollView = (HorizontalScrollMoreView) v.findViewById(R.id.hsv);
        moreScrollView.setMarginLeft(10);
        moreScrollView.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() { //点击查看更多
            public void loadingMore() {
                AssistedFoodHomeActivity.startActivity(getContext(), "1");
                ToolCollecteData.collectStringData(getContext(), "21339", "5| | | | " );
            }
        });

        tvMore.setOnClickListener(new OnClickListener() {//点击顶部的查看更多
            public void onClick(View arg0) {
                AssistedFoodHomeActivity.startActivity(getContext(), "1");
                ToolCollecteData.collectStringData(getContext(), "21339", "0| | | | ");

            }
        });
        // Runs on every scroll in the window's view tree. The guide is shown only when this view's
        // bottom coordinate is below the screen height and both gates are still true. Both gates
        // are cleared before showing, so later scroll events fall through.
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (getBottom() < LocalDisplay.SCREEN_HEIGHT_PIXELS && isShowGuide && preferenceUtil.getBoolean(KEY_SHOW_ASSISTEDFOOD_GUIDE, true)) {
                    isShowGuide = false;
                    preferenceUtil.saveBoolean(KEY_SHOW_ASSISTEDFOOD_GUIDE, false);
                        mAssistedFoodGuide.setVisibility(VISIBLE);


                    // Hides the guide after 3000 ms; a tap on it in the meantime opens the
                    // assisted-food home.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAssistedFoodGuide.setVisibility(GONE);
                        }
                    }, 3000);


                }
            }
        });
    }

    @Override
    public void bindData(Object object) {
        // Any other object, or a null `assist_food`, leaves the row exactly as it was last bound.
        if (object instanceof PPFetusMainBean && ((PPFetusMainBean) object).assist_food != null) {
            PPFetusMainAssistedFoodBean assisted_food = ((PPFetusMainBean) object).assist_food;

            tvMore.setText(assisted_food.view_other);
            tvTitle.setText(assisted_food.title);
            if (assisted_food.list != null && !assisted_food.list.isEmpty()) {
                // `removeAllViews` runs only inside the non-empty check, so a null or empty list
                // keeps the previously added cards on screen.
                llListContent.removeAllViews();
                // `margin5` holds 15dp and `margin10` holds 10dp. Each card gets a 10dp right
                // margin; the first card also gets a 15dp left margin, and the last card's right
                // margin becomes 15dp. With three cards: 15/10, 0/10, 0/15; a single card gets
                // 15/15.
                int margin5 = LocalDisplay.dp2px(15);
                int margin10 = LocalDisplay.dp2px(10);
                for (int i = 0; i < assisted_food.list.size(); i++) {
                    // Inflated with a null root; the card's sizing comes from `layoutParams`
                    // passed to `addView`.
                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.home_assisted_food_list_item, null);
                    RoundAngleImageView riv = (RoundAngleImageView) inflate.findViewById(R.id.riv_pic);
                    // This `tvTitle` is the card's own title view and shadows the header field of
                    // the same name.
                    TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
                    PPFetusMainAssistedFoodBean.ListBean listBean = assisted_food.list.get(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = margin10;
                    if (i == 0) {
                        layoutParams.leftMargin = margin5;
                    }
                    if (i == assisted_food.list.size() - 1) {
                        layoutParams.rightMargin = margin5;
                    }

                    // Picks the image options by the "preg" client flag.
                    imageLoader.displayImage(listBean.picture, riv, BaseDefine.isClientFlag("preg") ?PregImageOption.squareSmallGrayOptions: OptionsManager.optionsPicMidle);
                    EmojiLoadTools.getInstance(mActivity).setEmojiTextView(tvTitle, listBean.title);
                    final int index = i;
                    inflate.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // `+index + 1` is added numerically before concatenation, so index 0
                            // with id "42" produces "1|42| | | ".
                            ToolCollecteData.collectStringData(getContext(), "21339", +index + 1 + "|" + listBean.id + "| | | ");

                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getContext(), listBean.id, -1);
                        }
                    });
                    llListContent.addView(inflate, layoutParams);
                }
            }
        }
    }
}
