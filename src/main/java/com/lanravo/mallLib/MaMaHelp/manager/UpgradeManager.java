/*
 * Offers an app upgrade: upgradeDesDialog shows the upgrade description, and confirming it starts
 * downloadClientDialog with the download URL. That method runs an AsyncWeakTask, which shows a
 * non-cancelable progress dialog, streams the APK to a fixed file on external storage in the
 * background, and reports percent progress to the bar. Once the full size has arrived, the file is
 * accepted only if its package name and signing certificates match the installed app; the system
 * installer is then opened on it. Failures dismiss the dialog and show a toast, and a user
 * cancellation suppresses both outcomes.
 */
package com.lanravo.mallLib.MaMaHelp.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.manager.entity.UpgradeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 版本升级的类
 * 
 */
public class UpgradeManager {
	private Context mContext;
	private UpgradeInfo mUpgradeInfo;
	private String appName = null;

	public UpgradeManager(Context context, UpgradeInfo upgradeInfo) {
		mContext = context;
		mUpgradeInfo = upgradeInfo;
		appName = context.getString(R.string.app_name);
	}

	/**
	 * Accepts the APK only if it parses, carries at least one signature, declares this app's
	 * package name and has a signature array equal, element by element and in order, to the
	 * installed package's. Any missing piece or failed lookup returns false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = mContext.getPackageManager();
		String packageName = mContext.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 发现新版本以后弹出的提示对话框
	 */
	public void upgradeDesDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.lmall_find_new_version);
		builder.setMessage(mUpgradeInfo.desc);
		// The positive button starts the download with the URL from the upgrade info; the negative
		// button only closes the dialog.
		builder.setPositiveButton(R.string.lmall_upgrade, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 下载并安装新的apk
				downloadClientDialog(mUpgradeInfo.download);
			}
		});
		builder.setNegativeButton(R.string.lmall_upgrade_next_said, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 下载新的版本并安装
	 * 
	 * @param url
	 */
	private void downloadClientDialog(final String url) {

		/**
		 * 发送网络请求的
		 */
		AsyncWeakTask<String, Integer, Object> downloadClientTask = new AsyncWeakTask<String, Integer, Object>(
				mContext) {
			// 用户取消下载或关闭对话框后置为 true
			boolean isCancelled;
			Dialog dialog = null;
			ProgressBar progressBar = null;

			/**
			 * 下载SD前准备的dialog
			 */
			@SuppressLint("NewApi")
			@Override
			protected void onPreExecute(Object[] objs) {

				super.onPreExecute(objs);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_upgrade_progress, null);
				progressBar = (ProgressBar) view.findViewById(R.id.progress);
				builder.setView(view);
				builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isCancelled = true;
					}
				});
				dialog = builder.create();
				// Back press and outside touch cannot dismiss the dialog, so the cancel button is
				// the way to stop; it sets isCancelled for the read loop.
				dialog.setCancelable(false);
				dialog.show();

				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isCancelled = true;
					}
				});

			}

			/**
			 * 下载新版本的APk升级文件并保存到本地
			 */
			@SuppressLint("SdCardPath")
			@Override
			protected Object doInBackgroundImpl(String... params) throws Exception {

				File file = null;
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				long curAllSize = 0;
				int cacheIndex = 0;

				try {
					File cacheDir = new File("/sdcard/lmall/VersionUpdate/");

					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}

					// Every download writes to the same file named after the app, so a new
					// download overwrites the previous one.
					file = new File(cacheDir, appName + ".apk");

					URL downloadUrl = new URL(params[0]);

					connection = (HttpURLConnection) downloadUrl.openConnection();
					connection.connect();

					// The Content-Length reported by the server, used both for the progress
					// percentage and to tell a complete stream from a truncated one.
					final int totalSize = connection.getContentLength();

					inputStream = connection.getInputStream();
					fileOutputStream = new FileOutputStream(file);

					byte[] data = new byte[2048];

					publishProgress(0);

					// Each pass fills the 2048-byte buffer completely unless the stream ends, and
					// the cancel flag is checked only between passes.
					while (!isCancelled) {
						cacheIndex = 0;

						do {
							// read may return fewer bytes than asked for, so the inner loop keeps
							// reading into the remaining space until the buffer is full or -1
							// marks the end of the stream.
							int len = inputStream.read(data, cacheIndex, data.length - cacheIndex);

							if (len == -1) {
								break;
							}

							cacheIndex += len;
						} while (cacheIndex != data.length);

						if (cacheIndex > 0) {
							fileOutputStream.write(data, 0, cacheIndex);
							curAllSize += cacheIndex;
							// Multiplies as a long before dividing: for example, 4096 of 8192
							// bytes gives 100*4096/8192 = 50.
							final int progress = (int) (100 * (curAllSize) / totalSize);
							publishProgress(progress);
						}

						// A buffer that is not full means the stream ended, and fewer bytes than
						// Content-Length means the transfer broke off, which is reported as an
						// IOException.
						if (cacheIndex < data.length) {
							if (curAllSize < totalSize) {
								throw new IOException("the input read stream has been interrupted");
							}

							fileOutputStream.flush();

							// A file that fails the package and signature check is deleted, so it
							// is never handed to the installer.
							if (!isSignedLikeThisApp(file)) {
								file.delete();
								throw new IOException("the downloaded package does not match the installed application");
							}

							publishProgress(100);

							return file;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				}

				return file;
			}

			/**
			 * 更新的进度条
			 */
			@Override
			protected void onProgressUpdate(Object[] objs, Integer... values) {
				super.onProgressUpdate(objs, values);
				progressBar.setProgress(values[0]);

			}

			/**
			 * 下载后安装apk
			 */
			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				super.onPostExecute(objs, result);

				if (!isCancelled) {
					dialog.dismiss();

					File file = (File) result;
					Context context = (Context) objs[0];
					// A file URI with the APK MIME type asks the system to open the package
					// installer on the downloaded file.
					Uri uri = Uri.fromFile(file);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			}

			/**
			 * 提示下载失败
			 */
			@Override
			protected void onException(Object[] objs, Exception exception) {
				super.onException(objs, exception);

				// The failure toast is skipped when the user cancelled, because the dialog has
				// already gone.
				if (!isCancelled) {
					dialog.dismiss();
					Context context = (Context) objs[0];
					LmbToast.makeText(context, R.string.lmall_version_failed, Toast.LENGTH_SHORT).show();
				}
			}
		};

		downloadClientTask.execute(url);
	};
}
