/*
 * Lets the user pick a person from one of four lists (contacts, fans, follow list or keyword
 * search) and invite that person into the group chat whose gid comes from the launching intent.
 * Each tab click or pull-to-refresh shows a touch-blocking progress overlay and starts a worker
 * thread. That thread POSTs to the server, parses the JSON into a list of maps, and posts adapter
 * changes back to the UI thread. The shared footer button pages whichever list type names. Tapping
 * a row fills dialogMap and shows dialog 359, whose confirm button sends the invite on another
 * thread.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GuanZhuAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick below handles the three tab bars and the search button; the rows and the footer button
 * have their own anonymous listeners set in initViews.
 */
public class GroupChatNewMember extends LmbBaseActivity implements View.OnClickListener{
	
	/**
	 * The four lists share one screen area. Each tab branch in onClick makes exactly one of them
	 * visible and hides the other three.
	 */
	private LMBPullToRefreshListView listview,search_lv,guanzhu_lv,fans_lv;
	/**
	 * adapter backs fans_lv, contactAdapter backs listview, searchAdapter backs search_lv and
	 * guanzhuAdapter backs guanzhu_lv. The paged loaders build a new adapter only on a first-page
	 * load and merely notify it on later pages; getContact builds a new one on every call.
	 */
	private GuanZhuAdapter adapter,contactAdapter,searchAdapter,guanzhuAdapter;
	private EditText searchEd;
	private Button searchBtn;
	/**
	 * Filled from the intent extra "uid" in onCreate and sent as the uid parameter of the fans and
	 * follow requests.
	 */
	private String id_2="";
	private ImageButton circleBtn;
	/**
	 * progress_ll is the overlay shown for every reload. initProgressLL is shown from the start
	 * and stays until the first hideProgress call.
	 */
	private LinearLayout link_ll,guanzhu_ll,fans_ll,progress_ll,initProgressLL;
	
	/**
	 * Names the active list: "link", "guanzhu", "fans" or "search". The moreView button reads it
	 * to pick which loader fetches the next page; "link" has no paging branch.
	 */
	private String type="link";
	/**
	 * Each list of maps is both its adapter's data and the paging cursor, because its current size
	 * becomes the offset of the next page request. contact_al is rebuilt whole by getContact and
	 * never paged.
	 */
	private ArrayList<HashMap<String, Object>> fans_al = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> guanzhu_al = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> search_al = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> contact_al  = new ArrayList<HashMap<String,Object>>();
	/**
	 * One footer view is shared by all lists. A loader adds it to its list only on a first-page
	 * load while the list holds fewer rows than row_count.
	 */
	private View moreView;
	/**
	 * Static, so it is shared by every instance. Each fans, follow or search response overwrites
	 * it with that response's total (fans_count, follow_count or data_count), and the footer
	 * checks compare the list size against it.
	 */
	private static int row_count;
	/**
	 * Captured only when the search button is pressed. Refresh and load-more reuse it, so text
	 * typed afterwards has no effect until the button is pressed again.
	 */
	private String searchContent = "";
	private String gid ="";
	/**
	 * Rebuilt by each row click with the keys uid, nickname and headicon; onCreateDialog and the
	 * confirm thread read these keys.
	 */
	private HashMap<String, Object> dialogMap = new HashMap<String, Object>();
	
	/**
	 * Views must be bound before the intent extras are read and the first load starts, because the
	 * loader's UI callbacks touch listview and the progress overlays.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_newmember);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("邀请新成员");
		initViews();
		id_2 = getIntent().getStringExtra("uid");
		gid = getIntent().getStringExtra("gid");
		// The first screen matches the default type "link", so contacts load first. The request
		// runs off the UI thread because HttpRequest blocks until the response arrives.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getContact(); 
			}
		}).start();
	}

    /**
     * Binds the views and wires every listener. Loaders started here all run on new threads and
     * report back through runOnUiThread.
     */
    @Override
    protected void initViews() {
        searchEd = (EditText) findViewById(R.id.search_edit);
        searchBtn = (Button) findViewById(R.id.search_btn);
        guanzhu_lv = (com.lanravo.library.pulltorefresh.LMBPullToRefreshListView) findViewById(R.id.lv);
        search_lv = (com.lanravo.library.pulltorefresh.LMBPullToRefreshListView) findViewById(R.id.search_lv);
        listview = (com.lanravo.library.pulltorefresh.LMBPullToRefreshListView) findViewById(R.id.bendi_lv);
        link_ll = (LinearLayout) findViewById(R.id.link_ll);
        fans_ll = (LinearLayout) findViewById(R.id.fans_ll);
        fans_lv = (com.lanravo.library.pulltorefresh.LMBPullToRefreshListView) findViewById(R.id.fans_lv);
        guanzhu_ll = (LinearLayout) findViewById(R.id.guanzhu_ll);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        // Returning true consumes every touch on the overlay, so the lists underneath cannot be
        // tapped or scrolled while a request is running.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        
        circleBtn=(ImageButton)findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
        
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        // Shown at start-up to cover the screen until the first loader finishes. hideProgress is
        // the only place that hides it.
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        
        // Pull-to-refresh on each list reloads page 1 of that list only; the other lists keep
        // their data.
        fans_lv.setonRefreshListener(new com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                OnReceiveData();
            }
        });
      
        
        guanzhu_lv.setonRefreshListener(new com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                OnGuanzhuReceiveData();
            }
        });
        search_lv.setonRefreshListener(new com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                OnSearchReceiveData();
            }
        });
        listview.setonRefreshListener(new com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                OnContactReceiveData();
            }
        });
        
        // Inflated once with no parent, so the same view can be attached as a footer to whichever
        // list needs paging.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		moreView.findViewById(R.id.bt_load).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dispatches on type, so the button pages the list that is currently visible. A
				// press while type is "link" does nothing, and getContact never adds the footer
				// anyway.
				if("fans".equals(type)){
				loadMoreDate();
				}else if("guanzhu".equals(type)){
					loadMoreGuanzhuDate();
				}else if("search".equals(type)){
					loadMoreSearchDate();
				}
			}
		});
      
		link_ll.setOnClickListener(this);
		fans_ll.setOnClickListener(this);
		guanzhu_ll.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
		guanzhu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// dialogMap is cleared first so no key from an earlier pick survives. The lookup
				// subtracts one from the clicked position, so position 1 reads element 0 of
				// guanzhu_al.
				dialogMap.clear();
				
				dialogMap.put("uid",guanzhu_al.get(arg2-1).get("uid"));
				dialogMap.put("nickname",guanzhu_al.get(arg2-1).get("nickname"));
				dialogMap.put("headicon", guanzhu_al.get(arg2-1).get("face"));
				// The first showDialog for id 359 calls onCreateDialog, which reads dialogMap; the
				// dialog's buttons call removeDialog so the next pick builds a fresh dialog.
				showDialog(359);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dialogMap.clear();
				
				dialogMap.put("uid", contact_al.get(arg2-1).get("uid"));
				dialogMap.put("nickname",contact_al.get(arg2-1).get("nickname"));
				dialogMap.put("headicon", contact_al.get(arg2-1).get("face"));
				// Showing is skipped once the activity is finishing, and any exception from
				// showDialog is swallowed so a failed show leaves the list as it was.
				if (!isFinishing()) {
					try {
						showDialog(359);
					} catch (Exception e) {
					}
				}
				
			}
		});
		fans_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Logs the clicked position and list size before indexing with arg2-1, which helps
				// trace a position that falls outside fans_al.
				Logcat.v("+++position" + arg2);
				Logcat.v("+++al" + fans_al.size());
				Logcat.v("nickname=" + fans_al.get(arg2-1).get("nickname"));
				dialogMap.clear();
				
				dialogMap.put("uid",fans_al.get(arg2-1).get("uid"));
				dialogMap.put("nickname",fans_al.get(arg2-1).get("nickname"));
				dialogMap.put("headicon", fans_al.get(arg2-1).get("face"));
				if (!isFinishing()) {
					try {
						showDialog(359);
					} catch (Exception e) {
					}
				}
			}
		});
		search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dialogMap.clear();
				
				dialogMap.put("uid",search_al.get(arg2-1).get("uid"));
				dialogMap.put("nickname",search_al.get(arg2-1).get("nickname"));
				dialogMap.put("headicon", search_al.get(arg2-1).get("face"));
				if (!isFinishing()) {
					try {
						showDialog(359);
					} catch (Exception e) {
					}
				}
			}
		});
    }

	@Override
	public void onClick(View v) {
		// The base class gets the click first; the branches below then check only for this
		// screen's tab bars and search button.
		super.onClick(v);
		// The contacts tab always reloads the full contact list from the server instead of reusing
		// contact_al.
		if(v==link_ll){
			progress_ll.setVisibility(View.VISIBLE);
			BaseTools.startCircleLoading(this, circleBtn);
			guanzhu_lv.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			search_lv.setVisibility(View.GONE);
			fans_lv.setVisibility(View.GONE);
			link_ll.setBackgroundResource(R.drawable.link_select_bar);
			fans_ll.setBackgroundResource(R.drawable.fans_normal_bar);
			guanzhu_ll.setBackgroundResource(R.drawable.guanzhu_normal_bar);
			type="link";
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getContact(); 
				}
			}).start();
		}else if(v == guanzhu_ll){
			guanzhu_lv.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			fans_lv.setVisibility(View.GONE);
			search_lv.setVisibility(View.GONE);
			progress_ll.setVisibility(View.VISIBLE);
			BaseTools.startCircleLoading(this, circleBtn);
			link_ll.setBackgroundResource(R.drawable.link_normal_bar);
			fans_ll.setBackgroundResource(R.drawable.fans_normal_bar);
			guanzhu_ll.setBackgroundResource(R.drawable.guanzhu_select_bar);
			type = "guanzhu";
		    new Thread(new Runnable() {
				
				@Override
				public void run() {
					getGuanzhuList(id_2, true); 
				}
			}).start();
		}else if (v == fans_ll) {
			guanzhu_lv.setVisibility(View.GONE);
			fans_lv.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			search_lv.setVisibility(View.GONE);
			progress_ll.setVisibility(View.VISIBLE);
			BaseTools.startCircleLoading(this, circleBtn);
			link_ll.setBackgroundResource(R.drawable.link_normal_bar);
			fans_ll.setBackgroundResource(R.drawable.fans_select_bar);
			guanzhu_ll.setBackgroundResource(R.drawable.guanzhu_normal_bar);
			type ="fans";
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getMemberList(id_2, true); 
				}
			}).start();
		}else if(v == searchBtn){
			// The search branch switches to search_lv and resets all three tab bars to their
			// normal backgrounds before checking the keyword, so an empty keyword still shows the
			// search list.
			type ="search";
			guanzhu_lv.setVisibility(View.GONE);
			search_lv.setVisibility(View.VISIBLE);
			fans_lv.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			link_ll.setBackgroundResource(R.drawable.link_normal_bar);
			fans_ll.setBackgroundResource(R.drawable.fans_normal_bar);
			guanzhu_ll.setBackgroundResource(R.drawable.guanzhu_normal_bar);
			searchContent = searchEd.getText().toString();
			// The condition reduces to an empty-string test. Only "" triggers the toast; a keyword
			// of spaces is sent as typed.
			if("".equals(searchContent) && !(searchContent.length() > 0) ){
		    	LmbToast.makeText(this, "请输入关键字..", Toast.LENGTH_LONG).show();
			}else{
				progress_ll.setVisibility(View.VISIBLE);
				BaseTools.startCircleLoading(this, circleBtn);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The thread passes the field value as it is when the thread runs, and
						// that value was set just above on the UI thread.
						search(true, searchContent);
					}
				}).start();
			}
		}
	}
	

	/**
	 * Runs on a worker thread and fetches one page of the fans list for uid. Every exit returns
	 * false, and the callers discard the result. All UI work, including hideProgress, goes through
	 * runOnUiThread.
	 */
	private boolean getMemberList(final String uid,final Boolean isFirstGet){
		if(!BaseTools.isNetworkAvailable(GroupChatNewMember.this)){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(GroupChatNewMember.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		final String url = BaseDefine.host + "/haoyou/fans";
		try {
			
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

			// Worked paging example: with 50 rows already loaded and isFirstGet false, the offset
			// is 50 and the page is 50 / 25 + 1 = 3. On a first get the offset is forced to 0, so
			// the page is 1.
			int offset = 0;
	    	if (fans_al != null)
				offset = fans_al.size();
			if (isFirstGet)	
				offset = 0;
			int page_int = offset / 25 + 1;
			params.put("uid", uid);
			params.put("p", "" + page_int);
			params.put("ps", "25");
			
			// Blocks until the server answers, which is why every caller starts this method on a
			// new thread.
			String returnString = HttpRequest.sendPostRequestWithMd5(this,url, params);

			JSONObject jsonObj = null;
			
			// A body that is not a JSON object ends the call with the busy toast, and the overlay
			// is hidden.
			try {
				jsonObj = new JSONObject(returnString);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_busy_wait,
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			
			String ret = jsonObj.getString("ret");
			String msg = jsonObj.getString("msg");
			// ret "0" means success. "100001" sends the user to login, and any other value shows
			// the server's msg.
			if (ret.equalsIgnoreCase("0")) {
				JSONObject job = jsonObj.getJSONObject("data");
				// The total is stored before the rows are parsed, and the footer logic below
				// compares fans_al.size() against it.
				row_count = job.getInt("fans_count");

				try {
					// On a first get the list is emptied, so a refresh replaces the rows instead
					// of appending page 1 again.
					if (isFirstGet)
						fans_al.clear();
					JSONArray fansrray = jsonObj.getJSONObject("data").getJSONArray("fans_list");
					for (int i = 0; i < fansrray.length(); i++) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						JSONObject fansobj = fansrray.getJSONObject(i);

						// dateline must be a numeric string. Long.parseLong otherwise throws
						// NumberFormatException, which the inner JSONException catch does not
						// take, so the outer catch shows its message in a toast.
						String dateline_long = BaseTools
								.getDiffByTimeStampString(Long.parseLong(fansobj.getString("dateline")));
						String nickname = fansobj.getString("nickname");
						String uidd = fansobj.getString("uid");
						String bangs = fansobj.getString("bangs");
						String favorites = fansobj.getString("favorites");
						String idolnum = fansobj.getString("idolnum");
						String fansnum = fansobj.getString("fansnum");
						// The signature's tags are converted to HTML and then to a Spanned through
						// emojiGetter. The map stores the Spanned, not the raw text.
						final Spanned news = Html.fromHtml(EmojiUtils.convertTag(this,fansobj.getString("signature")), emojiGetter, null);
						String face = fansobj.getString("face");
						String bbtype = fansobj.getString("bbtype");
						String bbbirthday = fansobj.getString("bbbirthday");
						
						String lvicon = fansobj.getString("lvicon"); 
						String lv = fansobj.getString("lv");
						String daren = fansobj.getString("daren"); 
						
						
						String authtype = fansobj.getString("authtype");
						String bbgender = fansobj.getString("bbgender");
						
						item.put("lvicon", lvicon);
						item.put("lv", lv);
						item.put("daren", daren);
						item.put("dateline", dateline_long);
						item.put("nickname", nickname);
						item.put("uid", uidd);
						item.put("bangs", bangs);
						item.put("favorites", favorites);
						item.put("idolnum", idolnum);
						item.put("fansnum", fansnum);
						item.put("face", face);
						item.put("bbtype", bbtype);
						item.put("bbbirthday", bbbirthday);
						item.put("signature", news);
						item.put("authtype", authtype);
						item.put("bbgender", bbgender);
						
						
						fans_al.add(item);
					}
					
					// A first get installs a new adapter over fans_al, while a later page only
					// notifies the existing one. Both paths hide the overlay.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isFirstGet) {
								adapter = new GuanZhuAdapter(GroupChatNewMember.this,fans_al,fans_lv,
										R.layout.member_list_item_simple, new String[] { "title" }, new int[] { R.id.title_tv });
								 fans_lv.setAdapter(adapter);
								 hideProgress();
							} else {
								adapter.notifyDataSetChanged();
								hideProgress();
							}
						}
					});
					
					// Worked footer example: with row_count 60, page 1 leaves 25 rows, so the
					// footer is added. Page 2 brings 50 rows and the footer stays. Page 3 reaches
					// 60 rows, which is not below 60, so the footer is removed.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// 如果总条数大于当前条数
							if (moreView != null) {
								if (fans_lv.getFooterViewsCount() > 0 && fans_lv.getAdapter() != null && fans_al.size() >= row_count) {
									fans_lv.removeFooterView(moreView);
								} else if (fans_lv.getFooterViewsCount() == 0 && isFirstGet) {
		
									if (fans_al.size() < row_count)
										fans_lv.addFooterView(moreView);
								}
							}
							
						}
					});

				} catch (JSONException e) {
					// A row missing a key lands here and is only logged. The rows parsed before it
					// stay in fans_al, and control falls through to the final hideProgress.
					e.printStackTrace();
				}
				
			} else {
				// The toast is posted to the UI thread, while finish and startLogin run on this
				// worker thread right away.
				if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					AppManagerWrapper.getInstance().getAppManger().startLogin(this,null);
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
					
				}
			}
			
			// Runs after both the success path and the error path, so the overlay is cleared even
			// when the inner parse failed.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hideProgress();
				}
			});

		}catch (final Exception e) { 
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatNewMember.this, e.getMessage().toString(),
								Toast.LENGTH_LONG).show();
					} else {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
			
		}
		return false;
	}

	 /**
	  * onRefreshComplete is called right after the thread starts, not when data arrives. The
	  * progress overlay covers the wait instead.
	  */
	 protected void OnReceiveData() {
		 progress_ll.setVisibility(View.VISIBLE);
	     BaseTools.startCircleLoading(this, circleBtn);
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				getMemberList(id_2, true);
			}
		}).start();
		 fans_lv.onRefreshComplete();
	}
	 /**
	  * isFirstGet false makes getMemberList request the page after the rows already held and
	  * append it.
	  */
	 private void loadMoreDate() {
		 progress_ll.setVisibility(View.VISIBLE);
		 BaseTools.startCircleLoading(this, circleBtn);
		 new Thread(new Runnable() {

			@Override
			public void run() {
				getMemberList(id_2, false);
			}
		}).start();
	 } 
	 
	 /**
	  * Pull-to-refresh for the follow list: reloads page 1 and collapses the refresh header at
	  * once, like OnReceiveData.
	  */
	 protected void OnGuanzhuReceiveData() {
		 progress_ll.setVisibility(View.VISIBLE);
		 BaseTools.startCircleLoading(this, circleBtn);
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGuanzhuList(id_2, true);
			}
		}).start();
		 guanzhu_lv.onRefreshComplete();
	 }
	 /**
	  * Re-runs the last submitted keyword from page 1. If no search was made, searchContent is
	  * still "" and is sent as the keyword.
	  */
	 protected void OnSearchReceiveData() {
		 progress_ll.setVisibility(View.VISIBLE);
		 BaseTools.startCircleLoading(this, circleBtn);
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				search(true,searchContent);
			}
		}).start();
		 search_lv.onRefreshComplete();
	 }
	 /**
	  * Refresh for the contact list, which has no paging, so the whole list is fetched again.
	  */
	 protected void OnContactReceiveData() {
		 progress_ll.setVisibility(View.VISIBLE);
		 BaseTools.startCircleLoading(this, circleBtn);
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				getContact();
			}
		}).start();
		 listview.onRefreshComplete();
	 }

	/**
	 * Next page of the follow list, appended to guanzhu_al.
	 */
	private void loadMoreGuanzhuDate() {
		progress_ll.setVisibility(View.VISIBLE);
		BaseTools.startCircleLoading(this, circleBtn);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getGuanzhuList(id_2, false);
			}
		}).start();
	}
	
	/**
	 * Next page of the search results for the stored keyword, appended to search_al.
	 */
	private void loadMoreSearchDate() {
		progress_ll.setVisibility(View.VISIBLE);
		BaseTools.startCircleLoading(this, circleBtn);
		new Thread(new Runnable() {
			@Override
			public void run() {
				search(false,searchContent);
			}
		}).start();
	}

	/**
	 * Posts itself to the UI thread, so it can be called from worker threads and from code already
	 * on the UI thread. It hides both overlays, which is what first removes the start-up
	 * initProgressLL.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Same flow as getMemberList, against the follow endpoint with follow_count and follow_list.
	 * Rows carry no dateline but add raw_nickname. The list is cleared before the data object is
	 * read, and hideProgress is called inside the success path rather than after it.
	 */
	private boolean getGuanzhuList(final String uid,final Boolean isFirstGet){
		if(!BaseTools.isNetworkAvailable(GroupChatNewMember.this)){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					LmbToast.makeText(GroupChatNewMember.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		final String url = BaseDefine.host + "/haoyou/follow";  
		
		try {

			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

			int offset = 0;
			if (guanzhu_al != null)
				offset = guanzhu_al.size();
			if (isFirstGet)
				offset = 0;
			// Same arithmetic as in getMemberList: 25 rows held gives page 25 / 25 + 1 = 2 on a
			// load-more.
			int page_int = offset / 25 + 1;
			params.put("uid", uid);
			params.put("p", "" + page_int);
			params.put("ps", "25");
			
			String returnString = HttpRequest.sendPostRequestWithMd5(GroupChatNewMember.this,url, params);

			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(returnString);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_busy_wait,
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
		
			String ret = jsonObj.getString("ret");
			String msg = jsonObj.getString("msg");
			if (ret.equalsIgnoreCase("0")) {

				// Clearing here, before "data" is read, means a response without data still
				// empties guanzhu_al on a first get before the outer catch reports the error.
				if (isFirstGet)
					guanzhu_al.clear();
				JSONObject job = jsonObj.getJSONObject("data");
				row_count = job.getInt("follow_count");
				try { 
					JSONArray fansrray = jsonObj.getJSONObject("data").getJSONArray("follow_list");
					for (int i = 0; i < fansrray.length(); i++) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						JSONObject fansobj = fansrray.getJSONObject(i);

						String nickname = fansobj.getString("nickname");
						String uidd = fansobj.getString("uid");
						String bangs = fansobj.getString("bangs");
						String favorites = fansobj.getString("favorites");
						String idolnum = fansobj.getString("idolnum");
						String fansnum = fansobj.getString("fansnum");
						final Spanned news = Html.fromHtml(EmojiUtils.convertTag(this,fansobj.getString("signature")), emojiGetter, null);
						String face = fansobj.getString("face");
						String bbtype = fansobj.getString("bbtype");
						String bbbirthday = fansobj.getString("bbbirthday");
						String lvicon = fansobj.getString("lvicon"); 
						String lv = fansobj.getString("lv");
						String daren = fansobj.getString("daren"); 
						String authtype = fansobj.getString("authtype");
						String bbgender = fansobj.getString("bbgender");
						
						
						// Both raw_nickname and nickname receive the same server string.
						item.put("raw_nickname", nickname);
						item.put("nickname", nickname);
						item.put("lvicon", lvicon);
						item.put("lv", lv);
						item.put("daren", daren);
						item.put("uid", uidd);
						item.put("bangs", bangs);
						item.put("favorites", favorites);
						item.put("idolnum", idolnum);
						item.put("fansnum", fansnum);
						item.put("face", face);
						item.put("bbtype", bbtype);
						item.put("bbbirthday", bbbirthday);
						item.put("signature", news);
						item.put("authtype", authtype);
						item.put("bbgender", bbgender);
						guanzhu_al.add(item);
					}
					
					// A first get installs a new guanzhuAdapter; a later page only calls
					// notifyDataSetChanged on it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isFirstGet) {
								guanzhuAdapter = new GuanZhuAdapter(GroupChatNewMember.this,guanzhu_al,guanzhu_lv,
										R.layout.member_list_item_simple, new String[] { "title" }, new int[] { R.id.title_tv });
								guanzhu_lv.setAdapter(guanzhuAdapter);
								hideProgress();
							} else {
								guanzhuAdapter.notifyDataSetChanged();
								hideProgress();
							}
						}
					});
					
					// The footer rule is the same as for fans: it is removed once
					// guanzhu_al.size() reaches row_count, and added only on page 1 while rows
					// remain.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							 //如果总条数大于当前条数
							if (moreView != null) {
								if (guanzhu_lv.getFooterViewsCount() > 0 && guanzhu_lv.getAdapter() != null && guanzhu_al.size() >= row_count) {
									guanzhu_lv.removeFooterView(moreView);
								} else if (guanzhu_lv.getFooterViewsCount() == 0 && isFirstGet) {
		
									if (guanzhu_al.size() < row_count)
										guanzhu_lv.addFooterView(moreView);
								}
							}
						}
					});
					hideProgress(); 

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Session-expired handling: a toast, then finish and the login screen, the same as
				// the other loaders.
				if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					AppManagerWrapper.getInstance().getAppManger().startLogin(this,null);
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			}
		}catch (final Exception e) { 
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatNewMember.this, e.getMessage().toString(),
								Toast.LENGTH_LONG).show();
					} else {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}
	
	/**
	 * Keyword search for users, paged like the other lists. s carries the keyword and t is fixed
	 * at "3". Rows hold fewer fields than the fans and follow rows. A parse failure inside the
	 * list shows the server msg instead of only logging it.
	 */
	private boolean search(final Boolean isFirstGet,String searchContent_1){
		if(!BaseTools.isNetworkAvailable(GroupChatNewMember.this)){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					LmbToast.makeText(GroupChatNewMember.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		String url = BaseDefine.host + "/find/";
		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			int offset = 0;
			if (search_al != null)
				offset = search_al.size();
			if (isFirstGet)
				offset = 0;
			// Paging again uses search_al.size(): 75 results held gives page 75 / 25 + 1 = 4.
			int page_int = offset / 25 + 1;
			params.put("s", searchContent_1);
			params.put("t", "3");
			params.put("p", "" + page_int);
			params.put("ps", "25");

			String returnString = HttpRequest.sendPostRequestWithMd5(GroupChatNewMember.this,url, params);
				JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(returnString);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_busy_wait,
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			
			String ret = jsonObj.getString("ret");
			// msg is final because the inner-class toasts in both the parse-failure branch and the
			// non-zero ret branch capture it.
			final String msg = jsonObj.getString("msg");
			if (ret.equalsIgnoreCase("0")) {

				JSONObject job = jsonObj.getJSONObject("data");
				row_count = job.getInt("data_count");
		
				try {
					if (isFirstGet)
						search_al.clear();
					JSONArray fansrray = jsonObj.getJSONObject("data").getJSONArray("data_list");
					for (int i = 0; i < fansrray.length(); i++) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						JSONObject fansobj = fansrray.getJSONObject(i);

						String nickname = fansobj.getString("nickname");
						String uidd = fansobj.getString("uid");
						String bangs = fansobj.getString("bangs");
						String favorites = fansobj.getString("favorites");
						String idolnum = fansobj.getString("idolnum");
						String fansnum = fansobj.getString("fansnum");
						// The signature is converted in two steps here, tag conversion and then
						// Html.fromHtml with emojiGetter, giving the same kind of Spanned value as
						// the other lists.
						String signature = EmojiUtils.convertTag(this,fansobj.getString("signature")); 
						final Spanned singn_span = Html.fromHtml(signature, emojiGetter, null);
						
						String face = fansobj.getString("face");
						String bbtype = fansobj.getString("bbtype");
						String bbbirthday = fansobj.getString("bbbirthday");

						item.put("nickname", nickname);
						item.put("uid", uidd);
						item.put("bangs", bangs);
						item.put("favorites", favorites);
						item.put("idolnum", idolnum);
						item.put("fansnum", fansnum);
						item.put("face", face);
						item.put("bbtype", bbtype);
						item.put("bbbirthday", bbbirthday);
						item.put("signature", singn_span);
						search_al.add(item);
					}
					
					// A first search installs a new searchAdapter, so results from an earlier
					// keyword are replaced, not merged.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isFirstGet) {
								searchAdapter = new GuanZhuAdapter(GroupChatNewMember.this,search_al,search_lv,
										R.layout.member_list_item_simple, new String[] { "title" }, new int[] { R.id.title_tv });
								search_lv.setAdapter(searchAdapter);
								hideProgress();
							} else {
								searchAdapter.notifyDataSetChanged();
								hideProgress();
							}
						}
					});
					
					
					
					// Footer rule as in the other paged lists, compared against data_count stored
					// in row_count.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							//如果总条数大于当前条数
							if (moreView != null) {
								if (search_lv.getFooterViewsCount() > 0 && search_lv.getAdapter() != null && search_al.size() >= row_count) {
									search_lv.removeFooterView(moreView);
								} else if (search_lv.getFooterViewsCount() == 0 && isFirstGet) {
		
									if (search_al.size() < row_count)
										search_lv.addFooterView(moreView);
								}
							}
						}
					});

				} catch (JSONException e) {
					// 解析失败时提示服务端返回的消息
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			} else {
				// Any non-zero ret other than "100001" shows the server msg.
				if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					AppManagerWrapper.getInstance().getAppManger().startLogin(this,null);
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
					
				}
			}
		}catch (final Exception e) { 
			e.printStackTrace();
		
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatNewMember.this, e.getMessage().toString(),
								Toast.LENGTH_LONG).show();
					} else {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	} 
	/**
	 * 邀请用户加入群聊，成功时返回 true
	 */
	private boolean admininvite(String gid,String uid) {

		// Runs on the confirm button's worker thread. It POSTs uid and gid to the group-chat host
		// with the plain sendPostRequest, not the Md5 variant used by the list loaders.
		if (!BaseTools.isNetworkAvailable(GroupChatNewMember.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatNewMember.this, R.string.network_no_available,
							Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}

		
		String url = BaseDefine.group_chat_host+ "/admin/invite";
		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("uid", uid);
			params.put("gid", gid);
			String returnString;

			returnString = HttpRequest.sendPostRequest(GroupChatNewMember.this,url, params);

			JSONObject jsonObj = null;
			
			try {
				jsonObj = new JSONObject(returnString);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_busy_wait,
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			
			String ret = jsonObj.getString("ret");
			String msg = jsonObj.getString("msg");
			// Success returns true straight away, before the trailing hideProgress. The caller
			// shows the success toast only on true.
			if (ret.equalsIgnoreCase("0")) {
				return true;
				
			} else {
				if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					AppManagerWrapper.getInstance().getAppManger().startLogin(this,null);
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
					
				}
			}
			// Reached only when ret is not "0" and no exception occurred; the overlay is hidden
			// again after the error toast.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hideProgress();
				}
			});
		} catch (final Exception e) { 
			e.printStackTrace();
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatNewMember.this, e.getMessage().toString(),
								Toast.LENGTH_LONG).show();
					} else {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}

		return false;
	}
    /**
     * Fetches the full contact list from the group-chat host with no parameters. "data" here is an
     * array, not an object with a count. The whole list is rebuilt and a new adapter is set on
     * every call, with no paging or footer.
     */
    private boolean getContact(){
    	
    	if(!BaseTools.isNetworkAvailable(GroupChatNewMember.this)){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					LmbToast.makeText(GroupChatNewMember.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
					
				}
			});
			return false;
		}
    	String url = BaseDefine.group_chat_host+ "/user/contact";
		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			String returnString;

			returnString = HttpRequest.sendPostRequest(GroupChatNewMember.this,url, params);

			Logcat.v(returnString);
			JSONObject jsonObj = null;
			
			try {
				jsonObj = new JSONObject(returnString);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_busy_wait,
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			
			String ret = jsonObj.getString("ret");
			String msg = jsonObj.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
					JSONArray uJarr =jsonObj.getJSONArray("data");
					// Cleared only after a successful ret, so a failed refresh leaves the old
					// contacts in place.
					contact_al.clear();
					for(int i=0;i< uJarr.length();i++){
						 HashMap<String, Object> item = new HashMap<String, Object>();
							// Each contact keeps only uid, nickname and face, which are the three
							// keys the row click copies into dialogMap.
							JSONObject jsonObjT = uJarr.getJSONObject(i);
							String uid = jsonObjT.getString("uid");
							String nickname = jsonObjT.getString("nickname");
							String face = jsonObjT.getString("face");
							item.put("uid", uid);
							item.put("nickname",nickname );
							item.put("face",face );
							contact_al.add(item);
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							contactAdapter = new GuanZhuAdapter(GroupChatNewMember.this,contact_al,listview,
									R.layout.member_list_item_simple, new String[] { "title" }, new int[] { R.id.title_tv });
							 listview.setAdapter(contactAdapter);
						}
					});
					
			} else{
				if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					AppManagerWrapper.getInstance().getAppManger().startLogin(this,null);
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
					
				}
			}
			// Runs after both the success and error branches. The success branch has no
			// hideProgress of its own and relies on this call.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hideProgress();
				}
			});
			
		} catch (final Exception e) { 
			e.printStackTrace();
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatNewMember.this, e.getMessage().toString(),
								Toast.LENGTH_LONG).show();
					} else {
						LmbToast.makeText(GroupChatNewMember.this, R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}

		return false;
    }
  //弹出邀请确认对话框
	
    @Override
    protected Dialog onCreateDialog(int id) {
   	// Builds the invite confirmation dialog from dialogMap, which must hold nickname, headicon and
   	// uid before showDialog(359). Each row click fills all three. Because the buttons call
   	// removeDialog, this method runs again for every new pick.
   	if(id == 359){
    	 LayoutInflater li = LayoutInflater.from(this);
        View inflate = li.inflate(R.layout.dialog_set_admin,null);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        
        Button okBtn = (Button)inflate.findViewById(R.id.ok_btn);
        Button cleanBtn = (Button)inflate.findViewById(R.id.clean_btn);
        TextView dialog_nickName_tv = (TextView)inflate.findViewById(R.id.nick_tv);
        TextView dialog_title_tv = (TextView)inflate.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText("是否确认邀请"+dialogMap.get("nickname").toString()+"加入该群");
        dialog_nickName_tv.setText(dialogMap.get("nickname").toString());
        
        ImageView dialog_vip_iv = (ImageView) inflate.findViewById(R.id.touxiang_member_iv);
		String face_face = dialogMap.get("headicon").toString();
		
		// A face equal to the bare BaseDefine.host, like a null or empty face, shows the default
		// head image. The tag is set in both branches.
		if(face_face!=null && !"".equals(face_face) && !face_face.equals(BaseDefine.host)){
			dialog_vip_iv.setTag(face_face);
			ImageLoaderNew.loadStringRes(dialog_vip_iv, face_face);
		}else{
			dialog_vip_iv.setTag(face_face);
			dialog_vip_iv.setImageResource(R.drawable.default_user_head);
		}
        cleanBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// removeDialog dismisses the dialog and discards the managed instance, so the next
				// showDialog rebuilds it with the newly picked user.
				removeDialog(359);
			}
		});
        okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts. The worker reads uid from dialogMap
				// when it runs, not when the button is pressed.
				removeDialog(359);
				  new Thread(new Runnable() {
							
							@Override
							public void run() {
								boolean invited = admininvite(gid,dialogMap.get("uid").toString());
								// Only a true result from admininvite shows the success toast;
								// failure toasts come from admininvite itself.
								if(invited){
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											LmbToast.makeText(GroupChatNewMember.this, "邀请好友成功...", Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}).start(); 
			}
		});
        
        return dialog;
    	}
    	return super.onCreateDialog(id);
    }
    
    /**
     * Back discards any managed invite dialog before the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
   	if(keyCode == KeyEvent.KEYCODE_BACK){
   		removeDialog(359);
   		
   	}
   	return super.onKeyDown(keyCode, event);
    }
    /**
     * After the base teardown, the view tree under R.id.rl is detached from its drawables and
     * emptied, and a garbage collection is requested.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	/**
	 * Walks the tree depth-first. It clears each background's callback, then removes the children
	 * of every ViewGroup once they have been visited.
	 */
	private void unbindDrawables(View view) {
		if(view.getBackground() != null){
			view.getBackground().setCallback(null);
		}
		// Any exception, such as the UnsupportedOperationException that AdapterView throws from
		// removeAllViews, is swallowed and ends the walk of that subtree; it does not escape into
		// onDestroy.
		try {
	    	if(view instanceof ViewGroup){
		    	for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		    		unbindDrawables(((ViewGroup) view).getChildAt(i));
		    	}
		    	((ViewGroup) view).removeAllViews();
	    	}
		} catch (Exception e) {
		}
	}
}
