/*
 * Builds the second level of group-category choices from the type extra. Type 0 unpacks the child
 * tags passed in, type 1 generates ten due-date months, and type 3 lists birth years counting back
 * from the current year. Each branch posts a message whose code tells MyHandler which adapter and
 * click behaviour to install. A pick on list 361 or 362 returns classify_name and classify_id at
 * once. A pick on list 363 opens a third screen under request 365, and that screen's result is
 * relayed back in the same way.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanravo.MaMaHelp.GroupChatClassifyThird;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.domain.GroupChatTagChild;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupChatTagScondAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 群分类二级选择
 */
public class GroupChatClassifySecond extends LmbBaseActivity {

	private String title = "群分类";
	private int type = -1;// 0普通 1预产期 3宝宝生日
	private LMBPullToRefreshListView lv;
	private GroupChatTagScondAdapter adapter;
	private MyHandler handler;
	private ArrayList<GroupChatTagChild> taglist = new ArrayList<GroupChatTagChild>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_tag);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle(title);
		initViews();
		// Created before setIntentParam, which posts to it; the message is handled after onCreate
		// returns, by which point initViews has set lv.
		handler = new MyHandler();
		setIntentParam();
	}

	private void setIntentParam() {
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", -1);
		if(type==0){
			// The parent sent its tag list as an Object[] from toArray, so each element is cast
			// back to GroupChatTagChild.
			Object[] childarray = (Object[]) getIntent().getSerializableExtra("childList");
			for(int i=0;i<childarray.length;i++){
				GroupChatTagChild child = (GroupChatTagChild)childarray[i];
				Logcat.v(child.tagname);
				taglist.add(child);
			}
			Message message = new Message();
			message.what = 361;
			handler.sendMessage(message);
		}else if(type==1){
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // 获取当前年份
			int mMonth = c.get(Calendar.MONTH);// 获取当前月份（从0开始）
			// Calendar.MONTH is zero-based, so mMonth + 1 is the current month as a 1-based
			// number, and the loop covers that month and the next nine. Example: with MONTH 10,
			// i=1 gives 11, and i=3 gives 13, which wraps to 01 of the next year with tagid being
			// that year followed by "01". The largest sum is 11 + 10 = 21, so a single wrap is
			// enough.
			for (int i = 1; i < 11; i++) {
				GroupChatTagChild child = new GroupChatTagChild();
				int chancanyue = 0;
				int chanf = 0;
				chancanyue = mMonth + i;
				if (chancanyue > 12) {
					chanf = mYear + 1;
					chancanyue = chancanyue - 12;
					child.tagname = "预产期" + chanf + "年" + addZero(chancanyue) + "月";
					child.tagid = chanf + addZero(chancanyue);
				} else {
					child.tagid = mYear + addZero(chancanyue);
					child.tagname = "预产期" + mYear + "年" + addZero(chancanyue) + "月";
				}
				taglist.add(child);
			}
			Message message = new Message();
			message.what = 362;
			handler.sendMessage(message);
		}else if(type==2){
			
		}else if(type==3){
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // 获取当前年份
			// Fifteen entries, from the current year back to fourteen years earlier; tagid is the
			// bare year.
			for (int i = 0; i < 15; i++) {
				GroupChatTagChild child = new GroupChatTagChild();
				child.tagid = (mYear-i)+"";
				child.tagname = "宝宝生于"+(mYear-i)+"年";
				taglist.add(child);
			}
			Message message = new Message();
			message.what = 363;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Pads single digits to two places, e.g. 3 becomes "03" while 12 stays "12", so the month part
	 * of a tag id has a fixed width.
	 */
	private String addZero(int data){
		if(data<10){
			return "0"+data;
		}
		return ""+data;
	}

	@Override
	protected void initViews() {
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * 释放view占用的资源
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 365 from the third screen is relayed; its name and id pass unchanged to
		// this screen's caller.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 365:
			Intent intent3 = new Intent();
			intent3.putExtra("classify_name", data.getStringExtra("classify_name"));
			intent3.putExtra("classify_id", data.getStringExtra("classify_id"));
			setResult(RESULT_OK, intent3);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread because it is created in onCreate. Each case binds a new adapter
	 * over taglist, and a row's position is one past its adapter index, hence position-1.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 361:
				adapter = new GroupChatTagScondAdapter(taglist, GroupChatClassifySecond.this,false);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.putExtra("classify_name", adapter.getTagName(position-1));
						intent.putExtra("classify_id", adapter.getItem(position-1).toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				break;
			case 362:
				adapter = new GroupChatTagScondAdapter(taglist, GroupChatClassifySecond.this,false);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.putExtra("classify_name", adapter.getTagName(position-1));
						intent.putExtra("classify_id", adapter.getItem(position-1).toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				break;
			case 363:
				// The adapter gets true here and false for the other two lists, and its rows open
				// a further screen instead of returning directly.
				adapter = new GroupChatTagScondAdapter(taglist, GroupChatClassifySecond.this,true);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent2 = new Intent();
						intent2.setClass(GroupChatClassifySecond.this, GroupChatClassifyThird.class);
						intent2.putExtra("title", adapter.getItem(position-1).toString());
						startActivityForResult(intent2, 365);
					}
				});
				break;

			default:
				break;
			}
		}
	}
}
