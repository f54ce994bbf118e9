package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.lanravo.base.MultiDexVerify;

/**
 * The waiting screen of the ":mamahelpmultidex" process (MultiDexVerify.waitForDexopt): the main
 * process waits until the second dex is recorded as ready. The runtime loads every dex of the APK
 * itself, so this screen records the current version's dex as ready and closes.
 */
public class LoadMultiDexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		new Thread() {
			@Override
			public void run() {
				MultiDexVerify.installFinish(getApplication());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		// the app can't go on until the dex is ready
	}
}
