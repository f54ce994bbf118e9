/*
 * Binds video search results to rows with a thumbnail and a title with the search keyword
 * highlighted. The constructor stores the list, substituting an empty one for null, and computes
 * the thumbnail size once from the screen width: half the width left after margins, at a 16:9
 * ratio. Newly inflated rows take that size, and a row click opens the video detail screen and
 * logs the click.
 */
package com.lanravo.adapter;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeVedioItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_search.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SearchResultAllVideoAdapter extends BaseAdapter {

    private LmbBaseActivity mActivity;
    private ArrayList<LabelKnowledgeVedioItem> mVedioList;
    private int imgHeight = -1;
    private int imgWidth = -1;

    public SearchResultAllVideoAdapter(LmbBaseActivity activity, ArrayList<LabelKnowledgeVedioItem> vedioList) {
        this.mVedioList = vedioList;
        mActivity = activity;
        // Replaces a null list with an empty one, so getCount and getItem never read a null list.
        setVedioList(vedioList);
        calculatePicHeight();
    }

    private void setVedioList(ArrayList<LabelKnowledgeVedioItem> vedioList) {
        if (vedioList == null) {
            mVedioList = new ArrayList<LabelKnowledgeVedioItem>();
        } else {
            mVedioList = vedioList;
        }
    }

    private void calculatePicHeight() {
        // Subtracts 30dp plus 15dp of margin from the screen width, halves the rest and takes 9/16
        // of it as the height. For example, a 1080px screen at density 3 gives 90 + 45 = 135,
        // (1080 - 135) / 2 = 472 wide and 9 * 472 / 16 = 265 high, using integer division.
        int widthesss = BaseTools.dip2px(mActivity, 30) + BaseTools.dip2px(mActivity, 15);
        int width = (BaseTools.getScreenSize(mActivity).x - widthesss) / 2;
        if (width > 0) {
            imgWidth = width;
            imgHeight = 9 * width / 16;
        }
    }

    @Override
    public int getCount() {
        return mVedioList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVedioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler vh = null;
        if (null == convertView) {
            convertView = View.inflate(mActivity, R.layout.search_result_all_video_item, null);
            vh = new ViewHodler();
            vh.ivVedioPic = (ImageView) convertView.findViewById(R.id.iv_vedio_pic);
            vh.tvVedioTitle = (TextView) convertView.findViewById(R.id.bang_vedio_textView);
            vh.llVedioParent = (RelativeLayout) convertView.findViewById(R.id.ll_vedio_parent);
            vh.bang_vedio_play_imageView = (ImageView) convertView.findViewById(R.id.bang_vedio_play_imageView);
            convertView.setTag(vh);

            // imgHeight stays -1 when the computed width was not positive, and the layout's own
            // size is then kept. The size is set only on inflation, because recycled rows already
            // carry it.
            if (imgHeight > -1) {
                ViewGroup.LayoutParams lp = vh.ivVedioPic.getLayoutParams();
                lp.height = imgHeight;
                lp.width = imgWidth;
            }
            SkinUtil.setTextColor(vh.tvVedioTitle, "gray_2");
            SkinUtil.injectSkin(convertView);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }

        final LabelKnowledgeVedioItem vedio = mVedioList.get(position);
        // Always uses font_keyword for the highlight; the activity must be a SearchOverallAct
        // because mKeyword is read through a cast.
        SpannableStringBuilder title = BaseTools.parseSpannableString(null, vedio.title, mActivity, mActivity.getImageGetter(vh.tvVedioTitle), ((SearchOverallAct) mActivity).mKeyword,
                R.style.font_keyword, R.style.font_gray_3);
        vh.tvVedioTitle.setText(title);
        // The thumbnail loads with the options565 display options from OptionsManager.
        imageLoader.displayImage(vedio.thumb, vh.ivVedioPic, OptionsManager.options565);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks the item up by position when the click happens and opens its detail
                // screen, passing "3" as the last argument.
                AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(mActivity, mVedioList.get(position).id, "3");
                //埋点
                StringBuilder builder = new StringBuilder(" | | |");
                // Logs the click with code 15, repeated as the last field of the pipe-separated
                // string.
                BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "15", builder.append("15").append("| ").toString());
            }
        });
        return convertView;
    }

    class ViewHodler {

        ImageView ivVedioPic;
        TextView tvVedioTitle;
        RelativeLayout llVedioParent;
        ImageView bang_vedio_play_imageView;
    }

}
