/*
 * startAct opens the screen with the item as an extra, and onCreate reads it back. onCreate builds
 * the whole layout in code on a dimmed background, ending with a close button. onDestroy advances
 * the dialog manager however the screen ends: by the button, by back, or by finishing early for
 * missing data.
 */
package com.lanravo.MaMaHelp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.maindialog.MainDialogManager;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A see-through screen over the current one that shows the user's level upgrade (the pop-up of
 * type 6, or a push of type 30): the background picture, the tips and the level badges, the
 * current level marked. Closing it lets the pop-up queue go on.
 */
public class TranslucentDialogActivity extends Activity {

	private static final String EXTRA_LEVEL_ITEM = "levelItem";

	public static void startAct(Context context, MainDialogItem.LevelUpgradeItem levelItem) {
		// A null context or item opens nothing.
		if (context == null || levelItem == null) {
			return;
		}
		Intent intent = new Intent(context, TranslucentDialogActivity.class);
		intent.putExtra(EXTRA_LEVEL_ITEM, levelItem);
		// A context that is not an Activity, such as the application, needs a new task, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainDialogItem.LevelUpgradeItem levelItem = (MainDialogItem.LevelUpgradeItem) getIntent().getSerializableExtra(EXTRA_LEVEL_ITEM);
		// Without the item or its upgrade_info there is nothing to show. Finishing here still
		// leads to onDestroy, so the manager is still advanced.
		if (levelItem == null || levelItem.upgrade_info == null) {
			finish();
			return;
		}
		MainDialogItem.LevelUpgradeItem.UpgradeInfoBean info = levelItem.upgrade_info;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		// An alpha of 0x99 is about 60% opaque black, which darkens the screen underneath.
		root.setBackgroundColor(0x99000000);

		// No background view is added when the url is empty. The image loads asynchronously, so
		// the view may be empty at first.
		if (!TextUtils.isEmpty(info.backgroud_img)) {
			ImageView background = new ImageView(this);
			background.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage(info.backgroud_img, background);
			root.addView(background);
		}
		TextView tips = new TextView(this);
		tips.setText(info.tips);
		tips.setTextColor(Color.WHITE);
		tips.setGravity(Gravity.CENTER);
		root.addView(tips);

		if (info.list != null) {
			LinearLayout badges = new LinearLayout(this);
			badges.setGravity(Gravity.CENTER);
			for (MainDialogItem.LevelUpgradeItem.UpgradeInfoBean.ListBean bean : info.list) {
				// Null entries in the list are skipped rather than drawn as empty badges.
				if (bean == null) {
					continue;
				}
				LinearLayout badge = new LinearLayout(this);
				badge.setOrientation(LinearLayout.VERTICAL);
				badge.setGravity(Gravity.CENTER_HORIZONTAL);
				ImageView icon = new ImageView(this);
				ImageLoader.getInstance().displayImage(bean.icon, icon);
				badge.addView(icon);
				TextView level = new TextView(this);
				level.setText("Lv" + bean.level);
				// is_now == 1 marks the user's current level, shown in yellow; any other value is
				// shown in white.
				level.setTextColor(bean.is_now == 1 ? Color.YELLOW : Color.WHITE);
				badge.addView(level);
				badges.addView(badge);
			}
			root.addView(badges);
		}

		Button close = new Button(this);
		close.setText("知道了");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(close);
		setContentView(root);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after every finish, including the early one in onCreate, so the manager moves on
		// even when nothing was shown.
		MainDialogManager.getInstance().next();
	}
}
