/*
 * Shows a bottom sheet built in code that lists string items one row each and reports the tapped
 * row to a callback. setItems and setCallBack must be called before the dialog is first created,
 * because onCreate builds the rows from mItems once. Tapping outside the item block dismisses the
 * dialog, while tapping an item only calls the callback, which receives the dialog so it can
 * dismiss it.
 */
package com.lanravo.MaMaHelp.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class BottomSelectedDialog extends Dialog {
	public String[] mItems;
	private BottomDialogCallBack mCallBack;
	public BottomSelectedDialog(Context context) {
		super(context, R.style.bottomdialog);
	}

	public BottomSelectedDialog(Context context, int theme) {
		super(context, R.style.bottomdialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();
		// Removing the decor padding and setting full width with wrap-content height lets the
		// sheet span the screen edge to edge.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		setContentView(getContentView());
	}

	public void setItems(String[] items) {
		mItems = items;
	}
	
	public void setCallBack(BottomDialogCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	/**
	 * The root layout fills the window and pins the white item container to its bottom, so the
	 * area above the items belongs to the root and dismisses on tap. When mItems is null, the
	 * sheet is an empty container.
	 */
	private View getContentView() {
		RelativeLayout view = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(rlp);
		
		LinearLayout container = new LinearLayout(getContext());
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.setBackgroundColor(Color.WHITE);
		container.setOrientation(LinearLayout.VERTICAL);
		// The container is made clickable so taps on it are consumed there and do not reach the
		// root's dismiss listener.
		container.setFocusable(true);
		container.setClickable(true);

		view.addView(container, rlp);
		if(mItems != null){
			// Each row is 60 dp tall and is followed by a 1-pixel divider, including after the
			// last row.
			int height = Tools.dip2px(getContext(), 60);
			int length = mItems.length;
			for (int i = 0; i < length; i++) {
				TextView temp = new TextView(getContext());
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height);
				temp.setText(mItems[i]);
				temp.setTextColor(getContext().getResources().getColor(R.color.gray_3));
				temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				temp.setGravity(Gravity.CENTER);
				
				// The row index is stored as the view's tag, so the shared listener can look up
				// the position and text.
				temp.setTag(i);
				temp.setOnClickListener(itemSelectedListenner);
				container.addView(temp,llp);
				
				View v = new View(getContext());
				LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						1);
				v.setBackgroundColor(getContext().getResources().getColor(R.color.card_line));
				container.addView(v, llp1);
			}
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	private View.OnClickListener itemSelectedListenner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				// The tag is read back as the index, so the callback receives both the position
				// and mItems at that position.
				int id = (Integer) v.getTag();
				mCallBack.onDialogSelected(BottomSelectedDialog.this,id,mItems[id]);
			}
		}
	};

	public interface BottomDialogCallBack {
		public void onDialogSelected(Dialog dialog,int position,String Item);
	}
}
