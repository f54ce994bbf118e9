/*
 * Shows the buyer history of a goods item, or a placeholder layout when the constructor's isEmpty
 * flag is non-zero. In normal mode each row shows one buyer's nickname, quantity, bbbirthday, an
 * optional goods attribute, and the pay date and time split from pay_time. The mode is fixed when
 * the adapter is built, so every row and every recycled view uses the same layout.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailsBuyList;

import java.util.List;

public class GoodsDetailBuyListAdapter extends BaseAdapter{
    private LayoutInflater inflater = null;
    /**
     * One holder field shared by all rows; getView overwrites it on each call, so it only
     * describes the current row while that call runs.
     */
    private ViewHolder holder = null;
    private Context mContext;
    private int isEmpty = 0;
    private List<GoodsDetailsBuyList> goodsList;
    
    public GoodsDetailBuyListAdapter(Context c,List<GoodsDetailsBuyList> list,int isEmpty){
    	mContext = c;
    	this.isEmpty = isEmpty;
    	inflater = LayoutInflater.from(mContext);
    	this.goodsList = list;
    }
	
	@Override
	public int getCount() {
		// A null list counts as one row for the placeholder; otherwise there is one row per entry,
		// so an empty list shows no rows.
		return goodsList == null ? 1 : goodsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if(convertView == null)
		{
			holder = new ViewHolder();
			// Any non-zero isEmpty selects the placeholder layout, whose holder keeps null fields
			// that are never read because the filling step below is skipped in that mode.
			if(isEmpty==0){
			    convertView = inflater.inflate(R.layout.lmall_goods_details_buylist_item, null);
			    holder.tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
			    holder.tv_pay_date_time = (TextView)convertView.findViewById(R.id.tv_pay_date_time);
			    holder.tv_pay_time = (TextView)convertView.findViewById(R.id.tv_pay_time);
			    holder.tv_goods_num = (TextView)convertView.findViewById(R.id.tv_goods_num);
			    holder.tv_bbbirthday = (TextView)convertView.findViewById(R.id.tv_bbbirthday);
			    holder.tv_goods_attr = (TextView)convertView.findViewById(R.id.tv_goods_attr);
			}else{
			    convertView = inflater.inflate(R.layout.lmall_goodsdetail_buy_list_empty, null);	
			}
			convertView.setTag(holder);
		}else{
	        holder = (ViewHolder)convertView.getTag();
		}
		if(isEmpty==0){
		    final GoodsDetailsBuyList entity = goodsList.get(position);
			holder.tv_nickname.setText(entity.nickname);
		    holder.tv_goods_num.setText(entity.goods_number);
		    holder.tv_bbbirthday.setText(entity.bbbirthday);	
		    // The attribute line is hidden when goods_attr is empty, so rows without attributes
		    // take less space.
		    if(!StringUtils.isEmpty(entity.goods_attr)){
		        holder.tv_goods_attr.setText(entity.goods_attr);
		        holder.tv_goods_attr.setVisibility(View.VISIBLE);
		    }else{
		        holder.tv_goods_attr.setVisibility(View.GONE);
		    }
			    // pay_time is "date time"; a malformed value leaves both fields as they are
			    try {
					holder.tv_pay_date_time.setText(entity.pay_time.split(" ")[0]);
					holder.tv_pay_time.setText(entity.pay_time.split(" ")[1]);	
					
				} catch (Exception e) {
				}
		}
		return convertView;
	}
	

    private static class ViewHolder 
    {
    	TextView tv_nickname,tv_pay_date_time,tv_goods_num,tv_bbbirthday,tv_pay_time,tv_goods_attr;
    }
}
