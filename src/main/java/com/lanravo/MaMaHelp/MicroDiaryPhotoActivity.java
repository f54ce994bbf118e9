/*
 * Activity whose initViews is empty, so it sets up no views of its own.
 */
package com.lanravo.MaMaHelp;

public class MicroDiaryPhotoActivity extends BaseActivity {
	
	private String tag = "MicroDiaryPhotoActivity";

	@Override
	protected void initViews() {
		
	}
}
