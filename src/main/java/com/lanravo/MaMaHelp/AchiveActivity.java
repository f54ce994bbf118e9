package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The logged-in user's achievements on a screen of their own (the achievement entry of the
 * "mine" page): AchievementFragment, loaded at once.
 */
public class AchiveActivity extends FragmentActivity {

	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, AchiveActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		setContentView(container);
		if (savedInstanceState == null) {
			final AchievementFragment fragment = AchievementFragment.getFragment(Login.getUid(this));
			getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
			fragment.initData();
		}
	}
}
