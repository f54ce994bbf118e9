/*
 * Binds a list of TalentNewsItem entries, each shown with an avatar, nickname, baby description,
 * cover picture with caption, and a follow button. The rows live in mDataList: addAll extends it,
 * addAllAtFirst replaces it and clearAllData empties it, each followed by notifyDataSetChanged. A
 * follow-button tap makes requestFocus send an HTTP GET through OkGo. On a success reply,
 * updateFocus flips that row's isfollow flag and redraws, so the button's text and colours change
 * on the next getView. Avatar taps open the user's page, and cover taps open a web view or a topic
 * depending on jump_type.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.entity.TalentNewsItem;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_doyen.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TalentHeadNewsAdapter extends BaseAdapter {

	protected ArrayList<TalentNewsItem> mDataList = new ArrayList<TalentNewsItem>();
	protected Context mContext;

	public TalentHeadNewsAdapter(Context context) {
		this.mContext = context;
	}

	public void addAll(List<TalentNewsItem> dataList) {
		// Nothing is added and no refresh happens when BaseTools.isListEmpty reports the incoming
		// list empty.
		if (!BaseTools.isListEmpty(dataList)) {
			mDataList.addAll(dataList);
			notifyDataSetChanged();
		}
	}

	public void addAllAtFirst(List<TalentNewsItem> dataList) {
		// An empty incoming list leaves the current rows in place instead of clearing them; only a
		// non-empty list replaces them.
		if (!BaseTools.isListEmpty(dataList)) {
			mDataList.clear();
			mDataList.addAll(dataList);
			notifyDataSetChanged();
		}
	}

	public void clearAllData() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public TalentNewsItem getItem(int position) {
		// Returns null only when the list is empty; a position past the end of a non-empty list
		// still throws from ArrayList.get. updateFocus relies on this null to skip the update when
		// the rows were cleared.
		if (mDataList.isEmpty())
			return null;
		return mDataList.get(position);
	}

	/**
	 * Returns the live list, so changes a caller makes show up only after notifyDataSetChanged.
	 */
	public ArrayList<TalentNewsItem> getDataList() {
		return mDataList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView =
					LayoutInflater.from(mContext).inflate(R.layout.headnews_item_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

			// Skin colours are applied only when a row is first inflated.
			SkinUtil.setTextColor(holder.tv_nick_name, "gray_2");
			SkinUtil.setTextColor(holder.tv_baby_describe, "gray_5");
			View lay_item_info = convertView.findViewById(R.id.lay_item_info);
			SkinUtil.setBackground(lay_item_info, "bg_white");
			SkinUtil.injectSkin(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TalentNewsItem dataItem = mDataList.get(position);

		holder.tv_nick_name.setText(dataItem.nick_name);
		holder.tv_baby_describe.setText(dataItem.bbbirthday_desc);
		holder.tvPicDescribe.setText(dataItem.title);
		// Only an isfollow of exactly 1 shows the followed style; any other value shows the follow
		// prompt.
		if (1 == dataItem.isfollow) {
			holder.tv_focus.setText("已关注");
			holder.tv_focus
					.setTextColor(mContext.getResources().getColor(R.color.gray_time_line));
			holder.tv_focus.setBackgroundResource(R.drawable.common_gray_bg_shape);
		} else {
			holder.tv_focus.setText("+关注");
			holder.tv_focus
					.setTextColor(mContext.getResources().getColor(R.color.green_50d0c6));
			holder.tv_focus.setBackgroundResource(R.drawable.common_green_bg_shape);
		}
		holder.tv_focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isfollow is read when the tap happens, so once updateFocus has flipped it, the
				// next tap sends the opposite request.
				requestFocus(dataItem.uid, dataItem.isfollow, position);
			}
		});
		imageLoader.displayImage(dataItem.face, holder.iv_user, OptionsManager.options);
		imageLoader.displayImage(dataItem.cover, holder.iv_cover_pic,
				OptionsManager.optionsPicLarge);
		final String uid = dataItem.uid;
		holder.ll_user_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppManagerWrapper.getInstance().getAppManger()
						.startUserActivity(mContext, null, uid, 25);
			}
		});
		holder.iv_cover_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A jump_type of 1000 opens jump_value in a web view and 1001 opens it as a topic;
				// any other value makes the tap do nothing.
				if (1000 == dataItem.jump_type) {
					AppManagerWrapper.getInstance().getAppManger()
							.startBaseWebView(mContext, dataItem.jump_value);
				} else if (1001 == dataItem.jump_type) {
					AppManagerWrapper.getInstance().getAppManger()
							.startTopicDetail(mContext, dataItem.jump_value, -1);
				}
			}
		});
		return convertView;
	}

	private void requestFocus(String uid, final int isFocus, final int type) {
		// Without a network the tap is ignored silently, with no toast.
		if (!BaseTools.isNetworkAvailable(mContext)) {
			return;
		}
		// An isFocus of 0 selects /haoyou/new and sends the id as uid, while an isFocus of 1
		// selects /haoyou/cancel and sends it as fuid.
		String requestUrl =
				BaseDefine.host + (isFocus == 0 ? "/haoyou/new" : "/haoyou/cancel");
		GetRequest getRequest = OkGo.get(requestUrl);

		String paramField = isFocus == 1 ? "fuid" : "uid";
		getRequest.params(paramField, uid);
		// The row position is handed to the callback and read back in onSuccess as this.type to
		// find which row to update.
		getRequest.execute(new StringCallback(type) {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
			}

			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					LmbRequestResult requestResult =
							BaseTools.getJsonResult(s, JSONObject.class);

					// A ret of "0" counts as success. Otherwise the server's msg is toasted when
					// present, and a reply with neither leaves the row unchanged.
					if (null != requestResult && "0".equals(requestResult.ret)) {
						if (isFocus != 1) {
							ToolWidget.showShortToast(mContext, "关注成功");
						} else {
							ToolWidget.showShortToast(mContext, "取消关注成功");
						}
						updateFocus(isFocus, this.type);
					} else if (null != requestResult && null != requestResult.msg) {
						LmbToast.makeText(mContext, requestResult.msg, Toast.LENGTH_SHORT)
								.show();
						return;
					}

				} catch (Exception e) {
					// Parsing failures are only printed, so the row keeps its old follow state.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});

	}

	/**
	 * Sets isfollow to the opposite of the state sent with the request: 1 becomes 0 and anything
	 * else becomes 1.
	 */
	private void updateFocus(int isFocus, int type) {
		TalentNewsItem item = getItem(type);
		if (null != item) {
			if (1 == isFocus) {
				item.isfollow = 0;
			} else {
				item.isfollow = 1;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Looks up a row's views once at inflation. The text, images and click listeners are rebound
	 * on every getView.
	 */
	protected class ViewHolder {
		public TextView tv_nick_name, tv_baby_describe, tv_focus, tvPicDescribe;
		public ImageView iv_cover_pic, iv_user;
		public LinearLayout ll_user_parent;

		public ViewHolder(View view) {
			iv_cover_pic = (ImageView) view.findViewById(R.id.iv_cover_pic);
			iv_user = (ImageView) view.findViewById(R.id.iv_user);
			tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
			tv_baby_describe = (TextView) view.findViewById(R.id.tv_baby_describe);
			tv_focus = (TextView) view.findViewById(R.id.tv_focus);
			tvPicDescribe = (TextView) view.findViewById(R.id.tv_pic_describe);
			ll_user_parent = (LinearLayout) view.findViewById(R.id.ll_user_parent);
		}

	}
}
