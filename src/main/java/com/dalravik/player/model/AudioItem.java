/*
 * Plain data holder for one track, passed between components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or moving a
 * field means changing both methods together. Identity is the media id alone: equals and hashCode
 * ignore every other field. Two items with the same id but different titles or addresses therefore
 * count as equal in lists, sets and maps.
 */
package com.dalravik.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One entry of the audio player's list: ids, texts, addresses (the stream and a local cached
 * copy) and the duration in milliseconds. extra carries the caller's own data as a JSON text.
 */
public class AudioItem implements Parcelable {
    private String mediaId;
    private String title;
    private String album;
    private String artist;
    private String genre;
    private long duration;
    private String audioUrl;
    private String cacheAudioUrl;
    private String albumArtUrl;
    private String displayIconUrl;
    private String extra;

    public AudioItem() {
    }

    /**
     * Reads in writeToParcel's order: five strings, then duration as a long, then the remaining
     * strings. Any mismatch would shift every later field.
     */
    protected AudioItem(Parcel in) {
        mediaId = in.readString();
        title = in.readString();
        album = in.readString();
        artist = in.readString();
        genre = in.readString();
        duration = in.readLong();
        audioUrl = in.readString();
        cacheAudioUrl = in.readString();
        albumArtUrl = in.readString();
        displayIconUrl = in.readString();
        extra = in.readString();
    }

    /**
     * Required by Parcelable to rebuild items, singly or as an array, from a Parcel.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(genre);
        dest.writeLong(duration);
        dest.writeString(audioUrl);
        dest.writeString(cacheAudioUrl);
        dest.writeString(albumArtUrl);
        dest.writeString(displayIconUrl);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        // 0 because the item holds no file descriptors.
        return 0;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCacheAudioUrl() {
        return cacheAudioUrl;
    }

    public void setCacheAudioUrl(String cacheAudioUrl) {
        this.cacheAudioUrl = cacheAudioUrl;
    }

    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    public void setAlbumArtUrl(String albumArtUrl) {
        this.albumArtUrl = albumArtUrl;
    }

    public String getDisplayIconUrl() {
        return displayIconUrl;
    }

    public void setDisplayIconUrl(String displayIconUrl) {
        this.displayIconUrl = displayIconUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** extra as a JSON object; empty when extra is missing or no JSON object. */
    public JSONObject getExtraJsonObj() {
        try {
            // Parsed fresh on each call, so changes to the returned object never reach extra. For
            // example, an extra of [1,2] is a JSON array, so parsing fails and an empty object
            // comes back.
            return new JSONObject(extra);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The same entry: the same media id. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioItem)) {
            return false;
        }
        String other = ((AudioItem) o).mediaId;
        // Two items with null ids are equal to each other.
        return mediaId == null ? other == null : mediaId.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal items always share a hash code.
        return mediaId == null ? 0 : mediaId.hashCode();
    }
}
