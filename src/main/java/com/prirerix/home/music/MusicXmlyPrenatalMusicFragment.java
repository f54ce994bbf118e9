/*
 * Shows a list of prenatal music tracks fetched through MusicListController, plays a tapped track,
 * and shows a downloaded-track count whose row opens the local list screen. onCreateView wires the
 * views and starts the fetch. It also refreshes the download count, then registers a local
 * broadcast receiver and an observer on the player's current audio. The fetch callback parses the
 * JSON reply, converts the entries to AudioItem through MusicXmlyBeanUtil, fills or refreshes the
 * adapter and may then auto-play. Broadcasts patch download and favorite flags inside each item's
 * extra JSON, reload the list or just redraw the rows. setAutoPlay only takes effect if it is
 * called before a load succeeds, and onDestroy unregisters the receiver.
 */
package com.prirerix.home.music;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.player.model.AudioItem;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.music.adapter.MusicXmlyPrenatalMusicAdapter;
import com.prirerix.home.music.bean.MusicXmlyBeanUtil;
import com.prirerix.home.music.bean.PregMusicData;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.BaseTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicXmlyPrenatalMusicFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MusicXmlyPrenatalMusicFragment";
    private ListView listMusic;
    private ErrorPagerView error_page_ll;
    /**
     * Last converted list, stored on each successful non-empty load. It is also passed to a newly
     * created adapter, to the player and to the local list screen, so it is null until such a load
     * happens.
     */
    private ArrayList<AudioItem> xmlyMusicDataPreg;
    private MusicXmlyPrenatalMusicAdapter adapter;
    private Activity mActivity;
    private TextView textLocalMusic;
    private RelativeLayout rl_LocalMusic;
    private RefreshMusicPlayReceiver musicPlayStateReceiver;
    private IntentFilter intentMusicPlayState;
    protected MusicListController musicListController;
    /**
     * autoPlayId and isSupportAutoPlay are written only by setAutoPlay and read only by autoPlay
     * after a successful load.
     */
    private String autoPlayId = "";
    private boolean isSupportAutoPlay = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because the fetch callbacks, the receiver and the click handlers all use it
        // as their Context.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_xmly_prenatal_music_fragment, container, false);
        error_page_ll = view.findViewById(R.id.error_page_ll);
        error_page_ll.setOnButtonClickListener(mOnButtonClickListener);
        textLocalMusic = view.findViewById(R.id.textLocalMusic);
        rl_LocalMusic = view.findViewById(R.id.rl_LocalMusic);
        listMusic = view.findViewById(R.id.listMusic);
        listMusic.setOnItemClickListener(listener);
        // Created before the first fetch because the retry button and the reload broadcast both
        // call doGetMusicList again with this same controller.
        musicListController = new MusicListController();
        doGetMusicList();
        updateDownCount();
        playStateReceiver();
        rl_LocalMusic.setOnClickListener(this);
        return view;

    }

    private void playStateReceiver() {
        intentMusicPlayState = new IntentFilter();
        intentMusicPlayState
                .addAction("refresh_item_music_play_state");
        intentMusicPlayState.addAction("refresh_preg_music_state_num");
        intentMusicPlayState.addAction("refresh_preg_music_list");
        intentMusicPlayState.addAction("refresh_preg_music_favorite_state");
        musicPlayStateReceiver = new RefreshMusicPlayReceiver();
        // Registered here and unregistered in onDestroy, so each view creation must be matched by
        // a destroy before registering again.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                musicPlayStateReceiver, intentMusicPlayState);
        // Passing the fragment as the lifecycle owner ties this observer to the fragment's
        // lifecycle. Each change of the current track redraws the rows so their play state follows
        // the player.
        MusicPlayerTotalControl.getInstance(mActivity).getCurrentAudio().
                observe(this, new Observer<AudioItem>() {
                    @Override
                    public void onChanged(@Nullable AudioItem audioItem) {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 更新音乐列表
     */
    private void updateListState(String dataId) {
        if (adapter != null && adapter.getXmlyMusicDataList() != null && adapter.getXmlyMusicDataList().size() != 0) {
            for (AudioItem audioItem : adapter.getXmlyMusicDataList()) {
                // Only the first item with a matching media id is changed, because the loop breaks
                // after it.
                if (audioItem.getMediaId().equals(dataId)) {
                    try {
                        // The extra JSON is modified and then written back with setExtra as a
                        // string; for example an extra of {"isFavorite":0} becomes
                        // {"isFavorite":0,"isDownload":true}.
                        JSONObject jsonObject = audioItem.getExtraJsonObj();
                        jsonObject.put("isDownload", true);
                        audioItem.setExtra(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更改收藏音乐列表状态
     */
    private void updateFavoriteState(String dataId, int isFav) {
        if (adapter != null && adapter.getXmlyMusicDataList() != null && adapter.getXmlyMusicDataList().size() != 0) {
            for (AudioItem audioItem : adapter.getXmlyMusicDataList()) {
                if (audioItem.getMediaId().equals(dataId)) {
                    try {
                        JSONObject jsonObject = audioItem.getExtraJsonObj();
                        // The flag is stored as the int received from the broadcast, which is 0
                        // when the sender gave no value.
                        jsonObject.put("isFavorite", isFav);
                        audioItem.setExtra(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    ErrorPagerView.OnButtonClickListener mOnButtonClickListener = new ErrorPagerView.OnButtonClickListener() {

        @Override
        public void onButtonClickListener() {
            // The retry button reloads only when a network is available; otherwise it just shows a
            // toast.
            if (!BaseTools.isNetworkAvailable(mActivity)) {
                showShortToast("请连接网络");
                return;
            }
            doGetMusicList();
        }
    };

    public void doGetMusicList() {
        musicListController.getMusicPregList(mActivity, new MusicListController.MusicListControllerCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The error page is hidden first, so each branch below makes it visible again
                    // only when there is nothing to show.
                    error_page_ll.setVisibility(View.GONE);
                    JSONObject jsobj = new JSONObject(result);
                    String data = jsobj.optString("data");
                    String ret = jsobj.optString("ret");
                    // optString turns a numeric ret of 0 into "0" as well, so either form counts
                    // as success.
                    if ("0".equals(ret)) {
                        // If "data" is absent, optString yields an empty string, this constructor
                        // throws, and the catch block below picks the error message.
                        JSONObject dataObj = new JSONObject(data);
                        if (dataObj.has("list") && dataObj.get("list") instanceof JSONArray) {
                            ArrayList<PregMusicData> pregList = new ArrayList();
                            JSONArray arrayList = dataObj.optJSONArray("list");
                            if (arrayList.length() > 0) {
                                for (int i = 0; i < arrayList.length(); i++) {
                                    PregMusicData data1 = PregMusicData.paseJsonData(arrayList.optJSONObject(i));
                                    pregList.add(data1);
                                }
                                xmlyMusicDataPreg = MusicXmlyBeanUtil.pregMusicToXmlyData(mActivity, pregList);
                                // The adapter is created once; later loads pass the new list to
                                // updateMusicList on the existing adapter.
                                if (adapter == null) {
                                    adapter = new MusicXmlyPrenatalMusicAdapter(mActivity, xmlyMusicDataPreg);
                                    listMusic.setAdapter(adapter);
                                } else {
                                    adapter.updateMusicList(xmlyMusicDataPreg);
                                    adapter.notifyDataSetChanged();
                                }
                                // Runs only after the adapter holds the new list, so auto-play
                                // starts from the freshly loaded tracks.
                                autoPlay();
                            } else {
                                error_page_ll.setVisibility(View.VISIBLE);
                                error_page_ll.showNoContentError("暂无数据");
                            }
                        } else {
                            error_page_ll.setVisibility(View.VISIBLE);
                            error_page_ll.showNoContentError("暂无数据");
                        }
                    } else {
                        error_page_ll.setVisibility(View.VISIBLE);
                        error_page_ll.showNoContentError("暂无数据");
                    }
                } catch (Exception e) {
                    if (!BaseTools.isNetworkAvailable(mActivity)) {
                        error_page_ll.setVisibility(View.VISIBLE);
                        error_page_ll.showNotNetWorkError();
                    } else {
                        error_page_ll.setVisibility(View.VISIBLE);
                        error_page_ll.showNoContentError("暂无数据");
                    }

                }


            }

            @Override
            public void onFail(String message) {
                if (!BaseTools.isNetworkAvailable(mActivity)) {
                    error_page_ll.setVisibility(View.VISIBLE);
                    error_page_ll.showNotNetWorkError();
                } else {
                    error_page_ll.setVisibility(View.VISIBLE);
                    error_page_ll.showNoContentError("暂无数据");
                }
            }
        });

    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The whole list is queued and playback starts at the tapped row.
            MusicPlayerTotalControl.getInstance(mActivity).playList(xmlyMusicDataPreg, position);
            String type = "";
            String typeId = "";
            // The analytics event id and key depend on the pregnancy state, and the event always
            // carries the value "2".
            if (PregHomeTools.isStateOfPregnancy(mActivity)) {
                type = "toTJMP3";
                typeId = "YQ10042";
            } else {
                type = "toZJMP3";
                typeId = "YQ10046";
            }
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put(type, "2");
            MobclickAgent.onEvent(mActivity, typeId, eventMap);
        }
    };

    private void autoPlay() {
        if (isSupportAutoPlay && xmlyMusicDataPreg != null) {
            int playPosition = autoPlayPostion(xmlyMusicDataPreg, autoPlayId);
            // autoPlayPostion falls back to 0, so an empty or unmatched id plays the first track
            // whenever auto-play is enabled.
            if (playPosition >= 0 && playPosition < xmlyMusicDataPreg.size()) {
                MusicPlayerTotalControl.getInstance(mActivity).playList(xmlyMusicDataPreg, playPosition);
            }
        }
    }

    /**
     * Call this before the list finishes loading, because autoPlay runs only from the fetch
     * success path.
     */
    public void setAutoPlay(String autoPlayId, boolean isPlaySupport) {
        this.autoPlayId = autoPlayId;
        this.isSupportAutoPlay = isPlaySupport;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (musicPlayStateReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(musicPlayStateReceiver);
        }
        super.onDestroy();
    }

    private class RefreshMusicPlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws the rows, without reloading data.
            if (intent.getAction().equals("refresh_item_music_play_state")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("refresh_preg_music_state_num")) {
                // The item is flagged only when an id is supplied, but the download count is
                // refreshed in both cases.
                if (intent.hasExtra("data_id")) {
                    String dataId = intent.getStringExtra("data_id");
                    updateListState(dataId);
                }
                updateDownCount();
            } else if (intent.getAction().equals("refresh_preg_music_list")) {
                // Refetches the whole list and then recounts the downloaded files.
                doGetMusicList();
                updateDownCount();
            } else if (intent.getAction().equals("refresh_preg_music_favorite_state")) {
                // Both extras must be present; otherwise the broadcast is ignored.
                if (intent.hasExtra("data_id") && intent.hasExtra("is_fav")) {
                    String dataId = intent.getStringExtra("data_id");
                    int isFav = intent.getIntExtra("is_fav", 0);
                    updateFavoriteState(dataId, isFav);
                }
            }
        }

    }

    private int autoPlayPostion(ArrayList<AudioItem> list, String mediaId) {
        // Stays 0 when the list is null, the id is empty or no item matches. For example, id "b"
        // in items [a,b,c] gives 1, and id "x" gives 0.
        int position = 0;
        if (list != null && !StringUtils.isEmpty(mediaId)) {
            for (int i = 0; i < list.size(); i++) {
                // Concatenating with "" compares the string form of the media id, so a null id
                // becomes "null" and does not throw here.
                if (mediaId.equals("" + list.get(i).getMediaId())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }


    @Override
    public void onClick(View view) {
        if (view == rl_LocalMusic) {
            Intent intent = new Intent(mActivity, MusicXmlyLocalListActivity.class);
            // Passes the currently loaded list, which is null if no load has succeeded yet.
            intent.putParcelableArrayListExtra("xmlyMusicDataPreg", xmlyMusicDataPreg);
            mActivity.startActivity(intent);
        }
    }

    public void updateDownCount() {
        // A count above zero shows the row with the number, for example 3 gives "已下载3首"; a count
        // of zero or less hides the row.
        int musicFileNum = MusicXmlyBeanUtil.musicFileNum(mActivity);
        if (musicFileNum > 0) {
            rl_LocalMusic.setVisibility(View.VISIBLE);
            textLocalMusic.setText("已下载" + musicFileNum + "首");
        } else {
            rl_LocalMusic.setVisibility(View.GONE);
        }
    }
}
