/*
 * Binds a list of module tiles, each with a title, a subtitle and an icon, to views built from one
 * item layout, reusing views through a holder kept in the view's tag. On a tap, the tile's name
 * field is compared with four fixed keys. A match logs an analytics event with a distinct first
 * payload field (1 to 4) and opens the matching screen, and a tile whose name matches none of the
 * keys does nothing on tap.
 */
package com.prirerix.home.pregnancy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.ExpertVedioAct;
import com.prirerix.home.main.baike.PregBaikeActivity;
import com.prirerix.home.pregnancy.bean.PreparationOfPregnancyBean;
import com.prirerix.home.subject.SubjectIndexAct;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class PregnancyGridOptionItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read directly by getCount and getView, so it must not be null.
     */
    private List<PreparationOfPregnancyBean.FatherModuleList> itemBeens;

    public PregnancyGridOptionItemAdapter(Context context, List<PreparationOfPregnancyBean.FatherModuleList> itemBeens) {
        this.mContext = context;
        this.itemBeens = itemBeens;
    }

    @Override
    public int getCount() {
        return itemBeens.size();
    }

    /**
     * Caches the child views looked up once per inflated item view, so rebinding skips
     * findViewById.
     */
    private class ViewHolder {

        private TextView mTxt_item_title, mTxt_item_title_details;
        private ImageView mIv_item_icon;
        private RelativeLayout rl_item_layout;

        public ViewHolder(View view) {
            mTxt_item_title = (TextView) view.findViewById(R.id.txt_item_title);
            mTxt_item_title_details = (TextView) view.findViewById(R.id.txt_item_title_details);
            mIv_item_icon = (ImageView) view.findViewById(R.id.iv_item_icon);
            rl_item_layout = (RelativeLayout) view.findViewById(R.id.rl_item_layout);
        }
    }

    @Override
    public View getView(final int position, View newView, ViewGroup view) {

        ViewHolder viewHolder = null;
        // A null view is inflated and gets a new holder in its tag; a recycled view's holder is
        // fetched back from that tag.
        if (newView == null) {
            newView = LayoutInflater.from(mContext).inflate(R.layout.pregnany_gird_option_item, null);
            viewHolder = new ViewHolder(newView);
            newView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) newView.getTag();
        }

        // Declared final so the click listener below can capture this position's item.
        final PreparationOfPregnancyBean.FatherModuleList fatherModuleList = itemBeens.get(position);
        // Null or empty texts fall back to "" so a reused view drops the old tile's text.
        viewHolder.mTxt_item_title.setText(!TextUtils.isEmpty(fatherModuleList.title) ? fatherModuleList.title : "");
        viewHolder.mTxt_item_title_details.setText(!TextUtils.isEmpty(fatherModuleList.sub_title) ? fatherModuleList.sub_title : "");
        ImageLoaderNew.loadStringRes(viewHolder.mIv_item_icon, fatherModuleList.icon, DefaultImageLoadConfig.defConfigSmall());
        // The listener is replaced on every bind, so a recycled view always acts on its current
        // item.
        viewHolder.rl_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("preg_baike".equals(fatherModuleList.name)) {
                    //百科
                    ToolCollecteData.collectStringData(mContext, "10421", "1| | | | ");
                    // The id is passed as a String, built by concatenating it onto "".
                    PregBaikeActivity.startActivity(mContext, "" + fatherModuleList.id);
                } else if ("preg_bsubject".equals(fatherModuleList.name)) {
                    //专题
                    ToolCollecteData.collectStringData(mContext, "10421", "2| | | | ");
                    SubjectIndexAct.start(mContext);
                } else if ("preg_glive".equals(fatherModuleList.name)) {
                    //直播
                    ToolCollecteData.collectStringData(mContext, "10421", "3| | | | ");
                    LiveMainListActivity.startActivity(mContext);
                } else if ("preg_evideo".equals(fatherModuleList.name)) {
                    //专家视频
                    ToolCollecteData.collectStringData(mContext, "10421", "4| | | | ");
                    ExpertVedioAct.startExpertVedioAct(mContext, 0);
                }
            }
        });
        return newView;
    }
}
