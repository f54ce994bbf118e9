/*
 * Mutable holder of video playback settings: the source path and title, the autoplay flag, the
 * start position and duration, a skip flag with intro and outro lengths stored as strings, and
 * whether a next video follows together with its title. It has no logic. Values go in through the
 * constructors or setters and come back unchanged through the getters, with no checks.
 */
package com.lanravo.MaMaHelp.base.mediamodule;

public class VideoMediaPlayerParams {
	/**
	 * 视频播放是否自动播放
	 **/
	private boolean isAutoPlay;
	/**
	 * 视频地址
	 **/
	private String mSurfaceUrl;
	/**
	 * 视频开始播放的位置
	 **/
	private int mStartPosition = 0;

    /**
     * 视频时长
     **/
    private int play_time;

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public String getIs_jump() {
        return is_jump;
    }

    public void setIs_jump(String is_jump) {
        this.is_jump = is_jump;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getTitle_length() {
        return title_length;
    }

    public void setTitle_length(String title_length) {
        this.title_length = title_length;
    }

    public String getTail_length() {
        return tail_length;
    }

    public void setTail_length(String tail_length) {
        this.tail_length = tail_length;
    }

    private String is_jump;
    private String videoPath;
    private String videoTitle;
    private boolean isNextVideo = false;
    private String nextVideoTitle;
    private String tail_length;
    private String title_length;

	/**
	 * Leaves every string null, both flags false and the start position 0.
	 */
	public VideoMediaPlayerParams(){};
	/**
	 * Fills only the skip flag (given as jump), the intro and outro lengths, the path, the title
	 * and the next-video fields. Autoplay, surface URL, start position and duration keep their
	 * defaults and must be set through their setters.
	 */
	public VideoMediaPlayerParams(String jump,String title_length,String tail_length,
			String videoPath,String videoTitle,boolean isNextVideo,String nextVideoTitle
	){
        this.is_jump = jump;
        this.title_length = title_length;
        this.tail_length = tail_length;
        this.videoPath = videoPath;
        this.videoTitle = videoTitle;
        this.isNextVideo = isNextVideo;
        this.nextVideoTitle = nextVideoTitle;
    }
	public boolean isAutoPlay() {
		return isAutoPlay;
	}

	public void setAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}
	
	/**
	 * The surface URL is stored apart from videoPath, and nothing here keeps the two in step.
	 */
	public void setSurfaceUrl(String mSurfaceUrl ){
		this.mSurfaceUrl = mSurfaceUrl;
	}
	public String getmSurfaceUrl(){
		return mSurfaceUrl;
	}
	
	/**
	 * The start position is stored as given, with no range check against the duration.
	 */
	public void setStartPosition(int mStartPosition ){
		this.mStartPosition = mStartPosition;
	}
	public int getmStartPosition(){
		return mStartPosition;
	}

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public boolean isNextVideo() {
        return isNextVideo;
    }

    public void setNextVideo(boolean nextVideo) {
        isNextVideo = nextVideo;
    }

    public String getNextVideoTitle() {
        return nextVideoTitle;
    }

    public void setNextVideoTitle(String nextVideoTitle) {
        this.nextVideoTitle = nextVideoTitle;
    }
}
