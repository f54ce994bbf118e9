/*
 * Lists bang search results, styles the search keyword in each title, and lets the user join or
 * quit a bang from its row. Tapping the action image starts an AsyncWeakTask that calls the join
 * or quit endpoint behind a loading dialog. On success it flips the item's isjoin, swaps that
 * image and passes the bang id to AllBangTabAct.sendJoinOrExitBangReceiver.
 * changeJoinOrExitBangStatus applies the same state change by id from outside. setKeyword must be
 * called before rows are drawn for the keyword to be styled, and tapping the rest of a row opens
 * the bang's detail screen.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.AllBangTabAct;
import com.lanravo.MaMaHelp.BangDetailActivity;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.SearchBangAct;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.manager.NetManager;
import com.lanravo.MaMaHelp.manager.entity.SearchBangInfo;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.LoadingDialog;

import java.util.ArrayList;

public class SearchBangAdapter extends android.widget.BaseAdapter {

	private Activity mActivity;
	private ArrayList<SearchBangInfo> mDataList;
	/**
	 * Holds only the latest join or quit request; a new tap replaces the reference without
	 * cancelling an earlier task.
	 */
	private AsyncWeakTask<Object, Object, Object> task;
	/**
	 * Null until setKeyword is called; passed to Tools.parseSpannableString together with the
	 * keyword style R.style.font_keyword.
	 */
	private String mKeyword;

	public SearchBangAdapter(Activity activity,
			ArrayList<SearchBangInfo> searchBangInfos) {
		mActivity = activity;
		mDataList = searchBangInfos;
	}

	/**
	 * Appends a page of results in order and redraws; does nothing when either list is null.
	 */
	public void addList(ArrayList<SearchBangInfo> searchBangInfos) {
		if (mDataList == null || searchBangInfos == null) {
			return;
		}

		for (int i = 0; i < searchBangInfos.size(); i++) {
			mDataList.add(searchBangInfos.get(i));
		}
		notifyDataSetChanged();
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	/**
	 * Empties and refills the existing list in place rather than swapping the reference, so the
	 * caller's list object changes too.
	 */
	public void changeAllDataList(ArrayList<SearchBangInfo> searchBangInfos) {
		if (mDataList == null || searchBangInfos == null) {
			return;
		}

		mDataList.clear();

		for (int i = 0; i < searchBangInfos.size(); i++) {
			mDataList.add(searchBangInfos.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_search_bang, null);

			holder = new ViewHolder();

			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvBangTitle = (TextView) convertView
					.findViewById(R.id.tvBangTitle);
			holder.tvNumbers = (TextView) convertView
					.findViewById(R.id.tvNumbers);
			holder.tvTopics = (TextView) convertView.findViewById(R.id.tvTopics);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			holder.ivJoinOrExitBang = (ImageView) convertView
					.findViewById(R.id.ivAction);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SearchBangInfo info = mDataList.get(position);

		// The activity must be a BaseActivity, since its image getter renders the title; any other
		// Activity makes this cast throw.
		SpannableStringBuilder ssb = Tools.parseSpannableString(null,
				info.title, mActivity,
				((BaseActivity) mActivity).getImageGetter(holder.tvBangTitle),
				mKeyword, R.style.font_keyword, R.style.font_gray_3);
		holder.tvBangTitle.setText(ssb);
		holder.tvDes.setText(info.description);
		// Member and topic counts go through TabBangBaseAdapter.numericConversions before being
		// formatted into their string resources.
		String num_Members = String.format(
				mActivity.getString(R.string.bang_numbers),
				TabBangBaseAdapter.numericConversions(info.members));
		holder.tvNumbers.setText(num_Members);
		
		
		String num_Btopics = String.format(
				mActivity.getString(R.string.bang_topics),
				TabBangBaseAdapter.numericConversions(info.btopics));
		holder.tvTopics.setText(num_Btopics);
		
		displayImg(info.bpic, holder.ivIcon);

		// Only isjoin 1 shows the joined image; 0 or any other value shows the join button.
		if (1 == info.isjoin) {
			holder.ivJoinOrExitBang.setImageResource(R.drawable.btn_joined_bang);
		} else {
			holder.ivJoinOrExitBang.setImageResource(R.drawable.btn_join_bang);
		}

		final ViewHolder holder1 = holder;
		holder.ivJoinOrExitBang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// isjoin is passed as the request type, so a joined item (1) sends a quit and an
				// unjoined one (0) sends a join; info and the image go along so the result can
				// update them.
				reqJoinOrExitBang(mActivity, info.isjoin, info, holder1.ivJoinOrExitBang);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BangDetailActivity.startBangAct(mActivity, info.bid,
						AllBangTabAct.JOIN_OR_EXIT_BANG_FLAG);
			}
		});
		return convertView;
	}

	private void displayImg(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvBangTitle;
		TextView tvNumbers;
		TextView tvDes;
		TextView tvTopics;
		ImageView ivJoinOrExitBang;
	}

	/**
	 * type 0 joins the bang, any other value quits it
	 */
	private void reqJoinOrExitBang(Context context, final int type,
			SearchBangInfo searchBangInfo, ImageView imageView) {
		// The four constructor arguments come back to the callbacks as objs: context at 0, type at
		// 1, the info at 2 and the image at 3.
		task = new AsyncWeakTask<Object, Object, Object>(context, type,
				searchBangInfo, imageView) {
			Dialog mDialog;

			boolean isCanceled;	//set once the loading dialog is dismissed; results are then ignored

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);

				Context context = (Context) objs[0];
				int type = (Integer) objs[1];

				String tip;
				if (type == 0) {
					tip = "正在加入";
				} else {
					tip = "正在退出";
				}

				mDialog = LoadingDialog.createLoadingDialog(context, tip);
				mDialog.show();

				// Dismissing the dialog sets isCanceled, whether the user closes it or code does;
				// onPostExecute and onException check the flag before touching anything.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected Object doInBackgroundImpl(Object... arg0)
					throws Exception {
				String url = (String) arg0[0];
				String bid = (String) arg0[1];
				String cid = (String) arg0[2];
				Context context = (Context) arg0[3];

				// Runs off the main thread; onPostExecute reads the result as a String array
				// holding errno and then a message.
				return NetManager.quitOrJoinBang(context, url, bid, cid);
			}

			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				super.onPostExecute(objs, result);

				if (!isCanceled) {
					mDialog.dismiss();

					Context context = (Context) objs[0];
					int type = (Integer) objs[1];

					String[] arr = ((String[]) result);

					String errno = arr[0];

					// Only the string "0" counts as success; any other errno shows the server
					// message or a default failure text.
					if ("0".equals(errno)) {
						SearchBangInfo searchBangInfo = (SearchBangInfo) objs[2];
						ImageView imageView = (ImageView) objs[3];

						// type is the state before the request, so type 0 means a join just
						// succeeded and isjoin becomes 1.
						if (type == 0) {
							searchBangInfo.isjoin = 1;

							Toast.makeText_2(context,
									"加入成功",
									0).show();
						} else {
							searchBangInfo.isjoin = 0;

							Toast.makeText_2(context,
									"退出成功",
									0).show();
						}

						// The image is chosen from the new isjoin, using the same rule as getView.
						if (searchBangInfo.isjoin == 1) {
							imageView
									.setImageResource(R.drawable.btn_joined_bang);
						} else {
							imageView
									.setImageResource(R.drawable.btn_join_bang);
						}

						// Passes the bang id out after the local item has already been updated in
						// place.
						AllBangTabAct.sendJoinOrExitBangReceiver(
								mActivity,
								searchBangInfo.bid);

					} else {
						String msg = arr[1];
						// An empty server message falls back to a join or quit failure text chosen
						// by type.
						if (TextUtils.isEmpty(msg)) {
							if (type == 0) {
								msg = "加入失败";
							} else {
								msg = "退出失败";
							}
						}

						Toast.makeText_2(context, msg, 0).show();
					}

				}

			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);

				Context context = (Context) objs[0];
				int type = (Integer) objs[1];

				// An exception after the dialog was dismissed is dropped with no toast, just as a
				// late result is.
				if (!isCanceled) {
					mDialog.dismiss();
					if (type == 0) {
						Toast.makeText_2(context,
								"加入失败", 0).show();
					} else {
						Toast.makeText_2(context,
								"退出失败", 0).show();
					}
				}
			}
		};

		// type 0 calls /bang/join on Define.host; any other value calls /bang/quit.
		String uriAPI;
		if (type == 0) {
			uriAPI = Define.host + "/bang/join";
		} else {
			uriAPI = Define.host + "/bang/quit";
		}

		// These four values reach doInBackgroundImpl in this order; SearchBangAct.cid is read at
		// the moment of the tap.
		task.execute(uriAPI, searchBangInfo.bid, SearchBangAct.cid, context);
	}

	/**
	 * Updates only the first item whose bid matches, then redraws; when Tools.isEmpty(bid) holds,
	 * or nothing matches, nothing changes.
	 */
	public void changeJoinOrExitBangStatus(String bid, int isJoin) {
		if (Tools.isEmpty(bid)) {
			return;
		}

		for (SearchBangInfo searchBangInfo : mDataList) {
			if (bid.equals(searchBangInfo.bid)) {
				searchBangInfo.isjoin = isJoin;

				notifyDataSetChanged();
				break;
			}
		}
	}
}
