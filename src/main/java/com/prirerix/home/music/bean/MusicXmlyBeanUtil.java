/*
 * Converts music records (PregMusicData) and favorite records (PregFavorateItem) into player
 * AudioItem lists, and manages the local cache directory those items can play from. Both
 * converters pack favorite state, intro text, a download flag and a favorite type into a JSON
 * string stored as the item's extra. When isMusicFile finds a cached copy, they also point
 * cacheAudioUrl at that local file. The cache directory comes from isPregMusicPath, which depends
 * on the pregnancy state that PregHomeTools reports at call time, so file lookups, counts and
 * deletions follow whichever state is current.
 */
package com.prirerix.home.music.bean;

import android.content.Context;

import com.dalravik.player.model.AudioItem;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.PregFavorateItem;
import com.prirerix.home.utils.PregHomeTools;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicXmlyBeanUtil {

    /**
     * Returns null rather than an empty list when the input is null or empty, so callers must
     * null-check; otherwise returns one AudioItem per record, in input order.
     */
    public static ArrayList<AudioItem> pregMusicToXmlyData(Context _context, ArrayList<PregMusicData> musicData) {
        if (musicData == null || musicData.size() == 0) return null;

        ArrayList<AudioItem> mList = new ArrayList<>();
        for (int i = 0; i < musicData.size(); i++) {
            PregMusicData oldData = musicData.get(i);
            AudioItem item = new AudioItem();
            item.setMediaId(oldData.id);
            item.setTitle(oldData.music_name);
            item.setAlbum(oldData.music_pic);
            item.setAlbumArtUrl(oldData.music_pic);
            item.setGenre("music");

            // play_duration must hold a decimal integer; an empty or non-numeric value makes
            // Integer.valueOf throw NumberFormatException, which is not caught here and ends the
            // whole conversion.
            item.setDuration(Integer.valueOf(oldData.play_duration));
            item.setAudioUrl(oldData.music_url);
            JSONObject extra = new JSONObject();
            try {
                extra.put("isFavorite", oldData.has_collect);
                extra.put("intro", oldData.intro);
                //判断是否已经缓存的文件，如果已经缓存，则传入本地文件路径
                if (isMusicFile(_context, oldData.music_name + oldData.id)) {
                    item.setCacheAudioUrl(isPregMusicPath(_context) + oldData.music_name + oldData.id);
                    extra.put("isDownload", true);
                } else {
                    extra.put("isDownload", false);
                }

                // favType is "53" while the pregnancy state is reported and "51" otherwise.
                extra.put("favType", PregHomeTools.isStateOfPregnancy(_context) ? "53" : "51");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            item.setExtra(extra.toString());
            mList.add(item);

        }

        return mList;
    }

    /**
     * Same conversion as pregMusicToXmlyData, applied to favorite records: the media id is favid,
     * the intro comes from music_detail, and favType is copied from the record's own type.
     */
    public static ArrayList<AudioItem> pregFavorateMusicToXmlyData(Context _context, ArrayList<PregFavorateItem> musicData) {
        if (musicData == null || musicData.size() == 0) return null;

        ArrayList<AudioItem> mList = new ArrayList<>();
        for (int i = 0; i < musicData.size(); i++) {
            PregFavorateItem oldData = musicData.get(i);
            AudioItem item = new AudioItem();
            item.setMediaId(oldData.favid);
            item.setTitle(oldData.title);
            item.setAlbum(oldData.pic);
            item.setAlbumArtUrl(oldData.pic);
            item.setGenre("music");

            item.setDuration(Integer.valueOf(oldData.play_duration));
            item.setAudioUrl(oldData.music_url);
            JSONObject extra = new JSONObject();
            try {
                extra.put("isFavorite", oldData.is_favorite);
                extra.put("intro", oldData.music_detail);
                //判断是否已经缓存的文件，如果已经缓存，则传入本地文件路径
                if (isMusicFile(_context, oldData.title + oldData.favid)) {
                    item.setCacheAudioUrl(isPregMusicPath(_context) + oldData.title + oldData.favid);
                    extra.put("isDownload", true);
                } else {
                    extra.put("isDownload", false);
                }

                extra.put("favType", oldData.type);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            item.setExtra(extra.toString());
            mList.add(item);
        }
        return mList;
    }

    //判断是否有缓存数据
    public static boolean isMusicFile(Context _context, String musicPath) {
        // Checks existence only; a directory with that name also counts as cached, and any
        // exception yields false.
        try {
            File sd = new File(isPregMusicPath(_context) + musicPath);
            if (!sd.exists()) {
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Counts every entry in the current cache directory, including subdirectories. File.list
     * returns null when the path is not a readable directory; the resulting exception is caught
     * and 0 is returned.
     */
    public static int musicFileNum(Context _context) {
        try {
            File sd = new File(isPregMusicPath(_context));
            if (!sd.exists()) {
                return 0;
            }
            int num = sd.list().length;
            return num;
        } catch (Exception e) {
        }
        return 0;
    }

    //删除缓存文件
    public static boolean deleteFile(Context _context, String musicPath) {
        // Deletes only an existing regular file; it returns false if the file is missing, is a
        // directory, cannot be deleted, or an exception occurs.
        try {
            File sd = new File(isPregMusicPath(_context) + musicPath);
            if (sd.exists() && !sd.isDirectory()) {
                return sd.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The path is the app's internal files directory joined by plain string concatenation with one
     * of two PregDefine suffixes; no separator is added here.
     */
    public static String isPregMusicPath(Context _context) {
        if (PregHomeTools.isStateOfPregnancy(_context))
            return _context.getFilesDir().getAbsolutePath() + PregDefine.music_path_pregnancy;
        else
            return _context.getFilesDir().getAbsolutePath() + PregDefine.music_path_birth;
    }

}
