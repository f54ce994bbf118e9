/*
 * Binds map-based group rows through SimpleAdapter, then fills more fields itself: the title, the
 * member and topic counts, and the last poster's nickname and topic, parsed from an "&"-separated
 * lastpost string. Tapping a row opens the group detail screen for that row's "bid" through
 * PersonInfoActivity.startGroupActivity, passing along the row's "fromTab".
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;

public class TuiJianAdapter extends SimpleAdapter{
	private List<? extends Map<String, ?>> itemList = new ArrayList<Map<String, String>>(); 
	private Context mContext;
	
	public TuiJianAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		// Keeps the same list given to SimpleAdapter, so getView reads the map for the row it is
		// binding.
		itemList = data;
		mContext = context;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Each value is cast to String, so every map must hold strings under these keys.
		String str_title = (String) itemList.get(position).get("title");
		String str_member_count = (String) itemList.get(position).get("members");
		String str_topics_count = (String) itemList.get(position).get("btopics");
		String lastpost = (String)itemList.get(position).get("lastpost");
		final String bid = (String) itemList.get(position).get("bid");
		final String fromTab = (String) itemList.get(position).get("fromTab");
		
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
		TextView subject = (TextView) view.findViewById(R.id.top_topic_tv);
		TextView  member_count_tv = (TextView) view.findViewById(R.id.member_count_tv);
		TextView  view_count = (TextView) view.findViewById(R.id.view_count);
		Button join_bang = (Button) view.findViewById(R.id.join_bang);
		title_tv.setText(str_title);
		member_count_tv.setText(str_member_count);
		view_count.setText(str_topics_count);
		if (lastpost != null &&lastpost.length() > 0) {
		 // Segment 2 supplies the nickname and segment 4 the topic, each taken after its
		 // "nickname=" or "topic=" key. For example, "a=1&b=2&nickname=Ann&c=3&topic=Hi" gives
		 // name "Ann" and subject "Hi". With fewer segments, the matching view is not set here.
		 String[] array_lastpost = lastpost.split("&");
			 if (array_lastpost.length > 2) {
	          if (array_lastpost[2] != null) {
	        	name_tv.setText(array_lastpost[2].substring(array_lastpost[2].indexOf("nickname=") + "nickname=".length(), array_lastpost[2].length()));
	          }
			}
			 if (array_lastpost.length > 4) {
			 	if (array_lastpost[4] != null) {
			 		subject.setText(array_lastpost[4].substring(array_lastpost[4].indexOf("topic=") + "topic=".length(), array_lastpost[4].length()));
				}
			}
			
		}

		// The listener is set again on every getView and captures this row's final bid and
		// fromTab, so a recycled view opens the group of its current row.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, BangDetailActivity.class);
				intent.putExtra("bid", bid);
				PersonInfoActivity.startGroupActivity(mContext, intent,fromTab);
				
			}
		});
		
		return view;
		
	}

}
