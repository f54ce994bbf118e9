/*
 * Shows one pregnancy cookbook recipe. The static starter passes the recipe id in an Intent, and
 * onCreate reads it and requests the detail endpoint through LmbRequestRunabel on the executor.
 * The response is parsed into a CookBookDetailItem that fills the title, burdening, practice,
 * reason, picture and related topic rows. On failure the reload view is shown with a message, and
 * tapping it repeats the same request. The loading dialog opened before each request is closed in
 * both callback paths.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.utils.HttpUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.CookBookDetailItem;
import com.lanravo.MaMaHelp.model.CookBookTopicDetailItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 孕期菜谱详情
 */
public class GestateCookBookDetailAct extends LmbBaseActivity implements LmbRequestCallBack {

	/****
	 * 跳转到菜谱详情页
	 * 
	 * @param cookbookId
	 *            接口返回列表的id
	 */
	public static void startCookBookDetailAct(Context context, String cookbookId) {

		// A null context or an empty id starts nothing.
		if (context == null || Tools.isEmpty(cookbookId))
			return;
		Intent detail = new Intent(context, GestateCookBookDetailAct.class);
		detail.putExtra("cookBookId", cookbookId);
		context.startActivity(detail);
	}

	// ==============UI_VIEW============
	private RelativeLayout rlRecommendParent;
	private RelativeLayout rlPracticeParent;
	private RelativeLayout rlBurdeningParent;
	private ImageView ivCookBookPic;
	private TextView tvPracticeContent;
	private TextView tvRecommendContent;
	private TextView tvBurdeningContent;
	private LinearLayout llTopicContainer;

	// ============MODEL================
	private String cookBookId;
	/**
	 * Set in initData, which runs after initViews and initListener but before the first request,
	 * which needs it.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cookbook_detail_act);
		// initData must run last: it sends the request, and the callbacks fill the views that
		// initViews looks up.
		initViews();
		initListener();
		initData();

	}

	private void initListener() {

		// Reloading repeats the request with the same cookBookId taken from the Intent.
		setClickToReloadListener(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View v) {
				requestCookBookDetail();
			}
		});
	}

	@Override
	protected void initViews() {

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		ivCookBookPic = (ImageView) findViewById(R.id.iv_cookbook_pic);
		rlRecommendParent = (RelativeLayout) findViewById(R.id.rl_cookbook_recommend_parent);
		tvRecommendContent = (TextView) findViewById(R.id.tv_cookbook_recommend_content);
		rlPracticeParent = (RelativeLayout) findViewById(R.id.rl_cookbook_practice_parent);
		tvPracticeContent = (TextView) findViewById(R.id.tv_cookbook_practice_content);
		rlBurdeningParent = (RelativeLayout) findViewById(R.id.rl_cookbook_burdening_parent);
		tvBurdeningContent = (TextView) findViewById(R.id.tv_cookbook_burdening_content);
		llTopicContainer = (LinearLayout) findViewById(R.id.ll_cookbook_about_topic_container);
		SkinUtil.setTextColor(findViewById(R.id.tv_cookbook_recommend_title), "red_1");
		SkinUtil.setTextColor(findViewById(R.id.tv_cookbook_burdening_title), "red_1");
		SkinUtil.setTextColor(findViewById(R.id.tv_cookbook_practice_title), "red_1");
		SkinUtil.setTextColor(findViewById(R.id.tvtiez), "red_1");
		SkinUtil.setTextColor(tvRecommendContent, "gray_2");
		SkinUtil.setTextColor(tvBurdeningContent, "gray_2");
		SkinUtil.setTextColor(tvPracticeContent, "gray_2");
		
	}

	private void initData() {

		// Sent as given, even when the extra is missing.
		cookBookId = getIntent().getStringExtra("cookBookId");
		this.mContext = GestateCookBookDetailAct.this;
		requestCookBookDetail();
	}

	private void addTopicList( List<CookBookTopicDetailItem> listTopic) {

		// Rows are appended to the container for a non-empty list; an empty or null list hides the
		// container.
		if (!ToolOthers.isListEmpty(listTopic)) {
			llTopicContainer.setVisibility(View.VISIBLE);
			for (CookBookTopicDetailItem item : listTopic) {
				View itemView = View.inflate(mContext, R.layout.cookbook_topic_list_item, null);
				TextView tvTopicContent = (TextView) itemView.findViewById(R.id.tv_cookbook_topic_content);
				TextView tvTopicName = (TextView) itemView.findViewById(R.id.tv_cookbook_topic_name);
				TextView tvReplyNum = (TextView) itemView.findViewById(R.id.tv_cookbook_topic_reply_num);
				TextView tvTime = (TextView) itemView.findViewById(R.id.tv_cookbook_topic_time);
				ImageView ivTopicPic = (ImageView) itemView.findViewById(R.id.iv_cookbook_topic_head_pic);
				setEmojiTextView(tvTopicContent,item.title);
				tvTopicName.setText(item.nickname);
				tvReplyNum.setText("回复" + item.comments);
				tvTime.setText(item.dateline);
				// Copied to a final local so the click listener can open that topic; 2 is passed
				// through to startTopicDetail as given.
				final String tid = item.id;
				// The topic picture view is shown only when a picture URL is present.
				if (!Tools.isEmpty(item.picture)) {
					ivTopicPic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.picture, ivTopicPic, OptionsManager.options565);
				} else {
					ivTopicPic.setVisibility(View.GONE);
				}

				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, tid,2);
					}
				});
				SkinUtil.setTextColor(tvTopicContent, "gray_2");
				SkinUtil.setTextColor(tvTopicName, "gray_9");
				SkinUtil.setTextColor(tvReplyNum, "gray_9");
				SkinUtil.setTextColor(tvTime, "gray_9");
				llTopicContainer.addView(itemView);
				// Skin attributes are applied once the row is in the container.
				SkinUtil.injectSkin(itemView);
			}
		} else {
			llTopicContainer.setVisibility(View.GONE);
		}
	}

	private void updateViewData(CookBookDetailItem cookBookDetail) {

		// A null detail shows the empty-data state instead of the sections.
		if (cookBookDetail != null) {
			setclickToReloadGone();
			getTitleHeaderBar().setTitle(cookBookDetail.title);
			// An empty field hides its section, but its text is still set. Sections are never made
			// visible again here.
			if (Tools.isEmpty(cookBookDetail.burdening))
				rlBurdeningParent.setVisibility(View.GONE);
			if (Tools.isEmpty(cookBookDetail.practice))
				rlPracticeParent.setVisibility(View.GONE);
			if (Tools.isEmpty(cookBookDetail.reason))
				rlRecommendParent.setVisibility(View.GONE);
			tvBurdeningContent.setText(cookBookDetail.burdening);
			// practice is rendered from HTML; burdening and reason are set as plain text.
			tvPracticeContent.setText(Html.fromHtml(cookBookDetail.practice));
			tvRecommendContent.setText(cookBookDetail.reason);
			String picUrl = cookBookDetail.picture;
			if (!Tools.isEmpty(picUrl)) {
				// Once the image loads, it is shown as the view's background and the foreground
				// drawable is cleared.
				imageLoader.displayImage(picUrl, ivCookBookPic, OptionsManager.options565, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (view != null && loadedImage != null) {
									// 清除前景图，改用加载到的图片作为背景
									if (view instanceof ImageView) {
										((ImageView) view).setImageDrawable(null);
									}
									view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
								}
							}
						});
			}
			this.addTopicList( cookBookDetail.topic);

		} else {

			setLoadDataEmpty();
		}

	}

	/**
	 * 请求菜谱详情
	 */
	private void requestCookBookDetail() {

		// Without a network, only a toast is shown; no dialog opens and no request is sent.
		if (!Tools.isNetworkAvailable(mContext)) {
			showShortToast(R.string.network_no_available);
			return;
		}
		// The dialog opened here is closed in onFault or in onSuccess's finally block.
		showLoadingDialog(mContext);
		String url = BaseDefine.host + "/preg/cookbook/detail";
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("id", cookBookId);
		// Request code 1, with this activity receiving the callbacks.
		executorService.execute(new LmbRequestRunabel(mContext, 1, url, param, this));
	}

	/**
	 * 设置加载失败
	 */
	private void setLoadingFail(String errMsg) {

		// Shows the reload view and then the message as a toast.
		setReloadVisiable();
		showShortToast(errMsg);
	}

	// ============RequestCallBack===============
	@Override
	public void onFault(int requestCode, String requestUrl, String ErrInfo) {

		// ErrInfo is ignored; the user sees the generic message from generateErrCode(-2).
		dismissLoading(mContext);
		setLoadingFail(HttpUtils.generateErrCode(-2));
	}

	@Override
	public void onSuccess(int requestCode, String requestUrl, Map<String, String> responseHeaders, String result) {

		// The reload view is hidden before parsing. A non-"0" result shows the server's msg, while
		// a null result or an exception shows the generic message. The dialog is closed in every
		// case.
		try {
			setclickToReloadGone();
			LmbRequestResult requestResult = CookBookDetailItem.parseCookBookDetailData(result);
			if (requestResult != null && "0".equals(requestResult.ret)) {
				updateViewData((CookBookDetailItem) requestResult.data);
			} else if (requestResult != null) {
				setLoadingFail(requestResult.msg);// 失败显示requestResult.msg
			} else {
				setLoadingFail(HttpUtils.generateErrCode(-2));
			}
		} catch (Exception e) {
			e.printStackTrace();
			setLoadingFail(HttpUtils.generateErrCode(-2));
		} finally {
			dismissLoading(mContext);
		}
	}

	/**
	 * No action is needed when the request starts; the dialog is already shown by
	 * requestCookBookDetail.
	 */
	@Override
	public void onStart(int requestCode) {

	}

}
