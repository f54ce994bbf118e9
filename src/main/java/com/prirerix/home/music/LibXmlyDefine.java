/*
 * Holds shared string constants: an app key and secret, plus action names for music list,
 * download, favorite and play-state updates; MUSIC_PLAY_ITEM_STATE is sent as a local broadcast.
 */
package com.prirerix.home.music;

public class LibXmlyDefine {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public static final String REFRESH_PREG_MUSIC_LIST = "refresh_preg_music_list";
    public static final String PREG_MUSIC_DOWN_STATE = "refresh_preg_music_state_num";
    public static final String REFRESH_PREG_MUSIC_FAVORITE_STATE = "refresh_preg_music_favorite_state";
    public static final String MUSIC_PLAY_ITEM_STATE = "refresh_item_music_play_state";
}
