/*
 * Shows hot group chats from a list of string-keyed maps. Each row shows an icon, a title, a
 * member count with a 人 suffix, an introduction and a level badge. Tapping a row opens
 * GroupChatDetailMemberNew for that group's gid in a new task. Each map needs title, introduction,
 * icon, level and gid entries, since their values are converted with toString.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.MaMaHelp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BangHotGroupChatAdapter 
	extends android.widget.BaseAdapter
	{
	/** 上下文环境 */
	private Context context;
	/**
	 * 数据
	 */
	private ArrayList<HashMap<String, Object>> al = null;
	/**
	 * 加载layout
	 */
	private LayoutInflater myinflater;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options =	new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	
	/**
	 * Holds the badge URL across getView calls. It starts empty and is assigned only for levels 1
	 * to 4.
	 */
	private String vipUrl = "";
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param al 需要被展示的数据集
	 */
	public BangHotGroupChatAdapter(Context context, ArrayList<HashMap<String, Object>> al) {
		this.al = al;
		this.context = context;
		this.myinflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount()
	{
		return al.size();
	}
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			// Row views are looked up once per inflated row and kept in a ViewHolder stored as the
			// row's tag, so recycled rows reuse them.
			convertView = myinflater.inflate(R.layout.groupchat_list_item, null);
			holder = new ViewHolder();
			holder.groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.groupnameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
			holder.memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.group_desc_tv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.group_vip_iv);
			holder.groupchatRl = (LinearLayout) convertView.findViewById(R.id.member_rl);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.groupnameTv.setText(al.get(position).get("title").toString());
		// String concatenation turns a missing members value into the text null rather than
		// throwing.
		holder.memberscountTv.setText(al.get(position).get("members")+"人");
		holder.descTv.setText(al.get(position).get("introduction").toString());
		String picture = al.get(position).get("icon").toString();
		// The icon is loaded only when it is non-empty and not just Define.host; otherwise the
		// bundled group_head image is set. The URL is stored as the view's tag either way.
		if (picture != null && !"".equals(picture) && !picture.equals(Define.host))
		{
			holder.groupImage.setTag(picture);
			imageLoader.displayImage(picture, holder.groupImage);
		}
		else
		{
			holder.groupImage.setTag(picture);
			holder.groupImage.setImageResource(R.drawable.group_head);
		}
		
		String level = al.get(position).get("level").toString();
		// Levels 1 to 4 each select their own badge image. Any other level leaves vipUrl holding
		// its previous value.
		if (level.equals("1"))
		{
			vipUrl = "http://img5.grouphost.example/images/comm/qlv1.png";
		}
		else if (level.equals("2"))
		{
			vipUrl ="http://img5.grouphost.example/images/comm/qlv2.png" ;
		}
		else if (level.equals("3"))
		{
			vipUrl ="http://img5.grouphost.example/images/comm/qlv3.png" ;
		}
		else if (level.equals("4"))
		{
			vipUrl = "http://img5.grouphost.example/images/comm/qlv4.png"; 
		}
		// An empty badge URL, or one equal to Define.host, only updates the tag and leaves
		// whatever image the recycled badge view already shows.
		if (vipUrl != null && !"".equals(vipUrl) && !vipUrl.equals(Define.host))
		{
			holder.vipIv.setTag(vipUrl);
			imageLoader.displayImage(vipUrl, holder.vipIv, options);
		}
		else
		{
			holder.vipIv.setTag(vipUrl);
		}
		// The gid is kept as the row's tag and read back from the clicked view inside the
		// listener, so a recycled row opens the group it currently shows.
		holder.groupchatRl.setTag(al.get(position).get("gid").toString());
		holder.groupchatRl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent gintent = new Intent();
				gintent.setClass(context, GroupChatDetailMemberNew.class);
				gintent.putExtra("gid", v.getTag().toString());
				gintent.putExtra("flag", "BangHotGroupChatAdapter");
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
				// Activity. The flag extra carries this adapter's name as a caller marker.
				gintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(gintent);
			}
		});
		
		return convertView;
	}
	private static class ViewHolder
	{
		ImageView groupImage;
		TextView groupnameTv;
		TextView memberscountTv;
		TextView descTv;
		ImageView vipIv;
		LinearLayout groupchatRl;
	}
}
