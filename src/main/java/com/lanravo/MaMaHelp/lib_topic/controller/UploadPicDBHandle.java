/*
 * Caches picture upload results in the SQLite table tbUploadPic, keyed by a file hash, so a
 * picture that was already uploaded can be found again. Every lookup opens the database through
 * BaseDbManager, queries by filehash and reads at most the first matching row, either into an
 * UploadPicInfo or into the string from UploadPicInfo.getJsonBean. findUrlFromHashByFilePath
 * computes an MD5 hash of a local file and uses it as that key. saveUploadPic2Db writes the rows
 * these lookups read.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanravo.MaMaHelp.lib_topic.model.UploadPicInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.db.BaseDbManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.File;

public class UploadPicDBHandle extends BaseDbManager {
	/**
	 * Table name shared by every query and the insert; the columns used are uid, filehash,
	 * original, width, height and size.
	 */
	private String tbName = "tbUploadPic";

	public UploadPicDBHandle(Context context) {
		super(context);
	}

	/**
	 * Returns the first row whose filehash matches, or null when nothing matches or the query
	 * throws; duplicate rows beyond the first are ignored.
	 */
	public UploadPicInfo findObjectFromHash(String filehash) {
		UploadPicInfo cachePic = null;
		Cursor cursor = null;
		try {
			openDataBase();
			// This column order fixes the cursor indexes 0 to 4 read below, so a change here must
			// be matched in every read.
			cursor = mDatabase.query(tbName, new String[] { "filehash",
					"original", "width", "height", "size" },
					"filehash=?", new String[] { filehash }, null, null,
							null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					cachePic = new UploadPicInfo();
					cachePic.filehash = cursor.getString(0);
					cachePic.original = cursor.getString(1);
					cachePic.width = cursor.getInt(2);
					cachePic.height = cursor.getInt(3);
					cachePic.size = cursor.getInt(4);

					return cachePic;
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The database is only closed when no record was returned.
		closeDataBase();
		return null;
	}

	/**
	 * Same query as findObjectFromHash, but returns the row as getJsonBean's string, or an empty
	 * string when no row matches, the query throws, or column 2 (width) reads as empty.
	 */
	public String findUrlFromHash(String filehash) {
		UploadPicInfo cachePic = null;
		Cursor cursor = null;
		try {
			openDataBase();
			cursor = mDatabase.query(tbName, new String[] { "filehash",
					"original", "width", "height", "size" },
					"filehash=?", new String[] { filehash }, null, null,
							null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Column 2 is width; when it is empty the method returns an empty string
					// without building a bean.
					if (StringUtils.isEmpty(cursor.getString(2))) {
						return "";
					}
					cachePic = new UploadPicInfo();
					cachePic.filehash = cursor.getString(0);
					cachePic.original = cursor.getString(1);
					cachePic.width = cursor.getInt(2);
					cachePic.height = cursor.getInt(3);
					cachePic.size = cursor.getInt(4);

					return UploadPicInfo.getJsonBean(cachePic);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		closeDataBase();
		return "";
	}

	/**
	 * Empty paths and missing files return an empty string before the database is opened;
	 * otherwise the file's MD5 hash becomes the lookup key, with the same result rules as
	 * findUrlFromHash.
	 */
	public String findUrlFromHashByFilePath(Context context, String filePath) {
		UploadPicInfo cachePic = null;
		Cursor cursor = null;
		try {
			if (StringUtils.isEmpty(filePath)) {
				return "";
			}
			File file = new File(filePath);
			if (!file.exists()) {
				return "";
			}
			String fileHash = BaseTools.getFileHashByMD5(filePath);
			openDataBase();
			cursor = mDatabase.query(tbName, new String[] { "filehash",
					"original", "width", "height", "size" },
					"filehash=?", new String[] { fileHash }, null, null,
							null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					if (StringUtils.isEmpty(cursor.getString(2))) {
						return "";
					}

					cachePic = new UploadPicInfo();
					cachePic.filehash = cursor.getString(0);
					cachePic.original = cursor.getString(1);
					cachePic.width = cursor.getInt(2);
					cachePic.height = cursor.getInt(3);
					cachePic.size = cursor.getInt(4);

					return UploadPicInfo.getJsonBean(cachePic);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		closeDataBase();
		return "";
	}

	/**
	 * Inserts one row tagged with the current user's uid and does not check for an existing hash,
	 * so saving the same picture twice adds a second row and later lookups read whichever row the
	 * query returns first.
	 */
	public void saveUploadPic2Db(Context context, UploadPicInfo cache) {
		openDataBase();

		// A null cache returns here, after the database has been opened.
		if (cache == null)
			return;

		try {
			ContentValues values = new ContentValues();
			String uid = AppManagerWrapper.getInstance().getAppManger()
					.getUid(context);
			values.put("uid", uid);
			values.put("filehash", cache.filehash);
			values.put("original", cache.original);
			values.put("width", cache.width);
			values.put("height", cache.height);
			values.put("size", cache.size);
			mDatabase.insert(tbName, null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDataBase();
	}

}
