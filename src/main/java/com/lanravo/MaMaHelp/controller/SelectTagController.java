/*
 * Shows a full-screen popup where the user picks up to five tags for the board given by mBid. Tags
 * come from the constructor, or from a server request when none were supplied. Two lists hold the
 * selection: selectedTags is the confirmed choice read by callers, and rmTags is the working copy
 * changed by taps. show() copies the confirmed list into the working list, confirming copies it
 * back, and the close button repaints the tags from the confirmed list. Each tag view carries its
 * TagSelectInfo as the view tag, and the isSelect flag on that object tracks its state.
 */
package com.lanravo.MaMaHelp.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.domain.TagList;
import com.lanravo.domain.TagList.TagSelectInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.view.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SelectTagController implements OnClickListener, LmbRequestCallBack{
	/**
	 * Request tag used to recognise this class's own tag request in the callbacks.
	 */
	private static final int REQ_TAG = 0;
	
	public PopupWindow mPopWindow; 
	private ProgressBar mLoadingBar;
	private FlowLayout mFlowLayou;
	
	private Context mContext;
	private View mByView;
	
	/**
	 * Confirmed selection; it is replaced only when the action button is pressed.
	 */
	public ArrayList<TagSelectInfo> selectedTags = new ArrayList<TagSelectInfo>();
	
	private ExecutorService mExecutorService;
	private String mBid;
	private ArrayList<TagSelectInfo> mBangTags;
	
	/**
	 * Limit checked against rmTags when a tag is tapped, not against selectedTags.
	 */
	private final int maxSelectTags = 5;
	/**
	 * Working selection for the current popup session.
	 */
	private ArrayList<TagSelectInfo> rmTags = new ArrayList<TagSelectInfo>();
	
	public SelectTagController(Context context,View by_view, ExecutorService executorService,String bid,ArrayList<TagSelectInfo> tags){
		this.mContext = context;
		this.mByView = by_view;
		this.mExecutorService = executorService;
		this.mBid = bid;
		this.mBangTags = tags;
	}
	
	public void show() {
		// The popup is built on the first show. If it is already showing, it is dismissed and then
		// shown again at the bottom-left of mByView.
		if(null == mPopWindow) {
			createPopWin(mContext);
		}
		if (mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}

		mPopWindow.showAtLocation(mByView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		
		// Reset the working list to a copy of the confirmed list, so that taps from an earlier
		// cancelled session do not carry over.
		rmTags.clear();
		for(TagSelectInfo info : selectedTags) {
			rmTags.add(info);
		}
	}

	private void dismissPopWindow() {
		if(null!=mPopWindow)
			mPopWindow.dismiss();
	}

	private void createPopWin(final Context context) {
		if (null != context) {
			View layout = LayoutInflater.from(context).inflate(R.layout.select_tag, null);
			// The popup fills the screen and is focusable, which lets it receive the key events
			// handled below.
			mPopWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			mPopWindow.setAnimationStyle(R.style.dialog_animation_style);
			mPopWindow.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			// Releasing the back key only dismisses the popup; rmTags is not copied into
			// selectedTags.
			layout.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v,int keyCode,KeyEvent event) {
					boolean b = false;
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dismissPopWindow();
							b = true;
						}
					}
					return b;
				}
			});

			initPopView(context, layout);
		}
	}
	
	private void initPopView(final Context context, View view) {
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		view.findViewById(R.id.btn_aciton).setOnClickListener(this);
		mFlowLayou = (FlowLayout) view.findViewById(R.id.tag_view);
		mLoadingBar = (ProgressBar) view.findViewById(R.id.bar_loading);
		// Supplied tags are used directly; only an empty or null list triggers a server request.
		if(mBangTags!=null&&mBangTags.size()>0) {
			initTagView(mBangTags,mFlowLayou);
		} else {
			requestTag();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()) {
			case R.id.iv_close:
				// Close discards the session: tag colours and isSelect flags are restored from the
				// confirmed list before dismissing.
				recoverFlowLayout();
				dismissPopWindow();
				break;
			case R.id.btn_aciton:
				// Confirm replaces the confirmed list with the working list.
				setDataToSelectTags();
				dismissPopWindow();
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setDataToSelectTags() {
		selectedTags.clear();
		for(TagSelectInfo info : rmTags) {
			selectedTags.add(info);
		}
	}
	
	/**
	 * A view counts as selected when its tagid equals the tagid of any confirmed tag. Its isSelect
	 * flag and colour are then set to match, which undoes taps made since show().
	 */
	private void recoverFlowLayout() {
		for (int i = 0; i < mFlowLayou.getChildCount(); i++) {
			TextView tv = (TextView) mFlowLayou.getChildAt(i);
			TagSelectInfo info = (TagSelectInfo) tv.getTag();
			boolean isSelect = false;
			for(int j=0;j<selectedTags.size();j++) {
				TagSelectInfo tagSelect = selectedTags.get(j);
				if(tagSelect.tagid.equals(info.tagid)) {
					isSelect = true;
				}
			}
			info.isSelect = isSelect;
			if(!isSelect) {
				tv.setTextColor(mContext.getResources().getColor(R.color.gray_7));
			} else {
				tv.setTextColor(mContext.getResources().getColor(R.color.red_1));
			}
			tv.setTag(info);
		}
	}
	
	private void initTagView(ArrayList<TagSelectInfo> tags,FlowLayout mLayout) {
		// A null or empty list hides the layout and leaves its existing children in place.
		if(tags==null||tags.size()==0) {
			mLayout.setVisibility(View.GONE);
			return;
		}
		mLayout.removeAllViews();
		mLayout.setVisibility(View.VISIBLE);
		// 12dp converted to pixels and used as the left and right padding of each tag.
		int padding = Tools.dip2px(mContext, 12);
		for(int i=0;i<tags.size();i++) {
			String tag_s = (tags.get(i).tag);
			// Entries with empty tag text get no view.
			if(!TextUtils.isEmpty(tag_s)) {
				TextView bt = new TextView(mContext);
				bt.setText(tag_s);
				boolean isSelect = false;
				// The initial highlight is decided by comparing tag text, whereas
				// recoverFlowLayout compares tagid.
				for(TagSelectInfo selectInfo : selectedTags) {
					if(selectInfo.tag.equals(tag_s)) {
						isSelect = true;
						break;
					}
				}
				if(isSelect) {
					bt.setTextColor(mContext.getResources().getColor(R.color.red_1));
				} else {
					bt.setTextColor(mContext.getResources().getColor(R.color.gray_7));
				}
				bt.setGravity(Gravity.CENTER);
				bt.setBackgroundResource(R.drawable.bang_tag_button_extend);
				bt.setTextSize(13);
				bt.setPadding(padding, 0, padding, 0);
				// The TagSelectInfo object itself is attached, so toggling changes the same
				// instance that rmTags holds.
				bt.setTag(tags.get(i));
				bt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TagSelectInfo info = (TagSelectInfo) v.getTag();
						TextView tv = (TextView)v;
						if(info != null && tv != null) {
							if(!info.isSelect) {
								// Selecting is refused with a toast once rmTags holds five tags,
								// while deselecting is always allowed. For example, with five
								// chosen a sixth tap shows the toast, and tapping a chosen tag
								// brings the count down to four.
								if(rmTags.size()>=maxSelectTags) {
									Toast.makeText_2(mContext, "最多选择5个标签", 0).show();
								} else {
									info.isSelect = true;
									tv.setTextColor(mContext.getResources().getColor(R.color.red_1));
									rmTags.add(info);
								}
							} else {
								info.isSelect = false;
								tv.setTextColor(mContext.getResources().getColor(R.color.gray_7));
								// ArrayList.remove(Object) uses equals to find the element.
								rmTags.remove(info);
							}
						}
					}
				});
				mLayout.addView(bt);
			}
		}
	}
	
	/**
	 * Posts the request on the executor, sending mvc=1 and bid to the tag endpoint under
	 * Define.host.
	 */
	private void requestTag() {
		String url = Define.host + "/bang-index/tag";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		params.put("bid", mBid);
		mExecutorService.execute(new LmbRequestRunabel(mContext, REQ_TAG, url, params, this));
	}

	@Override
	public void onStart(int tag) {
		if (tag == REQ_TAG) {
			mLoadingBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(int tag, String url, Map<String, String> params,String result) {
		if (tag == REQ_TAG) {
			LmbRequestResult<TagList> resultInfo = GsonDealWith.parseLmbResult(result, TagList.class);
			// When the response parses with data, the tag views are built from its list and the
			// loading bar is hidden.
			if(resultInfo!=null&&resultInfo.data!=null) {
				initTagView(resultInfo.data.list,mFlowLayou);
				mLoadingBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFault(int tag, String url, String msg) {
		if (tag == REQ_TAG) {
			mLoadingBar.setVisibility(View.GONE);
		}
	}

}
