/*
 * Binds each ScoreDetail record to a score_detail_list_item row with its description, a signed and
 * coloured score, and a formatted date.
 */
package com.welvirel.spicy;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanravo.domain.ScoreDetail;
import com.lanravo.utils.ToolDate;

public class ScoreDetailAdapterNew extends BaseQuickAdapter<ScoreDetail, BaseViewHolder> {

    public ScoreDetailAdapterNew() {
        super(R.layout.score_detail_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreDetail item) {

        helper.setText(R.id.title_tv, item.getDesc());

        String score = item.getScore();
        // Any score containing a minus sign is shown unchanged in dark grey; all others get a plus
        // prefix in red, so "5" shows as "+5".
        if (score.contains("-")) {
            helper.setText(R.id.score_tv, score);
            helper.setTextColor(R.id.score_tv, 0xFF333333);
        } else {
            helper.setText(R.id.score_tv, "+" + score);
            helper.setTextColor(R.id.score_tv, ContextCompat.getColor(mContext, R.color.red_1));
        }

        // The dateline is treated as seconds and multiplied by 1000 before formatting, so "2"
        // becomes 2000 ms. Empty, null or non-numeric values leave the date blank, which also
        // clears text left over from a recycled row.
        String dateStr = item.getDateline();
        if (dateStr != null && dateStr.length() > 0) {
            try {
                long date = Long.parseLong(dateStr);
                date = date * 1000;
                String strDate = ToolDate.getDate(date, "yyyy-MM-dd");
                helper.setText(R.id.time_tv, strDate);
            } catch (Exception e) {
                e.printStackTrace();
                helper.setText(R.id.time_tv, "");
            }
        } else {
            helper.setText(R.id.time_tv, "");
        }
    }
}
