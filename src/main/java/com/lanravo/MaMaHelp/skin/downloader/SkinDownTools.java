/*
 * Downloads a skin zip on a shared executor with retries, then records the skin version and
 * unpacks the zip into the skin data directory. downLoad runs on a worker and posts a 0 result to
 * mSkinItemHandler. The handler saves the version through PrefUtils and queues decompressionZIP,
 * which unzips the file and then deletes the zip. The singleton keeps the latest DressUpBean in
 * du, which the handler and the unzip task read later.
 */
package com.lanravo.MaMaHelp.skin.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.utils.PrefUtils;
import com.lanravo.skin.utils.ZIP;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class SkinDownTools {
	/** SD卡 的路径 **/
	private static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public ExecutorService executorService = BaseTools.getExecutorService();
	private DressUpBean du;
	private Context mContent;
	/**
	 * Counts failed attempts across every downLoad call on the instance; a retry is started only
	 * while it is below 3.
	 */
	private int connectioNum=0;
	private static SkinDownTools instance = null;
	
	private SkinDownTools(Context cxt)
	{
		this.mContent=cxt;
	}
	public static synchronized SkinDownTools getInstance(Context cxt) {
		if(instance == null) {
			// Stores the application context, so the singleton does not hold on to the caller's
			// context.
			instance = new SkinDownTools(cxt.getApplicationContext());
		}
		return instance;
	}
	/**
	 * 检测皮肤是否需要更新
	 * @param context
	 * @param bean
	 * @return
	 */
	public static boolean verifVersionSkin(Context context,DressUpBean bean) {
		// Returns true only when a folder named like the trimmed skin_name exists and either that
		// folder is empty or its stored version is non-zero and below the bean's version.
		PrefUtils p=new PrefUtils(context);
		File file=new File(SkinManager.getInstance().getDataDirPath());
		boolean have_skin=false;
		if(file.exists()){
			String[] files=file.list();
			for(String name:files){
				if(!TextUtils.isEmpty(name)){
					if(name.equals(bean.skin_name.trim())){
						File skinFile=new File(SkinManager.getInstance().getDataDirPath()+bean.skin_name.trim());
						String[] ts=skinFile.list();
						if(ts.length > 0){
							int localVersion=p.getSkinVersion(bean.skin_name.trim());
							// Example: local 2 with skin_version "3" needs an update and falls
							// through to true; local 0 or local 3 hits continue and leaves the
							// result false.
							if(localVersion==0 || localVersion >= BaseTools.inParseInt(bean.skin_version.trim())){
								continue;
							}
						}
						
						have_skin=true;
						break;
					}
				}
			}
		}
		return have_skin;
	}
	
	public void downLoad(final String zip_file,final DressUpBean du) {
		// Overwrites du, so the handler and unzip task act on the bean from the most recent call.
		this.du=du;
		executorService.execute(new Runnable() {
			public void run() {
				Message message=mSkinItemHandler.obtainMessage();
				try{
					// Result 0 is treated as success; any other value, or a thrown exception,
					// counts as a failed attempt.
					int result=HttpRequest.downloadFile(zip_file, "/lmbang/skin/", du.skin_id+".zip", 30000);
					if(result==0){
						message.what=result;
						mSkinItemHandler.sendMessage(message);
					}else{
						connectioNum++;
						if(connectioNum < 3){
							// A retry queues a fresh task on the executor rather than looping in
							// this one.
							downLoad(zip_file,du);
						}
						
					}
				}catch (Exception e) {
					connectioNum++;
					if(connectioNum < 3){
						downLoad(zip_file,du);
					}
				}
				
				
				
			}
		});
		
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, so
	 * getInstance must first run on a thread that has a Looper.
	 */
	private Handler mSkinItemHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				PrefUtils p=new PrefUtils(mContent);
				// The version is saved before unzipping, so it is recorded even if extraction
				// later fails.
				p.setSkinVersion(du.skin_name, BaseTools.inParseInt(du.skin_version.trim()));
				decompressionZIP();
			}
		}
	};
	
	
	/**
	 * Rebuilds the zip path from SDPATH and the folder and name given to downloadFile, and relies
	 * on them matching.
	 */
	private void decompressionZIP(){
		executorService.execute(new Runnable() {
			public void run() {
				try {
					//解压到指定目录
					ZIP.UnZipFolder(SDPATH+"/lmbang/skin/"+du.skin_id+".zip",SkinManager.getInstance().getDataDirPath());	
				}catch (Exception e) {
				}finally{
					// The zip is deleted whether extraction succeeded or threw.
					try {
						File file=new File(SDPATH+"/lmbang/skin/"+du.skin_id+".zip");
						if(file.exists()){
							file.delete();
						}
					} catch (Exception e2) {
					}
				}
			}
		});
		
	}
	


}
