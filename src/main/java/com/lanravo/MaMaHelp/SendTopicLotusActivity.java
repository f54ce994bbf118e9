/*
 * Composes a topic tied to a product picked from a goods list. It builds on
 * SendTopicBaseActivity's shared compose state: mSendTopicMode holds the outgoing post and
 * mDraftBean holds the saved draft. Clicks open pickers for the picture, the product, tags and who
 * may answer. Their results come back through onActivityResult, which updates both the post and
 * the draft, flags the draft as changed, then calls setSendContent to copy title, content, board
 * id and tag ids into the post. A saved draft is replayed into the views through setDraftBeanData,
 * and two label texts are kept across recreation in the instance-state bundle.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.domain.TagList;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.EmojiUtils;

public class SendTopicLotusActivity extends SendTopicBaseActivity {

	@ViewInject(R.id.personlayout)
	private RelativeLayout personlayout;

	@ViewInject(R.id.person_textView)
	private TextView person_textView;

	@ViewInject(R.id.lotus_iv)
	private ImageView lotus_iv;

	@ViewInject(R.id.lotus_oper_iv)
	private ImageView lotus_oper_iv;

	@ViewInject(R.id.oper_lotus_rl)
	private RelativeLayout oper_lotus_rl;

	private Activity mActivity;

	/**
	 * Request code for WhoCanAnswerActivity; it must differ from 0 and 1, which onActivityResult
	 * hands to the camera and album handlers.
	 */
	private final int GET_IS_ALL_CANANSWER = 10;

	/**
	 * Request code for the goods picker, matched in onActivityResult.
	 */
	private final int LotusGoodsSelected = 9990;

	/**
	 * Opens the composer for board id bid; a null context does nothing, and a tourist login gets a
	 * toast instead. A stat event is logged only when launched from the topic-type or board-detail
	 * screen, with a different value for each.
	 */
	public static void startInstance(Context context, String bid) {
		if (context != null) {
			if (Login.isTouristLogin(context)) {

				Toast.makeText_2(context, "游客不能发帖!", 0).show();
			} else {

				if (context instanceof SelectTopicTypeActivity) {
					Tools.dataStatV7(context, "10073", "Huaedit_to", "2", " | | |2| ");
				} else if (context instanceof BangDetailActivity) {
					Tools.dataStatV7(context, "10073", "Huaedit_to", "1", " | | |1| ");
				}

				Intent intent = new Intent();
				intent.setClass(context, SendTopicLotusActivity.class);
				intent.putExtra("bid", bid);
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the layout is set and base views initialised before injection fills the
		// annotated fields, and those fields must be filled before oper_lotus_rl is touched or
		// initDraft replays a draft into them.
		setContentView(R.layout.send_topic_lotus_taobao);
		initViews();
		ViewInjectUtils.inject(this);

		mActivity = this;
		// The layout is shared with the plain composer; this screen reveals only the product row.
		oper_lotus_rl.setVisibility(View.VISIBLE);
		initDraft();
	}

	@Override
	protected void setDraftBeanData() {
		if (TextUtils.isEmpty(mDraftBean.bid)) {
			mDraftBean.bid = mBid;
		} else {
			mBid = mDraftBean.bid;
			mSendTopicMode.bid = mBid;

			// 补齐商品的信息
			mSendTopicMode.product_id = mDraftBean.product_id;
			mSendTopicMode.product_pic = mDraftBean.product_pic;
			mSendTopicMode.product_name = mDraftBean.product_name;
			mSendTopicMode.product_price = mDraftBean.product_price;

			if (!TextUtils.isEmpty(mSendTopicMode.product_pic)) {
				imageLoader.displayImage(mSendTopicMode.product_pic, lotus_iv);
				lotus_oper_iv.setVisibility(View.VISIBLE);
			}
			if ("1".equals(mDraftBean.isprivate)) {// 是否只有自己可以回答草稿保存
				isMyselfOnly = true;
				person_textView.setText("自己");
			} else {
				isMyselfOnly = false;
				person_textView.setText("所有人");
			}
			if (!TextUtils.isEmpty(mDraftBean.image)) {
				mPictureUrl = mDraftBean.image;
				mSendTopicMode.picture = mPictureUrl;
				// The draft image is a local path, so the file scheme is prefixed for the loader.
				ImageLoader.getInstance().displayImage("file://" + mPictureUrl, topic_imageView);
				picture_oper_iv.setVisibility(View.VISIBLE);
			}
			setEmojiTextView(mTopicTitle, mDraftBean.title);
			setEmojiTextView(mContent, mDraftBean.content);
		}
	}

	@ViewOnClick({ R.id.picture_oper_iv, R.id.topic_imageView, R.id.personlayout, R.id.taglayout, R.id.lotus_iv, R.id.lotus_oper_iv })
	public void OnClick(View view) {
		if (view != null) {
			// Closes the keyboard before any picker or popup opens.
			Tools.hideSoftInputFromWindow(mActivity, getCurrentFocus());
			switch (view.getId()) {
			case R.id.topic_imageView:
				showPictureDialog();
				break;
			case R.id.picture_oper_iv:
				topic_imageView.setImageResource(R.drawable.send_add_picture);
				picture_oper_iv.setVisibility(View.GONE);
				mSendTopicMode.picture = "";
				// Removing the picture deletes the draft's copy of the file as well as clearing
				// the post and draft fields.
				deleteDraftPicsFile(mDraftBean.image);

				mDraftBean.image = "";
				mDraftBean.isDraftChange = true;
				break;
			case R.id.lotus_iv:
				SelectLotusGoodsActivity.StartBy(mActivity, SelectLotusGoodsActivity.ReqType.Groupon, LotusGoodsSelected);

				// The draft is marked changed as soon as the picker opens, whether or not a
				// product is later chosen.
				mDraftBean.isDraftChange = true;
				break;
			case R.id.lotus_oper_iv:

				// Clearing the product restores the placeholder, blanks the four product fields in
				// the draft and also the URL in the post model.
				lotus_iv.setImageResource(R.drawable.send_add_hehuatg_lmb);
				lotus_oper_iv.setVisibility(View.GONE);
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
				// The listener rebuilds the label when the popup closes, from whatever tags are
				// selected at that moment.
				selectTagController.mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						String tagText = "";
						mTagInfos = selectTagController.selectedTags;
						if (mTagInfos != null) {
							for (TagList.TagSelectInfo t : mTagInfos) {
								tagText += "·" + t.tag;
							}
						}
						// Each tag was prefixed with a dot, so the first is stripped: tags a and b
						// give ·a·b, then a·b. No tags leaves an empty label.
						if (tagText.startsWith("·")) {
							tagText = tagText.substring(1);
						}
						tag_textView.setText(tagText);
						// Only a label that differs from the saved one flags the draft.
						if (!tagText.equals(mDraftBean.tags_text)) {
							mDraftBean.isDraftChange = true;
						}
						mDraftBean.tags_text = tagText;
					}
				});
				break;
			case R.id.personlayout:
				Intent intent = new Intent(mActivity, WhoCanAnswerActivity.class);
				// The current choice is sent as a string: 1 for only me, 0 for everyone.
				if (isMyselfOnly) {
					intent.putExtra("isallanswer", "1");
				} else {
					intent.putExtra("isallanswer", "0");
				}
				startActivityForResult(intent, GET_IS_ALL_CANANSWER);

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
		case 0:
			handlerPicFromCamera(resultCode);
			break;

		case 1:
			handerPicFromAlum(resultCode, data);
			break;

		case GET_IS_ALL_CANANSWER:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// A missing extra counts as 0 (everyone). A value other than 0 or 1 leaves the
					// label and flags unchanged but is still copied into is_myself.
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
				// A cancelled who-can-answer screen returns here and skips setSendContent; every
				// other path falls through to it.
				return;
			}
			break;
		case LotusGoodsSelected:
			if (resultCode == RESULT_OK && data != null) {
				String pic = data.getStringExtra("product_picture");
				// With no picture the placeholder is shown again; the delete icon's visibility is
				// left as it was.
				if (!TextUtils.isEmpty(pic)) {
					imageLoader.displayImage(pic, lotus_iv);
					lotus_oper_iv.setVisibility(View.VISIBLE);
				} else {
					lotus_iv.setImageDrawable(getResources().getDrawable(R.drawable.send_add_hehuatg_lmb));
				}

				mSendTopicMode.product_price = data.getStringExtra("product_price");
				mSendTopicMode.product_id = data.getStringExtra("product_id");
				mSendTopicMode.product_name = data.getStringExtra("product_name");
				// The URL goes only to the post model; the draft keeps id, picture, name and
				// price.
				mSendTopicMode.product_url = data.getStringExtra("product_url");
				mSendTopicMode.product_pic = pic;
				// 草稿
				mDraftBean.product_id = mSendTopicMode.product_id;
				mDraftBean.product_pic = mSendTopicMode.product_pic;
				mDraftBean.product_name = mSendTopicMode.product_name;
				mDraftBean.product_price = mSendTopicMode.product_price;
				mDraftBean.isDraftChange = true;
			}
			break;
		default:
			break;
		}
		setSendContent();
	}

	@Override
	protected void setSendContent() {
		// Every post from this screen has type 20. Tag ids are joined with commas: ids 3 and 7
		// give ,3,7, then 3,7.
		mSendTopicMode.type = "20";
		mSendTopicMode.title = EmojiUtils.reconvertTag(mTopicTitle.getText());
		mSendTopicMode.content = EmojiUtils.reconvertTag(mContent.getText());
		mSendTopicMode.bid = mBid;

		String _tags = "";
		if (mTagInfos != null) {
			for (TagList.TagSelectInfo t : mTagInfos) {
				_tags += "," + t.tagid;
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the two label texts are saved here; onRestoreInstanceState puts them back.
		outState.putString("isonly", person_textView.getText().toString());
		outState.putString("txttag", tag_textView.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// The product image is rebuilt from mSendTopicMode when it still holds a picture URL,
			// and the delete icon is shown whenever the model exists.
			if (mSendTopicMode != null) {
				if (!StringUtils.isEmpty(mSendTopicMode.product_pic)) {
					imageLoader.displayImage(mSendTopicMode.product_pic, lotus_iv);
				}
				lotus_oper_iv.setVisibility(View.VISIBLE);
			}
			// Title, content and the labels are read from the bundle by key and applied only when
			// non-empty.
			String _title = savedInstanceState.getString("title");
			if (!TextUtils.isEmpty(_title)) {
				setEmojiTextView(mTopicTitle, _title);
			}

			String _content = savedInstanceState.getString("content");
			if (!TextUtils.isEmpty(_content)) {
				setEmojiTextView(mContent, _content);
			}

			String _isonly = savedInstanceState.getString("isonly");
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
}
