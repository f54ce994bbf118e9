/*
 * Fills a timeline of expert introductions from a caller-supplied list. getView reuses rows
 * through ViewHolder and binds each ExpertIntroductionList item's time description, HTML content,
 * title, round avatar and pregnancy date, shows name and position only when present, and picks the
 * timeline dot icon from is_curDay. A tap opens ExpertIntroductionAct with the item's id and logs
 * an analytics event. The list is held by reference, so it must be non-null and changes to it show
 * once the adapter is refreshed.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseAdapter;
import com.prirerix.home.entity.ExpertIntroductionList;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专家列表适配器
 */
public class ExpertIntroductionListAdapter extends BaseAdapter {
    private ArrayList<ExpertIntroductionList> expertList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The context also goes to the base adapter's constructor, and the list is kept as passed.
     */
    public ExpertIntroductionListAdapter(Context context, ArrayList<ExpertIntroductionList> expertList){
        super(context);
        mContext=context;
        this.expertList=expertList;
        mInflater=LayoutInflater.from(context);
    }

   /**
    * Caches the row's views once per inflated row so rebinding skips findViewById.
    */
   class ViewHolder{
       private View slipView;
       private RelativeLayout pregTimeRl;
       private ImageView dotIv;
       private TextView weekTv;
       private TextView timeTv;
       private LinearLayout contentBbRl;
       private ImageView ivExpertFace;
       private TextView tvExpertName;
       private TextView tvExpertType;
       private TextView tvTitle;
       private TextView tvContent;
       private View bottomView;
       public ViewHolder(View view){
           slipView=view.findViewById(R.id.slip_view);
           pregTimeRl=(RelativeLayout) view.findViewById(R.id.preg_time_rl);
           dotIv=(ImageView)view.findViewById(R.id.dot_iv);
           weekTv=(TextView)view.findViewById(R.id.week_tv);
           timeTv=(TextView)view.findViewById(R.id.time_tv);
           contentBbRl=(LinearLayout)view.findViewById(R.id.content_bb_rl);
           ivExpertFace=(ImageView)view.findViewById(R.id.iv_expert_face);
           tvExpertName=(TextView)view.findViewById(R.id.tv_expert_name);
           tvExpertType=(TextView)view.findViewById(R.id.tv_expert_type);
           tvTitle=(TextView)view.findViewById(R.id.tv_title);
           tvContent=(TextView)view.findViewById(R.id.tv_content);
           bottomView=view.findViewById(R.id.bottom_view);
       }
   }
    @Override
    public int getCount() {
        return expertList.size();
    }

    @Override
    public Object getItem(int position) {
        return expertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
            // A null convertView gets a new row and holder; otherwise the holder stored in the
            // row's tag is reused.
            if(convertView==null){
                convertView=mInflater.inflate(R.layout.expert_introduction_list_item,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
        final ExpertIntroductionList expertIntroductionList=expertList.get(position);
        viewHolder.weekTv.setText(expertIntroductionList.getTime_desc());
        // The content is parsed as HTML, so markup in it shows as styled text rather than raw
        // tags.
        viewHolder.tvContent.setText(Html.fromHtml(expertIntroductionList.getContent()));
        viewHolder.tvTitle.setText(expertIntroductionList.getTitle());
        // The avatar is loaded with the small-circle options from DefaultImageLoadConfig.
        ImageLoaderNew.loadStringRes(viewHolder.ivExpertFace,expertIntroductionList.getPicture(),DefaultImageLoadConfig.optionsPicSmallCircle());
        viewHolder.timeTv.setText(expertIntroductionList.getPreg_date());
        // Name and position are hidden when empty and made visible again otherwise, because a
        // recycled row may have hidden them for an earlier item.
        if(StringUtils.isEmpty(expertIntroductionList.getTruename())){
            viewHolder.tvExpertName.setVisibility(View.GONE);
        }else{
            viewHolder.tvExpertName.setVisibility(View.VISIBLE);
            viewHolder.tvExpertName.setText(expertIntroductionList.getTruename());
        }
        if(StringUtils.isEmpty(expertIntroductionList.getPosition())){
            viewHolder.tvExpertType.setVisibility(View.GONE);
        }else{
            viewHolder.tvExpertType.setVisibility(View.VISIBLE);
            viewHolder.tvExpertType.setText(expertIntroductionList.getPosition());
        }
       // The id is captured per bind so the click listener opens this row's expert.
       final String id= expertIntroductionList.getId();


        // Only an is_curDay value of exactly 1 gets the first dot icon; any other value, including
        // 0, gets the second.
        if (expertIntroductionList.getIs_curDay() == 1){
            viewHolder.dotIv.setImageResource(R.drawable.pp_5200_zjdd_sey_icon);
        }else{
            viewHolder.dotIv.setImageResource(R.drawable.pp_5200_zjdd_huiy_icon);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The detail screen is started first, then the YQ10040 event is logged with toZJDD
               // set to "2".
               ExpertIntroductionAct.startActivity(mContext,id);
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("toZJDD","2");
                MobclickAgent.onEvent(mContext,"YQ10040",map);
            }
        });
        return convertView;
    }
}
