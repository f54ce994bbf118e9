package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.PhotoAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.picture_upload.LmbFileUploader;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.utils.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes a new micro diary entry, opened from MicroDiaryActivity with the extra "flag" ("addTextIB" for a text,
 * "addRecordIB" for a record). The pictures are chosen through BucketListActivity (App.imageChose) and shown by
 * PhotoAdapter, whose last cell adds more; a tap on a picture takes it away again. On send, the pictures are
 * uploaded one after the other through LmbFileUploader, then the text and the pictures ({picture, width, height})
 * are posted to /diary/add.
 */
public class MicroDiaryAddActivity extends LmbBaseActivity {

	private String flag;
	private EditText contentET;
	private PhotoAdapter photoAdapter;
	private JSONArray pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_diary_add);
		flag = getIntent().getStringExtra("flag");
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("addRecordIB".equals(flag) ? "记录" : "写日记");
		contentET = (EditText) findViewById(R.id.content);
		Button okBtn = (Button) findViewById(R.id.micro_diary_new_ok_btn);
		okBtn.setOnClickListener(this);
		GridView photoGV = (GridView) findViewById(R.id.micro_diary_add_gv);
		photoAdapter = new PhotoAdapter(this, App.imageChose);
		photoGV.setAdapter(photoAdapter);
		photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (pos < App.imageChose.size()) {
					App.imageChose.remove(pos);
					photoAdapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(MicroDiaryAddActivity.this, BucketListActivity.class);
					intent.putExtra("flag", "MicroDiaryAdd");
					startActivity(intent);
				}
			}
		});
	}

	/** The picker adds to App.imageChose while this screen is stopped. */
	@Override
	protected void onStart() {
		super.onStart();
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.micro_diary_new_ok_btn) {
			if (TextUtils.isEmpty(contentET.getText().toString().trim()) && App.imageChose.isEmpty()) {
				showShortToast("请输入内容");
				return;
			}
			if (!Tools.isNetworkAvailable(this)) {
				showShortToast(R.string.network_no_available);
				return;
			}
			showLoadingDialog(this);
			pics = new JSONArray();
			uploadPicture(0);
		} else {
			super.onClick(v);
		}
	}

	/** Uploads the picture at index, then the next; after the last one the diary is posted. */
	private void uploadPicture(final int index) {
		if (index >= App.imageChose.size()) {
			postDiary(contentET.getText().toString());
			return;
		}
		final String path = App.imageChose.get(index)._data;
		final BitmapFactory.Options opts = FileUtils.getImageOption(path);
		LmbFileUploader.upload(path, new LmbFileUploader.OnUploadCallback() {
			@Override
			public void onComplete(String url) {
				try {
					JSONObject pic = new JSONObject();
					pic.put("picture", url);
					pic.put("width", opts.outWidth);
					pic.put("height", opts.outHeight);
					pics.put(pic);
				} catch (Exception e) {
					e.printStackTrace();
				}
				uploadPicture(index + 1);
			}

			@Override
			public void onError(String msg) {
				failed("上传失败！");
			}
		});
	}

	private void postDiary(final String text) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("text", text);
					params.put("pics", pics.toString());
					String result = HttpRequest.sendPostRequestWithMd5(MicroDiaryAddActivity.this,
							BaseDefine.host + "/diary/add", params);
					JSONObject json = new JSONObject(result);
					if ("0".equals(json.getString("ret"))) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissLoading(MicroDiaryAddActivity.this);
								showShortToast("发布成功");
								setResult(RESULT_OK);
								finish();
							}
						});
					} else {
						failed(json.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed(getString(R.string.network_busy_wait));
				}
			}
		});
	}

	private void failed(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading(MicroDiaryAddActivity.this);
				showShortToast(msg);
			}
		});
	}

	/** The chosen pictures belong to this diary entry only. */
	@Override
	protected void onDestroy() {
		App.imageChose.clear();
		super.onDestroy();
	}
}
