/*
 * Shows the signed-in user's group chats in a paged, pull-to-refreshable list, and can also share
 * a piece of content into one of those groups. Each load runs getGroups on a worker thread, which
 * fetches 20 groups per page and hands the parsed rows to the UI thread. Those rows are merged
 * into the shared list al behind the adapter, and the page counter p and the more-pages flag
 * isRefreshing are updated. A header popup leads either to group search or to a status check that
 * opens a create-group screen. The share path builds a JSON message from the ShareContent extra,
 * posts it from a worker thread and reports the result through a main-thread Handler.
 */
package com.lanravo.lib_share.MaMaHelp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GroupChatMyParent;
import com.lanravo.base.domain.GroupChatNewCount;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_share.R;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.lib_share.adapter.MyGroupChatAdapter;
import com.lanravo.lib_share.utils.ShareBase;
import com.lanravo.lib_share.utils.ShareWebViewMenu;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener;
import com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.skin.SkinUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatMy extends LmbBaseActivity implements OnClickListener {
	
	
	private String tag = "GroupChatMy";
	
    private ImageView backBtn;
    private ImageView addBtn;
    private RelativeLayout errorPageRL;
    private ImageView errorPageIV;
    private Button showBtn;
    private TextView showTV;
    
    
    private LMBPullToRefreshListView lv;
    private LinearLayout progress_ll;
    private LinearLayout initProgressLL;
    
    private ImageButton circleBtn;
    
    /**
     * Whose groups are listed; comes from the "uid" extra (replaced in onNewIntent) and is sent as
     * a query parameter on every page request.
     */
    private String uid = "";
    private View moreView;
    /**
     * One-based page number of the last page requested: getGroups resets it to 1 for a first load
     * and adds 1 before each follow-on page.
     */
    private int p = 1;
    /**
     * The header popup while it is showing; null means closed, and onClick uses that to toggle it.
     */
    private PopupWindow pw = null;
    private ImageView newCreateBtn;
    private ImageView addGroupBtn;
    
    private MyGroupChatAdapter adapter;
    /**
     * Backing list handed to the adapter; it is only changed on the UI thread, inside the Runnable
     * posted by getGroups.
     */
    private ArrayList<GroupChatMyParent> al = new ArrayList<GroupChatMyParent>();
    /**
     * Optional mode extra: when non-empty the header add button is hidden, and it is passed to the
     * adapter.
     */
    private String flag;
    
    private Button ok_btn;
    private Button cancel_btn;
    
    private EmojiTextView share_title_tv;
    private EmojiTextView share_content_tv;
    private LmbEditText contentET;
    private ImageView share_image;
    /**
     * Content to share, read from the "shareContent" extra; the share dialog (id 336) reads it
     * without a null check, so that dialog must only be opened when the extra was supplied.
     */
    private ShareContent share_content = null;
   
    /**
     * True while the last page came back full (20 rows), meaning another page may exist; the
     * scroll listener only loads more while it is set.
     */
    private boolean isRefreshing = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_my);
        // Extras are read before initView because initView reads flag to decide whether the add
        // button is shown.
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
					share_content = (ShareContent) getIntent().getSerializableExtra("shareContent");
				}
			}
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        initView();
        // The first load runs off the main thread because getGroups does a blocking HTTP call;
        // results come back via runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                getGroups(uid, true);
            }
        }).start();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs right after onCreate as well, so page one is requested again each time the
        // screen comes into view, which keeps the list current after returning from other screens.
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(GroupChatMy.this, circleBtn);
        new Thread(new Runnable() {
            public void run() {
                try {
					getGroups(uid, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }).start();
       
    }
    
    /**
     * Binds header, list, loading panels and error page; everything used later by getGroups and
     * hideProgress must be bound here before the first load's results arrive.
     */
    private void initView() {
        // Footer row inflated once and reused; getGroups adds or removes it depending on whether
        // more pages may exist, and tapping it loads the next page.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
        moreView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loadMoreDate();
            }
        });
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("我的群");
        // 头部第一行控件的初始化
        backBtn = getTitleHeaderBar().getmLeftImageView();
        backBtn.setOnClickListener(this);
       
        lv = (LMBPullToRefreshListView) this.findViewById(R.id.lv);
        // Pull-down refresh always reloads from page one through OnReceiveData.
        lv.setonRefreshListener(new OnRefreshListener() {
            
            public void onRefresh() {
                OnReceiveData("");
            }
        });
        lv.setOnScrollListener(new MyOnScrollListener());
        // Right header image opens the create/join popup; onClick identifies it by reference, so
        // this field must hold the same view that receives the listener.
        addBtn = getTitleHeaderBar().setRightImage(R.drawable.liaotian_lmb);
        SkinUtil.setImageSrc(addBtn, "liaotian_lmb");
        addBtn.setOnClickListener(this);
        if(!TextUtils.isEmpty(flag)){
        	addBtn.setVisibility(View.GONE);
        }
      
        progress_ll = (LinearLayout) this.findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
        BaseTools.startCircleLoading(GroupChatMy.this, circleBtn);
        // Returning true consumes every touch, so while the loading panel is visible the list
        // underneath cannot be tapped or scrolled.
        progress_ll.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        
        // The initial full-screen loader starts visible and is hidden only by hideProgress once
        // the first request finishes or fails.
        initProgressLL = (LinearLayout) this.findViewById(R.id.init_progress_ll);
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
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
     * Triggers the next page when scrolling stops with the final row in view, as an alternative to
     * tapping the footer.
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener {
        
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (al != null) {
                // 数据已经全部加载，或数据为空时，或正在加载，不处理滚动事件
                if (view.getLastVisiblePosition() == view.getCount() - 1 && isRefreshing) {
                	progress_ll.setVisibility(View.VISIBLE);
                    BaseTools.startCircleLoading(GroupChatMy.this, circleBtn);
                    new Thread(new Runnable() {
                        public void run() {
                            getGroups(uid, false);
                        }
                    }).start();
                }
            }
        }
        
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
    
    @SuppressWarnings("unchecked")
    private boolean getGroups(String uid, Boolean isFirst) {
        // Without a network no request is made and p is left untouched, so a failed load-more does
        // not skip a page.
        if (!BaseTools.isNetworkAvailable(GroupChatMy.this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatMy.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
            return false;
        }
        // The page counter moves before the request, so a request that later fails still leaves p
        // advanced.
        if (isFirst) {
            p = 1;
        } else {
            p++;
        }
        // Page size is fixed at 20 in the query; the same 20 is the threshold later used to decide
        // whether more pages exist.
        String strUrl = BaseDefine.group_chat_host + "/user/groups?uid=" + uid + "&p=" + p
                + "&ps=20&os='android'&client_flag='lmbang'&timestamp=" + System.currentTimeMillis() + "&client_ver='"
                + BaseTools.getAppVersionName(GroupChatMy.this) + "'";
        String strResult = "";
        try {
            strResult = HttpRequest.sendGetRequest(GroupChatMy.this, strUrl, new LinkedHashMap<String, String>());
            Logcat.v("groups+" + strResult);
            JSONObject root;
            // A body that is not JSON (for example an error page) is reported as a busy-network
            // toast and ends the call with the loader hidden.
            try {
                root = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatMy.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
                return false;
            }
            // ret and msg are required; if either is missing getString throws and the generic
            // catch at the end shows the exception message.
            String ret = root.getString("ret");
            String msg = root.getString("msg");
            // ret "0" is the success case; "100001" sends the user to login; any other value shows
            // the server's msg.
            if (ret.equalsIgnoreCase("0")) {
                try {
                    JSONObject data = root.getJSONObject("data");
                    JSONArray groups = data.getJSONArray("groups");
                    final ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();
                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject group_object = groups.getJSONObject(i);
                        String gid = group_object.getString("gid");
                        String title = group_object.getString("title");
                        String members = group_object.getString("members");
                        String icon = group_object.getString("icon");
                        String introduction = group_object.getString("introduction");
                        String level = group_object.getString("level");
                        String visible = group_object.getString("visible");
                        // new_role is optional and becomes an empty string when absent; every
                        // other field is read with getString, so one missing field in any group
                        // aborts the whole page through the JSONException catch below.
                        String new_role = group_object.optString("new_role");
                        JSONObject moderator = group_object.getJSONObject("moderator");
                        HashMap<String, String> hm = null;
                        String moderator_uid = moderator.getString("uid");
                        hm = new HashMap<String, String>();
                        hm.put("face", moderator.getString("face"));
                        hm.put("nickname", moderator.getString("nickname"));
                        // The empty-string arguments fill constructor slots this screen does not
                        // receive from the response.
                        GroupChatMyParent bean_tmp = new GroupChatMyParent(gid, title, members, icon, "",
                                introduction, "", level, "", moderator_uid);
                        bean_tmp.new_role = new_role;
                        bean_tmp.visible = visible;
                        group_al.add(bean_tmp);
                        Logcat.v("for" + group_al.size());
                    }
                    // List and adapter changes must happen on the UI thread; group_al is built
                    // off-thread and only read here.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A first load discards existing rows and creates a new adapter so any
                            // previous scroll position and state are reset.
                            if (isFirst) {
                                al.clear();
                                al.addAll(0, group_al);
                                adapter = new MyGroupChatAdapter(GroupChatMy.this, al,flag,GroupChatMy.this);
                                lv.setAdapter(adapter);
                            } else {
                                al.addAll(group_al);
                                adapter.notifyDataSetChanged();
                            }
                            try {
								// An empty list after the merge shows the empty-state page with a
								// prompt and a button that opens group search.
								if (al.size() < 1) {
									errorPageRL.setVisibility(View.VISIBLE);
									errorPageIV.setBackgroundDrawable(SkinUtil.getdrawableByName("error_null_bg"));
									showBtn.setText("哪些群好玩");
									showTV.setText("您还没有加入群");
								} else {
									errorPageRL.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
                            // A page shorter than 20 is taken as the last one: for 45 groups,
                            // pages one and two return 20 each and keep the footer and
                            // isRefreshing true, and page three returns 5, which removes the
                            // footer and clears isRefreshing.
                            if (group_al.size() < 20) {
                                if (moreView != null && lv.getAdapter() != null && lv.getFooterViewsCount() > 0) {
                                    lv.removeFooterView(moreView);
                                    isRefreshing = false;
                                }
                            } else {
                                // The footer is added only when none is present, so repeated full
                                // pages do not stack footers; either way isRefreshing is set true.
                                if (moreView != null && lv.getAdapter() != null && lv.getFooterViewsCount() < 1) {
                                    lv.addFooterView(moreView);
                                    isRefreshing = true;
                                }else{
                                	isRefreshing = true;
                                }
                            }
                        }
                    });
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (ret.equals("100001")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatMy.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                    }
                });
                // finish is called from the worker thread, which Activity permits; the login
                // screen is started with this activity as context.
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatMy.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }
            // Runs after every ret branch, so the loaders are cleared even when a branch above
            // already hid them.
            runOnUiThread(new Runnable() {
                public void run() {
                    hideProgress();
                }
            });
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatMy.this, "请求超时", Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        } catch (OutOfMemoryError error) {
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatMy.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						LmbToast.makeText(GroupChatMy.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
                    hideProgress();
                }
            });
        }
        return false;
    }
    
    /**
     * Hides both loading panels 200 ms later on the main thread; it may be called from any thread
     * because the work is posted via runOnUiThread.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The Handler is created inside the UI-thread Runnable, so it binds to the main
                // looper and the delayed hide runs there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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
     * Single click dispatcher for header, popup, dialog and empty-state views; each branch matches
     * by view identity, so the fields must already point at the views that registered this
     * listener.
     */
    public void onClick(View v) {
        if (v == addBtn) {
            // The add button toggles the popup: it opens 8 dp below the button when closed and
            // closes it when open.
            if(pw == null){
            	pw = makePopupWindow(GroupChatMy.this);
            	pw.showAsDropDown(addBtn, 0, BaseTools.dip2px(this, 8));
            }else{
            	pw.dismiss();
            	pw = null;
            }
           
        }else if (v == newCreateBtn) {
        	if(pw != null){
        		pw.dismiss();
        		pw = null;
        	}
        	new Thread(new Runnable() {
                public void run() {
                	getuserStatus();
                }
            }).start();
        }else if (v == addGroupBtn) {
        	if(pw != null){
        		pw.dismiss();
        		pw = null;
        	}
        	AppManagerWrapper.getInstance().getAppManger().startGroupChatSearch(GroupChatMy.this, null);
        }else if (v == backBtn) {
            finish();
        }else if(v == cancel_btn){
        	// Cancel removes the managed share dialog instead of hiding it, so a later request
        	// rebuilds it with fresh content.
        	removeDialog(336);
        }else if(v == ok_btn){
        	// b prevents a second share request while one is in flight; it is cleared here and set
        	// again only when the handler receives a failure.
        	if(b){
        		new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The share runs on a worker thread and its result is posted to the
						// main-thread handler as message 337 on success or 338 otherwise.
						if(shareToGroup("1")){
							Message message = Message.obtain();
							message.what = SHARE_TO_GROUP_SUCCESS;
							handler.sendMessage(message);
						}else{
							Message message = Message.obtain();
							message.what = SHARE_TO_GROUP_FAIL;
							handler.sendMessage(message);
						}
					}
				}).start();
        		b = false;
        	}
        	
        }else if(v == showBtn){
        	AppManagerWrapper.getInstance().getAppManger().startGroupChatSearch(GroupChatMy.this, null);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(GroupChatMy.this, circleBtn);
        uid = intent.getStringExtra("uid");
        new Thread(new Runnable() {
            public void run() {
                getGroups(uid, true);
                
            }
        }).start();
    }
    
    /**
     * Refresh callback; the pull header is closed immediately after starting the load, and the
     * progress panel covers the screen until the request finishes.
     */
    protected void OnReceiveData(String strTypeid) {
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(GroupChatMy.this, circleBtn);
        new Thread(new Runnable() {
            public void run() {
                getGroups(uid, true);
            }
        }).start();
        lv.onRefreshComplete();
    }
    
    /**
     * Footer tap handler: requests the next page, which getGroups appends to al.
     */
    private void loadMoreDate() {
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(GroupChatMy.this, circleBtn);
        new Thread(new Runnable() {
            public void run() {
                getGroups(uid, false);
            }
        }).start(); 
    }
    
    
    /**
     * Builds the header popup whose two icons lead to group search and to group creation; the icon
     * fields are reassigned on every build so onClick compares against the current popup's views.
     */
    private PopupWindow makePopupWindow(Context context) {
        context.getResources();
        PopupWindow window = new PopupWindow(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pw_new_groupchat, null);
        addGroupBtn = (ImageView)layout.findViewById(R.id.add_group_iv);
        newCreateBtn = (ImageView)layout.findViewById(R.id.new_create_iv);
        addGroupBtn.setOnClickListener(this);
        newCreateBtn.setOnClickListener(this);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_transparent));
        window.setAnimationStyle(R.style.create_group_chat);
        window.setWidth(LayoutParams.WRAP_CONTENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        window.setContentView(layout);
        // Outside touches close the popup only in combination with the background drawable set
        // above.
        window.setOutsideTouchable(true);
        return window;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	//336代表分享
		if (id == 336) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.share_to_group, null);
			Dialog dialog = new Dialog(GroupChatMy.this, R.style.dialog);
			dialog.setContentView(layout);
			dialog.setCancelable(true);
			share_title_tv = (EmojiTextView) layout
					.findViewById(R.id.share_title_tv);
			share_title_tv.setOnClickListener(this);
			
			
			
			// Emoji tags in the title are converted first, and the result is rendered as HTML with
			// emojiGetter supplying the inline images.
			CharSequence title = EmojiUtils.convertTag(GroupChatMy.this,
					share_content.title);
			Spanned html = Html.fromHtml(title.toString(), emojiGetter, null);
			share_title_tv.setText(html);
			share_content_tv = (EmojiTextView) layout
					.findViewById(R.id.share_content_tv);
			share_content_tv.setOnClickListener(this);

			Logcat.v("share_content.getDesc()" + share_content.desc);

			// The description is optional; when null the description view keeps its layout
			// default.
			if (share_content.desc != null) {
				CharSequence desc = EmojiUtils.convertTag(GroupChatMy.this,
						share_content.desc.trim());
				Spanned html_desc = Html.fromHtml(desc.toString(), emojiGetter,
						null);
				share_content_tv.setText(html_desc);
			}
			String strImgUrl = share_content.pic;
			share_image = (ImageView) layout.findViewById(R.id.share_image);
			share_image.setOnClickListener(this);
			// The picture is loaded only when a URL is present and is not just the bare host,
			// which would leave no image path.
			if (strImgUrl != null && !"".equals(strImgUrl)
					&& !strImgUrl.equals(BaseDefine.host)) {
				share_image.setTag(strImgUrl);
				ImageLoaderNew.loadStringRes(share_image, strImgUrl);
			}
			// The memo field is bound here; shareToGroup reads it, so the dialog must have been
			// built before a share is sent.
			contentET = (LmbEditText) layout.findViewById(R.id.content);
			cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
			cancel_btn.setOnClickListener(this);
			ok_btn = (Button) layout.findViewById(R.id.ok_btn);
			ok_btn.setOnClickListener(this);
			return dialog;
		}
		return super.onCreateDialog(id);
    }
    
    
    
    
    /**
     * Posts the share to the group chosen in the adapter (adapter.myGid) and returns true only
     * when the server answers ret "0"; all failures are shown as toasts. It runs on a worker
     * thread and shows the progress panel itself, but leaves hiding it to the caller's handler.
     */
    public boolean shareToGroup(String type){
    	if (!BaseTools.isNetworkAvailable(GroupChatMy.this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatMy.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    	// The loader is shown only after the network check passes, so a missing network leaves
    	// nothing to hide.
    	runOnUiThread(new Runnable() {
            public void run() {
            	progress_ll.setVisibility(View.VISIBLE);
                BaseTools.startCircleLoading(GroupChatMy.this, circleBtn);
            }
        });
    	
        String strUrl = BaseDefine.group_chat_host + "/msg/share";
    	String responses_str = "";
        try {
        	
            JSONArray array = new JSONArray();
            JSONObject spoke_object_parent = new JSONObject();
            JSONObject spoke_object = new JSONObject();
            JSONObject spoke_object_ctt = new JSONObject();
            
            
            // Sources 71 and 72 are sent as a flat object with course fields; all other content
            // goes as a nested chat message.
            if(null!=share_content&&!TextUtils.isEmpty(share_content.shareSource)&&(share_content.shareSource.equals("71")||share_content.shareSource.equals("72"))){
            	//课程
				String single_course_id = "";
				String course_id = "";
				// For 71, id and extendId fill both course fields; for 72, only course_id is
				// filled from id and single_course_id stays empty.
				if("71".equals(share_content.shareSource)){
					single_course_id = share_content.id;
					course_id = share_content.extendId;
				}else if("72".equals(share_content.shareSource)){
					course_id = share_content.id;
				}
				spoke_object.put("single_course_id", single_course_id);
				spoke_object.put("course_id", course_id);
				spoke_object.put("uid", adapter.myGid);
				spoke_object.put("type", share_content.shareSource);
            }else{
            	
            	if(null!=share_content)
            	try {
    				// 分享链接
    				spoke_object_ctt.put("type", share_content.type);
    				// For type "14" the id is sent with a "4:" prefix; every other type sends the
    				// id as it is.
    				spoke_object_ctt.put("id", "14".equals(share_content.type) ? "4:"
    						+ share_content.id : share_content.id);
    				spoke_object_ctt.put("title", share_content.title);
    				spoke_object_ctt.put("desc", share_content.desc);
    				spoke_object_ctt.put("pic", share_content.pic);
    				spoke_object_ctt.put("width", share_content.width);
    				spoke_object_ctt.put("height", share_content.height);
    				// A floor that holds the literal text "null" is sent as an empty string.
    				if ("null".equals(share_content.floor)) {
    					spoke_object_ctt.put("floor", "");
    				} else {
    					spoke_object_ctt.put("floor", share_content.floor);
    				}
    				spoke_object_ctt.put("from", "来自" + share_content.from);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			spoke_object_parent.put("mtype", "103");
    			spoke_object_parent.put("text", "");
    			// ctt is embedded as a serialized string inside the parent object, not as a nested
    			// JSON object.
    			spoke_object_parent.put("ctt", spoke_object_ctt.toString());
    			
    			spoke_object_parent.put("uid", AppManagerWrapper
    					.getInstance().getAppManger().getUid(GroupChatMy.this));
    			spoke_object_parent.put("face", AppManagerWrapper
    					.getInstance().getAppManger().getFace(GroupChatMy.this));
    			spoke_object_parent.put("uname", AppManagerWrapper
    					.getInstance().getAppManger().getNickname(GroupChatMy.this));
    			// cid is the send time in milliseconds, giving each outgoing message its own
    			// client id.
    			long cid = System.currentTimeMillis();
    			spoke_object_parent.put("cid", "" + cid);
    			spoke_object_parent.put("gid", adapter.myGid);
    			
    			
    			// The outer object wraps the message under data together with the target gid and
    			// type "1".
    			spoke_object.put("gid", adapter.myGid);
    			spoke_object.put("type", "1");
    			spoke_object.put("data", spoke_object_parent);
            }
            
            
            LinkedHashMap<String, String> object = new LinkedHashMap<String, String>();
            // Form body: msg carries the whole JSON as text, type is the caller's argument, and
            // memo is added only when the user typed something.
            object.put("msg", spoke_object.toString());
            object.put("type", type);
            // Any failure while reading the memo field is swallowed so the share still goes out
            // without a memo.
            try {
				if(contentET.getText().toString() != null && !"".equals(contentET.getText().toString())){
					object.put("memo", contentET.getText().toString());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
            responses_str = HttpRequest.sendPostRequest(GroupChatMy.this, strUrl, object);
            Logcat.v("strResultstrResult" + responses_str);
            JSONObject responses_object;
            try {
                responses_object = new JSONObject(responses_str);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatMy.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
            String ret = responses_object.getString("ret");
            final String msg = responses_object.getString("msg");
            // timestamp is unused, but getString throws when it is missing, so a reply without it
            // is treated as an error even when ret is "0".
            String timestamp = responses_object.getString("timestamp");
            if (ret.equalsIgnoreCase("0")) {
                return true;
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatMy.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatMy.this, "请求超时", Toast.LENGTH_LONG).show();
                }
            });
        } catch (UnknownHostException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatMy.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        } catch (OutOfMemoryError error) {
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
					if (e.getMessage() != null
							&& e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatMy.this,
								e.getMessage().toString(), Toast.LENGTH_LONG)
								.show();
					} else {
						LmbToast.makeText(GroupChatMy.this,
								R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
                }
            });
        }
		return false;
    }
    
    /**
     * Asks the server whether the user may create a group, then opens the matching screen; returns
     * true only when a screen was opened.
     */
    public boolean getuserStatus(){
    	if (!BaseTools.isNetworkAvailable(GroupChatMy.this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatMy.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    	
    	runOnUiThread(new Runnable() {
            public void run() {
            	progress_ll.setVisibility(View.VISIBLE);
                BaseTools.startCircleLoading(GroupChatMy.this, circleBtn);
            }
        });
    	
    	String strUrl = BaseDefine.group_chat_host + "/user/status";
    	String responses_str = "";
    	try {
    		LinkedHashMap<String, String> object = new LinkedHashMap<String, String>();
    		// An empty parameter map is posted; HttpRequest is relied on to add whatever session
    		// data the server needs.
    		responses_str = HttpRequest.sendPostRequest(GroupChatMy.this, strUrl, object);
    		Logcat.v(responses_str);
    		JSONObject responses_object;
    		try {
    			responses_object = new JSONObject(responses_str);
    		} catch (JSONException e) {
    			runOnUiThread(new Runnable() {
    				public void run() {
    					LmbToast.makeText(GroupChatMy.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
    				}
    			});
    			hideProgress();
    			return false;
    		}
    		
    		String ret = responses_object.getString("ret");
    		final String msg = responses_object.getString("msg");
    		// On ret "0", is_limit decides the path: "0" opens group creation, any other value
    		// opens the cannot-create screen.
    		if (ret.equalsIgnoreCase("0")) {
    			JSONObject data = responses_object.getJSONObject("data");
    			String is_limit = data.getString("is_limit");
    			if("0".equals(is_limit)){
    				JSONArray array = data.getJSONArray("allow_groups");
        			ArrayList<GroupChatNewCount> allow_groups = new ArrayList<GroupChatNewCount>();
        			for(int i=0; i<array.length();i++){
        				JSONObject object3 = array.getJSONObject(i);
        				String level = object3.getString("level");
        				String scale = object3.getString("scale");
        				String desc = object3.getString("desc");
        				int count = object3.getInt("count");
        				GroupChatNewCount bean = new GroupChatNewCount(level, scale, desc, count);
        				allow_groups.add(bean);
        			}
        			Intent intent = new Intent();
        			// The allowed levels go to the next screen as an Object array under "al", one
        			// GroupChatNewCount per entry of allow_groups.
        			intent.putExtra("al", allow_groups.toArray());
        			AppManagerWrapper.getInstance().getAppManger().startGroupChatNew(GroupChatMy.this, intent);
    			}else{
    				AppManagerWrapper.getInstance().getAppManger().startGroupChatNoCreate(GroupChatMy.this, null);
    			}
    			hideProgress();
    			return true;
    		} else {
    			runOnUiThread(new Runnable() {
    				public void run() {
    					LmbToast.makeText(GroupChatMy.this, msg, Toast.LENGTH_LONG).show();
    				}
    			});
    		}
    	} catch (ConnectTimeoutException e) {
    		e.printStackTrace();
    		runOnUiThread(new Runnable() {
    			public void run() {
    				LmbToast.makeText(GroupChatMy.this, "请求超时", Toast.LENGTH_LONG).show();
    			}
    		});
    	} catch (UnknownHostException e) {
    		runOnUiThread(new Runnable() {
    			public void run() {
    				LmbToast.makeText(GroupChatMy.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
    			}
    		});
    		hideProgress();
    		return false;
    	} catch (OutOfMemoryError error) {
    		System.gc();
    	} catch (final Exception e) {
    		e.printStackTrace();
    		runOnUiThread(new Runnable() {
    			public void run() {
    				if (e.getMessage() != null
    						&& e.getMessage().toString() != null) {
    					LmbToast.makeText(GroupChatMy.this,
    							e.getMessage().toString(), Toast.LENGTH_LONG)
    							.show();
    				} else {
    					LmbToast.makeText(GroupChatMy.this,
    							R.string.network_request_faild,
    							Toast.LENGTH_LONG).show();
    				}
    			}
    		});
    	}
    	// Reached after a non-zero ret, a timeout, an OutOfMemoryError or another exception, so
    	// the loader is cleared on those paths too.
    	hideProgress();
    	return false;
    }
    
    /**
     * The base-class hook is left empty; view setup happens in initView, which onCreate calls
     * after reading the extras.
     */
    @Override
    protected void initViews() {
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(pw != null){
        	pw.dismiss();
        }
        // Releases drawable callbacks and child views under the root layout once the screen is
        // destroyed.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }
    
    /**
     * Walks the view tree depth-first, clearing each background's callback and then removing the
     * children of each group.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Some ViewGroup subclasses, such as AdapterView, throw on removeAllViews; the empty catch
        // absorbs that, and the walk stops at that point.
        try{
        	if (view instanceof ViewGroup) {
        		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        			unbindDrawables(((ViewGroup) view).getChildAt(i));
        		}
        		((ViewGroup) view).removeAllViews();
        	}
        }catch(Exception e){
        	
        }
        
        
    }
    /**
     * Guard against double submits on the dialog's OK button; true means a share may be started.
     */
    private boolean b = true;
    /**
     * Message codes the share worker posts to handler: 337 for success, 338 for failure.
     */
    private static final int SHARE_TO_GROUP_SUCCESS = 337;
    private static final int SHARE_TO_GROUP_FAIL = 338;
    /**
     * Created as a field on the main thread, so handleMessage runs on the UI thread and may touch
     * views and finish the activity.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		// Success hides the loader, reports the share in the background, notifies both share
    		// callbacks with "0", and closes the screen.
    		if(msg.what == SHARE_TO_GROUP_SUCCESS){
    			hideProgress();
    			shareGoodsSucces("lamaqun");
    			ShareWebViewMenu.callbackShareData(GroupChatMy.this, true);
    			ShareCallBcak.getInstance().shareCallback("lamaqun","0");
    			finish();
    		}else if(msg.what == SHARE_TO_GROUP_FAIL){
    			ShareWebViewMenu.callbackShareData(GroupChatMy.this, false); 
    			ShareCallBcak.getInstance().shareCallback("lamaqun","1");
    			b = true;
    			hideProgress();
    		}
    	};
    };
    
    /**
     * Reports a completed share for the given platform on the shared executor; errors are only
     * printed and never reach the user.
     */
    private void shareGoodsSucces(final String platform){
    	BaseTools.getExecutorService().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					MallNetManager.shareGoodsSucces(GroupChatMy.this, ShareBase.shareReturnValue, platform);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    
}
