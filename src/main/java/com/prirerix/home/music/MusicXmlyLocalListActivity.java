/*
 * Shows the downloaded items from a list passed in the intent, plays them through
 * MusicPlayerTotalControl, and lets the user select and delete the downloaded files in an edit
 * mode. initView keeps only the items whose extra JSON has isDownload set to true; that subset,
 * isLoacl, backs the adapter. A tap either toggles the item's entry in the adapter's selection map
 * (edit mode) or plays isLoacl from the tapped position. Rows redraw when the controller's current
 * item changes or when a local refresh broadcast arrives, and onDestroy broadcasts a list refresh
 * for another screen.
 */
package com.prirerix.home.music;

import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.model.AudioItem;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.music.adapter.PrenatalLocalMusicXmlyAdapter;
import com.prirerix.home.music.bean.MusicXmlyBeanUtil;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * 下载过的音频列表
 *
 */
public class MusicXmlyLocalListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Full list from the intent extra; it stays null when the extra is missing.
     */
    private ArrayList<AudioItem> xmlyMusicDataPreg;
    /**
     * Toggled by the header button; it decides whether a tap selects an item or plays it.
     */
    private boolean isEdit = false;
    private PrenatalLocalMusicXmlyAdapter adapter;
    private MusicPlayButtomControl music_control_layout;
    private ErrorPagerView mError_page_ll;
    private ListView listLocalMusic;
    private Button btnDelete;
    protected TextView btnRight;
    /**
     * Downloaded subset shown by the adapter; a tap passes it to playList, so it becomes the
     * controller's stored list.
     */
    private ArrayList<AudioItem> isLoacl=new ArrayList<>();
    /**
     * Set when a delete pass removes at least one entry and reset afterwards; it picks which toast
     * to show.
     */
    private boolean isSelect=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_xmly_local_list);
        initView();
    }

    private IntentFilter intentMusicPlayState;
    private RefreshMusicPlayReceiver musicPlayStateReceiver;

    private void initView() {
        intentMusicPlayState = new IntentFilter();
        intentMusicPlayState.addAction("refresh_item_music_play_state");
        musicPlayStateReceiver = new RefreshMusicPlayReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts from this app process arrive;
        // it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(musicPlayStateReceiver, intentMusicPlayState);

        // The observer is tied to this activity's lifecycle and redraws the rows whenever the
        // current item changes; it needs the controller to be initialised first.
        MusicPlayerTotalControl.getInstance(this).getCurrentAudio().observe(this, new Observer<AudioItem>() {
            @Override
            public void onChanged(@Nullable AudioItem audioItem) {

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle(getResources().getString(R.string.local_music));
        music_control_layout = (MusicPlayButtomControl) findViewById(R.id.music_control_layout);
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        listLocalMusic = (ListView) findViewById(R.id.listLocalMusic);
        btnDelete = (Button) findViewById(R.id.listLocalDelete);
        btnRight = getTitleHeaderBar().showRightText("编辑");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode clears the selection through initUpdateState before the
                // redraw; the bottom player is hidden while editing.
                isEdit = !isEdit;
                if (isEdit) {
                    btnRight.setText("取消");
                    btnDelete.setVisibility(View.VISIBLE);
                    music_control_layout.setVisibility(View.GONE);
                } else {
                    if (adapter != null) {
                        adapter.initUpdateState();
                    }
                    btnRight.setText("编辑");
                    btnDelete.setVisibility(View.GONE);
                    music_control_layout.setVisibility(View.VISIBLE);
                }
                if (adapter != null && adapter.getCount() != 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        btnDelete.setOnClickListener(this);
        listLocalMusic.setOnItemClickListener(this);
        if (getIntent() != null && getIntent().hasExtra("xmlyMusicDataPreg")) {
            xmlyMusicDataPreg = getIntent().getParcelableArrayListExtra("xmlyMusicDataPreg");
        }

        if (xmlyMusicDataPreg != null) {

            for (AudioItem audioItem : xmlyMusicDataPreg) {
                try {
                    // getBoolean throws JSONException when the key is absent, so such items are
                    // logged and left out of the local list.
                    boolean isDownload =audioItem.getExtraJsonObj().getBoolean("isDownload");
                    if (isDownload){//查询已经下载的歌曲
                        isLoacl.add(audioItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With no downloaded items, the edit button and player are hidden and the no-content
            // page is shown.
            if (!isLoacl.isEmpty() ){//列表有 加载本地列表
                adapter = new PrenatalLocalMusicXmlyAdapter(this, isLoacl);
                listLocalMusic.setAdapter(adapter);
                music_control_layout.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);

            }else { //列表没有 显示 没有缓存的空页面
                music_control_layout.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNoContentError("暂无数据");
            }

        } else {//列表没有 显示 没有缓存的空页面
            btnRight.setVisibility(View.GONE);
            music_control_layout.setVisibility(View.GONE);
            mError_page_ll.setVisibility(View.VISIBLE);
            mError_page_ll.showNoContentError("暂无数据");
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // 关闭下载 或删除后通知 pregmusic界面
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_preg_music_list"));

        if (musicPlayStateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(musicPlayStateReceiver);
        }
    }

    /**
     * 判断当前列表是否 有选中当前播放歌曲
     */
    private boolean isSelectCurrSoundPlay() {
        // The selection is compared with the controller's current music item by media id; with no
        // music current, the result is false.
        AudioItem audioItem = MusicPlayerTotalControl.getInstance(this).getCurrSoundNotifyList();
        boolean isSelectCurSound = false;
        if (audioItem != null) {
            // adapter must be non-null here; the only caller, onClick, checks it first.
            for (Map.Entry<AudioItem, Boolean> entry : adapter.getIsSelected().entrySet()) {
                AudioItem music = entry.getKey();
                if (entry.getValue() && audioItem.getMediaId().equals(music.getMediaId())) {
                    isSelectCurSound = true;
                }
            }
        }
        return isSelectCurSound;
    }

    @Override
    public void onClick(View v) {
        if (v == btnDelete) {
            if (adapter != null) {
                if (isSelectCurrSoundPlay()) {
                    LmbToast.makeText(MusicXmlyLocalListActivity.this, "不能删除当前播放歌曲", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Removing through the iterator allows entries to be dropped while walking the
                // selection map; each selected file is deleted and its entry is removed from both
                // the map and isLoacl.
                Iterator<Map.Entry<AudioItem, Boolean>> it = adapter.getIsSelected().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<AudioItem, Boolean> entry = it.next();
                    AudioItem music = entry.getKey();
                    if (entry.getValue()) {
                        // The file name is the title followed by the media id, the same name the
                        // controller's download update looks for.
                        deleteDownMusic(music.getTitle()+music.getMediaId());

                        it.remove();
                        isLoacl.remove(music);
                        isSelect=true;

                    }
                }
                if (isSelect) {
                    adapter.notifyDataSetChanged();
                    LmbToast.makeText(MusicXmlyLocalListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    isSelect=false;
                } else {
                    LmbToast.makeText(MusicXmlyLocalListActivity.this, "请选择要删除的音乐", Toast.LENGTH_SHORT).show();
                }
                // After the last item is deleted, the screen switches to the empty page; isEdit
                // keeps its value.
                if (isLoacl.isEmpty()) {//删除后 无下载歌曲 显示 没有缓存的空页面
                    btnRight.setVisibility(View.GONE);
                    music_control_layout.setVisibility(View.GONE);
                    mError_page_ll.setVisibility(View.VISIBLE);
                    mError_page_ll.showNoContentError("暂无数据");
                }
            }
        }
    }
    /**
     * 删除文件
     */
    private void deleteDownMusic(String fileName) {
        // Empty names are skipped.
        if (!TextUtils.isEmpty(fileName))
            MusicXmlyBeanUtil.deleteFile(this, fileName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isEdit()) {
            // Expects the row's tag to be the adapter's ViewHolder; position indexes isLoacl, so
            // the adapter's rows must follow the order of isLoacl.
            PrenatalLocalMusicXmlyAdapter.ViewHolder holder = (PrenatalLocalMusicXmlyAdapter.ViewHolder) view.getTag();
            if (adapter != null) {
                holder.cb.toggle();
                adapter.getIsSelected().put(isLoacl.get(position), holder.cb.isChecked());
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter != null) {
                // Replaces the controller's stored list with the downloaded subset and plays from
                // the tapped position.
                MusicPlayerTotalControl.getInstance(this).playList(isLoacl,position);
            }
        }
    }

    /**
     * 刷新item 条目 播放状态
     */

    private class RefreshMusicPlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so the check always matches for broadcasts
            // delivered here.
            if (intent.getAction().equals("refresh_item_music_play_state")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
