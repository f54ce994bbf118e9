/*
 * Composes an ordinary topic that can be flagged as a help request. It builds on
 * SendTopicBaseActivity's shared compose state, with mSendTopicMode for the outgoing post and
 * mDraftBean for the draft. A toggle sets the post type to 21 or empty and mirrors it into the
 * draft. Clicks open pickers for the picture, tags and who may answer; their results arrive in
 * onActivityResult, which updates post and draft, then calls setSendContent to copy title,
 * content, board id and tag ids. onCreate replays any draft through initDraft, then re-applies the
 * help flag and the answer-scope label.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.domain.TagList;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.EmojiUtils;

public class SendTopicNormalActivity extends SendTopicBaseActivity {
	@ViewInject(R.id.personlayout)
	private RelativeLayout personlayout;

	@ViewInject(R.id.person_textView)
	private TextView person_textView;

	@ViewInject(R.id.helplayout)
	private RelativeLayout helplayout;

	@ViewInject(R.id.help_tips_tv)
	private TextView help_tips_tv;

	@ViewInject(R.id.help_toggle_btn)
	private ToggleButton help_toggle_btn;

	private Activity mActivity;

	private final int GET_IS_ALL_CANANSWER = 10;

	public static final int TAKE_PICTURE = 3001;

	/**
	 * Starts the composer for board bid unless the context is null or the user is a tourist, who
	 * gets a toast instead. A stat event is logged only when launched from the topic-type or
	 * board-detail screen.
	 */
	public static void startInstance(Context context, String bid) {
		if (context != null) {
			if (Login.isTouristLogin(context)) {
				Toast.makeText_2(context, "游客不能发帖!", 0).show();
			} else {

				if (context instanceof SelectTopicTypeActivity) {
					Tools.dataStatV7(context, "10071", "Tiedit_to", "2", " | | |2| ");
				} else if (context instanceof BangDetailActivity) {
					Tools.dataStatV7(context, "10071", "Tiedit_to", "1", " | | |1| ");
				}

				Intent intent = new Intent();
				intent.setClass(context, SendTopicNormalActivity.class);
				intent.putExtra("bid", bid);
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setClickToReloadEnable(false);
		// Shares the product composer's layout and reveals only the help row below. Views must be
		// injected before they are used.
		setContentView(R.layout.send_topic_lotus_taobao);
		initViews();
		ViewInjectUtils.inject(this);
		mActivity = this;
		// An empty type means a normal post; the toggle switches it to 21.
		mSendTopicMode.type = "";
		helplayout.setVisibility(View.VISIBLE);
		help_tips_tv.setVisibility(View.VISIBLE);

		// Registered before initDraft, so re-checking the toggle from a draft also writes the
		// draft's topictype.
		help_toggle_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSendTopicMode.type = "21";
					mDraftBean.topictype = "21";
				} else {
					mSendTopicMode.type = "";
					mDraftBean.topictype = "";
				}
				// Changes made while isOnResume is false, such as the setChecked call during
				// onCreate, don't mark the draft changed.
				if (isOnResume) {
					mDraftBean.isDraftChange = true;
				}
			}
		});
		initDraft();
		// setChecked fires the listener above only if the state changes; the type is also set
		// directly, so it is 21 either way.
		if ("21".equals(mDraftBean.topictype)) {
			help_toggle_btn.setChecked(true);
			mSendTopicMode.type = "21";
		}
		// The label follows isMyselfOnly as it stands after initDraft: 自己 for only me, 所有人 for
		// everyone.
		if (isMyselfOnly) {
			person_textView.setText("自己");
		} else {
			person_textView.setText("所有人");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("isonly", person_textView.getText().toString());
		outState.putString("txttag", tag_textView.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// The picture and help flag are rebuilt from mSendTopicMode rather than from the
			// bundle.
			if (mSendTopicMode != null) {
				if (!StringUtils.isEmpty(mSendTopicMode.picture)) {
					imageLoader.displayImage(mSendTopicMode.picture, topic_imageView);
				}
				// Setting the toggle here runs the listener, which also writes topictype to the
				// draft.
				if ("21".equals(mSendTopicMode.type)) {
					help_toggle_btn.setChecked(true);
				}
			}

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

			helplayout.setVisibility(View.VISIBLE);
			help_tips_tv.setVisibility(View.VISIBLE);
		}
	}

	@ViewOnClick({ R.id.picture_oper_iv, R.id.topic_imageView, R.id.personlayout, R.id.taglayout })
	public void OnClick(View view) {
		if (view != null) {
			// Hides the keyboard before any picker or popup opens.
			Tools.hideSoftInputFromWindow(mActivity, getCurrentFocus());
			switch (view.getId()) {
			case R.id.topic_imageView:
				showPictureDialog();
				break;
			case R.id.picture_oper_iv:
				topic_imageView.setImageResource(R.drawable.send_add_picture);
				picture_oper_iv.setVisibility(View.GONE);
				mSendTopicMode.picture = "";
				// Deletes the draft's picture file along with clearing the post and draft fields.
				deleteDraftPicsFile(mDraftBean.image);

				mDraftBean.image = "";
				mDraftBean.isDraftChange = true;
				break;
			case R.id.taglayout:
				selectTagController.show();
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
						// Strips the leading dot: tags a and b give ·a·b, then a·b.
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
				break;
			case R.id.personlayout:
				Intent intent = new Intent(mActivity, WhoCanAnswerActivity.class);
				// Sends the current scope as a string: 1 for only me, 0 for everyone.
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
					// A missing extra reads as 0; values other than 0 or 1 change only is_myself.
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
				// A cancelled scope screen skips setSendContent; other results fall through to it.
				return;
			}
			break;

		default:
			break;
		}
		setSendContent();
	}

	@Override
	protected void setSendContent() {
		// The type is left as the toggle set it. Tag ids are joined with commas: 3 and 7 give
		// ,3,7, then 3,7.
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
}
