/*
 * Feeds a pinned-header list of goods grouped by type. addData flattens each GoodsListExp group
 * and its GoodsListExpIn items into one list, header first, and view type 0 or TYPE_1 tells them
 * apart when rows are bound and recycled. Item rows show a picture, title and count, and open
 * GoodesDetailAct on tap. In edit mode they offer plus, minus and delete controls; plus and minus
 * change the in-memory count that getData later exports as JSON. Delete sends a request whose
 * start, success and failure callbacks toggle the fragment's progress view and the activity's edit
 * button. On success the callback drops the row and, if the group is left empty, its header.
 * onScroll and the pinned-header methods pass row positions and group text to
 * PinnedHeaderListView.
 */
package com.prirerix.home.main.preg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseAdapter;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.preg.GoodsListExp.GoodsListExpIn;
import com.prirerix.home.widget.view.PinnedHeaderListView;
import com.prirerix.home.widget.view.PinnedHeaderListView.PinnedHeaderAdapter;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListAdapter extends BaseAdapter implements OnScrollListener,PinnedHeaderAdapter {
    /**
     * The other view type, used for group headers, is the literal 0 in getItemViewType.
     */
    private static final int TYPE_1 = 1;// item分为两个类型
    private LayoutInflater mInflater;//布局装载器对象
    private Context mContext;
    private DisplayImageOptions options;
    private GoodsListFragmentPreg goodsListFragmentPreg;
    /**
     * Flat list in which each group object is followed by its own items. Indexes here are the row
     * positions used by every other method.
     */
    List<Object> datas = new ArrayList<Object>();

	public GoodsListAdapter(Context context,GoodsListFragmentPreg goodsListFragmentPreg) {
	    super(context);
	    this.mContext=context;
	    this.goodsListFragmentPreg = goodsListFragmentPreg;
	    mInflater=LayoutInflater.from(context);
		// The same placeholder drawable is used while loading, on failure and for an empty URI.
		// Images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.mama_buy)
		.showImageOnFail(R.drawable.mama_buy).showImageOnLoading(R.drawable.mama_buy).cacheInMemory(true).cacheOnDisc(true).build();
    }

	/**
	 * Appends without clearing, so a reload needs clearData first. Example: groups A with items
	 * a1, a2 and B with b1 give [A, a1, a2, B, b1]. A group with a null item list appears as a
	 * header alone.
	 */
	public void addData(ArrayList<GoodsListExp> all_goods_list) {
		for (GoodsListExp goodsListExp : all_goods_list) {
            datas.add(goodsListExp);
            ArrayList<GoodsListExpIn> goods_list =  goodsListExp.getGoods_list();
            if(goods_list!=null){
                for (GoodsListExpIn goodsListExpIn : goods_list) {
                    // The back reference lets onSuccess decrement the group's count when one of
                    // its items is deleted.
                    goodsListExpIn.goodsListExp = goodsListExp;
                    datas.add(goodsListExpIn);
                }
            }
        }
    }

	/**
	 * Exports one {goods_id, num} object per item row in list order, skipping headers, so counts
	 * changed with plus and minus are included. On a JSONException the objects built so far are
	 * returned.
	 */
	public JSONArray getData() {
		JSONArray jsons = new JSONArray();
		try {
			for (int i = 0; i < datas.size(); i++) {
				if (getItemViewType(i) == TYPE_1) {
					GoodsListExpIn goodsListExpIn = (GoodsListExpIn) getItem(i);
					JSONObject js = new JSONObject();
					js.put("goods_id", goodsListExpIn.getId());
					js.put("num", goodsListExpIn.getNum());
					Log.v("TAG@@@真棒@@@@@@@@", i+"@@@@@@@@@");
					jsons.put(js);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsons;
	}

	public void clearData(){
		datas.clear();
	}

	@Override
	public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two types let the list recycle header and item rows separately, so a convertView passed
        // to getView carries the holder layout of that row's own type.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (datas.get(position) instanceof GoodsListExp)
        {
            return 0;
        }
        return TYPE_1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        ViewHolder childHolder;
        View lView = null;
        final Object obj = getItem(position);
        if(obj instanceof GoodsListExp){
            	if (null == convertView) {
                lView= mInflater.inflate(R.layout.goods_list_expandablelistview_parent, null);
                TextView parent_tv = (TextView) lView.findViewById(R.id.parent_tv);
                TextView child_item_number = (TextView) lView.findViewById(R.id.child_item_number);
                // The holder keeps views in constructor order, and the params indexes below rely
                // on it: 0 is the name, 1 the count.
                holder = new ViewHolder(parent_tv, child_item_number);
                lView.setTag(holder);
            }else{
            	lView = convertView;
                holder = (ViewHolder)lView.getTag();
            }
            View[] params = holder.getParams();
            TextView child_item_number = (TextView) params[1];
            TextView parent_tv = (TextView) params[0];
            GoodsListExp goodsListExp = (GoodsListExp) obj;
            parent_tv.setText(goodsListExp.getGoods_type_name());
            // The group's count is a String, unlike the item's int count, which is why it is set
            // directly.
            child_item_number.setText(goodsListExp.getNum());
        }else{
            if((convertView==null)){
                lView= mInflater.inflate(R.layout.goods_list_expandablelistview_child, null);
                ImageView goods_list_child_iv = (ImageView) lView.findViewById(R.id.goods_list_child_iv);
                TextView goods_list_child_tv = (TextView) lView.findViewById(R.id.goods_list_child_tv);
                ImageView goods_list_child_ll2_iv1 = (ImageView) lView.findViewById(R.id.goods_list_child_ll2_iv1);
                TextView goods_list_child_ll2_tv = (TextView) lView.findViewById(R.id.goods_list_child_ll2_tv);
                ImageView goods_list_child_ll2_iv3 = (ImageView) lView.findViewById(R.id.goods_list_child_ll2_iv3);
                ImageView goods_list_child_ll2_iv4 = (ImageView) lView.findViewById(R.id.goods_list_child_ll2_iv4);
                TextView goods_num_tv =(TextView) lView.findViewById(R.id.goods_num_tv);
                LinearLayout editor_ll =(LinearLayout) lView.findViewById(R.id.editor_ll);
                childHolder = new ViewHolder(goods_list_child_iv, goods_list_child_tv, goods_list_child_ll2_iv1, goods_list_child_ll2_tv,
                		goods_list_child_ll2_iv3,goods_list_child_ll2_iv4,goods_num_tv,editor_ll);
                lView.setTag(childHolder);
            }else{
            	lView = convertView;
                childHolder = (ViewHolder)lView.getTag();
            }
            final View[] params = childHolder.getParams();
            ImageView goods_list_child_iv = (ImageView) params[0];
            TextView goods_list_child_tv = (TextView) params[1];
            ImageView goods_list_child_ll2_iv1 = (ImageView) params[2];
            final TextView goods_list_child_ll2_tv = (TextView) params[3];
            ImageView goods_list_child_ll2_iv3 = (ImageView) params[4];
            ImageView goods_list_child_ll2_iv4 = (ImageView) params[5];
            TextView goods_num_tv=(TextView) params[6];
            LinearLayout editor_ll = (LinearLayout) params[7];
            final GoodsListExpIn expIn = (GoodsListExpIn) obj;
            //加载商品图片
			ImageLoader.getInstance().displayImage(expIn.getGoods_picture(), goods_list_child_iv,options);
            // Exactly one count view is visible: goods_num_tv outside edit mode, or editor_ll with
            // its own label in edit mode.
            goods_num_tv.setText(String.valueOf(expIn.getNum()));
            goods_list_child_tv.setText(expIn.getGoods_title());
            goods_list_child_ll2_tv.setText(String.valueOf(expIn.getNum()));
            if(expIn.isEditor()){
            	editor_ll.setVisibility(View.VISIBLE);
            	goods_num_tv.setVisibility(View.GONE);
            }else {
				editor_ll.setVisibility(View.GONE);
				goods_num_tv.setVisibility(View.VISIBLE);
			}
            // Listeners are set again on every bind, so a recycled row acts on the item and
            // position it currently shows.
            lView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("goods_id",expIn.getId() );
                    intent.setClass(mContext, GoodesDetailAct.class);
                    mContext.startActivity(intent);
        			HashMap<String, String> map = new HashMap<String, String>();
        			map.put("tothxqsy", "3");
        			MobclickAgent.onEvent(mContext, "YQ10063",map);
                }
            });

            // Caps the count at 100: 98 becomes 99, and 99 or more takes the else branch and
            // becomes 100. Only the editor label is updated here; goods_num_tv shows the new count
            // at the next bind.
            goods_list_child_ll2_iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            		int num = expIn.getNum();
            		if(num<99){
            			num++;
            			String sNum = String.valueOf(num);
            			expIn.setNum(sNum);
            			goods_list_child_ll2_tv.setText(sNum);
            		}else{
            			goods_list_child_ll2_tv.setText("100");
            			expIn.setNum("100");
            		}
                }
            });
            // The floor is 1: 2 becomes 1. A count of 1 or less leaves the stored value alone, and
            // the label reads 1.
            goods_list_child_ll2_iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            		int num = expIn.getNum();
            		if(num>1){
            			num--;
            			String sNum = String.valueOf(num);
            			expIn.setNum(sNum);
            			goods_list_child_ll2_tv.setText(sNum);
            		}else{
            			goods_list_child_ll2_tv.setText("1");
            		}
                }
            });
            goods_list_child_ll2_iv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The bind-time position travels with the request so onSuccess knows which row
                	// to remove.
                	deleteMyGoods(expIn.getId(),position);
                }
            });
        }
        return lView;
    }
    /**
     * 提交的点击列表中点删除
     * @param goods_id
     */
	public void deleteMyGoods(String goods_id,int position) {
		// Uses request code 1, which onSuccess checks, with the adapter itself receiving the
		// callbacks. The position is placed in the parameters, and onSuccess reads it back from
		// there.
		String url = PregDefine.host
				+ "/preg/goodsstock/remarkdel";
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("goods_id", goods_id);
		params.put("position", position+"");
		this.requestData(new LmbRequestRunabel(mContext, 1, url, params, this));
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for an empty list or a negative position, 2 when isMove holds, and 1
		// otherwise. What each value does is decided by PinnedHeaderListView.
		if (getCount() == 0 || position < 0)
		{
			return 0;
		}
		if (isMove(position))
		{
			return 2;
		}
		return 1;
	}

	/**
	 * True only for an item row whose next row is a group header, that is, the last item of a
	 * group with another group after it. Header rows always give false.
	 */
	private boolean isMove(int position) {
		if (getItemViewType(position) == 0) {
			Object oPosition = getItem(position);
			Object oPositionNext = getItem(position + 1);
			if (oPosition != null && oPositionNext != null
					&& getItemViewType(position) != getItemViewType(position + 1)) {
			}
			return false;
		}else {
		Object oPosition = getItem(position);
		Object oPositionNext = getItem(position + 1);
		// 如果"本"对象 与 "下一个"对象 类型不同则可以移动
		if (oPosition != null && oPositionNext != null
				&& getItemViewType(position) != getItemViewType(position + 1)) {
			return true;
		}
		return false;
		}
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha)
	{
		// Only a header row refreshes the header view. For an item row the view keeps the group
		// name and count it last showed.
		if (getItemViewType(position) == 0) {
			GoodsListExp all = (GoodsListExp) getItem(position);
			String num = all.getNum();
			String goods_type_name=all.getGoods_type_name();
			Log.e("TAG","header = "+goods_type_name);
			TextView tv = (TextView) headerView.findViewById(R.id.parent_tv);
			TextView child_item_number = (TextView) headerView.findViewById(R.id.child_item_number);
			tv.setText(goods_type_name);
			child_item_number.setText(num);
		}else{
			return;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Hands the first visible row to the list, which then asks getPinnedHeaderState and
		// configurePinnedHeader about it.
		if (view instanceof PinnedHeaderListView)
		{
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onStart(int requestCode) {
		// mContext must be a GoodsListAct and the fragment's progress_ll must exist, or this cast
		// and call throw. The edit button stays unclickable until onSuccess or onFault runs.
		goodsListFragmentPreg.progress_ll.setVisibility(View.VISIBLE);
		((GoodsListAct)mContext).goodslist_finidsh_btn.setClickable(false);
	}

	@Override
	public void onSuccess(int requestCode, String bindPhoneBean, Map<String, String> params,
			String content) {
		
		((GoodsListAct)mContext).goodslist_finidsh_btn.setClickable(true);
		goodsListFragmentPreg.progress_ll.setVisibility(View.GONE);
		// Only request code 1, the delete, is handled. params carries the position put there by
		// deleteMyGoods.
		if(1==requestCode){
			int position = Integer.valueOf(params.get("position"));

			JSONObject json = null;
			try {
				json = new JSONObject(content);
				String  ret= json.optString("ret");
				String msg = json.optString("msg");
				// A ret other than "0" leaves the list unchanged.
				if(ret.equals("0")){
				GoodsListExpIn in = (GoodsListExpIn)datas.get(position);
				int goodsListNum = Integer.parseInt(in.goodsListExp.getNum());
				goodsListNum -=1;
				in.goodsListExp.setNum(String.valueOf(goodsListNum));
				datas.remove(position);
				// An emptied group's header sits just before its last item. Example: in [A with
				// count 1, a1, B, b1], deleting a1 at 1 sets A to 0, removes a1, then removes A at
				// 0, leaving [B, b1]. This relies on the group count matching its item rows.
				if(goodsListNum == 0)datas.remove(position-1);
				this.notifyDataSetChanged();

                // Passes the deleted goods id to GoodesDetailAct through its static helper.
                GoodesDetailAct.sengRefreshGoodDetailReceiver(mContext,in.getId());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		
	}

	@Override
	public void onFault(int requestCode, String errorCode, String msg) {
		// Hides the progress view and makes the edit button clickable again, as onSuccess does,
		// and leaves the list unchanged.
		goodsListFragmentPreg.progress_ll.setVisibility(View.GONE);
		((GoodsListAct)mContext).goodslist_finidsh_btn.setClickable(true);	
		
	}
}
