/*
 * Hosts the all-categories screen: it builds a title bar with a read-only search box, adds
 * MallCategoryFragment into the mainContent container, and fetches a suggested keyword in the
 * background. The keyword request runs on executorService and hands its result to mHandler, which
 * sets the search box hint on the main thread. Tapping the search box records an analytics event
 * and opens GoodsListSearchActivity instead of letting the user type here.
 */
package com.lanravo.MaMaMall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.KeywordSearch;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;

import java.util.HashMap;

// 全部分类页面
public class MallCategoryActivity extends BaseActivity {
	/**
	 * delete_iv is shown only while the search box holds non-blank text, and tapping it clears the
	 * box.
	 */
	private ImageView back_iv, delete_iv;
	private RelativeLayout title_ll_bg;
	private EditText search_content_et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mallcategory_main);
		// initViews runs before getKeyWord so search_content_et is already assigned when mHandler
		// later sets its hint.
		initViews();
		getKeyWord();
		MallCategoryFragment fragment = new MallCategoryFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.mainContent, fragment, "MallCategoryFragment").commit();
	}

	@Override
	protected void initViews() {
		back_iv = (ImageView) findViewById(R.id.back_button);
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		title_ll_bg = (RelativeLayout) findViewById(R.id.title_ll);
		/** 默认的背景色 F9F9F9 */
		title_ll_bg.setBackgroundColor(Color.parseColor("#F9F9F9"));
		search_content_et = (EditText) findViewById(R.id.search_content_et);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		delete_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				search_content_et.setText("");
			}
		});
		search_content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputString = search_content_et.getText().toString()
						.trim();
				// The text is trimmed first, so input made only of spaces, such as "   ", counts
				// as empty and hides the delete icon.
				if (!StringUtils.isEmpty(inputString) && inputString.length() > 0) {
					delete_iv.setVisibility(View.VISIBLE);
				} else {
					delete_iv.setVisibility(View.GONE);

				}
			}
		});
		/**
		 * setClickable(false); 跟 setFocusable(false); 是为了
		 * 防止 EditText 弹出键盘
		 * */
		search_content_et.setClickable(false);
		search_content_et.setFocusable(false);
		search_content_et.setHint(getResources().getString(R.string.goodslist_please_input_keyword));
		// Registering a click listener makes the view clickable again, so taps still arrive here
		// while the disabled focus keeps the keyboard closed.
		search_content_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用户搜索商品次数
				HashMap<String,String>mapKeyword = Login.getUserInfoForUM(MallCategoryActivity.this);
				// Two entries are dropped from the user info map before it is attached to the
				// analytics event.
				mapKeyword.remove("AAB");
				mapKeyword.remove("AAH");
				mapKeyword.put("DAC", "1");//全部分类页搜索:1
				MobclickAgent.onEvent(MallCategoryActivity.this, "50003",mapKeyword); 
				Intent intent = new Intent(MallCategoryActivity.this,GoodsListSearchActivity.class);
				Action action = new Action();
				intent.putExtra("isSearch", true);
				intent.putExtra("android.intent.extra.TITLE_NAME", getResources().getString(R.string.goodslist_please_input_keyword));
				// The search page receives an empty Action, isSearch set to true and the default
				// prompt as its title.
				intent.putExtra("android.intent.extra.ACTION", action);
				startActivity(intent);
			}
		});
	}
	private void getKeyWord(){
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				// Any failure in the request is swallowed and no message is sent, so the hint
				// keeps the default prompt set in initViews.
				try {
					GeneralResult<KeywordSearch> keys = MallNetManager.searchKeyWord(MallCategoryActivity.this);
					Message msg = new Message();
					msg.obj = keys;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper and handleMessage may touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			GeneralResult<KeywordSearch> keys = (GeneralResult<KeywordSearch>)msg.obj;
			// A null result leaves the current hint unchanged; otherwise the hint becomes the word
			// from the result's data box.
			if(keys != null){
				search_content_et.setHint(keys.data.box.word);
			}
		}
	};
}
