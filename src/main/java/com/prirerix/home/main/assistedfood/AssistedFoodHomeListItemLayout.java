/*
 * Draws one row of mixed entries: type 11 entries become an ad banner, type 12 entries fill a
 * single handpicked section, and all other entries go into whichever of the left and right columns
 * holds fewer views. addListData empties both columns and hides the optional sections on each
 * call, so a recycled layout can be bound again. Closing a course recommendation removes it from
 * the entry list, redraws the row at once and notifies the server in the background. The
 * follow-change listener and collect flag stored on this layout are handed to the item views it
 * creates.
 */
package com.prirerix.home.main.assistedfood;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AssistedFoodHomeListItemLayout extends LinearLayout {
    private Context context;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private LinearLayout llHandpick;

    private LinearLayout llAd;
    boolean collectFlag;


    private View v_line_8px;

    private AssistendFoodMultiTypeItemView.OnAttentionChangeListener mOnAttentionChangeListener;

    public AssistedFoodHomeListItemLayout(Context context) {
        this(context, null);
    }

    public AssistedFoodHomeListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssistedFoodHomeListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.assitedfood_home_list_item_layout, this);
        setPadding(0, LocalDisplay.dp2px(15), 0, 0);
        setBackgroundColor(getResources().getColor(R.color.white));
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        llRight = (LinearLayout) findViewById(R.id.ll_right);
        llHandpick = (LinearLayout) findViewById(R.id.ll_handpick);
        llAd = (LinearLayout) findViewById(R.id.ll_ad_content);
        v_line_8px = findViewById(R.id.v_line_8px);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // view12Cache is reached through the class, so detaching any one row clears it for every
        // item view.
        AssistendFoodMultiTypeItemView.view12Cache.clear();
    }

    /**
     * Only stored here; addListData passes the stored value to each column item view it creates.
     */
    public void collectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
    }

    /**
     * Null typeBases leaves the row as it was. position is the row's place in the outer list and
     * is passed on to the handpick view and the close handler.
     */
    public void addListData(final List<AssistedFoodMultiTypeListBean.TypeBase> typeBases, final int position) {
        if (typeBases != null) {

            llLeft.removeAllViews();
            llRight.removeAllViews();
            // The handpick container itself is not emptied, so a handpick view built on an earlier
            // bind stays and is updated in place below.
            llHandpick.setVisibility(GONE);
            llAd.setVisibility(GONE);
            v_line_8px.setVisibility(GONE);
            // Turns true once a type 11 entry produces at least one ad; a type 12 entry after that
            // leaves the divider line hidden.
            boolean hadAd = false;
            for (int i = 0; i < typeBases.size(); i++) {
                AssistedFoodMultiTypeListBean.TypeBase typeBase = typeBases.get(i);
                // Stores each entry's position within this row on the entry itself.
                typeBase.index = i;
                if (typeBase.type == 11) {
                    if (typeBase instanceof AssistedFoodMultiTypeListBean.Type11) {
                        final AdvertisementBean advertisementBean = new AdvertisementBean();
                        advertisementBean.ad_list = AssistedFoodMultiTypeListBean.Type11.transform(((AssistedFoodMultiTypeListBean.Type11) typeBase).detail);
                    advertisementBean.ad_ext.ad_count = advertisementBean.ad_list.size();
                    // The 1-based entry position becomes the index reported in ad analytics.
                    setAd(advertisementBean,i + 1);
                        if (advertisementBean.ad_list != null && advertisementBean.ad_list.size() > 0) {
                            hadAd = true;
                        }
                    }
                }else if (typeBase.type == 12) {
                    if (!hadAd) {
                        v_line_8px.setVisibility(VISIBLE);
                    }
                    // Built for every type 12 entry but used only when the handpick container is
                    // still empty.
                    final AssistendFoodMultiTypeItemView assistendTypeItemView = new AssistendFoodMultiTypeItemView(getContext(), mOnAttentionChangeListener);
                    llHandpick.setVisibility(VISIBLE);
                    if(llHandpick.getChildCount() == 0) {
                        llHandpick.addView(assistendTypeItemView.createType12View(typeBase,12, position));
                    }else {
                        try{
                            // Updates the existing follow button from is_follow: 1 gives the gray
                            // followed style with no icon, and any other value gives the green
                            // style with the add icon. Exceptions thrown here are caught and
                            // ignored, so the rest of the row still renders.
                            final TextView tvFollow = (TextView) llHandpick.findViewById(R.id.tv_follow);
                            if(tvFollow!=null && typeBase instanceof AssistedFoodMultiTypeListBean.Type12) {
                                AssistedFoodMultiTypeListBean.Type12 type12Bean = (AssistedFoodMultiTypeListBean.Type12) typeBase;
                                RelativeLayout rlFollowBg = (RelativeLayout) llHandpick.findViewById(R.id.rl_follow_bg);
                                if(type12Bean.detail.user_info.is_follow == 1) {
                                    //已关注
                                    ToolSource.setDrawable2ltrb(context, tvFollow, 0, 0, 0, 0);
                                    tvFollow.setText("已关注");
                                    rlFollowBg.setBackgroundResource(R.drawable.gray_border_r360);
                                    tvFollow.setTextColor(context.getResources().getColor(R.color.text_color_999));
                                }else {
                                    //未关注
                                    rlFollowBg.setBackgroundResource(R.drawable.green_border_r360);
                                    tvFollow.setTextColor(context.getResources().getColor(R.color.text_color_52d0c6));
                                    tvFollow.setText("关注");
                                    ToolSource.setDrawable2ltrb(context, tvFollow, R.drawable.pp_v5000_expertpage_guanzhu_add, 0, 0, 0);
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                } else if (llLeft.getChildCount() <= llRight.getChildCount()) {
                    // A tie in child counts picks the left column. Example: three plain entries in
                    // a row go left, right, left.
                    AssistendFoodMultiTypeItemView itemview = new AssistendFoodMultiTypeItemView(getContext(),mOnAttentionChangeListener);
                    itemview.setOnCloseCourseAdvListener(new AssistendFoodMultiTypeItemView.OnCloseCourseAdvListener() {
                        @Override
                        public void onClick(AssistedFoodMultiTypeListBean.Type13 type13) {
                            // Passes the whole row list and its position so the row can be rebuilt
                            // without the closed entry.
                            requestCloseCourseAdv(typeBases, position, type13);
                        }
                    });
                    itemview.setTypeView(typeBase, getContext(), i + 1);
                    llLeft.addView(itemview);
                    // Set after setTypeView, using the flag stored on this layout.
                    itemview.collectFlag(collectFlag);
                } else {
                    AssistendFoodMultiTypeItemView itemview = new AssistendFoodMultiTypeItemView(getContext(),mOnAttentionChangeListener);
                    itemview.setOnCloseCourseAdvListener(new AssistendFoodMultiTypeItemView.OnCloseCourseAdvListener() {
                        @Override
                        public void onClick(AssistedFoodMultiTypeListBean.Type13 type13) {
                            requestCloseCourseAdv(typeBases, position, type13);
                        }
                    });
                    itemview.setTypeView(typeBase, getContext(), i + 1);
                    llRight.addView(itemview);
                    itemview.collectFlag(collectFlag);
                }
            }
        }


    }
    /**
     * Does nothing when type13 or its detail is null. The entry is removed from the same list
     * object passed to addListData, so the caller's data loses it too, and the row is rebuilt
     * before the request is sent.
     */
    private void requestCloseCourseAdv(List<AssistedFoodMultiTypeListBean.TypeBase> typeBases,int position,AssistedFoodMultiTypeListBean.Type13 type13){
        if (type13 != null && type13.detail != null) {
            typeBases.remove(type13);
            addListData(typeBases,position);
            // Sends the recommendation id as a GET parameter. The success callback does nothing
            // with the reply, and the redraw does not wait for it.
            OkGo.get(PregDefine.host+"/course-course/recordUserNotLikeRecommend")
                    .params("mvc","1")
                    .params("recommend_id",type13.detail.id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                        }
                    });
        }
    }

    public void setUserAttentionChangeListener(AssistendFoodMultiTypeItemView.OnAttentionChangeListener listener){
        this.mOnAttentionChangeListener = listener;
    }


    private void setAd(AdvertisementBean ad, final int index) {
        WeightAdvertisementView advertisementView = new WeightAdvertisementView(context);
        advertisementView.setAdData(ad);
        // The banner height keeps a 200:750 ratio to the screen width; for a screen 1080 pixels
        // wide, 1080 * 200 / 750 = 288 pixels.
        int height = LocalDisplay.SCREEN_WIDTH_PIXELS * 200 / 750;
        advertisementView.setAdvLayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS,height);
        advertisementView.setLayoutParams(new AbsListView.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, height));

        // The ad container is never emptied, so only the first banner added stays in it; later
        // calls build and configure a view but attach it only when the container is empty.
        if(llAd.getChildCount() == 0) {
            llAd.addView(advertisementView);
        }
        llAd.setVisibility(VISIBLE);
        // The change callback hides the whole ad container.
        advertisementView.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {
            @Override
            public void onChange(View view) {
                llAd.setVisibility(GONE);
            }
        });
        advertisementView.setAdListener(new WeightAdvertisementView.ADListener() {
            @Override
            public void onclick(View view, int ad_id, String ad_key, List<String> advertisementBeen) {
                // Click and exposure events both report the entry's 1-based index and the ad key;
                // exposure also passes the ad's string list to BrushAd.
                ToolCollecteData.collectStringData(context, "21403", index + "|7|" + ad_key + "| | ");
                ToolCollecteData.collectStringData(getContext(), "21350");
            }

            @Override
            public void onExposure(String ad_key, int ad_id, List<String> advertisementBeen) {
                BrushAd.expoSureUrl(context, advertisementBeen);
                ToolCollecteData.collectStringData(context, "21402", index + "|7|" + ad_key + "| | ");
            }
        });
    }
}
