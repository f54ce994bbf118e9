/*
 * Binds a list of TalentList users into recycled member_list_lv_items rows: nickname, fan count,
 * score, level image, baby text, identity badge, avatar and up to three doyen badge icons. The
 * type string given at construction decides the rank marker: "0" shows medal images for the first
 * three rows and numbered circles after them, "100" hides both the marker and the badge row, and
 * any other value shows only the badge row. Images load through the inherited imageLoader. Tapping
 * a row opens MineActivity for that user's uid. The Activity passed in must be a BaseActivity,
 * because getView casts it to one.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.domain.TalentList;

import java.util.List;

import org.json.JSONArray;

public class TalentListAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows, to render the emoji nickname and to start MineActivity.
	 */
	Activity mActivity;
	private List<TalentList> talentLists;
	/**
	 * Rank display mode, read by setDoyenTypeIcon on every bind.
	 */
	private String type;
	
	public TalentListAdapter(Activity activity,List<TalentList> talentLists,String type){
		 mActivity = activity;
		 this.talentLists = talentLists;
		 this.type=type;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return talentLists == null ? 0 : talentLists.size();
	}

	@Override
	public Object getItem(int position) {
		return talentLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its views looked up only once; recycled rows reuse the holder kept
		// in the tag.
		if(convertView == null){
			convertView = View.inflate(mActivity, R.layout.member_list_lv_items, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final TalentList talentItem = talentLists.get(position);
		((BaseActivity)mActivity).setEmojiTextView(holder.title_tv,talentItem.nickname);
		holder.fans_count_tv.setText("粉丝："+talentItem.fansnum);
		holder.scores_tv.setText("积分:"+talentItem.scores);
		
		// Visibility is set on both branches because a recycled row keeps whatever the previous
		// user left showing.
		if(!Tools.isEmpty(talentItem.lv)){
			holder.ivLevel.setVisibility(View.VISIBLE);
			imageLoader.displayImage(talentItem.lv, holder.ivLevel);
		}else{
			holder.ivLevel.setVisibility(View.GONE);
		}
		
		holder.baobao_month_tv.setText(talentItem.baby_str);
		setUserIdentify(holder.ivAuthentication,talentItem.identity_type);
		
		// 头像
		imageLoader.displayImage(talentItem.face, holder.touXiang,options565);
		setDoyenTypeIcon(holder,position);
		
		// All three badge slots are hidden first, so a recycled row that showed three badges does
		// not keep them when this user has fewer badges or a null doyen array.
		holder.doyen1IV.setVisibility(View.GONE);
		holder.doyen2IV.setVisibility(View.GONE);
		holder.doyen3IV.setVisibility(View.GONE);
		
		if(talentItem.doyen!=null){
			
			ImageView []iv = {holder.doyen1IV,holder.doyen2IV,holder.doyen3IV};
			try{
				JSONArray jSONArray = talentItem.doyen;
				// At most three entries are shown: an array of 5 fills slots 0 to 2, and an array
				// of 1 makes only doyen1IV visible.
				for(int j =0;j< jSONArray.length() && j < 3 ; j++){
					
					String doyenPicName = jSONArray.optString(j);
					// A blank entry leaves its slot hidden, so later entries still land in their
					// own index slot.
					if(Tools.isEmpty(doyenPicName)){
						iv[j].setVisibility(View.GONE);
					}else{
						
						iv[j].setVisibility(View.VISIBLE);
						// The icon URL is the entry's name placed between a fixed image-folder
						// prefix and ".png".
						String doyen_icon = "http://cdn.example/static/images/daren/"+doyenPicName+".png";
						
							imageLoader.displayImage(doyen_icon, iv[j],optionsLevel565);
						
					}
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		// The uid is captured per bind and the listener is replaced each time, so a recycled row
		// opens the current user and not the one it showed before.
		final String uid = talentItem.uid;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MineActivity.startInstance(mActivity, uid);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Example for type "0": position 0 shows the first medal, position 5 shows a pink circle
	 * labelled "6" (5+1 is added as ints before the string join), and position 12 shows a black
	 * circle labelled "13".
	 */
	private void setDoyenTypeIcon(ViewHolder holder,int position){
		if("0".equals(type)){
			holder.doyen_rl.setVisibility(View.GONE);
			if (position == 0) {
				holder.black_circle_iv.setVisibility(View.VISIBLE);
				holder.black_circle_btn.setVisibility(View.GONE);
				holder.black_circle_iv.setImageResource(R.drawable.bang_member_first);
			} else if (position == 1) {
				holder.black_circle_iv.setVisibility(View.VISIBLE);
				holder.black_circle_btn.setVisibility(View.GONE);
				holder.black_circle_iv.setImageResource(R.drawable.bang_member_second);
			} else if (position == 2) {
				holder.black_circle_iv.setVisibility(View.VISIBLE);
				holder.black_circle_btn.setVisibility(View.GONE);
				holder.black_circle_iv.setImageResource(R.drawable.bang_member_third);
			} else if (2 < position && position < 10) {
				holder.black_circle_iv.setVisibility(View.GONE);
				holder.black_circle_btn.setVisibility(View.VISIBLE);
				holder.black_circle_btn.setBackgroundResource(R.drawable.pink_circle);
				holder.black_circle_btn.setText(position+1+"");
			} else {
				holder.black_circle_iv.setVisibility(View.GONE);
				holder.black_circle_btn.setVisibility(View.VISIBLE);
				holder.black_circle_btn.setBackgroundResource(R.drawable.black_circle);
				holder.black_circle_btn.setText(position+1+"");
			}
		}else if("100".equals(type)){
			holder.black_circle_iv.setVisibility(View.GONE);
			holder.black_circle_btn.setVisibility(View.GONE);
			holder.doyen_rl.setVisibility(View.GONE);
		}else{
			holder.black_circle_iv.setVisibility(View.GONE);
			holder.black_circle_btn.setVisibility(View.GONE);
			holder.doyen_rl.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Identity 2 shows the expert icon and 3 shows the xiao_bian drawable; every other value hides
	 * the badge so recycled rows lose it.
	 */
	private void setUserIdentify(ImageView ivIdentify,int identifyType){
		switch (identifyType) {
		case 2:
			ivIdentify.setVisibility(View.VISIBLE);
			ivIdentify.setImageResource(R.drawable.expert_doyen_icon);
			break;
		case 3:
			ivIdentify.setVisibility(View.VISIBLE);
			ivIdentify.setImageResource(R.drawable.xiao_bian);
			break;
		default:
			ivIdentify.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Builds the baby-status text from bbtype: "3" gives a gendered age string, "2" a pregnancy
	 * stage plus time, "1" and "4" fixed labels, and anything else an empty string.
	 */
	private void setUserStatus(ViewHolder holder,TalentList talentList){
		String bbtype = talentList.bbtype;
		long bbbirthday = 0; 
		int bbgender = 0;
		try{
			// Both parses share one try, so a bad birthday also leaves the gender at 0, which
			// falls into the boy label.
			bbbirthday = Long.parseLong(talentList.bbbirthday);
			bbgender = Integer.parseInt(talentList.bbgender);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	
		if(bbtype.equals("3")){
			String gedner = (bbgender==1)?"女宝宝  ":"男宝宝  ";
			holder.baobao_month_tv.setText(gedner+Tools.formatBaoBaoStampString(mActivity, bbbirthday, false));
				
		}else if(bbtype.equals("2")){
		//bbtype=2代表怀孕状态
					
					
					if(bbbirthday > 0){
						// Default label kept when getYunQi returns anything other than 0, 1 or 2.
						String type = "怀孕中";
						
						switch(Tools.getYunQi(mActivity, bbbirthday, false)){
						
							case 0:
								type = "孕早期  ";
								break;
							case 1:
								type = "孕中期  ";
								break;
							case 2: 
								type = "孕晚期  ";
								break;
						}
						holder.baobao_month_tv.setText(type+Tools.formatBaoBaoStampString(mActivity,bbbirthday, false));
					}
				}else if(bbtype.equals("1")){
					holder.baobao_month_tv.setText("备孕中");
				}else if (bbtype.equals("4")) {
					holder.baobao_month_tv.setText("待字闺中");
				} else{
					holder.baobao_month_tv.setText("");
				}
	
	}
	
	/**
	 * Caches the row's views, looked up once when the row is inflated.
	 */
	static class ViewHolder{
		TextView title_tv;
		TextView bang_count_tv;
		TextView store_count_tv;
		TextView guan_zhu_count_tv;
		TextView scores_tv;
		TextView fans_count_tv;
		TextView baobao_month_tv;
		ImageView ivLevel;
		ImageView ivAuthentication;
		ImageView touXiang;
		ImageView black_circle_iv;
		Button black_circle_btn;
		ImageView doyen1IV;
		ImageView doyen2IV;
		ImageView doyen3IV;
		LinearLayout doyen_rl;
		
		public ViewHolder(View view){
			title_tv = (TextView) view.findViewById(R.id.tv_talent_title);
			fans_count_tv = (TextView) view.findViewById(R.id.fans_count_tv);
			ivLevel = (ImageView) view.findViewById(R.id.iv_level);
			baobao_month_tv = (TextView) view.findViewById(R.id.baobaoBirthday_tv);
			scores_tv = (TextView) view.findViewById(R.id.scores_tv);
			touXiang = (ImageView) view.findViewById(R.id.member_touXiang);
			ivAuthentication = (ImageView) view.findViewById(R.id.authentication_iv);
			black_circle_iv = (ImageView) view.findViewById(R.id.black_circle_iv);
			black_circle_btn = (Button) view.findViewById(R.id.black_circle_btn);
			doyen1IV = (ImageView) view.findViewById(R.id.doyen1_iv);
			doyen2IV = (ImageView) view.findViewById(R.id.doyen2_iv);
			doyen3IV = (ImageView) view.findViewById(R.id.doyen3_iv);
			doyen_rl = (LinearLayout) view.findViewById(R.id.doyen_rl);
		}
	}
	
	/**
	 * Used for the doyen badge icons: load_color fills the view while loading, on failure and for
	 * an empty URI. RGB_565 uses half the memory per pixel of ARGB_8888, and the reset clears a
	 * recycled view's old image.
	 */
	public DisplayImageOptions optionsLevel565 = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(true)
	.cacheOnDisk(true)
	.showImageForEmptyUri(R.color.load_color)
	.showImageOnLoading(R.color.load_color)
	.showImageOnFail(R.color.load_color)
	.cacheInMemory(true)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.build();
}
