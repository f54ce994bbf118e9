/*
 * Collects a star rating, text and photos for each goods item of an order, uploads the photos one
 * at a time, then posts the whole review. onCreate copies the intent's goods into goods_list with
 * blank review fields, and the adapter writes edits back through addContentComment,
 * addRatingBarComment, addPicToComment and deletePicToComment. Photos come from the camera through
 * onActivityResult, or from the album screen through the static BaseActivity.imageChose list,
 * which onStart merges into the item at oldposition. On submit, the parentPosition/childPosition
 * cursor walks the pictures: postPictureThread uploads one on a worker thread, and myHandler
 * advances the cursor and starts the next. Once every item is passed, the server's returned thumbs
 * are put into a JSON body that commentSubmit posts.
 */
package com.lanravo.MaMaMall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.BucketListActivity;
import com.lanravo.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;
import com.lanravo.mallLib.MaMaHelp.base.domain.Thumbnails;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.ImageManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.MyPicture;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.EvaluationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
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
 * 评论
 */
public class MallEvaluation extends BaseActivity
{
	private ImageView backBtn;// 返回按钮 titlebar
	private EvaluationAdapter adapter;
	/**
	 * Goods being reviewed, one entry per distinct goods_id; each entry also carries this screen's
	 * review state: comment_content, rating_num, comment_pic (local images to upload) and thumb
	 * (server pictures returned after upload).
	 */
	private ArrayList<MallOrderGoods> goods_list = new ArrayList<MallOrderGoods>();
	/**
	 * Every picture parsed from upload responses, across all goods, in upload order.
	 */
	private List<MyPicture> myPictures;
	/**
	 * Comma-joined text of every upload response's data array with the outer brackets stripped;
	 * each upload prepends a comma, so after one upload it starts with ",{".
	 */
	private String myPictureStr = "";
	private LayoutInflater mInflater;
	private ListView lv;
	private String order_sn = "";
	/**
	 * goods_id values already added to goods_list, used in onCreate to skip repeated goods.
	 */
	private List<String> id_list = new ArrayList<>();
	private LinearLayout select_pic_ll;
	private ImageButton circleBtn;
	private RelativeLayout btn_rl;
	private Button comment_submit_tv, send_comment_btn, cancel_select_pic_btn,
			select_pic_from_album_btn, select_pic_from_camera_btn;
	private LinearLayout progress_ll;
	/**
	 * Message codes: 1170 and 1172 go to myHandler after an upload; 1171 is the camera request
	 * code checked in onActivityResult.
	 */
	public static final int POST_PIC_SUCCESS = 1170, SELECT_PIC_FROM_CAMERA = 1171,
			POST_PIC_ERROR = 1172;
	private Animation mAnimation;
	/**
	 * Index of the goods item whose add-picture button was pressed last; camera and album results
	 * are attached to this item.
	 */
	private int oldposition;
	private List<Images> imageChose;
	/**
	 * childPosition and parentPosition form the upload cursor: the picture index inside
	 * comment_pic and the goods index in goods_list.
	 */
	int childPosition = 0;
	int p = 0;
	int parentPosition = 0;
	/**
	 * Total picture count summed on submit; zero means the review is posted with no uploads.
	 */
	int maxsize = 0;
	private boolean isRunning = true;
	String filePath = "";
	private String tag = "MallEvaluation";

	/**
	 * Moves the cursor past every goods item whose pictures are all done, recursing until it lands
	 * on an item with a picture at childPosition or runs off the end. Example: item 0 has no
	 * pictures and item 1 has two; from (0,0) the check 0 >= 0 moves to (1,0), and 0 < 2 stops
	 * there. When parentPosition reaches goods_list.size(), the caller treats every upload as
	 * finished.
	 */
	public void hasCommentPic()
	{
		if (parentPosition < goods_list.size() && childPosition >= goods_list.get(parentPosition).comment_pic.size())
		{
			childPosition = 0;
			parentPosition++;
			hasCommentPic();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lmall_mall_evaluation);

		try
		{
			// Both extras are optional; without goods_list the screen shows an empty list.
			if (getIntent().hasExtra("order_sn"))
			{
				order_sn = getIntent().getStringExtra("order_sn");
			}

			Object[] obj = null;
			if (getIntent().hasExtra("goods_list"))
			{
				// The goods arrive as a serializable Object[], and each element is cast to
				// MallOrderGoods below; a bad cast is caught by the catch at the end and leaves
				// goods_list partly filled.
				obj = (Object[]) getIntent().getSerializableExtra("goods_list");
			}

			if (obj != null)
			{
				for (int i = 0; i < obj.length; i++)
				{
					MallOrderGoods goods = (MallOrderGoods) obj[i];
					// A goods_id seen before is skipped, so two order lines for the same goods
					// yield one review entry.
					if (!id_list.contains(goods.goods_id))
					{
						Logcat.v("i" + i);
						goods.comment_content = "";// 内容
						goods.comment_pic = new ArrayList<Images>();// 图片
						// Each item starts with a rating of "5", blank text and empty picture
						// lists, whatever the passed object held.
						goods.rating_num = "5";// 评分;
						goods.thumb = new ArrayList<MyPicture>();
						goods_list.add(goods);
						id_list.add(goods.goods_id);
					}
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		myPictures = new ArrayList<MyPicture>();

		initViews();

		// The adapter gets goods_list itself, so changes to it show after notifyDataSetChanged.
		adapter = new EvaluationAdapter(goods_list, this, this, fb);

		lv.setAdapter(adapter);

		loadBucketList();
	}

	// 加载图片桶
	public void loadBucketList()
	{
		// Scans image buckets off the main thread and stores them in the static
		// ImageManager.bucketList for the album screen; it does nothing when external storage is
		// not mounted.
		new Thread()
		{
			@Override
			public void run()
			{
				if (Environment.getExternalStorageState().equals("mounted"))
				{
					ImageManager.bucketList = ImageManager.loadAllBucketList(MallEvaluation.this);
				}
			}
		}.start();
	}

	@Override
	protected void initViews()
	{
		mInflater = LayoutInflater.from(this);

		backBtn = (ImageView) findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);

		((TextView) findViewById(R.id.txt_title_text)).setText("评价晒单");

		lv = (ListView) findViewById(R.id.lv);

		circleBtn = (ImageButton) findViewById(R.id.circle_btn);

		comment_submit_tv = (Button) findViewById(R.id.save_btn);
		comment_submit_tv.setVisibility(View.VISIBLE);
		comment_submit_tv.setText("发表评价");

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);

		// The submit button layout is inflated without a parent and added as the list footer, so
		// it scrolls below the last goods item; it has the same effect as the title-bar button.
		btn_rl = (RelativeLayout) mInflater.inflate(R.layout.lmall_mall_evaluation_submit_button, null);

		send_comment_btn = (Button) btn_rl.findViewById(R.id.send_comment_btn);

		send_comment_btn.setOnClickListener(this);

		lv.addFooterView(btn_rl);

		// Returning true consumes every touch on the progress overlay, blocking the list and
		// buttons underneath while uploads or the submit are running.
		progress_ll.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		comment_submit_tv.setOnClickListener(this);

		cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn);
		select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);

		cancel_select_pic_btn.setOnClickListener(this);
		select_pic_from_album_btn.setOnClickListener(this);
		select_pic_from_camera_btn.setOnClickListener(this);

		select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll);

	}

	// 发布图片的过程
	public void postPictureThread()
	{
		// Read on the calling thread before the worker starts, so the path matches the cursor at
		// this moment even if the cursor changes later.
		final String myPath = goods_list.get(parentPosition).comment_pic.get(childPosition)._data;

		Logcat.v("myPath" + myPath);

		new Thread()
		{
			@Override
			public void run()
			{
				// postPicture blocks on the network, so it runs here; the result goes back through
				// myHandler so the cursor and views change on the main thread.
				if (postPicture(MallEvaluation.this, myPath))
				{
					// 发布图片成功
					Message msg = Message.obtain();
					msg.what = POST_PIC_SUCCESS;
					myHandler.sendMessage(msg);
				} else
				{
					// 发布图片失败
					Message msg = Message.obtain();
					msg.what = POST_PIC_ERROR;
					myHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created during field setup on the main thread, so handleMessage runs there.
	 */
	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case POST_PIC_ERROR:
				// A failed upload stops the chain: the overlay hides and the cursor stays on the
				// failed picture.
				hideProgress();
				break;
			case POST_PIC_SUCCESS:

				// Moves to the next picture, then skips items with none left. Example with
				// pictures [2,1]: (0,0) to (0,1); then (0,2) becomes (1,0); then (1,1) becomes
				// (2,0), which equals the size and triggers the submit.
				childPosition++;
				hasCommentPic();

				if (parentPosition >= goods_list.size())
				{
					try
					{

						// Builds {"comment":[{"goods_id","star","content","thumb":[thumb,...]}]}
						// with one object per goods item, the same as the no-picture branch of
						// onClick.
						JSONArray goodsArr = new JSONArray();
						for (int i = 0; i < goods_list.size(); i++)
						{
							JSONObject commentOject = new JSONObject();

							commentOject.put("goods_id", goods_list.get(i).goods_id);
							commentOject.put("star", goods_list.get(i).rating_num);
							commentOject.put("content", goods_list.get(i).comment_content);

							JSONArray picArray = new JSONArray();

							List<MyPicture> pic_list = goods_list.get(i).thumb;

							for (int j = 0; j < pic_list.size(); j++)
							{
								// thumb holds the pictures postPicture added for this item while
								// the cursor was on it.
								picArray.put(j, pic_list.get(j).thumb);
								Logcat.v("j" + j + "+++" + pic_list.get(j).thumb);
							}

							commentOject.put("thumb", picArray);

							goodsArr.put(i, commentOject);
						}

						final JSONObject obj = new JSONObject();
						obj.put("comment", goodsArr);

						// commentSubmit does network work, so it runs on a new thread; it hides
						// the overlay itself.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								commentSubmit(order_sn, obj.toString());
							}
						}).start();

						Logcat.v(obj.toString());

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					postPictureThread();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v == backBtn)// 返回按钮
		{
			finish();
		} else if (v == send_comment_btn || v == comment_submit_tv)
		{
			// The overlay is shown first; every later path ends with hideProgress or with the
			// screen finishing.
			progress_ll.setVisibility(View.VISIBLE);

			Tools.startCircleLoading(this, circleBtn, mAnimation);

			for (int i = 0; i < goods_list.size(); i++)
			{
				// Adds to the field rather than a local, summing the picture counts of all goods
				// items.
				maxsize += goods_list.get(i).comment_pic.size();

				Logcat.v("maxsize" + maxsize);
			}

			if (maxsize > 0)
			{

				// Puts the cursor on the first item that has a picture before the first upload
				// reads comment_pic.get(childPosition).
				hasCommentPic();

				postPictureThread();
			} else
			{
				// With no pictures the JSON is built now; each thumb array is empty unless uploads
				// already filled it.
				try
				{

					JSONArray goodsArr = new JSONArray();
					for (int i = 0; i < goods_list.size(); i++)
					{
						JSONObject commentOject = new JSONObject();

						commentOject.put("goods_id", goods_list.get(i).goods_id);
						commentOject.put("star", goods_list.get(i).rating_num);
						commentOject.put("content", goods_list.get(i).comment_content);

						JSONArray picArray = new JSONArray();

						List<MyPicture> pic_list = goods_list.get(i).thumb;

						for (int j = 0; j < pic_list.size(); j++)
						{
							picArray.put(j, pic_list.get(j).thumb);
							Logcat.v("j" + j + "+++" + pic_list.get(j).thumb);
						}

						commentOject.put("thumb", picArray);

						goodsArr.put(i, commentOject);
					}

					final JSONObject obj = new JSONObject();
					obj.put("comment", goodsArr);

					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							commentSubmit(order_sn, obj.toString());
						}
					}).start();

					Logcat.v(obj.toString());
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		} else if (v == cancel_select_pic_btn)
		{
			AnimationSet animationSet = new AnimationSet(true);
			// Slides the picker from its place down by its own height (y 0.0 to 1.0 relative to
			// self) over 500 ms; the view is set GONE at once while the animation plays.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
			select_pic_ll.setVisibility(View.GONE);

		} else if (v == select_pic_from_album_btn)
		{
			Intent i = new Intent();
			i.setClass(this, BucketListActivity.class);
			// The "flag" extra names this screen to the album picker; chosen images come back in
			// BaseActivity.imageChose and are read in onStart.
			i.putExtra("flag", "MallEvaluation");
			startActivity(i);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_camera_btn)
		{
			File destDir = new File(Environment.getExternalStorageDirectory() + "/lmbang/evaluation");
			if (!destDir.exists())
			{
				destDir.mkdirs();
			}

			// A timestamped name under the evaluation folder; filePath is kept in a field because
			// onActivityResult needs it after the camera returns.
			filePath = Environment.getExternalStorageDirectory() + "/lmbang/evaluation/"
					+ System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);// 取消人脸识别
			// "output" is the extra key the image-capture action reads as the file to write the
			// full-size photo to.
			intent.putExtra("output", Uri.fromFile(new File(filePath)));
			Logcat.v("filepath" + filePath);
			startActivityForResult(intent, SELECT_PIC_FROM_CAMERA);
			select_pic_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by the adapter for one goods item: records which item gets the photos, then shows the
	 * source picker.
	 */
	public void addPicToComment(int position)
	{
		Tools.hideInputBoard(MallEvaluation.this);

		oldposition = position;
		// Tells the album picker how many more images fit; for example, an item with 2 pictures
		// allows 3.
		BaseActivity.maxsize = 5 - goods_list.get(position).comment_pic.size();
		select_pic_ll.setVisibility(View.VISIBLE);
	}

	public void addContentComment(int position, String content)
	{
		goods_list.get(position).comment_content = content;
	}

	public void addRatingBarComment(int position, String rating)
	{
		goods_list.get(position).rating_num = rating;
	}

	/**
	 * Removing a picture also moves the later pictures down one index, so index must be their
	 * current position.
	 */
	public void deletePicToComment(int position, int index)
	{
		goods_list.get(position).comment_pic.remove(index);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case SELECT_PIC_FROM_CAMERA:// 手机拍照
				// The camera was given filePath as its output, so the new photo is at that path
				// when RESULT_OK arrives.
				Tools.saveBitmapAndGetPath(this, filePath);

				if (filePath != null)
				{
					try
					{
						Images image = new Images();
						image._data = filePath;
						// A blank Thumbnails object is attached, since only _data (the local path)
						// is set for camera photos.
						Thumbnails thumbnails = new Thumbnails();
						image.thumbnails = thumbnails;
						image._data = filePath;
						goods_list.get(oldposition).comment_pic.add(image);
						adapter.notifyDataSetChanged();

					} catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on a worker thread; it posts the order number and comment JSON with
	 * HttpRequest.sendPostRequestWithMd5 and returns true only when ret is "0". UI work is sent
	 * through runOnUiThread or hideProgress.
	 */
	private boolean commentSubmit(String order_sn, String comment)
	{
		try
		{
			if (!Tools.isNetworkAvailable(this))
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(MallEvaluation.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
		} catch (OutOfMemoryError e1)
		{
			System.gc();
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}

		// Goes to the mall host, while picture uploads in postPicture go to Define.host.
		String uriAPI = Define.mall_host + "/api-comment/goods";

		try
		{
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("order_sn", order_sn);
			hashMap.put("comment", comment);

			String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI, hashMap);
			Logcat.v("submit_comment" + strResult);

			JSONObject jsonObject;

			try
			{
				// A body that is not JSON shows a busy-network toast and returns false.
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(MallEvaluation.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return false;
			}

			String ret = jsonObject.optString("ret");
			String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			jsonObject.optJSONObject("data");

			if (ret.equalsIgnoreCase("0"))
			{
				// On success the screen hides the overlay, broadcasts "refresh_order_list" so
				// order lists can reload, sets RESULT_OK and finishes.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						hideProgress();
						sendBroadcast(new Intent("refresh_order_list"));
						Toast.makeText(MallEvaluation.this, "评论成功", Toast.LENGTH_SHORT).show();

						setResult(RESULT_OK);
						finish();
					}
				});
				return true;
			} else
			{
				// Code 261101 means the login has lapsed: this screen closes and the login screen
				// opens.
				if (ret.equals("261101"))
				{
					showLongToast(R.string.network_not_log_or_log_timeout);
					finish();
					startActivity(new Intent(this, Login.class));
					hideProgress();
				} else if (ret.equals("261701"))
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(MallEvaluation.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
						}
					});
				} else
				{
					// Any other code shows the server's own msg text.
					showLongToast(msg);
				}
			}

		} catch (OutOfMemoryError e1)
		{
			System.gc();
		} catch (Exception e1)
		{
			e1.printStackTrace();
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(MallEvaluation.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			});
		}

		// Reached on every non-success path, including caught errors.
		hideProgress();
		return false;
	}

	/**
	 * Uploads one image as multipart form data and, when ret is "0", appends each returned picture
	 * to the thumb list of goods_list.get(parentPosition). Runs on a worker thread; it returns
	 * false on a bad network, a non-JSON body, a non-zero ret or any caught error, after showing a
	 * toast.
	 */
	private boolean postPicture(final Context context, final String myPath)
	{

		try
		{
			if (!Tools.isNetworkAvailable(this))
			{
				showShortToast(R.string.network_no_available);

				return false;
			}
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}

		String uriAPI = Define.host + "/upload/picture";

		// 创建HttpClient对象
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		// Socket and connect timeouts are 60000 ms, set on the client that CustomerHttpClient
		// returns.
		httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
		httpclient.getParams().setIntParameter("http.connection.timeout", 60000);
		try
		{

			// 传递参数
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("category", new StringBody("diary"));
			entity.addPart("os", new StringBody("android"));
			String mtimestamp = System.currentTimeMillis() + "";
			entity.addPart("timestamp", new StringBody(mtimestamp));
			entity.addPart("client_flag", new StringBody("lmbang"));

			String versionName = Tools.getAppVersionName(this);
			if (versionName != null)
			{
				entity.addPart("client_ver", new StringBody(versionName));
			}

			// A null or empty path sends the form with no file part.
			if (myPath != null && myPath.length() > 0)
			{
				entity.addPart("file", new FileBody(new File(myPath)));
			}


			// Holds the same text fields as the entity for signing; client_ver goes in even when
			// versionName is null.
			Hashtable t = new Hashtable();
			t.put("category", "diary");
			t.put("os", "android");
			t.put("timestamp", mtimestamp);
			t.put("client_flag", "lmbang");
			t.put("client_ver", versionName);

			// The signature is the fields sorted by key and joined as key=value&, then
			// key=<HttpRequest.myKey>, then hashed with MD5. For example:
			// "category=diary&client_flag=lmbang&client_ver=<ver>&os=android&timestamp=<ms>&key=<myKey>".
			// The file part is not signed.
			Map.Entry[] set = Tools.getSortedHashtableByKey(t);
			String signData = "";
			for (int i = 0; i < set.length; i++)
			{
				signData += set[i].getKey().toString() + "=" + set[i].getValue().toString() + "&";
			}
			signData += "key=" + HttpRequest.myKey;

			entity.addPart("sign", new StringBody(MD5.md5(signData)));

			httpRequest.setEntity(entity);
			// Loads the stored login cookies before the request and saves the client's cookies
			// back afterwards, so the session carries on between requests.
			httpclient.setCookieStore(Login.getCookie(getApplicationContext()));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());

			Login.cookiestore = httpclient.getCookieStore();
			Tools.saveCookie(context, httpclient.getCookieStore());

			Logcat.v("tag" + strResult);

			JSONObject jsonObject;
			try
			{
				jsonObject = new JSONObject(strResult);
			}catch (JSONException e)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(MallEvaluation.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			// getString throws if ret, msg or timestamp is missing; that JSONException is caught
			// by the outer Exception handler and shows its message.
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			jsonObject.getString("timestamp");

			if (ret.equalsIgnoreCase("0"))
			{
				try
				{
					MyPicture myPicture = new MyPicture();
					JSONArray dataArray = jsonObject.getJSONArray("data");

					String str = dataArray.toString();
					// The array text without its brackets is appended after a comma; for [{"a":1}]
					// this adds ,{"a":1}.
					myPictureStr = myPictureStr + "," + str.substring(1, str.length() - 1);

					for (int i = 0; i < dataArray.length(); i++)
					{
						JSONObject temp_jsonObject = dataArray.getJSONObject(i);
						myPicture.width = temp_jsonObject.getInt("width");
						myPicture.height = temp_jsonObject.getInt("height");
						myPicture.original = temp_jsonObject.getString("original");
						myPicture.thumb = temp_jsonObject.getString("thumb");
						myPicture.picture = temp_jsonObject.getString("picture");
						myPicture.file_name = temp_jsonObject.getString("file_name");
						myPicture.merror = temp_jsonObject.getInt("error");
						myPictures.add(myPicture);

						// parentPosition still points at the item being uploaded, because
						// myHandler moves the cursor only after this method returns.
						goods_list.get(parentPosition).thumb.add(myPicture);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

				// Success is reported even if parsing the data array failed.
				return true;
			} else
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				});
			}

		} catch (final ClientProtocolException e1)
		{
			e1.printStackTrace();
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (e1.getMessage() != null && e1.getMessage().toString() != null)
					{
						Toast.makeText(MallEvaluation.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else
					{
						Toast.makeText(MallEvaluation.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (ConnectTimeoutException e1)
		{
			e1.printStackTrace();
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(MallEvaluation.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (OutOfMemoryError e1)
		{
			// Out-of-memory is absorbed here, with no toast, and the method returns false.
			System.gc();
		} catch (final Exception e1)
		{
			e1.printStackTrace();
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (e1 != null && e1.getMessage() != null && e1.getMessage().toString() != null)
					{
						Toast.makeText(context, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else
					{
						Toast.makeText(context, "发送图片失败！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Marks the screen as not in front; onStart is the place that picks up album results.
		isRunning = false;
	}

	@Override
	protected void onStart()
	{
		// Runs on every return to this screen, including after the album picker closes.
		super.onStart();

		Logcat.v(oldposition + "oldposition");

		try
		{
			imageChose = new ArrayList<Images>();

			// Copies the static selection first, so the work below uses a local list.
			imageChose.addAll(BaseActivity.imageChose);

			if (imageChose != null && imageChose.size() > 0)
			{

				for (int i = 0; i < imageChose.size(); i++)
				{
					// Images already attached to the item, judged by Images.equals, are not added
					// again.
					if (!goods_list.get(oldposition).comment_pic.contains(imageChose.get(i)))
					{
						goods_list.get(oldposition).comment_pic.add(imageChose.get(i));
					}
				}

				Logcat.v(goods_list.get(oldposition).comment_pic.size() + "comment_pic_size");

				adapter.notifyDataSetChanged();

				// Clearing the shared list stops the same images being added again on the next
				// onStart.
				BaseActivity.imageChose.clear();

				Logcat.v("+++++" + goods_list.get(oldposition).comment_pic.size() + "comment_pic_size");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Safe to call from any thread: it switches to the main thread, then hides the overlay after
	 * 200 ms.
	 */
	private void hideProgress()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Handler x = new Handler();
				x.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Stores this screen's tag in CrashHandler's static current_classname while it is in
		// front.
		CrashHandler.current_classname = tag;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
