/*
 * Static entry points that open detail and list screens. Article and media-list requests are
 * handed to those screens' own start methods. startVideoDetail builds an Intent in the shared
 * static jumpIntent field, adds flags and three id extras, and then starts
 * VideoPlayerDetailActivity.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.content.Intent;

import com.prirerix.home.main.article.TemplateArticleDetailActivity;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;

/**
 * 入口
 */
public class PPMainModelLauncher {
	
	/**
	 * Overwritten by each getIntent call. startVideoDetail fills and starts it straight away, so
	 * two such calls must not interleave.
	 */
	private static Intent jumpIntent;

	private static void getIntent(Context context, Class<?> cls) {
		jumpIntent = new Intent();
		jumpIntent.setClass(context, cls);
	}

	public static void startGraphicDetail(final Context packageContext,
			final String subjectId, final String key, final String contentId,
			String contentTitle, String modelTitle) {
		// Forwards contentId, subjectId and contentTitle in that order.
		TemplateArticleDetailActivity.startTemplateDetailActivity(packageContext, contentId, subjectId, contentTitle);
	}
	
	public static void startVideoAudioAGraphicList(final Context packageContext,
			final String modelTitle, final String type, final String templateId) {
		PregVideoAudioGraphicListAct.startInstance(packageContext, modelTitle, type, templateId);
	}

	/**
	 * 跳转到视频详情页面
	 */
	public static void startVideoDetail(final Context packageContext, String content_id,
			String subject_id, String sub_title_id) {
		getIntent(packageContext, VideoPlayerDetailActivity.class);
		// NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP reuses an existing
		// instance in the task and closes the activities above it.
		jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		jumpIntent.putExtra("content_id", content_id);
		jumpIntent.putExtra("subject_id", subject_id);
		jumpIntent.putExtra("sub_title_id", sub_title_id);

		packageContext.startActivity(jumpIntent);
	}


	public static void startAudioDetail(Context packageContext) {
		
	}

	public static void startAudioList(Context packageContext) {

	}
}
