/*
 * Shows the current play queue as a list dialog pinned to the bottom of the screen. onCreateView
 * positions the window and starts a background task that copies the queue from
 * MusicPlayerTotalControl. The task's completion then attaches the adapter and scrolls to the
 * playing item. onStart sizes the window, and updatePlayState lets the host redraw the rows.
 */
package com.prirerix.home.music;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.dalravik.player.model.AudioItem;
import com.prirerix.home.R;
import com.prirerix.home.music.adapter.MusicXmlyPlayDialogListAdapter;
import com.lanravo.base.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐ViewPager播放界面--Play底部播放列表
 */
public class MusicXmlyPlayDialogList extends DialogFragment {
    /**
     * Kept from onAttach; the loader uses it for the player lookup and to build the adapter, and
     * loads nothing while it is null.
     */
    private Activity mActivity;
    private ListView mLv_music_dialog_list;
    private List<AudioItem> playList;
    private MusicXmlyPlayDialogListAdapter musicXmlyPlayDialogListAdapter;

    @Override
    public void onAttach(Activity activity) {
         super.onAttach(activity);
         mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //去除title
        // Without a window nothing can be positioned, so an empty placeholder is returned and the
        // queue is never loaded.
        if (getDialog().getWindow() == null) {
            return new View(getContext());
        }
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(attributes);

        View contentView = (View) LayoutInflater.from(mActivity).inflate(R.layout.music_xmly_play_dialog_list, null);
        mLv_music_dialog_list = (ListView) contentView.findViewById(R.id.lv_music_dialog_list);

        LoadMusicPlayList loadIndexDate = new LoadMusicPlayList();
        loadIndexDate.execute();

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.attr_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Half the height below the status bar, plus 100 pixels: a 1920 px screen with a 60 px
        // status bar gives (1860 / 2) + 100 = 1030 px.
        int height = ((LocalDisplay.SCREEN_HEIGHT_PIXELS - LocalDisplay.STATUS_BAR_HEIGHT) / 2) + 100;
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Does nothing until the loader has created the adapter.
     */
    public void updatePlayState() {
        if (musicXmlyPlayDialogListAdapter != null) {
            musicXmlyPlayDialogListAdapter.notifyDataSetChanged();
        }
    }

    private class LoadMusicPlayList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            if (mActivity != null) {
                try {
                    playList = new ArrayList<>();
                    List<AudioItem> temp = MusicPlayerTotalControl.getInstance(mActivity).getPlayList();
                    if (temp != null && temp.size() != 0) {
                        playList.addAll(temp);
                    }
                } catch (Exception e) {
                    // A failed lookup is only logged, leaving playList empty or partly filled.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so the list view can be touched here; an empty or null
            // queue leaves the list without an adapter.
            if (playList != null && playList.size() > 0) {
                musicXmlyPlayDialogListAdapter = new MusicXmlyPlayDialogListAdapter(mActivity, playList);
                mLv_music_dialog_list.setAdapter(musicXmlyPlayDialogListAdapter);

                AudioItem currAudioItem = (AudioItem) MusicPlayerTotalControl.getInstance(mActivity).getCurrentAudio().getValue();
                // The loop does not stop at the first match, so if the playing item appears twice
                // the last copy is selected.
                for (int i = 0; i < playList.size(); i++) {
                    if (playList.get(i).equals(currAudioItem)) {
                        mLv_music_dialog_list.setSelection(i);
                    }
                }
            }
        }
    }
}
