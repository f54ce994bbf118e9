/*
 * Shows a full-width sheet of text rows at the bottom of the screen, built in code from a string
 * array, and reports the tapped row to a callback. setItems and setCallBack must run before the
 * dialog is first created, because onCreate builds the row views once from mItems. A tap outside
 * the white list dismisses the dialog. A row tap only calls the callback, which decides whether to
 * dismiss.
 */
package com.lanravo.MaMaHelp.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.ralbero.activity.R;

public class BottomSelectedDialog extends Dialog {

	public String[] mItems;
	private BottomDialogCallBack mCallBack;

	public interface BottomDialogCallBack {

		void onDialogSelected(Dialog dialog, int position, String item);

	}

	public BottomSelectedDialog(Context context, int themeResId) {
		super(context, R.style.bottomdialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Zero decor padding plus a MATCH_PARENT width lets the sheet span the whole screen width,
		// while WRAP_CONTENT height keeps the window only as tall as its content.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		setContentView(getContentView());
	}

	public BottomSelectedDialog(Context context) {
		this(context, R.style.bottomdialog);
	}

	public void setItems(String[] items) {
		this.mItems = items;
	}

	public void setCallBack(BottomDialogCallBack callback) {
		this.mCallBack = callback;
	}

	/**
	 * The root RelativeLayout fills the window and acts as the tap-to-dismiss area, with the white
	 * row list pinned to its bottom edge.
	 */
	private View getContentView() {
		RelativeLayout rl = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(rLayoutParams);

		LinearLayout ll = new LinearLayout(getContext());
		RelativeLayout.LayoutParams rLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.VERTICAL);

		// Making the list clickable lets it consume its own taps, so a tap on a divider or between
		// rows does not reach the root's dismiss listener.
		ll.setFocusable(true);
		ll.setClickable(true);
		rl.addView(ll, rLayoutParams2);

		if (mItems != null) {
			// Each row is 60dp tall and followed by a 1px divider, including after the last row;
			// three items give six children in the list.
			int height = BaseTools.dip2px(getContext(), 60);
			int end = mItems.length;
			for (int i = 0; i < end; i++) {
				TextView itemTxt = new TextView(getContext());
				LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, height);
				itemTxt.setText(mItems[i]);
				itemTxt.setTextColor(getContext().getResources().getColor(
						R.color.gray_3));
				itemTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				itemTxt.setGravity(Gravity.CENTER);
				// The tag holds the row index, so the one shared listener can map a tapped view
				// back to its entry in mItems.
				itemTxt.setTag(i);
				itemTxt.setOnClickListener(itemSelectedListenner);
				ll.addView(itemTxt, tParams);
				View line = new View(getContext());
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1);
				line.setBackgroundColor(getContext().getResources().getColor(
						R.color.card_line));
				ll.addView(line, lineParams);

			}
		}

		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return rl;
	}

	private View.OnClickListener itemSelectedListenner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				// The dialog is not dismissed here; the callback receives the dialog so it can
				// close it.
				int position = (Integer) v.getTag();
				mCallBack.onDialogSelected(BottomSelectedDialog.this, position,
						mItems[position]);
			}

		}
	};

}
