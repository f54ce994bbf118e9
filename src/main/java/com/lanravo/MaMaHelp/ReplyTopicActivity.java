/*
 * Composes and posts a reply to a topic, or to one comment on it, with an optional picture and an
 * emoji panel, all kept in the draft record mDraftBean. The static launchers turn away tourist
 * logins and record the launching context. onCreate then reads the extras, sets up the views,
 * restores a stored draft or fills a fresh one, and may ask the server whether the replied-to user
 * allows a reply. Publishing runs reply(), which posts on executorService and passes the outcome
 * to the main-thread handler as message 0 (empty result) or 1 (server text). On success the draft
 * is deleted, a score tip animates, and the screen either opens the topic detail or returns result
 * code 12 with floor numbers.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.controller.SendTopicRequest;
import com.lanravo.MaMaHelp.model.BlackRelation;
import com.lanravo.MaMaHelp.model.TopicDetailCommentsItem;
import com.lanravo.MaMaHelp.model.TopicItem;
import com.lanravo.MaMaHelp.tryout.TryoutTools;
import com.lanravo.MaMaHelp.ui.SoftKeyboardStateHelper;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.FileUtils;
import com.lanravo.view.EmojiView;
import com.lanravo.widget.EmojiUtils;
import com.lanravo.widget.LmbEditText;
import com.lanravo.widget.SelectPictureDialog;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * @effect 回复帖子或评论，支持草稿恢复。
 */
public class ReplyTopicActivity extends DraftBaseActivity implements
		LmbRequestCallBack, SelectPictureDialog.DialogButtonClickListener {

	/**
	 * Score tip shown only after a successful reply. Its text comes from the "add_rement"
	 * preference, or else a default that depends on whether a picture was attached.
	 */
	private TextView mTsAddTv;
	private View mTsAddView;

	/**
	 * Request codes that let onActivityResult tell a camera capture from an album pick.
	 */
	protected static final int PICK_FROM_CAMERA = 5;
	protected static final int PICK_FROM_ALBUM = 6;
	private SelectPictureDialog mPictureDialog = null;// 添加图片对话框

	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.ok_button)
	private Button ok_button;
	@ViewInject(R.id.personlayout)
	private RelativeLayout personlayout;
	@ViewInject(R.id.topic_imageView)
	private ImageView topic_imageView;
	@ViewInject(R.id.picture_oper_iv)
	private ImageView picture_oper_iv;
	@ViewInject(R.id.topic_editText)
	private LmbEditText content;
	@ViewInject(R.id.keyboard_close)
	private ImageView keyboard_close;
	@ViewInject(R.id.keyboard_imageView)
	private ImageView keyboard_imageView;
	@ViewInject(R.id.keyboard_layout)
	private RelativeLayout keyboard_layout;
	@ViewInject(R.id.emoji_container)
	private EmojiView emoji_ll;
	@ViewInject(R.id.bottom_placeholder)
	private View bottom_placeholder;
	/**
	 * cuid is the uid of the replied-to comment's author and drives the block check; cid is the
	 * replied-to comment id and tid the topic id. setDraftBeanData may overwrite these from the
	 * topic or comment item, or from a restored draft.
	 */
	private String cuid;
	private String cid;
	private String tid;
	private String bid;
	/**
	 * Path of the picture to upload with the reply. When it is null or empty the reply is
	 * text-only, and the tip falls back to the "+1" default instead of "+3".
	 */
	private String filePath;
	/**
	 * Output target for camera and album picks. It reuses filePath when a path exists at creation,
	 * and otherwise uses Define.fileName.
	 */
	private File tempFile;
	/**
	 * Read from the "floor" extra and passed unchanged to postTopic. None of the launchers in this
	 * class put that extra.
	 */
	private String floor;

	/**
	 * From the "floornum" extra, defaulting to 0. On success it is echoed back as "floornum" next
	 * to the server's "new_floorNum".
	 */
	private int floorNum;
	private ScrollView send_scrollview;
	private SoftKeyboardStateHelper softKeyboardStateHelper;
	/**
	 * Static, so it holds whichever context launched this screen most recently. The success path
	 * checks it for NewsActivity to choose between opening topic detail and returning a result.
	 */
	private static Context fromContext;
	
	/**
	 * Opens a reply to the topic, or to that comment when commentsItem is non-null. A tourist gets
	 * a toast and nothing starts.
	 */
	public static void startAct(Context context, TopicItem topicItem,
			TopicDetailCommentsItem commentsItem, String bid) {
		if (Login.isTouristLogin(context)) {
			Toast.makeText_2(context, "游客不能回帖!", 0).show();
			return;
		}
		fromContext = context;
		Intent intent = new Intent(context, ReplyTopicActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("topic_item", topicItem);
		intent.putExtra("comment_item", commentsItem);
		context.startActivity(intent);
	}

	/**
	 * Result-returning variant that also passes floorNum. On success the caller receives result
	 * code 12 carrying "floornum" and "new_floorNum".
	 */
	public static void startActForResult(Activity activity,
			TopicItem topicItem, TopicDetailCommentsItem commentsItem,
			String bid, int floorNum, int requestCode) {
		if (Login.isTouristLogin(activity)) {
			Toast.makeText_2(activity, "游客不能回帖!", 0).show();
			return;
		}
		fromContext = activity;
		Intent intent = new Intent(activity, ReplyTopicActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("topic_item", topicItem);
		intent.putExtra("floornum", floorNum);
		intent.putExtra("comment_item", commentsItem);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Variant that carries the "bangname" and "bang_tou_xiang_url" extras. replaynum is put only
	 * when positive, so a zero or negative value leaves the extra absent.
	 */
	public static void startAct(Context context, TopicItem topicItem,
			String bid, String bangname, String bang_tou_xiang_url,
			String aah, int replaynum) {
		if (Login.isTouristLogin(context)) {
			Toast.makeText_2(context, "游客不能回帖!", 0).show();
			return;
		}
		fromContext = context;
		Intent intent = new Intent(context, ReplyTopicActivity.class);
		intent.putExtra("topic_item", topicItem);
		intent.putExtra("bid", bid);
		intent.putExtra("bangname", bangname);
		intent.putExtra("bang_tou_xiang_url", bang_tou_xiang_url);
		intent.putExtra("aah", "11");
		if (replaynum > 0) {
			intent.putExtra("replaynum", replaynum);
		}
		context.startActivity(intent);
	}

	/**
	 * Result-returning form of the launcher above, with the same extras and the same rule for
	 * replaynum.
	 */
	public static void startActForResult(Activity activity,
			TopicItem topicItem, String bid, String bangname,
			String bang_tou_xiang_url, String aah, int replaynum,
			int requestCode) {
		if (Login.isTouristLogin(activity)) {
			Toast.makeText_2(activity, "游客不能回帖!", 0).show();
			return;
		}

		fromContext = activity;
		Intent intent = new Intent(activity, ReplyTopicActivity.class);
		intent.putExtra("topic_item", topicItem);
		intent.putExtra("bid", bid);
		intent.putExtra("bangname", bangname);
		intent.putExtra("bang_tou_xiang_url", bang_tou_xiang_url);
		intent.putExtra("aah", "11");
		if (replaynum > 0) {
			intent.putExtra("replaynum", replaynum);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * setLLGone runs first and already hides the emoji panel, so the check below really depends on
	 * keyboard_layout still being shown. In that case the press only resets input to None and is
	 * consumed, and a further back press is needed to leave.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setLLGone();
			if (emoji_ll.isShown() || keyboard_layout.isShown()) {
				showInputType(ShowInputType.None, content);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setClickToReloadEnable(false);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.replytopic);
		ViewInjectUtils.inject(this);
		send_scrollview = (ScrollView) findViewById(R.id.send_scrollview);
		// The keyboard listener exists only when the scroll view is found. On close the toolbar
		// stays visible only in Emoji mode, because switching to emoji hides the soft keyboard
		// while the toolbar must remain.
		if (send_scrollview != null) {

			softKeyboardStateHelper = new SoftKeyboardStateHelper(
					send_scrollview);
			softKeyboardStateHelper
					.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

						@Override
						public void onSoftKeyboardOpened(int keyboardHeightInPx) {
							keyboard_layout.setVisibility(View.VISIBLE);
							if (emoji_ll.isShown()) {
								emoji_ll.setVisibility(View.GONE);
							}
						}

						@Override
						public void onSoftKeyboardClosed() {
							if (ShowInputType.Emoji == mShowInputType) {
								keyboard_layout.setVisibility(View.VISIBLE);
							} else {
								keyboard_layout.setVisibility(View.GONE);
							}
						}
					});
		}
		setContentTitle("回复");
		tvName.setTextSize(19);
		tvName.setTextColor(getResources().getColor(R.color.gray_3));
		ok_button.setBackground(null);
		ok_button.setText("发布");
		ok_button.setTextSize(17);
		ok_button.setTextColor(getResources().getColor(R.color.red_1));
		ok_button.setVisibility(View.VISIBLE);

		// The launchers in this class put none of tid, cid, floor or cuid. Those fields therefore
		// usually stay null here until setDraftBeanData fills them.
		Intent itt = getIntent();
		if (itt != null) {
			tid = itt.getStringExtra("tid");
			cid = itt.getStringExtra("cid");
			bid = itt.getStringExtra("bid");
			floor = itt.getStringExtra("floor");
			cuid = itt.getStringExtra("cuid");
			floorNum = itt.getIntExtra("floornum", 0);
		}
		Intent foreIntent = getIntent();
		// The title becomes "回复：" plus the nickname when the replied-to comment has a non-empty
		// nickname.
		if (foreIntent != null && foreIntent.hasExtra("comment_item")) {
			TopicDetailCommentsItem csm_item = (TopicDetailCommentsItem) getIntent()
					.getSerializableExtra("comment_item");
			if (csm_item != null && !StringUtils.isEmpty(csm_item.nickname)) {
				setContentTitle("回复：" + csm_item.nickname);
			}
		}
		// initViews must come first: it creates mPictureDialog and wires the editor that
		// setDraftBeanData then fills. setDraftBeanData also sets cuid, which the block check
		// below reads.
		initViews();
		// 草稿处理
		intentDraftBean();

		setDraftBeanData();

		// The block check runs only when replying to someone else's comment. Its answer arrives in
		// onSuccess or onFault.
		if (!StringUtils.isEmpty(cuid) && !cuid.equals(Login.getUid(this))) {
			REQ.CheckBlack(executorService, this, this, cuid);
		}
		content.requestFocus();
		showInputType(ShowInputType.Keyboard, content);
		// tempFile is picked after the draft is restored, so a restored picture path becomes the
		// capture target.
		if (TextUtils.isEmpty(filePath)) {
			tempFile = new File(Define.fileName);
		} else {
			tempFile = new File(filePath);
		}
	}

	@Override
	protected void setDraftBeanData() {
		if (TextUtils.isEmpty(mDraftBean.tid)) {
			mDraftBean.bid = bid;
			mDraftType = "draft_type_reply_topic";
			mDraftBean.type = mDraftType;
			if (getIntent().getSerializableExtra("topic_item") != null) {
				TopicItem topicItem = (TopicItem) getIntent()
						.getSerializableExtra("topic_item");
				tid = topicItem.id;
				mDraftBean.tid = tid;

				mDraftBean.topictitle = topicItem.title;

				mDraftBean.topictype = topicItem.typeid;
				mDraftBean.topicimg = topicItem.picture;
				if (getIntent().getSerializableExtra("comment_item") != null) {
					TopicDetailCommentsItem comments = (TopicDetailCommentsItem) getIntent()
							.getSerializableExtra("comment_item");
					if (comments != null) {
						cuid = comments.uid;
						cid = comments.id;
						mDraftBean.reply_who_id = cid;
						mDraftBean.reply_who = comments.nickname;
						mDraftBean.reply_who_content = comments.content;
						mDraftType = "draft_type_reply_comment";
						mDraftBean.type = mDraftType;
					}
				}
			}
		} else {
			// Stored draft content goes through EmojiUtils.reconvertTag before it is placed into
			// the editor.
			SpannableStringBuilder ssb_content = new SpannableStringBuilder();
			ssb_content.append(mDraftBean.content);
			setEmojiTextView(content,
					EmojiUtils.reconvertTag(ssb_content));

			tid = mDraftBean.tid;
			bid = mDraftBean.bid;
			cid = mDraftBean.reply_who_id;
			if (!TextUtils.isEmpty(mDraftBean.image)) {
				filePath = mDraftBean.image;
				ImageLoader.getInstance().displayImage("file://" + filePath, topic_imageView);
				picture_oper_iv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected boolean backBtnClick() {
		setLLGone();
		boolean is_show = showSaveDraftDiglog();
		if (!is_show) {
			is_show = super.backBtnClick();
		}
		return is_show;
	}

	/**
	 * Counts reply attempts. The 30-second loading timeout dismisses the dialog only if no newer
	 * attempt has started since it was scheduled.
	 */
	private long timesReplyClick = 0;
	/**
	 * Created during construction on the main thread, so handleMessage can touch views. Both
	 * message codes dismiss the loading dialog first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissLoading(ReplyTopicActivity.this);
			switch (msg.what) {
			case 0:
				showShortToast("回复失败，请重试");
				ok_button.setEnabled(true);
				break;
			case 1:
				String strResult = (String) msg.obj;
				final JSONObject jsonObject = TryoutTools
						.parseJSONObject(strResult);
				// A ret of "0" means success. "100001" shows the message, opens Login and
				// finishes. Any other ret shows the server message and re-enables the publish
				// button.
				String ret = jsonObject.optString("ret");
				String message = jsonObject.optString("msg");
				if ("0".equalsIgnoreCase(ret)) {
					deleteDraft();
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(ReplyTopicActivity.this);
					if (TextUtils.isEmpty(filePath)) {
						mTsAddTv.setText(sp.getString(
								"add_rement", "回复成功 +1"));
					} else {
						mTsAddTv.setText(sp.getString(
								"add_rement", "回复成功 +3"));
					}
					mTsAddView.setVisibility(View.VISIBLE);
					Tools.scoreTipsAnimation(ReplyTopicActivity.this,
							mTsAddView, new Tools.AnimationExeListener() {

								@Override
								public void onAnimationStart() {
								}

								@Override
								public void onAnimationEnd() {
									// Runs after the tip animation. With a data object, a
									// NewsActivity launcher leads to topic detail for the returned
									// tid and floor (source "21"); any other launcher gets result
									// 12. Without data no result is set, but the screen still
									// finishes.
									JSONObject dataObject = jsonObject
											.optJSONObject("data");
									if (dataObject != null) {
										String _tid = dataObject
												.optString("tid");
										int new_floorNum = dataObject
												.optInt("floornum");
										if (fromContext != null
												&& fromContext instanceof NewsActivity) {
											TopicDetailActivity
													.startTopicDetailAct(
															ReplyTopicActivity.this,
															_tid,
															new_floorNum,
															"21");
										} else {
											Intent replyIntent = new Intent();
											replyIntent.putExtra("floornum",
													floorNum);
											replyIntent.putExtra(
													"new_floorNum",
													new_floorNum);
											setResult(12, replyIntent);
										}
									}
									finish();
								}

							});
				} else {
					if (ret.equals("100001")) {
						showLongToast(message);
						startActivity(new Intent(ReplyTopicActivity.this,
								Login.class));
						finish();
					} else {
						// 回复失败
						showLongToast(message);
						ok_button.setEnabled(true);
					}
				}
				break;
			}
		};
	};

	/**
	 * Example: the first tap sets the counter to 1 and this timeout captures 1. If a retry raises
	 * it to 2 before 30000 ms pass, the first timeout sees 1 != 2 and leaves the newer dialog up.
	 */
	private void showLoadingDialogNotCancelable() {
		showLoadingDialogNotCancelable(this, null);
		final long currTimesSendClick = timesReplyClick;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(currTimesSendClick == timesReplyClick){
					dismissLoading(ReplyTopicActivity.this);
				}
			}
		}, 30000);
	}
	
	/**
	 * Reads the editor, through reconvertTag, only when mDraftBean.content is empty. Empty text
	 * gives a toast and re-enables ok_button, which onClick disabled.
	 */
	private void reply() {
		if (TextUtils.isEmpty(mDraftBean.content)) {
			mDraftBean.content = EmojiUtils.reconvertTag(content.getText());
		}
		if (TextUtils.isEmpty(mDraftBean.content)) {
			showShortToast("请输入回复内容");
			ok_button.setEnabled(true);
		} else {
			showInputType(ShowInputType.None, content);
			timesReplyClick++;
			showLoadingDialogNotCancelable();
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on the executor thread. A null or empty result becomes message 0, and
					// anything else becomes message 1 carrying the raw text.
					String result = SendTopicRequest.postTopic(
							ReplyTopicActivity.this, cid, tid,
							mDraftBean.content, floor, filePath);
					Message message = new Message();
					if (!StringUtils.isEmpty(result)) {
						message.obj = result;
						message.what = 1;
					} else {
						message.what = 0;
					}
					handler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * None hides both keyboard and emoji panel, Keyboard shows the soft keyboard, and Emoji shows
	 * the emoji panel.
	 */
	private static enum ShowInputType {
		None, Keyboard, Emoji
	}

	private ShowInputType mShowInputType;

	/**
	 * Stores the mode first because the keyboard-closed listener reads it. In Emoji mode the panel
	 * and placeholder appear 150 ms after the soft-keyboard hide request.
	 */
	private void showInputType(ShowInputType inputType, EditText editText) {
		mShowInputType = inputType;
		if (bottom_placeholder != null) {
			bottom_placeholder.setVisibility(View.GONE);
		}
		if (ShowInputType.Keyboard == inputType) {
			keyboard_imageView.setImageResource(R.drawable.emoji_key);
			keyboard_layout.setVisibility(View.VISIBLE);
			if (emoji_ll.getVisibility() == View.VISIBLE) {
				emoji_ll.setVisibility(View.GONE);
			}
			Tools.showInputBoard(ReplyTopicActivity.this, editText);
		} else if (ShowInputType.Emoji == inputType) {

			keyboard_imageView.setImageResource(R.drawable.key_board);
			keyboard_layout.setVisibility(View.VISIBLE);
			Tools.hideSoftInputFromWindow(ReplyTopicActivity.this, editText);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					emoji_ll.setVisibility(View.VISIBLE);
					bottom_placeholder.setVisibility(View.VISIBLE);
				}
			}, 150);
			emoji_ll.init(editText);
		} else {
			Tools.hideSoftInputFromWindow(ReplyTopicActivity.this, editText);
			keyboard_layout.setVisibility(View.GONE);
			emoji_ll.setVisibility(View.GONE); // 点击软键盘弹出输入完成后，隐藏表情图层，
		}
	}

	/**
	 * Switches to Keyboard when the emoji panel is visible, and to Emoji otherwise.
	 */
	private void changeShowInputType(EditText editText) {
		if (emoji_ll.getVisibility() == View.VISIBLE) {
			showInputType(ShowInputType.Keyboard, editText);
		} else {
			showInputType(ShowInputType.Emoji, editText);
		}
	}

	/**
	 * Uses mPictureDialog, so it must not run before initViews has created that dialog.
	 */
	private void setLLGone() {
		View view = getCurrentFocus();
		Tools.hideSoftInputFromWindow(this, view);

		if (emoji_ll != null) {
			emoji_ll.setVisibility(View.GONE);
		}
		mPictureDialog.dismiss();

	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			setLLGone();
			if (v == content) {
				content.requestFocus();
				mPictureDialog.dismiss();
				showInputType(ShowInputType.Keyboard, content);
			} else if (v == ok_button) {
				ok_button.setEnabled(false);
				reply();
			} else if (v == topic_imageView) {
				// The big-picture option is offered only when the draft already holds an image.
				if(TextUtils.isEmpty(mDraftBean.image)){
					mPictureDialog.setBigPicVisiable(false);
				}else{
					mPictureDialog.setBigPicVisiable(true);
				}
				mPictureDialog.showDialog();
			} else if (v == picture_oper_iv) {
				topic_imageView
						.setImageResource(R.drawable.send_add_picture);
				picture_oper_iv.setVisibility(View.GONE);
				filePath = null;
				// Removing the picture also deletes the draft picture file and marks the draft
				// changed, so the saved state has no image.
				deleteDraftPicsFile(mDraftBean.image);
				mDraftBean.image = "";
				mDraftBean.isDraftChange = true;
			}
		}
	}

	/**
	 * The picked image comes back as a URI in the result intent, which onActivityResult resolves
	 * to a file path.
	 */
	private void pickPicFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
				"image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	/**
	 * The camera writes to tempFile, so onActivityResult checks that file rather than the returned
	 * intent.
	 */
	private void pickPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// The photo is shown at once, rotated by its stored degree. In the background it is
			// decoded again, rotated and saved as a timestamped .png under
			// Define.DraftPicsFilePath, and filePath and the draft image then point at that copy.
			if (resultCode == RESULT_OK && tempFile.exists()) {
				filePath = tempFile.getAbsolutePath();
				mDraftBean.image = filePath;
				mDraftBean.isDraftChange = true;
				imageLoader.displayImage("file://" + filePath, topic_imageView,
						options_pic_not_cache,new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								try {
									Bitmap bm = TryoutTools
											.rotateBitmap(
													loadedImage,
													TryoutTools
															.readPictureDegree(filePath));
									topic_imageView.setImageBitmap(bm);
									picture_oper_iv.setVisibility(View.VISIBLE);
									executorService.execute(new Runnable() {
										@Override
										public void run() {
											Bitmap temp = FileUtils
													.decodeFile(
															filePath,
															(int) (700));
											Bitmap bm = TryoutTools
													.rotateBitmap(
															temp,
															TryoutTools
																	.readPictureDegree(filePath));
											String draft_path = Define.DraftPicsFilePath + System.currentTimeMillis() + ".png";
											TryoutTools.bitmapCompressStretchAndSave(bm, 0, 0, 100, draft_path);
											deleteDraftPicsFile(mDraftBean.image);
											filePath = draft_path;
											mDraftBean.image = draft_path;
											mDraftBean.isDraftChange = true;
											
											if (temp!=null && !temp.isRecycled()) {
												temp.recycle();
											}
											// The tempFile URI is evicted from both caches because
											// the same path is reused for the next capture and
											// would otherwise display the old photo.
											DiskCacheUtils.removeFromCache("file://" + tempFile.getAbsolutePath(), imageLoader.getDiskCache());
											MemoryCacheUtils.removeFromCache("file://" + tempFile.getAbsolutePath(), imageLoader.getMemoryCache());
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						});
			}
			break;
		case PICK_FROM_ALBUM:
			// A cancelled pick or null data returns from the whole method, not just from this
			// case.
			if (resultCode != RESULT_OK || null == data)
				return;
			Uri uri = data.getData();
			imageLoader.displayImage(uri.toString(), topic_imageView);
			picture_oper_iv.setVisibility(View.VISIBLE);
			// Tools.getPath resolves the picked URI to a file path, which replaces the previous
			// draft picture after that file is deleted.
			filePath = Tools.getPath(this, uri);
			deleteDraftPicsFile(mDraftBean.image);
			mDraftBean.image = filePath;
			mDraftBean.isDraftChange = true;
			break;
		}
	}

	@Override
	protected void initViews() {
		mPictureDialog = new SelectPictureDialog(this);
		mPictureDialog.setListener(this);
		emoji_ll.setSendClick(new EmojiView.SendInfo() {

			@Override
			public void OnSendClick(View view) {
				mPictureDialog.dismiss();
				reply();
			}

		});

		// The empty listener makes the toolbar clickable, so taps on it are consumed and don't
		// reach the views beneath.
		keyboard_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		keyboard_imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPictureDialog.dismiss();
				changeShowInputType(content);
			}
		});
		keyboard_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInputType(ShowInputType.None, content);
			}
		});
		ok_button.setOnClickListener(this);
		topic_imageView.setOnClickListener(this);
		picture_oper_iv.setOnClickListener(this);
		content.addTextChangedListener(new DraftBaseActivity.TextChangeListner(content,
				1, send_scrollview));
		content.setHintTextColor(getResources().getColor(R.color.gray_c));
		content.setTextColor(getResources().getColor(R.color.gray_3));
		content.setOnClickListener(this);
		// The tip view starts GONE and is shown only by the success path in handler.
		mTsAddView = findViewById(R.id.lay_ts_add);
		mTsAddTv = (TextView) findViewById(R.id.tv_ts_add);
		mTsAddView.setVisibility(View.VISIBLE);
		mTsAddView.setVisibility(View.GONE);
	}

	/**
	 * Start callback from LmbRequestCallBack; this screen does nothing on request start.
	 */
	@Override
	public void onStart(int type) {

	}

	/**
	 * One-button dialog whose confirm finishes the screen. It is used both when the reply is
	 * refused and when the permission check fails.
	 */
	private void showDialogNoPermission(String msg) {
		Tools.showOneButtonDialog(ReplyTopicActivity.this, msg, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		// A ret of "0" with status "1" or "3" shows the server's desc and ends the screen on
		// confirm. Any other status leaves replying allowed.
		if (type == REQ.REQ_CHECK_BLACK) {
			LmbRequestResult<BlackRelation> lmbRequestResult = GsonDealWith
					.parseLmbResult(result, BlackRelation.class);
			if ("0".equals(lmbRequestResult.ret)) {
				BlackRelation br = lmbRequestResult.data;
				if (br != null) {
					String blackStatus = br.status;
					if ("1".equals(blackStatus) || "3".equals(blackStatus)) {
						showDialogNoPermission(br.desc);
					}
				}
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// A failed block check also ends the screen through the same dialog.
		if (type == REQ.REQ_CHECK_BLACK) {
			showDialogNoPermission("获取权限数据失败!");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the text is saved here; the image path is read back from mDraftBean.image on
		// restore.
		outState.putString("content", mDraftBean.content);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			String _content = savedInstanceState.getString("content");
			content.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(_content)) {
				setEmojiTextView(content, _content);
			}
			// Decodes the draft image directly first, and falls back to ImageLoader with a file
			// URI when BitmapFactory returns null.
			if (!TextUtils.isEmpty(mDraftBean.image)) {
				filePath = mDraftBean.image;
				Bitmap bm = BitmapFactory.decodeFile(filePath);
				if (bm != null) {
					topic_imageView.setImageBitmap(bm);
				} else {
					topic_imageView.setImageBitmap(null);
					ImageLoader.getInstance().displayImage("file://"+filePath, topic_imageView);
				}
				picture_oper_iv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void dialogButtonClick(SelectPictureDialog.ITEM item) {
		// Camera and album choices mark the draft changed as soon as picking starts, before any
		// result arrives. BIGPIC opens the viewer on the draft image's file URI.
		if (SelectPictureDialog.ITEM.CAMERA == item) {
			pickPicFromCamera();
			mDraftBean.isDraftChange = true;
		} else if (SelectPictureDialog.ITEM.ALBUM == item) {
			pickPicFromAlbum();
			mDraftBean.isDraftChange = true;
		} else if (SelectPictureDialog.ITEM.BIGPIC == item) {// 大图查看图片
			ViewImage.startViewImage(this,
					"file://" + mDraftBean.image);
		}
	}
}
