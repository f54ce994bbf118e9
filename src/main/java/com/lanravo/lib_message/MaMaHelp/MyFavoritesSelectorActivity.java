/*
 * Shows the signed-in user's favourite posts in a pull-to-refresh list and, once the user taps a
 * row and confirms, shares that post into the chat given by the "gid" extra. requestList fetches
 * pages, and onSuccess appends them to FavoritesSelectorAdapter or replaces its rows, then moves
 * mPage forward. A confirmed tap goes through getShareParam. It builds the message JSON, writes a
 * local copy through addDatabase and keeps its cid, and requestShare then posts the message.
 * onSuccess closes the activity when the share is accepted, or deletes the local copy by that cid.
 * isRefreshing stops refresh and load-more requests from overlapping.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.MineCollectionInvitation;
import com.lanravo.MaMaHelp.base.model.MineCollectionInvitationList;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.db.lib_message.dao.GroupChatMsgDao;
import com.lanravo.db.lib_message.dao.SecretChatMsgDao;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupChatMsgDb;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoritesSelectorActivity extends LmbBaseActivity implements LmbRequestCallBack {
    /**
     * Flags passed to LmbRequestRunabel come back unchanged in onSuccess, so one callback can tell
     * a first load, a refresh, a page append and a share post apart.
     */
    private static final int FLG_LIST = 1;
    private static final int FLG_REFRESH = 2;
    private static final int FLG_MORE = 3;
    private static final int FLG_SHARE = 4;

    /**
     * Chat id from the intent, written into both the outgoing message and the local record.
     */
    private String gid ="";

    private SecretChatMsgDao secretChatMsgDao;
    private GroupChatMsgDao groupChatMsgDao;
    private FavoritesSelectorAdapter mAdapter;
    private LMBPullToRefreshListView mListView;
    /**
     * Set when a refresh or load-more starts and cleared at the top of onSuccess, so a second pull
     * or scroll-to-end is ignored while a request is out.
     */
    private boolean isRefreshing = false;
    /**
     * Next page to request: starts at 1, grows only after a non-empty page arrives, and
     * pull-to-refresh resets it to 1.
     */
    private int mPage = 1;
    private TextView tvName;
    private FrameLayout empty_fl;
    /**
     * Client id of the latest share message, set by getShareParam so that deleteByCid can remove
     * the local copy if the server rejects the post.
     */
    private String cid = "";
    /**
     * "1" sends local records to the group-chat table and any other value, including null from a
     * missing extra, to the secret-chat table; it is also sent as the share "type".
     */
    private String fromType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.select_topic_favorites);
        gid = getIntent().getStringExtra("gid");
        fromType = getIntent().getStringExtra("from");
        initViews();
        // First load uses FLG_LIST with mPage still 1.
        requestList(FLG_LIST);
    }

    private void requestList(int flg) {
        String url = BaseDefine.host + "/user-detail/myfav";
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mvc", "1");
        map.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(this));
        // A refresh always asks for page 1, whatever mPage holds; list and load-more use mPage, so
        // after two pages have loaded mPage is 3 and load-more sends p=3.
        if (FLG_REFRESH == flg) {
            map.put("p", "1");
        } else {
            map.put("p", "" + mPage);
        }
        // The request runs on executorService, and its result comes back through this activity's
        // callback methods with the same flg.
        executorService.execute(new LmbRequestRunabel(this, flg, url, map, this));
    }

    /**
     * 帖子分享
     */
    private void requestShare(LinkedHashMap<String, String> map) {
        String url = BaseDefine.group_chat_host + "/msg/share";
        map.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(this, FLG_SHARE, url, 1, map, this));
    }

    /**
     * Returns null if building the JSON throws; the tap handler checks for null and sends nothing.
     * The post card is nested as a JSON string under data.ctt.
     */
    private LinkedHashMap<String, String> getShareParam(MineCollectionInvitationList data) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject dataObj = new JSONObject();
            
            JSONObject ctt = new JSONObject();
            
            // A JSONException here is only logged, so the message still goes out with whatever
            // card fields were set before it.
            try {
            	ctt.put("type", "10");
            	ctt.put("id", data.tid);
            	ctt.put("title", data.title);
            	ctt.put("desc", data.content);
            	// Picture fields are added only when the post has at least one picture; the first
            	// one is used and width, height and floor stay blank.
            	if (data.picture != null && data.picture.size() > 0) {
                    ctt.put("pic", data.picture.get(0));
                    ctt.put("width", "");
                    ctt.put("height", "");
                    ctt.put("floor", "");
            	}
    			ctt.put("from", "来自  " + data.bname);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
            
            // Client message id built from the current time in milliseconds; the same value goes
            // into the message, this.cid and the local row, which links them.
            String cid = System.currentTimeMillis() + "";
            dataObj.put("mtype", "103");
            dataObj.put("text", "");
            dataObj.put("ctt", ctt.toString());
            dataObj.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(this));
            dataObj.put("face", AppManagerWrapper.getInstance().getAppManger().getFace(this));
            dataObj.put("uname", AppManagerWrapper.getInstance().getAppManger().getNickname(this));
            dataObj.put("cid", cid);
            dataObj.put("gid", gid);
            obj.put("gid", gid);
            obj.put("type", "1");
            obj.put("data", dataObj);
            this.cid = cid;
            // The local row is written before the request is sent, so the chat can hold the
            // message at once; deleteByCid undoes it on a non-"0" ret.
            addDatabase(this.cid, ctt.toString());
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("msg", obj.toString());
            map.put("type", fromType);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private void addDatabase(String cid, String ctt){
    	// Skips only when both values are empty; from getShareParam the cid is a millisecond count
    	// and ctt is a JSON object string, so the row is always written there.
    	if(TextUtils.isEmpty(cid) && TextUtils.isEmpty(ctt)){
    		return ;
    	}
    	GroupChatMsgDb dbdata = new GroupChatMsgDb();
    	dbdata.myJson = ctt;
		dbdata.mtype = "103";
		dbdata.text = "";
		dbdata.uid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
		dbdata.face = AppManagerWrapper.getInstance().getAppManger().getFace(this);
		dbdata.uname = AppManagerWrapper.getInstance().getAppManger().getNickname(this);
		dbdata.sendOr = "1";
		dbdata.id = "";
		dbdata.gid = gid;
		dbdata.cid = cid;
		dbdata.unread = "1";
		dbdata.timestamp = "";
		// Each DAO is created lazily and kept in its field, so deleteByCid later reuses the
		// instance of the same table chosen by the same fromType test.
		if("1".equals(fromType)){
			if(groupChatMsgDao == null){
				groupChatMsgDao = new GroupChatMsgDao(this);
			}
			groupChatMsgDao.add(dbdata,AppManagerWrapper.getInstance().getAppManger().getUid(this));
		} else {
			if(secretChatMsgDao == null){
				secretChatMsgDao = new SecretChatMsgDao(this);
			}
			secretChatMsgDao.add(dbdata, AppManagerWrapper.getInstance().getAppManger().getUid(this));
		}
    }
    
    /**
     * Clears the row for this.cid, the latest share, from the same table addDatabase picked, so
     * the two must keep the same fromType branch.
     */
    private void deleteByCid(){
    	if("1".equals(fromType)){
			if(groupChatMsgDao == null){
				groupChatMsgDao = new GroupChatMsgDao(this);
			}
			groupChatMsgDao.clearMsgByCid(cid);
		} else {
			if(secretChatMsgDao == null){
				secretChatMsgDao = new SecretChatMsgDao(this);
			}
			secretChatMsgDao.clearMsgByCid(cid);
		}
    }

    @Override
    protected void initViews() {
    	getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("分享帖子");
        mListView = (LMBPullToRefreshListView) findViewById(R.id.mList);
        tvName = (TextView) findViewById(R.id.tvName);
        empty_fl = (FrameLayout) findViewById(R.id.empty_fl);
        ImageView tv_ = (ImageView) findViewById(R.id.error_iv);
        // A drawable from the skin is used when there is one; otherwise the bundled resource is
        // used.
        if (null != SkinUtil.getdrawableByName("error_null_bg"))
		{
			tv_.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
		}
		else
		{
			tv_.setImageDrawable(getResources().getDrawable(R.drawable.error_null_bg));
		}
        
        mAdapter = new FavoritesSelectorAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefreshing) {
                    isRefreshing = true;
                    // With mPage reset here, a successful refresh raises it to 2, so the next
                    // load-more asks for page 2.
                    mPage = 1;
                    requestList(FLG_REFRESH);
                }
            }
        });
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView paramT, int firstVisibleItem) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    requestList(FLG_MORE);
                }
            }
        });
    }

    @Override
    public void onStart(int flg) {

    }

    @Override
    public void onSuccess(int flg, String url, Map<String, String> header, String result) {
        // Runs for every flag, share results included, so the refresh indicator stops and the
        // isRefreshing guard is released first.
        mListView.onRefreshComplete();
        isRefreshing = false;
        try {
            if(flg == FLG_SHARE){
                JSONObject json = new JSONObject(result);
                // ret "0" means the share was accepted: a toast shows and the screen closes.
                // Otherwise the local copy is removed and the server's msg is shown.
                if("0".equals(json.optString("ret"))){
                    showShortToast("帖子分享成功");
                    finish();
                } else {
                	deleteByCid();
                    showShortToast(json.optString("msg"));
                }
            } else {
	            LmbRequestResult requestResult  = MineCollectionInvitation.pareseFavTopicList(result);
	            if ("0".equals(requestResult.ret)) {
	                // A non-empty page replaces the rows on refresh and appends them on the first
	                // load or load-more.
	                if (requestResult.data != null && ((MineCollectionInvitation) requestResult.data).list != null && ((MineCollectionInvitation) requestResult.data).list.size() > 0) {
	                    if (FLG_REFRESH == flg) {
	                        mAdapter.resetData(((MineCollectionInvitation) requestResult.data).list);
	                    } else {
	                        mAdapter.setData(((MineCollectionInvitation) requestResult.data).list);
	                    }
	                    mPage++;
	                    mListView.setOnLoadingMoreCompelete();
	                } else {
	                    // An empty first load shows the empty view, and an empty load-more marks
	                    // the end of the list; an empty refresh, or any ret other than "0", leaves
	                    // the list as it is.
	                    if (flg == FLG_LIST) {
	                        empty_fl.setVisibility(View.VISIBLE);
	                    }else if(FLG_MORE==flg){
	                    	mListView.setOnLoadingMoreCompelete(true);
	                    }
	                }
	            }
            }
        } catch (Exception e) {
            // Parse or cast errors are only logged; isRefreshing has already been cleared above.
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int flg, String url, String errorMsg) {
        dismissLoading(this);
    }

    /**
     * Holds the favourites gathered so far. getItem returns null and getItemId returns 0, so each
     * row carries its data in a keyed view tag instead.
     */
    private class FavoritesSelectorAdapter extends BaseAdapter {
        private List<MineCollectionInvitationList> mData = new ArrayList<MineCollectionInvitationList>();

        public int getCount() {
            return mData.size();
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Clears, then reuses setData, so a null list leaves the adapter empty.
         */
        private void resetData(List<MineCollectionInvitationList> mData) {
            this.mData.clear();
            setData(mData);
        }

        /**
         * A null list is ignored; otherwise rows are appended and the list is redrawn.
         */
        public void setData(List<MineCollectionInvitationList> tList) {
            if (null == tList) {
                return;
            }
            mData.addAll(tList);
            notifyDataSetChanged();
        }

        /**
         * A row is inflated and skinned only when no recycled view is given; the holder lives in
         * the default tag, and the row's data goes under the layout-id key so the two tags don't
         * clash.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyFavoritesSelectorActivity.this).inflate(R.layout.group_share_topic_item,
                        parent, false);
                holder = new ViewHolder(convertView);
                SkinUtil.injectSkin(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MineCollectionInvitationList data = mData.get(position);
            setTextView(holder.topic_title_tv, data.title);
            setTextView(holder.topic_nickname_tv, data.nickname);
            setTextView(holder.topic_date_tv, data.topic_time);
            setTextView(holder.topic_reply_tv, data.comments + "回复");
            // The title is set by setTextView, which also makes it visible, and again by
            // setEmojiTextView below; the later call decides what is shown.
            setEmojiTextView(holder.topic_content_tv, data.content);
            setEmojiTextView(holder.topic_title_tv, data.title);
            if (null != data.picture && data.picture.size() > 0) {
                holder.topic_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(data.picture.get(0), holder.topic_img,
                        OptionsManager.optionsPicMidle);
            } else {
                holder.topic_img.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.face)) {
                imageLoader.displayImage(data.face, holder.user_pic,
                        OptionsManager.roundedOptions);
            } else {
                holder.user_pic.setImageResource(R.drawable.default_user_head_round);
            }

            // clickUserItem reads the uid back from these tags to open that user's page.
            holder.user_pic.setTag(data.uid);
            holder.topic_nickname_tv.setTag(data.uid);

            holder.user_pic.setOnClickListener(clickUserItem);
            holder.topic_nickname_tv.setOnClickListener(clickUserItem);

            // Set on every bind, so a recycled view always points at the post it now shows.
            convertView.setTag(R.layout.group_share_topic_item, data);
            convertView.setOnClickListener(clickItem);
            return convertView;
        }

        /**
         * Always makes the view visible; a null or empty text becomes "".
         */
        private void setTextView(TextView tv, String text) {
            tv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(text)) {
                tv.setText("");
            } else {
                tv.setText(text);
            }
        }

        private class ViewHolder {
            public TextView topic_title_tv ;
            public TextView topic_nickname_tv;
            public TextView topic_date_tv ;
            public TextView topic_reply_tv ;
            public ImageView topic_img ;
            public TextView topic_content_tv ;
            public ImageView user_pic;

            public ViewHolder(View view) {
                topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
                topic_nickname_tv = (TextView) view.findViewById(R.id.topic_nickname_tv);
                topic_date_tv = (TextView) view.findViewById(R.id.topic_date_tv);
                topic_reply_tv = (TextView) view.findViewById(R.id.topic_reply_tv);
                topic_img = (ImageView) view.findViewById(R.id.topic_img);
                topic_content_tv = (TextView) view.findViewById(R.id.topic_content_tv);
                user_pic = (ImageView) view.findViewById(R.id.user_pic);


                SkinUtil.setTextColor(topic_title_tv, "gray_2");
                SkinUtil.setTextColor(topic_content_tv, "gray_5");
                SkinUtil.setTextColor(topic_nickname_tv, "gray_9");
                SkinUtil.setTextColor(topic_date_tv, "gray_9");
                SkinUtil.setTextColor(topic_reply_tv, "gray_9");
            }
        }

        private View.OnClickListener clickUserItem = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String uid = (String) v.getTag();
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(MyFavoritesSelectorActivity.this, null, uid, -1);
            }
        };

        /**
         * Reads the row's post from the keyed tag and asks for confirmation. On confirm it builds
         * the share parameters, which also writes the local copy, and sends them, unless building
         * returned null.
         */
        private View.OnClickListener clickItem = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final MineCollectionInvitationList detail = (MineCollectionInvitationList) arg0
                        .getTag(R.layout.group_share_topic_item);
                ToolWidget.showConfirmDialog(MyFavoritesSelectorActivity.this, "是否分享该帖子", R.string.sharebt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LinkedHashMap<String, String> map = getShareParam(detail);
                        if(map == null){
                            return;
                        }
                        requestShare(map);
                    }
                }, false);
            }
        };

        @Override
        public Object getItem(int position) {
            return null;
        }

    }

}
