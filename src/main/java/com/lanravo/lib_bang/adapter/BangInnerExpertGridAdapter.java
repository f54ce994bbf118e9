/*
 * Fills a grid with one cell per expert, showing the nickname and a rounded face image. Cells are
 * recycled through a holder stored in the view's tag. Skin colour is applied only at inflation,
 * while the text and image are set again on every bind.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.model.ExpertDetail;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class BangInnerExpertGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExpertDetail> arrayList;

    private int imgWidth = -1;
    private int imgHeight = -1;

    /**
     * 初始化相关的数据信息
     *
     * @param arrayList
     * @param mContext
     */
    public BangInnerExpertGridAdapter(ArrayList<ExpertDetail> arrayList, Context mContext) {
        // The list reference is stored as given, so getCount and getView always read its current
        // contents.
        this.arrayList = arrayList;
        this.context = mContext;
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler holder;
        // Skin colour and injection run once per inflated cell and are not repeated for recycled
        // cells.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.expertitem, null);
            holder = new ViewHodler();
            holder.expert_textView = (TextView) convertView.findViewById(R.id.expert_textView);
            holder.roundImageView1 = (ImageView) convertView.findViewById(R.id.roundImageView1);
            convertView.setTag(holder);
            //gray_2
            SkinUtil.setTextColor(holder.expert_textView, "gray_2");
            SkinUtil.injectSkin(convertView);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        ExpertDetail expert = arrayList.get(position);
        holder.expert_textView.setText(expert.nickname);
        // imageLoader comes from the superclass. The image is requested on every bind, so a
        // recycled cell is pointed at the current expert's face.
        imageLoader.displayImage(expert.face, holder.roundImageView1, OptionsManager.roundedOptions);
        return convertView;
    }

    class ViewHodler {
        TextView expert_textView;
        ImageView roundImageView1;
    }

}
