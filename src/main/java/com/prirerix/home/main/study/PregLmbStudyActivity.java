/*
 * Hosts a PregStudyFragment in a single container and binds the shared audio float bar. When the
 * launching intent's pushtype is "708", the fragment opens on its course tab. On back press, if
 * the shared player's status equals 3, the activity asks for confirmation, then pauses playback
 * and finishes after a short delay. Otherwise, or if reading the player state throws, it performs
 * the normal back action.
 */
package com.prirerix.home.main.study;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.model.PlayInfo;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.utils.ToolWidget;

public class PregLmbStudyActivity extends LmbBaseActivity {

    private PregStudyFragment pregStudyFragment;

    private String pushtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        pushtype = getIntent().getStringExtra("pushtype");
        GlobalAudioManager.getInstance().bindFloatBar(this, "course", true);
        setContentView(R.layout.preg_lmb_study_activity);
        FragmentManager fm = getSupportFragmentManager();
        pregStudyFragment = PregStudyFragment.getInstance(true);
        // The visible hint and the course-tab choice are applied before the fragment is added, so
        // both are in place when it is attached.
        pregStudyFragment.setUserVisibleHint(true);
        if("708".equals(pushtype) && pregStudyFragment != null){
            pregStudyFragment.selectCourseTab(true);
        }
        fm.beginTransaction().add(R.id.fl_layout, pregStudyFragment).commit();
    }

    /**
     * Passes no extras, so pushtype is null and the fragment opens on its default tab.
     */
    public static void startPregLmbStudyActivity(Context context) {
        Intent intent = new Intent(context, PregLmbStudyActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // getValue() returns null when no playback info has been posted; the resulting exception
        // is caught below and the default back action runs.
        try {
            PlayInfo playInfo = GlobalAudioManager.getInstance().getMediaBrowserManager().getPlayInfo().getValue();
            if (playInfo.status == 3) {
                ToolWidget.showConfirmDialog(this, "", "离开音频播放会暂停哦，是否确定离开？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalAudioManager.getInstance().getMediaBrowserManager().getTransportControls().pause();
                        // finish runs 300 ms after the pause call, not immediately after the
                        // dialog button is pressed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 300);
                    }
                });
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }

    }
}
