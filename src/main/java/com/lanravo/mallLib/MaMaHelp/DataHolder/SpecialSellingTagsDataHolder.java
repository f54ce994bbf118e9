/*
 * Builds the three sort tabs of the special-selling list and colours the one whose code equals the
 * public field type. onCreateView lays out one text and one pink underline per tab and keeps all
 * six views in an array tag. onUpdateView reads that tag and recolours the tabs from type. A tap
 * does not change type itself: it passes the tapped code and the view array to the
 * OnTabClickListener. That listener must set type and rebind, or repaint through the array, for
 * the tab shown as chosen to change.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.lanravo.MaMaMall.R;

/**
 * The sort tabs above the selling items: "1" newest, "2" last chance, "3" coming soon. type is the
 * tab shown as chosen; a tap hands its type and the tab views (the three texts, then their three
 * underlines) to the listener.
 */
public class SpecialSellingTagsDataHolder extends DataHolder {
	/**
	 * Parallel to NAMES: index i gives both the code and the label of the i-th tab from the left.
	 */
	private static final String[] TYPES = {"1", "2", "3"};
	private static final String[] NAMES = {"最新上线", "最后疯抢", "即将开始"};

	public String type = "1";

	public interface OnTabClickListener {
		void onTabClick(String clickType, View[] views);
	}

	public SpecialSellingTagsDataHolder(OnTabClickListener listener) {
		super(listener);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		LinearLayout item = new LinearLayout(context);
		item.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		// Texts go in slots 0 to 2 and underlines in slots 3 to 5, so tab i's underline is at i +
		// 3.
		View[] views = new View[6];
		for (int i = 0; i < TYPES.length; i++) {
			LinearLayout tab = new LinearLayout(context);
			tab.setOrientation(LinearLayout.VERTICAL);
			TextView text = new TextView(context);
			text.setText(NAMES[i]);
			text.setGravity(Gravity.CENTER);
			// Raw pixels, not dp, like the 4px underline height below.
			text.setPadding(0, 20, 0, 20);
			ImageView line = new ImageView(context);
			line.setBackgroundColor(context.getResources().getColor(R.color.lmall_pink));
			tab.addView(text, new LinearLayout.LayoutParams(-1, -2));
			tab.addView(line, new LinearLayout.LayoutParams(-1, 4));
			item.addView(tab, new LinearLayout.LayoutParams(0, -2, 1));
			views[i] = text;
			views[i + 3] = line;
		}
		item.setTag(views);
		onUpdateView(context, position, item, data);
		return item;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		// The bound data is taken as the listener; it may be null, which the click guard allows
		// for.
		final OnTabClickListener listener = (OnTabClickListener) data;
		final View[] views = (View[]) view.getTag();
		for (int i = 0; i < TYPES.length; i++) {
			final String tabType = TYPES[i];
			boolean chosen = tabType.equals(type);
			((TextView) views[i]).setTextColor(context.getResources().getColor(
					chosen ? R.color.lmall_pink : R.color.lmall_specialselling_tags_text_color));
			// INVISIBLE rather than GONE keeps the underline's 4px, so every tab stays the same
			// height whether or not it is chosen.
			views[i + 3].setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
			views[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTabClick(tabType, views);
					}
				}
			});
		}
	}

	@Override
	public int getType() {
		return 10;
	}
}
