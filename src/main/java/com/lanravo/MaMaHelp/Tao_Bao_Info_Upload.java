/*
 * Collects a shop owner's name, phone, ID card number and an ID card photo, verifies the Taobao
 * shop through the TOP API, and posts everything as a multipart form to the app server. The steps
 * must happen in order. store_auth_btn launches Tao_Bao_Auth, and onActivityResult then checks
 * that the seller has a shop and consumer protection. saveTaoBaoInfo records the account, and
 * get_Shop_info fills sid and title. Only after sid is non-empty does the send button start a
 * worker thread running postTaoBaoInfo, which reports back through runOnUiThread and hideProgress.
 * The photo path in filePath comes from the album or the camera and can be rotated before upload.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.api.WebUtils;
import com.lanravo.MaMaHelp.tryout.TryoutTools;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.IDCardNoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen that acts as click listener for every button and image it shows; onClick tells
 * them apart by comparing the View reference against each field.
 */
public class Tao_Bao_Info_Upload extends BaseActivity implements View.OnClickListener {
	private String TAG = "Tao_Bao_Auth";
	private Button store_auth_btn, send, viewSampleBtn;
	private TextView taobao_bind_clause_tv;
	private EditText name_et, phone_et, id_card_et;
	private Boolean auth_resutl = false;
	private String nick;
	private String userId;
	/**
	 * filePath is set only in onActivityResult, from the album or the camera. sid and title are
	 * set only by get_Shop_info, and postTaoBaoInfo sends them as shop_id and shop_name.
	 */
	private String filePath, sid, title;
	private ImageView upload_id_card_iv, id_card_requirement_iv;
	public static final int PICK_FROM_CAMERA = 1235;
	/**
	 * Request code for the camera capture started in onClick; the album pick uses the literal
	 * request code 1 instead.
	 */
	public static final int CROP_FROM_CAMERA = 1236;
	/**
	 * Request code for Tao_Bao_Auth; its result drives the seller checks and the shop lookup in
	 * onActivityResult.
	 */
	public static final int tao_bao_auth = 1237;
	private Boolean isNeedLoadInfo = true;

	/**
	 * Passes the flag as the "isNeedLoadInfo" extra, which onCreate reads back with a default of
	 * true when it is absent.
	 */
	public static void startInstance(Context context, boolean isNeedLoadInfo) {
		Intent taobaoBindIntent = new Intent(context,
				Tao_Bao_Info_Upload.class);
		taobaoBindIntent.putExtra("isNeedLoadInfo", isNeedLoadInfo);
		context.startActivity(taobaoBindIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = TAG;
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tao_bao_info_upload);
		// 设置标题栏
		setContentTitle("淘宝店铺认证");
		left_rotate_btn = (Button) findViewById(R.id.left_rotate_btn);
		right_rotate_btn = (Button) findViewById(R.id.right_rotate_btn);
		left_rotate_btn.setOnClickListener(this);
		right_rotate_btn.setOnClickListener(this);
		id_card_requirement_iv = (ImageView) findViewById(R.id.id_card_requirement_iv);
		id_card_requirement_iv.setOnClickListener(this);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		((TextView) progress_ll.findViewById(R.id.show_tv)).setText("提交资料中...");
		// Returning true consumes every touch on the progress overlay, so the form behind it
		// cannot be edited or resubmitted while an upload runs.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		if (getIntent() != null) {
			isNeedLoadInfo = getIntent().getBooleanExtra("isNeedLoadInfo",
					true);
		}
		name_et = (EditText) findViewById(R.id.name_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		id_card_et = (EditText) findViewById(R.id.id_card_et);
		cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn);
		cancel_select_pic_btn.setOnClickListener(this);
		select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_album_btn.setOnClickListener(this);
		select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);
		select_pic_from_camera_btn.setOnClickListener(this);
		select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll);
		select_pic_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 禁掉事件穿透效果 不要删除此方法
				return true;
			}
		});

		upload_id_card_iv = (ImageView) findViewById(R.id.upload_id_card_iv);
		upload_id_card_iv.setOnClickListener(this);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);
		store_auth_btn = (Button) findViewById(R.id.store_auth_btn);
		store_auth_btn.setOnClickListener(this);
		rootLayout = (RelativeLayout) findViewById(R.id.rl);
		viewSampleBtn = (Button) findViewById(R.id.view_sample_btn);
		viewSampleBtn.setOnClickListener(this);
		taobao_bind_clause_tv = (TextView) findViewById(R.id.taobao_bind_clause_tv);
		taobao_bind_clause_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		taobao_bind_clause_tv.getPaint().setAntiAlias(true);// 抗锯齿
		taobao_bind_clause_tv.setOnClickListener(this);

		Login.drawable_repeat(this, R.drawable.repeat_background, rootLayout);
	}

	/**
	 * Wrapped in runOnUiThread because it is called from the upload worker thread, where touching
	 * views directly is not allowed.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void onClick(View v) {
		// Starts the authorization screen for a result; onActivityResult handles it under
		// tao_bao_auth.
		if (v == store_auth_btn) {
			Intent intent = new Intent(this, Tao_Bao_Auth.class);
			startActivityForResult(intent, tao_bao_auth);
		} else if (v == send) {
			// Validation runs in a fixed order: name, phone, ID number validity, ID number
			// presence, photo path, Taobao nick, then shop sid. The first failing check shows its
			// toast and nothing is posted.
			final String name = name_et.getText().toString();
			final String phone = phone_et.getText().toString();
			final String id_card = id_card_et.getText().toString();
			if (name != null && name.length() > 0) {
				if (phone != null && phone.length() > 0) {
					boolean ok = IDCardNoUtil.isIDCardNo(id_card);
					if (!ok) {
						com.lanravo.mallLib.utils.Toast.makeText_2(
								Tao_Bao_Info_Upload.this, "请输入有效身份证号", 0)
								.show();
					} else if (id_card != null && id_card.length() > 0) {
						if (filePath != null && filePath.length() > 0) {
							if (filePath != null && filePath.length() > 0) {
								if (nick != null && nick.length() > 0) {
									// sid is only filled after a successful shop authorization
									// plus shop lookup, so an empty sid means authorization was
									// not completed or failed.
									if (!StringUtils.isEmpty(sid)) {
										progress_ll.setVisibility(View.VISIBLE);
										Tools.startCircleLoading(this,
												circleBtn, mAnimation);
										// The network post runs off the UI thread. hideProgress is
										// called after postTaoBaoInfo returns, so the overlay is
										// hidden on every exit path, including the early
										// no-network return.
										new Thread(new Runnable() {
											@Override
											public void run() {
												postTaoBaoInfo(name, phone,
														id_card, nick);
												hideProgress();
											}
										}).start();
									} else {
										com.lanravo.mallLib.utils.Toast
												.makeText_2(
														Tao_Bao_Info_Upload.this,
														"店铺未认证或认证失败", 0)
												.show();
									}
								} else {
									com.lanravo.mallLib.utils.Toast
											.makeText_2(Tao_Bao_Info_Upload.this,
													"淘宝帐号不能为空", 0).show();
								}
							} else {
								com.lanravo.mallLib.utils.Toast.makeText_2(
										Tao_Bao_Info_Upload.this, "请上传身份证照片",
										0).show();
							}
						} else {
							com.lanravo.mallLib.utils.Toast.makeText_2(
									Tao_Bao_Info_Upload.this, "请上传身份证照片", 0)
									.show();
						}
					} else {
						com.lanravo.mallLib.utils.Toast.makeText_2(
								Tao_Bao_Info_Upload.this, "身份证号码不能为空", 0).show();
					}
				} else {
					com.lanravo.mallLib.utils.Toast.makeText_2(
							Tao_Bao_Info_Upload.this, "手机号不能为空", 0).show();
				}
			} else {
				com.lanravo.mallLib.utils.Toast.makeText_2(
						Tao_Bao_Info_Upload.this, "姓名不能为空", 0).show();
			}
		}
		else if (v == upload_id_card_iv) {
			// The panel is made visible first and then slides up. A Y start of 1.0 relative to
			// itself means it begins one panel height below its final place and moves to 0 over
			// 500 ms.
			select_pic_ll.setVisibility(View.VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
		} else if (v == cancel_select_pic_btn) {
			// Reverse slide, from 0 down to one panel height. Visibility is set to GONE right
			// after the animation starts, not when it ends.
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_album_btn) {
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1 is matched by case 1 in onActivityResult, which resolves the picked
			// image's file path.
			startActivityForResult(i, 1);

			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_camera_btn) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			// EXTRA_OUTPUT makes the camera write the full photo to
			// Define.taobao_id_card_fileName. The returned Intent is ignored, and case
			// CROP_FROM_CAMERA reads that file instead.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Define.taobao_id_card_fileName)));
			startActivityForResult(intent, CROP_FROM_CAMERA);
			select_pic_ll.setVisibility(View.GONE);
		}
		// 查看照片示例
		else if (v == id_card_requirement_iv) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "http://www.app-host.example/other/taobao_identity.html");
			intent.putExtra("title", "照片示例");
			startActivity(intent);
		}
		// 查看照片示例
		else if (v == viewSampleBtn) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "http://www.app-host.example/other/taobao_identity.html");
			intent.putExtra("title", "照片示例");
			startActivity(intent);
		} else if (v == taobao_bind_clause_tv) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "http://www.app-host.example/other/taobao_agreement.html");
			intent.putExtra("title", "用户协议");
			startActivity(intent);
		} else if (v == left_rotate_btn) {
			// Rotates the image at filePath by -90 degrees through Tools.rotateImg, then decodes
			// the camera output file and shows it. RGB_565 uses 2 bytes per pixel instead of the 4
			// of ARGB_8888, halving memory; the purgeable flags let older Android versions reclaim
			// the pixel memory.
			if(filePath != null){
				BitmapFactory.Options options;
				FileInputStream is;
				try {
					options = new BitmapFactory.Options();
					Tools.rotateImg(filePath, -90);
					is = new FileInputStream(
							new File(Define.taobao_id_card_fileName));

					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;

					Bitmap d = BitmapFactory.decodeStream(is, null, options);

					upload_id_card_iv.setImageBitmap(d);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
				}
			}
		} else if (v == right_rotate_btn) {
			// Same as the left rotation but turns by +90 degrees.
			if(filePath != null){
				BitmapFactory.Options options;
				FileInputStream is;
				try {
					options = new BitmapFactory.Options();
					Tools.rotateImg(filePath, 90);
					is = new FileInputStream(
							new File(Define.taobao_id_card_fileName));

					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap d = BitmapFactory.decodeStream(is, null, options);
					upload_id_card_iv.setImageBitmap(d);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
				}
			}
		}
	}

	/**
	 * 上传淘宝审核资料
	 */
	private Boolean postTaoBaoInfo(String name, String phone, String id_card,
			String tao_bao_nick) {
		// With no network, the method returns before building the request; the caller's
		// hideProgress also runs afterwards.
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
			hideProgress();
			return false;
		}

		String uriAPI = Define.host + "/taobao/verify";

		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		// Both the socket read timeout and the connect timeout are 60000 ms, that is 60 seconds,
		// leaving time for the photo upload.
		httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
		httpclient.getParams().setIntParameter("http.connection.timeout", 60000);
		try {
			MultipartEntity entity = new MultipartEntity();
			// username, shop_name and nickname are encoded as UTF-8 because they can hold Chinese
			// text; mobile, cart (the ID number) and shop_id use StringBody's default charset.
			entity.addPart("username",
					new StringBody(name, Charset.forName("UTF-8")));
			entity.addPart("mobile", new StringBody(phone));
			entity.addPart("cart", new StringBody(id_card));
			entity.addPart("shop_id", new StringBody(sid));
			entity.addPart("shop_name",
					new StringBody(title, Charset.forName("UTF-8")));
			entity.addPart("nickname",
					new StringBody(tao_bao_nick, Charset.forName("UTF-8")));

			// onClick has already required a non-empty filePath. The "thumb" field is sent only
			// together with the picture part.
			if (filePath != null && filePath.length() > 0) {
				entity.addPart("picture", new FileBody(new File(filePath)));
				entity.addPart("thumb", new StringBody("1"));
			}
			httpRequest.setEntity(entity);

			// Attaches the cookie store from BaseTools.getCookie so the request carries the app's
			// stored cookies.
			httpclient.setCookieStore(BaseTools.getCookie(getApplicationContext()));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			JSONObject jsonObject;
			// A body that is not JSON (for example an HTML error page) shows a busy message and
			// returns without reading ret.
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						com.lanravo.mallLib.utils.Toast
								.makeText_2(Tao_Bao_Info_Upload.this,
										"网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});

				return false;
			}
			// If "ret" or "msg" is missing, getString throws a JSONException, which falls to the
			// generic Exception catch below and is shown as its message.
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");

			// ret "0" means success: a long toast, a "Refresh_my_bang_action" broadcast for any
			// registered receivers, then finish. Any other ret shows the server's msg text and
			// keeps the form open.
			if (ret.equalsIgnoreCase("0")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						com.lanravo.mallLib.utils.Toast.makeText_2(
								Tao_Bao_Info_Upload.this, "上传成功", 1).show();

						Intent intent = new Intent();
						intent.setAction("Refresh_my_bang_action");
						sendBroadcast(intent);

						hideProgress();
						finish();
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						com.lanravo.mallLib.utils.Toast
								.makeText_2(Tao_Bao_Info_Upload.this, msg, 1)
								.show();
						hideProgress();
					}
				});
			}
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage() != null
							&& e.getMessage().toString() != null) {
						com.lanravo.mallLib.utils.Toast.makeText_2(
								Tao_Bao_Info_Upload.this, e.getMessage()
										.toString(), 1).show();
					} else {
						com.lanravo.mallLib.utils.Toast.makeText_3(
								Tao_Bao_Info_Upload.this,
								R.string.network_request_faild, 1).show();
					}
					hideProgress();
				}
			});
		} catch (final ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					com.lanravo.mallLib.utils.Toast.makeText_2(
							Tao_Bao_Info_Upload.this, "请求超时", 1).show();

					hideProgress();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e != null && e.getMessage() != null
							&& e.getMessage().toString() != null) {
						com.lanravo.mallLib.utils.Toast.makeText_2(
								Tao_Bao_Info_Upload.this, e.getMessage()
										.toString(), 1).show();
					} else {
						com.lanravo.mallLib.utils.Toast.makeText_2(
								Tao_Bao_Info_Upload.this, "发布失败", 1).show();
					}
					hideProgress();
				}
			});
		}
		// Every path returns false and the caller ignores the value; success is signalled by
		// finishing the activity.
		return false;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				try {
					// If data is null, the NullPointerException is caught below and filePath is
					// left unchanged.
					Uri uri = data.getData();
					filePath = TryoutTools.getUriImagePath(this, uri);
					// The rotation buttons appear only once a picture URI has been displayed.
					if (uri != null) {
						imageLoader.displayImage(uri.toString(), upload_id_card_iv);
						left_rotate_btn.setVisibility(View.VISIBLE);
						right_rotate_btn.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CROP_FROM_CAMERA:
			System.out.println("CROP_FROM_CAMERA");
			if (resultCode == RESULT_OK) {
				// The path is fixed because the camera was told to write to this file. The
				// rotation buttons appear only if TryoutTools.rotateBitmap produced a bitmap.
				filePath = Define.taobao_id_card_fileName;
				Bitmap d = TryoutTools.rotateBitmap(filePath, 0, 1024, 100);
				System.out.println("filePath=" + filePath);
				if (filePath != null) {
					try {
						upload_id_card_iv.setImageBitmap(d);
						System.out.println("d=" + d);
						if (d != null) {
							left_rotate_btn.setVisibility(View.VISIBLE);
							right_rotate_btn.setVisibility(View.VISIBLE);
							System.out.println("setImageBitmap");
							upload_id_card_iv.setImageBitmap(d);

						}
					} catch (OutOfMemoryError e) {
					}
				}
			}
			break;
		case tao_bao_auth:
			if (resultCode == RESULT_OK) {
				// nick is stored even when userId turns out null. Without a later shop lookup, sid
				// stays empty and the send button is still blocked.
				nick = data.getStringExtra("nick");
				userId = data.getStringExtra("userId");
				String accessToken = data.getStringExtra("accessToken");
				/**
				 * 调用TOP，判断是否消保用户，是否有店铺
				 */

				// 淘宝店铺会员信息查询
				Map<String, String> param = new HashMap<String, String>();
				// Parameters for the TOP seller query, asking only for the consumer_protection and
				// has_shop fields of the authorized user.
				param.put("method", "taobao.user.seller.get");
				param.put("access_token", accessToken);
				param.put("format", "json");
				param.put("v", "2.0");

				param.put("fields", "consumer_protection,has_shop");

				// 如果没有授权也会返回提示
				if (userId == null) {
					Toast t = com.lanravo.mallLib.utils.Toast.makeText_2(this,
							"请先授权", 0);
					t.show();
				} else {
					// 查询自己
					try {
						// The TOP call runs synchronously here. Any failure, including network,
						// JSON parsing or missing fields, is caught below and only logged.
						String responseJson = WebUtils.doPost(this,
								"https://eco.taobao.com/router/rest", param,
								null, null, 3000, 3000);
						JSONObject json = new JSONObject(responseJson);

						// TOP reports failures in an error_response object; its sub_msg is shown
						// to the user.
						if (json.has("error_response")) {
							JSONObject error = json
									.getJSONObject("error_response");
							com.lanravo.mallLib.utils.Toast
									.makeText_2(this,
											error.getString("sub_msg"), 1)
									.show();
						} else {
							// 是否有店铺、是否是消保用户
							Boolean has_shop = json
									.getJSONObject("user_seller_get_response")
									.getJSONObject("user")
									.getBoolean("has_shop");
							Boolean consumer_protection = json
									.getJSONObject("user_seller_get_response")
									.getJSONObject("user")
									.getBoolean("consumer_protection");
							// Both flags must be true. On success the button switches to the
							// authorized look and loses its listener, so it cannot start a second
							// authorization.
							if (has_shop == true
									&& consumer_protection == true) {
								Toast m = com.lanravo.mallLib.utils.Toast
										.makeText_2(this, "认证成功", 1);
								m.show();
								store_auth_btn
										.setBackgroundResource(R.drawable.has_auth);
								store_auth_btn.setOnClickListener(null);
								store_auth_btn.setText("");
								// The account is saved before the shop lookup, so it is recorded
								// even if get_Shop_info later fails.
								saveTaoBaoInfo(nick, accessToken, userId);
								// 根据Nick获取Sid
								Map<String, String> Shop_param = new HashMap<String, String>();
								Shop_param.put("method", "taobao.shop.get");
								Shop_param.put("access_token", accessToken);
								Shop_param.put("format", "json");
								Shop_param.put("v", "2.0");
								Shop_param.put("nick", nick);
								Shop_param
										.put("fields",
												"sid,cid,title,nick,desc,bulletin,pic_path,created,modified");
								get_Shop_info(Shop_param);

							} else if (!has_shop) {
								Toast m = com.lanravo.mallLib.utils.Toast
										.makeText_2(this, "认证失败，该用户没有店铺",
												1);
								m.show();
							} else if (!consumer_protection) {
								Toast m = com.lanravo.mallLib.utils.Toast
										.makeText_2(this,
												"认证失败，该用户没有参加消保", 1);
								m.show();
							}
						}
						System.out.println(responseJson);
					} catch (Exception eg) {
						Log.d("淘宝认证", "ERROR:" + eg.getMessage());
					}
				}
			}else if (resultCode == RESULT_CANCELED && data!=null && data.getBooleanExtra("needPurchase", false)) {
				new AlertDialog.Builder(this)
				.setTitle("购买示例店家软件")
				.setMessage("您当前没有购买示例店家软件，请点击购买按钮跳转到购买页。\r详情请查看物品信息发布帮置顶话题\"淘宝店铺绑定功能正式上线！\"")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String tao_url = "http://fuwu.taobao.com/ser/detail.htm?spm=0.0.0.0.P2hJmy&service_code=FW_GOODS-1858015";
						Uri uri = Uri.parse(tao_url);
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				})
				.setNegativeButton("取消", null)
				.create().show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the "TaoBaoInfo" list in SharedPreferences with the new account first, followed by
	 * every stored entry whose nickname differs. Example: stored [A, B], saving B gives [B(new),
	 * A], so the list holds at most one entry per nickname.
	 */
	private void saveTaoBaoInfo(String nick, String access_token, String userId) {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The default is an empty list, so the first save starts from no entries.
			String TaoBaoInfo = sp.getString("TaoBaoInfo",
					"{\"TaoBaoInfo\":[]}");
			JSONObject _rawJson = new JSONObject(TaoBaoInfo);
			JSONArray rawJson = _rawJson.getJSONArray("TaoBaoInfo");
			JSONObject jsonObject_1 = new JSONObject();
			JSONArray json = new JSONArray();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("taobao_token", access_token);
			jsonObject.put("taobao_nickname", nick);
			jsonObject.put("taobao_uid", userId);
			jsonObject.put("uid", Login.uid);
			json.put(jsonObject);

			for (int i = 0; i < rawJson.length(); i++) {
				String taobao_nickname = ((JSONObject) rawJson.get(i))
						.getString("taobao_nickname");

				String taobao_token = ((JSONObject) rawJson.get(i))
						.getString("taobao_token");

				String taobao_uid = ((JSONObject) rawJson.get(i))
						.getString("taobao_uid");

				String uid = ((JSONObject) rawJson.get(i)).getString("uid");

				// Entries with the same nickname are dropped here because the new entry, already
				// added first, replaces them.
				if (!taobao_nickname.equals(nick)) {
					JSONObject local_jsonObject = new JSONObject();
					local_jsonObject.put("taobao_token", taobao_token);
					local_jsonObject.put("taobao_nickname", taobao_nickname);
					local_jsonObject.put("taobao_uid", taobao_uid);
					local_jsonObject.put("uid", uid);
					json.put(local_jsonObject);
				}
			}

			jsonObject_1.put("TaoBaoInfo", json);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("TaoBaoInfo", jsonObject_1.toString());
			// commit writes synchronously. Login.setTaoBao_nickname then records the nickname as
			// the current one.
			editor.commit();

			// Any parse or storage error is caught below and only printed, leaving the stored list
			// as it was.
			Login.setTaoBao_nickname(getApplicationContext(), nick);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the taobao.shop.get query built in onActivityResult and stores the shop's sid and
	 * title. On an error response or exception, sid and title keep their previous values, so send
	 * stays blocked if sid was never set.
	 */
	private void get_Shop_info(Map<String, String> param) {
		// 查询自己
		try {
			String responseJson = WebUtils.doPost(this,
					"https://eco.taobao.com/router/rest", param, null, null,
					3000, 3000);
			JSONObject json = new JSONObject(responseJson);

			if (json.has("error_response")) {
				JSONObject error = json.getJSONObject("error_response");
				com.lanravo.mallLib.utils.Toast.makeText_2(this,
						error.getString("sub_msg"), 1).show();
			} else {
				sid = json.getJSONObject("shop_get_response")
						.getJSONObject("shop").getString("sid");
				title = json.getJSONObject("shop_get_response")
						.getJSONObject("shop").getString("title");
			}

		} catch (Exception eg) {
			Log.d("淘宝认证", "ERROR:" + eg.getMessage());
		}
	}

	/**
	 * Static, so every instance of this screen shares one client, returned by getTopAndroidClient.
	 */
	static TopAndroidClient client = TopAndroidClient
			.getAndroidClientByAppKey("YOUR_TAOBAO_APP_KEY");

	protected TopAndroidClient getTopAndroidClient() {
		return client;
	}

	private Animation mAnimation;
	private ImageButton circleBtn;
	private LinearLayout progress_ll;
	RelativeLayout rootLayout;
	private Button select_pic_from_album_btn, select_pic_from_camera_btn,
			cancel_select_pic_btn;
	private Button left_rotate_btn, right_rotate_btn;
	/**
	 * Bottom panel holding the album, camera and cancel buttons; its touch listener consumes
	 * touches so they do not reach the form behind it.
	 */
	private LinearLayout select_pic_ll;

	/**
	 * Empty override; all view setup for this screen happens in onCreate.
	 */
	@Override
	protected void initViews() {
	}

}
