/*
 * Shows three tabs whose labels t1, t2 and t3 switch between a music, a story and a knowledge
 * fragment inside R.id.ll_content. onCreate runs init before initView. init looks up the views and
 * selects tab 0, and initView then fills the labels and title based on
 * PregHomeTools.isStateOfPregnancy, so the label views already exist when they are written. Every
 * tab switch goes through setTabSelection, which resets all labels, hides each fragment created so
 * far and then adds or shows the chosen one in a single transaction. onResume forwards a
 * "position" intent extra to the music fragment.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.utils.PregHomeTools;

public class PrenatalDucateActivity extends BaseActivity implements View.OnClickListener {
	private TextView t1, t2, t3;
	private FragmentManager fragmentManager;
	private PrenatalMusicFragment prenatalMusicFragment;
	private PrenatalStoryFragment prenatalStoryFragment;
	private PrenatalKnowledgeFragment prenatalKnowledgeFragment;
	private ImageView cursor;
	/**
	 * Playing position read from the intent in onResume; -1 means no extra was passed and nothing
	 * is forwarded to the music fragment.
	 */
	private int runningPosition = -1;

	protected TextView textTitle;
	/**
	 * 承载内容容器
	 */
	protected LinearLayout llContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prenatal_ducate);
		init();
		initView();
		setValues();
	}

	/**
	 * The pregnancy check picks one of two label and title sets; this must run after init because
	 * t1 to t3 and textTitle are assigned there.
	 */
	private void initView() {
		if (PregHomeTools.isStateOfPregnancy(this)) {
			t1.setText("胎教音乐");
			t2.setText("胎教故事");
			t3.setText("胎教知识");
			
			textTitle.setText(R.string.prenatal_ducate);
		} else {
			t1.setText("早教音乐");
			t2.setText("早教故事");
			t3.setText("早教知识");
			textTitle.setText("早教时光");
		}
	}

	private void init() {

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		textTitle = getTitleHeaderBar().getTitleTextView();
		llContentView = (LinearLayout) findViewById(R.id.llContentView);
		fragmentManager = getSupportFragmentManager();// 将初始化fragment对象
		InitTextView();// 初始化标题
		// Selecting tab 0 here creates the music fragment during onCreate, so
		// prenatalMusicFragment is non-null by the time onResume uses it.
		setTabSelection(0);// 设置TAB页

	}

	@Override
	protected void onResume() {
		super.onResume();
		runningPosition = getIntent().getIntExtra("position", -1);
		// 正在播放的MP3列表一定存在
		if(runningPosition > -1){
			prenatalMusicFragment.doSetPosition(runningPosition);
		}
	}

	/**
	 * 清除选定
	 */
	private void clearSelection() {
		t1.setTextColor(getResources().getColor(R.color.black_center_light));
		t2.setTextColor(getResources().getColor(R.color.black_center_light));
		t3.setTextColor(getResources().getColor(R.color.black_center_light));

		t1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		t2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		t3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * The null checks skip tabs never opened, since a fragment is only created the first time its
	 * tab is selected.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (prenatalMusicFragment != null) {
			ft.hide(prenatalMusicFragment);
		}
		if (prenatalStoryFragment != null) {
			ft.hide(prenatalStoryFragment);
		}
		if (prenatalKnowledgeFragment != null) {
			ft.hide(prenatalKnowledgeFragment);
		}

	}

	/**
	 * Index 0, 1 and 2 map to music, story and knowledge; any other index commits a transaction
	 * that only hides fragments and leaves every label unselected. Example: selecting 1 and then 0
	 * hides the story fragment and shows the existing music fragment instead of adding a second
	 * copy.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (prenatalMusicFragment == null) {
				prenatalMusicFragment = new PrenatalMusicFragment();
				transaction.add(R.id.ll_content, prenatalMusicFragment);
			} else {
				transaction.show(prenatalMusicFragment);
			}
			t1.setTextColor(getResources().getColor(R.color.black));
			t1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.view_gap);
			break;
		case 1:
			if (prenatalStoryFragment == null) {
				prenatalStoryFragment = new PrenatalStoryFragment();
				transaction.add(R.id.ll_content, prenatalStoryFragment);
			} else {
				transaction.show(prenatalStoryFragment);
			}
			t2.setTextColor(getResources().getColor(R.color.black));
			t2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.view_gap);
			break;
		case 2:
			if (prenatalKnowledgeFragment == null) {
				prenatalKnowledgeFragment = new PrenatalKnowledgeFragment();
				transaction.add(R.id.ll_content, prenatalKnowledgeFragment);
			} else {
				transaction.show(prenatalKnowledgeFragment);
			}
			t3.setTextColor(getResources().getColor(R.color.black));
			t3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.view_gap);
			break;
		}
		transaction.commit();
	}

	/**
	 * 初始化标题
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);

		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		t3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnLeft) {// 返回
			onBackPressed();
		} else if (id == R.id.text1) {
			setTabSelection(0);
		} else if (id == R.id.text2) {
			setTabSelection(1);
		} else if (id == R.id.text3) {
			setTabSelection(2);
		}
	}

	private void setValues() {

	}
}
