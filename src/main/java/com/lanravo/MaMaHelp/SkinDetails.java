/*
 * Shows the details of one skin and lets the user download or apply it. The DressUpBean from the
 * launching intent supplies the id and status flags, and getSkinDetails asks the server for the
 * title, description, size, zip URL, name, version and preview pictures; onSuccess fills the views
 * and the gallery dots. The download button either applies an already downloaded skin or starts
 * DownloadAsyncTask. That task creates or reuses a SkinDownloader per URL, whose progress messages
 * reach mSkinHandler; on completion the zip is unzipped into the skin data directory and the
 * version is stored. itemDownloaders and itemProgressBars, both keyed by URL, are the state shared
 * between the task, the handler and stopLoad.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.SkinDetailsBean;
import com.lanravo.MaMaHelp.skin.downloader.SkinDownTools;
import com.lanravo.MaMaHelp.skin.downloader.SkinDownloader;
import com.lanravo.MaMaHelp.skin.downloader.SkinLoadInfo;
import com.lanravo.adapter.SkinDetailsAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.skin.utils.PrefUtils;
import com.lanravo.skin.utils.ZIP;
import com.lanravo.utils.ToolOthers;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 详情页
 * 
 */
public class SkinDetails extends LmbBaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, LmbRequestCallBack {

	/**
	 * Empty until initViews copies it from the bean; it is the request parameter and the base name
	 * of the local zip file.
	 */
	private String skin_id = "";
	/**
	 * Later code reads this bean's fields without a null check, so the activity expects the
	 * "DressUpBean" extra that startSkinDetails puts in.
	 */
	private DressUpBean dressUpBean;

	private LinearLayout lin_dot;
	private ProgressBar skin_progress;
	private ImageView iv_back;
	private TextView txt_down,txt_details_title,txt_titles,txt_kb;
	private SkinDetailsAdapter adapter;
	private Gallery gallery;
	private ClickScreenToReload clickScreenToReload;

	private DownloadAsyncTask downloadAsyncTask;
	/**
	 * Keyed by download URL; an entry is removed when its download completes or fails.
	 */
	private Map<String, SkinDownloader> itemDownloaders = new HashMap<String, SkinDownloader>();
	private Map<String, ProgressBar> itemProgressBars = new HashMap<String, ProgressBar>();

	/**
	 * Root for the zip path SDPATH + "/lmbang/skin/" + skin_id + ".zip", shared by the task,
	 * deleteZip and decompressionZIP.
	 */
	private String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * These stay empty until the detail request succeeds, and onClick refuses to download while
	 * skinUrl is empty.
	 */
	private String skinUrl = "";
	private String skinName = "";
	private String skinVersion = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		skinDay();
		setContentView(R.layout.skin_details);
		initViews();
		// Runs after initViews because the success callback writes into the views found there.
		getSkinDetails();
	}

	public static void startSkinDetails(Context context, DressUpBean dressUpBean) {
		Intent intent = new Intent(context, SkinDetails.class);
		intent.putExtra("DressUpBean", dressUpBean);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		skinDay();
	}

	@Override
	protected void initViews() {
		if (getIntent().hasExtra("DressUpBean")) {
			dressUpBean = (DressUpBean) getIntent().getSerializableExtra("DressUpBean");
			skin_id = dressUpBean.skin_id;
		}
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		clickScreenToReload.setVisibility(View.VISIBLE);
		clickScreenToReload.setLoading();
		
		gallery = (Gallery) findViewById(R.id.gallery);
		lin_dot = (LinearLayout) findViewById(R.id.lin_dot);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		txt_down = (TextView) findViewById(R.id.txt_down);
		txt_details_title = (TextView) findViewById(R.id.txt_details_title);
		txt_titles = (TextView) findViewById(R.id.txt_titles);
		txt_kb = (TextView) findViewById(R.id.txt_kb);
		// The skin with id "1" has no size label, and the button code below treats it like a
		// downloaded skin.
		if("1".equals(skin_id)){
			txt_kb.setVisibility(View.GONE);
		}else{
			txt_kb.setVisibility(View.VISIBLE);
		}
		RelativeLayout rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		skin_progress = (ProgressBar) findViewById(R.id.skin_progress);
		gallery.setOnItemSelectedListener(this);
		iv_back.setOnClickListener(this);
		txt_down.setOnClickListener(this);

		RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(343.0f));
		galleryParams.setMargins(0, 25, 0, 0);
		galleryParams.addRule(RelativeLayout.BELOW, rl_title_bar.getId());
		gallery.setLayoutParams(galleryParams);

		// Label choice: "use now" for downloaded skins or id "1", else "download now"; an in-use
		// skin then overrides this with the grey "in use" state.
		if("1".equals(dressUpBean.down_status) ||  "1".equals(dressUpBean.skin_id)){
			txt_down.setBackgroundResource(R.drawable.xiazaiye_an_red);
			txt_down.setTextColor(SkinUtil.getColorByName("gray_f"));
			txt_down.setText("立即使用");
		}else{
			txt_down.setBackgroundResource(R.drawable.xiazaiye_an_red);
			txt_down.setTextColor(SkinUtil.getColorByName("gray_f"));
			txt_down.setText("立即下载");
		}
		
		if ("1".equals(dressUpBean.using_status)) {
			txt_down.setText("正在使用");
			txt_down.setBackgroundResource(R.drawable.xiazaiye_an_grey);
			txt_down.setTextColor(SkinUtil.getColorByName("gray_f"));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == iv_back) {
			finish();
		} else if (v == txt_down) {
			// The network check comes first, so offline taps do nothing beyond the toast, even for
			// an already downloaded skin.
			if (!BaseTools.isNetworkAvailable(this)) {
				LmbToast.makeText(SkinDetails.this, "网络消化不良，木有连接成功", 1).show();
				return;
			}
			if ("1".equals(dressUpBean.using_status)) {
				return;
			}

			// Apply path: if verifVersionSkin returns true, downLoad is called with skinUrl, which
			// is still empty if the detail request has not succeeded. A non-empty name from
			// setSkinApply counts as success and switches the button to "in use".
			if ("1".equals(dressUpBean.down_status) || "1".equals(dressUpBean.skin_id)) {
				showLoadingDialog(SkinDetails.this, "正在切换皮肤");
				if(SkinDownTools.verifVersionSkin(this,dressUpBean)){
					SkinDownTools.getInstance(this).downLoad(skinUrl,dressUpBean);
				}
				String skinName = AppManagerWrapper.getInstance().getAppManger().setSkinApply(SkinDetails.this, dressUpBean);
				if (!TextUtils.isEmpty(skinName)) {
					txt_down.setText("正在使用");
					txt_down.setBackgroundResource(R.drawable.xiazaiye_an_grey);
					txt_down.setTextColor(SkinUtil.getColorByName("gray_f"));
				}
				dismissLoading(SkinDetails.this);
			} else {
				if (!TextUtils.isEmpty(skinUrl)) {
					downloadAsyncTask = new DownloadAsyncTask();
					// Parameters are URL, relative save directory, file name and "2", which
					// doInBackground parses into the downloader's int argument.
					downloadAsyncTask.execute(new String[] { skinUrl, "/lmbang/skin/", skin_id + ".zip", "2" });
				} else {
					LmbToast.makeText(SkinDetails.this, "下载失败", 1).show();
				}
			}
		}
	}

	@Override
	protected boolean backBtnClick() {
		stopLoad();
		return super.backBtnClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad();
		// Tells other screens to refresh their skin list, since this screen may have downloaded or
		// applied a skin.
		sendBroadcast(new Intent("REFRESH_SKIN_LIST"));
	}

	/**
	 * Can run twice, from backBtnClick and again from onDestroy; the second pass only repeats the
	 * pause and the delete, and the file existence check makes the delete a no-op.
	 */
	private void stopLoad() {
		if (downloadAsyncTask != null) {
			downloadAsyncTask.cancel(true);
		}
		if (itemDownloaders != null && !itemDownloaders.isEmpty()) {
			for (String url : itemDownloaders.keySet()) {
				SkinDownloader downloader = itemDownloaders.get(url);
				downloader.pause();
			}
		}
		deleteZip(skin_id);
	}

	/**
	 * Runs on the executor so file I/O stays off the UI thread; any exception is swallowed.
	 */
	private void deleteZip(final String skin_id) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					File file = new File(SDPATH + "/lmbang/skin/" + skin_id + ".zip");
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void getSkinDetails(){
		String urlstr = BaseDefine.host + "/user-main/getskindetail";
		LinkedHashMap<String, String> client_params = new LinkedHashMap<String, String>();
		client_params.put("skin_id", this.skin_id);
		// Request code 1 is the only code onSuccess handles.
		LmbRequestRunabel mRunabel = new LmbRequestRunabel(SkinDetails.this,1,urlstr,client_params,SkinDetails.this);
		executorService.execute(mRunabel);
	}


	/**
	 * Setting down_status to "1" sends the next button tap down the apply path instead of
	 * downloading again.
	 */
	private void setChangedDress() {
		if (dressUpBean != null) {
			dressUpBean.down_status = "1";
		}
		PrefUtils prefUtils = new PrefUtils(SkinDetails.this);
		prefUtils.setSkinVersion(skinName.trim(), ToolOthers.inParseInt(skinVersion.trim()));
	}

	/**
	 * 皮肤包解压
	 * */
	private void decompressionZIP() {

		// The finally block deletes the zip whether or not extraction succeeded, so a broken
		// archive is not left behind.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ZIP.UnZipFolder(SDPATH + "/lmbang/skin/" + skin_id + ".zip", SkinManager.getInstance().getDataDirPath());
				} catch (Exception e) {
					if(BaseDefine.DEBUG)e.printStackTrace();
				} finally {
					try {
						File file = new File(SDPATH + "/lmbang/skin/" + skin_id + ".zip");
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						if(BaseDefine.DEBUG)e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The bar is set up only once per URL. The max is the file size and the start is the bytes
	 * already done, so a resume at 40 of 100 begins at 40.
	 */
	private void showProgress(SkinLoadInfo downloaderInfors, String urlstr) {
		skin_progress = itemProgressBars.get(urlstr);
		if (skin_progress == null) {
			skin_progress = (ProgressBar) findViewById(R.id.skin_progress);
			skin_progress.setMax(downloaderInfors.getFileSize());
			skin_progress.setProgress(downloaderInfors.getComplete());
			itemProgressBars.put(urlstr, skin_progress);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// adapter is created only in onSuccess when pictures exist.
		adapter.setSelectItem(position);
		// Highlights the dot whose index matches the selected gallery position and greys all the
		// others.
		for (int i = 0; i < lin_dot.getChildCount(); i++) {
			ImageView iv = (ImageView) lin_dot.getChildAt(i);
			if (position == i) {
				iv.setBackgroundResource(R.drawable.xiazaiye_yuan_red);
			} else {
				iv.setBackgroundResource(R.drawable.xiazaiye_yuan_grey);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	
	/**
	 * Created as an activity field, so it is bound to the UI thread's looper and may touch views.
	 * what == 1 carries a progress delta in arg1; any other value is a failure.
	 */
	private Handler mSkinHandler = new Handler() {

		public void handleMessage(Message msg) {
			String urlstr = (String) msg.obj;
			if (msg.what == 1) {

				int skin_speed = msg.arg1;
				skin_progress = itemProgressBars.get(urlstr);
				if (skin_progress != null) {
					skin_progress.incrementProgressBy(skin_speed);
					// Completion is detected by an exact match: with max 1000, deltas of 400, 400
					// and 200 reach 1000 and finish.
					if (skin_progress.getProgress() == skin_progress.getMax()) {
						txt_down.setVisibility(View.VISIBLE);
						skin_progress.setVisibility(View.GONE);
						itemProgressBars.remove(urlstr);
						SkinDownloader downloader = itemDownloaders.get(urlstr);
						downloader.reset();
						itemDownloaders.remove(urlstr);
						txt_down.setBackgroundResource(R.drawable.xiazaiye_an_red);
						txt_down.setTextColor(SkinUtil.getColorByName("gray_f"));
						txt_down.setText("立即使用");
						txt_down.setEnabled(true);
						// Extraction runs in the background, so setChangedDress records the new
						// version before unzipping finishes.
						decompressionZIP();
						setChangedDress();
					}
				}
			} else {
				// A failure arriving after stopLoad cancelled the task is ignored, so no toast
				// appears while the user is leaving.
				if (downloadAsyncTask != null && !downloadAsyncTask.isCancelled()) {
					LmbToast.makeText(SkinDetails.this, "下载皮肤失败", 1).show();
					skin_progress = (ProgressBar) findViewById(R.id.skin_progress);
					skin_progress.setProgress(0);
					skin_progress.setMax(0);
					itemProgressBars.remove(urlstr);
					itemDownloaders.remove(urlstr);
					txt_down.setBackgroundResource(R.drawable.xiazaiye_an_red);
					txt_down.setTextColor(SkinUtil.getColorByName("gray_f"));
					txt_down.setText("立即下载");
					txt_down.setVisibility(View.VISIBLE);
					skin_progress.setVisibility(View.GONE);
					deleteZip(skin_id);
				}
			}
		}
	};

	@Override
	public void onStart(int requestCode) {
	}

	@Override
	public void onSuccess(int requestCode, String url, Map<String, String> headers, String result) {
		if(requestCode == 1 && !StringUtils.isEmpty(result)){
			LmbRequestResult mresult = GsonDealWith.parseLmbResult(result, SkinDetailsBean.class);
			if(mresult!=null){
				// Only ret "0" with non-null data fills the views; any other result just hides the
				// loading view below.
				if("0".equals(mresult.ret)){
					if(mresult.data != null){
						txt_titles.setText(((SkinDetailsBean)mresult.data).title);
						txt_details_title.setText(((SkinDetailsBean)mresult.data).desc);
						txt_kb.setText(((SkinDetailsBean)mresult.data).file_size);
						this.skinUrl = ((SkinDetailsBean)mresult.data).zip_file;
						this.skinName = ((SkinDetailsBean)mresult.data).skin_name;
						this.skinVersion = ((SkinDetailsBean)mresult.data).skin_version;
						
						
						// Copies the server fields onto the bean so the apply path and
						// SkinDownTools see the current URL, name and version.
						dressUpBean.zip_file = ((SkinDetailsBean)mresult.data).zip_file;
						dressUpBean.skin_name = ((SkinDetailsBean)mresult.data).skin_name;
						dressUpBean.skin_version = ((SkinDetailsBean)mresult.data).skin_version;
						lin_dot.removeAllViews();
						LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Adds one dot per preview picture, matching the gallery positions used in
						// onItemSelected.
						if(((SkinDetailsBean)mresult.data).pic != null && ((SkinDetailsBean)mresult.data).pic.size() > 0){
							for (int i = 0; i < ((SkinDetailsBean)mresult.data).pic.size(); i++) {
								ImageView imageView = new ImageView(SkinDetails.this);
								// 设置默认图片
								imageView.setBackgroundResource(R.drawable.xiazaiye_yuan_grey);
								imageView.setLayoutParams(mLayoutParams);
								mLayoutParams.setMargins(5, 0, 0, 0);
								lin_dot.addView(imageView);
							}
							adapter = new SkinDetailsAdapter(SkinDetails.this,((SkinDetailsBean)mresult.data).pic);
							gallery.setAdapter(adapter);
						}
					}
				}
			}
		}
		// Hidden after every response, whether or not it parsed.
		clickScreenToReload.setVisibility(View.GONE);
	}

	@Override
	public void onFault(int requestCode, String url, String errorExceptionString) {
		clickScreenToReload.setVisibility(View.GONE);
		// Hiding the button on a failed request means no download can start without a URL.
		txt_down.setVisibility(View.GONE);
	}

	/** 异步下载 */
	private class DownloadAsyncTask extends AsyncTask<String, Integer, SkinLoadInfo> {

		private SkinDownloader downloader = null;

		private String urlstr = null;

		@Override
		protected void onPreExecute() {
			txt_down.setVisibility(View.GONE);
			skin_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected SkinLoadInfo doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			urlstr = params[0];
			String savePath = params[1];
			String fileName = params[2];
			int isSkin = Integer.parseInt(params[3]);
			// Reuses the downloader already registered for this URL. If it is already downloading,
			// null is returned, so onPostExecute does not start it a second time.
			downloader = itemDownloaders.get(urlstr);
			if (downloader == null) {
				downloader = new SkinDownloader(urlstr, savePath, fileName, isSkin, mSkinHandler);
				itemDownloaders.put(urlstr, downloader);
			}
			if (downloader.isdownloading()) {
				return null;
			}
			// The downloader info is fetched here, off the UI thread.
			return downloader.getDownloaderInfors();
		}

		@Override
		protected void onPostExecute(SkinLoadInfo downloaderInfors) {
			if (isCancelled()) {
				return;
			}
			if (downloaderInfors != null) {
				// showProgress must register the bar before download() starts, because the handler
				// drops progress for URLs that have no bar in itemProgressBars.
				showProgress(downloaderInfors, urlstr);
				downloader.download();
			}
		}
	}

}
