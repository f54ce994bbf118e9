/*
 * Shows the signed-in user's group chats in a pull-to-refresh list and, when opened with a share
 * flag, sends a share card to a group the user picks. Each network call (group list, share post,
 * user status) runs on a new thread and returns to the UI thread through runOnUiThread or the
 * message handler. The list loads 20 rows per page, tracked by the page counter p. The backing
 * list al is shared with the adapter, and isRefreshing decides whether reaching the bottom fetches
 * another page. For a share, the OK button in dialog 336 runs shareToGroup, whose result goes to
 * the handler as message 337 or 338.
 */
package com.lanravo.MaMaHelp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.manager.MallNetManager;
import com.lanravo.adapter.MyGroupChatAdapter;
import com.lanravo.domain.GroupChatMyParent;
import com.lanravo.domain.GroupChatNewCount;
import com.lanravo.mallLib.MaMaHelp.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.EmojiTextView;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.ShareBase;
import com.lanravo.widget.EmojiUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatMy extends BaseActivity implements View.OnClickListener {

	private ImageView addBtn;
	private ImageView addGroupBtn;
	private ImageView newCreateBtn;
	private Button backBtn;
	private ImageButton circleBtn;
	private Animation mAnimation;
	/**
	 * Also written to CrashHandler.current_classname in onCreate.
	 */
	private String tag = "GroupChatMy";
	/**
	 * Read from the "uid" intent extra and sent as the uid query parameter of the group list
	 * request; stays empty when the extra is absent.
	 */
	private String uid = "";
	/**
	 * When non-empty, initView hides the add button and the value is passed to every adapter
	 * getGroups creates.
	 */
	private String flag; // 标记从何进入的，选择分享内容到群的标记。
	/**
	 * Page number sent to the server: reset to 1 for a first fetch, and incremented before the
	 * request is built when fetching more.
	 */
	private int p = 1;
	private PullToRefreshListView lv;
	private PopupWindow pw = null;
	/**
	 * Backing list handed to MyGroupChatAdapter; getGroups changes it only inside runOnUiThread,
	 * so the adapter never sees it change off the UI thread.
	 */
	private ArrayList<GroupChatMyParent> al = new ArrayList<GroupChatMyParent>();	
	/**
	 * Read by onCreateDialog to fill the share preview and by shareToGroup to build the message
	 * body.
	 */
	private ShareContent share_content = null;																		
	private Button ok_btn, cancel_btn;
	private EmojiTextView share_content_tv, share_title_tv;
	private EditText contentET;
	private ImageView share_image;
	/**
	 * True after a full 20-row page. Only then does the scroll listener fetch the next page.
	 */
	private boolean isRefreshing = false;
	// 加载更多
	private View moreView;
	// 控制分享一次
	private boolean b = true;

	/**
	 * Left empty; the real view setup is initView, called from onCreate.
	 */
	@Override
	protected void initViews() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CrashHandler.current_classname = tag;

		setContentView(R.layout.groupchat_my);
		// Any failure reading the extras is printed and the default values are kept.
		try {
			if (getIntent().getExtras() != null) {
				if (getIntent().hasExtra("uid")) {
					uid = getIntent().getStringExtra("uid");
					Logcat.v("uid" + uid);
				}
				if (getIntent().hasExtra("flag")) {
					flag = getIntent().getStringExtra("flag");
				}
				if (getIntent().hasExtra("shareContent")) {
					share_content = (ShareContent) getIntent()
							.getSerializableExtra("shareContent");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Must run before the fetch thread starts, because the fetch's UI callback uses lv, the
		// progress overlays and the error page views.
		initView();

		Runnable groupsRun = new Runnable() {

			@Override
			public void run() {
				getGroups(uid, true);
			}
		};

		// onResume, which follows onCreate, also starts a first-page fetch, so opening the screen
		// sends two list requests.
		new Thread(groupsRun).start();
		
		// Clearing first leaves this activity as the only entry in Login.activityList.
		Login.activityList.clear();
		Login.activityList.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the loading overlay; getGroups hides it through hideProgress on every path that
		// reaches a toast or a response.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					getGroups(uid, true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// The "load more" footer is inflated once. getGroups adds or removes it depending on
		// whether the last page was full.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadMoreDate();
			}
		});

		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// A pull refresh reloads from page 1 through OnReceiveData; the keyword argument is not
		// used there.
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		// 滚动到底部时加载更多
		lv.setOnScrollListener(new MyOnScrollListener());
		addBtn = (ImageView) findViewById(R.id.addbtn);
		addBtn.setOnClickListener(this);

		// flag was already read from the intent in onCreate, so this check sees its value.
		if (!TextUtils.isEmpty(flag)) {
			addBtn.setVisibility(View.GONE);
		}

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// progress_ll starts hidden, while initProgressLL below starts visible and covers the list
		// until the first hideProgress.
		progress_ll.setVisibility(View.GONE);
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		Tools.startCircleLoading(this, circleBtn, mAnimation);

		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true; // 让点击事件不会穿透到listview
			}
		});

		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true; // 让点击事件不会穿透到listview
			}
		});

		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		showTV = (TextView) findViewById(R.id.error_show_tv);
		showTV.setOnClickListener(this);
		errorPageIV = (ImageView) findViewById(R.id.error_page_iv);
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread. Message 337 (share succeeded) shows a toast, closes the screen and reports the
	 * share. Message 338 (share failed) sets b back to true so the OK button works again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 337:
				Toast.makeText_2(GroupChatMy.this, "分享到群成功！",
						Toast.LENGTH_LONG).show();
				hideProgress();
				finish();
				shareGoodsSucces("lamaqun");
				break;
			case 338:
				b = true;
				hideProgress();
				break;
			default:
				break;
			}
		}
	};

	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	private RelativeLayout errorPageRL;
	private Button showBtn;
	private TextView showTV;

	private ImageView errorPageIV;

	private MyGroupChatAdapter adapter;
	
	/**
	 * Reports the share using ShareBase.shareReturnValue and the given source tag; any exception
	 * is printed and swallowed.
	 */
	private void shareGoodsSucces(String source){
		try {
			MallNetManager.shareGoodsSucces(this, ShareBase.shareReturnValue, source);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads one page of the user's groups; call only from a background thread, since it makes a
	 * blocking request. With no network it shows a toast and hides the progress. Otherwise it sets
	 * p, sends a GET, and parses the JSON result. ret "0" fills or extends the list, "100001"
	 * closes this screen and opens Login, and any other ret shows the server's msg. Network and
	 * parse failures end in a toast and hideProgress.
	 */
	private boolean getGroups(final String mybid, final Boolean isFirstGet) {
		if (Tools.isNetworkAvailable(this) == false) {
			// 网络不可用
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(GroupChatMy.this,
							R.string.network_no_available, Toast.LENGTH_SHORT)
							.show();
					hideProgress();
				}
			});
		} else {
			if (isFirstGet) {
				p = 1;
			} else {
				p++;
			}
			// Example: a more-fetch with p at 1 makes p 2, so the query carries "&p=2&ps=20" plus
			// the current millisecond timestamp and the app version.
			String uriAPI = Define.group_chat_host + "/user/groups" + "?uid="
					+ mybid + "&p=" + p + "&ps=20"
					+ "&os='android'&client_flag='lmbang'&timestamp="
					+ System.currentTimeMillis() + "&client_ver='"
					+ Tools.getAppVersionName(this) + "'";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendGetRequest(this, uriAPI,
						hashMap);
				Logcat.v("groups+" + strResult);
				JSONObject jsonObject;
				try {
					// A body that is not valid JSON shows a busy message and returns before any
					// list change.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatMy.this, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				// getString throws JSONException when a key is missing; that falls to the generic
				// catch below, which toasts the exception message.
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					try {
						JSONArray ar = jsonObject.getJSONObject("data")
								.getJSONArray("groups");
						final ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();
						for (int i = 0; i < ar.length(); i++) {
							JSONObject js = (JSONObject) ar.getJSONObject(i);
							String gid = js.getString("gid");
							String title = js.getString("title");
							String members = js.getString("members");
							String icon = js.getString("icon");
							String introduction = js.getString("introduction");
							String level = js.getString("level");
							String visible = js.getString("visible");
							JSONObject moderator = js
									.getJSONObject("moderator");
							HashMap<String, Object> moderMap = new HashMap<String, Object>();

							// This local uid shadows the field uid. It holds the moderator's id
							// for the row, and the field used for paging stays unchanged.
							String uid = moderator.getString("uid");
							
							// 群主的头像和名称
							moderMap.put("face", moderator.getString("face"));
							moderMap.put("nickname",
									moderator.getString("nickname"));

							// The empty strings fill constructor slots that the response here does
							// not supply.
							GroupChatMyParent groupchat = new GroupChatMyParent(
									gid, title, members, icon, "", introduction,
									"", level, "", uid);
							groupchat.visible = visible;
							group_al.add(groupchat);
							Logcat.v("for" + group_al.size());
						}
						runOnUiThread(new Runnable() {
							public void run() {
								// A first fetch replaces the list contents and installs a new
								// adapter; a later page appends and only notifies the existing
								// adapter.
								if (isFirstGet) {
									al.clear();
									al.addAll(0, group_al);
									adapter = new MyGroupChatAdapter(
											GroupChatMy.this, al, flag,
											GroupChatMy.this);
									lv.setAdapter(adapter);
								} else {
									al.addAll(group_al);
									adapter.notifyDataSetChanged();
								}
								try {
									// An empty list after the update shows the error page with the
									// "no groups joined" prompt; its button opens GroupChatSearch
									// (see onClick).
									if (al.size() < 1) {
										errorPageRL
												.setVisibility(View.VISIBLE);
										errorPageIV
												.setBackgroundResource(R.drawable.error_null_bg);
										showBtn.setText("哪些群好玩");
										showTV.setText("您还没有加入群");
									} else
										errorPageRL.setVisibility(View.GONE);
								} catch (Exception ex) {
									ex.printStackTrace();
								}

								// Fewer than 20 rows marks the last page. Example: 7 rows removes
								// the footer (if one is attached) and clears isRefreshing, while
								// 20 rows attaches the footer if missing and sets isRefreshing.
								if (group_al.size() < 20) {
									// 判断是否还能加载更多
									if (moreView != null
											&& lv.getAdapter() != null
											&& lv.getFooterViewsCount() > 0) {
										lv.removeFooterView(moreView);
										isRefreshing = false;
									}
								} else {
									if (moreView != null
											&& lv.getAdapter() != null
											&& lv.getFooterViewsCount() < 1) {
										lv.addFooterView(moreView);
										isRefreshing = true;
									} else {
										isRefreshing = true;
									}
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_3(GroupChatMy.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					// Session-expired response: this screen is closed and Login opened; the toast
					// is posted to the UI thread separately.
					finish();
					startActivity(new Intent(this, Login.class));
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatMy.this, msg,
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// Runs after any parsed response, so the success path also clears the overlays.
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
					}
				});
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatMy.this, "请求超时",
								Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText_2(GroupChatMy.this,
									e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText_3(GroupChatMy.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}

		return false;
	}

	/**
	 * Can be called from any thread: it hops to the UI thread, then hides both overlays 200 ms
	 * later through a Handler on the main looper.
	 */
	private void hideProgress() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Handler delayHandler = new Handler();

				delayHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						initProgressLL.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
						initProgressLL.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// pw being null means the popup is not showing, so the add button toggles between creating
		// and showing it, and dismissing and dropping it.
		if (v == addBtn) {
			if (this.pw == null) {
				pw = makePopupWindow(this);
				pw.showAsDropDown(addBtn, 0, Tools.dip2px(this, 8)); // 控制下拉出现位置和大小。
			} else {
				pw.dismiss();
				pw = null;
			}
		} else if (v == newCreateBtn) {
			if (pw != null) {
				pw.dismiss();
				pw = null;
			}

			Runnable runnable2 = new Runnable() {

				@Override
				public void run() {
					getuserStatus();
				}
			};
			new Thread(runnable2).start();

		} else if (v == addGroupBtn) {
			if (pw != null) {
				pw.dismiss();
				pw = null;
			}

			Intent newIntent = new Intent();
			newIntent.setClass(this, GroupChatSearch.class);
			startActivity(newIntent);
		} else if (v == backBtn) {
			finish();
		} else if (v == cancel_btn) {
			// removeDialog drops the cached dialog, so the next onCreateDialog(336) rebuilds it
			// from the current share_content.
			removeDialog(336);
		} else if (v == ok_btn) {
			// b blocks duplicate sends. It is cleared as soon as the thread starts and set back to
			// true only by message 338; message 337 closes the screen instead.
			if (b) {
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						// "1" is sent as the "type" form field of the share post.
						if (shareToGroup("1")) {
							Message msg = Message.obtain();
							msg.what = 337;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = 338;
							handler.sendMessage(msg);
						}
					}
				};
				new Thread(runnable).start();
				b = false;
			}
		} else if (v == showBtn) {
			Intent newIntent = new Intent();
			newIntent.setClass(this, GroupChatSearch.class);
			startActivity(newIntent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		// Replaces uid from the new intent; getStringExtra gives null when the extra is absent.
		// The list then reloads from page 1.
		uid = intent.getStringExtra("uid");
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				getGroups(uid, true);
			}
		};

		new Thread(runnable).start();
	}

	/**
	 * Reloads page 1 on a background thread. onRefreshComplete runs right after the thread starts,
	 * so the pull header closes before data arrives, and the overlay shows progress instead.
	 */
	protected void OnReceiveData(String keyword) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				getGroups(uid, true);
			}
		};

		new Thread(runnable).start();

		lv.onRefreshComplete();
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		/**
		 * When scrolling stops or changes state with the last row visible and isRefreshing true,
		 * the next page is fetched. Example: getCount() of 22 (header and footer included) gives
		 * lastIndex 21.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (al != null) {
				int itemsLastIndex = view.getCount() - 1; // 数据集最后一项的索引
				int lastIndex = itemsLastIndex;
				if (view.getLastVisiblePosition() == lastIndex && isRefreshing) {
					// 如果滚动到最后一行,加载更多
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(GroupChatMy.this, circleBtn,
							mAnimation);
					new Thread(new Runnable() {
						@Override
						public void run() {
							getGroups(uid, false);
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Footer click handler; fetches the next page the same way the scroll listener does.
	 */
	private void loadMoreDate() {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(GroupChatMy.this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getGroups(uid, false);
			}
		}).start();
	}

	// 创建群的下拉按钮
	private PopupWindow makePopupWindow(Context context) {
		// Assigns addGroupBtn and newCreateBtn, which onClick compares by identity, so those
		// branches only match buttons from the current popup.
		PopupWindow window = new PopupWindow(context);
		context.getResources();
		LinearLayout popupView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.pw_new_groupchat, null);

		addGroupBtn = (ImageView) popupView.findViewById(R.id.add_group_iv);
		newCreateBtn = (ImageView) popupView.findViewById(R.id.new_create_iv);

		addGroupBtn.setOnClickListener(this);
		newCreateBtn.setOnClickListener(this);

		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_transparent));
		window.setAnimationStyle(R.style.create_group_chat);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(popupView);

		// Outside touches dismiss the popup, but pw keeps its value until onClick or onDestroy
		// sets or dismisses it.
		window.setOutsideTouchable(true);
		return window;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Dialog 336 previews share_content. Its title is read without a null check, so
		// share_content must be set before this dialog is requested.
		if (id == 336) {
			final View layout = getLayoutInflater().inflate(
					R.layout.share_to_group, null);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(layout);
			dialog.setCancelable(true);

			share_title_tv = (EmojiTextView) layout
					.findViewById(R.id.share_title_tv);

			share_title_tv.setOnClickListener(this);

			// Emoji tags are converted to HTML, which Html.fromHtml renders with emojiGetter as
			// its image getter.
			String title = EmojiUtils.convertTag(this, share_content.title);

			CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);
			share_title_tv.setText(title_spanned);

			share_content_tv = (EmojiTextView) layout
					.findViewById(R.id.share_content_tv);
			share_content_tv.setOnClickListener(this);

			Logcat.v("share_content.getDesc()" + share_content.desc);
			if (share_content.desc != null) {
				String desc = EmojiUtils.convertTag(this,
						share_content.desc.trim());
				CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);

				share_content_tv.setText(desc_spanned);
			}

			String url = share_content.pic;

			share_image = (ImageView) layout.findViewById(R.id.share_image);
			share_image.setOnClickListener(this);

			// The image is hidden when the url is null, empty, or equal to Define.host. Otherwise
			// the url becomes the view's tag and is handed to fb.display.
			if (url == null || "".equals(url) || url.equals(Define.host)) {
				share_image.setVisibility(View.GONE);
			} else {
				share_image.setTag(url);
				fb.display(share_image, url, R.drawable.default_user_head,
						R.drawable.default_user_head);
			}

			// contentET is read by shareToGroup as the optional memo, so this dialog must be built
			// before a share is sent.
			contentET = (EditText) layout.findViewById(R.id.content);

			cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
			cancel_btn.setOnClickListener(this);
			ok_btn = (Button) layout.findViewById(R.id.ok_btn);
			ok_btn.setOnClickListener(this);

		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * 发送分享的信息到群。
	 */
	public boolean shareToGroup(final String type) {
		if (Tools.isNetworkAvailable(GroupChatMy.this) == false) {
			// 网络不可用
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(GroupChatMy.this,
							R.string.network_no_available, Toast.LENGTH_SHORT)
							.show();
				}
			});
			return false;
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(GroupChatMy.this, circleBtn,
							mAnimation);
				}
			});
			String uriAPI = Define.group_chat_host + "/msg/share";

			try {
				new JSONArray();
				JSONObject jSONObject = new JSONObject();
				JSONObject mjSONObject = new JSONObject();
				JSONObject cttSONObject = new JSONObject();

				// 将对象属性，包装成json
				if (share_content != null) {
					try {
						cttSONObject.put("type", share_content.type);

						String id;
						// Type "14" gets a "4:" prefix on its id; for example, id "123" is sent as
						// "4:123".
						if ("14".equals(share_content.type)) {
							id = "4:" + share_content.id;
						} else {
							id = share_content.id;
						}

						cttSONObject.put("id", id);
						cttSONObject.put("title", share_content.title);
						cttSONObject.put("desc", share_content.desc);
						cttSONObject.put("pic", share_content.pic);
						cttSONObject.put("width", share_content.width);
						cttSONObject.put("height", share_content.height);
						// The literal text "null" in floor is sent as an empty string.
						if ("null".equals(share_content.floor)) {
							cttSONObject.put("floor", "");
						} else {
							cttSONObject.put("floor", share_content.floor);
						}
						cttSONObject.put("from", "来自" + share_content.from);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				mjSONObject.put("mtype", "103");
				mjSONObject.put("text", "");
				// ctt goes in as a JSON string, not a nested object, so the receiver must parse it
				// a second time.
				mjSONObject.put("ctt", cttSONObject.toString());
				mjSONObject.put("uid", Login.getUid(this));
				mjSONObject.put("face", Login.getFace(this));
				mjSONObject.put("uname", Login.getNickname(this));
				// cid is the current time in milliseconds as text, so each send carries a
				// different value.
				mjSONObject
						.put("cid", "" + System.currentTimeMillis());
				mjSONObject.put("gid", this.adapter.myGid);
				jSONObject.put("gid", this.adapter.myGid);
				jSONObject.put("type", "1");
				jSONObject.put("data", mjSONObject);

				// 提交到服务器数据
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

				// 传类型
				hashMap.put("msg", jSONObject.toString());
				hashMap.put("type", type);

				try {
					// memo is added only when the user typed something; any failure reading the
					// field is printed and the memo is left out.
					if (contentET.getText().toString() != null
							&& !"".equals(contentET.getText().toString())) {
						hashMap.put("memo", contentET.getText().toString());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String strResult = HttpRequest.sendPostRequest(this, uriAPI,
						hashMap);

				Logcat.v("strResultstrResult" + strResult);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatMy.this, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// The timestamp is only read. If it is missing, getString throws and the generic
				// catch shows the exception message.
				jsonObject.getString("timestamp");
				if (ret.equalsIgnoreCase("0")) {
					return true;
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatMy.this, msg,
									Toast.LENGTH_LONG).show();
						}
					});
				}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatMy.this, "请求超时",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (UnknownHostException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatMy.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText_2(GroupChatMy.this,
									e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText_3(GroupChatMy.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}

		return false;
	}

	/*
	 * 查看用户状态
	 */
	public boolean getuserStatus() {
		if (Tools.isNetworkAvailable(GroupChatMy.this) == false) {
			// 网络不可用
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(GroupChatMy.this,
							R.string.network_no_available, Toast.LENGTH_SHORT)
							.show();
				}
			});
			return false;
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(GroupChatMy.this, circleBtn,
							mAnimation);
				}
			});
			String uriAPI = Define.group_chat_host + "/user/status";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendPostRequest(this, uriAPI,
						hashMap);
				Logcat.v(strResult);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatMy.this, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
						}
					});
					hideProgress();
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					String is_limit = jsonObject.getJSONObject("data")
							.getString("is_limit");
					if ("0".equals(is_limit)) {
						JSONArray allow_groups = jsonObject
								.getJSONObject("data")
								.getJSONArray("allow_groups");

						// This local list shadows the field al, so the group list shown on screen
						// is untouched.
						ArrayList<GroupChatNewCount> al = new ArrayList<GroupChatNewCount>();
						for (int i = 0; i < allow_groups.length(); i++) {
							JSONObject js = (JSONObject) allow_groups.getJSONObject(i);
							String level = js.getString("level");
							String scale = js.getString("scale");
							String desc = js.getString("desc");
							int count = js.getInt("count");
							GroupChatNewCount gcnc = new GroupChatNewCount(level, scale, desc, count);
							al.add(gcnc);
						}

						Intent newIntent = new Intent();
						// toArray gives an Object[], which goes into the intent as a Serializable
						// extra holding the GroupChatNewCount items in response order.
						newIntent.putExtra("al", al.toArray());
						newIntent.setClass(this, GroupChatNew.class);
						startActivity(newIntent);
					} else {
						// 弹出提示框。
						Intent newIntent = new Intent();
						newIntent.setClass(this, GroupChatNoCreate.class);
						startActivity(newIntent);
					}

					hideProgress();
					return true;
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatMy.this, msg,
									Toast.LENGTH_LONG).show();
						}
					});
				}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatMy.this, "请求超时",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (UnknownHostException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatMy.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return false;
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText_2(GroupChatMy.this,
									e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText_3(GroupChatMy.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			// Reached after a non-zero ret or a caught exception that did not return early;
			// successful checks hid the progress before returning.
			hideProgress();
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing is dismissed so it does not outlive the activity.
		if (pw != null) {
			pw.dismiss();
		}

		// Starts from the root view rl and detaches drawables from the whole view tree.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Walks the view tree depth-first. For each view it clears the background drawable's callback,
	 * and for groups it recurses into the children before removing them all. Exceptions during the
	 * walk are ignored.
	 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception ex) {

		}
	}

}
