/*
 * Shows a bottom sheet that lets the user take a photo with the camera or pick one from the
 * gallery, optionally sends it through the system crop activity, and reports the resulting file
 * path to an OnPictureSelectListener. The dialog only launches activities, so the owning Activity
 * must forward its onActivityResult calls here, where the request code decides whether to report,
 * crop, or both in turn. setPictureUrl must be called before the camera or an album crop is used,
 * because mPictureFile is where those write. The sheet slides in on show and slides out before
 * dismissing.
 */
package com.prirerix.home.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UriUtils;
import com.prirerix.home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolPermissionDialog;
import com.lanravo.utils.ToolPermissionManager;
import com.lanravo.widget.PermissionNotifyDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPictureDialog extends Dialog implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so the
	 * Activity must hand them back unchanged. CAMERA reports the shot directly, CAMERA_TO_CROP
	 * crops it first, ALBUM resolves the picked image's path, and CROP reports the crop output.
	 */
	public static final int REQUEST_CODE_CAMERA = 0;
	public static final int REQUEST_CODE_CAMERA_TO_CROP = 1;
	public static final int REQUEST_CODE_ALBUM = 2;
	public static final int REQUEST_CODE_CROP = 3;

	/**
	 * Length in milliseconds of both the slide-in and the slide-out translation.
	 */
	private static final int mAnimDuration = 400;
	private DisplayMetrics mDm = null;
	private ObjectAnimator mShowAnim = null;
	private ObjectAnimator mHideAnim = null;
	private LinearLayout mPictureView = null;
	private View mBackground = null;
	private TextView mCancel = null;
	private OnPictureSelectListener mListener = null;
	/**
	 * Path the camera and album crop write to, and the path reported after a crop when no camera
	 * crop path is set; empty until setPictureUrl is called.
	 */
	public String mPictureUrl = "";
	private TextView mAlbum;
	private TextView mCamera;
	private File mPictureFile = null;

	private Activity mActivity = null;

	/**
	 * When true, camera and album results go through the crop activity before being reported.
	 */
	private boolean mIsCrop = false;
	/**
	 * Aspect ratio handed to the crop activity as aspectX and aspectY; 1 and 1 give a square crop.
	 */
	private int mScaleX = 1;
	private int mScaleY = 1;
	/**
	 * Output size in pixels requested from the crop activity, 600 by 600 unless setLength changes
	 * it.
	 */
	private int mLengthX = 600;
	private int mLengthY = 600;

	private OnItemClickedListener onItemClickedListener = null;
	/**
	 * Output path of a camera crop; show() clears it to null so that an album crop reports
	 * mPictureUrl rather than a path left from an earlier showing.
	 */
	public String mTempPictureUrl = "";

	/**
	 * Screen metrics are read first because setWindowSize and initAnim both size from mDm, and
	 * initView must precede initAnim since the animators target mPictureView.
	 */
	public SelectPictureDialog(Activity activity, OnPictureSelectListener listener) {
		super(activity, R.style.weight_nutrition_trip_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weight_data_evaluate_select_dialog);
		mActivity = activity;
		mListener = listener;
		mDm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mDm);
		initView();
		setWindowSize();
		setCanceledOnTouchOutside(true);
		initAnim();
	}

	private void initView() {
		mPictureView = (LinearLayout) findViewById(R.id.select_pic_layout);
		mBackground = findViewById(R.id.select_pic_background);
		mAlbum = (TextView) findViewById(R.id.select_pic_from_album_btn);
		mCamera = (TextView) findViewById(R.id.select_pic_from_camera_btn);
		mCancel = (TextView) findViewById(R.id.cancel_select_pic_btn);
		mBackground.setOnClickListener(this);
		// Background taps are ignored until the slide-in ends, so a tap during the animation
		// cannot start the hide animation early.
		mBackground.setClickable(false);
		mAlbum.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	public void setTexts(String album, String camera, String cancel) {
		mAlbum.setText(album);
		mCamera.setText(camera);
		mCancel.setText(cancel);
	}

	/**
	 * Stretches the window to the full screen width from mDm, anchored at offset 0,0 over a
	 * transparent background.
	 */
	private void setWindowSize() {
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		Rect rectangle = new Rect();
		Window win = window;
		win.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		wl.width = mDm.widthPixels;
		window.setAttributes(wl);
	}

	private void initAnim() {
		// Slides the panel from one screen height below its resting place up to 0; with
		// heightPixels of 1920 it starts 1920 px down and rises over 400 ms.
		mShowAnim = ObjectAnimator.ofFloat(mPictureView, "translationY", new float[] { mDm.heightPixels, 0 });
		mShowAnim.setDuration(mAnimDuration);
		mShowAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Background taps are enabled only now, so tapping outside closes the sheet
                // through onClick once it is fully shown.
                mBackground.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

		// Reverse slide from rest to one screen height down; dismiss runs only when it ends, so
		// the sheet stays visible while moving.
		mHideAnim = ObjectAnimator.ofFloat(mPictureView, "translationY", new float[] { 0f, mDm.heightPixels });
		mHideAnim.setDuration(mAnimDuration);
		mHideAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mBackground.setClickable(true);
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
	}

	/**
	 * 打开相机
	 */
	private void openCamera() {
		// The notice dialog appears only on the first call, tracked by a preference set to false
		// right after showing it; in that case the permission request waits until the notice is
		// dismissed, while later calls request straight away.
		if (PreferenceUtil.getInstance(getContext()).getBoolean("SHOW_PERMISSION_PHOTO_DIALOG", true)) {
			PermissionNotifyDialog dialog = new PermissionNotifyDialog(getContext());
			dialog.setDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ToolPermissionManager.permissionRequest(mActivity, new ToolPermissionManager.PermissionRequestCall() {
						@Override
						public void allGranted() {
							// The camera writes into mPictureFile, and the request code chosen by
							// mIsCrop tells onActivityResult whether a crop follows.
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(mPictureFile));
							mActivity.startActivityForResult(intent, mIsCrop ? REQUEST_CODE_CAMERA_TO_CROP : REQUEST_CODE_CAMERA);
						}

						@Override
						public void onAlwaysDenied(String permissions) {
							// Permanently denied permissions open a settings guide; either storage
							// permission maps to the same READ_EXTERNAL_STORAGE guide.
							if (permissions.equals(Manifest.permission.CAMERA)) {
								ToolPermissionDialog.showSettingsGuideDialog(mActivity, Manifest.permission.CAMERA);
							}
							if (permissions.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								ToolPermissionDialog.showSettingsGuideDialog(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
							}

						}

						@Override
						public void onDenied(String permissions) {
							// A plain denial shows a toast: storage denials get the storage
							// message, anything else the camera message.
							if (permissions.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
									|| permissions.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								Toast.makeText(mActivity, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mActivity, com.ralbero.activity.R.string.cube_photo_not_use_camera_permission, Toast.LENGTH_LONG).show();
							}

						}
					}, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
			});
			List<HashMap<String, String>> mData = new ArrayList<>();
			HashMap<String, String> map = new HashMap<>();
			// Title and subtitle of the single row shown in the notice dialog.
			map.put("title", "\u8fa3\u5988\u5e2e\u7533\u8bf7\u6444\u50cf\u5934\u548c\u5b58\u50a8\u6743\u9650");
			map.put("subTitle", "\u5f53\u4f60\u5728\u4f7f\u7528app\u65f6\uff0c\u4f1a\u5728\u6ce8\u518c\u3001\u53d1\u5e03\u3001\u8d44\u6599\u7f16\u8f91\u3001\u804a\u5929\u7b49\u60c5\u51b5\u4e0b\u8bbf\u95ee\u6743\u9650\uff0c\u4e0d\u6388\u6743\u4e0a\u8ff0\u6743\u9650\u4e0d\u5f71\u54cdapp\u5176\u4ed6\u529f\u80fd\u4f7f\u7528");
			mData.add(map);
			dialog.showListData(mData);
			PreferenceUtil.getInstance(getContext()).saveBoolean("SHOW_PERMISSION_PHOTO_DIALOG", false);

		} else {
			// Same camera flow as the first-time branch, without the notice dialog.
			ToolPermissionManager.permissionRequest(mActivity, new ToolPermissionManager.PermissionRequestCall() {
				@Override
				public void allGranted() {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(mPictureFile));
					mActivity.startActivityForResult(intent, mIsCrop ? REQUEST_CODE_CAMERA_TO_CROP : REQUEST_CODE_CAMERA);
				}

				@Override
				public void onAlwaysDenied(String permissions) {
					if (permissions.equals(Manifest.permission.CAMERA)) {
						ToolPermissionDialog.showSettingsGuideDialog(mActivity, Manifest.permission.CAMERA);
					}
					if (permissions.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						ToolPermissionDialog.showSettingsGuideDialog(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
					}

				}

				@Override
				public void onDenied(String permissions) {
					if (permissions.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(mActivity, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mActivity, com.ralbero.activity.R.string.cube_photo_not_use_camera_permission, Toast.LENGTH_LONG).show();
					}

				}
			}, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	/**
	 * 打开相册
	 */
	private void openAlbum() {
		// Requests the storage permission group before opening the image picker; an exception
		// while building or starting the intent is caught and ignored.
		PermissionUtils.permission("android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(mPictureFile));
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					// 仅在系统中有可处理该 Intent 的 Activity 时启动
					if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
						mActivity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
					}
				} catch (Exception e) {
					
				}
			}

			@Override
			public void onDenied() {
				Toast.makeText(getContext(), R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
			}
		}).request();
	}

	/**
	 * Sends the camera shot in originalFile to the system crop activity with the configured
	 * aspect, output size and both URI grants; the result comes back to onActivityResult as
	 * REQUEST_CODE_CROP.
	 */
	public void cropPicFromCamera(File originalFile) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		intent.setDataAndType(UriUtils.file2Uri(originalFile), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", mScaleX);
		intent.putExtra("aspectY", mScaleY);
		intent.putExtra("outputX", mLengthX);
		intent.putExtra("outputY", mLengthY);
		intent.putExtra("scale", true);
		// The millisecond timestamp gives each camera crop its own file name under the preg folder
		// of external storage.
		mTempPictureUrl = Environment.getExternalStorageDirectory() + "/preg/" + System.currentTimeMillis() + "_cropped.jpg";
		// 裁切结果写入单独的临时路径，mPictureUrl 保持不变
		intent.putExtra("output", Uri.fromFile(new File(mTempPictureUrl)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		mActivity.startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * Crops the picked gallery image and writes the output over mPictureFile instead of a
	 * temporary path, so the result is reported as mPictureUrl while mTempPictureUrl is still null
	 * or empty.
	 */
	private void cropPicFromAlbum(File originalFile) {
		Intent cameraIntent = new Intent("com.android.camera.action.CROP");
		cameraIntent.setDataAndType(UriUtils.file2Uri(originalFile), "image/*");
		cameraIntent.putExtra("crop", "true");
		cameraIntent.putExtra("aspectX", mScaleX);
		cameraIntent.putExtra("aspectY", mScaleY);
		cameraIntent.putExtra("outputX", mLengthX);
		cameraIntent.putExtra("outputY", mLengthY);
		cameraIntent.putExtra("scale", true);
		cameraIntent.putExtra("return-data", false);
		cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPictureFile));
		cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		cameraIntent.putExtra("noFaceDetection", true); // no face detection
		mActivity.startActivityForResult(cameraIntent, REQUEST_CODE_CROP);
	}

	/**
	 * Resolves the picked image's Uri to a file path: a file Uri yields its path directly, a
	 * document Uri is looked up in the media store by its id, and any other Uri is queried for the
	 * DATA column. Null comes back when the intent has no Uri, no row matches, or a query throws.
	 */
	private String getPicUrlFromAlbum(Intent data) {
		Uri uri = data.getData();
		if (uri == null)
			return null;
		if (uri.toString().startsWith("file://"))
			return uri.getPath();
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(mActivity, uri)) {
				String docId = DocumentsContract.getDocumentId(uri);
				String selection = MediaStore.Images.Media._ID + "=?";
				// For a document id such as image:42 this matches _ID 42; an id with no colon
				// throws and ends in the catch, which returns null.
				String[] selectionArgs = { docId.split(":")[1] };
				cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);
			} else {
				cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
			}
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					return cursor.getString(columnIndex);
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			// Runs after the early return inside the try as well, so the cursor is closed on every
			// path.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public enum ITEM {
		ALBUM, CAMERA, CANCEL
	}

	/**
	 * Told which action was chosen, REQUEST_CODE_ALBUM or REQUEST_CODE_CAMERA, before that action
	 * starts; cancel taps are not reported.
	 */
	public interface OnItemClickedListener {
		public void onItemClicked(int item);
	}

	public interface OnPictureSelectListener {
		public void onPictureSelect(String url);
	}

	/**
	 * Album and camera taps notify the item listener and start their flow; every tap, including
	 * cancel and the background, then reaches hideDialog, so each one closes the sheet.
	 */
	@Override
	public void onClick(View v) {
		if (v == mAlbum) {
			if (onItemClickedListener != null) {
				onItemClickedListener.onItemClicked(REQUEST_CODE_ALBUM);
			}
			openAlbum();
		} else if (v == mCamera) {
			if (onItemClickedListener != null) {
				onItemClickedListener.onItemClicked(REQUEST_CODE_CAMERA);
			}
			openCamera();
		}
		hideDialog();
	}

	/**
	 * Must be called from the owning Activity's onActivityResult. A camera crop chains into a
	 * second activity and is reported only when REQUEST_CODE_CROP returns.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			if (mListener != null)
				mListener.onPictureSelect(mPictureUrl);
			break;
		case REQUEST_CODE_CAMERA_TO_CROP:
			cropPicFromCamera(mPictureFile);
			break;
		case REQUEST_CODE_ALBUM:
			String url = getPicUrlFromAlbum(data);
			if (mIsCrop) {
				// With cropping on, the picked image goes to the crop activity and is reported
				// only after REQUEST_CODE_CROP returns.
				cropPicFromAlbum(new File(url));
			} else {
				if (mListener != null)
					mListener.onPictureSelect(url);
			}
			break;
		case REQUEST_CODE_CROP:
			if (mListener != null) {
				// A camera crop leaves its output in mTempPictureUrl; an album crop wrote into
				// mPictureFile, so when the temp path is null or empty the fixed mPictureUrl is
				// reported.
				if (mTempPictureUrl != null && !"".equals(mTempPictureUrl)) {
					mListener.onPictureSelect(mTempPictureUrl);
				} else {
					mListener.onPictureSelect(mPictureUrl);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Joins directory and file name with a slash, e.g. /sdcard/preg and a.jpg give
	 * /sdcard/preg/a.jpg.
	 */
	public SelectPictureDialog setPictureUrl(String path, String name) {
		return setPictureUrl(path + "/" + name);
	}

	/**
	 * Stores the target path and creates its parent directories and an empty file up front, so the
	 * camera and album crop have a file to write into; an IOException is only printed. Returns
	 * this for chaining.
	 */
	public SelectPictureDialog setPictureUrl(String url) {
		if (mPictureFile != null && mPictureFile.equals(url)) {
			return this;
		}
		mPictureUrl = url;
		mPictureFile = new File(mPictureUrl);
		if (!mPictureFile.getParentFile().exists())
			mPictureFile.getParentFile().mkdirs();
		if (!mPictureFile.exists()) {
			try {
				mPictureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public SelectPictureDialog setCrop(boolean crop) {
		mIsCrop = crop;
		return this;
	}

	public SelectPictureDialog setScale(int x, int y) {
		mScaleX = x;
		mScaleY = y;
		return this;
	}

	public SelectPictureDialog setLength(int x, int y) {
		mLengthX = x;
		mLengthY = y;
		return this;
	}

	@Override
	public void show() {
		super.show();
		// Clears any camera crop path from an earlier showing before the sheet slides in.
		mTempPictureUrl = null;
		mShowAnim.start();
	}

	public void hideDialog() {
		// Disables background taps so repeated taps during the slide-out cannot restart it;
		// dismissal follows in the animation's end listener.
		mBackground.setClickable(false);
		mHideAnim.start();
	}

	public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
		this.onItemClickedListener = onItemClickedListener;
	}

}
