/*
 * Backs the knowledge content list with two row layouts: position 0 uses a large background-image
 * card and every later position uses a compact article row. getView picks the layout through
 * getItemViewType, binds the row's picture and title, and sets a click listener. The listener
 * records a tracking string and opens a detail screen chosen by content_type. The title given to
 * the constructor is used only in that tracking string.
 */
package com.prirerix.home.nursing;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.common.genericTemplate.RecipesDetailAct;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.List;

/**
 * @description 孕期内容内页列表adapter
 */
public class NursingKnowledgeListAdapter extends BaseAdapter{
    /*
     * 样式1
     * 样式2
     */
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<NursingContentBean.ModuleInfoList> list;
    /**
     * ITEM_TYPE_SIZE is returned from getViewTypeCount, and the two type values must stay in 0..1
     * because the list view uses them as indexes for its recycled views.
     */
    private static final int ITEM_TYPE_SIZE = 2, ITEM_TYPE1 = 0,
            ITEM_TYPE2 = 1;
    /**
     * Becomes the first field of the click tracking string.
     */
    private String title;

    public NursingKnowledgeListAdapter(Context context, String title,List<NursingContentBean.ModuleInfoList> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.title = title;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The recycler only offers a convertView that was built for the same type, so the tag cast
        // below matches the holder class.
        int type = getItemViewType(position);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        if (convertView == null) {
            switch (type){
                // The literal 0 and 1 cases equal ITEM_TYPE1 and ITEM_TYPE2, so these switches
                // must change together with those constants.
                case 0:
                    convertView = mLayoutInflater.inflate(R.layout.nursing_content_item_bg_image_knowledge, null);
                    holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                    break;

                case 1:
                    convertView = mLayoutInflater.inflate(R.layout.nursing_content_item_knowledge_article, null);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    break;

            }
        }else{
            switch (type){
                case 0:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;

                case 1:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;

            }
        }

        // Exactly one of holder1 and holder2 is non-null here, matching type.
        final NursingContentBean.ModuleInfoList moduleInfo = list.get(position);
        if (type == 0){
            // Keeps the card at a 670:350 width-to-height ratio; on a 1080-pixel screen 1080 * 350
            // / 670 gives 564 after integer division.
            int imageHeight = LocalDisplay.SCREEN_WIDTH_PIXELS * 350 / 670;
            holder1.mFl_content_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
            ImageLoader.getInstance().displayImage(moduleInfo.picture, holder1.mIv_nursing_item_knowledge, PregImageOption.defaultBgOptions);
            EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(holder1.mTxt_item_iv_title,moduleInfo.title);
            // Only content_type "2" shows the video overlay, and the else branch hides it so a
            // recycled card does not keep it.
            if ("2".equals(moduleInfo.content_type)){
                holder1.mIv_knowledge_video.setVisibility(View.VISIBLE);
            }else{
                holder1.mIv_knowledge_video.setVisibility(View.GONE);
            }
        }else if(ITEM_TYPE2 == type){
            // An empty picture falls back to the default drawable, so a recycled row never keeps
            // another row's image.
            if (!TextUtils.isEmpty(moduleInfo.picture)){
                ImageLoader.getInstance().displayImage(moduleInfo.picture,holder2.mRai_artucle_iv, PregImageOption.squareSmallGrayOptions);
            }else {
                holder2.mRai_artucle_iv.setImageResource(R.drawable.pp_v5020_confinement_image_default);
            }
            // The label prefix needs both a label and a colour; if either is empty the plain title
            // goes through the emoji path instead.
            if (TextUtils.isEmpty(moduleInfo.lable) || TextUtils.isEmpty(moduleInfo.lable_color)) {
                EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(holder2.mTxt_nursing_knowledge_article_title,moduleInfo.title);
            } else {
                // Renders the label and a " | " separator in lable_color, followed by the title in
                // the default colour; lable_color is inserted into the HTML as given.
                holder2.mTxt_nursing_knowledge_article_title.setText(Html.fromHtml("<font color='" + moduleInfo.lable_color + "'>" + moduleInfo.lable + " | " + "</font>" + moduleInfo.title));
            }
        }
        // A new listener is set on every bind, so the captured position and moduleInfo match the
        // row that is currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before navigation for every content_type, e.g. a title "A" at position
                // 0 gives "A|1| | | ".
                BaseTools.collectStringData(mContext, "21361", title + "|" + (position + 1) + "| | | ");
                //文本
                if ("1".equals(moduleInfo.content_type)) {
                    // Any content_type other than "1" through "5" records the tracking data but
                    // opens nothing.
                    AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(mContext, moduleInfo.content_id);
                //视频
                } else if ("2".equals(moduleInfo.content_type)) {
                    AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(mContext, moduleInfo.content_id,"","");
                    //百科
                } else if ("3".equals(moduleInfo.content_type)) {
                    AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(mContext, moduleInfo.content_id);
                    //话题详情（21）
                } else if ("4".equals(moduleInfo.content_type)) {
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, moduleInfo.content_id, 21);
                    //食谱
                } else if ("5".equals(moduleInfo.content_type)) {
                    RecipesDetailAct.startInstance(mContext,moduleInfo.content_id,false);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_SIZE;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row uses the large card, whatever its data.
        if (position == 0){
            return ITEM_TYPE1;
        }else {
            return ITEM_TYPE2;
        }
    }

    private class ViewHolder1 {
        private ImageView mIv_nursing_item_knowledge;
        private TextView mTxt_item_iv_title;
        private ImageView mIv_knowledge_video;
        private FrameLayout mFl_content_layout;
        public ViewHolder1(View view) {
            mIv_nursing_item_knowledge = (ImageView) view.findViewById(R.id.iv_nursing_item_knowledge);
            mTxt_item_iv_title = (TextView) view.findViewById(R.id.txt_item_iv_title);
            mIv_knowledge_video = (ImageView) view.findViewById(R.id.iv_knowledge_video);
            mFl_content_layout = (FrameLayout) view.findViewById(R.id.fl_content_layout);
        }
    }

    private class ViewHolder2{
        private RoundAngleImageView mRai_artucle_iv;
        private TextView mTxt_nursing_knowledge_article_title;

        public ViewHolder2(View view) {
            mTxt_nursing_knowledge_article_title = (TextView) view.findViewById(R.id.txt_nursing_knowledge_article_title);
            mRai_artucle_iv = (RoundAngleImageView) view.findViewById(R.id.rai_artucle_iv);
        }
    }
}
