/*
 * Searches users by keyword and shares content with the one the user taps. Each search posts a
 * paged request to the host's find endpoint and parses the members on a worker thread into the
 * shared list `al`. Adapter and footer changes are then posted to the UI thread, and the reload
 * view is switched between the failed, empty and success states. Tapping a row either opens a
 * share dialog or asks for confirmation, depending on the `type` extra; both paths end in `share`.
 * `share` posts either a group-chat message built from `share_content` or a topic-share request,
 * and closes the activity once the server answers.
 */
package com.lanravo.lib_share.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_share.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists user search results and shares content with a chosen user. The list, the paging total and
 * the share parameters live in fields that both worker threads and the UI thread touch.
 */
@Deprecated
public class SearchShareUser extends LmbBaseActivity implements View.OnClickListener{
    private String tag = SearchShareUser.class.getSimpleName();

    /**
     * Total number of matches reported by the server, used to decide when the load-more footer
     * goes away. Because it is static, every instance of this activity shares one value, and each
     * successful search overwrites it.
     */
    private static int row_count = 0;
    private int fontSize;
    private String search_content;
    private LMBPullToRefreshListView lv;
    private SearchUserAdapter adapter;
    /**
     * Backing list for the adapter; each map holds one member under fixed keys that `getView`
     * reads back. Its size also gives the next page number.
     */
    ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    private View moreView;
    private Button more_btn;
    private ProgressBar pb;
    private Boolean isRefreshing = false;
    private ClickScreenToReload mClickScreenToReload;

    /**
     * When the intent carries a ShareContent, `share` sends a group-chat message. Otherwise it
     * falls back to the topic-share request built from the tid, cid and floor fields below.
     */
    private ShareContent share_content = null;
    private String share_tid,share_cid;
    private int share_lou;
    /**
     * Picks what a row tap does: 13 opens the share dialog, 10 asks for confirmation and then
     * shares, and any other value does nothing.
     */
    private int share_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // `super.onCreate` and `setContentView`.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        fontSize = BaseTools.dip2px(this, 18);
        setContentView(R.layout.search_topic);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        Intent it = getIntent();
        // Every share parameter comes from the launching intent. `floor` defaults to 0, which
        // later makes the topic share send cid "0".
        if (it != null) {
            if (it.hasExtra("shareContent")) {
                share_content = (ShareContent) it.getSerializableExtra("shareContent");
            }
            search_content = it.getStringExtra("search_content");
            share_tid  = it.getStringExtra("tid");
            share_cid  = it.getStringExtra("cid");
            share_lou = it.getIntExtra("floor",0);
            // Defaults to 13, so without a `type` extra a row tap opens the share dialog.
            share_type = it.getIntExtra("type", 13);
        }
        lv = (LMBPullToRefreshListView)findViewById(R.id.lv);
        // Pull-to-refresh reloads from page 1 through `OnReceiveData`, whose argument is ignored.
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnReceiveData("");
            }
        });
        // Scrolling to the end appends the next page on the inherited executor, then dismisses any
        // loading indicator.
        lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int status) {
                isRefreshing = true;
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        search(false);
                        isRefreshing = false;
                        hideLoading();
                    }
                });
            }
        });
        // Footer with a manual load-more button. It is inflated once here, then added or removed
        // by `search` according to how many rows are loaded versus `row_count`.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
        more_btn = (Button) moreView.findViewById(R.id.bt_load);
        pb = (ProgressBar) moreView.findViewById(R.id.pb);
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreDate();
            }
        });

        // First search runs off the UI thread because `search` does a blocking network call.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                search(true);
            }
        });

        mClickScreenToReload = (ClickScreenToReload)findViewById(R.id.clickScreenToReload);
        // The reload view's button restarts from page 1 after a failure.
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        search(true);
                    }
                });
            }
        });
    }

    @Override
    protected void initViews() {
        
    }

    @Override
    public void onClick(View v) {
        
    }

    /**
     * Starts a fresh page-1 search on a new thread and ends the refresh animation right away,
     * without waiting for the result.
     */
    protected void OnReceiveData(String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                search(true);
            }
        }).start();
        lv.onRefreshComplete();
    }

    /**
     * Handler for the footer button; appends the next page on a new thread.
     */
    private void loadMoreDate(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                search(false);
            }
        }).start();
    }

    private  void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading(SearchShareUser.this);
            }
        });
    }

    /**
     * Failure state: hides the list and shows the reload view with its retry button visible.
     */
    private void showLoadFail(){
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                dismissLoading(SearchShareUser.this);
                lv.setVisibility(View.GONE);
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setShowButonVisible();
                mClickScreenToReload.setloadfail();
            }
        });
    }

    /**
     * Empty state: hides the list and shows the no-data text, with the retry button hidden.
     */
    private void showLoadEmpty(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissLoading(SearchShareUser.this);
                lv.setVisibility(View.GONE);
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setloadEmpty();
                mClickScreenToReload.setShowButtonGone();
                mClickScreenToReload.setSearchNull(getResources().getString(R.string.no_data_search));
            }
        });
    }

    /**
     * Success state: shows the list and hides the reload view.
     */
    private void showLoadSuccess(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissLoading(SearchShareUser.this);
                lv.setVisibility(View.VISIBLE);
                mClickScreenToReload.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on a worker thread and posts every UI change through `runOnUiThread`. With
     * `is_first_get` true it replaces the list from page 1; otherwise it appends the page after
     * what is already loaded. It returns false on every path, so callers learn the outcome only
     * from the UI it updates.
     */
    private boolean search(final Boolean is_first_get){
        //是否联网
        if (!BaseTools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast(R.string.network_no_available);
                    hideLoading();
                }
            });
            return false;
        }

        // The next page follows from the rows already loaded. A first fetch forces page 1 whatever
        // the list holds.
        int current_page_no = 0;
        if (al != null) {
            current_page_no = al.size();
        }
        if (is_first_get) {
            current_page_no = 0;
        }
        // Pages hold 25 rows, so with 50 rows loaded this gives 50/25+1 = 3, and an empty list
        // gives page 1.
        String p = "" + (current_page_no / 25 + 1);
        String url = BaseDefine.host + "/find/";
        // Insertion order is kept for the signed POST. The keys are the keyword, the fixed search
        // kind 3, the page number and the page size 25, which must match the divisor above.
        LinkedHashMap<String, String> pp = new LinkedHashMap<String, String>();
        pp.put("s", search_content);
        pp.put("t", "3");
        pp.put("p", p);
        pp.put("ps", "25");

        String strResult;
        try {
            strResult = HttpRequest.sendPostRequestWithMd5(this, url, pp);
            final JSONObject json;
            try {
                // An unparsable body counts as a busy server: a toast plus the failure state.
                json = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showShortToast(R.string.network_busy_wait);
                        showLoadFail();
                    }
                });
                return false;
            }
            String ret = json.optString("ret");
            final String msg = json.optString("msg");

            // Only ret "0" carries data; "100001" means the login has expired, and any other value
            // shows the server's message.
            if (ret.equalsIgnoreCase("0")) {
                // These reads sit outside the inner try, so a missing `data` object or
                // `data_count` throws to the outer catch, which shows the exception's message.
                JSONObject data = json.getJSONObject("data");
                row_count = data.getInt("data_count");
                try {
                    // A first fetch drops old rows before adding the new page, so a refresh
                    // replaces the list rather than appending to it.
                    if (is_first_get == true) {
                        al.clear();
                    }

                    JSONArray members_list = json.getJSONObject("data").getJSONArray("data_list");
                    for (int i = 0; i < members_list.length(); i++) {
                        JSONObject item = members_list.optJSONObject(i);

                        String nickname = item.optString("nickname");
                        String uid = item.optString("uid");
                        String bangs = item.optString("bangs");

                        String favorites = item.optString("favorites");
                        String idolnum = item.optString("idolnum");
                        String fansnum = item.optString("fansnum");

                        String signature = item.optString("signature");
                        // The signature is converted to a Spanned with emoji tags turned into
                        // images here, once per member, so list binding does not redo it.
                        Spanned span = Html.fromHtml(EmojiUtils.convertTag(SearchShareUser.this, signature), emojiGetter, null);
                        String face = item.optString("face");
                        // A missing `bbtype` or `bbbirthday` becomes 0. In `getView` that shows
                        // the 0-branch label and skips the date text, which needs a birthday above
                        // 0.
                        int bbtype = item.optInt("bbtype");
                        long bbbirthday = item.optLong("bbbirthday");
                        HashMap<String, Object> amap = new HashMap<String, Object>();
                        amap.put("nickname", nickname);
                        amap.put("uid", uid);
                        amap.put("bangs", bangs);

                        amap.put("favorites", favorites);
                        amap.put("idolnum", idolnum);
                        amap.put("fansnum", fansnum);

                        amap.put("face", face);
                        amap.put("bbtype", bbtype);
                        amap.put("bbbirthday", bbbirthday);

                        amap.put("signature", span);
                        al.add(amap);
                    }
                    // Adapter work is posted to the UI thread. A first fetch builds a new adapter
                    // over `al`; later pages only notify the existing one, which is already bound
                    // to the same list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (is_first_get == true) {
                                // The `from`/`to` mapping is never used, because `getView` below
                                // inflates and fills each row itself.
                                adapter = new SearchUserAdapter(SearchShareUser.this, SearchShareUser.this, al, R.layout.share_list_item, new String[] { "title" }, new int[] { R.id.title_tv });
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            if (moreView != null) {
                                // The footer comes off once every match is loaded and goes on only
                                // after a first fetch that leaves more to load. For example, with
                                // 60 matches the footer is added after page 1 (25 rows) and
                                // removed after page 3 (60 rows).
                                if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null && al.size() >= row_count) {
                                    lv.removeFooterView(moreView);
                                } else if (lv.getFooterViewsCount() == 0 && is_first_get == true && al.size() < row_count) {
                                    lv.addFooterView(moreView);
                                }
                            }
                        }
                    });
                    // A first fetch with zero matches shows the empty state instead of an empty
                    // list.
                    if (is_first_get == true && row_count <= 0) {
                        showLoadEmpty();
                        return false;
                    }
                    showLoadSuccess();
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showShortToast(msg);
                            showLoadFail();
                        }
                    });
                }
            } else if (ret.equals("100001")) {
                // An expired login closes this screen and opens the login flow.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(R.string.network_not_log_or_log_timeout);
                        finish();
                        AppManagerWrapper.getInstance().getAppManger().startLogin(SearchShareUser.this,null);
                    }
                });
                return false;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(msg);
                        showLoadFail();
                    }
                });
                return false;
            }
        } catch (final Exception e) {
            // Network and I/O failures land here, as do JSON errors thrown outside the inner try.
            // The exception's message is shown when present, otherwise a generic request-failed
            // text.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        showShortToast(e.getMessage().toString());
                    } else {
                        showShortToast(R.string.network_request_faild);
                    }
                    showLoadFail();
                }
            });
        }
        return false;
    }

    /**
     * Binds member maps to rows of `share_list_item` with a view holder, and attaches the tap
     * action that leads to sharing.
     */
    private class SearchUserAdapter extends SimpleAdapter {
        private LayoutInflater inflater;

        /**
         * Same list instance the activity fills, so new pages appear after `notifyDataSetChanged`.
         */
        private List<? extends Map<String, ?>> al;
        private Context mContext;
        Activity mActivity;

        public SearchUserAdapter(Activity mActivity,final Context mContext, final List<? extends Map<String, ?>> al, final int resource, final String[] from, final int[] to) {
            super(mContext, al, resource, from, to);
            this.al = al;
            this.mActivity = mActivity;
            this.mContext = mContext;

            inflater = LayoutInflater.from(mContext);
        }

        class ViewHolder {
            ImageView member_touXiang;
            TextView name_tv;
            TextView baobao_month_tv;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view reuses its holder, so lookups and the text colour setup happen once
            // per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.share_list_item, parent, false);
                holder = new ViewHolder();
                holder.member_touXiang = (ImageView) convertView.findViewById(R.id.member_touXiang);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.baobao_month_tv = (TextView) convertView.findViewById(R.id.baobao_month_tv);
                // The status text colour comes from the current skin's colour named "red_1".
                holder.baobao_month_tv.setTextColor(SkinUtil.getColorByName("red_1"));
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String nickname = (String) al.get(position).get("nickname");
            holder.name_tv.setText(nickname);

            // These casts rely on `search` storing `bbtype` as an int and `bbbirthday` as a long,
            // which autobox to Integer and Long.
            int bbtype = (Integer) al.get(position).get("bbtype");
            long bbbirthday = (Long) al.get(position).get("bbbirthday");
            String face = (String) al.get(position).get("face");
            String group_name = (String) al.get(position).get("group_name");
            final String uid = (String) al.get(position).get("uid");
            // The status text depends on `bbtype`. Types 3 and 2 append a formatted value from the
            // birthday stamp, but only when it is above 0. Types 1, 4 and 0 show fixed labels, and
            // any other value clears the text so a recycled row shows nothing stale.
            if (bbtype == 3) {
                if (bbbirthday > 0) {
                    holder.baobao_month_tv.setText("宝宝" + BaseTools.formatBaoBaoStampString(mContext, bbbirthday, false));
                } else {
                    holder.baobao_month_tv.setText("");
                }
            }
            else if (bbtype == 2) {
                if (bbbirthday > 0) {
                    holder.baobao_month_tv.setText("怀孕"+BaseTools.formatYuChangStampString(mContext, bbbirthday, false));
                } else {
                    holder.baobao_month_tv.setText("");
                }
            }
            else if (bbtype == 1) {
                holder.baobao_month_tv.setText("备孕中");
            }
            else if (bbtype == 4) {
                holder.baobao_month_tv.setText("未婚");
            }
            else if (bbtype == 0) {
                holder.baobao_month_tv.setText("其他");
            }
            else {
                holder.baobao_month_tv.setText("");
            }

            // An empty face URL, or one equal to the bare host, gets the default avatar without a
            // load.
            if (face != null && face.length() > 0  && !face.equals(BaseDefine.host)) {

                // The tag ties the avatar view to this URL, so the callback can find the row still
                // showing it by searching the list for the tag.
                holder.member_touXiang.setTag(group_name + face);
                final ViewHolder holderRef = holder;
                imageLoader.loadImage(face,new SimpleImageLoadingListener(){
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The tagged view is looked up again when the image arrives, because the
                        // row may have been scrolled away or recycled in the meantime.
                        ImageView imageview_tag = (ImageView)lv.findViewWithTag(group_name + face);
                        if (imageview_tag != null) {
                            if (loadedImage != null) {
                                imageview_tag.setImageBitmap(loadedImage);
                            }
                            else {
                                imageview_tag.setImageResource(R.drawable.default_user_head);
                            }
                        }
                        
                        // A failed load leaves a null bitmap, which is replaced by the default
                        // avatar.
                        if(loadedImage == null){
                            holderRef.member_touXiang.setImageResource(R.drawable.default_user_head);
                        }else{    
                            holderRef.member_touXiang.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
            else {
                holder.member_touXiang.setTag(group_name + face);
                holder.member_touXiang.setImageResource(R.drawable.default_user_head);
            }

            convertView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Type 13 opens the share dialog for this uid. Type 10 confirms by nickname
                    // first and then shares on a new thread, because `share` blocks on the
                    // network.
                    if(share_type == 13){
                        shareDialog(uid);
                    } else if(share_type == 10){
                        AlertDialog.Builder builder = new  AlertDialog.Builder(mContext);
                        builder.setTitle("求助");
                        builder.setMessage("您确定向"+nickname+"求助吗？");
                        builder.setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        share(uid);
                                        hideLoading();
                                    }
                                }).start();
                            }
                        });
                        builder.create().show();
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears drawable callbacks and child views under the root layout so the destroyed
        // activity's view tree can be collected.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    /**
     * Walks the tree depth-first, detaching each background's callback, then removes the children
     * of every group.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Any exception while removing children is swallowed, which ends the walk at that group.
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a dialog previewing `share_content` (title, description and image) with cancel and
     * send buttons. It reads `share_content.title` directly, so it expects the intent to have
     * supplied a ShareContent. Send calls `share` with the tapped user's uid.
     */
    private void shareDialog(final String target_uid) {
        View mShareDialogView = getLayoutInflater().inflate(R.layout.share_to_group, null);
        final Dialog layer_dialog = new Dialog(SearchShareUser.this, R.style.dialog);
        layer_dialog.setContentView(mShareDialogView);
        layer_dialog.setCancelable(true);

        EmojiTextView share_title_tv = (EmojiTextView) mShareDialogView.findViewById(R.id.share_title_tv);
        share_title_tv.setOnClickListener(this);
        // Title and description go through the same emoji conversion as the list signatures. The
        // description is set only when non-null and is trimmed first.
        share_title_tv.setText(Html.fromHtml(EmojiUtils.convertTag(this, share_content.title), emojiGetter, null));

        EmojiTextView share_content_tv = (EmojiTextView) mShareDialogView.findViewById(R.id.share_content_tv);
        share_content_tv.setOnClickListener(this);

        Logcat.v("share_content.desc" + share_content.desc);
        if (share_content.desc != null) {
            share_content_tv.setText(Html.fromHtml(EmojiUtils.convertTag(SearchShareUser.this, share_content.desc.trim()), emojiGetter, null));
        }

        final String image_url = share_content.pic;

        final ImageView share_image = (ImageView) mShareDialogView.findViewById(R.id.share_image);
        share_image.setOnClickListener(this);
        // The preview image loads only for a non-empty URL that is not just the host; a failed
        // load shows the default user head.
        if (image_url != null && !"".equals(image_url) && !image_url.equals(BaseDefine.host)) {
            share_image.setTag(image_url);
            imageLoader.loadImage(image_url,new SimpleImageLoadingListener(){
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap d) {
                    
                    super.onLoadingComplete(imageUri, view, d);
                    if (d != null) {
                        // Loaded bitmaps are passed through `BaseTools.deflate` with 95 by 95
                        // before display.
                        d = BaseTools.deflate(d, 95, 95);
                        share_image.setImageBitmap(d);
                    }else{
                    	share_image.setImageResource(R.drawable.default_user_head);
                    }
                }
            });
        }

        LmbEditText content = (LmbEditText) mShareDialogView.findViewById(R.id.content);
        View cancel_btn = mShareDialogView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layer_dialog.dismiss();
            }
        });

        View ok_btn = mShareDialogView.findViewById(R.id.ok_btn);
        // Sending calls `share` with the uid captured when the dialog opened, then dismisses any
        // loading indicator.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(target_uid);
                hideLoading();
            }
        });

        layer_dialog.show();
    }

    /**
     * Shares with the user id in `group_id`, which holds a uid from the search list. With a
     * ShareContent it posts a group-chat share message; otherwise it posts a topic share from the
     * tid, cid and floor extras. It returns true only when the group-chat post gets ret "0".
     */
    private boolean share(final String group_id){
        //判断网络是否联网
        if (!BaseTools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    showShortToast(R.string.network_no_available);
                    hideLoading();
                }
            });
            return false;
        }
        
        // Group-chat mode: the message body is built entirely from `share_content` plus the
        // current user's uid, face and nickname.
        if (share_content != null) {
            String hostUrl = BaseDefine.group_chat_host + "/msg/share";
            try {
                JSONObject json_obj = new JSONObject();
                JSONObject json_obj_data = new JSONObject();
                
                JSONObject ctt_data = new JSONObject();
                if (share_content != null) {
                    try {
                        ctt_data.put("type", share_content.type);
                        // Only type "14" changes the id, which is sent with a "4:" prefix; every
                        // other type sends the id unchanged.
                        if("14".equals(share_content.type)){
                            ctt_data.put("id","4:"+share_content.id);
                        }else{
                            ctt_data.put("id",share_content.id);
                        }
                        ctt_data.put("title",share_content.title);
                        ctt_data.put("desc",share_content.desc);
                        ctt_data.put("pic",share_content.pic);
                        ctt_data.put("width",share_content.width);
                        ctt_data.put("height",share_content.height);

                        // A floor holding the literal text "null" is sent as an empty string.
                        if("null".equals(share_content.floor)){
                            ctt_data.put("floor","");
                        }else{
                            ctt_data.put("floor",share_content.floor);
                        }
                        ctt_data.put("from","来自"+share_content.from);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                json_obj_data.put("mtype", "103");
                json_obj_data.put("text", "");
                // `ctt` holds the content as a JSON string, not a nested object, so the receiver
                // has to parse it a second time.
                json_obj_data.put("ctt", ctt_data.toString());
                json_obj_data.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(this));
                json_obj_data.put("face", AppManagerWrapper.getInstance().getAppManger().getFace(this));
                json_obj_data.put("uname", AppManagerWrapper.getInstance().getAppManger().getNickname(this));
                // The current time in milliseconds, as a string, is the message's `cid`.
                json_obj_data.put("cid", "" + System.currentTimeMillis());
                json_obj_data.put("gid", group_id);
                
                // The target id appears both in the outer envelope and inside `data`. The whole
                // envelope is serialized into the single `msg` form field.
                json_obj.put("gid", group_id);
                json_obj.put("type", "1");
                json_obj.put("data",json_obj_data);
                LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
                mParams.put("msg", json_obj.toString()); 
                mParams.put("type", "2");
                String strResult = null; 

                strResult = HttpRequest.sendPostRequest(this, hostUrl, mParams);
                Logcat.v("strResultstrResult" + strResult);
                final JSONObject json;
                try {
                    json = new JSONObject(strResult);
                } catch (JSONException e) {
                    showShortToast(R.string.network_busy_wait);
                    return false;
                }
                final String ret = json.optString("ret");

                final String msg = json.optString("msg");
                if ("0".equals(ret)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showShortToast(R.string.send_sucess);
                            hideLoading();
                            finish();
                        }
                    });
                    return true;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showShortToast(msg);
                            hideLoading();
                            finish();
                        }
                    });
                    return false;
                }
            } catch (ConnectTimeoutException e) {
                // Java needs the specific timeout and unknown-host catches ahead of the general
                // one. A timeout gets its own toast, and an unknown host counts as a busy server.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast("请求超时");
                    }
                });
            } catch (UnknownHostException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(R.string.network_busy_wait);
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e.getMessage() != null && e.getMessage().toString() != null) {
                            showShortToast(e.getMessage().toString());
                        } else {
                            showShortToast(R.string.network_request_faild);
                        }
                    }
                });
            }
            return false;
        }
        
        // Topic-share mode, used when no ShareContent came with the intent.
        try {
            String url = BaseDefine.host + "/topic/share/user";
            LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
            // Floor 0 means the topic itself, so cid is sent as "0". Any other floor sends the cid
            // extra.
            if(share_lou == 0){
                pairs.put("cid", "0");
            }else{
                pairs.put("cid", share_cid);
            }
            pairs.put("tid", share_tid);  
            pairs.put("floor", share_lou+"");
            pairs.put("uid", group_id);
            // The request kind is fixed at 13 here, whatever `share_type` holds.
            pairs.put("type", "13");
            String strResult = HttpRequest.sendPostRequest(SearchShareUser.this, url, pairs);
            final JSONObject json;
            try {
                json = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(R.string.network_busy_wait);
                        hideLoading();
                        finish();
                    }
                });
                return false;
            }
            final String ret = json.optString("ret");

            final String msg = json.optString("msg");
            // Success and server errors both close the activity after a toast. An expired login
            // ("100001") opens the login flow instead.
            if ("0".equals(ret)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(R.string.send_sucess);
                        hideLoading();
                        finish();
                    }
                });
            }else if(ret.equals("100001")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(R.string.network_not_log_or_log_timeout);
                        finish();
                        AppManagerWrapper.getInstance().getAppManger().startLogin(SearchShareUser.this,null);
                    }
                });
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(msg);
                        hideLoading();
                        finish();
                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        showShortToast(e.getMessage().toString());
                    } else {
                        showShortToast(R.string.network_request_faild);
                    }
                    hideLoading();
                }
            });
        }
        // Reached after the topic-share request or a caught failure, so this mode always returns
        // false.
        return false;
    }
}
