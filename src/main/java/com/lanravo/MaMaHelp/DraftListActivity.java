/*
 * Lists the current user's saved drafts, read from a content provider. getDataFromDraftTb queries
 * 28 columns for rows with id>0 and the logged-in uid, and maps each row by column position into a
 * DraftBean. It then reverses the list and either shows the empty view, creates the adapter on the
 * first load, or replaces the adapter's data. The load runs on create, whenever the activity
 * restarts and on a reload tap. getDraftCount counts the same rows without building the list.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.DraftListAdapter;
import com.lanravo.base.db.DBConstantInfo;
import com.lanravo.base.domain.DraftBean;
import com.lanravo.base.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.Collections;

public class DraftListActivity extends LmbBaseActivity {
	private ListView mListView;
	private DraftListAdapter mAdapter;
	private ClickScreenToReload clickScreenToReload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_list);
		Tools.collectStringData(getApplicationContext(), "10015",
				"170701");
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("我的草稿");
		initViews();
		getDataFromDraftTb();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity comes back from being stopped, so drafts changed on other
		// screens show up.
		getDataFromDraftTb();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		clickScreenToReload = getClickToReload();
		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				getDataFromDraftTb();
			}
		});
		// The reload widget is used only as an empty-state display, so its retry button is hidden.
		clickScreenToReload.setShowButtonGone();
	}

	private void getDataFromDraftTb() {
		try {
			// The index-based reads below depend on the order of this projection. The uid is
			// concatenated into the selection.
			Cursor cursor = getContentResolver()
					.query(DBConstantInfo.uri,
							new String[] { "id", "title", "content", "image",
									"type", "isprivate", "choicetagid", "time",
									"reply_who", "reply_who_content",
									"reply_who_id", "bid", "bangtype",
									"bangname", "tid", "topictype",
									"topictitle", "topicimg", "bbtype",
									"bbbirthday", "expert_uid", "expert_face",
									"coin", "ptype", "product_id",
									"product_pic", "product_name",
									"product_price" }, "id>0 and uid="+Login.getUid(getApplicationContext()), null, null);
		    ArrayList<DraftBean> dataList = new ArrayList<DraftBean>();
			// The do-while reads the row before it checks for another, so moveToFirst is called
			// only when at least one row exists.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					DraftBean draftBean = new DraftBean();
					draftBean.id = cursor.getString(0);
					draftBean.title = cursor.getString(1);
					draftBean.content = cursor.getString(2);
					draftBean.image = cursor.getString(3);
					draftBean.type = cursor.getString(4);
					draftBean.isprivate = cursor.getString(5);
					draftBean.tags_text = cursor.getString(6);
					draftBean.time = cursor.getString(7);
					draftBean.reply_who = cursor.getString(8);
					draftBean.reply_who_content = cursor.getString(9);
					draftBean.reply_who_id = cursor.getString(10);
					draftBean.bid = cursor.getString(11);
					draftBean.bangtype = cursor.getString(12);
					draftBean.bangtitle = cursor.getString(13);
					draftBean.tid = cursor.getString(14);
					draftBean.topictype = cursor.getString(15);
					draftBean.topictitle = cursor.getString(16);
					draftBean.topicimg = cursor.getString(17);
					draftBean.bbtype = cursor.getString(18);
					draftBean.bbbirthday = cursor.getString(19);
					draftBean.expert_uid = cursor.getString(20);
					draftBean.expert_face = cursor.getString(21);
					draftBean.coin = cursor.getString(22);
					draftBean.ptype = cursor.getString(23);
					draftBean.product_id = cursor.getString(24);
					draftBean.product_pic = cursor.getString(25);
					draftBean.product_name = cursor.getString(26);
					draftBean.product_price = cursor.getString(27);
					dataList.add(draftBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
			// The last row the provider returns is shown first.
			Collections.reverse(dataList);
			// If drafts existed before and the list is now empty, the adapter keeps its old rows,
			// but the list view is hidden.
			if(dataList!=null&&dataList.size()==0) {
				setEmptyView();
			} else if (mAdapter == null) {
				mAdapter = new DraftListAdapter(this, dataList);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.changeAllDataList(dataList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setEmptyView() {
		clickScreenToReload.setloadEmpty();
		clickScreenToReload.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		clickScreenToReload.setShowButtonGone();
	}

	/**
	 * Uses the same selection as the list, so the count matches what the list shows. If the query
	 * throws, the result is 0.
	 */
	public static int getDraftCount(Context context) {
		int count = 0;
		try {
			Cursor cursor = context.getContentResolver()
					.query(DBConstantInfo.uri,
							new String[] { "id", "title", "content", "image",
									"type" }, "id>0 and uid="+Login.getUid(context), null, null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
