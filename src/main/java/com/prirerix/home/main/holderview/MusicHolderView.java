/*
 * Shows one music entry on the main list and drives the shared music player from it. bindData
 * fills the title, cover, duration and play count from a PPFetusMainMusicBean and remembers its
 * id. Each of the three click targets acts on the player's current playlist. When that playlist is
 * empty and nothing is playing, the target first fetches the music list through doGetMusicList,
 * passing a type code that tells the callback which action to finish. The play/pause icon follows
 * the player's PlayInfo LiveData while the view is attached, and starting playback sends a
 * play-count update whose reply is rebroadcast.
 */
package com.prirerix.home.main.holderview;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.PPFetusMainMusicBean;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.music.MusicListController;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.music.MusicXmlyPlayActivity;
import com.prirerix.home.music.MusicXmlyPrenatalDucateActivity;
import com.prirerix.home.music.bean.MusicXmlyBeanUtil;
import com.prirerix.home.music.bean.PregMusicData;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicHolderView extends MainItemHolderView implements View.OnClickListener {

    private TextView mTitle;
    private TextView pp_main_model_all_more;
    private TextView mAudioTitle;
    private TextView mAudioTime;
    private TextView mAudioNum;
    private ImageView mAudioImage;
    private ImageView mAudioPlay;
    private LinearLayout mAudioLayout;
    private MusicListController musicListController;
    private Context mContext;
    private RelativeLayout rl_play_music;
    /**
     * Set only in bindData. onClick and onSuccess read musicinfo.id, so bindData must have
     * received a PPFetusMainMusicBean before the play button is used or a play-count reply
     * arrives.
     */
    private PPFetusMainMusicBean musicinfo;

    /**
     * Id of the bound track. It is matched against the media ids of a fetched list, or against the
     * player's playlist, to choose the position playback starts from.
     */
    private String indexMusicId;

    public MusicHolderView(Context context) {
        super(context);
        mContext = context;
        // Inflating with this view as root attaches the layout to the holder, so the ids looked up
        // in initUI are found among its children.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_main_music, this);
        initUI(view);
    }

    @Override
    void initUI(View view) {
        // One controller is created per holder and reused by every doGetMusicList call.
        musicListController = new MusicListController();
        mTitle = (TextView) view.findViewById(R.id.pp_main_model_all_title);
        pp_main_model_all_more = (TextView) view.findViewById(R.id.pp_main_model_all_more);
        mAudioLayout = (LinearLayout) view.findViewById(R.id.pp_main_model_audio_layout);
        mAudioImage = (ImageView) view.findViewById(R.id.pp_main_model_audio_image);
        mAudioPlay = (ImageView) view.findViewById(R.id.pp_main_model_audio_play);
        mAudioTitle = (TextView) view.findViewById(R.id.pp_main_model_audio_title);
        mAudioTime = (TextView) view.findViewById(R.id.pp_main_model_audio_time);
        mAudioNum = (TextView) view.findViewById(R.id.pp_main_model_audio_play_num);
        rl_play_music = (RelativeLayout) view.findViewById(R.id.rl_play_music);

        // All three targets share onClick, which tells them apart by comparing the clicked view's
        // identity.
        pp_main_model_all_more.setOnClickListener(this);
        mAudioLayout.setOnClickListener(this);
        rl_play_music.setOnClickListener(this);
    }

    @Override
    public void bindData(Object object) {
        // Any other object type leaves the view showing its previous data and id.
        if (object instanceof PPFetusMainMusicBean) {
            musicinfo = (PPFetusMainMusicBean) object;

            mTitle.setText(musicinfo.title);
            // Without a picture URL, a rounded default drawable is set as the background instead
            // of loading an image through ImageLoader.
            if (!TextUtils.isEmpty(musicinfo.music_pic)) {
                ImageLoader.getInstance().displayImage(musicinfo.music_pic, mAudioImage, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 360));
            } else {
                mAudioImage.setBackgroundDrawable(PregImageOption.getDefualtCornerDrawable(mActivity,R.drawable.pp_defualt_pic_new_small,360.0F));
            }

            // A non-empty column_name replaces the title set above; otherwise the bean's title
            // stays.
            if (!TextUtils.isEmpty(musicinfo.column_name)) {
                mTitle.setText(musicinfo.column_name);
            } else {
                mTitle.setText(musicinfo.title);
            }
            mAudioTitle.setText(musicinfo.music_name);
            mAudioTime.setText(musicinfo.play_duration);
            // The count shown is the server-formatted string followed by a fixed suffix.
            mAudioNum.setText(musicinfo.view_times_format + " 次播放");

            indexMusicId = musicinfo.id;
        }
    }

    //请求音乐
    public void doGetMusicList(final int onClickType) {
        // Fetches the music list and, on success, finishes the action named by onClickType: 1
        // opens the player screen, 2 opens the prenatal music list with type_music "2", 3 toggles
        // playback. These are the codes onClick passes for the audio row, the more link and the
        // play button. A failure, a ret other than "0", or a parse exception shows a toast.
        musicListController.getMusicPregList(mActivity, new MusicListController.MusicListControllerCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFail(String msg) {
                LmbToast.makeText(mActivity, "音乐列表获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject rootJsonObject = new JSONObject(response);
                    // optString also returns a nested object's JSON text, so data parses below
                    // whether it arrives as an object or as a JSON string.
                    String dataString = rootJsonObject.optString("data");

                    if ("0".equals(rootJsonObject.optString("ret"))) {
                        JSONObject jsonObject = new JSONObject(dataString);

                        // A missing list, a list that is not an array, or an empty array ends the
                        // callback with no action and no toast.
                        if (jsonObject.has("list") && jsonObject.get("list") instanceof JSONArray) {
                            ArrayList<PregMusicData> list = new ArrayList<>();
                            JSONArray listArray = jsonObject.optJSONArray("list");
                            if (listArray.length() > 0) {
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject obj = listArray.optJSONObject(i);
                                    PregMusicData paseJsonData = PregMusicData.paseJsonData(obj);
                                    list.add(paseJsonData);
                                }

                                // Example: if indexMusicId equals the media id of item 2 of 5,
                                // positon becomes 2. With no match or an empty id, playback starts
                                // at 0. If several items match, the last one wins.
                                ArrayList<AudioItem> audioItem = MusicXmlyBeanUtil.pregMusicToXmlyData(mActivity, list);
                                int positon = 0;
                                if (!TextUtils.isEmpty(indexMusicId)) {
                                    for (int i = 0; i < audioItem.size(); i++) {
                                        if (indexMusicId.equals(audioItem.get(i).getMediaId())) {
                                            positon = i;
                                        }
                                    }
                                }
                                final MusicPlayerTotalControl musicControl = MusicPlayerTotalControl.getInstance(mContext);
                                // The fetched list replaces the player's playlist only when
                                // nothing is playing and the type is not 3; type 3 hands the list
                                // to playList below instead.
                                if (audioItem != null && audioItem.size() != 0 && 3 != onClickType && !musicControl.isPlaying()) {
                                    musicControl.setPlayList(audioItem, positon);
                                }

                                if (1 == onClickType) {
                                    MusicXmlyPlayActivity.startMusicXmlyPlayActivity(mActivity);
                                } else if (2 == onClickType) {
                                    Intent intent = new Intent(mActivity, MusicXmlyPrenatalDucateActivity.class);
                                    intent.putExtra("type_music", "2");
                                    mActivity.startActivity(intent);

                                    //首页一键播放音乐 （点击就相当于点击播放按钮）
                                } else if (3 == onClickType) {
                                    // Type 3 mirrors the play button. If the player is already
                                    // playing, it pauses. Otherwise it reports a play, shows the
                                    // pause icon at once and starts the fetched list at the
                                    // matched position.
                                    if (musicControl.isPlaying()) {
                                        musicControl.pause();
                                    } else {
                                        updateMusicPlayTimes(mActivity, musicinfo.id);
                                        mAudioPlay.setImageResource(R.drawable.pp_main_music_pause);
                                        musicControl.playList(audioItem, positon);
                                    }
                                }
                            }
                        }

                    } else {
                        LmbToast.makeText(mActivity, "音乐列表获取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LmbToast.makeText(mActivity, "音乐列表获取失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without a network connection every click is refused with a toast before the player is
        // touched.
        if (!BaseTools.isNetworkAvailable(mActivity)) {
            LmbToast.makeText(mActivity, "网络连接失败，请检测网络", Toast.LENGTH_SHORT).show();
            return;
        }

        MusicPlayerTotalControl musicControl = MusicPlayerTotalControl.getInstance(mContext);

        if (v == mAudioLayout) {

            // An empty playlist with nothing playing leaves nothing to show, so the list is
            // fetched first with code 1; otherwise the existing playlist is used.
            if (musicControl.isPlayListEmpty() && !musicControl.isPlaying()) {
                //接口请求列表数据
                doGetMusicList(1);
            } else {
                // When isPlayingOther is true, the current playlist is set again with the position
                // of this item's id before the screen opens.
                if (musicControl.isPlayingOther()) {
                    int positionById = musicControl.getPositionById(indexMusicId);
                    musicControl.setPlayList(musicControl.getPlayList(), positionById);
                }
                MusicXmlyPlayActivity.startMusicXmlyPlayActivity(mActivity);
            }
        } else if (v == pp_main_model_all_more) {
            if (musicControl.isPlayListEmpty() && !musicControl.isPlaying()) {
                doGetMusicList(2);
            } else {
                if (musicControl.isPlayingOther()) {
                    int positionById = musicControl.getPositionById(indexMusicId);
                    musicControl.setPlayList(musicControl.getPlayList(), positionById);
                }
                // Receives the same "2" type as the fetched path, plus the bound id.
                MusicXmlyPrenatalDucateActivity.startAutoPlayActivity(mActivity, "2", indexMusicId, false);
            }
        } else if (v == rl_play_music) {
            if (musicControl.isPlayListEmpty() && !musicControl.isPlaying()) {
                doGetMusicList(3);
            } else {
                // With a playlist loaded, the button pauses if the player is playing. Otherwise it
                // reports a play, then either starts the current playlist at this item's position
                // (when isPlayingOther is true) or resumes with play().
                if (musicControl.isPlaying()) {
                    musicControl.pause();
                } else {
                    updateMusicPlayTimes(mActivity, musicinfo.id);
                    if (musicControl.isPlayingOther()) {
                        int positionById = musicControl.getPositionById(indexMusicId);
                        musicControl.playList(musicControl.getPlayList(), positionById);
                    } else {
                        musicControl.play();
                    }
                }
            }
        }
    }

    /**
     * Handles the reply to the play-count request sent by updateMusicPlayTimes. When ret is "0",
     * it reads the new count and its formatted text and sends them, with the bound id, as an
     * ordered broadcast with action com.mainmusic.num.refresh. A JSON error is dropped without any
     * feedback.
     */
    @Override
    public void onSuccess(int action, String iamgurl, Map<String, String> resHeader, String response) {

        try {
            JSONObject rootJsonObject = new JSONObject(response);

            if ("0".equals(rootJsonObject.optString("ret"))) {
                JSONObject jsonObject = rootJsonObject.optJSONObject("data");
                int view_times = jsonObject.optInt("view_times");
                String view_times_format = jsonObject.optString("view_times_format");
                Intent intent = new Intent("com.mainmusic.num.refresh");
                intent.putExtra("id", musicinfo.id);
                intent.putExtra("view_times", view_times);
                intent.putExtra("view_times_format",view_times_format);
                mActivity.sendOrderedBroadcast(intent, null);
            }
        } catch (JSONException jsone) {
        }

    }

    /**
     * 更新音乐播放次数接口
     *
     * @param context
     * @param mediaId
     */
    private void updateMusicPlayTimes(Context context, String mediaId) {
        // Builds the request parameters: id, uid, the current millis as time, mvc "1", and s.
        // LinkedHashMap keeps them in insertion order.
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("id", mediaId);
        maps.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
        String time = System.currentTimeMillis() + "";
        maps.put("time", time);
        maps.put("mvc", "1");
        // s is an MD5 of id + uid + time + a fixed string. It uses the same time string put into
        // the map, which is why time is captured once above.
        String sign = MD5.md5(mediaId + AppManagerWrapper.getInstance().getAppManger().getUid(context) + time + "SIGN_SALT_PLACEHOLDER");
        maps.put("s", sign);
        // Request code 1 with this view as the callback routes the reply to onSuccess.
        requestData(new LmbRequestRunabel(mActivity, 1, PregDefine.host + PPHttpUrl.Update_MusicPlay_Times, maps, MusicHolderView.this));
    }


    /**
     * Sets the play icon from the current PlayInfo right away, then keeps it updated by observing
     * the LiveData with the context as LifecycleOwner. The cast requires the hosting context to
     * implement LifecycleOwner.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final MusicPlayerTotalControl totalControl = MusicPlayerTotalControl.getInstance(mContext);
        LiveData<PlayInfo> canChangePlayInfo = totalControl.getPlayInfo();
        if (canChangePlayInfo != null) {
            playInfoChange(totalControl, canChangePlayInfo.getValue());

            canChangePlayInfo.observe((LifecycleOwner) mContext, new Observer<PlayInfo>() {
                @Override
                public void onChanged(@Nullable PlayInfo playInfo) {
                    playInfoChange(totalControl, playInfo);
                }
            });
        }
    }

    /**
     * Shows the pause icon only when info exists, isPlayingOther is false and status equals 3.
     * Every other case, including a null PlayInfo, shows the play icon.
     */
    private void playInfoChange(MusicPlayerTotalControl totalControl, PlayInfo playInfo){
        if (playInfo != null && !totalControl.isPlayingOther() && playInfo.status == 3) {
                mAudioPlay.setImageResource(R.drawable.pp_main_music_pause);
        } else {
            mAudioPlay.setImageResource(R.drawable.pp_main_music_play);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LiveData<PlayInfo> canChangePlayInfo = MusicPlayerTotalControl.getInstance(mContext).getPlayInfo();
        if (canChangePlayInfo != null) {
            // removeObservers drops every observer tied to this LifecycleOwner on the LiveData,
            // including ones that other views registered with the same context.
            canChangePlayInfo.removeObservers((LifecycleOwner) mContext);
        }
    }
}
