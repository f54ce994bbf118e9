/*
 * Renders a list of Daren.DarenInfo entries in the dare layout. Each row has a nickname, avatar,
 * identity badge, follow button and a nested list of the daren's topics. The follow button sends a
 * cancel-follow or a follow request on the inherited executorService. The outcome goes through a
 * caller-supplied Handler: attHandler for follows, cancleHandler for cancels. The context must be
 * a BaseActivity because it is cast for setEmojiTextView. If a loading dialog is given, it is
 * shown when a request starts.
 */
package com.lanravo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.Daren;
import com.lanravo.MaMaHelp.ui.WrapContentListView;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DarenAdapter extends BaseAdapter {

	private ArrayList<Daren.DarenInfo> arrayList;
	private Context context;
	private LayoutInflater layoutInflater;
	private Handler attHandler;
	private Handler cancleHandler;
	private Dialog loadingDialog;

	public DarenAdapter(ArrayList<Daren.DarenInfo> arrayList, Context context,
			LayoutInflater layoutInflater, Dialog loadingDialog,
			Handler attHandler, Handler cancleHandler) {
		this.arrayList = arrayList;
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.loadingDialog = loadingDialog;
		this.attHandler = attHandler;
		this.cancleHandler = cancleHandler;
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dare, null);
			holder = new ViewHodler();
			holder.nickname_textView = (TextView) convertView
					.findViewById(R.id.nickname_textView);
			holder.attention_button = (ImageView) convertView
					.findViewById(R.id.attention_button);
			holder.myListView1 = (WrapContentListView) convertView
					.findViewById(R.id.myListView1);
			holder.roundedImageView = (ImageView) convertView
					.findViewById(R.id.roundImageView1);
			holder.expert_imageView = (ImageView) convertView
					.findViewById(R.id.expert_imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		final Daren.DarenInfo daren = arrayList.get(position);
		((BaseActivity) context)
				.setEmojiTextView(holder.nickname_textView, daren.nickname);

		// iconid stays -1 unless identity is a digit string naming a known role. "2" gives
		// zhuanjia, "5" gives icon_geek and "3" gives mine_center_level_editor. Values such as "",
		// "abc" or "4" keep -1, and the badge is hidden.
		int iconid = -1;
		if (!TextUtils.isEmpty(daren.identity)
				&& TextUtils.isDigitsOnly(daren.identity)) {
			switch (Integer.valueOf(daren.identity)) {
			case 2:
				iconid = R.drawable.zhuanjia;
				break;
			case 5:
				iconid = R.drawable.icon_geek;
				break;
			case 3:
				iconid = R.drawable.mine_center_level_editor;
				break;
			}
		}

		// Visibility is set in both branches because a recycled row may still show the previous
		// daren's badge.
		if (iconid < 0) {
			holder.expert_imageView.setVisibility(View.GONE);
		} else {
			holder.expert_imageView.setVisibility(View.VISIBLE);
			holder.expert_imageView.setImageResource(iconid);
		}

		// An is_follow of "1" means already followed: the button shows the followed drawable, and
		// tapping it cancels. Any other value shows the follow drawable, and tapping it follows.
		if (arrayList.get(position).is_follow.equals("1")) { // 已关注
			holder.attention_button.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.we_have_been_concerned_lmb));
			holder.attention_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (loadingDialog != null) {
						loadingDialog.show();
					}
					// The request runs off the UI thread. Its result reaches the UI only as a
					// message to cancleHandler.
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							String uriAPI = Define.host + "/haoyou/cancel";
							try {
								LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
								// The cancel request names the target as fuid, while the follow
								// request below names it uid.
								hashMap.put("fuid", daren.uid + "");
								String strResult = HttpRequest
										.sendGetRequestWithMd5(context, uriAPI,
												hashMap);
								Logcat.v(strResult + "strResult");
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(strResult);
									// Both ret and msg must be present in the reply. Otherwise
									// getString throws JSONException, which is logged, and no
									// message is sent.
									String ret = jsonObject.getString("ret");
									String msg = jsonObject.getString("msg");
									Message message = new Message();
									// On success, what is 0. Otherwise, what is ret parsed as an
									// int. obj holds the server msg and arg1 the row position, so
									// the handler knows which row to update. A non-numeric ret
									// makes parseInt throw; the outer catch logs it, and no
									// message is sent.
									if (ret.equalsIgnoreCase("0")) {
										// 成功
										message.what = 0;
										message.obj = msg;
										message.arg1 = position;
										cancleHandler.sendMessage(message);

									} else {
										message.arg1 = position;
										message.what = Integer.parseInt(ret);
										message.obj = msg;
										cancleHandler.sendMessage(message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});

		} else {
			holder.attention_button.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.following_follower_lmb));
			holder.attention_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (loadingDialog != null) {
						loadingDialog.show();
					}
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							// This is the same flow as the cancel request, but sent to /haoyou/new
							// and reported to attHandler.
							String uriAPI = Define.host + "/haoyou/new";
							try {
								LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
								hashMap.put("uid", daren.uid + "");
								String strResult = HttpRequest
										.sendGetRequestWithMd5(context, uriAPI,
												hashMap);
								Logcat.v(strResult + "strResult");
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(strResult);
									String ret = jsonObject.getString("ret");
									String msg = jsonObject.getString("msg");
									Message message = new Message();
									if (ret.equalsIgnoreCase("0")) {
										// 成功
										message.what = 0;
										message.obj = msg;
										message.arg1 = position;
										attHandler.sendMessage(message);

									} else {
										message.what = Integer.parseInt(ret);
										message.obj = msg;
										message.arg1 = position;
										attHandler.sendMessage(message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});

		}
		if (daren.topic_list != null) {
			// A new DareTopicAdapter wraps this daren's topic list on every bind that has one.
			DareTopicAdapter topicAdapter = new DareTopicAdapter(
					daren.topic_list, context, layoutInflater);
			holder.myListView1.setAdapter(topicAdapter);
		}
		imageLoader.displayImage(daren.face, holder.roundedImageView,
				roundedOptions);
		// The avatar carries its daren in the tag, so the single shared headClick listener can
		// tell which row was tapped.
		holder.roundedImageView.setTag(daren);
		holder.roundedImageView.setOnClickListener(headClick);
		return convertView;
	}

	/**
	 * One listener serves every avatar. It opens MineActivity only when the tag holds a daren
	 * whose uid is above 0.
	 */
	private View.OnClickListener headClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Daren.DarenInfo daren = (Daren.DarenInfo) v.getTag();
			if (daren != null && daren.uid > 0)
				MineActivity.startInstance(context, daren.uid + "");
		}
	};

	class ViewHodler {
		TextView nickname_textView;
		ImageView attention_button;
		WrapContentListView myListView1;
		ImageView roundedImageView;
		ImageView expert_imageView;
	}

}
