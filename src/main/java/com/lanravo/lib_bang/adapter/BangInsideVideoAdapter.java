/*
 * Shows video thumbnails with titles in banginnervideoitem rows, optionally highlighting a search
 * keyword in each title. Both constructors pass the list through setVedioList, so a null list
 * becomes an empty one and getCount returns zero. The thumbnail size comes from imgWidth and
 * imgHeight, which stay -1 until calculatePicHeight sets them; while they are -1 the layout's own
 * image size is kept.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeVedioItem;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class BangInsideVideoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LabelKnowledgeVedioItem> vedioList;
    /**
     * 划分的屏幕高度
     */
    private int imgHeight = -1;
    private int imgWidth = -1;
    private String mKeyword;

    public BangInsideVideoAdapter(ArrayList<LabelKnowledgeVedioItem> list, Context context) {
        this.vedioList = list;
        this.context = context;
        setVedioList(list);
    }

    public BangInsideVideoAdapter(ArrayList<LabelKnowledgeVedioItem> list, Context context, String keyWord) {
        this.vedioList = list;
        this.context = context;
        setVedioList(list);
        mKeyword = keyWord;
    }

    /**
     * Replaces a null list with a new empty ArrayList; any other list is kept by reference.
     */
    private void setVedioList(ArrayList<LabelKnowledgeVedioItem> vedioList) {
        if (vedioList == null) {
            this.vedioList = new ArrayList<LabelKnowledgeVedioItem>();
        } else {
            this.vedioList = vedioList;
        }
    }

    /**
     * 屏幕划分
     */
    private void calculatePicHeight() {
        // Splits the screen width, minus 36dp and 16dp of spacing, into two columns and gives each
        // a 16:9 frame; e.g. a 1080px-wide screen at density 3 gives (1080 - 108 - 48) / 2 = 462
        // wide and 462 * 9 / 16 = 259 high after integer division.
        int picHeight = (BaseTools.getScreenSize(context).x - BaseTools.dip2px(context, 36) - BaseTools.dip2px(context, 16)) / 2;
        // A zero or negative width leaves both sizes at -1, so getView skips resizing.
        if (picHeight > 0) {
            imgWidth = picHeight;
            imgHeight = picHeight * 9 / 16;
        }
    }

    @Override
    public int getCount() {
        return vedioList.size();
    }

    @Override
    public Object getItem(int position) {
        return vedioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.banginnervideoitem, null);
            holder = new ViewHodler();
            holder.ivVedioPic = (ImageView) convertView.findViewById(R.id.iv_vedio_pic);
            holder.tvVedioTitle = (TextView) convertView.findViewById(R.id.bang_vedio_textView);
            holder.llVedioParent = (RelativeLayout) convertView.findViewById(R.id.ll_vedio_parent);
            holder.bang_vedio_play_imageView = (ImageView) convertView.findViewById(R.id.bang_vedio_play_imageView);
            convertView.setTag(holder);
            SkinUtil.setTextColor(holder.tvVedioTitle, "gray_2");
            // The layout params are changed in place only at inflation, and recycled rows keep the
            // size set here.
            if (imgHeight > -1) {
                ViewGroup.LayoutParams para = holder.ivVedioPic.getLayoutParams();
                para.height = imgHeight;
                para.width = imgWidth;
            }
            SkinUtil.injectSkin(convertView);

        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        LabelKnowledgeVedioItem vedioItem = vedioList.get(position);
        if (!StringUtils.isEmpty(mKeyword)) {
            // The context must be an LmbBaseActivity whenever a keyword is set, because this cast
            // throws otherwise.
            SpannableStringBuilder title = BaseTools.parseSpannableString(null, vedioItem.title, context, ((LmbBaseActivity) context).getImageGetter(holder.tvVedioTitle), mKeyword, R.style.font_keyword, R.style.font_gray_7);
            holder.tvVedioTitle.setText(title);
        } else {
            holder.tvVedioTitle.setText(vedioItem.title);

        }
        // The thumbnail is loaded on every bind so a recycled row replaces the previous item's
        // image.
        imageLoader.displayImage(vedioItem.thumb, holder.ivVedioPic, OptionsManager.optionsPicMidle);
        return convertView;
    }

    class ViewHodler {
        TextView tvVedioTitle;
        ImageView ivVedioPic;
        RelativeLayout llVedioParent;
        ImageView bang_vedio_play_imageView;
    }

}
