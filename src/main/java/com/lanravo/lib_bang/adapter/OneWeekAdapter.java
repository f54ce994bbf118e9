/*
 * Shows a ranked list of topics as rows with a rank badge and a title rendered through
 * LmbBaseActivity.setEmojiTextView, so the context passed in must be an LmbBaseActivity. Rows 0 to
 * 5 get a badge chosen by position, from the skin or from bundled drawables; later rows get none.
 * The divider under the last row is hidden. Row views are reused through a holder stored in the
 * view tag.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.Rank;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class OneWeekAdapter extends BaseAdapter {
	private ArrayList<Rank.TopicInfo> arrayList;
	private Context context;
	private LayoutInflater layoutInflater;

	public OneWeekAdapter(ArrayList<Rank.TopicInfo> arrayList, Context context,
			LayoutInflater layoutInflater) {
		this.arrayList = arrayList;
		this.context = context;
		this.layoutInflater = layoutInflater;

	}

	@Override
	public int getCount() {
		// The list is never null-checked, so the caller must pass a non-null list.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler viewHodler;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.oneweekitem, null);
			viewHodler = new ViewHodler();

			viewHodler.oneweek_title_textView = (TextView) convertView
					.findViewById(R.id.oneweek_title_textView);
			viewHodler.oneweek_icon_imageView = (ImageView) convertView
					.findViewById(R.id.oneweek_icon_imageView);
			viewHodler.line = convertView.findViewById(R.id.line);
			// The tag holds the holder for reuse; the skin colours and the pressed-state
			// background are applied only once, when the row is created.
			convertView.setTag(viewHodler);

            SkinUtil.setTextColor(viewHodler.oneweek_title_textView, "gray_2");
            SkinUtil.setBackground(viewHodler.line, "card_line");
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);
		} else {

			viewHodler = (ViewHodler) convertView.getTag();
		}

		// Both branches are needed: a recycled row may have been the last one, so its divider has
		// to be shown again when it is bound elsewhere.
		if (position == arrayList.size() - 1) {

			viewHodler.line.setVisibility(View.GONE);
		} else {

			viewHodler.line.setVisibility(View.VISIBLE);
		}

		Rank.TopicInfo topicInfo = arrayList.get(position);

		// Stays null for position 6 and above, so setImageDrawable clears any badge left on a
		// recycled row.
		Drawable drawable = null;

		switch (position) {
		case 0:
			// Each case looks up the skin drawable and uses the bundled resource of the same name
			// only when the skin returns null.
			drawable = SkinUtil.getdrawableByName("bang_ranking_1") != null ? SkinUtil.getdrawableByName("bang_ranking_1") : context
                    .getResources().getDrawable(R.drawable.bang_ranking_1);
			break;
		case 1:
			drawable = SkinUtil.getdrawableByName("bang_ranking_2") != null ? SkinUtil.getdrawableByName("bang_ranking_2") : context
                    .getResources().getDrawable(R.drawable.bang_ranking_2);
			break;
		case 2:
			drawable = SkinUtil.getdrawableByName("bang_ranking_3") != null ? SkinUtil.getdrawableByName("bang_ranking_3") : context
                    .getResources().getDrawable(R.drawable.bang_ranking_3);
			break;
		case 3:
			drawable = SkinUtil.getdrawableByName("bang_ranking_4") != null ? SkinUtil.getdrawableByName("bang_ranking_4") : context
                    .getResources().getDrawable(R.drawable.bang_ranking_4);
			break;
		case 4:
			drawable = SkinUtil.getdrawableByName("bang_ranking_5") != null ? SkinUtil.getdrawableByName("bang_ranking_5") : context
                    .getResources().getDrawable(R.drawable.bang_ranking_5);
			break;
		case 5:
			drawable = SkinUtil.getdrawableByName("bang_ranking_6") != null ? SkinUtil.getdrawableByName("bang_ranking_6") : context
                    .getResources().getDrawable(R.drawable.bang_ranking_6);
			break;
		default:
			break;
		}
		// Sets the badge, then casts the context to LmbBaseActivity so the title goes through its
		// emoji handling.
		viewHodler.oneweek_icon_imageView.setImageDrawable(drawable);
		((LmbBaseActivity) context).setEmojiTextView(
				viewHodler.oneweek_title_textView, topicInfo.title);

        // The skin is injected again on every bind, not only when the row is created.
        SkinUtil.injectSkin(convertView);
		return convertView;
	}

	/**
	 * Keeps the row's title, badge and divider views so that findViewById runs only on inflation.
	 */
	class ViewHodler {

		TextView oneweek_title_textView;
		ImageView oneweek_icon_imageView;
		View line;
	}

}
