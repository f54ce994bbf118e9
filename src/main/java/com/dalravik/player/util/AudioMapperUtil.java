/*
 * Converts AudioItem objects to and from MediaMetadataCompat, using the standard metadata keys
 * plus the cache URL and extra keys from AudioBrowserConstant, and holds a shared registry of
 * AudioItemMapper objects keyed by class. map and mapFromBundle use the same key set, so the
 * bundle of metadata built by map, as returned by its getBundle, reads back the same fields.
 */
package com.dalravik.player.util;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import com.dalravik.player.model.AudioItem;

import java.util.HashMap;
import java.util.Map;

import static com.dalravik.player.constant.AudioBrowserConstant.KEY_EXTRA_AUDIO_CACHE_URL;
import static com.dalravik.player.constant.AudioBrowserConstant.KEY_EXTRA_AUDIO_EXTRA;

public class AudioMapperUtil {

    /**
     * Static and shared by the whole process; getMapperMap returns the map itself, so callers
     * register and look up mappers directly on it.
     */
    private static Map<Class, AudioItemMapper> mapperMap = new HashMap<>();


    public static Map<Class, AudioItemMapper> getMapperMap() {
        return mapperMap;
    }


    /**
     * A null item still yields metadata: media ID "-1", duration 0 and empty strings for every
     * other field, so callers never get null back.
     */
    public static MediaMetadataCompat map(AudioItem audioItem) {
        MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, audioItem == null ? "-1" : audioItem.getMediaId())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, audioItem == null ? "" : audioItem.getAlbum())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, audioItem == null ? "" : audioItem.getArtist())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, audioItem == null ? 0 : audioItem.getDuration())
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, audioItem == null ? "" : audioItem.getGenre())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, audioItem == null ? "" : audioItem.getAudioUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, audioItem == null ? "" : audioItem.getAlbumArtUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, audioItem == null ? "" : audioItem.getDisplayIconUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, audioItem == null ? "" : audioItem.getTitle())
                .putString(KEY_EXTRA_AUDIO_CACHE_URL, audioItem == null ? "" : audioItem.getCacheAudioUrl())
                .putString(KEY_EXTRA_AUDIO_EXTRA, audioItem == null ? "" : audioItem.getExtra())
                .build();


        return mediaMetadataCompat;
    }


    /**
     * Always returns a new AudioItem; with a null bundle nothing is read and the item is returned
     * as constructed. A missing media ID becomes an empty string, while other missing strings come
     * back null and a missing duration comes back 0 from Bundle's defaults, so an item built by
     * map(null) reads back with media ID "-1", not empty.
     */
    public static AudioItem mapFromBundle(Bundle bundle) {
        AudioItem audioItem = new AudioItem();
        if (bundle != null) {
            audioItem.setMediaId(bundle.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, ""));
            audioItem.setAlbum(bundle.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
            audioItem.setArtist(bundle.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            audioItem.setDuration(bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
            audioItem.setGenre(bundle.getString(MediaMetadataCompat.METADATA_KEY_GENRE));
            audioItem.setAudioUrl(bundle.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
            audioItem.setAlbumArtUrl(bundle.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
            audioItem.setDisplayIconUrl(bundle.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI));
            audioItem.setTitle(bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            audioItem.setCacheAudioUrl(bundle.getString(KEY_EXTRA_AUDIO_CACHE_URL));
            audioItem.setExtra(bundle.getString(KEY_EXTRA_AUDIO_EXTRA));
        }


        return audioItem;
    }


}
