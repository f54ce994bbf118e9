/*
 * Composes a forum topic that carries a Taobao product, building on SendTopicBaseActivity, which
 * holds the outgoing post model (mSendTopicMode) and the saved draft (mDraftBean). The product
 * comes from the launch intent, from a resumed draft, or from the goods picker. The picker opens
 * directly only when the current uid is found in the stored Taobao auth list; otherwise an auth
 * screen runs first and a seller check must pass. Each product or audience change is written to
 * both the model and the draft and sets isDraftChange. After any activity result that does not
 * return early, setSendContent rebuilds the title, content, board and tag fields.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.taobao.top.android.api.WebUtils;
import com.lanravo.MaMaHelp.lib_topic.model.TaoBaoGoods;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.TagList;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendTopicTaobaoActivity extends SendTopicBaseActivity{
	/**
	 * Request code for WhoCanAnswerActivity; it evaluates to 10, which differs from the two Taobao
	 * request codes below.
	 */
	private final int GET_IS_ALL_CANANSWER = 6 + 4;

	/**
	 * Shows the audience label, either 所有人 (everyone) or 自己 (self only); onSaveInstanceState saves
	 * its text.
	 */
	private TextView person_textView;
	private TextView goods_name;
	/**
	 * Filled only in onSuccess, when opCode 4 returns limit data.
	 */
	private TextView coin_num;

	private ImageView taobao_iv;
	private ImageView taobao_oper_iv;
	private RelativeLayout oper_taobao_rl;

	private RelativeLayout personlayout;
	private Activity mActivity;
	/**
	 * Request codes for the goods picker (9991) and the auth screen (9992); onActivityResult
	 * switches on them.
	 */
	private final int TaobaoGoodsSelected = 9991;
	private final int TaobaoAuth = 9992;

	/**
	 * Does nothing when context is null or the user is a tourist login, in which case a toast is
	 * shown. A from value of 1 or 2 records analytics first; any other value skips logging but
	 * still launches the screen.
	 */
	public static void startInstance(Context context, String bid,TaoBaoGoods taobaoGoods,int from) {
		if (context == null) return;
		if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)){
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (from == 2) {
            AnalyticsEvent.collectData_V7(context, "10072", "TBedit_to", "2");
            BaseTools.collectStringData(context, "10072", " | | |"+ 2 + "| ");
        } else if(from == 1){
            AnalyticsEvent.collectData_V7(context, "10072", "TBedit_to", "1");
            BaseTools.collectStringData(context, "10072", " | | |"+ 1 + "| ");
        }
		Intent intent = new Intent();
		intent.setClass(context, SendTopicTaobaoActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("goods",taobaoGoods);
		intent.putExtra("from",from);
		// Computed from the caller's context at launch time, not from this activity.
		intent.putExtra("isFromBangDetail", AppManagerWrapper.getInstance().getAppManger().isBangDetailActivity(context));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_topic_taobao);
		mActivity = this;
		initViews();
		viewInject();
		// A skinned drawable takes priority; the bundled resource is the fallback when the skin
		// has none.
		if (SkinUtil.getdrawableByName("send_add_taobao_lmb") != null) {
			taobao_iv.setImageDrawable(SkinUtil.getdrawableByName("send_add_taobao_lmb"));
		}else {
			taobao_iv.setImageDrawable(getResources().getDrawable(R.drawable.send_add_taobao_lmb));
		}
		oper_taobao_rl.setVisibility(View.VISIBLE);
		// May be null, in which case the product views keep the placeholder and the draft is not
		// marked changed.
		TaoBaoGoods taobao = (TaoBaoGoods) getIntent().getSerializableExtra("goods");
		if(taobao != null){
			if (!TextUtils.isEmpty(taobao.pic_url)) {
				imageLoader.displayImage(taobao.pic_url, taobao_iv);
				taobao_oper_iv.setVisibility(View.VISIBLE);
			}else {
				if (SkinUtil.getdrawableByName("send_add_taobao_lmb") != null) {
					taobao_iv.setImageDrawable(SkinUtil.getdrawableByName("send_add_taobao_lmb"));
				}else {
					taobao_iv.setImageDrawable(getResources().getDrawable(R.drawable.send_add_taobao_lmb));
				}
			}
			goods_name.setText(StringUtils.isEmpty(taobao.title) ? "":taobao.title);
			// The product is mirrored into the draft so that leaving the screen keeps the
			// selection.
			mSendTopicMode.product_price = taobao.price;
			mSendTopicMode.product_id = taobao.num_iid;
			mSendTopicMode.product_name = taobao.title;
			mSendTopicMode.product_pic = taobao.pic_url;

			mDraftBean.product_id = mSendTopicMode.product_id;
			mDraftBean.product_pic = mSendTopicMode.product_pic;
			mDraftBean.product_name  = mSendTopicMode.product_name;
			mDraftBean.product_price = mSendTopicMode.product_price;
			mDraftBean.isDraftChange = true;
		}

        initDraft();//初始化草稿、因为先设置草稿可能会覆盖上面的数据、所以写在上面数据的下边
		changSkin();

		SkinUtil.setBackground(findViewById(R.id.bottom_placeholder), "page_backgroud");
        BaseTools.collectStringData(this,"10148");
	}

	/**
	 * Binds the views and routes clicks to onClick. onCreate calls it before any code that touches
	 * these fields, so it must stay ahead of them.
	 */
	private void viewInject() {
		oper_taobao_rl = (RelativeLayout)findViewById(R.id.oper_taobao_rl);
		taobao_iv = (ImageView)findViewById(R.id.taobao_iv);
		taobao_oper_iv = (ImageView)findViewById(R.id.taobao_oper_iv);
		personlayout = (RelativeLayout)findViewById(R.id.personlayout);

		person_textView = (TextView)findViewById(R.id.person_textView);
		goods_name = (TextView)findViewById(R.id.goods_name);
		coin_num = (TextView)findViewById(R.id.coin_num);

		topic_imageView =  (ImageView)findViewById(R.id.topic_imageView);
		picture_oper_iv = (ImageView)findViewById(R.id.picture_oper_iv);


		picture_oper_iv.setOnClickListener(this);
		topic_imageView.setOnClickListener(this);
		taobao_iv.setOnClickListener(this);
		personlayout.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under "isonly" and read back in onRestoreInstanceState; the privacy flag itself
		// is not saved here.
		outState.putString("isonly", person_textView.getText().toString());

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Shows the product image again only when both the model and the draft hold a picture,
		// using the no-cache options. Title and content are restored only when non-empty. The
		// audience label is always made visible, but its text changes only when a saved value
		// exists.
		if(savedInstanceState != null){
			if(null != mSendTopicMode && !StringUtils.isEmpty(mSendTopicMode.product_pic)
					&& !TextUtils.isEmpty(mDraftBean.product_pic)){
				imageLoader.displayImage(mSendTopicMode.product_pic, taobao_iv,OptionsManager.options_pic_not_cache);
				taobao_oper_iv.setVisibility(View.VISIBLE);
			}
			String title = savedInstanceState.getString("title");
			if(!TextUtils.isEmpty(title)){
				setEmojiTextView(mTopicTitle,title);
			}
			String content = savedInstanceState.getString("content");
			if(!TextUtils.isEmpty(content)){
				setEmojiTextView(mContent,content);
			}

			String isonly = savedInstanceState.getString("isonly");
			person_textView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(isonly)){
				person_textView.setText(isonly);
			}
		}
	}
	
	@Override
	protected void setDraftBeanData(){
		// An empty draft bid means a new draft, so it adopts the current board id. Otherwise a
		// resumed draft is assumed: its bid wins, and its product, privacy, picture, title and
		// content are pushed into the model and the views. ptype is set to "1" in both cases.
		if(TextUtils.isEmpty(mDraftBean.bid)){
			mDraftBean.bid = mBid;
		}else{
			mBid = mDraftBean.bid;
			mSendTopicMode.bid = mBid;
            mSendTopicMode.product_id = mDraftBean.product_id;
            mSendTopicMode.product_pic = mDraftBean.product_pic;
            mSendTopicMode.product_name = mDraftBean.product_name;
            mSendTopicMode.product_price = mDraftBean.product_price;

            goods_name.setText(mDraftBean.product_name != null? mDraftBean.product_name:"");
            if(!TextUtils.isEmpty(mSendTopicMode.product_pic)){
                imageLoader.displayImage(mSendTopicMode.product_pic, taobao_iv);
                taobao_oper_iv.setVisibility(View.VISIBLE);
            }

            // Only "1" means self-only; any other value, including null, falls back to everyone.
            if ("1".equals(mDraftBean.isprivate)) {
                isMyselfOnly = true;
                person_textView.setText("自己");
            } else {
                isMyselfOnly = false;
                person_textView.setText("所有人");
            }

            if (!TextUtils.isEmpty(mDraftBean.image)) {
                mSendTopicMode.picture = mDraftBean.image;
                ImageLoader.getInstance().displayImage("file://" + mDraftBean.image, topic_imageView);
                picture_oper_iv.setVisibility(View.VISIBLE);
            }

            setEmojiTextView(mTopicTitle, mDraftBean.title);
            setEmojiTextView(mContent,mDraftBean.content);
        }

		mDraftBean.ptype = "1";

	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;
		
		// The soft keyboard is hidden before any branch runs, so dialogs and new screens do not
		// open behind it.
		BaseTools.hideSoftInputFromWindow(mActivity, getCurrentFocus());
		if (v.getId() == R.id.topic_imageView) {
			showPictureDialog();
		} else if (v.getId() == R.id.picture_oper_iv) {
			// Removing the picture resets the icon, clears the model path, deletes the draft's
			// file and nulls the draft image, so the draft no longer points at a deleted file.
			topic_imageView.setImageDrawable(SkinUtil.getdrawableByName("send_add_picture"));
			picture_oper_iv.setVisibility(View.GONE);
			mSendTopicMode.picture = "";
			deleteDraftPicsFile(mDraftBean.image);
			mDraftBean.image = null;
			mDraftBean.isDraftChange = true;
		} else if(v.getId() == R.id.taobao_iv){
			
			boolean isTaoBaoAuth = false;
			try {
				// The default value is an empty list, so an unset preference means not authorized.
				// For example, a stored {"TaoBaoInfo":[{"uid":"123"}]} with a current uid of "123"
				// opens the picker directly. Any parse error leaves the flag false and leads to
				// the auth screen.
				String mTaoBaoInfoParse = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");
				JSONObject mTaobaoObj = new JSONObject(mTaoBaoInfoParse);

				JSONArray taobaoArray = mTaobaoObj.getJSONArray("TaoBaoInfo");

				for(int i=0;i<taobaoArray.length();i++){
					JSONObject object = (JSONObject) taobaoArray.get(i);
					if (object.getString("uid").equals(AppManagerWrapper.getInstance().getAppManger().getUid(mActivity))){
						isTaoBaoAuth = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isTaoBaoAuth) {
				Select_TaoBao_Goods.startActivityForReplyTopic(mActivity, TaobaoGoodsSelected);
			}else {
				startActivityForResult(new Intent(mActivity, Tao_Bao_Auth.class), TaobaoAuth);
			}
			// The draft is marked changed on the tap itself, even if the user then cancels the
			// picker.
			mDraftBean.isDraftChange = true;
		}else if (v.getId() == R.id.personlayout) {

			Intent intent = new Intent(mActivity, WhoCanAnswerActivity.class);
			// The current choice is passed as the string "1" or "0"; the result comes back as an
			// int extra.
			if (isMyselfOnly) {
				intent.putExtra("isallanswer", "1");
			}else {
				intent.putExtra("isallanswer", "0");
			}
			startActivityForResult(intent, GET_IS_ALL_CANANSWER);
			mDraftBean.isDraftChange = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TaobaoAuth:
			if (resultCode == RESULT_OK) {
				// The auth screen returns nick, userId and accessToken. A missing userId shows a
				// failure toast and returns, which also skips setSendContent.
				final String nick = data.getStringExtra("nick");
				final String userId = data.getStringExtra("userId");
				final String accessToken = data.getStringExtra("accessToken");
				final Map<String,String> param = new HashMap<String, String>();
				param.put("method", "taobao.user.seller.get");
				param.put("access_token", accessToken);
				param.put("format", "json");
				param.put("v", "2.0");
				param.put("fields", "consumer_protection,has_shop");
				if (userId == null || TextUtils.isEmpty(userId)) {
					LmbToast.makeText(SendTopicTaobaoActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					return;
				}
                // The seller lookup runs on executorService with 3-second connect and read
                // timeouts. Toasts and navigation are posted back with runOnUiThread.
                executorService.execute(new Runnable() {
					@Override
					public void run() {
						try{
							final String authR = WebUtils.doPost(SendTopicTaobaoActivity.this, "https://eco.taobao.com/router/rest", param, null, null,3*1000,3*1000);
							if(authR == null || TextUtils.isEmpty(authR)){
							}else {
								final JSONObject b = new JSONObject(authR);
								// getBoolean throws when either field is absent; the catch below
								// only logs, so the user sees no message in that case.
								final Boolean has_shop = b.getJSONObject("user_seller_get_response").getJSONObject("user").getBoolean("has_shop");
								final Boolean consumer_protection = b.getJSONObject("user_seller_get_response").getJSONObject("user").getBoolean("consumer_protection");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Both flags must be true. The auth info is saved before
										// the picker opens, so the next tap passes the uid check
										// without running auth again. When both flags are false,
										// only the no-shop message is shown.
										if (has_shop && consumer_protection) {
											LmbToast.makeText(mActivity, "认证成功", Toast.LENGTH_LONG).show();
											BaseTools.saveTaoBaoInfo(mActivity, nick, accessToken, userId+"");
											Map<String,String> param = new HashMap<String, String>();
											param.put("method", "taobao.shop.get");
											param.put("access_token", accessToken);
											param.put("format", "json");
											param.put("v", "2.0");
											param.put("nick", nick);
											param.put("fields", "sid,cid,title,nick,desc,bulletin,pic_path,created,modified");
											Select_TaoBao_Goods.startActivityForReplyTopic(mActivity, TaobaoGoodsSelected);
										}else if (!has_shop) {
											LmbToast.makeText(mActivity, "认证失败，该用户没有店铺", Toast.LENGTH_LONG).show();
										}else if (!consumer_protection) {
                                            LmbToast.makeText(mActivity, "认证失败，该用户没有参加消保", Toast.LENGTH_LONG).show();
                                        }
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.d("淘宝认证", "ERROR:"+e.getMessage());
						}
					}
				});
			}
			break;
		case TaobaoGoodsSelected:
			if (resultCode == RESULT_OK){
				if (data != null) {
					// An empty pic_url shows the placeholder, but the empty value is still written
					// to product_pic below.
					String pic_url = data.getStringExtra("pic_url");
					if (!TextUtils.isEmpty(pic_url)) {
						imageLoader.displayImage(pic_url, taobao_iv);
						taobao_oper_iv.setVisibility(View.VISIBLE);
					}else {
						if (SkinUtil.getdrawableByName("send_add_taobao_lmb") != null) {
							taobao_iv.setImageDrawable(SkinUtil.getdrawableByName("send_add_taobao_lmb"));
						}else {
							taobao_iv.setImageDrawable(getResources().getDrawable(R.drawable.send_add_taobao_lmb));
						}
					}
					String title ;
					// A null title becomes "", so product_name is never null after a selection.
					if (data.getStringExtra("title") != null) {
						title = data.getStringExtra("title");
					} else {
						title = "";
					}
					goods_name.setText(title);
					mSendTopicMode.product_price = data.getStringExtra("price");
					mSendTopicMode.product_id = data.getStringExtra("num_iid");
					mSendTopicMode.product_name = title;
					mSendTopicMode.product_pic = data.getStringExtra("pic_url");

					mDraftBean.product_id = mSendTopicMode.product_id;
					mDraftBean.product_pic = mSendTopicMode.product_pic;
					mDraftBean.product_name  = mSendTopicMode.product_name;
					mDraftBean.product_price = mSendTopicMode.product_price;
					mDraftBean.isDraftChange = true;
				}
			}
			break;
		case GET_IS_ALL_CANANSWER:
			if (resultCode != RESULT_OK) {// this result_ok is -1
				return;
			}
			if (data != null) {
				
				// 0 maps to everyone and 1 to self. Any other value leaves the label and isprivate
				// unchanged but is still written to is_myself; for example, 2 yields "2".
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
				mSendTopicMode.is_myself = "" + isallanswer;
				mDraftBean.isDraftChange = true;
			}
			break;
		default:
			break;
		}
		// Runs for every request code, including unknown ones. It is skipped only by the early
		// returns above.
		setSendContent();
	}

	@Override
	protected void setSendContent() {
		mSendTopicMode.ptype = "1";
		mSendTopicMode.title = EmojiUtils.reconvertTag(mTopicTitle.getText());
		mSendTopicMode.content = EmojiUtils.reconvertTag(mContent.getText());
		mSendTopicMode.bid = mBid;

		String tagIds = "";
		if(mTagInfos  != null) {
			for(TagList.TagSelectInfo ti : mTagInfos) {
				tagIds += ","+ti.tagid;
			}
		}
		if(tagIds.startsWith(","))
			tagIds = tagIds.substring(1);
		mSendTopicMode.new_tags = tagIds;

	}
	@Override
	public void onSuccess(int opCode, String url, Map<String, String> extras, String result) {
		super.onSuccess(opCode, url, extras, result);
		// opCode 4 carries the posting limit. For example, a taobao_limit of 20 produces "20"
		// followed by the 辣豆发布 suffix.
		if (opCode == 4) {
			if (mLimitAll != null) {
				if (mLimitAll.taobao_data != null) {
					coin_num.setText(mLimitAll.taobao_data.taobao_limit+"辣豆发布");
				}
			}
		}
	}


	/**
	 * True when either the product name or the product id in the draft is empty.
	 */
	public boolean isUnSelectTaobaoGoods(){
		return TextUtil.isEmpty(mDraftBean.product_name) || TextUtils.isEmpty(mDraftBean.product_id);
	}

	@Override
	protected boolean sendTopicFault(String opCode, String message) {
		return false;
	}
}
