/*
 * Shows the user's albums as a list and returns the one the user picks to the caller. onCreate
 * builds the views, sets the title from the pregnancy state and starts one request. That request's
 * callback appends the early, middle and late groups to album_list in that order, then messages
 * the handler, which wraps the list in an adapter. A click puts the chosen album's week and
 * is_public into the result intent and finishes the activity, so the caller has to start it for a
 * result to read the choice.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.PregAlbumSelectWeekAdapter;
import com.prirerix.home.main.bean.PregAlbum;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.PullToRefreshListView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PregAlbumSelectWeekAct extends BaseActivity {
    /**
     * Created only inside the handler, and replaced by a new adapter each time message 0 arrives.
     */
    PregAlbumSelectWeekAdapter adapter;
    /**
     * Shared by the request callback, the adapter and the click listener. Entries are only
     * appended, in response order, and are never cleared.
     */
    private ArrayList<PregAlbum> album_list = new ArrayList<PregAlbum>();

    // 基本布局类声明
    private PullToRefreshListView lv;
    private LinearLayout progress_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_layout);
        initView();
        // The same pregnancy check in getPregAlbum picks the endpoint, so the title always matches
        // the albums loaded: week albums during pregnancy, baby albums otherwise.
        if (PregHomeTools.isStateOfPregnancy(PregAlbumSelectWeekAct.this)) {
            getTitleHeaderBar().setTitle("选择孕周相册");
        } else {
            getTitleHeaderBar().setTitle("选择宝宝相册");
        }
        // Called after initView because the request callbacks use progress_ll and the handler uses
        // lv.
        getPregAlbum();

    }

    private void getPregAlbum() {
        String url = "";
        if (PregHomeTools.isStateOfPregnancy(this)) {
            url = PregDefine.host + "/preg/album/index";
        } else {
            url = PregDefine.host + "/preg/albumbirthout/index";
        }
        // No parameters are needed, but an empty map is still passed to the request.
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        LmbRequestRunabel runabel = new LmbRequestRunabel(this, 1, url, 1, hashMap, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestCode, String url, Map<String, String> responseHeadInfo, String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String ret = jsonObj.optString("ret");
                    String msg = jsonObj.optString("msg");
                    // Only ret "0" is success; any other value shows the server's msg as a toast
                    // and leaves the list unchanged.
                    if ("0".equals(ret)) {
                        JSONObject dataObj = jsonObj.optJSONObject("data");
                        JSONArray earlyArray = dataObj.optJSONArray("early");
                        for (int i = 0; i < earlyArray.length(); i++) {
                            JSONObject tmpObj = earlyArray.optJSONObject(i);
                            String week = tmpObj.optString("week");
                            String cover_pic = tmpObj.optString("cover_pic");
                            String is_public = tmpObj.optString("is_public");
                            String is_empty = tmpObj.optString("is_empty");
                            // optString turns a missing key into an empty string, so an album is
                            // still created when fields are absent.
                            PregAlbum pregAlbum = new PregAlbum(week, cover_pic, is_public, is_empty);
                            album_list.add(pregAlbum);
                        }
                        // middle and late are read only when the data object contains those keys,
                        // so a response with just early still fills the list.
                        if(dataObj.has("middle")){
                        JSONArray middleArray = dataObj.optJSONArray("middle");
                        for (int i = 0; i < middleArray.length(); i++) {
                            JSONObject tmpObj = middleArray.optJSONObject(i);
                            String week = tmpObj.optString("week");
                            String cover_pic = tmpObj.optString("cover_pic");
                            String is_public = tmpObj.optString("is_public");
                            String is_empty = tmpObj.optString("is_empty");
                            PregAlbum pregAlbum = new PregAlbum(week, cover_pic, is_public, is_empty);
                            album_list.add(pregAlbum);
                        }
                        }
                        if(dataObj.has("late")){
                        JSONArray lateArray = dataObj.optJSONArray("late");
                        for (int i = 0; i < lateArray.length(); i++) {
                            JSONObject tmpObj = lateArray.optJSONObject(i);
                            String week = tmpObj.optString("week");
                            String cover_pic = tmpObj.optString("cover_pic");
                            String is_public = tmpObj.optString("is_public");
                            String is_empty = tmpObj.optString("is_empty");
                            PregAlbum pregAlbum = new PregAlbum(week, cover_pic, is_public, is_empty);
                            album_list.add(pregAlbum);
                        }
                        }
                        // The adapter is not built here; it is handed to the handler with what 0,
                        // which is the only value the handler acts on.
                        Message msg2 = handler.obtainMessage();
                        msg2.what = 0;
                        handler.sendMessage(msg2);
                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    // A malformed response is only printed, with no toast; the finally block still
                    // hides the progress view.
                    e.printStackTrace();
                } finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestCode, String url, String result) {
                // On a request fault the list stays as it was, and only a generic failure toast is
                // shown.
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        });
        executorService.execute(runabel);
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked position is shifted down by one to index album_list, so position 1
                // selects the first album.
                intent.putExtra("week_id", album_list.get(position - 1).getWeek());
                intent.putExtra("is_public", album_list.get(position - 1).getIs_public());
                // The caller receives week_id and is_public as extras together with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Created as a field while the activity is constructed, so it is bound to that thread's
     * looper. handleMessage builds the adapter from the already filled album_list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                adapter = new PregAlbumSelectWeekAdapter(PregAlbumSelectWeekAct.this, album_list);
                lv.setAdapter(adapter);
            }
        }
    };

}
