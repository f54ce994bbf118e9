/*
 * Builds a reply button above a three-column grid, then asks /diary/detail for the diary's
 * pictures on executorService through LmbRequestRunabel, which reports back through this class's
 * onStart, onSuccess and onFault. The grid's adapter shares the pictures list, so onSuccess
 * refills that list and notifies the adapter; the adapter also gets diary_id and text.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.DiaryDetailsPhotoAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.Picture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One micro diary with several pictures (extra "diary_id", optional "text"): its pictures from
 * /diary/detail in a grid, a tap opening the big picture, and a button to the diary's replies.
 */
public class MicroDiaryDetailsActivity extends LmbBaseActivity implements LmbRequestCallBack {

	private static final int REQ_DIARY_DETAIL = 1;

	private String diary_id;
	private String text;
	/**
	 * Shared with the adapter; only onSuccess changes it.
	 */
	private final List<Picture> pictures = new ArrayList<Picture>();
	private DiaryDetailsPhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		diary_id = getIntent().getStringExtra("diary_id");
		text = getIntent().getStringExtra("text");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button replyButton = new Button(this);
		replyButton.setText("评论");
		replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MicroDiaryDetailsActivity.this, MicroDiaryReplyActivity.class);
				intent.putExtra("diary_id", diary_id);
				intent.putExtra("flag", "MicroDiaryDetailsActivity");
				startActivity(intent);
			}
		});
		root.addView(replyButton);
		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		adapter = new DiaryDetailsPhotoAdapter(this, pictures, diary_id, text);
		gridView.setAdapter(adapter);
		root.addView(gridView);
		setContentView(root);

		// The request sends the logged-in uid with the diary id.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", Login.getUid(this));
		params.put("diary_id", diary_id);
		executorService.execute(new LmbRequestRunabel(this, REQ_DIARY_DETAIL, BaseDefine.host + "/diary/detail", 1, params, this));
	}

	@Override
	public void onStart(int flag) {
		// Opens the loading dialog that onSuccess and onFault both close.
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int flag, String info, Map<String, String> map, String content) {
		dismissLoading(this);
		try {
			JSONObject root = new JSONObject(content);
			// Any ret other than "0" shows the server's msg and leaves the grid as it was.
			if (!"0".equals(root.optString("ret"))) {
				showShortToast(root.optString("msg"));
				return;
			}
			JSONObject data = root.optJSONObject("data");
			JSONArray picsJson = data != null ? data.optJSONArray("pics") : null;
			// Missing data or pics leaves the grid as it was, with no message.
			if (picsJson == null) {
				return;
			}
			// Cleared first so a reply replaces the grid rather than adding to it; null entries
			// are skipped, so four entries with one null show three pictures.
			pictures.clear();
			for (int i = 0; i < picsJson.length(); i++) {
				JSONObject picJson = picsJson.optJSONObject(i);
				if (picJson != null) {
					Picture picture = new Picture();
					picture.thumb = picJson.optString("thumb");
					picture.mPicturepic = picJson.optString("picture");
					// Missing numbers become 0 and missing strings become empty through optInt and
					// optString.
					picture.width = picJson.optInt("width");
					picture.height = picJson.optInt("height");
					picture.pic_id = picJson.optInt("pic_id");
					picture.is_like = picJson.optInt("is_like");
					picture.like_num = picJson.optString("like_num");
					picture.comment_num = picJson.optString("comment_num");
					pictures.add(picture);
				}
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int flag, String errorno, String errormsg) {
		dismissLoading(this);
		showShortToast(errormsg);
	}
}
