/*
 * Records uploaded images in the local table tbUploadPicNew, keyed by the MD5 hash of the file, so
 * an upload can be found again by content. saveUploadPic2Db inserts a row after an upload.
 * findUploadedImgByPath looks up a hash, computing it from the file when only a path is given, and
 * wraps the stored row into a single JSON string. Both methods open the database inherited from
 * BaseDbManager and close it in a finally block.
 */
package com.lanravo.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgDBManager extends BaseDbManager {
	/**
	 * Table name used by the query, the deletes and the insert; these rely on the columns
	 * filehash, imgUrl, picJson, gifUrl and isGif, plus uid for the insert.
	 */
	private String tbName = "tbUploadPicNew";

	public UploadImgDBManager(Context context) {
		super(context);
	}

	/**
	 * 根据文件路径或文件MD5查找已经成功上传的图片信息
	 * 
	 * @param filePath
	 * @param fileMd5
	 * 
	 * @return 空字符串：未找到、异常等；null：记录无效已删除；否则为上传信息的JSON
	 */
	public String findUploadedImgByPath(String filePath, String fileMd5) {
		String picJson = "";
		String tempmd5 = "";
		Cursor c = null;
		try {
			if (StringUtils.isEmpty(filePath) && StringUtils.isEmpty(fileMd5)) {
				return "";
			}

			// A given hash is used as is, and the file is not checked; only when the hash is empty
			// is the file read to compute one, and a missing file ends the lookup with an empty
			// string.
			if (ToolString.isEmpty(fileMd5)) {
				if (!new File(filePath).exists()) {
					return "";
				}
				fileMd5 = BaseTools.getFileHashByMD5(filePath);
			}

			if (ToolString.isEmpty(fileMd5)) {
				return "";
			}

			// Keeps the hash for the delete statements and for the wrapped result below.
			tempmd5 = fileMd5;
			openDataBase();
			// All rows with this hash are read; the loop takes the first row whose imgUrl is
			// non-empty, and if none qualifies, picJson stays empty and the method returns an
			// empty string.
			c = mDatabase.query(tbName, new String[] {
					"filehash", "imgUrl", "picJson",
					"gifUrl", "isGif" }, "filehash=?", new String[] { fileMd5 },
					null, null, null);

			if (c != null) {
				String imgurl = null;
				String gifUrl = null;
				int isGif = 0;
				while (c.moveToNext()) {
					imgurl = c.getString(1); // imgUrl
					if (!StringUtils.isEmpty(imgurl)) {
						picJson = c.getString(2);
						gifUrl = c.getString(3);
						isGif = c.getInt(4);
						break;
					}
				}
				Logcat.dLog("picJson null ? "+!ToolString.isEmpty(picJson)+"  imgUrl = "+imgurl);
				// A stored picJson must parse as a JSON array; otherwise every row with this hash
				// is deleted and null is returned, which the caller can tell apart from the empty
				// not-found result.
				if(!ToolString.isEmpty(picJson)){
					JSONArray ja;
					try{
						ja = new JSONArray(picJson);
						JSONObject jo = ja.optJSONObject(0);
						if (jo == null || jo.optString("original") == null) {
							picJson = null;
							Logcat.dLog("===delete==="+mDatabase.delete(tbName, "filehash = ? ", new String[] { tempmd5 }));
						} else {
							// Example: hash abc, imgUrl u, gifUrl null, isGif 0 and picJson
							// [{...}] give
							// {"filehash":"abc","imgUrl":"u","gifUrl":"null","isGif":"0","picJson":[{...}]};
							// a null gifUrl becomes the text null, isGif is quoted as a string,
							// and picJson is embedded raw rather than quoted.
							picJson = "{\"filehash\":\"" + tempmd5 + "\",\"imgUrl\":\""
									+ imgurl + "\",\"gifUrl\":\"" + gifUrl + "\",\"isGif\":\""+isGif+"\",\"picJson\":" + picJson + "}";
						}
					}catch(JSONException e){
						picJson = null;
						Logcat.dLog("===delete==="+mDatabase.delete(tbName, "filehash = ? ", new String[] { tempmd5 }));
					} catch (Throwable e) {
						// 记录无法解析时删除后继续抛出
						picJson = null;
						Logcat.dLog("===delete==="+mDatabase.delete(tbName, "filehash = ? ", new String[] { tempmd5 }));
						// A rethrown Exception is caught by the outer handler, which only prints
						// it, so the method still returns null; an Error leaves the method after
						// the cursor and database are closed.
						throw e;
					}
				}

				Logcat.dLog(picJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor before the database on every exit path.
			if (c != null) {
				c.close();
			}
			closeDataBase();
		}
		return picJson;
	}

	public void saveUploadPic2Db(String md5, String downloadPath,
			String gifUrl, String pic_json) {
		// Nothing is stored unless the hash, picJson and image URL are all non-empty; gifUrl may
		// be empty.
		if (ToolString.isEmpty(md5) || ToolString.isEmpty(pic_json) || ToolString.isEmpty(downloadPath)) {
			return;
		}
		openDataBase();
		try {
			ContentValues cv = new ContentValues();
			AppManagerWrapper appWrapper = AppManagerWrapper.getInstance();
			// Stores the current user's id with each row; the lookup above does not filter on it.
			cv.put("uid",appWrapper.getAppManger().getUid(appWrapper.getmApplication()));
			cv.put("filehash", md5);
			cv.put("imgUrl", downloadPath);
			cv.put("gifUrl", gifUrl);
			// isGif is derived here: 1 when a gif URL is given and 0 otherwise, and the lookup
			// returns it in the isGif field.
			cv.put("isGif", ToolString.isEmpty(gifUrl) ? 0 : 1);
			cv.put("picJson", pic_json);
			// Adds a new row without checking for one with the same hash; the lookup then returns
			// the first matching row with a non-empty imgUrl.
			mDatabase.insert(tbName, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
	}

}
