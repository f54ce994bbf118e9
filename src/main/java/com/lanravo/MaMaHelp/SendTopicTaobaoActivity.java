/*
 * Screen for composing a topic that attaches a Taobao product, together with an optional picture,
 * tags and an audience setting. startInstance turns away tourist logins, records where the user
 * came from and opens the screen with the board id. Tapping the product slot looks for a stored
 * Taobao token for the current uid. With a token it opens the goods picker; without one it opens
 * authorization, checks the seller on a background thread, then saves the token and opens the
 * picker. Each choice is copied into both mSendTopicMode, the data to be sent, and mDraftBean, the
 * saved draft, and marks the draft as changed. Most results then end in setSendContent, which
 * rebuilds the send model from the screen.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.top.android.api.WebUtils;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.domain.TagList;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.widget.EmojiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选淘宝
 * 
 */
public class SendTopicTaobaoActivity extends SendTopicBaseActivity {

	/**
	 * Request codes for the audience screen, goods picker and authorization screen. They must stay
	 * distinct from 0 and 1, which onActivityResult treats as camera and album results.
	 */
	private final int GET_IS_ALL_CANANSWER = 10, TaobaoGoodsSelected = 9991, TaobaoAuth = 9992;
	@ViewInject(R.id.person_textView)
	private TextView person_textView;
	/**
	 * Set to this in onCreate, and used as the Context in click handling and in the runnables
	 * posted from the background seller check.
	 */
	private Activity mActivity;

	@ViewInject(R.id.taobao_iv)
	private ImageView taobao_iv;

	@ViewInject(R.id.taobao_oper_iv)
	private ImageView taobao_oper_iv;

	@ViewInject(R.id.oper_taobao_rl)
	private RelativeLayout oper_taobao_rl;

	@ViewInject(R.id.personlayout)
	private RelativeLayout personlayout;


	/**
	 * Does nothing when c is null, and tourist logins only get a toast. The board id travels as
	 * the "bid" extra.
	 */
	public static void startInstance(Context c, String bid) {
		if (c != null) {
			if (Login.isTouristLogin(c)) {
				Toast.makeText_2(c, "游客不能发帖!", 0).show();
			} else {
				// 数据统计
				if (c instanceof SelectTopicTypeActivity) {
					AnalyticsEvent.collectData_V7(c, "10072", "TBedit_to", "2");
					Tools.collectStringData(c, "10072", " | | |2| ");// 数据采集新统计
				} else if (c instanceof BangDetailActivity) {
					AnalyticsEvent.collectData_V7(c, "10072", "TBedit_to", "1");
					Tools.collectStringData(c, "10072", " | | |1| ");
				}
				Intent mIntent = new Intent();
				mIntent.setClass(c, SendTopicTaobaoActivity.class);
				mIntent.putExtra("bid", bid);
				c.startActivity(mIntent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_topic_lotus_taobao);
		initViews();
		// The @ViewInject fields are assigned nowhere else in this class, so they are only touched
		// after inject has run on the layout set above.
		ViewInjectUtils.inject(this);
		mActivity = this;
		oper_taobao_rl.setVisibility(View.VISIBLE);
		initDraft();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the shown label text is stored; onRestoreInstanceState reads it back under the same
		// keys.
		outState.putString("isonly", person_textView.getText().toString());
		outState.putString("txttag", tag_textView.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// The product thumbnail is shown again only when both the send model and the draft
			// hold a picture.
			if(mSendTopicMode != null && !StringUtils.isEmpty(mSendTopicMode.product_pic)&&!TextUtils.isEmpty(mDraftBean.product_pic)){
				imageLoader.displayImage(mSendTopicMode.product_pic, taobao_iv, options_pic_not_cache);
				taobao_oper_iv.setVisibility(View.VISIBLE);
			}
			// Saved title and content are restored only when non-empty, so an empty saved value
			// leaves the fields as they are.
			String _title = savedInstanceState.getString("title");
			if (!TextUtils.isEmpty(_title))
				setEmojiTextView(mTopicTitle, _title);
			String _content = savedInstanceState.getString("content");
			if (!TextUtils.isEmpty(_content))
				setEmojiTextView(mContent, _content);
			String _isonly = savedInstanceState.getString("isonly");
			// The labels are made visible even when their saved text is empty.
			person_textView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(_isonly)) {
				person_textView.setText(_isonly);
			}
			String _txttag = savedInstanceState.getString("txttag");
			tag_textView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(_txttag)) {
				tag_textView.setText(_txttag);
			}
		}
	}

	@Override
	protected void setDraftBeanData() {
		if (TextUtils.isEmpty(mDraftBean.bid)) {
			mDraftBean.bid = mBid;
		} else {
			mBid = mDraftBean.bid;
			mSendTopicMode.bid = mBid;
			mSendTopicMode.product_id = mDraftBean.product_id;
			mSendTopicMode.product_pic = mDraftBean.product_pic;
			mSendTopicMode.product_name = mDraftBean.product_name;
			mSendTopicMode.product_price = mDraftBean.product_price;
			if (!TextUtils.isEmpty(mSendTopicMode.product_pic)) {
				imageLoader.displayImage(mSendTopicMode.product_pic, taobao_iv);
				taobao_oper_iv.setVisibility(View.VISIBLE);
			}
			// Only "1" means self-only; any other value, including null, counts as everyone.
			if ("1".equals(mDraftBean.isprivate)) {
				isMyselfOnly = true;
				person_textView.setText("自己");
			} else {
				isMyselfOnly = false;
				person_textView.setText("所有人");
			}
			if (!TextUtils.isEmpty(mDraftBean.image)) {
				mPictureUrl = mDraftBean.image;
				mSendTopicMode.picture = mPictureUrl;
				ImageLoader.getInstance().displayImage("file://" + mPictureUrl, topic_imageView);
				picture_oper_iv.setVisibility(View.VISIBLE);
			}
			setEmojiTextView(mTopicTitle, mDraftBean.title);
			setEmojiTextView(mContent, mDraftBean.content);
		}
		mDraftBean.ptype = "1";
	}

	@ViewOnClick({ R.id.topic_imageView, R.id.picture_oper_iv, R.id.taobao_iv, R.id.taobao_oper_iv, R.id.taglayout,
			R.id.personlayout })
	public void OnClick(View v) {
		if (null != v) {
			// The keyboard is hidden before any dialog, popup or new screen opens.
			Tools.hideSoftInputFromWindow(mActivity, getCurrentFocus());
			switch (v.getId()) {
			case R.id.topic_imageView:
				showPictureDialog();
				break;
			case R.id.picture_oper_iv:
				// Removing the picture restores the placeholder, clears the model and draft
				// entries and deletes the draft's image file.
				topic_imageView.setImageResource(R.drawable.send_add_picture);
				picture_oper_iv.setVisibility(View.GONE);
				mSendTopicMode.picture = "";
				deleteDraftPicsFile(mDraftBean.image);
				mDraftBean.image = "";
				mDraftBean.isDraftChange = true;
				break;
			case R.id.taobao_iv:
				// The "TaoBaoInfo" preference holds JSON shaped like
				// {"TaoBaoInfo":[{"uid":...},...]}, and the default is an empty array. For
				// example, with entries for uids A and B and the current user B, the second entry
				// matches and the goods picker opens. Malformed JSON is only logged and is treated
				// as having no token.
				boolean isHaveTaoBaoToken = false;
				String userInfo = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");
				try {
					JSONObject js = new JSONObject(userInfo);
					JSONArray jaPackage = js.getJSONArray("TaoBaoInfo");
					for (int i = 0; i < jaPackage.length(); i++) {
						JSONObject TaoBaoInfo = (JSONObject) jaPackage.get(i);
						String uid = TaoBaoInfo.getString("uid");
						if (uid.equals(Login.getUid(mActivity))) {
							isHaveTaoBaoToken = true;
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (isHaveTaoBaoToken) {
					Intent intent = new Intent(mActivity, Select_TaoBao_Goods.class);
					startActivityForResult(intent, TaobaoGoodsSelected);
				} else {
					Intent intent = new Intent(mActivity, Tao_Bao_Auth.class);
					startActivityForResult(intent, TaobaoAuth);
				}
				// The draft is marked changed as soon as either screen opens, whether or not a
				// product is later chosen.
				mDraftBean.isDraftChange = true;
				break;
			case R.id.taobao_oper_iv:
				taobao_iv.setImageDrawable(getResources().getDrawable(R.drawable.send_add_taobao_lmb));
				taobao_oper_iv.setVisibility(View.GONE);
				// Clears the product in both the send model and the draft, and puts back the
				// add-product placeholder.
				mSendTopicMode.product_id = "";
				mSendTopicMode.product_price = "";
				mSendTopicMode.product_name = "";
				mSendTopicMode.product_url = "";
				mDraftBean.product_id = "";
				mDraftBean.product_pic = "";
				mDraftBean.product_name = "";
				mDraftBean.product_price = "";
				mDraftBean.isDraftChange = true;
				break;
			case R.id.taglayout:
				selectTagController.show();
				selectTagController.mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Selected tag names are joined with "·" and the leading separator is
						// dropped: tags A and B give "·A·B", which becomes "A·B". No selection
						// gives an empty label.
						String tagText = "";
						mTagInfos = selectTagController.selectedTags;
						if (mTagInfos != null) {
							for (TagList.TagSelectInfo tag : mTagInfos) {
								tagText += "·" + tag.tag;
							}
						}
						if (tagText.startsWith("·")) {
							tagText = tagText.substring(1);
						}
						tag_textView.setText(tagText);
						if (!tagText.equals(mDraftBean.tags_text)) {
							mDraftBean.isDraftChange = true;
						}
						mDraftBean.tags_text = tagText;
					}
				});
				mDraftBean.isDraftChange = true;
				break;
			case R.id.personlayout:
				Intent mIntent = new Intent(mActivity, WhoCanAnswerActivity.class);
				if (isMyselfOnly) {
					// The current audience goes out as the string "1" (self only) or "0"
					// (everyone); the answer comes back as an int extra.
					mIntent.putExtra("isallanswer", "1");
				} else {
					mIntent.putExtra("isallanswer", "0");
				}
				startActivityForResult(mIntent, GET_IS_ALL_CANANSWER);
				mDraftBean.isDraftChange = true;
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Codes 0 and 1 are camera and album pictures, handled by the inherited helpers.
		case 0:
			handlerPicFromCamera(resultCode);
			break;
		case 1:
			handerPicFromAlum(resultCode, data);
			break;
		case GET_IS_ALL_CANANSWER:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// A missing extra defaults to 0, meaning everyone. A value other than 0 or 1
					// leaves the label and flags unchanged, but is still copied into is_myself.
					int isallanswer = data.getIntExtra("isallanswer", 0);
					if (isallanswer == 0) {
						person_textView.setText("所有人");
						isMyselfOnly = false;
						mDraftBean.isprivate = "0";
					} else if (isallanswer == 1) {
						person_textView.setText("自己");
						isMyselfOnly = true;
						mDraftBean.isprivate = "1";
					}
					mSendTopicMode.is_myself = isallanswer + "";
					mDraftBean.isDraftChange = true;
				}
			} else {
				// A cancelled audience screen returns here and skips setSendContent.
				return;
			}
			break;
		case TaobaoGoodsSelected:// 得到选中的淘宝商品数据清单
			if (resultCode == Activity.RESULT_OK && data != null) {
				// An empty pic_url brings back the placeholder image, but the price, id, title and
				// picture extras are still copied into the model and then the draft.
				String pic_url = data.getStringExtra("pic_url");
				if (!TextUtils.isEmpty(pic_url)) {
					imageLoader.displayImage(pic_url, taobao_iv);
					taobao_oper_iv.setVisibility(View.VISIBLE);
				} else
					taobao_iv.setImageDrawable(getResources().getDrawable(R.drawable.send_add_taobao_lmb));
				mSendTopicMode.product_price = data.getStringExtra("price");
				mSendTopicMode.product_id = data.getStringExtra("num_iid");
				mSendTopicMode.product_name = data.getStringExtra("title");
				mSendTopicMode.product_pic = data.getStringExtra("pic_url");
				mDraftBean.product_id = mSendTopicMode.product_id;
				mDraftBean.product_pic = mSendTopicMode.product_pic;
				mDraftBean.product_name = mSendTopicMode.product_name;
				mDraftBean.product_price = mSendTopicMode.product_price;
				mDraftBean.isDraftChange = true;
			}
			break;
		case TaobaoAuth:// 淘宝授权返回
			if (resultCode == Activity.RESULT_OK) {
				// The authorization result carries the shop nick, the user id and the access token
				// used for the seller query.
				final String nick = data.getStringExtra("nick");
				final String userId = data.getStringExtra("userId");
				final String accessToken = data.getStringExtra("accessToken");
				// 授权成功后，校验该用户是否有店铺且参加了消保
				final Map<String, String> param = new HashMap<String, String>();
				param.put("method", "taobao.user.seller.get");
				param.put("access_token", accessToken);
				param.put("format", "json");
				param.put("v", "2.0");
				param.put("fields", "consumer_protection,has_shop");
				// An empty userId shows a failure toast and returns before any network call, which
				// also skips setSendContent.
				if (userId == null || TextUtils.isEmpty(userId)) {
					Toast t = Toast.makeText_2(SendTopicTaobaoActivity.this, "授权失败", 0);
					t.show();
					return;
				} else {
					// The blocking HTTP request runs on executorService, and its parsed flags are
					// handed back to the UI thread through runOnUiThread.
					executorService.execute(new Runnable() {

						@Override
						public void run() {
							try {
								// 校验用户是否有店铺及是否参加消保
								String responseJson = WebUtils.doPost(SendTopicTaobaoActivity.this, "https://eco.taobao.com/router/rest", param, null, null, 3000, 3000);
								if (responseJson != null && !TextUtils.isEmpty(responseJson)) {
									JSONObject json = new JSONObject(responseJson);
									// getJSONObject and getBoolean throw JSONException when a key
									// is missing. The catch below only logs that, so the user sees
									// no message.
									final Boolean has_shop = json.getJSONObject("user_seller_get_response").getJSONObject("user").getBoolean("has_shop");
									final Boolean consumer_protection = json.getJSONObject("user_seller_get_response").getJSONObject("user")
											.getBoolean("consumer_protection");
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// Both flags must be true. Saving the token with
											// Tools.saveTaoBaoInfo lets the next tap on taobao_iv
											// find it and go straight to the picker.
											if (has_shop && consumer_protection) {

												// 存储淘宝token及用户基本信息
												Toast.makeText_2(mActivity, "认证成功", 1).show();
												Tools.saveTaoBaoInfo(mActivity, nick, accessToken, userId + "");
												Map<String, String> Shop_param = new HashMap<String, String>();
												Shop_param.put("method", "taobao.shop.get");
												Shop_param.put("access_token", accessToken);
												Shop_param.put("format", "json");
												Shop_param.put("v", "2.0");
												Shop_param.put("nick", nick);
												Shop_param.put("fields", "sid,cid,title,nick,desc,bulletin,pic_path,created,modified");
												Intent intent = new Intent(mActivity, Select_TaoBao_Goods.class);
												startActivityForResult(intent, TaobaoGoodsSelected);
											} else if (!has_shop) {
												Toast.makeText_2(mActivity, "认证失败，该用户没有店铺", 1).show();

											} else if (!consumer_protection) {
												Toast.makeText_2(mActivity, "认证失败，该用户没有参加消保", 1).show();

											}
										}
									});
								}
							} catch (Exception eg) {
								eg.printStackTrace();
								Log.d("淘宝认证", "ERROR:" + eg.getMessage());
							}
						}
					});
				}
			}
			break;
		}
		// Runs for every request code not returned early, including codes not listed above.
		setSendContent();
	}

	@Override
	protected void setSendContent() {
		mSendTopicMode.ptype = "1";
		mSendTopicMode.title = EmojiUtils.reconvertTag(mTopicTitle.getText());
		mSendTopicMode.content = EmojiUtils.reconvertTag(mContent.getText());
		mSendTopicMode.bid = mBid;
		String _tags = "";
		if (mTagInfos != null) {
			for (TagList.TagSelectInfo tag : mTagInfos) {
				_tags += "," + tag.tagid;
			}
		}
		if (_tags.startsWith(",")) {
			_tags = _tags.substring(1);
		}
		mSendTopicMode.new_tags = _tags;
	}

	@Override
	protected void sendTopicFault(String faultCode) {

	}
}
