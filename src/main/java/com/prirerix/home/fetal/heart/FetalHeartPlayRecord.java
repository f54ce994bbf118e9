/*
 * Plays back a recorded fetal-heart session: a paired audio file supplies the sound and a binary
 * .fhr file supplies heart rate, contraction and movement values for each half second of it.
 * initView binds the views and the Handler, then initPlay prepares the MediaPlayer, builds the
 * datas array via getDatas and works out the total-time label. While playing, the Handler reads
 * the player position every 500 ms and calls setRate, which moves the chart, seek bar and value
 * labels to the matching datas entry. play posts that polling message; pause, completion and
 * onDestroy remove it, so at most one polling chain runs.
 */
package com.prirerix.home.fetal.heart;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.fetal.heart.bean.FhrHeader;
import com.prirerix.home.fetal.heart.utils.Utils;
import com.prirerix.home.fetal.heart.view.Listener;
import com.prirerix.home.fetal.heart.view.RecordTocoEcgView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class FetalHeartPlayRecord extends BaseActivity implements View.OnClickListener {

    private ImageView mIv_back;
    private ImageView mIv_play_icon;
    private TextView mTxt_date;
    private TextView mTxt_quickening_value;
    private TextView mTxt_monitoring_value;
    private TextView mTxt_time_value;
    private TextView mTxt_right;
    private TextView txt_contractions_value;

    private RecordTocoEcgView mFl_self_ev;
    private MyPlayRecordHandler myPlayRecordHandler;
    private MediaPlayer player; //播放相关
    private SeekBar mVideoProgress;
    private static final int PLAY_STATE = 1;
    private String fileName;
    private String timeLong;
    /**
     * Count of entries whose status marks a movement; reset in initPlay and incremented inside
     * getDatas, so it must be read only after getDatas returns.
     */
    private int beatTimes;

    /**
     * Whole seconds of recorded data derived from the .fhr file size; it stays 0 when the file has
     * no header, which selects a fallback label in initPlay.
     */
    private int toatTime = 0;
    private byte fState = 0;
    private String record_date;
    /**
     * One entry per 500 ms of audio, indexed by playback position divided by 500; stays null if
     * initPlay fails before getDatas, which keeps the play button inactive.
     */
    private Listener.TimeData[] datas;

    private View v_tutorial_bg;

    public static void startFetalHeartPlayRecord(Context context, String date, String f_name) {
        Intent intent = new Intent(context, FetalHeartPlayRecord.class);
        // With REORDER_TO_FRONT an existing instance is brought forward instead of created, so the
        // new extras arrive through onNewIntent rather than onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("f_name", f_name);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetal_heart_play_record_activity);
        initView();
        initPlay();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced first so the getIntent calls below read the new record's extras;
        // initPlay then reloads audio and data for it.
        setIntent(intent);
        fileName = getIntent().getStringExtra("f_name");
        record_date = getIntent().getStringExtra("date");
        initPlay();
    }

    private void initView() {
        fileName = getIntent().getStringExtra("f_name");
        record_date = getIntent().getStringExtra("date");

        getTitleHeaderBar().setVisibility(View.GONE);
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mTxt_date = (TextView) findViewById(R.id.txt_date);
        mTxt_right = (TextView) findViewById(R.id.txt_right);
        mTxt_quickening_value = (TextView) findViewById(R.id.txt_quickening_value);
        mTxt_monitoring_value = (TextView) findViewById(R.id.txt_monitoring_value);
        mFl_self_ev = (RecordTocoEcgView) findViewById(R.id.fl_self_ev);
        mIv_play_icon = (ImageView) findViewById(R.id.iv_play_icon);
        mVideoProgress = (SeekBar) findViewById(R.id.videoProgress);
        mTxt_time_value = (TextView) findViewById(R.id.txt_time_value);
        txt_contractions_value = (TextView) findViewById(R.id.txt_contractions_value);

        v_tutorial_bg = findViewById(R.id.v_tutorial_bg);
        v_tutorial_bg.setOnClickListener(this);

        mIv_back.setOnClickListener(this);
        mIv_play_icon.setOnClickListener(this);
        mTxt_right.setOnClickListener(this);

        myPlayRecordHandler = new MyPlayRecordHandler(this);
        // The seek bar only mirrors playback; disabled, it cannot be dragged, and its progress is
        // in milliseconds because its max is set to the audio duration.
        mVideoProgress.setEnabled(false);
    }

    /**
     * 设置当前时间
     *
     * @param currentI 播放位置（毫秒）
     */
    private void setRate(final int currentI) {
        // The position is turned into an index by dividing by 500, while the label uses whole
        // seconds; for 3250 ms the index is 6 and the label formats 3 seconds.
        mFl_self_ev.setTime(currentI);
        String current = Listener.formatTime(currentI / 1000);
        int videoI = currentI / 500;
        mVideoProgress.setProgress(currentI);
        setRate(videoI, current);
    }

    private void setRate(int videoI, String current) {
        mTxt_time_value.setText(current + "/" + toatTimeStr);
        // Positions past the end of datas, such as the last fraction of a second of audio, update
        // only the time text and leave the value labels unchanged.
        if ((videoI < datas.length) && (videoI >= 0)) {
            Listener.TimeData p = datas[videoI];
            // Heart rates outside 50 to 210 are shown as dashes rather than as a number.
            if (p.heartRate >= 50 && p.heartRate <= 210) {
                mTxt_monitoring_value.setText(String.valueOf(p.heartRate));
            } else {
                mTxt_monitoring_value.setText("---");
            }
            txt_contractions_value.setText(String.valueOf(p.tocoWave));

        }
    }

    private void initPlay() {
        beatTimes = 0;
        player = new MediaPlayer();
        mTxt_date.setText(record_date);
        try {
            File fileMP3 = new File(Utils.RecordFile, fileName
                    + ".mp3");
            File fileWAV = new File(Utils.RecordFile, fileName
                    + ".wav");
            // An MP3 is preferred over a WAV of the same name; if neither exists no data source is
            // set, prepare throws, and the catch below leaves datas and the total-time label as
            // they were.
            if (fileMP3.exists()) {
                player.setDataSource(fileMP3.toString());
            } else if (fileWAV.exists()) {
                player.setDataSource(fileWAV.toString());
            }
            player.prepare();

            datas = getDatas(player.getDuration());
            int duration = player.getDuration();
            mVideoProgress.setMax(duration);

            String f_n = fileName + ".fhr";
            File record = new File(Utils.RecordFile, f_n);

            FhrHeader header = new FhrHeader();
            header.readFromFile(record);
            if (header.isHaveHead()) {
                // Each second of data takes 24 bytes, that is four 6-byte records forming two
                // half-second entries in getDatas; a header plus 2400 bytes gives 100 seconds.
                toatTime = (int) ((record.length() - FhrHeader.LENGTH) / 24);
            }

            // The file-derived length is used when available; otherwise the label falls back to
            // half the entry count, so 120000 ms of audio gives 240 entries and 120 seconds.
            if (fState == 0 && toatTime != 0) {
                toatTimeStr = Listener.formatTime(toatTime);
            } else if (fState == 2 && this.timeLong != null) {
                toatTimeStr = Listener.formatTime(Integer.valueOf(this.timeLong));
            } else {
                toatTimeStr = Listener.formatTime(datas.length / 2);
            }

            mTxt_time_value.setText("00:00" + "/" + toatTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTxt_quickening_value.setText(String.valueOf(beatTimes));
        mFl_self_ev.setDatas(datas);
        mFl_self_ev.setMediaPlay(player);
        // The listeners are attached after the try block, so they are set even when loading
        // failed.
        player.setOnCompletionListener(mpCompleListener);
        player.setOnSeekCompleteListener(mpSeekListener);
    }

    /**
     * Holds the activity only weakly; each PLAY_STATE message refreshes the display and reposts
     * itself 500 ms later, so the loop continues until PLAY_STATE messages are removed.
     */
    private static class MyPlayRecordHandler extends Handler {

        private MyPlayRecordHandler(FetalHeartPlayRecord FetalHeartRecordActivity1) {
            this.mAct = new WeakReference<FetalHeartPlayRecord>(FetalHeartRecordActivity1);
        }

        private WeakReference<FetalHeartPlayRecord> mAct;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_STATE:
                    int index = mAct.get().player.getCurrentPosition();
                    mAct.get().setRate(index);
                    mAct.get().myPlayRecordHandler.sendEmptyMessageDelayed(PLAY_STATE, 500);
                    break;

            }
        }

    }

    /**
     * The argument is the audio duration in milliseconds, so the array gets one slot per 500 ms,
     * not per second; slots the .fhr data does not reach are filled with TimeData(0, 0).
     */
    private Listener.TimeData[] getDatas(long b_time) {
        int total_second = (int) (b_time / 500);
        Listener.TimeData[] dtas = new Listener.TimeData[total_second];
        String filePath = new File(Utils.RecordFile, fileName
                + ".fhr").getAbsolutePath();
        int sum = 0;
        try {
            FhrHeader header = new FhrHeader();
            header.readFromFile(new File(filePath));
            boolean ischeck = true;
            int l2 = 0;
            int l1 = 0;
            FileInputStream inputStream = new FileInputStream(filePath);
            if (header.isHaveHead()) {
                // Header bytes are skipped so the record parsing below starts at the first data
                // record.
                inputStream.skip(header.length);
            }
            // 1020 is a multiple of 6, so a full buffer holds 170 whole records, which become 85
            // entries.
            byte[] readBuff = new byte[1020];
            int readLength = inputStream.read(readBuff);
            readLoop:
            while (readLength > 0) {
                // 6 字节一条记录，两两一组：前一条只提供状态位，合并到后一条
                for (int i = 0; i <= readLength - 6; i += 6) {
                    // The toggle keeps its value across buffer reads, so pairing continues between
                    // one read and the next.
                    if (!ischeck) {
                        ischeck = true;
                    } else {
                        ischeck = false;
                    }
                    if (!ischeck) {
                        // The first record of each pair only supplies its two status bytes; they
                        // are ORed into the second record, which provides the values of the entry.
                        l1 = readBuff[i + 3] & 0xff;
                        l2 = readBuff[i + 4] & 0xff;
                    }
                    if (ischeck) {
                        // Data longer than the audio is cut off here, which keeps sum inside the
                        // array.
                        if (sum >= total_second) {
                            break readLoop;
                        }
                        dtas[sum] = new Listener.TimeData();
                        dtas[sum].heartRate = readBuff[i] & 0xff;
                        dtas[sum].tocoWave = readBuff[i + 1] & 0xff;
                        dtas[sum].afmWave = readBuff[i + 2] & 0xff;
                        dtas[sum].status1 = l1 | readBuff[i + 3] & 0xff;
                        dtas[sum].status2 = l2 | readBuff[i + 4] & 0xff;
                        // Status bit 8 marks a movement and is counted into beatTimes; bit 4 sets
                        // beatBd.
                        if ((dtas[sum].status1 & 8) != 0) {
                            dtas[sum].beatZd = 1;
                        } else {
                            dtas[sum].beatZd = 0;
                        }
                        if ((dtas[sum].status1 & 4) != 0) {
                            dtas[sum].beatBd = 1;
                        } else {
                            dtas[sum].beatBd = 0;
                        }
                        if (dtas[sum].beatZd == 1) {
                            beatTimes++;
                        } else {
                            dtas[sum].beatZd = 0;
                        }
                        sum++;
                    }
                }
                readLength = inputStream.read(readBuff);
            }
            inputStream.close();
            for (int j = sum; j < total_second; j++) {
                dtas[j] = new Listener.TimeData(0, 0);
            }
            return dtas;

        } catch (IOException e) {
            e.printStackTrace();

        }
        for (int j = sum; j < total_second; j++) {
            dtas[j] = new Listener.TimeData(0, 0);
        }
        return dtas;
    }

    //播放
    private void play() {
        mIv_play_icon.setImageResource(R.drawable.pp_5720_txy_zt);
        player.start();
        // The first refresh comes after 100 ms; the Handler then continues at 500 ms.
        myPlayRecordHandler.sendEmptyMessageDelayed(PLAY_STATE, 100);
    }

    //暂停
    private void pause() {
        // The check lets onDestroy and the click handlers call pause even when nothing is playing.
        if (player.isPlaying()) {
            mIv_play_icon.setImageResource(R.drawable.pp_5720_txy_bf);
            player.pause();
            myPlayRecordHandler.removeMessages(PLAY_STATE);
        }
    }

    /**
     * Shown until initPlay computes the real total.
     */
    private String toatTimeStr = "00:00";
    private MediaPlayer.OnCompletionListener mpCompleListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // Forces the display to the last entry and the full time, since the last
                        // poll may have fired up to 500 ms before the end; any exception here is
                        // swallowed.
                        setRate(datas.length - 1, toatTimeStr);
                        mIv_play_icon.setImageResource(R.drawable.pp_5720_txy_bf);
                        myPlayRecordHandler.removeMessages(PLAY_STATE);
                    } catch (Exception e) {

                    }

                }
            };

    private MediaPlayer.OnSeekCompleteListener mpSeekListener =
            new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Refreshes the display after any seek on the player completes, so the view
                    // updates even while paused.
                    int index = player.getCurrentPosition();
                    setRate(index);
                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myPlayRecordHandler != null) {
            // Pending polls are removed before the player is released, so the Handler cannot read
            // the position of a released player.
            myPlayRecordHandler.removeCallbacksAndMessages(null);
        }
        pause();
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIv_back) {
            FetalHeartPlayRecord.this.finish();
        } else if (v == mIv_play_icon) {
            if (player.isPlaying()) {
                pause();
            } else {
                // Playback starts only once data has been loaded.
                if (datas != null) {
                    play();
                }
            }
        } else if (v == mTxt_right) {
            pause();
            FetalHeartHistoryRecordActivity.startFetalHeartHistoryRecordActivity(FetalHeartPlayRecord.this);
        } else if (v == v_tutorial_bg) {
            pause();
            FetalHeartKnowActivity.startFetalHeartKnowActivity(this, null, true);
        }
    }
}
