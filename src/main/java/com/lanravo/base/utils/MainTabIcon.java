/*
 * Holds one tab entry (name, image URLs, hashes, sort position) parsed from JSON, and keeps the
 * whole list as Gson JSON in preferences under "MainTabIcon". Tab images live in a subdirectory of
 * the app files dir, one file per URL named by its MD5. downloadImage fetches a URL and writes the
 * bitmap to that file. saveDataToPreference compares the old stored list with the new one and
 * deletes image files that no longer match.
 */
package com.lanravo.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolPhoneInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTabIcon {
	public String pic_hash;
	public int sort;
	public String  tab_pic;
	public String tab_select_pic;
	public String tab_name;
	public String pic_select_hash;
	
	/**
	 * Returns an empty list, never null, for a null or empty array; entries that are not JSON
	 * objects are skipped.
	 */
	public static List<MainTabIcon>  paseJsonArray(JSONArray array ){
		List<MainTabIcon> data = new ArrayList<MainTabIcon>();
		if(array != null && array.length() > 0){
			JSONObject obj = null;
			for(int i = 0 ; i < array.length() ; i++){
				obj = array.optJSONObject(i);
				if(obj != null){
					data.add(paseJsonData(obj));
				}
			}
		}
		return data;
	}
	
	public static MainTabIcon paseJsonData(JSONObject object){
		if(object == null){
			return null;
		}
		MainTabIcon mtc = new MainTabIcon();
		// Missing keys give "" for the strings and 0 for sort.
		mtc.pic_hash = object.optString("pic_hash");
		mtc.tab_pic = object.optString("tab_pic");
		mtc.tab_select_pic  = object.optString("tab_select_pic");
		mtc.tab_name = object.optString("tab_name");
		mtc.pic_select_hash = object.optString("pic_select_hash");
		mtc.sort = object.optInt("sort");
		return mtc;
	}
	
	public static void saveDataToPreference(Context context , List<MainTabIcon> data){

		// Read before the save below so the previous list can still be compared with the new one.
		List<MainTabIcon> cacheData = getDataFromPreference(context);
		String value = "";
		if(data == null){
			value = "";
		}else{
			// Gson writes the public fields under their own names, so getDataFromPreference can
			// read the string back through paseJsonArray.
			value = new Gson().toJson(data);
		}
		PreferenceUtil.getInstance(context).saveString("MainTabIcon", value);
		if(cacheData != null && cacheData.size() > 0){
			// A null or empty new list deletes every previously cached tab image.
			if(data == null || data.size() == 0){
				for(MainTabIcon mtc : cacheData){
					removeTabFile(context, mtc.tab_pic);
					removeTabFile(context, mtc.tab_select_pic);
				}
				return;
			}
			for(MainTabIcon mtc : cacheData){
				
				boolean  notEQurl = true;
				boolean notEQbgHash = true;
				
				for(MainTabIcon mm : data){
					// Entries match by sort alone, and a file is kept only when the matching new
					// entry has an equal non-null hash. Old sort 2 with pic_hash "x" against new
					// sort 2 with "x" keeps tab_pic, and a changed pic_select_hash deletes
					// tab_select_pic. With no new entry of that sort, both files go.
					if(mtc.sort == mm.sort){
						if(mtc.pic_hash != null && mm.pic_hash != null && mtc.pic_hash.equals(mm.pic_hash)){
							notEQurl = false;
						}
						if(mtc.pic_select_hash != null && mm.pic_select_hash != null && mtc.pic_select_hash.equals(mm.pic_select_hash)){
							notEQbgHash = false;
						}
						break;
					}
				}
				if(notEQurl){
					removeTabFile(context, mtc.tab_pic);
				}
				if(notEQbgHash){
					removeTabFile(context, mtc.tab_select_pic);
				}
				
				
			}
			
		}
	}
	
	/**
	 * Returns null, not an empty list, when nothing is stored, the JSON fails to parse or the
	 * array is empty.
	 */
	public static List<MainTabIcon> getDataFromPreference(Context context ){
		
		String cahce = PreferenceUtil.getInstance(context).getString("MainTabIcon", "");
		if(StringUtils.isEmpty(cahce)){
			return null;
		}
		JSONArray array = null;
		try {
			array = new JSONArray(cahce);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(array ==null  || array.length() == 0){
			return null;
		}
		return  paseJsonArray(array);
	}
	
	 public void setImages(){ 
	    	
	    }
	public static  Bitmap decodeImageFromFile(File targetFile) {
		try {
			if (targetFile == null || !targetFile.exists()) {
				return null;
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Marks the decoded bitmap with xhdpi source density; a missing file or any decoding
			// exception gives null.
			opt.inDensity = DisplayMetrics.DENSITY_XHIGH;
			return BitmapFactory.decodeFile(targetFile.getAbsolutePath(), opt);
		} catch (Exception e) {
		}
		return null;
	}
	
	
	public static void removeTabFile(Context mContext , String url){
		
		// Does nothing when no SD path is reported, even though the file itself sits under the app
		// files dir.
		String path = ToolPhoneInfo.getSDPath(mContext);
		if (TextUtils.isEmpty(path))
			return;
		
		// getCacheFile creates an empty file when none exists, so a missing entry is created and
		// then deleted here.
		File cacheFile = getCacheFile(mContext, url);
		if(cacheFile != null && cacheFile.exists()){
			cacheFile.delete();
		}
		
	}
	
	/**
	 * Maps a URL to its cache file and creates the directory and an empty file when absent, so a
	 * non-null result always exists on disk. Returns null without an app files dir or when the
	 * file cannot be created.
	 */
	public static File getCacheFile(Context mContext, String url) {
		String appRootPath = FileUtils.getAppFilesDir();
		if (TextUtils.isEmpty(appRootPath))
			return null;
		String fileName = MD5.md5(url);
		if (TextUtils.isEmpty(appRootPath))
			return null;
		// The client flag selects one of two subdirectory names.
		String bs=BaseDefine.isClientFlag("lmbang")?"lmbang/tabImgs":"preg/tabImgs";
		File dirFile = new File(appRootPath + File.separator + bs);
		if(!dirFile.exists()){
			// Falls back to mkdirs when mkdir fails, e.g. when parent directories are missing.
			boolean isMkdir = dirFile.mkdir();
			if(!isMkdir){
				dirFile.mkdirs();
			}
		}
		File cacheFile = new File(dirFile + File.separator+ fileName);
		if(!cacheFile.exists()){
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				return null;
			}
		}
		return cacheFile;
	}
	
	/** 
	 * 根据URL地址 获取图片 
	 * @param path 
	 * @return 
	 * @throws Exception 
	 */  
	private static byte[] getImage( String path ) throws Exception{  
		// Sends a GET with a 5 s connect timeout and returns the bytes only for HTTP 200,
		// otherwise null.
		URL url = new URL(path);  
	    HttpURLConnection conn =  (HttpURLConnection)url.openConnection();  
	    conn.setConnectTimeout(5 * 1000);  
	    conn.setRequestMethod("GET"); 
	    InputStream inStream = conn.getInputStream();  
	    if(conn.getResponseCode() == 200){  
	    	return readStream(inStream);  
	    }  
	    return null;  
	}
	
	private InputStream getImageStream( String path ) throws Exception{  
		URL url = new URL(path);  
	    HttpURLConnection conn =  (HttpURLConnection)url.openConnection();  
	    conn.setConnectTimeout(5 * 1000);  
	    conn.setRequestMethod("GET"); 
	    if(conn.getResponseCode() == 200){  
	    	return  conn.getInputStream() ; 
	    }  
	    return null;  
	}
	
	/**
	 * Copies in 1 KB chunks until end of stream, then closes both streams, including the caller's
	 * input.
	 */
	private static byte[] readStream(InputStream inputStream ) throws Exception{  
	    ByteArrayOutputStream outSteam = new ByteArrayOutputStream();  
	    byte[] buffer = new byte[1024];  
	    int len = -1;  
	    while( (len = inputStream.read(buffer)) != -1 ){  
	    	outSteam.write(buffer, 0, len);  
	    }  
	    outSteam.close();  
	    inputStream.close();  
	    return outSteam.toByteArray();  
	}
	
	
	private static void saveFile(Bitmap bm, File saveFile) throws IOException {  
	    try{
	    	// Writes only to an existing file, as getCacheFile provides, encoding PNG and then
	    	// flushing and closing; errors are printed, not thrown.
	    	if(bm != null && saveFile != null && saveFile.exists()){
	    		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));
	    		bm.compress(Bitmap.CompressFormat.PNG , 100 , bos);
	    		bos.flush();  
	    		bos.close();
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	
	public static void downloadImage(final Context context , final String path){
		ImageLoaderNew.loadBitmap(context, path, new SimpleBitmapLoadingListener(){
			@Override
			public void onSuccess(Object view, final Bitmap b) {
				super.onSuccess(view, b);
			
			// The PNG encode and file write run on a new thread, off the loader callback's thread.
			// The file is named by the MD5 of the same path, which is where getCacheFile and
			// removeTabFile look for it.
			new Thread(){
				public void run() {
						super.run();
						Bitmap tempb = b;
						if (tempb != null) {
							try {
								saveFile(tempb, getCacheFile(context, path));
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					};
				}.start();
			}
		
		});
	}
	
	
	
}
