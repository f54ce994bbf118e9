/*
 * Lists downloadable skins, each row showing a cover, a title, a size and an action button. The
 * button's label and style come from three fields: skin_id, down_status and using_status. Taps are
 * passed to a DressOnClickListener supplied by the caller: setApplyChang for skins that are ready
 * to apply, and dressOnonClick with the zip file, name and id for skins still to download. Tapping
 * anywhere else on a row opens SkinDetails for that bean.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.SkinDetails;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class DressUpAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DressUpBean> arrayList;
    private DressOnClickListener click;

    public DressUpAdapter(Context context, ArrayList<DressUpBean> arrayList, DressOnClickListener click) {
        this.context = context;
        this.arrayList = arrayList;
        this.click = click;
    }

    /**
     * setApplyChang receives skins that are downloaded or built in; dressOnonClick receives the
     * download details of a skin not yet downloaded.
     */
    public interface DressOnClickListener {
        void setApplyChang(View v, DressUpBean bean);

        void dressOnonClick(View v, String url, String name, String id);
    }

    public ArrayList<DressUpBean> getDressUpBeanList() {
        return arrayList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never called against it.
        if (arrayList == null) {
            return 0;
        } else {
            return arrayList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.dressupitem, null);
            mViewHolder.mDress_download_Imageview = (ImageView) convertView
                    .findViewById(R.id.dress_download_Imageview);
            mViewHolder.mIv_chose = (ImageView) convertView
                    .findViewById(R.id.iv_chose);
            mViewHolder.mTxt_dress_title = (TextView) convertView
                    .findViewById(R.id.txt_dress_title);
            mViewHolder.mTxt_kb = (TextView) convertView
                    .findViewById(R.id.txt_kb);
            mViewHolder.mTxt_down_dress = (TextView) convertView
                    .findViewById(R.id.txt_down_dress);
            mViewHolder.rl_page_backgroud = (RelativeLayout) convertView
                    .findViewById(R.id.rl_page_backgroud);
            // Skin colours and the background are applied only when a row is inflated; recycled
            // rows keep what was injected at that time.
            SkinUtil.setTextColor(mViewHolder.mTxt_dress_title, "gray_2");
            SkinUtil.setTextColor(mViewHolder.mTxt_kb, "gray_9");
            SkinUtil.setBackground(mViewHolder.rl_page_backgroud, "page_backgroud");
            convertView.setTag(mViewHolder);
            SkinUtil.injectSkin(convertView);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final DressUpBean dressUpBean = arrayList.get(position);
        imageLoader.displayImage(dressUpBean.cover_pic, mViewHolder.mDress_download_Imageview, OptionsManager.optionsPicLarge);
        mViewHolder.mTxt_dress_title.setText(dressUpBean.title);
        // skin_id "1" is treated as available without download, so its size is hidden; INVISIBLE
        // keeps the text's layout space.
        if (!"1".equals(dressUpBean.skin_id)) {
            mViewHolder.mTxt_kb.setVisibility(View.VISIBLE);
            mViewHolder.mTxt_kb.setText(dressUpBean.file_size);
        } else {
            mViewHolder.mTxt_kb.setVisibility(View.INVISIBLE);
        }

        // Downloaded or built-in skins show "Use now" on a grey button, and the rest show
        // "Download now" in red. The in-use check below runs afterwards and overrides this
        // styling.
        if ("1".equals(dressUpBean.down_status) || "1".equals(dressUpBean.skin_id)) {
            mViewHolder.mTxt_down_dress.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hflb_an2_grey));
            mViewHolder.mTxt_down_dress.setTextColor(SkinUtil.getColorByName("gray_f"));
            mViewHolder.mTxt_down_dress.setText("立即使用");
        } else {
            mViewHolder.mTxt_down_dress.setBackgroundResource(R.drawable.hflb_an_red);
            mViewHolder.mTxt_down_dress.setTextColor(SkinUtil.getColorByName("red_1"));
            mViewHolder.mTxt_down_dress.setText("立即下载");
        }
        if ("1".equals(dressUpBean.using_status)) {
            mViewHolder.mIv_chose.setVisibility(View.VISIBLE);
            // A nine-patch supplied by the current skin is preferred, with the bundled drawable as
            // the fallback.
            if (SkinUtil.getNinePatchDrawable("hflb_an1_grey") != null) {
                mViewHolder.mTxt_down_dress.setBackgroundDrawable(SkinUtil.getNinePatchDrawable("hflb_an1_grey"));
            } else {
                mViewHolder.mTxt_down_dress.setBackgroundResource(R.drawable.hflb_an1_grey);
            }
            mViewHolder.mTxt_down_dress.setTextColor(SkinUtil.getColorByName("gray_f"));
            // Label reads "In use".
            mViewHolder.mTxt_down_dress.setText("正在使用");
        } else {
            mViewHolder.mIv_chose.setVisibility(View.GONE);
        }
        mViewHolder.mTxt_down_dress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the button of the skin in use does nothing, matching its "In use" label.
                if ("1".equals(dressUpBean.using_status)) {
                    return;
                }
                // Uses the same condition as the button styling above, so the callback chosen
                // always matches the label shown.
                if ("1".equals(dressUpBean.down_status) || "1".equals(dressUpBean.skin_id)) {
                    DressUpAdapter.this.click.setApplyChang(v, dressUpBean);
                } else {
                    DressUpAdapter.this.click.dressOnonClick(v, dressUpBean.zip_file, dressUpBean.skin_name, dressUpBean.skin_id);
                }

            }

        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SkinDetails.startSkinDetails(context, dressUpBean);
            }

        });
        return convertView;
    }

    private static class ViewHolder {
        private ImageView mDress_download_Imageview;
        private ImageView mIv_chose;
        private TextView mTxt_dress_title;
        private TextView mTxt_kb;
        private TextView mTxt_down_dress;
        private RelativeLayout rl_page_backgroud;
    }
}
