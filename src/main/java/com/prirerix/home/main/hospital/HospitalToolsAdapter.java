/*
 * Adapter that shows an institution's tools, each as an icon and a name of at most five
 * characters. A tap goes either to a web page or to PregToolsJump by numeric type id, with the
 * institution id passed along. Views are recycled through a ViewHolder stored as the row's tag.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.PregToolsJump;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.List;

/**
 * 医院工具Adapter
 *
 */
public class HospitalToolsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<HospitalInfo.ToolBean> toolBeen;
    private PreferenceUtil preferenceUtil;
    ImageLoader imageLoader;
    /**
     * Institution id passed to PregToolsJump and written into the statistics strings.
     */
    private String mchId;


    public HospitalToolsAdapter(Context context, List<HospitalInfo.ToolBean> toolBeen,String mchId) {
        this.context = context;
        this.toolBeen = toolBeen;
        this.mchId = mchId;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        preferenceUtil = PreferenceUtil.getInstance(context);
    }





    @Override
    public int getCount() {
        return toolBeen != null ? toolBeen.size() : 0;
    }

    @Override
    public HospitalInfo.ToolBean getItem(int position) {
        // Unlike getCount, there is no null or range check here, so a null list or a bad position
        // throws.
        return toolBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a holder stored as its tag; a recycled row reuses that holder instead of
        // looking up its views again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.hospital_tool_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HospitalInfo.ToolBean toolBean = getItem(position);

        // Icons load with a placeholder and 5dp rounded corners. Without an icon URL, the same
        // placeholder is shown with rounded corners of 5.
        if (!StringUtils.isEmpty(toolBean.icon)) {
            imageLoader.displayImage(toolBean.icon, holder.ivToolIcon, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, LocalDisplay.dp2px(5)));
        } else {
            holder.ivToolIcon.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context,R.drawable.pp_defualt_pic_new_small,5));
        }

        // An empty name skips setText, so a recycled row keeps the previous row's name.
        if (!StringUtils.isEmpty(toolBean.name)) {
            // The cut is written back into the bean. For example, a seven-character name becomes
            // its first five characters and stays that way in later calls.
            if (toolBean.name.length() > 5) {
                toolBean.name = toolBean.name.substring(0, 5);
            }
            holder.tvName.setText(toolBean.name);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolBean != null){
                    // An is_h5 of "1" takes precedence over typeid and opens h5_url in a web view.
                    if ("1".equals(toolBean.is_h5)){
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context,toolBean.h5_url);
                    }else if (TextUtils.isDigitsOnly(toolBean.typeid)) {
                        try {
                            PregToolsJump.jump(context, Integer.valueOf(toolBean.typeid), toolBean.h5_url, "", toolBean.babyInfo,mchId);
                        }catch (Exception e){
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Maps a type id to a screen and logs event 21238 with a sub-code and the institution id: 34
     * opens weight management with code 1, 29 opens antenatal weight entry with code 2, and 6
     * opens fetal movement with code 3. It returns false for an unparsable or unlisted id, and
     * true once a screen is started.
     */
    private boolean jump(String typeId,String mchId){
        int typeid = 0 ;
        try {
            typeid = Integer.parseInt(typeId);
        }catch (Exception e){
            e.printStackTrace();
            return false ;
        }
        switch (typeid){
            case 34:
                AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
                BaseTools.collectStringData(context,"21238","1|"+mchId+"| | | ");
                return true;
            case 29:
                WeightAntenatalDataEnteringBabyActivity.startInstance(context);
                BaseTools.collectStringData(context,"21238","2|"+mchId+"| | | ");
                return true;
            case 6:
                FetalMovementMainAct.startInstance(context);
                BaseTools.collectStringData(context,"21238","3|"+mchId+"| | | ");
                return true;
            default:
                return false;
        }
    }


    /**
     * Caches the icon and name views of one row, so getView avoids repeated lookups.
     */
    class ViewHolder {
        public ImageView ivToolIcon;
        public TextView tvName;

        public ViewHolder(View view) {
            ivToolIcon = (ImageView) view.findViewById(R.id.iv_tool_icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);

        }
    }
}
