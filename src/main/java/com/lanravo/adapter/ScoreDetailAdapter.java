/*
 * Binds a list of score records to rows that show a description, a signed score and a relative
 * time. Rows are inflated and skinned once, then reused through their ViewHolder tag. Each bind
 * parses the score and timestamp strings from the record. Any exception is printed, and the row is
 * returned as far as it was bound.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.domain.ScoreDetail;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class ScoreDetailAdapter extends BaseAdapter
{

    Context mContext;
    Activity activity;
    /**
     * Held by reference, not copied.
     */
    private List<ScoreDetail> scoreDetails;

    public ScoreDetailAdapter(Context context, Activity activity,
            List<ScoreDetail> scoreDetails)
    {
        this.mContext = context;
        this.activity = activity;
        this.scoreDetails = scoreDetails;
    }

    @Override
    public int getCount()
    {
        return scoreDetails.size();
    }

    @Override
    public Object getItem(int position)
    {
        return scoreDetails.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = View
                    .inflate(mContext, R.layout.score_detail_lv_items, null);

            holder = new ViewHolder();
            holder.nameTV = (TextView) convertView
                    .findViewById(R.id.score_detail_name_tv);
            holder.scoreTV = (TextView) convertView
                    .findViewById(R.id.score_detail_score_tv);
            holder.timeTV = (TextView) convertView
                    .findViewById(R.id.score_detail_time_tv);
            convertView.setTag(holder);
            // Name and time colours are set once per inflated row; the score colour depends on the
            // value, so it is set on every bind.
            SkinUtil.setTextColor(holder.nameTV,"gray_2");
            SkinUtil.setTextColor(holder.timeTV,"gray_9");
            SkinUtil.injectSkin(convertView);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        ScoreDetail detail = scoreDetails.get(position);
        try
        {
            holder.nameTV.setText(detail.desc);
            
            String score = detail.score;
            // A null or empty score skips the score view entirely.
            if (score != null && score.length() > 0)
            {
                int score_int = Integer.parseInt(score);
                // Positive values get a "+" and red_1, so "5" shows "+5". Zero and negatives use
                // gray_2 unchanged: "0" shows "0" and "-3" shows "-3". A non-integer string throws
                // NumberFormatException and jumps to the catch, so the time is not set for that
                // row.
                if(score_int > 0){
                	 holder.scoreTV.setTextColor(SkinUtil.getColorByName("red_1"));
                     holder.scoreTV.setText("+" + score_int);
                }else{
                	holder.scoreTV.setTextColor(SkinUtil.getColorByName("gray_2"));
                	holder.scoreTV.setText(""+score_int);
                }
            }
            String dateline = detail.dateline;
            if (dateline != null && dateline.length() > 0)
            {
                // dateline must be a whole number; it is parsed as a long and turned into relative
                // text by Tools.getDiffByTimeStampString.
                holder.timeTV.setText(Tools.getDiffByTimeStampString(Long
                        .parseLong(dateline)));
            }
        } catch (OutOfMemoryError e)
        {
            // When memory runs out, only a garbage collection is requested and the row is returned
            // as far as it was bound.
            System.gc();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder
    {

        TextView nameTV, scoreTV, timeTV;
    }

}
