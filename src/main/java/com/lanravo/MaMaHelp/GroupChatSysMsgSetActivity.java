/*
 * Shows one group-chat system notice passed in through the launching intent and lets the user
 * agree to it, ignore it or refuse it. onCreate copies the NoticeList extra's nid, gid and fuid
 * into fields, then initViews fills in the icon, title and content and sends every clickable
 * view's clicks to onClick. Each answer button starts a worker thread that calls noticeProc with
 * its own is_pass code, sets myMsg and posts a result code to handler, while the activity finishes
 * at once. noticeProc makes the request on that worker thread and reports each failure with a
 * toast posted back to the UI thread.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.domain.NoticeList;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.net.UnknownHostException;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatSysMsgSetActivity extends LmbBaseActivity implements View.OnClickListener {

	/**
	 * onCreate and onResume both store this in CrashHandler.current_classname, so that static
	 * field names this screen whenever it comes to the front.
	 */
	private String                tag = GroupChatSysMsgSetActivity.class.getSimpleName();
	private NoticeList            noticeList;
	private ImageView             groupchat_icon_iv;
	private TextView              groupchat_name_tv;
	private TextView              groupchat_content_tv;
	private Button                ignore_btn;
	private Button                disagree_btn;
	private Button                agree_btn;
	private String                nid;
	private String                gid;
	private String                fuid;
	private String                pic_url;
	/**
	 * Text for the next toast. A worker thread writes it just before sending a message, and
	 * handler reads it on the UI thread.
	 */
	private String                myMsg = "";
	private RelativeLayout        myrl;
	private String                type;
	private Button                backBtn;
	private LinearLayout          progress_ll;
	private ImageButton           circleBtn;
	private Animation             mAnimation;

	/**
	 * Built during field initialisation on the UI thread, so messages sent from worker threads are
	 * handled on the UI thread. It acts only on what codes 257 (hide progress, toast myMsg,
	 * finish) and 258 (hide progress, toast myMsg); any other code is dropped with no effect.
	 */
	private Handler               handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 257:
					hideProgress();
					Toast.makeText(GroupChatSysMsgSetActivity.this, myMsg, Toast.LENGTH_LONG).show();
					finish();
					break;
				case 258:
					hideProgress();
					Toast.makeText(GroupChatSysMsgSetActivity.this, myMsg, Toast.LENGTH_LONG).show();
					break;
			}
		}

		;
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_system_news_detail);
		// The launching intent must carry a NoticeList under "noticeList"; if it is absent,
		// reading noticeList.fuid on the next line throws a NullPointerException.
		noticeList = (NoticeList) getIntent().getSerializableExtra("noticeList");
		fuid = noticeList.fuid;
		gid = noticeList.gid;
		nid = noticeList.nid;
		initViews();

	}

	@Override
	protected void initViews() {
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch on the overlay, so views behind it cannot be pressed
		// while it is visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);

		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		agree_btn = (Button) findViewById(R.id.agree_btn);
		agree_btn.setOnClickListener(this);
		ignore_btn = (Button) findViewById(R.id.ignore_btn);
		ignore_btn.setOnClickListener(this);
		disagree_btn = (Button) findViewById(R.id.disagree_btn);
		disagree_btn.setOnClickListener(this);

		groupchat_icon_iv = (ImageView) findViewById(R.id.groupchat_icon_iv);
		groupchat_icon_iv.setOnClickListener(this);
		pic_url = noticeList.icon;
		type = noticeList.type;
		// An icon that is null, empty or equal to Define.host is not loaded. A placeholder is
		// chosen by type instead: types 1, 3, 4 and 6 get group_head, types 2, 5 and 7 get
		// default_user_head, and any other type leaves the view unchanged.
		if (pic_url == null || "".equals(pic_url) || pic_url.equals(Define.host)) {
			groupchat_icon_iv.setTag(pic_url);
			if ("1".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.group_head);
			} else if ("2".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
			} else if ("3".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.group_head);
			} else if ("4".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.group_head);
			} else if ("5".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
			} else if ("6".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.group_head);
			} else if ("7".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
			}
		} else {
			groupchat_icon_iv.setTag(pic_url);
			// When onLoadingComplete receives a null bitmap, the same type-based placeholder as
			// above is used.
			imageLoader.loadImage(pic_url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) {
						groupchat_icon_iv.setImageBitmap(loadedImage);
					} else {
						if ("1".equals(type)) {
							groupchat_icon_iv.setImageResource(R.drawable.group_head);
						} else if ("2".equals(type)) {
							groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
						} else if ("3".equals(type)) {
							groupchat_icon_iv.setImageResource(R.drawable.group_head);
						} else if ("4".equals(type)) {
							groupchat_icon_iv.setImageResource(R.drawable.group_head);
						} else if ("5".equals(type)) {
							groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
						} else if ("6".equals(type)) {
							groupchat_icon_iv.setImageResource(R.drawable.group_head);
						} else if ("7".equals(type)) {
							groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
						}
					}

				}
			});
		}

		groupchat_name_tv = (TextView) findViewById(R.id.groupchat_name_tv);
		groupchat_name_tv.setOnClickListener(this);
		groupchat_name_tv.setText(noticeList.title);

		groupchat_content_tv = (TextView) findViewById(R.id.groupchat_content_tv);
		groupchat_content_tv.setOnClickListener(this);
		groupchat_content_tv.setText(noticeList.content);


		myrl = (RelativeLayout) findViewById(R.id.myrl);
		myrl.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
		CmccDataStatistics.onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Can be called from any thread. The outer Runnable runs on the UI thread, so the new Handler
	 * binds to the main looper and hides the overlay 200 ms later. Creating that Handler directly
	 * on a worker thread without a looper would throw.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}

		});
	}
	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == agree_btn) {
			// The is_pass codes sent are 1 for agree, 3 for ignore and 2 for disagree. Each worker
			// sets myMsg and sends 331 on success or 332 on failure.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (noticeProc(nid, "1")) {
						myMsg = "已同意";
						Message message = Message.obtain();
						message.what = 331;
						handler.sendMessage(message);
					} else {
						myMsg = "失败";
						Message message = Message.obtain();
						message.what = 332;
						handler.sendMessage(message);
					}
				}
			}).start();
			// finish() runs right after start() without waiting, so the request carries on while
			// the activity closes.
			finish();
		} else if (v == ignore_btn) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (noticeProc(nid, "3")) {
						myMsg = "已忽略";
						Message message = Message.obtain();
						message.what = 331;
						handler.sendMessage(message);
					} else {
						myMsg = "失败";
						Message message = Message.obtain();
						message.what = 332;
						handler.sendMessage(message);
					}

				}
			}).start();
			finish();
		} else if (v == disagree_btn) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (noticeProc(nid, "2")) {
						myMsg = "已拒绝";
						Message message = Message.obtain();
						message.what = 331;
						handler.sendMessage(message);
					} else {
						myMsg = "失败";
						Message message = Message.obtain();
						message.what = 332;
						handler.sendMessage(message);
					}
				}
			}).start();
			finish();
		} else if (v == myrl) {
			if ("1".equals(type)) {
				Intent intent = new Intent(this, GroupChatDetailMemberNew.class);
				intent.putExtra("gid", gid);
				intent.putExtra("flag", "GroupChatSysMsgSetActivity");
				startActivity(intent);
			} else if ("2".equals(type)) {
				Intent intent = new Intent(this, MineActivity.class);
				intent.putExtra("uid", fuid);
				startActivity(intent);
			} else if ("6".equals(type)) {
				Intent intent = new Intent(this, GroupChatDetailMemberNew.class);
				intent.putExtra("gid", gid);
				intent.putExtra("flag", "GroupChatSysMsgSetActivity");
				startActivity(intent);
			}
		} else {
			super.onClick(v);
		}
	}


	/**
	 * Called from the worker threads started in onClick, since it blocks on the network. Returns
	 * true only when the JSON reply's ret is "0", ignoring case. Every failure shows its own toast
	 * through runOnUiThread and returns false.
	 */
	public boolean noticeProc(final String nid, String is_pass) {
		if (!Tools.isNetworkAvailable(GroupChatSysMsgSetActivity.this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSysMsgSetActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}

		// nid and is_pass are appended as they are, without encoding. For example, nid "42" with
		// is_pass "2" gives group_chat_host + "/notice/proc?nid=42&is_pass=2".
		String uriAPI = Define.group_chat_host + "/notice/proc?nid=" + nid + "&is_pass=" + is_pass;
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			String strResult = HttpRequest.sendGetRequest(GroupChatSysMsgSetActivity.this, uriAPI, hashMap);
			Logcat.v("strResult11");
			Logcat.v(strResult + "strResult");
			JSONObject jsonObject;
			// A reply that is not valid JSON shows a busy toast and returns false before any field
			// is read.
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSysMsgSetActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			// getString throws JSONException when ret, msg or timestamp is missing. The general
			// Exception branch below catches it, so a reply without timestamp returns false even
			// when ret is "0".
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			String timestamp = jsonObject.getString("timestamp");

			if (ret.equalsIgnoreCase("0")) {
				return true;
			} else {
				// Any other ret shows the server's msg, then falls through to hideProgress and
				// false at the end.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSysMsgSetActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (final ConnectTimeoutException e1) {
			// A timeout shows a toast and falls through to the shared hideProgress and false at
			// the end.
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSysMsgSetActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (final UnknownHostException e1) {
			// An unknown host hides progress and returns here, skipping the shared ending.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSysMsgSetActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			});

			hideProgress();
			return false;
		} catch (final Exception e1) {
			// Anything else, including JSON errors raised by getString, shows the exception's
			// message when it has one, or network_request_faild otherwise.
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e1.getMessage() != null && e1.getMessage().toString() != null) {
						Toast.makeText(GroupChatSysMsgSetActivity.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(GroupChatSysMsgSetActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		hideProgress();
		return false;
	}

}
