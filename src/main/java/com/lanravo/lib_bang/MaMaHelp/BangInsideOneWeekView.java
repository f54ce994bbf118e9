/*
 * Shows a two-tab weekly ranking for a group. The two text tabs take their labels from the first
 * two entries of a Rank, and the list below shows the topics of whichever entry is selected.
 * initOneWeek must run before any tab is clicked, because showOneWeek reads the stored rank; it
 * also selects the first tab. Clicking a tab swaps the highlight colors and installs a new
 * adapter, tapping a row opens that topic's detail by id, and the image view opens an explanatory
 * dialog.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.model.Rank;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.OneWeekAdapter;
import com.lanravo.view.SqSkinRelativeLayout;

/**
 * 社群详情 一周排行
 */
public class BangInsideOneWeekView extends SqSkinRelativeLayout implements
		View.OnClickListener {
	private Context mContext;
	/**
	 * Null until initOneWeek runs; every later read in this class assumes it is set.
	 */
	private Rank rank;
	private TextView oneweek_read_textView, oneweek_collect_textView;
	private WrapContentListView oneweek_listView;
	private ImageView oneweekask_imageView;

	public BangInsideOneWeekView(Context context) {
		this(context, null);
	}

	public BangInsideOneWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		inflate(context, R.layout.banginsideread, this);
		oneweek_read_textView = (TextView) findViewById(R.id.oneweek_read_textView);
		oneweek_collect_textView = (TextView) findViewById(R.id.oneweek_collect_textView);
		oneweek_listView = (WrapContentListView) findViewById(R.id.oneweek_listView);
		oneweekask_imageView = (ImageView) findViewById(R.id.oneweekask_imageView);
		// Only the image gets its listener here; the tab listeners wait for initOneWeek, so a tab
		// click cannot reach showOneWeek while rank is still null.
		oneweekask_imageView.setOnClickListener(this);
	}

	/**
	 * rank.list must hold at least two entries, because indexes 0 and 1 are read unconditionally
	 * and fewer entries throw. Calling it again replaces the data and resets the selection to the
	 * first tab.
	 */
	public void initOneWeek(Rank rank) {
		this.rank = rank;
		oneweek_read_textView.setText(rank.list.get(0).title);
		oneweek_collect_textView.setText(rank.list.get(1).title);
		oneweek_read_textView.setOnClickListener(this);
		oneweek_collect_textView.setOnClickListener(this);
		showOneWeek(true);
	}

	/**
	 * true selects entry 0 and false selects entry 1. The selected tab is drawn in gray_2 and the
	 * other in gray_9, and a new adapter is built over that entry's topic list on every switch.
	 */
	private void showOneWeek(final boolean isshowread) {
		if (isshowread) {
			oneweek_read_textView.setTextColor(getResources().getColor(
					R.color.gray_2));
			oneweek_collect_textView.setTextColor(getResources().getColor(
					R.color.gray_9));
			OneWeekAdapter adapter = new OneWeekAdapter(
					rank.list.get(0).topic, mContext,
					LayoutInflater.from(mContext));
			oneweek_listView.setAdapter(adapter);
		} else {
			oneweek_collect_textView.setTextColor(getResources().getColor(
					R.color.gray_2));
			oneweek_read_textView.setTextColor(getResources().getColor(
					R.color.gray_9));
			OneWeekAdapter adapter = new OneWeekAdapter(
					rank.list.get(1).topic, mContext,
					LayoutInflater.from(mContext));
			oneweek_listView.setAdapter(adapter);
		}
		oneweek_listView.invalidate();
		// The listener is replaced on each switch, and the captured isshowread picks the same
		// entry the adapter shows. Because of this, a row position indexes the same topic list
		// that is on screen.
		oneweek_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				String id = isshowread ? rank.list.get(0).topic.get(position).id
						: rank.list.get(1).topic.get(position).id;
				AppManagerWrapper.getInstance().getAppManger()
						.startTopicDetail(mContext, id, 24);
			}
		});

	}

	/**
	 * 显示一周排行弹出框
	 */
	private void showOneWeekDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setMessage("一周排行分别按帮内帖子在前7天内的阅读数，收藏数排名，每日更新。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				}).create();
		// Because the dialog cannot be cancelled, only the positive button, whose handler does
		// nothing beyond the default dismissal, closes it.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Compares by view identity, so only these three fields are handled and any other view is
		// ignored.
		if (v == oneweekask_imageView) {
			showOneWeekDialog();
		} else if (v == oneweek_read_textView) {
			showOneWeek(true);
		} else if (v == oneweek_collect_textView) {
			showOneWeek(false);
		}
	}
}
