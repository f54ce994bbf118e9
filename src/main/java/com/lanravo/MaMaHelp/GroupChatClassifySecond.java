/*
 * Second level of the group-chat category picker. It builds a tag list according to the type
 * extra, then either returns the tapped tag to its caller or, for type 3, opens
 * GroupChatClassifyThird and passes that screen's pick back up. setIntentParam fills taglist and
 * posts a type-specific what code to MyHandler, which sets the adapter and the click behaviour.
 * Every result this screen sets carries classify_name and classify_id.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.adapter.GroupChatTagScondAdapter;
import com.lanravo.domain.GroupChatTagChild;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.Calendar;

public class GroupChatClassifySecond extends BaseActivity {
	private Button backBtn;
	private PullToRefreshListView lv;
	private String title="群分类";
	private MyHandler handler;
	private int type=-1;
	private GroupChatTagScondAdapter adapter;
	private TextView titleNameTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_tag);
		initViews();
		// The handler must be created before setIntentParam, because that method posts to it. The
		// title is set afterwards so the screen shows the extra rather than the field's default.
		handler=new MyHandler();
		setIntentParam();
		titleNameTv.setText(title);
	}
	/**
	 * Tag entries for the list, filled once in setIntentParam and handed to the adapter.
	 */
	private ArrayList<GroupChatTagChild> taglist=new ArrayList<GroupChatTagChild>();
	private void setIntentParam() {
		title=getIntent().getStringExtra("title");
		type=getIntent().getIntExtra("type", -1);
		if(type==0){
			// The extra is the array the first screen built with toArray from its taglist, so each
			// element is cast back to GroupChatTagChild.
			Object[] cobjs= (Object[]) getIntent().getSerializableExtra("childList");
			for (int i = 0; i < cobjs.length; i++) {
				GroupChatTagChild gctc=(GroupChatTagChild) cobjs[i];
				Logcat.v(gctc.tagname);
				taglist.add(gctc);
			}
			Message msg=new Message();
			msg.what=361;
			handler.sendMessage(msg);
		}else if(type==1){
			// Builds ten due-date months starting at the current month. Calendar.MONTH is
			// zero-based, so mMonth+1 is the current month's number. Example: mMonth 9 gives
			// months 10, 11 and 12 of this year for i from 1 to 3. For i 4, curMonth 13 wraps to
			// month 01 of next year, and i 10 ends at month 07. Each id is the year followed by
			// the two-digit month.
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // 获取当前年份
			int mMonth = c.get(Calendar.MONTH);// 获取当前月份
			for (int i = 1; i < 11; i++) {
				GroupChatTagChild gc=new GroupChatTagChild();
				int curMonth=mMonth+i;
				if(curMonth>12){
					gc.tagname="预产期"+(mYear+1)+"年"+addZero(curMonth-12)+"月";
					gc.tagid=(mYear+1)+""+addZero(curMonth-12);
				}else{
					gc.tagid=mYear+""+addZero(curMonth);
					gc.tagname="预产期"+mYear+"年"+addZero(curMonth)+"月";
				}
				taglist.add(gc);
			}
			Message msg=new Message();
			msg.what=362;
			handler.sendMessage(msg);
		}else if(type==2){
			
		}else if(type==3){
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // 获取当前年份
			int mMonth = c.get(Calendar.MONTH);// 获取当前月份
			// Fifteen birth years, from the current year back to fourteen years earlier. Each id
			// is the bare year number.
			for (int i = 0; i < 15; i++) {
				GroupChatTagChild gc=new GroupChatTagChild();
				int curYear=mYear-i;
				gc.tagid =curYear+"";
				gc.tagname="宝宝生于"+curYear+"年";
				taglist.add(gc);
			}
			Message msg=new Message();
			msg.what=363;
			handler.sendMessage(msg);
		}
			
	}
	
	/**
	 * Pads a month number to two digits: 3 gives "03", and 12 gives "12".
	 */
	private String addZero(int month){
		if(month<10)
			return "0"+month;
		else
			return month+"";
	}
	
	protected void initViews() {
		backBtn=(Button) findViewById(R.id.back);
		lv=(PullToRefreshListView) findViewById(R.id.lv);
		titleNameTv=(TextView) findViewById(R.id.title_name_tv);
		backBtn.setOnClickListener(this);
		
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
	 * Same depth-first unbinding as the first screen. The empty catch absorbs removeAllViews
	 * throwing on an AdapterView.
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
	
	/**
	 * Request 365 is the month pick from GroupChatClassifyThird. Its name and id are passed up
	 * unchanged and this screen finishes too, so the choice moves up the stack one screen at a
	 * time.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 365:
				Intent intent=new Intent();
				intent.putExtra("classify_name", data.getStringExtra("classify_name"));
				intent.putExtra("classify_id", data.getStringExtra("classify_id"));
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The what code from setIntentParam decides the click behaviour. 361 and 362 return the entry
	 * at position-1 directly. 363 opens the month screen for the tapped entry with request code
	 * 365. The adapter's third argument is true only in that case.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 361:
					adapter=new GroupChatTagScondAdapter(taglist,GroupChatClassifySecond.this,false);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							Intent intent=new Intent();
							intent.putExtra("classify_name", adapter.getTagName(position-1));
							intent.putExtra("classify_id", adapter.getItem(position-1).toString());
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					});
				break;
			case 362:
					adapter=new GroupChatTagScondAdapter(taglist,GroupChatClassifySecond.this,false);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							Intent intent=new Intent();
							intent.putExtra("classify_name", adapter.getTagName(position-1));
							intent.putExtra("classify_id", adapter.getItem(position-1).toString());
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					});
				break;
			case 363:
					adapter=new GroupChatTagScondAdapter(taglist,GroupChatClassifySecond.this,true);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							Intent intent4=new Intent();
							intent4.setClass(GroupChatClassifySecond.this, GroupChatClassifyThird.class);
							intent4.putExtra("title",adapter.getItem(position-1).toString());
							startActivityForResult(intent4, 365);
						}
					});
				break;
			default:
				break;
			}	
		}
	}
	
}
