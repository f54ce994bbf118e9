/*
 * Turns a list of NursingItemMomSubBean rows into list-item views. getView inflates a row or
 * reuses one through ViewHolder, then fills in the thumbnail, title and content. It also attaches
 * a click listener that records a tracking string and opens the topic detail screen for the row's
 * id. The list is stored as passed, not copied, so later changes to it show up the next time rows
 * are bound.
 */
package com.prirerix.home.nursing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.List;

/**
 * @Description:新妈妈聊一聊
 */

public class NursingItemMomAdapter extends BaseAdapter{
    /**
     * Must be an Activity: getView casts it for EmojiLoadTools, and any other Context throws
     * ClassCastException there.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<NursingItemMomSubBean> list;

    public NursingItemMomAdapter(Context context,List<NursingItemMomSubBean> data){
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        list = data;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never called and list.get is never reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the bean stored at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates only when no recycled view is offered; the holder is stored as the tag so reuse
        // skips the findViewById lookups.
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.nursing_content_item_new_mom_chat_child,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NursingItemMomSubBean moduleInfo = list.get(position);
        if (!TextUtils.isEmpty(moduleInfo.thumb)){
            ImageLoader.getInstance().displayImage(moduleInfo.thumb,holder.mRai_mom_artucle_iv, PregImageOption.squareSmallGrayOptions);
        }
        // Title and content go through EmojiLoadTools instead of plain setText, which is why the
        // Activity cast is required.
        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(holder.mTxt_nursing_mom_title,moduleInfo.title);
        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(holder.mTxt_nursing_mom_describe,moduleInfo.content);
        // A new listener is set on every bind and replaces the one from the view's previous row,
        // so the captured position and moduleInfo always belong to the row on screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //所有帖子详情（76）
                if(113 == moduleInfo.typeid){
                    // The first field is the 1-based position and the second is 2 for typeid 113
                    // and 1 otherwise, e.g. position 0 with typeid 113 records "1|2| | | ".
                    BaseTools.collectStringData(mContext,"21370",(position + 1)+"|2| | | ");
                }else{
                    BaseTools.collectStringData(mContext,"21370",(position + 1)+"|1| | | ");
                }
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, moduleInfo.id, 76);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's three child views; as a non-static inner class each holder also keeps a
     * reference to the adapter.
     */
    class ViewHolder{
        private TextView mTxt_nursing_mom_title;
        private TextView mTxt_nursing_mom_describe;
        private RoundAngleImageView mRai_mom_artucle_iv;

        public ViewHolder(View convertView) {
            mTxt_nursing_mom_title = (TextView) convertView.findViewById(R.id.txt_nursing_mom_title);
            mTxt_nursing_mom_describe = (TextView) convertView.findViewById(R.id.txt_nursing_mom_describe);
            mRai_mom_artucle_iv = (RoundAngleImageView) convertView.findViewById(R.id.rai_mom_artucle_iv);
        }
    }
}
