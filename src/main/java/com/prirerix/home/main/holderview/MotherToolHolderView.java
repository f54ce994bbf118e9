/*
 * Builds a horizontal row of tool shortcuts from the home_tools list of a PPFetusMainBean, and
 * sends a tap on each to a screen chosen by the tool's typeid. The isPreg flag chooses the
 * inflated layout at construction, and it also decides whether the row width is reduced by 12dp.
 * bindData rebuilds the whole row on every call. Each item view carries its bean as a tag, which
 * ItemOnClick reads back to choose the destination and to report the item's 1-based position and
 * name.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.assistedfood.AssistedFoodHomeActivity;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainHomeToolsBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.nursing.NursingContentActivity;
import com.prirerix.home.uterinecontraction.UterineContractionCounterActivity;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.weight.activity.WeightBUltrasonicTeachActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

public class MotherToolHolderView extends MainItemHolderView {
    private LinearLayout container_ll;
    private boolean isPreg = false;
    FrameLayout isshowBgLayout;
    public MotherToolHolderView(Context context, boolean isPreg) {
        super(context);
        this.isPreg = isPreg;
        int layoutId = R.layout.pp_holder_tool;
        if(isPreg){
            layoutId = R.layout.pp_holder_tool_preg;
        }
        // Inflating with this as the parent attaches the layout directly to this view.
        initUI(LayoutInflater.from(context).inflate(layoutId, this));
        ToolCollecteData.collectStringData(mActivity, "21399", "2| | | | ");

    }

    @Override
    void initUI(View rootView) {
        isshowBgLayout = (FrameLayout)rootView.findViewById(R.id.mothertool_bgfilter);
        container_ll = (LinearLayout)rootView.findViewById(R.id.container_ll);
    }

    // The background is always hidden, whatever is passed in
    public void showbgOrNot(boolean isShow){
        isshowBgLayout.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Object obj) {
        try {
            // A null or wrongly typed argument throws here, and the surrounding catch leaves the
            // row unchanged.
            PPFetusMainBean bean = (PPFetusMainBean) obj;
            if((bean.recommend_task_list!=null && bean.recommend_task_list.size()>0) || isPreg){
                showbgOrNot(false);
            }else{
                showbgOrNot(true);
            }

            // A null home_tools keeps the old items. An empty list clears the row, because
            // initView removes all views and then adds none.
            if(bean.home_tools!=null){
                initView(bean.home_tools);
            }

        } catch (Exception e) {
        }

    }

    private void initView(ArrayList<PPFetusMainHomeToolsBean> toolsList) {
        // The display width is in pixels. Outside pregnancy mode, 12dp is subtracted.
        int mScreenWidth= mActivity.getWindowManager().getDefaultDisplay().getWidth();
        if(!isPreg){
            mScreenWidth = mScreenWidth - LocalDisplay.dp2px(12);
        }

        // Up to four tools split the width evenly, and more tools get two-ninths each, so about
        // four and a half fit at once. On a 1080px width, four tools get 270px each and six tools
        // get 240px each, 1440px in total. Multiplying before dividing avoids losing precision in
        // the integer division.
        int itemsize = toolsList.size() <= 4 ? (mScreenWidth / 4) : (mScreenWidth * 2 / 9) ;
        int top_bottom_margin = LocalDisplay.dp2px(10);

        int imgWidth = LocalDisplay.dp2px(55);

        // Clearing first stops repeated bindData calls from appending duplicate items.
        container_ll.removeAllViews();
        for (int i = 0; i < toolsList.size(); i++) {
            final PPFetusMainHomeToolsBean vo = toolsList.get(i);
            LinearLayout ll = new LinearLayout(mActivity);
            ll.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(itemsize, ViewGroup.LayoutParams.WRAP_CONTENT);
            container_ll.addView(ll , ll_lp);

            ImageView iv = new ImageView( mActivity);
            LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            iv_lp.gravity = Gravity.CENTER_HORIZONTAL;
            iv_lp.topMargin = top_bottom_margin;
            iv_lp.bottomMargin = top_bottom_margin;
            // The icon loads asynchronously, with the default tools drawable shown as a
            // placeholder.
            ImageLoader.getInstance().displayImage(vo.icon , iv ,PregImageOption.getCustomCornerDefualtOptions(mActivity, R.drawable.pp_43_baby_tools_icon_default, 0));
            ll.addView(iv , iv_lp);

            TextView textView = new TextView( mActivity );
            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_lp.gravity = Gravity.CENTER_HORIZONTAL;
            if(!TextUtils.isEmpty(vo.name)){
                textView.setText(vo.name);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(getResources().getColor(R.color.text_color_555));
            // Long names stay on one line and are cut with an ellipsis at the end.
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            ll.addView(textView , tv_lp);

            // The tag is the only link from a clicked view back to its bean.
            ll.setTag(vo);
            // The index becomes the reported position. Concatenating with "" turns a null name
            // into the text "null".
            ll.setOnClickListener(new ItemOnClick(i,""+vo.name));
        }
    }

    private class ItemOnClick implements OnClickListener {
        private int index;
        private String name;
        public ItemOnClick(int index,String name) {
            this.index = index;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            PPFetusMainHomeToolsBean bean = null;
            if(v.getTag() instanceof PPFetusMainHomeToolsBean){
                bean = (PPFetusMainHomeToolsBean)v.getTag();
            }
            // Items without an id are ignored completely: no event is reported and nothing opens.
            if(bean == null || TextUtils.isEmpty(bean.id)){
                return;
            }
            // The position is reported 1-based, so the first item sends 1.
            ToolCollecteData.collectStringData(
                    mActivity,
                    "21397",
                    (index+1)+"|"+name+"| | | ");

            // Only the first four branches also log through collectHomeData. The pairs 58/38 and
            // 59/39 open the same screens, and any typeid not listed reports the tap but opens
            // nothing.
            if("44".equals(bean.typeid)){//产后饮食
                collectHomeData("YQ10126", "21027");
                PPMainLauncher.startPostpartumAct(mActivity);
            }else if("45".equals(bean.typeid)){//宝宝生长
                collectHomeData("YQ10127", "21028");
                PPMainLauncher.growthMainAct(mActivity);
            }else if("46".equals(bean.typeid)){//预防接种
                collectHomeData("YQ10128", "21029");
                PPMainLauncher.startVaccineTime(mActivity);
            }else if("47".equals(bean.typeid)){//宝宝成长册
                collectHomeData("YQ10129", "21030");
                PPMainLauncher.startBabyAlbum(mActivity, PreferenceUtil.getInstance(mActivity));
            }else if("51".equals(bean.typeid)){
                AppManagerWrapper.getInstance().getAppManger().startEatWhat(mActivity);

            }else if ("52".equals(bean.typeid)){
                AppManagerWrapper.getInstance().getAppManger().startPregCheckTimeListAct(mActivity);
            }else if("53".equals(bean.typeid)){//胎动记录
                AppManagerWrapper.getInstance().getAppManger().startFetalMovementActivity(mActivity);
            }else if("54".equals(bean.typeid)){
                AppManagerWrapper.getInstance().getAppManger().startPregnantDictionaryActivity(mActivity,"1");
            }else if("55".equals(bean.typeid)){
                AppManagerWrapper.getInstance().getAppManger().startPregnantDictionaryActivity(mActivity,"2");
            }else if("56".equals(bean.typeid)){
                Bundle args = new Bundle();
                // The item's link is handed to Common.JumpFromAD as typeValue, with typeId fixed
                // to "0".
                String TYPEVALUE = bean.link;
                String TYPEID = "0";
                args.putString("typeId", TYPEID);
                args.putString("typeValue", TYPEVALUE);
                Common.JumpFromAD(mActivity, args);
            }else if("58".equals(bean.typeid) || "38".equals(bean.typeid)){
                NursingContentActivity.startNursingContentActivity(mActivity,"1");
            }else if("59".equals(bean.typeid) || "39".equals(bean.typeid)){
                AssistedFoodHomeActivity.startActivity(mActivity,"1");
            }else if("41".equals(bean.typeid)){//B超
                WeightBUltrasonicTeachActivity.startInstance(mActivity, 0);
                BaseTools.collectStringData(mActivity, "21185", "1| | | | ");
            }else if("40".equals(bean.typeid)){//称体重
                PPMainLauncher.startFetusWeightEnteringBluetoothAct(mActivity, true, false);
            }else if("74".equals(bean.typeid)){//宫缩计数器
                UterineContractionCounterActivity.startUterineContractionCounterActivity(mActivity);
            }
        }
    }


    /**
     * Sends one tap to two reporting channels: an analytics event name and a collection code.
     */
    private void collectHomeData(String analyticsStr , String collectStr) {
        AnalyticsEvent.onEvent(mActivity, analyticsStr);
        PregHomeTools.collectSDkStringData(mActivity, collectStr, null);
    }
    @Override
    public void onClick(View v) {

    }
    public boolean isPreg() {
        return isPreg;
    }

    /**
     * This only changes the flag. The inflated layout stays the same, and only the width
     * calculation in the next initView uses the new value.
     */
    public void setPreg(boolean preg) {
        this.isPreg = preg;
    }



}
