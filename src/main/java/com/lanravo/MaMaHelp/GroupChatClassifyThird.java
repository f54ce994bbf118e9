/*
 * Third level of the picker. It turns the year passed as title into twelve month entries and
 * returns the tapped one to GroupChatClassifySecond. initViews registers the click listener before
 * onCreate builds the list. The listener reads the adapter field only when a tap arrives.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.lib_message.adapter.GroupChatTagScondAdapter;
import com.lanravo.base.domain.GroupChatTagChild;

import java.util.ArrayList;

public class GroupChatClassifyThird extends BaseActivity {
	private Button backBtn;
	private PullToRefreshListView lv;
	private GroupChatTagScondAdapter adapter;
	private String title="";
	private TextView titleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_tag);
		initViews();
		title=getIntent().getStringExtra("title");
		titleTv.setText("宝宝生于"+title+"年");
		// Months 1 to 12 get ids made of the title plus a two-digit month, so a title T yields T01
		// through T12.
		for (int i = 1; i < 13; i++) {
			GroupChatTagChild gc=new GroupChatTagChild();
			gc.tagid =title+addZero(i);
			gc.tagname="宝宝生于"+title+"年"+addZero(i)+"月";
			taglist.add(gc);
		}
		adapter=new GroupChatTagScondAdapter(taglist,GroupChatClassifyThird.this,false);
		lv.setAdapter(adapter);
	}
	private ArrayList<GroupChatTagChild> taglist=new ArrayList<GroupChatTagChild>();
	protected void initViews() {
		titleTv=(TextView) findViewById(R.id.title_name_tv);
		backBtn=(Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		lv=(PullToRefreshListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// As in the other screens, position-1 maps list positions onto taglist entries. The
			// tapped entry's name and id become the result that the caller receives for request
			// 365.
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent=new Intent();
				intent.putExtra("classify_name", adapter.getTagName(position-1));
				intent.putExtra("classify_id", adapter.getItem(position-1).toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
	}
	
	private String addZero(int month){
		if(month<10)
			return "0"+month;
		else
			return month+"";
	}
	
	public void onClick(View v) {
		super.onClick(v);
		if(v==backBtn){
			finish();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	
	/**
	 * Clears background callbacks depth-first and empties each ViewGroup. An AdapterView throws
	 * from removeAllViews, and the empty catch absorbs it.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) view.getBackground().setCallback(null);
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}
	
}
