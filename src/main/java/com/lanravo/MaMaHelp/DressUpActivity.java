/*
 * Shows the list of app skins fetched from the server, downloads a chosen skin's zip, unpacks it
 * and applies skins. A server reply in onSuccess builds the adapter, and each row's download tap
 * starts a DownloadAsyncTask that creates or reuses a SkinDownloader. The downloader reports
 * progress through MyHandler, which updates a per-row progress bar; at completion it unzips the
 * file and marks the row as downloaded. Downloaders and progress bars share the download URL as
 * their map key, while tempSkinid records each requested skin id so leftover zips can be deleted.
 * A REFRESH_SKIN_LIST broadcast fetches the list again.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.skin.downloader.SkinDownTools;
import com.lanravo.MaMaHelp.skin.downloader.SkinDownloader;
import com.lanravo.MaMaHelp.skin.downloader.SkinLoadInfo;
import com.lanravo.adapter.DressUpAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.skin.utils.PrefUtils;
import com.lanravo.skin.utils.ZIP;
import com.lanravo.utils.ToolSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DressUpActivity extends LmbBaseActivity implements LmbRequestCallBack,DressUpAdapter.DressOnClickListener {
	private LMBPullToRefreshListView lv_listview;
	private DressUpAdapter dressUpAdapter;
	/**
	 * SkinDownloader per download URL, so a repeated tap on the same URL reuses it; MyHandler
	 * removes the entry on completion or failure.
	 */
	private Map<String, SkinDownloader> itemDownloaders = new HashMap<String, SkinDownloader>();
	/**
	 * Progress bar per download URL; an entry means showProgress has already attached that bar to
	 * its row.
	 */
	private Map<String, ProgressBar> itemProgressBars = new HashMap<String, ProgressBar>();
	private String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Every task started from a tap is appended and none is removed, so stopLoad cancels all of
	 * them.
	 */
	private List<DownloadAsyncTask> taskList = new ArrayList<DownloadAsyncTask>();
	/**
	 * Maps skin id to zip URL; only the keys are read, to build zip file paths for deleteZip.
	 */
	private Map<String, String> tempSkinid = new HashMap<String, String>();
	
	private MyHandler mSkinItemHandler;
	private RefreshSkinList refreshSkinList;
	public static final String REFRESH_SKIN_LIST = "REFRESH_SKIN_LIST";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dressuplist);
		// Created before any request so every SkinDownloader built later receives a live handler.
		mSkinItemHandler = new MyHandler(DressUpActivity.this);
		initViews();
		getSkinList();
	};
	
	@Override
	protected void initViews() {
		lv_listview =(LMBPullToRefreshListView)findViewById(R.id.lv_listview);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("辣妈装扮");
		BaseTools.collectNumberData(this, "10010", "2");
		/**
		 * 注册广播  刷新皮肤列表
		 */
		IntentFilter intentFilter = new IntentFilter(REFRESH_SKIN_LIST);
		refreshSkinList = new RefreshSkinList();
		// Registered here and unregistered in onDestroy.
		registerReceiver(refreshSkinList, intentFilter);
	}
	@Override
	protected boolean backBtnClick() {
		stopLoad();
		// Deletes the zip of every skin requested during this visit that is still on storage.
		deleteZip(tempSkinid);
		return super.backBtnClick();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad();
		deleteZip(tempSkinid);
		if(null != refreshSkinList){
			unregisterReceiver(refreshSkinList);
		}
	}

	/**
	 * 结束加载 取消AsyncTask 停止下载
	 */
	private void stopLoad(){
		// cancel(true) may interrupt doInBackground; a task that already finished it returns early
		// in onPostExecute via isCancelled.
		if(null != taskList && taskList.size()>0){
			for(DownloadAsyncTask task:taskList){
				if(null != task){
					task.cancel(true);
				}
			}
		}
		if(itemDownloaders != null && ! itemDownloaders.isEmpty()){
			for(String key : itemDownloaders.keySet()){
				itemDownloaders.get(key).pause();
			}
		}
	}
	
	private void getSkinList(){
		String url = BaseDefine.host+"/user-main/getnewskin";
		LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();
		// Request code 1 is the only code onSuccess accepts; the parameter map is empty.
		executorService.execute(new LmbRequestRunabel(this,1,url,map,this));
	}
	
	private void deleteZip(Map<String, String> tempskinid){
		if(tempskinid != null && !tempskinid.isEmpty()){
			for(String key : tempskinid.keySet()){
				try {
					// Same name dressOnonClick gives the download, e.g. key "7" gives
					// SDPATH/lmbang/skin/7.zip.
					File f = new File(SDPATH+"/lmbang/skin/"+key+".zip");
					if(f.exists()){
						f.delete();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * 解压zip
	 * @param zip_file
	 */
	private void decompressionZIP(final String zip_file){
		// Maps the download URL back to a skin id through zip_file and stores it in the skin_id
		// field, which the runnable reads later; with no match the previous value stays.
		if(dressUpAdapter != null){
			for(DressUpBean dress:dressUpAdapter.getDressUpBeanList()){
				if(dress.zip_file.equals(zip_file)){
					skin_id = dress.skin_id;
					break;
				}
			}
		}
		// Extraction runs on the executor; the finally block deletes the zip whether unzipping
		// succeeds or throws.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
			      try {
						ZIP.UnZipFolder(SDPATH+"/lmbang/skin/"+skin_id+".zip", SkinManager.getInstance().getDataDirPath());
					} catch (Exception e) {
					} finally {
						try {
							File f = new File(SDPATH+"/lmbang/skin/"+skin_id+".zip");
							if(f.exists()){
								f.delete();
							}
						} catch (Exception e2) {
						}
					}
				}
		} );
	}
	
	public class RefreshSkinList extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Only this action triggers a new fetch.
			if(arg1.getAction() != null && arg1.getAction().equals(REFRESH_SKIN_LIST)){
				getSkinList();
			}
		}
	}
	
	/**
	 * 下载 内部类 异步方式
	 */
	private class DownloadAsyncTask extends AsyncTask<String, Integer, SkinLoadInfo>{

		/**
		 * Set in doInBackground and read in onPostExecute.
		 */
		private SkinDownloader downloader = null;
		private View itemView = null;
		private String urlstr = null;
		private DownloadAsyncTask(View itemView){
			this.itemView = itemView;
		}
		@Override
		protected void onPreExecute() {
			// The button is looked up through the tapped view's parent, then greyed and disabled
			// so the row cannot start another download.
			TextView txt_down_dress = (TextView) ((View)itemView.getParent()).findViewById(R.id.txt_down_dress);
			txt_down_dress.setText("正在下载");
			txt_down_dress.setTextColor(SkinUtil.getColorByName("gray_d5"));
			Drawable draw = SkinUtil.getNinePatchDrawable("hflb_an_grey");
			if (draw != null) {
				ToolSource.setBackground(txt_down_dress,draw);
			}else{
				txt_down_dress.setBackgroundResource(R.drawable.hflb_an_grey);
			}
			txt_down_dress.setEnabled(false);
		}
		
		@Override
		protected SkinLoadInfo doInBackground(String... params) {
			// Parameters arrive in order: URL, directory, file name, and thread count as text,
			// e.g. "2".
			if(isCancelled()) return null;
			urlstr = params[0];
			String path = params[1];
			String filename = params[2];
			int threadcount = Integer.parseInt(params[3]);
			
			// An existing downloader for this URL is reused instead of creating a second one.
			downloader = itemDownloaders.get(urlstr);
			if(downloader==null){
				downloader = new SkinDownloader(urlstr,path,filename,threadcount,mSkinItemHandler);
				itemDownloaders.put(urlstr, downloader);
			}
			// Returning null when already downloading makes onPostExecute skip the bar and the
			// download call.
			if(downloader.isdownloading())
				return null;
			return downloader.getDownloaderInfors();
		}
		
		@Override
		protected void onPostExecute(SkinLoadInfo loadInfo) {
			if(isCancelled()) return;
			if(loadInfo!=null){
				// The bar is attached before download() starts so the first progress message finds
				// it in itemProgressBars.
				showProgress(loadInfo,urlstr,itemView);
				downloader.download();
			}
		}
	}
	/**
	 * 显示进度条 并且把进度条加入到Map里
	 * @param loadInfo
	 * @param url
	 * @param holder
	 */
	private void showProgress(SkinLoadInfo loadInfo,String url,View holder){
		// Nothing happens when a bar exists. A new bar's maximum is the file size and its start
		// value the amount already complete, e.g. size 1000 and complete 400 shows 40%.
		ProgressBar bar = itemProgressBars.get(url);
		if(bar==null){
			bar = new ProgressBar(DressUpActivity.this,null,android.R.attr.progressBarStyleHorizontal);
			Drawable drawable = getResources().getDrawable(R.drawable.skin_down_progress_dress_red);
			drawable.setBounds(bar.getProgressDrawable().getBounds());
			bar.setProgressDrawable(drawable);
			bar.setMax(loadInfo.getFileSize());
			bar.setProgress(loadInfo.getComplete());
			itemProgressBars.put(url, bar);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, LocalDisplay.dp2px(5.0F));
	        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        // The row is taken as the holder's grandparent; the bar is full width, 5dp tall and
	        // aligned to its bottom.
	        RelativeLayout rl_backgourd = (RelativeLayout) holder.getParent().getParent();
	        rl_backgourd.addView(bar, params);
		}
	}
	
	/**
	 * 显示进度的Handler
	 */
	private static class MyHandler extends Handler {
		/**
		 * Weak reference, so queued messages do not keep a destroyed activity alive; handleMessage
		 * returns once it is cleared.
		 */
		WeakReference<DressUpActivity> ref;

		private MyHandler(DressUpActivity dressUpActivity) {
			ref = new WeakReference<DressUpActivity>(dressUpActivity);
		}

		public void handleMessage(Message msg) {
			DressUpActivity dressUpActivity = ref.get();
			if (null == dressUpActivity)
				return;
			// The URL in obj is the key into both itemProgressBars and itemDownloaders.
			String url = (String) msg.obj;
			// 更新进度
			if (msg.what == 1) {
				// arg1 is a delta added to the bar, not an absolute value: with max 1000, steps of
				// 600 and 400 reach 1000 and trigger completion.
				int complete = msg.arg1;
				ProgressBar bar = dressUpActivity.itemProgressBars.get(url);
				if (bar != null) {
					bar.incrementProgressBy(complete);
					if (bar.getProgress() == bar.getMax()) {
						// 下载完成后,移除下载进度条,并从下载线程池中移除这个url
						RelativeLayout rl_backgourd = (RelativeLayout) bar.getParent();
						rl_backgourd.removeView(bar);
						dressUpActivity.itemProgressBars.remove(url);
						dressUpActivity.itemDownloaders.get(url).reset();
						dressUpActivity.itemDownloaders.remove(url);
						TextView txt_down_dress = (TextView) rl_backgourd.findViewById(R.id.txt_down_dress);
						txt_down_dress.setBackgroundResource(R.drawable.hflb_an2_grey);
						txt_down_dress.setTextColor(SkinUtil.getColorByName("gray_f"));
						txt_down_dress.setText("立即使用");
						txt_down_dress.setEnabled(true);
						//下载完成后进行解压到相应文件中
						dressUpActivity.decompressionZIP(url);
						dressUpActivity.notifyDataSetChangedDressList(url);
					}
				}
			} else {// 下载文件失败
				// Any message code other than 1 is handled as a failed download.
				LmbToast.makeText(dressUpActivity, "下载皮肤失败", 1).show();
				// 下载失败后,移除下载进度条,并从下载线程池中移除这个url
				ProgressBar bar = dressUpActivity.itemProgressBars.get(url);
				if (bar != null) {
					RelativeLayout rl_backgourd = (RelativeLayout) bar.getParent();
					rl_backgourd.removeView(bar);
					dressUpActivity.itemProgressBars.remove(url);
					dressUpActivity.itemDownloaders.remove(url);
					TextView txt_down_dress = (TextView) rl_backgourd.findViewById(R.id.txt_down_dress);
					txt_down_dress.setBackgroundResource(R.drawable.hflb_an_red);
					txt_down_dress.setTextColor(SkinUtil.getColorByName("red_1"));
					txt_down_dress.setText("立即下载");
					txt_down_dress.setEnabled(true);
					// Deletes zips for every skin recorded in tempSkinid, not only the one that
					// failed.
					dressUpActivity.deleteZip(dressUpActivity.tempSkinid);
				}
			}
		}
	}

	/**
	 * Written by decompressionZIP and read by its background runnable.
	 */
	private String skin_id = "";
	
	/**
	 * 刷新 下载后的数据
	 * @param zip_file
	 */
	private void notifyDataSetChangedDressList(String zip_file){
		PrefUtils mPrefUtils = new PrefUtils(this);
		if(dressUpAdapter != null){
			for(DressUpBean dress:dressUpAdapter.getDressUpBeanList()){
				if(dress.zip_file.equals(zip_file)){
					// Marks the matching bean downloaded and stores its trimmed, parsed version
					// under skin_name.
					dress.down_status = "1";
					mPrefUtils.setSkinVersion(dress.skin_name, BaseTools.inParseInt(dress.skin_version.trim()));
					break;
				}
				dressUpAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Item上的 下载 事件 
	 * @param v
	 * @param skin_zipfile
	 * @param skin_path
	 * @param skin_id
	 */
	public void dressOnonClick(View v,final String skin_zipfile,final String skin_path,String skin_id) {
		// Without a network only a toast is shown and no task starts.
		if(!BaseTools.isNetworkAvailable(this)){
			LmbToast.makeText(DressUpActivity.this, "网络消化不良，木有连接成功", 1).show();
			return;
		}
		DownloadAsyncTask task = new DownloadAsyncTask(v);
		// Arguments: zip URL, directory "/lmbang/skin/", file "<skin_id>.zip", and two download
		// threads.
		task.execute(skin_zipfile,"/lmbang/skin/",skin_id+".zip","2");
		taskList.add(task);
		// Recorded so the zip is cleaned up on back, destroy or a failed download.
		tempSkinid.put(skin_id, skin_zipfile);
	}
	/**
	 *立即切换
	 */
	public void setApplyChang(View view,DressUpBean dressUpBean){
		showLoadingDialog(this,"正在切换皮肤");
		if(!"1".equals(dressUpBean.skin_id) && SkinDownTools.verifVersionSkin(this, dressUpBean)){//初始化皮肤不参与下载,另外判断版本是否需要更新
			// The download runs through SkinDownTools; the skin is applied right after either way.
			SkinDownTools.getInstance(this).downLoad(dressUpBean.zip_file, dressUpBean);
		}
		// An empty id leaves the list's using states unchanged.
		String skinID = AppManagerWrapper.getInstance().getAppManger().setSkinApply(DressUpActivity.this,dressUpBean);
		if(!TextUtils.isEmpty(skinID)){
			if(dressUpAdapter != null){
				// Only beans whose id equals the applied id are marked in use; all others get "0".
				for(DressUpBean dress:dressUpAdapter.getDressUpBeanList()){
					if(skinID.equals(dress.skin_id)){
						dress.using_status = "1";
					}else{
						dress.using_status = "0";
					}
				}
				dressUpAdapter.notifyDataSetChanged();
			}
		}
		dismissLoading(this);
	}
	/**
	 * 得到新的皮肤列表
	 */
	@Override
	public void onSuccess(int requestCode, String backCode, Map<String, String> headers, String content) {
		// Replies for other request codes or with empty content are ignored; an empty parsed list
		// shows the empty state.
		if(requestCode==1 && !StringUtils.isEmpty(content)){
			ArrayList<DressUpBean> list = DressUpBean.parseData(content);
			if(list != null && list.size() > 0){
				setDataAdapter(list);
			}else{
				setLoadDataEmpty();
			}
		}
	}
	
	private void setDataAdapter(ArrayList<DressUpBean> list){
		File file = new File(SkinManager.getInstance().getDataDirPath());
		// A bean counts as downloaded when the skin data directory holds a non-empty entry named
		// after its skin_name.
		if(file.exists()){
			String[] str = file.list();
			for(String skin_name : str){
				if(!TextUtils.isEmpty(skin_name)){
					for(DressUpBean dress:list){
						if(skin_name.equals(dress.skin_name)){
							File file2 = new File(SkinManager.getInstance().getDataDirPath()+dress.skin_name);
							String[] str2 = file2.list();
							if(str2.length > 0){
								dress.down_status = "1";
								break;
							}
						}
					}
				}
			}
		}
		/**
		 * 根据当前使用的皮肤设置使用状态
		 */
		PrefUtils mPrefUtils = new PrefUtils(DressUpActivity.this);
		String orgSkinName = mPrefUtils.getOriginalSkin();
		// No stored original skin means the built-in skin with id "1" is in use; otherwise only
		// the bean whose skin_name equals the stored name is marked, e.g. "pink".
		boolean is_original = TextUtils.isEmpty(orgSkinName) ? true :false;
		
		for(DressUpBean dress:list){
			if(is_original && "1".equals(dress.skin_id)){
				dress.using_status = "1";
			}else{
				if(!TextUtils.isEmpty(orgSkinName)){
					if(orgSkinName.equals(dress.skin_name)){
						dress.using_status = "1";
					}else{
						dress.using_status = "0";
					}
				}else{
					dress.using_status = "0";
				}
			}
		}
		// A new adapter replaces the old one on every fetch, including refreshes from the
		// broadcast.
		dressUpAdapter = new DressUpAdapter(this,list,this);
		lv_listview.setAdapter(dressUpAdapter);
	}
	@Override
	public void onFault(int requestCode, String errorInfo, String failType) {
	}
	@Override
	public void onStart(int requestCode) {
	}
	
}
