/*
 * A home-list item that inflates the shake layout and records an analytics event every time one is
 * constructed. bindData and initUI are empty, so it only shows its static layout.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prirerix.home.R;
import com.lanravo.utils.ToolCollecteData;

/**
 * 摇一摇
 *
 */
public class ShakeHolderView extends MainItemHolderView {


	public ShakeHolderView(Context context) {
		super(context);
		initUI(LayoutInflater.from(context).inflate(R.layout.listitem_main_shake, this));
		ToolCollecteData.collectStringData(getContext(), "21399", "19| | | | ");
	}

	@Override
	public void bindData(Object object) {

	}

	@Override
	void initUI(View view) {

	}
}
