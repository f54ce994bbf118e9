/*
 * Shows BangBean entries as rows with a title, an image and a tick, and tracks which one the user
 * picked. Tapping a row's image calls selectFromBid to reset the selected flag on every bean, then
 * notifyDataSetChanged redraws all rows. On redraw, setItemViewSelected shows the tick for each
 * selected bean and copies its bid into selectBid and, when present, into the shared RecordDbInfo.
 * Callers read the choice back through getSelectBid and getSelectBname. Selection state lives on
 * the beans in the list the caller passed in.
 */
package com.lanravo.record.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.R;
import com.lanravo.record.entity.RecordBangBean.BangBean;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class RecordBangListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<BangBean> bangs;
    /**
     * Shared record being edited. Its bid is overwritten whenever a bean is tapped or a selected
     * row is drawn, so the caller sees the choice through the record itself.
     */
    private RecordDbInfo recordDbInfo;
    private String selectBname;
    /**
     * Set on a tap and also when a selected row is drawn. Deselecting a bean does not clear it, so
     * it keeps the last chosen bid.
     */
    private String selectBid;

    public RecordBangListAdapter(Activity activity, List<BangBean> bangs, RecordDbInfo recordDbInfo) {
        layoutInflater = LayoutInflater.from(activity);
        this.bangs = bangs;
        this.recordDbInfo = recordDbInfo;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return bangs != null && bangs.size() > 0 ? bangs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public String getSelectBid() {
        return selectBid;
    }

    public String getSelectBname() {
        return selectBname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.record_bang_item, null);
        // A null entry yields the inflated row with no title, image or listener set.
        BangBean bean = bangs.get(position);
        if (null == bean) {
            return view;
        }
        final TextView bang_name = (TextView) view.findViewById(R.id.bang_name);
        bang_name.setText(TextUtils.isEmpty(bean.title) ? "" : bean.title);
        bang_name.setTextColor(SkinUtil.getColorByName("gray_f"));
        final ImageView ivSelectTag = view.findViewById(R.id.iv_select_tag);
        // Final copy lets the click listener capture the bean for this row.
        final BangBean bangBean = bean;
        setItemViewSelected(ivSelectTag, bangBean);
        final ImageView bang_pic = (ImageView) view.findViewById(R.id.bang_pic);
        ImageLoaderNew.loadStringRes(bang_pic, bean.small_pic, DefaultImageLoadConfig.optionsPicMidle());
        bang_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the bean that is already selected passes null, which selectFromBid turns
                // into "-1", so no bean stays selected unless one has that bid. Otherwise the
                // tapped bid becomes the only value that matches.
                if (bangBean.selected) {
                    selectFromBid(null);
                } else {
                    selectFromBid(bangBean.bid);
                    if (recordDbInfo != null) {
                        recordDbInfo.bid = bangBean.bid;
                    }
                    selectBid = bangBean.bid;
                    selectBname = bangBean.title;
                }
                // Redraw so each row's tick follows the new flags.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Sets each bean's selected flag to whether its bid equals the given one, and skips beans that
     * are null or have an empty bid. Example: with bids "a" and "b" and the argument "b", only the
     * second bean ends up selected.
     */
    private void selectFromBid(String bid) {
        if (StringUtils.isEmpty(bid)) {
            bid = "-1";
        }
        if (bangs == null || StringUtils.isEmpty(bid)) {
            return;
        }
        BangBean bean;
        for (int i = 0; i < bangs.size(); i++) {
            bean = bangs.get(i);
            if (bean == null || TextUtils.isEmpty(bean.bid)) {
                continue;
            }
            bean.selected = bid.equals(bean.bid);
        }
    }

    /**
     * Chooses the tick image from the bean's flag. A selected bean also pushes its bid into
     * selectBid and the record, so a bean that starts out selected reaches them without a tap. The
     * unselected image comes from the skin when the skin has one, and otherwise from the bundled
     * drawable.
     */
    private void setItemViewSelected(ImageView imgView, BangBean bangBean) {
        if (null == bangBean) {
            return;
        }
        if (bangBean.selected) {
            imgView.setImageResource(R.drawable.lmb_7520_cgxgou_xian);
            if (recordDbInfo != null) {
                recordDbInfo.bid = bangBean.bid;
            }
            selectBid = bangBean.bid;
        } else {
            if (SkinUtil.getdrawableByName("lmb_7520_cgxgou_weixian") != null) {
                imgView.setImageDrawable(SkinUtil.getdrawableByName("lmb_7520_cgxgou_weixian"));
            } else {
                imgView.setImageResource(R.drawable.lmb_7520_cgxgou_weixian);
            }
        }
    }
}
