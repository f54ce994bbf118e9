/*
 * Hosts two lazily created GoodsListFragmentPreg tabs and an edit/done button that both tabs
 * share: index "0" holds goods not yet ready and "1" holds goods that are ready. onCreate reads
 * is_ready, umFlag and jumpType from the intent. setTabSelection then hides whichever fragments
 * exist, restyles both tab buttons, and either adds the chosen fragment with its index and
 * jumpType as arguments or shows the existing one. Each tab keeps its own edit flag, so the shared
 * button's label and the fragment that receives editor() or complete() follow is_ready. Each tab
 * click also logs an analytics event carrying umFlag.
 */
package com.prirerix.home.main.preg;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class GoodsListAct extends BaseActivity {
	private FragmentManager fragmentManager;
	private GoodsListFragmentPreg goodsListFragmentPreg;
	private GoodsListFragmentPreg goodsListFragmentPreg1 ;
	private TextView goodslist_ready_btn, goodslist_notready_btn;
	public TextView goodslist_finidsh_btn;
	private Button back_btn;
	public GoodsListRemarkList goodsListRemarkList;
	int pageIndex = 0;
	boolean isFirstGet = true;
	/** 是否处于编辑状态 **/
	private boolean isEditoring = false;
	/**
	 * Edit state of the not-ready tab (index 0). It survives tab switches, because switching calls
	 * neither editor() nor complete().
	 */
	private boolean isEditoringLeft = false;
	private boolean isEditoringRight = false;
	/**
	 * Mirrors the selected tab as "0" or "1". setTabSelection rewrites it, and the edit button
	 * reads it to choose which fragment to toggle.
	 */
	private String is_ready = "0";
	/** 友盟统计标识 **/
	private String umFlag = "1";
	/**
	 * Copied into each fragment's arguments when that fragment is created; it stays null when the
	 * intent has no such extra.
	 */
	private String jumpType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list_act);
		initView();
		if(getIntent().hasExtra("is_ready")){
			is_ready = getIntent().getStringExtra("is_ready");
		}
		if(getIntent().hasExtra("umFlag")){
			umFlag = getIntent().getStringExtra("umFlag");
		}
		if(getIntent().hasExtra("jumpType")){
			jumpType = getIntent().getStringExtra("jumpType");
		}
		// The manager must be set and the views found before setTabSelection runs, since it opens
		// a transaction and styles the buttons. Integer.parseInt throws on a non-numeric is_ready,
		// and any number other than 0 or 1 matches no case, so no tab is selected.
		fragmentManager = getSupportFragmentManager();
		setTabSelection(Integer.parseInt(is_ready));
	}

	/**
	 * Registers the activity as click listener for all four buttons and applies the not-ready
	 * tab's selected look, which setTabSelection applies again for tab 0.
	 */
	private void initView() {

		goodslist_ready_btn = (TextView) findViewById(R.id.goodslist_ready_btn);
		goodslist_notready_btn = (TextView) findViewById(R.id.goodslist_notready_btn);
		back_btn =(Button) findViewById(R.id.back_btn);
		goodslist_finidsh_btn = (TextView) findViewById(R.id.goodslist_finidsh_btn);
		back_btn.setOnClickListener(this);
		goodslist_ready_btn.setOnClickListener(this);
		goodslist_notready_btn.setOnClickListener(this);
		goodslist_finidsh_btn.setOnClickListener(this);
		goodslist_notready_btn.setTextColor(Color.WHITE);
		goodslist_notready_btn.setBackgroundResource(R.drawable.weight_btn_shoudong);
		goodslist_ready_btn.setBackgroundResource(R.drawable.weight_btn_zhineng);
		goodslist_ready_btn.setTextColor(0xff50d0c6);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			finish();

		} else if (id == R.id.goodslist_ready_btn) {// 切换到准备好的采购单
			setTabSelection(1);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tothzbhlb", umFlag);
			MobclickAgent.onEvent(GoodsListAct.this, "YQ10066", map);

		} else if (id == R.id.goodslist_notready_btn) {// 切换到没准备好的采购单
			setTabSelection(0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tothhwzbhlb", umFlag);
			MobclickAgent.onEvent(GoodsListAct.this, "YQ10067", map);

		} else if (id == R.id.goodslist_finidsh_btn) {// 编辑
			// Only the fragment of the visible tab is toggled. setTabSelection shows this button
			// only for a tab whose fragment already exists.
			if (is_ready.equals("1")) {
				if (isEditoringRight) {
					goodsListFragmentPreg1.complete();
					isEditoringRight = false;
					goodslist_finidsh_btn.setText("编辑");
				} else {
						goodsListFragmentPreg1.editor();
						isEditoringRight = true;
						goodslist_finidsh_btn.setText("完成");


				}
			} else {
				if (isEditoringLeft) {
					goodsListFragmentPreg.complete();
					isEditoringLeft = false;
					goodslist_finidsh_btn.setText("编辑");
				} else {
						goodsListFragmentPreg.editor();
						isEditoringLeft = true;
						goodslist_finidsh_btn.setText("完成");

				}

			}

		}

	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示没准备好的采购单，1表示已准备好的采购单。
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Filled only when a fragment is created, and then becomes that fragment's arguments.
		Bundle b = new Bundle();
		switch (index) {
		case 0:// 切换到没准备好的采购单
			// The label comes from this tab's own flag. Example: with tab 0 in edit mode and tab 1
			// not, switching to tab 1 shows 编辑, and switching back shows 完成 again.
			if (isEditoringLeft) {
				goodslist_finidsh_btn.setText("完成");
			} else {
				goodslist_finidsh_btn.setText("编辑");

			}

			is_ready = "0";
			goodslist_notready_btn.setTextColor(Color.WHITE);
			goodslist_notready_btn.setBackgroundResource(R.drawable.weight_btn_shoudong);
			goodslist_ready_btn.setBackgroundResource(R.drawable.weight_btn_zhineng);
			goodslist_ready_btn.setTextColor(0xff50d0c6);

			// On a first visit the button stays hidden because the new fragment has no list yet.
			// On later visits it is shown only when the fragment's remark list is non-null and
			// non-empty.
			if (goodsListFragmentPreg == null) {
				goodslist_finidsh_btn.setVisibility(View.GONE);
				// 如果Fragment为空，则创建一个并添加到界面上
				b.putString("index", "0");
				b.putString("jumpType",jumpType);
				goodsListFragmentPreg = new GoodsListFragmentPreg();
				goodsListFragmentPreg.setArguments(b);
				transaction.add(R.id.content, goodsListFragmentPreg);
			} else {
				if(goodsListFragmentPreg.goodsListRemarkList!=null&&goodsListFragmentPreg.goodsListRemarkList.getRemark_goods_list().size()!=0){
					goodslist_finidsh_btn.setVisibility(View.VISIBLE);
				}else {
					goodslist_finidsh_btn.setVisibility(View.GONE);
				}
				transaction.show(goodsListFragmentPreg);
			}

			break;
		case 1:// 切换到已准备好的采购单
			if (isEditoringRight) {
				goodslist_finidsh_btn.setText("完成");
			} else {
				goodslist_finidsh_btn.setText("编辑");

			}
			is_ready = "1";
			goodslist_notready_btn.setTextColor(0xff50d0c6);
			// The selected look for tab 1 uses the alternate drawables and swaps the two text
			// colors.
			goodslist_notready_btn.setBackgroundResource(R.drawable.weight_btn_shoudong2);
			goodslist_ready_btn.setBackgroundResource(R.drawable.weight_btn_zhineng2);
			goodslist_ready_btn.setTextColor(Color.WHITE);

			if (goodsListFragmentPreg1 == null) {
				goodslist_finidsh_btn.setVisibility(View.GONE);
				// 如果Fragment为空，则创建一个并添加到界面上
				b.putString("index", "1");
				b.putString("jumpType",jumpType);
				goodsListFragmentPreg1 = new GoodsListFragmentPreg();
				goodsListFragmentPreg1.setArguments(b);
				transaction.add(R.id.content, goodsListFragmentPreg1);
			} else {
				if(goodsListFragmentPreg1.goodsListRemarkList!=null&&goodsListFragmentPreg1.goodsListRemarkList.getRemark_goods_list().size()!=0){
					goodslist_finidsh_btn.setVisibility(View.VISIBLE);
				}else {
					goodslist_finidsh_btn.setVisibility(View.GONE);
				}
				transaction.show(goodsListFragmentPreg1);
			}

			break;
		}
		// One commit applies the hide with the add or show together, so reselecting the current
		// tab hides and reshows the same fragment in a single step.
		transaction.commit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks are needed because a fragment exists only after its tab has first been
		// selected.
		if (goodsListFragmentPreg1 != null) {
			transaction.hide(goodsListFragmentPreg1);
		}

		if (goodsListFragmentPreg != null) {
			transaction.hide(goodsListFragmentPreg);
		}

	}

}
