package com.lanravo.MaMaMall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The mall's main screen: the special-selling home page (tab 0), all categories (tab 1) and the
 * cart (tab 3), switched by the bottom bar or by the "android.intent.action.GotoTabAction"
 * broadcast with its "tabType". The cart tab shows the count that the pages broadcast with
 * ShoppingCarFragment.ACTION_REFRESHCARNUM. The home tab tapped again takes the home list back to the top.
 */
public class MallMainActivity extends FragmentActivity {
	public static final String ACTION_GOTO_TAB = "android.intent.action.GotoTabAction";
	private static final int[] TAB_TYPES = {0, 1, 3};
	private static final String[] TAB_NAMES = {"首页", "分类", "购物车"};

	private final Fragment[] fragments = new Fragment[TAB_TYPES.length];
	private final TextView[] tabs = new TextView[TAB_TYPES.length];
	private int current = -1;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_GOTO_TAB.equals(intent.getAction())) {
				showTab(intent.getIntExtra("tabType", 0));
			} else if (ShoppingCarFragment.ACTION_REFRESHCARNUM.equals(intent.getAction())) {
				String num = intent.getStringExtra("carnum");
				tabs[2].setText(num == null || "0".equals(num) ? TAB_NAMES[2] : TAB_NAMES[2] + "(" + num + ")");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.mainContent);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		for (int i = 0; i < TAB_TYPES.length; i++) {
			final int type = TAB_TYPES[i];
			tabs[i] = new TextView(this);
			tabs[i].setText(TAB_NAMES[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(0, 24, 0, 24);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(type);
				}
			});
			bar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(bar);
		setContentView(root);
		IntentFilter filter = new IntentFilter(ACTION_GOTO_TAB);
		filter.addAction(ShoppingCarFragment.ACTION_REFRESHCARNUM);
		registerReceiver(receiver, filter);
		showTab(getIntent().getIntExtra("tabType", 0));
	}

	/** Shows the page of the given tab type; an unknown type is ignored. */
	private void showTab(int tabType) {
		int index = -1;
		for (int i = 0; i < TAB_TYPES.length; i++) {
			if (TAB_TYPES[i] == tabType) {
				index = i;
			}
		}
		if (index == 0 && index == current) {
			// The home tab tapped again takes its list back to the top.
			sendBroadcast(new Intent(SpecialSellingFragment.ACTION_LIST_BACK_TOP_SPECIALSELLINGFRAGMENT));
		}
		if (index < 0 || index == current) {
			return;
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new SpecialSellingFragment()
					: index == 1 ? new MallCategoryFragment() : new ShoppingCarFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragments[index]).commitAllowingStateLoss();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? Color.RED : Color.DKGRAY);
		}
		current = index;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
