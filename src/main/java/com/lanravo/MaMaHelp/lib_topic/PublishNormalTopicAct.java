/*
 * Runs the screen for composing and publishing a forum topic. A topic has a title, a draggable
 * list of text and image items, a target bang and a bottom tool fragment. The static launchers
 * refuse guest users and pack extras into an Intent, and getArgsIntent turns those extras, or a
 * serialized draft, into the shared modelNew. onCreate reads the arguments, builds the views and
 * requests the server config; only that request's callbacks run init, which wires listeners,
 * attaches the bottom fragment and fills the UI. Publishing validates through modelNew.checkAll,
 * stores the model as a send-state draft and starts PublishTopicService, while the auto-save
 * timer, onStop and the back-key popup keep unsent work in the draft table.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.utils.MD5Utils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.CoinTaskBean;
import com.lanravo.MaMaHelp.base.model.SendTopicContentLimit;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitVote;
import com.lanravo.MaMaHelp.lib_topic.controller.DraftController;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.MaMaHelp.lib_topic.model.SendTopicBangInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.CountDownTimerH;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.DraftSendState;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.lib_topic.widget.draglistview.DragListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.publish.LinearLayoutManagerWrap;
import com.lanravo.publish.PubImgListenerManager;
import com.lanravo.publish.PubSelectImgListener;
import com.lanravo.publish.PubTopicEditText;
import com.lanravo.publish.PublishBottomController;
import com.lanravo.publish.PublishBottomFragment;
import com.lanravo.publish.PublishDragView;
import com.lanravo.publish.PublishModelManager;
import com.lanravo.publish.PublishTopicAdapter;
import com.lanravo.publish.PublishTopicService;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Extends LmbBaseActivity and overrides its onClick, initViews and backBtnClick hooks, so title
 * bar clicks and back presses land in this class.
 */
public class PublishNormalTopicAct extends LmbBaseActivity {
	/**
	 * Single model for the whole screen; getArgsIntent may replace it with a draft, so
	 * PublishModelManager.init has to run after that.
	 */
	private TopicPublishModelNew modelNew = new TopicPublishModelNew();
	private LmbEditText etTopicTitle;
	/**
	 * Set once the topic is published or explicitly saved, so onStop does not write it again as a
	 * normal draft.
	 */
	protected boolean saveDraf = false;
	/**
	 * Request code used by the game launchers; on publish the game path sets RESULT_OK and
	 * finishes.
	 */
	public static int GameRequestCode = 2;
	protected TextView mSendTv;
	private ScrollableLayout scrollableLayout;
	private View rlSelectBang;// 选择帮View
	private TextView tvSelectBangName;// 被选择帮的名字展示
	/** 获取草稿控制器 */
	private DraftController mDraftController;
	// 从哪个专区帮发布的贴子
	private String mFromBangId = "";
	// 是否是从帮详情中进入发送贴子任务详情
	private boolean mIsFromSendTopicTaskView = false;
	/**
	 * Read from the is_game extra; when set, publishing requires an image for most types and
	 * returns a result instead of opening the bang page.
	 */
	private boolean mIsGame = false;// 是否是游戏
	/**
	 * Server limits; when non-null, its error messages replace the built-in toasts for an
	 * over-long title or body.
	 */
	private SendTopicContentLimit contentLimit;
	/**
	 * Latest image count reported by the adapter, kept so coin updates from the text listener can
	 * pass it too.
	 */
	private int mCurrTotalImgNum;// 当前总的图片个数
	/**
	 * Tag for the membership request, so a newer check can cancel an older one.
	 */
	private String CheckJoinBangTag = "CheckJoinBangTag";
	/**
	 * Config from the first request; only getTopicLimit assigns it, and the image and text
	 * listeners read its picture thresholds.
	 */
	private SendTopicLimitAll topicTypeInfoBean;
	private ViewStub mJoinBangStub;
	private DragListView mDragListView;
	private PublishTopicAdapter publishAdapter;
	/**
	 * Content length reported by the adapter; whether it is zero drives the send button color,
	 * auto-save, onStop and back handling.
	 */
	private int mContentCount;
	private ViewTreeObserver.OnGlobalLayoutListener mKeyboardChangeListener;
	private LinearLayout llTitleParent;
	/**
	 * Created eagerly so listeners and setCoinGuide can call it before initBottomView attaches it.
	 */
	private PublishBottomFragment bottomFragment = new PublishBottomFragment();
	private PublishDragView dragFloatView;

	/**
	 * Handles the single delayed message from initBottomView, handing the fragment the list as
	 * root view and the title field 300 ms after the transaction commit was scheduled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			bottomFragment.setRootView(mDragListView);
			bottomFragment.setTitleEditText(etTopicTitle);
		}
	};

	/**
	 * Reopens a saved draft: the model travels as the Serializable draftBean extra, which sends
	 * getArgsIntent down its draft branch; a null model does nothing.
	 */
	public static void startInstance(Context context, TopicPublishModelNew topicPublishModelNew, int source_from) {
		if (null != topicPublishModelNew) {
			// Guest sessions get a toast and no activity, the same check every other launcher
			// makes.
			if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
				LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent1 = new Intent();
			intent1.setClass(context, PublishNormalTopicAct.class);
			intent1.putExtra("draftBean", topicPublishModelNew);
			intent1.putExtra("source_from", source_from);
			context.startActivity(intent1);
		}
	}

	/**
	 * Opens an empty composer with no bid; source_from then depends only on the type of the
	 * calling context.
	 */
	public static void startInstance(Context context) {
		startInstance(context, "", -1);
	}

	public static void startInstance(Context context, String bid, int forum_forward) {
		if (null == context) {
			return;
		}
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// source_from precedence: the type picker screen gives 1, a bang detail screen gives
		// From_Source_Bang, else forum_forward unless it is -1; with none of these, getArgsIntent
		// reads 0.
		if (context instanceof SelectSendTopicTypeActivity) {
			intent.putExtra("source_from", 1);
		} else if (AppManagerWrapper.getInstance().getAppManger().isBangDetailActivity(context)) {
			intent.putExtra("source_from", DraftTableDao.From_Source_Bang);
		} else if (-1 != forum_forward) {
			intent.putExtra("source_from", forum_forward);
		}
		// An empty bid is left out, so modelNew.bid stays null until the user picks a bang.
		if (!ToolString.isEmpty(bid)) {
			intent.putExtra("bid", bid);
		}
		intent.setClass(context, PublishNormalTopicAct.class);
		context.startActivity(intent);
	}

	/**
	 * Passes 0 for isHelpTopic, so getArgsIntent does not turn the topic into type 21.
	 */
	public static void startInstanceForHint(Context context, String bid, String hint, String topichint, String tagId, boolean isHideHelp, int source_from) {
		startInstanceForHint(context, bid, hint, topichint, tagId, isHideHelp, 0, source_from);
	}

	/**
	 * Prefills the title, content hint and tag id; isHelpTopic 1 makes getArgsIntent set type 21
	 * and adds the help source parameter to the config request.
	 */
	public static void startInstanceForHint(Context context, String bid, String hint, String topichint, String tagId, boolean isHideHelp, int isHelpTopic, int source_from) {
		if (null == context) {
			return;
		}
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The analytics event is sent only when the client flag is "preg"; other clients skip it.
		if (BaseDefine.isClientFlag("preg")) {
			BaseTools.collectStringData(context, "21136");
		}
		Intent intent1 = new Intent();
		intent1.setClass(context, PublishNormalTopicAct.class);
		intent1.putExtra("bid", bid);
		intent1.putExtra("topicTitle", hint);
		intent1.putExtra("contentHint", topichint);
		intent1.putExtra("tagid", tagId);
		intent1.putExtra("isHideHelp", isHideHelp);
		intent1.putExtra("isHelpTopic", isHelpTopic);
		intent1.putExtra("isFromBangDetail", false);
		intent1.putExtra("source_from", source_from);
		context.startActivity(intent1);
	}

	/**
	 * Activity-topic launch; a non-empty active_tid makes getArgsIntent set active_type 23 and
	 * skip its congratulation and game type selection.
	 */
	public static void startInstanceJoinActivity(Context context, String active_tid, String bid, String title, String titleHint, String content) {
		if (null == context) {
			return;
		}
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (BaseDefine.isClientFlag("preg")) {
			BaseTools.collectStringData(context, "21136");
		}
		Intent intent = new Intent();
		intent.setClass(context, PublishNormalTopicAct.class);
		if (!ToolString.isEmpty(active_tid)) {
			intent.putExtra("active_tid", active_tid);
		}
		if (!ToolString.isEmpty(bid)) {
			intent.putExtra("bid", bid);
		}
		if (!ToolString.isEmpty(title)) {
			intent.putExtra("topicTitle", title);
		}
		if (!ToolString.isEmpty(titleHint)) {
			intent.putExtra("titleHint", titleHint);
		}
		if (!ToolString.isEmpty(content)) {
			intent.putExtra("contentHint", content);
		}
		intent.putExtra("isFromBangDetail", false);
		context.startActivity(intent);
	}

	/**
	 * Congratulation launch: isCongraduation sets type 24, and topicContent becomes the first text
	 * item of the body.
	 */
	public static void startInstanceForCongratulate(Context context, String bid, String hint, String content, String topicTag) {
		if (null == context) {
			return;
		}
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (BaseDefine.isClientFlag("preg")) {
			BaseTools.collectStringData(context, "21136");
		}
		Intent intent1 = new Intent();
		intent1.setClass(context, PublishNormalTopicAct.class);
		intent1.putExtra("bid", bid);
		intent1.putExtra("topicTitle", hint);
		intent1.putExtra("topicContent", content);
		intent1.putExtra("tagid", topicTag);
		intent1.putExtra("isCongraduation", true);
		intent1.putExtra("isHideHelp", true);
		intent1.putExtra("isFromBangDetail", false);
		context.startActivity(intent1);
	}

	/**
	 * Game launch that expects a result; the cast means the context must be an LmbBaseActivity,
	 * and because the type extra is always present, it decides modelNew.type.
	 */
	public static void startInstanceGame(Context context, String bid, String topicTitle, String titleHint, String contentHint, int type, String record_id, int source_from) {
		if (null == context) {
			return;
		}
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent1 = new Intent();
		intent1.setClass(context, PublishNormalTopicAct.class);
		intent1.putExtra("bid", bid);
		intent1.putExtra("topicTitle", topicTitle);
		intent1.putExtra("titleHint", titleHint);
		intent1.putExtra("contentHint", contentHint);
		intent1.putExtra("type", type);
		if (!ToolString.isEmpty(record_id)) {
			intent1.putExtra("record_id", record_id);
		}
		intent1.putExtra("isHideHelp", false);
		intent1.putExtra("is_game", true);
		intent1.putExtra("source_from", source_from);
		intent1.putExtra("isFromBangDetail", true);
		((LmbBaseActivity) context).startActivityForResult(intent1, GameRequestCode);
	}

	/**
	 * Alternate game launch with a fixed source_from of 27; bbid and zaojiao_task_id are put only
	 * when non-empty and copied to the model only when present.
	 */
	public static void startInstanceGame(Context context, String bid, String bbid, String zaojiao_task_id, String topicTitle, int type) {
		if (null == context) {
			return;
		}
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent1 = new Intent();
		intent1.setClass(context, PublishNormalTopicAct.class);
		intent1.putExtra("type", type);
		intent1.putExtra("bid", bid);
		intent1.putExtra("topicTitle", topicTitle);
		if (!ToolString.isEmpty(bbid)) {
			intent1.putExtra("bbid", bbid);
		}
		if (!ToolString.isEmpty(zaojiao_task_id)) {
			intent1.putExtra("zaojiao_task_id", zaojiao_task_id);
		}
		intent1.putExtra("isHideHelp", false);
		intent1.putExtra("is_game", true);
		intent1.putExtra("source_from", 27);
		intent1.putExtra("isFromBangDetail", true);
		((LmbBaseActivity) context).startActivityForResult(intent1, GameRequestCode);
	}

	/**
	 * 
	 * 每周任务启动
	 * 
	 * @param weekly_task_id
	 */
	public static void startInstanceWeeklyTask(Context context, String bid, String topicTitle, String titleHint, String weekly_task_id, int source_from) {
		// Weekly task launch; reqPublishTopic reads the weekly_task_id extra back for its logs
		// when source_from is 41.
		if (null == context) {
			return;
		}
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (BaseDefine.isClientFlag("preg")) {
			BaseTools.collectStringData(context, "21136");
		}
		Intent intent1 = new Intent();
		intent1.setClass(context, PublishNormalTopicAct.class);
		intent1.putExtra("bid", bid);
		intent1.putExtra("topicTitle", topicTitle);
		intent1.putExtra("contentHint", titleHint);
		intent1.putExtra("isHideHelp", true);
		intent1.putExtra("isHelpTopic", 0);
		intent1.putExtra("weekly_task_id", weekly_task_id);
		intent1.putExtra("isFromBangDetail", false);
		intent1.putExtra("source_from", source_from);
		context.startActivity(intent1);
	}

	/**
	 * Extension launch: ext is stored on the model, and isNeedPic makes the send button demand at
	 * least one image regardless of type.
	 */
	public static void startInstanceExt(Context context, String bid, String topicHint, String contentHint, boolean isNeedPic, boolean isHide, String ext, int source_from) {
		if (null == context) {
			return;
		}
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (BaseDefine.isClientFlag("preg")) {
			BaseTools.collectStringData(context, "21136");
		}
		Intent intent1 = new Intent();
		intent1.setClass(context, PublishNormalTopicAct.class);
		intent1.putExtra("bid", bid);
		intent1.putExtra("topicTitle", topicHint);
		intent1.putExtra("contentHint", contentHint);
		intent1.putExtra("isHideHelp", true);
		intent1.putExtra("isHelpTopic", 0);
		// This second isHideHelp put replaces the true written just above, so isHide alone decides
		// the value.
		intent1.putExtra("isHideHelp", isHide);
		intent1.putExtra("publish_topic_ext", ext);
		intent1.putExtra("public_topic_is_need_pic", isNeedPic);
		intent1.putExtra("isFromBangDetail", false);
		intent1.putExtra("source_from", source_from);
		context.startActivity(intent1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_topic_layout);
		AndroidBug5497Workaround.assistActivity(this);
		// Must run before PublishModelManager.init, because a draft extra replaces modelNew.
		getArgsIntent();
		PublishModelManager.init(modelNew);// 初始化model
		showTitleView();
		// Creates the list and adapter that init later wires up from the config callback.
		initViews();
		// Fires the config request; init, the listeners and initData run only from its callbacks,
		// on success or failure alike.
		getTopicLimit();
	}

	private void showTitleView() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("编辑帖子");
		// Send starts in the inactive color; changeRightTvTextColor switches it once a bang, a
		// title and content are present.
		mSendTv = getTitleHeaderBar().showRightText("发布");
		mSendTv.setTextColor(SkinUtil.getColorByName("bar_side_un_color"));
	}

	/**
	 * 显示自动加入帮提示
	 */
	private void setJoinBangPromptVisibility(int visibility, final String bangName) {
		// The stub is looked up once; after the first VISIBLE inflates it, setVisibility on the
		// stub still reaches the inflated layout.
		if (mJoinBangStub == null) {
			mJoinBangStub = (ViewStub) findViewById(R.id.bang_join_stub);
		}
		mJoinBangStub.setVisibility(visibility);
		// Hiding returns before the lookups below, which need the inflated layout.
		if (visibility == View.GONE) {
			return;
		}
		// 拦截点击事件，防止点穿
		findViewById(R.id.bg_view).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the dimmed background, so taps do not
				// reach the composer beneath.
				v.performClick();
				return true;
			}
		});
		TextView titleView = (TextView) findViewById(R.id.bang_title);
		// The show event is logged only when the prompt is about to name a different bang than the
		// one it already shows.
		if (!bangName.equals(titleView.getText().toString())) {
			ToolCollecteData.collectStringData(PublishNormalTopicAct.this, "10395");
		}
		titleView.setText("自动加入" + bangName);
		ImageView unJoinView = (ImageView) findViewById(R.id.unJoinImg);
		ImageView closeView = (ImageView) findViewById(R.id.closeImg);
		// 点击不再加入
		unJoinView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolCollecteData.collectStringData(PublishNormalTopicAct.this, "10396");
				// The opt-out stores 0 in isJoinBang, while the close button below stores 1; both
				// hide the prompt.
				modelNew.isJoinBang = 0;
				mJoinBangStub.setVisibility(View.GONE);
			}
		});
		// 关闭
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolCollecteData.collectStringData(PublishNormalTopicAct.this, "10397");
				modelNew.isJoinBang = 1;
				mJoinBangStub.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Has two paths: a draftBean extra restores a whole model, otherwise individual extras fill
	 * the fresh model. Both then set mFromBangId and source_from and log an entry event.
	 */
	public void getArgsIntent() {
		Intent intentRecive = getIntent();
		if (null != intentRecive) {
			if (intentRecive.hasExtra("draftBean")) {
				TopicPublishModelNew draftBean = (TopicPublishModelNew) getIntent().getSerializableExtra("draftBean");
				if (null != draftBean) {
					modelNew = draftBean;
					// A draft without a contentList gets an empty one, so initData and the
					// listeners can use it.
					if (null == modelNew.contentList) {
						modelNew.contentList = new ArrayList<>();
					}
				}
				// Only a draft opened with source_from From_Source_Bang sets the task view flag,
				// which later exempts back handling from the delete, edit-confirm and
				// unchanged-draft checks.
				mIsFromSendTopicTaskView = intentRecive.getIntExtra("source_from", 0) == DraftTableDao.From_Source_Bang;
			} else {
				modelNew.bid = intentRecive.getStringExtra("bid");
				modelNew.is_Hide_Help = intentRecive.getBooleanExtra("isHideHelp", false);
				modelNew.is_help = intentRecive.getIntExtra("isHelpTopic", 0);
				// Help topics get type 21; the type extra checked further down still overrides it.
				if (modelNew.is_help == 1) {
					modelNew.type = 21;
				}
				String active_tid = intentRecive.getStringExtra("active_tid");
				boolean isCongraduation = getIntent().getBooleanExtra("isCongraduation", false);
				mIsGame = getIntent().getBooleanExtra("is_game", false);
				String draftTitle = intentRecive.getStringExtra("topicTitle");
				String draftTitleHint = intentRecive.getStringExtra("titleHint");
				String draftContentHint = intentRecive.getStringExtra("contentHint");
				String draftTags = intentRecive.getStringExtra("tagid");
				String draftCongraduationContent = intentRecive.getStringExtra("topicContent");
				if (!ToolString.isEmpty(draftTitle)) {
					modelNew.title = draftTitle;
				}
				if (!ToolString.isEmpty(draftTitleHint)) {
					modelNew.titleHint = draftTitleHint;
				}
				if (!ToolString.isEmpty(draftContentHint)) {
					modelNew.contentHint = draftContentHint;
				}
				if (!ToolString.isEmpty(draftTags)) {
					modelNew.new_tags = draftTags;
				}
				if (!ToolString.isEmpty(draftCongraduationContent)) {
					// Congratulation text becomes the first body item, with index 0.
					modelNew.contentList.add(TopicPublishModelNew.TypeContent.createTextInstance(0, draftCongraduationContent));
				}
				// An activity id wins over congratulation and game: it sets active_type 23 and
				// leaves type unchanged here.
				if (!ToolString.isEmpty(active_tid)) {
					modelNew.active_type = 23;
					modelNew.active_tid = active_tid;
				} else {
					if (isCongraduation) {
						modelNew.type = 24;
					} else if (mIsGame) {
						// A game launch without a type extra falls back to 109.
						if (intentRecive.hasExtra("type")) {
							modelNew.type = intentRecive.getIntExtra("type", 0);
						} else {
							modelNew.type = 109;
						}
					}
				}
				// Applied after the branches above, so any type extra replaces 21, 24 or 109.
				if (intentRecive.hasExtra("type")) {
					modelNew.type = intentRecive.getIntExtra("type", 0);
				}
				if (intentRecive.hasExtra("record_id")) {
					modelNew.record_id = intentRecive.getStringExtra("record_id");
				}
				if (intentRecive.hasExtra("zaojiao_task_id")) {
					modelNew.zaojiao_task_id = intentRecive.getStringExtra("zaojiao_task_id");
				}
				if (intentRecive.hasExtra("bbid")) {
					modelNew.bbid = intentRecive.getStringExtra("bbid");
				}
				if (intentRecive.hasExtra("publish_topic_ext")) {
					modelNew.ext = intentRecive.getStringExtra("publish_topic_ext");
				}
				if (intentRecive.hasExtra("public_topic_is_need_pic")) {
					modelNew.isNeedPic = intentRecive.getBooleanExtra("public_topic_is_need_pic", false);
				}
			}
			// Remembers the launch bid so reqPublishTopic can tell whether the user kept the bang
			// they came from.
			mFromBangId = modelNew.bid;
			// Read on both paths, so a draft's stored source_from is replaced by the launch value,
			// or 0 if absent.
			modelNew.source_from = intentRecive.getIntExtra("source_from", 0);
			// The entry log picks one label: activity first, then type 24 or source 3, then source
			// 1, then source 2; other sources log nothing.
			if (modelNew.active_type == 23) {
				ToolCollecteData.collectStringData(PublishNormalTopicAct.this, "10071", " | | |4| ");
			} else if (modelNew.type == 24 || modelNew.source_from == 3) {
				ToolCollecteData.collectStringData(PublishNormalTopicAct.this, "10071", " | | |3| ");
			} else if (modelNew.source_from == 1) {
				ToolCollecteData.collectStringData(PublishNormalTopicAct.this, "10071", " | | |2| ");
			} else if (modelNew.source_from == 2) {
				ToolCollecteData.collectStringData(PublishNormalTopicAct.this, "10071", " | | |1| ");
			}
		}
	}

	/**
	 * Runs once from init after the config request ends; fills the title, seeds the content list
	 * and starts auto-save.
	 */
	private void initData() {
		// Posts a measurement of the title block, so the outer layout scrolls at most its height.
		setTitleHeight();
		// Text already in the field wins over the model title.
		String title = etTopicTitle.getText().toString();
		if (!ToolString.isEmpty(title)) {
			modelNew.title = title;
		}
		// An empty body gets one blank text item so there is always a field to type in; a
		// non-empty one is reloaded into the adapter.
		if (ToolOthers.isListEmpty(modelNew.contentList)) {
			modelNew.contentList.add(TopicPublishModelNew.TypeContent.createTextInstance(0, ""));
		} else {
			publishAdapter.resetList(modelNew.contentList);
		}
		publishAdapter.setItemList(modelNew.contentList);
		// 设置hint数据
		if (null != PublicData.topic_tips) {
			// The title hint comes from PublicData.topic_tips, which setHint has already
			// overridden with the intent hint when one was given.
			etTopicTitle.setHint(PublicData.topic_tips.add_topic_title);
		}
		if (!ToolString.isEmpty(modelNew.title)) {
			etTopicTitle.setText(modelNew.title);
		}
		// Edit mode greys the bang row and shows its bang without auto-save; new topics start the
		// looping auto-save timer.
		if (1 == modelNew.is_edit) {
			rlSelectBang.setBackgroundColor(SkinUtil.getColorByName("gray_f"));
			refreshBangName(modelNew.bid, modelNew.bangName);
		} else {
			// 启动自动保存草稿（有内容时才保存）
			autoSaveTimerH.setIsLoop(true);
			autoSaveTimerH.start();
		}
		// Read after the list has laid out, so the count reflects the loaded items before the send
		// color is set.
		mDragListView.post(new Runnable() {
			@Override
			public void run() {
				mContentCount = publishAdapter.getContentCount();
				changeRightTvTextColor(mSendTv);
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == rlSelectBang) {
			// An edited topic keeps its bang; otherwise the bang picker opens for a result.
			if (1 == modelNew.is_edit) {
				showShortToast("发布到的帮不可修改");
			} else {
				SendTopicSelectBangActivity.startForResult(this, 1);
			}
		} else if (view == mSendTv) {
			// 如果是游戏
			if (mIsGame && publishAdapter.getSelectedImgCount() <= 0) {
				if (109 == modelNew.type) {
					showShortToast("请晒出你的孕照哦~");
					return;
				} else if (24 == modelNew.type || 119 == modelNew.type) {
					// 这两种类型不需要选中图片
				} else {
					showShortToast("至少晒出一张照片哦~");
					return;
				}
			}
			// 判断需要图片
			if (modelNew.isNeedPic && publishAdapter.getSelectedImgCount() <= 0) {
				showShortToast("请晒出你的照片哦~");
				return;
			}
			// checkAll yields 200 when the topic is valid, or a numeric code that reqPublishTopic
			// turns into a toast.
			int code = modelNew.checkAll(PublishNormalTopicAct.this);
			reqPublishTopic(code);
		}
	}

	private void reqPublishTopic(int code) {
		// Codes 1 to 6 show a toast, and all but 3 and 4 also log event 10177 with a code in the
		// first field; 200 publishes; unknown codes do nothing.
		switch (code) {
		default:
			break;
		case 1:
			showShortToast("请选择发布的帮");
			BaseTools.collectStringData(PublishNormalTopicAct.this, "10177", "3| | | | ");
			break;
		case 2:
			showShortToast("请填写帖子标题");
			BaseTools.collectStringData(PublishNormalTopicAct.this, "10177", "1| | | | ");
			break;
		case 3:
			showShortToast("标题不能少于3个字哦");
			break;
		case 5:
			showShortToast("请填写正文文字");
			BaseTools.collectStringData(PublishNormalTopicAct.this, "10177", "2| | | | ");
			break;
		case 4:
			// The server message replaces the fallback text whenever the config request delivered
			// limits.
			if (null != contentLimit) {
				showShortToast(contentLimit.title_max_words_error_msg);
			} else {
				showShortToast("帖子标题不能超过50个字哦");
			}
			break;
		case 6:
			if (null != contentLimit) {
				showShortToast(contentLimit.content_max_words_error_msg);
			} else {
				showShortToast("帖子正文文字不能超过1万字哦");
			}
			BaseTools.collectStringData(PublishNormalTopicAct.this, "10177", "2| | | | ");
			break;
		case 200:
			// Set first so onStop, which runs as the activity finishes, does not overwrite the
			// send-state draft with a normal one.
			saveDraf = true;

			// 帖子签名
			String topicId = MD5Utils.md5("lmbang" + AppManagerWrapper.getInstance().getAppManger().getUid(this) + System.currentTimeMillis() / 1000);
			// The signature below is the MD5 of a fixed prefix, the user id and the current time
			// in whole seconds.
			modelNew.send_status = "0";
			modelNew.topic_sign = topicId;
			// The draft is stored in send state before the service starts, and the returned row id
			// is kept in the model.
			modelNew.id = DraftTableDao.getInstance().saveDraft(this, modelNew, DraftSendState.DRAFT_STATE_SEND.VALUE());
			if (null != autoSaveTimerH) {
				autoSaveTimerH.cancel();
			}
			// Started only after the send-state draft is written; no extras are passed.
			PublishTopicService.startService(this);
			mSendTv.setEnabled(false);
			askFinsh();
			TopicTypeActivityManage.getInstance().close();
			// Game launches return RESULT_OK to the caller and skip the bang page and the publish
			// logs.
			if (mIsGame) {
				this.setResult(RESULT_OK);
				this.finish();
				return;
			}
			// 判断不是从Bang详情中进来的
			boolean isFromBang = DraftTableDao.From_Source_Bang == modelNew.source_from && TextUtils.equals(mFromBangId, modelNew.bid);
			if (!isFromBang) {
				// 跳转到该帮详情
				AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity2(this, modelNew.bid, "6_14");
			}
			// Source 41 adds the source and weekly_task_id fields to the publish log.
			if (modelNew.source_from == 41) {
				String weekly_task_id = getIntent().getStringExtra("weekly_task_id");
				BaseTools.collectStringData(PublishNormalTopicAct.this, "10178", modelNew.type + "|" + modelNew.source_from + "|" + weekly_task_id + "| | ");
			} else {
				BaseTools.collectStringData(PublishNormalTopicAct.this, "10178", modelNew.type + "| | | | ");
			}

			// 日志
			if (modelNew.is_myself == 1) {
				if (modelNew.source_from == 41) {
					String weekly_task_id = getIntent().getStringExtra("weekly_task_id");
					BaseTools.collectStringData(PublishNormalTopicAct.this, "10068", " " + "|" + modelNew.source_from + "|" + weekly_task_id + "|2| ");
				} else {
					BaseTools.collectStringData(PublishNormalTopicAct.this, "10068", " | | |2| ");
				}

			} else {
				// 日志
				if (modelNew.source_from == 41) {
					String weekly_task_id = getIntent().getStringExtra("weekly_task_id");
					BaseTools.collectStringData(PublishNormalTopicAct.this, "10068", " " + "|" + modelNew.source_from + "|" + weekly_task_id + "|1| ");
				} else {
					BaseTools.collectStringData(PublishNormalTopicAct.this, "10068", " | | |1| ");
				}
			}

			// Hides the keyboard attached to the title field before finishing.
			BaseTools.hideSoftInputFromWindow(PublishNormalTopicAct.this, etTopicTitle);
			this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 7789 with data is handled: the chosen bang is applied,
		// then the config is fetched again for the coin guide.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 7789:
				if (null != data) {
					SendTopicBangInfo info = (SendTopicBangInfo) data.getSerializableExtra("info");
					selectedBang(info);
					getTopicLimit2();
				}

				break;
			default:
				break;
			}
		}
	}

	private void selectedBang(SendTopicBangInfo result) {
		if (null == result) {
			return;
		}
		// An empty bid from the picker keeps the previous one.
		if (!ToolString.isEmpty(result.bid)) {
			modelNew.bid = result.bid;
		}
		String bangName = result.title;
		// The name row and the join check refresh only when the name changed or none was set.
		if (ToolString.isEmpty(modelNew.bangName) || !modelNew.bangName.equals(bangName)) {
			refreshBangName(modelNew.bid, bangName);
		}
		// 重置新标签
		modelNew.new_tags = "";
		// Tags are cleared in both the model and the bottom fragment whenever a bang is picked.
		bottomFragment.tagFromDraft("");
	}

	/**
	 * 设置发送按钮的颜色
	 * 
	 * @param tv
	 */
	protected void changeRightTvTextColor(TextView tv) {
		if (null == tv) {
			return;
		}
		// Red needs all three: a selected bang, a non-empty title and non-zero content; anything
		// missing gives the inactive color.
		if (modelNew.isSelectedBang() && !modelNew.isTitleEmpty() && mContentCount != 0) {
			tv.setTextColor(SkinUtil.getColorByName("red_3"));
		} else {
			tv.setTextColor(SkinUtil.getColorByName("bar_side_un_color"));
		}
	}

	@Override
	protected void initViews() {
		// Finds the views and applies skin colors; the list and adapter are built last, in
		// setupListRecyclerView.
		scrollableLayout = (ScrollableLayout) findViewById(R.id.publish_scrollableLayout);
		tvSelectBangName = (TextView) findViewById(R.id.tv_bang_name);
		rlSelectBang = (View) findViewById(R.id.lay_bang_select);

		etTopicTitle = (LmbEditText) findViewById(R.id.topic_title_editText);
		Drawable drawable = SkinUtil.getdrawableByName("icon_bang");
		if (drawable != null) {
			// Compound drawables need explicit bounds; the drawable's minimum size is used.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			TextView tvtext = (TextView) findViewById(R.id.tv_selcet_bang);
			tvtext.setCompoundDrawables(drawable, null, null, null);
		}
		llTitleParent = (LinearLayout) findViewById(R.id.ll_publish_title_parent);

		etTopicTitle.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
		etTopicTitle.setTextColor(SkinUtil.getColorByName("gray_2"));
		SkinUtil.setTextColor(etTopicTitle, "gray_2");
		TextView tvSendTopicSelcetBang = (TextView) findViewById(R.id.tv_selcet_bang);
		SkinUtil.setTextColor(tvSendTopicSelcetBang, "gray_2");
		tvSendTopicSelcetBang.setTextColor(SkinUtil.getColorByName("gray_2"));
		setupListRecyclerView();
	}

	private void initBottomView(SendTopicLimitVote vote) {
		// Called from the network callback, so a finishing activity, or on API 17 and up a
		// destroyed one, gets no fragment transaction.
		if (isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (isDestroyed()) {
				return;
			}
		}
		if (vote != null) {
			/*** 投票 **/
			Bundle bundle = new Bundle();
			// Vote config reaches the fragment as arguments only when the server sent it.
			bundle.putParcelable("voteConfig", vote);
			bottomFragment.setArguments(bundle);
		}
		bottomFragment.setFrom(modelNew.source_from);
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		mTransaction.replace(R.id.fl_publish_bottom, bottomFragment);
		// A state-loss commit, because the callback can arrive after the activity saved its state.
		mTransaction.commitAllowingStateLoss();
		// The root view and title field reach the fragment through mHandler after the delay.
		mHandler.sendEmptyMessageDelayed(0, 300);
	}

	protected void getTopicLimit() {
		// Requests the per-bang publish config; tagging with the activity lets onDestroy cancel
		// it.
		GetRequest request = OkGo.get(BaseDefine.host + "/topic-add/getconfig");
		request.tag(this);
		request.params("mvc", "1");
		request.params("bid", modelNew.bid);
		if (!StringUtils.isEmpty(modelNew.active_tid)) {
			request.params("active_tid", modelNew.active_tid);
		}
		request.params("topic_type", modelNew.active_type);
		request.setToastMsg(false);
		if (null != modelNew && modelNew.is_help == 1) {
			request.params("source_from", "help");
		}
		request.execute(new StringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e) {
				// A failed request still builds the screen, with no vote and the default limits.
				init(null);
			}

			@Override
			public void onSuccess(String s, Call call, Response response) {
				SendTopicLimitVote vote = null;
				LmbRequestResult result;
				try {
					result = BaseTools.getJsonResult(s, JSONObject.class);
				} catch (Exception e) {
					init(null);
					return;
				} catch (Error e) {
					init(null);
					throw e;
				}
				// Only ret "0" applies the config; any other ret still reaches init, with no vote.
				if (result != null && result.ret.equals("0")) {
					topicTypeInfoBean = SendTopicLimitAll.paseJsonData(((JSONObject) result.data));
					if (null != topicTypeInfoBean) {
						if (topicTypeInfoBean.vote_data != null) {
							/*** 投票开放 **/
							vote = topicTypeInfoBean.vote_data;
						}

					}

					JSONObject picture_limist = ((JSONObject) result.data).optJSONObject("picture_limist");
					if (null != picture_limist) {
						PublicData.PictureLimit addTopicpictureLimit = PublicData.PictureLimit.pasePictureLimitData(picture_limist.optJSONObject("add_topic"));
						// The first picture limit is always taken; later ones replace it only when
						// max_num is positive.
						if (PublicData.add_topic == null) {
							PublicData.add_topic = addTopicpictureLimit;
						} else if (addTopicpictureLimit.max_num > 0) {
							PublicData.add_topic = addTopicpictureLimit;
						}
					}
					JSONObject topic_tips = ((JSONObject) result.data).optJSONObject("topic_tips");
					if (null != topic_tips) {
						PublicData.TopicTipsBean tipsBean = PublicData.TopicTipsBean.paseJsonData(topic_tips);
						if (null != tipsBean) {
							// Server tips replace the shared tips bean only when they parse.
							PublicData.topic_tips = tipsBean;
						}
					}
					SendTopicContentLimit parseData = SendTopicContentLimit.parseData((JSONObject) result.data);
					if (null != parseData) {
						contentLimit = parseData;
						// Limits replace the model defaults only when positive, so 0 or a missing
						// value keeps them.
						if (contentLimit.content_max_words > 0) {
							modelNew.contentMaxCount = contentLimit.content_max_words;
						}
						if (contentLimit.title_max_words > 0) {
							modelNew.titleMaxCount = contentLimit.title_max_words;
						}
					}
					if (null != topicTypeInfoBean) {
						// The coin guide uses the task block of the same response.
						setCoinGuide(topicTypeInfoBean.task);
					}
				}
				init(vote);
			}

		});
	}

	private void setCoinGuide(CoinTaskBean task) {
		if (null != task) {
			// 帮任务
			if (task.has_bang_task == 1 && null != modelNew && StringUtils.isEmpty(modelNew.bid)) {
				ToolSource.setDrawable2ltrb(PublishNormalTopicAct.this, tvSelectBangName, R.drawable.pp_5530_bang_tw_icon_jinbi, 0, 0, 0);
			} else {
				ToolSource.setDrawable2ltrb(PublishNormalTopicAct.this, tvSelectBangName, 0, 0, 0, 0);
			}
			// 图片任务
			if (null != topicTypeInfoBean && null != topicTypeInfoBean.more_pictures_add_topic && !StringUtils.isEmpty(task.coins)
					&& !"0".equals(task.coins)) {
				// Picture coin text needs the more_pictures block and a coin value that is neither
				// empty nor "0"; otherwise the coin count is set to "0".
				bottomFragment.setCoinGuideText(topicTypeInfoBean.more_pictures_add_topic.task_pic_min_num, topicTypeInfoBean.more_pictures_add_topic.task_min_num,
						task.coins);
			} else {
				bottomFragment.setCoinNum("0");
			}
		} else {
			bottomFragment.setCoinNum("0");
		}
		// The scrollable layout is bound on every call, whether or not a task exists.
		bottomFragment.bindScrollableLayout(scrollableLayout);
	}

	/**
	 * Sends the same request as getTopicLimit but only refreshes the coin guide; the parsed config
	 * is held in a local variable, so the field, limits and tips keep the first response.
	 */
	protected void getTopicLimit2() {
		GetRequest request = OkGo.get(BaseDefine.host + "/topic-add/getconfig");
		request.tag(this);
		request.params("mvc", "1");
		request.params("bid", modelNew.bid);
		if (!StringUtils.isEmpty(modelNew.active_tid)) {
			request.params("active_tid", modelNew.active_tid);
		}
		request.params("topic_type", modelNew.active_type);
		request.setToastMsg(false);
		if (null != modelNew && modelNew.is_help == 1) {
			request.params("source_from", "help");
		}
		request.execute(new StringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e) {
				init(null);
			}

			@Override
			public void onSuccess(String s, Call call, Response response) {
				LmbRequestResult result;
				try {
					result = BaseTools.getJsonResult(s, JSONObject.class);
				} catch (Exception e) {
					// A parse failure leaves the current guide as it is.
					return;
				}
				if (null != result && result.ret.equals("0")) {
					SendTopicLimitAll topicTypeInfoBean = SendTopicLimitAll.paseJsonData((JSONObject) result.data);
					if (null != topicTypeInfoBean) {
						setCoinGuide(topicTypeInfoBean.task);
					}
				}
			}

		});
	}

	/**
	 * Order matters: setHint updates the shared tips before initData reads them, and the listeners
	 * exist before initData loads items into the adapter.
	 */
	private void init(SendTopicLimitVote vote) {

		setHint();
		// 初始化控件监听
		initListener();
		initBottomView(vote);
		// 刷新ui
		initData();
	}

	private void setHint() {
		// Creates the shared tips bean when no config supplied one, then lets hints from the
		// intent override the server text.
		if (null == PublicData.topic_tips) {
			PublicData.topic_tips = new PublicData.TopicTipsBean();
		}
		// 数据来自于优先级高的
		if (!ToolString.isEmpty(modelNew.titleHint)) {
			PublicData.topic_tips.add_topic_title = modelNew.titleHint;
		}
		if (!ToolString.isEmpty(modelNew.contentHint)) {
			PublicData.topic_tips.add_topic_content = modelNew.contentHint;
		}
	}

	private void initListener() {
		rlSelectBang.setOnClickListener(this);
		mSendTv.setOnClickListener(this);
		// Built after the config arrived, so it uses the server's titleMaxCount. The toast fires
		// when the current length plus the insert would pass it, and LengthFilter then trims the
		// insert. With limit 30 and 28 typed, a 5-character paste gives 33 > 30, a toast, and 2
		// kept characters.
		etTopicTitle.setFilters(new InputFilter[] { new InputFilter.LengthFilter(modelNew.titleMaxCount) {// 限制标题字数
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						int allTextLength = etTopicTitle.length();
						if (allTextLength + end > modelNew.titleMaxCount) {
							showShortToast("标题最多可输入" + modelNew.titleMaxCount + "个字");
						}
						return super.filter(source, start, end, dest, dstart, dend);
					}
				} });

		etTopicTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 超过标题字数上限时不更新
				if (s.toString().length() > modelNew.titleMaxCount) {
					return;
				}
				modelNew.title = etTopicTitle.getText().toString();
				changeRightTvTextColor(mSendTv);
				setTitleHeight();
			}
		});
		// Images from the picker arrive through this shared singleton, which onDestroy releases.
		PubImgListenerManager.getInstance().setImgListener(new PubSelectImgListener() {
			@Override
			public void onSelectedImage(List<TopicPublishModelNew.TypeContent> list) {
				if (!ToolOthers.isListEmpty(list)) {
					publishAdapter.addAllImage(list);
				}

			}
		});

		publishAdapter.setImageListener(new PublishTopicAdapter.ImageListener() {
			@Override
			public void selectedImgCount(int selectedImgNum, int selectedGifNum) {
				Logcat.dLog("selectedGifNum = " + selectedGifNum);
				// Stored so text count updates can recompute coin progress with the current image
				// count.
				mCurrTotalImgNum = selectedImgNum;
				bottomFragment.setPictureNum(selectedImgNum, selectedGifNum);
				if (topicTypeInfoBean != null && topicTypeInfoBean.more_pictures_add_topic != null) {
					bottomFragment.changeCoinText(mContentCount, mCurrTotalImgNum, topicTypeInfoBean.more_pictures_add_topic.task_min_num,
							topicTypeInfoBean.more_pictures_add_topic.task_pic_min_num);
				}
			}
		});

		publishAdapter.setEditListener(new PublishTopicAdapter.EmojiEditListener() {
			@Override
			public void setEmojiEditText(PubTopicEditText et) {
				bottomFragment.setContentEditText(et);
			}
		});
		publishAdapter.setScrollPosListener(new PublishTopicAdapter.ScrollPosListener() {
			@Override
			public void onScrollToPos(final int itemPos) {
				// Delayed 100 ms so the list has updated before it scrolls to the item and checks
				// whether the title should collapse.
				mDragListView.getRecyclerView().postDelayed(new Runnable() {
					@Override
					public void run() {
						mDragListView.scrollToPosition(itemPos);
						scrollTitleViewForCursorVisiable();
					}
				}, 100);
			}
		});
		publishAdapter.setContentListener(new PublishTopicAdapter.ContentListener() {
			@Override
			public void contentCount(int count) {
				Logcat.dLog("contentCount = " + count);
				// The send color is recomputed only when the count crosses zero: 0 to 5 and 8 to 0
				// recolor, while 5 to 8 just stores the value.
				if (count == 0) {
					mContentCount = count;
					changeRightTvTextColor(mSendTv);
				} else if (mContentCount == 0) {
					mContentCount = count;
					changeRightTvTextColor(mSendTv);
				} else {
					mContentCount = count;
				}

				// 文字字数提示
				if (null != modelNew && null != modelNew.contentList) {
					// 表情占字数量
					int emojiTextLength = 0;
					// 内容中前空格和后空格的数量list
					List<int[]> blankCharList = new ArrayList<int[]>();
					// For each text item, sums the emoji length and records the leading and
					// trailing blanks; image items are skipped.
					for (int i = 0; i < modelNew.contentList.size(); i++) {
						if ("text".equals(modelNew.contentList.get(i).type)) {
							TopicPublishModelNew.PublishContent content = modelNew.contentList.get(i).info;
							if (null != content && null != content.content) {
								String textContent = modelNew.contentList.get(i).info.content.toString();
								Log.d("PublishNormalTopicAct", "modelNew.contentList.get(i).info.content:" + modelNew.contentList.get(i).info.content);
								Log.d("PublishNormalTopicAct", "EmojiUtils.getEmojiTextLength(PublishNormalTopicAct.this,modelNew.contentList.get(i).info.content.toString()):"
										+ EmojiUtils.getEmojiTextLength(PublishNormalTopicAct.this, modelNew.contentList.get(i).info.content.toString()));
								// 添加内容中前空格和后空格的数量list
								blankCharList.add(new int[] { StringUtils.getStringStartBlankCharNum(textContent), StringUtils.getStringEndBlankCharNum(textContent) });
								// 累加表情占字数量
								emojiTextLength += EmojiUtils.getEmojiTextLength(PublishNormalTopicAct.this, modelNew.contentList.get(i).info.content.toString());
							}
						}
					}
					// 第一个文本的前空格与最后一个文本的后空格之和，不计入正文字数
					int blankCharNum = 0;
					if (!blankCharList.isEmpty()) {
						// Only the first text's leading blanks and the last text's trailing blanks
						// count: items "  hi" and "ok " give 2 + 1 = 3, and a single "  a  " gives
						// 2 + 2 = 4.
						blankCharNum = blankCharList.get(0)[0] + blankCharList.get(blankCharList.size() - 1)[1];
					}
					Log.d("PublishNormalTopicAct", "blankCharNum:" + blankCharNum);
					if (topicTypeInfoBean != null && topicTypeInfoBean.more_pictures_add_topic != null) {
						// Coin progress gets the content count minus the emoji length and those
						// edge blanks.
						bottomFragment.changeCoinText(mContentCount - emojiTextLength - blankCharNum, mCurrTotalImgNum, topicTypeInfoBean.more_pictures_add_topic.task_min_num,
								topicTypeInfoBean.more_pictures_add_topic.task_pic_min_num);
					}
				}
			}
		});
		scrollableLayout.setOnSlideListener(new ScrollableLayout.OnSlideListener() {
			@Override
			public void onScroll(int currentY, float scrolledX, float scrolledY, float totalX, float totalY) {
				// Outside a drag, positive totalY passes true and negative passes false, while
				// zero changes nothing; during a drag, false is passed throughout.
				if (!publishAdapter.isStartDraged()) {
					if (totalY > 0) {
						showOnlyMenu(true);
					} else if (totalY < 0) {
						showOnlyMenu(false);
					}
				} else {
					showOnlyMenu(false);
				}
			}
		});
		mDragListView.setOnReqFocusListener(new DragListView.OnReqFocusListener() {
			@Override
			public void onRequestFocus(View focusChild) {
				if (focusChild != null) {
					// -1 means the adapter has no remembered cursor item, so the requesting child
					// is focused; otherwise the list child at that index is focused.
					int focusPos = publishAdapter.getCursorItem().getEtFocudPostion();
					if (-1 == focusPos) {
						BaseTools.showInputBoard(PublishNormalTopicAct.this, focusChild);
						focusChild.requestFocus();
					} else {
						BaseTools.showInputBoard(PublishNormalTopicAct.this, focusChild);
						View view = mDragListView.getRecyclerView().getChildAt(focusPos);
						if (view != null) {
							view.requestFocus();
						}

					}

				}
			}

			@Override
			public void onFocusedView(View focusedView) {
				// Opens the keyboard for the focused item only when it is not already showing.
				if (!ToolSoftInput.isKeyboardShowing(PublishNormalTopicAct.this)) {
					BaseTools.showInputBoard(PublishNormalTopicAct.this, focusedView);
				}
			}
		});
		bottomFragment.setBottomListener(new PublishBottomController.BottomListener() {

			@Override
			public void setBangName(String bangId, String bangName) {
				refreshBangName(bangId, bangName);
			}
		});

		bottomFragment.setOnShowEmojiListener(new PublishBottomFragment.OnShowEmojiListener() {

			@Override
			public void showEmoji() {
				// The emoji action targets body fields only, so it does nothing while the title is
				// focused.
				if (etTopicTitle.isFocused()) {
					return;
				}
				// Picks a focus target: the view the list reports for emoji input, else the
				// remembered cursor item (scrolled into view), else the first visible item.
				View view = mDragListView.clickEmojiFocusedView();
				if (view == null) {
					int focusPos = publishAdapter.getCursorItem().getEtFocudPostion();
					if (-1 != focusPos) {
						view = mDragListView.getRecyclerView().getChildAt(focusPos);
						if (view != null) {
							mDragListView.smoothScrollToPosition(focusPos);
						}
					} else {
						view = mDragListView.getFirstVisibleView();
					}
				}
				if (view != null) {
					view.requestFocus();
				}
			}
		});
		mDragListView.addRecycleViewScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// When scrolling stops with the keyboard up and no emoji target, the list
					// scrolls back to the remembered cursor item and refocuses it on the next
					// frame.
					if (ToolSoftInput.isKeyboardShowing(PublishNormalTopicAct.this) && mDragListView.clickEmojiFocusedView() == null) {
						final int focusPos = publishAdapter.getCursorItem().getEtFocudPostion();
						if (-1 != focusPos) {
							mDragListView.scrollToPosition(focusPos);
							mDragListView.getRecyclerView().post(new Runnable() {
								@Override
								public void run() {
									View view = mDragListView.getRecyclerView().getChildAt(focusPos);
									if (view != null) {
										view.requestFocus();
									}
								}
							});
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// Runs on every global layout, including keyboard show and hide; onDestroy removes it.
		mKeyboardChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				scrollTitleViewForCursorVisiable();
			}
		};

		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardChangeListener);
	}

	/**
	 * 输入法弹出时，滚动标题部分不可见
	 */
	private void scrollTitleViewForCursorVisiable() {
		// Acts only while the title block is not yet scrolled away.
		if (scrollableLayout != null && scrollableLayout.getScrollY() < llTitleParent.getHeight())//只在还没有滚到底部时
		{
			Rect visibleArea = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleArea);
			int visiableHeight = visibleArea.bottom - visibleArea.top;
			// A keyboard is assumed when more than a third of the screen is hidden: on a 1920 px
			// screen, a 1000 px visible frame hides 920, which exceeds 640.
			boolean heightChanged = (LocalDisplay.SCREEN_HEIGHT_PIXELS - visiableHeight) > (LocalDisplay.SCREEN_HEIGHT_PIXELS / 3);
			if (heightChanged) {
				int focusBottom = mDragListView.getFocusViewBottom();//列表区域的编辑光标的位置(距列表最顶部),因为mDragListView.getHeight()是一个固定值,所以mDragListView的top+focusBtm就是实际位置

				// With that 1000 px frame, a 300 px title block and 88 dp being 264 px at 3x
				// density, minHeight is 436.
				int minHeight = visiableHeight - llTitleParent.getHeight() - LocalDisplay.dp2px(88);//距底部一行的高度

				// A cursor bottom past minHeight, such as 500, scrolls the outer layout by the
				// title height; -1 means there is no focused field.
				if (-1 != focusBottom && focusBottom > minHeight) {
					scrollableLayout.scrollBy(0, llTitleParent.getHeight());
				}
			}
		}
	}

	private void checkBangIsJoined(final String bid, final String bangName) {
		// Cancels any earlier check, so only the latest bang's answer can show the prompt.
		OkGo.getInstance().cancelTag(CheckJoinBangTag);
		GetRequest request = OkGo.get(BaseDefine.host + "/bang-index/isinbang");
		request.params("mvc", "1");
		request.params("bid", bid);
		request.tag(CheckJoinBangTag);
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
				if ("0".equals(result.ret) && result.data != null) {
					JSONObject obj = (JSONObject) result.data;
					// A missing status defaults to 1 and is treated as joined; only 0 shows the
					// join prompt.
					int status = obj.optInt("status", 1);// 0未加入
					if (status == 0) {
						setJoinBangPromptVisibility(View.VISIBLE, bangName);
					}
				}
			}
		});
	}

	/**
	 * 显示或隐藏两行菜单
	 * 
	 * @param isShowOnlyMenu
	 */
	private void showOnlyMenu(boolean isShowOnlyMenu) {
		bottomFragment.showOnlyMenu(isShowOnlyMenu);
	}

	/**
	 * 更新发布帖子的专区信息
	 * 
	 * @param bid
	 * @param bangName
	 */
	private void refreshBangName(String bid, String bangName) {

		// Every bang change resets the join flag to 1 and hides the prompt; the server check may
		// show it again.
		modelNew.isJoinBang = 1;
		setJoinBangPromptVisibility(View.GONE, bangName);
		// The check needs a bid, while the name update below runs only for a non-empty name.
		if (!TextUtils.isEmpty(bid)) {
			checkBangIsJoined(bid, bangName);
		}
		if (!ToolString.isEmpty(bangName)) {
			// model数据
			modelNew.bangName = bangName;
			// 标题旁边名字
			tvSelectBangName.setText(bangName);
			// Edit mode shows the name in the inactive color, matching the locked row.
			if (1 == modelNew.is_edit) {
				tvSelectBangName.setTextColor(SkinUtil.getColorByName("bar_side_un_color"));
			} else {
				tvSelectBangName.setTextColor(SkinUtil.getColorByName("gray_5"));
			}
			// Clears the coin icon that setCoinGuide may have put next to the name.
			ToolSource.setDrawable2ltrb(PublishNormalTopicAct.this, tvSelectBangName, 0, 0, 0, 0);
			changeRightTvTextColor(mSendTv);
		}
	}

	public void setTitleHeight() {
		// Posted so the title block is measured after layout; its height becomes the outer
		// layout's maximum scroll.
		etTopicTitle.post(new Runnable() {
			@Override
			public void run() {
				int height = llTitleParent.getHeight();
				scrollableLayout.setMaxY(height);
			}
		});
	}

	private void setupListRecyclerView() {
		mDragListView = (DragListView) findViewById(R.id.drag_list_view); //获得mDragListView.

		mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

		mDragListView.setLayoutManager(new LinearLayoutManagerWrap(this));

		publishAdapter = new PublishTopicAdapter(this, R.id.iv_move_pic, true);//获得RecyclerView的适配器

		mDragListView.setAdapter(publishAdapter, true);// 设置adapter.

		// Items move only vertically.
		mDragListView.setCanDragHorizontally(false);// 设置可以上下拖动Item

		dragFloatView = new PublishDragView(this, R.layout.publish_topic_drag_view_item);

		mDragListView.setCustomDragItem(dragFloatView);

		scrollableLayout.getHelper().setCurrentScrollableContainer(mDragListView.getRecyclerView());//外层可滚动布局需要拿到里面的RecyclerView,以协调两者的滚动.
		mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
			@Override
			public void onItemDragStarted(int position) {//拖动开始的监听
				// Starting a drag collapses the title block, flags the adapter, clears the cursor
				// item and passes false to showOnlyMenu.
				if (null != scrollableLayout && scrollableLayout.getScrollY() < llTitleParent.getHeight()) {
					scrollableLayout.scrollBy(0, llTitleParent.getHeight());
				}
				publishAdapter.setStartDraged(true);
				publishAdapter.getCursorItem().reset();
				showOnlyMenu(false);
				scrollableLayout.requestScrollableLayoutDisallowInterceptTouchEvent(true);//拖动期间不让外层可滚动布局拦截触屏事件
			}

			@Override
			public void onItemDragEnded(int fromPosition, final int toPosition) {//拖动结束的监听
				publishAdapter.setStartDraged(false);
				scrollableLayout.requestScrollableLayoutDisallowInterceptTouchEvent(false);// 拖动结束后恢复外层可滚动布局拦截触屏事件
				// Posted so the scroll to the drop position runs after the list has handled the
				// drop.
				mDragListView.post(new Runnable() {
					@Override
					public void run() {
						mDragListView.smoothScrollToPosition(toPosition);
					}
				});
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves a normal draft on every stop, unless publishing or the save popup already did, or
		// lost() finds nothing worth saving.
		if (!saveDraf && lost()) {
			modelNew.id = DraftTableDao.getInstance().saveDraft(this, modelNew, DraftSendState.DRAFT_STATE_NORMAL.VALUE());
		}
	}

	/**
	 * Auto-save loop started by initData for new topics; each save widens the interval.
	 */
	private CountDownTimerH autoSaveTimerH = new CountDownTimerH(new Handler.Callback() {

		// Grows by 10 s per save: 10, 20, and so on up to 60 s, where it stays.
		private int interval = 0;

		@Override
		public boolean handleMessage(Message msg) {
			// Nothing typed means no save and no change to the interval.
			if (ToolString.isEmpty(modelNew.title) && mContentCount <= 0) {
				return false;
			}
			if (60000 > interval) {
				interval += 10000;
				autoSaveTimerH.setLoopInterval(interval);
			}// 每次保存后逐步拉长保存间隔
			modelNew.id = DraftTableDao.getInstance().saveDraft(PublishNormalTopicAct.this, modelNew, DraftSendState.DRAFT_STATE_NORMAL.VALUE());
			return false;
		}
	}, 3000);

	/*
	 * 非编辑状态下，标题或正文有内容时才值得保存草稿
	 */
	private boolean lost() {
		// Edit mode never saves a draft; otherwise a title or any content is enough.
		if (modelNew == null || modelNew.is_edit == 1) {
			return false;
		}
		if ((!ToolString.isEmpty(modelNew.title) || mContentCount > 0)) {
			return true;
		}
		return false;
	}

	public int getDefualtImgCount() {
		// Returns 0 before setupListRecyclerView has created the adapter.
		if (publishAdapter != null) {
			return publishAdapter.getSelectedImgCount();
		} else {
			return 0;
		}
	}

	private void showEditBackDialog() {
		// Used for edit-mode back presses: confirming finishes without saving.
		ToolWidget.showConfirmDialog(this, "你修改的内容未保存，确认返回吗？", "确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PublishNormalTopicAct.this.finish();
			}
		}, false);
	}

	@Override
	protected boolean backBtnClick() {
		// Back order: an empty topic that came neither from the draft list nor from the task view
		// deletes its draft and finishes; edit mode asks before discarding; an open draft popup is
		// closed; otherwise the save-draft popup decides.
		bottomFragment.hideSoftInput();
		if (ToolString.isEmpty(modelNew.title) && mContentCount <= 0 && DraftTableDao.From_Source_Draft != modelNew.source_from && !mIsFromSendTopicTaskView) {
			DraftTableDao.getInstance().deleteDraft(this, modelNew);
			finish();
			return false;
		}
		if (1 == modelNew.is_edit && DraftTableDao.From_Source_Draft != modelNew.source_from && !mIsFromSendTopicTaskView) {
			showEditBackDialog();
			return true;
		}
		if (mDraftController != null && mDraftController.isShowing()) {
			mDraftController.dismissPopWindow();
			return true;
		}
		return showSaveDraftDialog();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back key release goes through the same path as the title bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return backBtnClick();
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	protected boolean showSaveDraftDialog() {
		try {
			BaseTools.hideInputBoard(this);
			// The controller is built once, so only the first call checks for an unchanged draft.
			if (mDraftController == null) {
				mDraftController = new DraftController(this, findViewById(android.R.id.content));
				String datain = modelNew.toJson();
				if (getIntent().getSerializableExtra("draftBean") != null) {
					mDraftController.isFromDraftList = true;
					// A draft opened from the list whose JSON still equals draftJsonStr returns
					// false without the popup, except when the source is the draft list or the
					// task view.
					if (datain.equals(modelNew.draftJsonStr) && DraftTableDao.From_Source_Draft != modelNew.source_from && !mIsFromSendTopicTaskView) {
						return false;
					}
				}
				TopicTypeActivityManage.getInstance().close();
				mDraftController.show();
			} else {
				mDraftController.show();
			}
			// The listener is set again on each show and reads the action code the popup recorded.
			mDraftController.mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					switch (mDraftController.actionCode) {
					case 10:// 保存草稿
						// Saving an empty topic launched from the draft list shows a toast and
						// keeps the screen open.
						if (ToolString.isEmpty(modelNew.title) && mContentCount <= 0 && DraftTableDao.From_Source_Draft == modelNew.source_from) {
							showShortToast("请至少输入标题");
							return;
						}
						// Set before saving, so onStop does not write the draft again.
						saveDraf = true;
						modelNew.id = DraftTableDao.getInstance().saveDraft(PublishNormalTopicAct.this, modelNew, DraftSendState.DRAFT_STATE_NORMAL.VALUE());
						// Both actions broadcast close_send_topic_activity_action, call askFinsh
						// and finish.
						sendCloseActivityBroadcast("close_send_topic_activity_action");
						SendTopicBaseActivity.askFinsh();
						PublishNormalTopicAct.this.finish();
						break;
					case 11:// 删除草稿
						DraftTableDao.getInstance().deleteDraft(PublishNormalTopicAct.this, modelNew);
						sendCloseActivityBroadcast("close_send_topic_activity_action");
						SendTopicBaseActivity.askFinsh();
						PublishNormalTopicAct.this.finish();
						break;
					}
				}
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this activity; the membership check uses its own tag.
		OkGo.getInstance().cancelTag(this);
		if (null != mHandler) {
			// Drops the pending fragment setup message if it has not run yet.
			mHandler.removeCallbacksAndMessages(null);
		}
		if (null != autoSaveTimerH) {
			autoSaveTimerH.cancel();
		}
		// removeGlobalOnLayoutListener is the name the same call has before API 16.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardChangeListener);
		} else {
			getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardChangeListener);
		}
		// Releases the shared image listener and the picker state.
		PubImgListenerManager.getInstance().release();
		PhotoSelectorManager.getInstance().recycle();
	}

}
