package com.lanravo.MaMaMall;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * The cart on its own screen (from the goods detail page): ShoppingCarFragment, which shows its
 * back button here. An extra "ref" makes that button open the mall's main screen.
 */
public class ShoppingCarActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.mainContent);
		setContentView(content);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.mainContent, new ShoppingCarFragment()).commit();
		}
	}
}
