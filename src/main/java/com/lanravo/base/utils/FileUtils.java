/*
 * Decodes image files into downsampled RGB_565 bitmaps, turns them upright from their EXIF
 * orientation, re-encodes them as JPEG or PNG and writes the bytes to storage. The usual path is a
 * decodeFile variant that reads bounds first and then decodes with a sample size, ratingImage to
 * rotate, a compressImage variant to pick a JPEG quality, and getFileFromBytes to write.
 * compressPic7_0_1 chooses the scale and quality from the image's dimensions, its file size and
 * the screen size, or copies the file unchanged. Other helpers build paths under the external
 * storage root or the app directories, create files and folders, stream data to disk, unzip
 * archives while skipping entries that resolve outside the target, and copy directories. The only
 * shared state is static: the log tag, the storage root prefix and the copy buffer size.
 */
package com.lanravo.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
	private static String TAG = "FileUtils";
	/**
	 * External storage root with a trailing slash, computed once at class load; createSDFile,
	 * createSDDir, isFileExist, readFileFromSd and the null-context case of getDiskCacheDir
	 * prepend it to relative names.
	 */
	private static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/";
	/**
	 * Buffer length in bytes (4096) for the copy loop in write2CacheFileFromInput.
	 */
	static int FILESIZE = 4 * 1024;

	/**
	 * 压缩图片
	 * @param filePath 图片路径
	 */
	public static File compressFile(String filePath,String savePath) {
		// Decodes with the 200 px target of decodeFile, rotates, then encodes as PNG. PNG is
		// lossless and ignores the quality argument, so the output size depends only on the sample
		// size chosen while decoding.
		Bitmap original = decodeFile(filePath);
		Bitmap bitmap = ratingImage(filePath, original);
		File file = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = null;
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		b = baos.toByteArray();
		try {
			file = getFileFromBytes(b, savePath);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
			if (original != null && !original.isRecycled())
				original.recycle();
		}

		return file;
	}

	/**
	 * Returns the input file unchanged when it is missing or no larger than 50 KB (51,200 bytes).
	 * Otherwise the result goes to one fixed name per extension in the app's data folder, so each
	 * call overwrites the previous result. A name with no dot makes substring throw; the catch
	 * then returns the original file.
	 */
	public static File compressFile(String filePath) {
		File oldFile = new File(filePath);
		if(!oldFile.exists()){
			return oldFile;
		}

		long length = oldFile.length();
		if(length > 50*1024){//如果大小超过50k  则压缩

			try {
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/lmbang/data/";
				String fileName = oldFile.getName();
				String housezu = fileName.substring(fileName.lastIndexOf("."),
						fileName.length());
				if (TextUtils.isEmpty(housezu)) {
					fileName = sdPath + oldFile.getName();
				} else {
					fileName = sdPath + "temppicture" + housezu;
				}

				// Example: a 3000x2000 image with limit 600 gives 3000/600+1 = 6, which the
				// decoder rounds down to the power of two 4, giving 750x500.
				Bitmap original = decodeFile(filePath, 600);
				Bitmap bitmap = ratingImage(filePath, original);

				// A true result only means the bitmap was non-null; getFileFromBytes handles its
				// own write errors and does not report them.
				boolean isCompress = compressImage(fileName, bitmap, 50);
				if(isCompress){
					return new File(fileName);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return oldFile;
	}

	/**
	 * 压缩图片
	 * @param filePath 图片路径
	 */
	public static File compressFileForThreads(String filePath,int size,int fileSize) {
		// Has no size threshold. size is the KB ceiling and fileSize is the longest-side limit
		// passed to decodeFile. The output keeps the input's file name inside the app's data
		// folder, so an input already in that folder is overwritten in place.
		File oldFile = new File(filePath);
		if(!oldFile.exists()){
			return oldFile;
		}
		try {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/lmbang/data/";
			String fileName = sdPath + oldFile.getName();

			Bitmap original = decodeFile(filePath,fileSize);
			Bitmap bitmap = ratingImage(filePath, original);

			boolean isCompress = compressImage(fileName, bitmap, size);
			if(isCompress){
				return new File(fileName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldFile;
	}

	/**
	 * @param quality
	 *            压缩后允许的最大大小(KB)
	 * @return
	 * @Description: 将Bitmap转成文件保存到指定的路径
	 */
	private static boolean compressImage(String fileName, Bitmap bitmap,
			long quality) {
		// 质量压缩方法，把压缩后的数据存放到baos中
		if(bitmap == null){
			// The quality parameter is a ceiling in KB, not a JPEG quality; the loop steps the
			// JPEG quality down from 100 in tens.
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// 循环判断压缩后图片是否大于quality kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > quality) {
			// 重置baos即清空baos
			baos.reset();
			// 每次都减少10
			options -= 10;
			// 这里压缩options%，把压缩后的数据存放到baos中
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		byte[] b = baos.toByteArray();
		FileUtils.getFileFromBytes(b, fileName);
		// 以指定格式(File)进行存储
		bitmap.recycle();
		return true;
	}

	/**
	 * Writes at JPEG quality 100 with no size loop. Unlike compressImage, it leaves the bitmap
	 * unrecycled, so the caller still owns it.
	 */
	public static boolean saveImage(String fileName, Bitmap bitmap) {
		if(bitmap == null){
			return false;
		}


		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		FileUtils.getFileFromBytes(b, fileName);
		return true;
	}

	/**
	 * Uses the same quality loop as the file variant, but returns a fresh bitmap decoded from the
	 * final JPEG bytes. The pixel dimensions match the input; only compression artifacts differ.
	 * The input bitmap is not recycled.
	 */
	public static Bitmap compressImage(Bitmap image,long size){
		if(image == null){
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// 循环判断压缩后图片是否大于size kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > size) {
			// 重置baos即清空baos
			baos.reset();
			// 每次都减少10
			options -= 10;
			// 这里压缩options%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
	}

	/**
	 * Qualities tried are 100, then 90 down to 10 in tens, then 8, 6, 4, 2 and 0. After encoding
	 * at 0 the loop breaks and returns the bytes even if they are still at or over the limit. The
	 * float comparison uses >=, so a limit of 100 needs fewer than 102,400 bytes. Any exception
	 * returns null.
	 */
	public static byte[] compressImage2(Bitmap image, long size) {
		if (image == null) {
			return null;
		}
		byte[] imagedata = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 90;

			imagedata = baos.toByteArray();
			while (imagedata.length / 1024.0f >= size) {
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				imagedata = baos.toByteArray();
				if (options > 10) {
					options -= 10;
				} else if (options > 1) {
					options -= 2;
				} else {
					break;
				}
			}
			baos.close();

			Log.e("xxxxxxxx","xxxxxxx:"+imagedata.length/1024);
			return imagedata;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Encodes once at the given JPEG quality (0 to 100), writes the bytes to fileName and recycles
	 * the bitmap; compressPic7_0_1 passes 80, 85 or 90.
	 */
	private static boolean compressImage2(String fileName, Bitmap bitmap, int quality) {
		// 质量压缩方法，把压缩后的数据存放到baos中
		if(bitmap == null){
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

		byte[] b = baos.toByteArray();
		FileUtils.getFileFromBytes(b, fileName);
		// 以指定格式(File)进行存储
		bitmap.recycle();
		return true;
	}
	private static boolean compressImage3(String fileName, Bitmap bitmap, int quality) {
		// 质量压缩方法，把压缩后的数据存放到baos中
		if(bitmap == null){
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

		// len is the byte count of the quality-100 encoding. The loop compares whole megabytes on
		// the left with quality percent of len bytes on the right. Example: a 3,000,000-byte first
		// pass at quality 50 compares 2 with 1,500,000, so no further pass runs.
		long len = baos.size();
		// 循环判断压缩后的大小是否超过原大小的quality%,超过继续压缩
		while (baos.size()/1024/1024 > quality*len/100) {
			// 每次都减少10
			options -= 10;
			// 重置baos即清空baos
			baos.reset();
			// 这里压缩options%，把压缩后的数据存放到baos中
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		byte[] b = baos.toByteArray();
		FileUtils.getFileFromBytes(b, fileName);
		// 以指定格式(File)进行存储
		bitmap.recycle();
		return true;
	}
	/**
	 * Creates or truncates fileName but does not create parent folders. Closing the buffered
	 * stream flushes it and closes the file stream underneath. When the write fails, the File
	 * object is still returned; it is null only if constructing the File itself threw.
	 */
	public static File getFileFromBytes(byte[] b, String fileName) {
		File file = null;
		java.io.BufferedOutputStream stream = null;
		try {
			file = new File(fileName);
			java.io.FileOutputStream fstream = new java.io.FileOutputStream(
					file);
			stream = new java.io.BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * @param filepath
	 * @return
	 * @Description: 将File转成Bitmap
	 */
	public static Bitmap decodeFile(String filepath) {
		// Makes two passes: inJustDecodeBounds fills outWidth/outHeight without allocating pixels,
		// then the real decode uses the computed sample size.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		o.inDither = false;
		o.inPurgeable = true;
		o.inInputShareable = true;
		BitmapFactory.decodeFile(filepath, o);  // 只读取图片尺寸
		final int REQUIRED_SIZE = 200;  // 定义图片大小

		int scal = 1;
		// Takes the smaller of the two rounded ratios, so the sample is driven by the shorter
		// side. Example: 3000x2000 gives 15 and 10, so 10, which the decoder rounds to 8 for
		// 375x250. A ratio that rounds to 0 is treated by the decoder as 1.
		if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE) { // 如果图片大于期望的大小里面压缩
			final int heightRatio = Math.round((float) o.outHeight
					/ (float) REQUIRED_SIZE);
			final int widthRatio = Math.round((float) o.outWidth
					/ (float) REQUIRED_SIZE);
			scal = heightRatio >= widthRatio ? widthRatio : heightRatio;
		}
		if (BaseDefine.DEBUG) {
			Log.i("scale", "scal =" + scal);
		}
		// 压缩参数
		o.inJustDecodeBounds = false;
		o.inSampleSize = scal;
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, o);

		// The copy is immutable RGB_565, which halves the memory of ARGB_8888 and drops alpha. If
		// the file cannot be decoded, bitmap is null and the NullPointerException reaches the
		// caller.
		return bitmap.copy(Bitmap.Config.RGB_565, false);

	}

	/**
	 *
	 * @param filepath
	 * @return
	 * 获取图片长宽
	 */
	public static Point getImageSize(String filepath){
		// Only reads bounds; BitmapFactory reports -1 for both sides when the file cannot be
		// decoded.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		o.inDither = false;
		o.inPurgeable = true;
		o.inInputShareable = true;
		BitmapFactory.decodeFile(filepath, o);  // 只读取图片尺寸

		return new Point(o.outWidth,o.outHeight);

	}
	/**
	 * @param filePath
	 * @param REQUIRED_SIZE 最长边的期望大小，0表示不缩放
	 * @return
	 * @Description: 将File转成Bitmap
	 */
	public static Bitmap decodeFile(String filePath, int REQUIRED_SIZE) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		o.inDither = false;
		o.inPurgeable = true;
		o.inInputShareable = true;
		BitmapFactory.decodeFile(filePath, o);  // 只读取图片尺寸
		int i = 1;
		// The sample is longest side divided by the limit, plus 1. Example: 4000x3000 with 600
		// gives 7, rounded down to 4, so 1000x750. A limit of 0 keeps full resolution.
		if (REQUIRED_SIZE != 0) {
			int width = o.outWidth;
			int height = o.outHeight;
			if (width >= height && width > REQUIRED_SIZE) {
				i = width / REQUIRED_SIZE + 1;
			} else if (width < height && height > REQUIRED_SIZE) {
				i = height / REQUIRED_SIZE + 1;
			}
		}
		if (BaseDefine.DEBUG) {
			Log.d("scale", "=======scal =" + i);
		}
		// 压缩参数
		o.inJustDecodeBounds = false;
		o.inSampleSize = i;
		// Decode failures, including a null result from decodeFile, return null. OutOfMemoryError
		// is not an Exception and still propagates.
		try{

			Bitmap bitmap = BitmapFactory.decodeFile(filePath, o);
			return bitmap.copy(Bitmap.Config.RGB_565, false);
		}catch (Exception e){
			return null;
		}

	}

	public static Bitmap decodeFile2(String filepath, int REQUIRED_SIZE) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		o.inDither = false;
		o.inPurgeable = true;
		o.inInputShareable = true;
		BitmapFactory.decodeFile(filepath, o);  // 只读取图片尺寸

		int scal = 1;
		// Scales by width only. Example: width 3000 with target 960 gives round(3.125) = 3, which
		// the decoder rounds down to 2, so the result is 1500 wide, larger than the target.
		if (o.outWidth > REQUIRED_SIZE ) { // 如果图片宽度大于期望的大小则压缩
			scal = Math.round((float) o.outWidth
					/ (float) REQUIRED_SIZE);
		}
		if (BaseDefine.DEBUG) {
			Log.i("scale", "scal =" + scal);
		}
		// 压缩参数
		o.inJustDecodeBounds = false;
		o.inSampleSize = scal;
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, o);

		return bitmap.copy(Bitmap.Config.RGB_565, false);

	}

	/**
	 * Returns options with outWidth, outHeight and outMimeType filled and no pixels decoded;
	 * compressPic7_0_1 uses it for both the source and the result sizes.
	 */
	public static BitmapFactory.Options getImageOption(String filePath) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		o.inDither = false;
		o.inPurgeable = true;
		o.inInputShareable = true;
		BitmapFactory.decodeFile(filePath, o);  // 只读取图片尺寸
		return o;
	}


	/**
	 * @param degrees
	 * @param b
	 * @return
	 * @Description: 将Bitmap旋转degree度后返回
	 */
	public static Bitmap rotaingImageView(int degrees, Bitmap b) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		int width = b.getWidth();
		int height = b.getHeight();
		// The bitmap is filtered while rotating. The source is not recycled here, and for 0
		// degrees the same object may come back.
		b = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
		return b;
	}

	/**
	 * @param path
	 * @param oldImage
	 * @return
	 * @Description:将Bitmap旋转成水平方向后返回
	 */
	private static Bitmap ratingImage(String path, Bitmap oldImage) {
		// Mirrored and transposed EXIF orientations map to 0, so those images are left unrotated.
		int rotate = readPictureDegree(path);
		return rotaingImageView(rotate, oldImage);
	}

	/**
	 * @param path
	 * @return
	 * @Description:读取图片的旋转的角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static void setMkdir(String path) {
		// 再次执行创建文件夹,直接跳过.
		File f = new File(path);
		if (!f.exists()) {
			// The mkdirs result is ignored; only the log tells whether the folder had to be
			// created.
			f.mkdirs();
			Log.e("file", "目录不存在  创建目录    ");
		} else {
			Log.e("file", "目录存在");
		}
	}

	/**
	 * Returns the text after the last '/'. A path ending in '/' gives an empty string, and one
	 * with no '/' gives null.
	 */
	public static String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		if (start != -1) {
			return pathandname.substring(start + 1, pathandname.length());
		} else {
			return null;
		}
	}

	public static void delFile(String delpath) {
		if (TextUtils.isEmpty(delpath)) {
			return;
		}
		File file = new File(delpath);
		if (file.exists()) {
			file.delete();
		}
	}

	public static String getAppFilesDir() {
		// When the application object has not been registered yet, a hard-coded path is chosen by
		// the client flag instead of asking the Context.
		if(AppManagerWrapper.getInstance().getmApplication() == null){
			return BaseDefine.isLmbClient()? "/data/data/com.lanravo.MaMaHelp": "/data/data/com.lanravo.pregnancypartner";
		}else{
			return AppManagerWrapper.getInstance().getmApplication().getFilesDir().getAbsolutePath();
		}
	}
	 public static String getCacheDir() {
		 if(AppManagerWrapper.getInstance().getmApplication() == null){
			 return BaseDefine.isLmbClient()? "/data/data/com.lanravo.MaMaHelp/cache": "/data/data/com.lanravo.pregnancypartner/cache";
		 }else{
		 return AppManagerWrapper.getInstance().getmApplication().getCacheDir().getAbsolutePath();
		 }
	 }
	public static File getDiskCacheDir(Context context, String uniqueName) {

		String cachePath;
		// A null context falls back to a folder under the external storage root. Otherwise the
		// external cache is used when storage is mounted or cannot be removed, and the internal
		// cache directory is used in all other cases.
		if (context == null) {
			return new File(SDPATH + uniqueName);
		}
        /* 判断SD卡是否存在 */
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}

		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * 获取SDCARD的路径
	 *
	 * @return
	 */
	public static String getDataDirPATH() {
		return SDPATH;
	}



	/**
	 * 在SDcard上面创建文件
	 *
	 * @param fileName
	 * @return
	 */
	public static File createSDFile(String fileName) throws IOException {
		// An existing file is returned untouched. createNewFile throws when the parent folder is
		// missing; that case is caught and returns null, so callers create the folder first, as
		// write2SDFromBuffer does with createSDDir.
		File file = new File(SDPATH + fileName);
		if (!file.exists()) {
			try {
				if (!file.createNewFile())
					return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}

	/**
	 * 创建文件
	 *
	 * @param fileNamePath
	 * @return
	 * @throws IOException
	 */
	public static File createFile(String fileNamePath) throws IOException {
		File file = new File(fileNamePath);
		if (!file.exists()) {
			try {
				if (!file.createNewFile())
					return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}

	/**
	 * 在SDcard上面创建目录
	 *
	 * @param dirName
	 * @return
	 */
	public static File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// Returns the File even if mkdirs fails, so callers cannot tell from the result whether
		// the folder exists.
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param, filename
	 * @return boolean
	 * @Description:
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 作用描述： 将输入流写入应用内部存储
	 *
	 * @param, path
	 * @param, name
	 * @param, input
	 * @param, url
	 * @return File
	 */
	public static File write2CacheFileFromInput(String path, String name,
												InputStream input, String url) {
		File file = null;
		OutputStream output = null;
		if (input == null)
			return null;
		try {
			// The folder is created under external storage as well as under the app files
			// directory, but only the latter receives the file. path is joined to name directly,
			// so it needs a trailing separator.
			createSDDir(path);

			File cacheDir = new File(getAppFilesDir() + "/" + path);
			if (!cacheDir.isDirectory()){
				cacheDir.mkdirs();
			}
			file = createFile(getAppFilesDir() + "/" + path + name);

			if (file == null || !file.exists()) {
				return null;
			}
			output = new FileOutputStream(file);
			byte[] buffer = new byte[FILESIZE];
			int length = -1;
			// Copies in FILESIZE chunks until read returns -1. The input stream is not closed
			// here, so the caller keeps ownership of it. Partial copies after an exception still
			// return the file.
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file;
	}

	/**
	 * 将一个流写入Sd卡中
	 *
	 * @param path   存储的路径 my_host/
	 * @param name   存储的文件名 example.txt
	 * @param buffer 要写入的内容
	 * @param url
	 * @return
	 */
	public static File write2SDFromBuffer(String path, String name,
										  byte[] buffer, String url) {
		File file = null;
		OutputStream output = null;
		if (buffer == null)
			return null;
		try {
			createSDDir(path);
			file = createSDFile(path + name);
			Logcat.dLog("write path = " + SDPATH + path + name);
			if (file == null) {
				return file;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// FileOutputStream truncates any earlier contents, so the file ends up holding exactly
			// buffer.
			output = new FileOutputStream(file);
			baos.write(buffer);
			output.write(baos.toByteArray());
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file;
	}

	/**
	 * 作用描述： 从指定位置读取文件
	 *
	 * @param, path
	 * @param, fileName
	 * @return InputStream
	 */
	public static InputStream readFileFromSd(String path, String fileName) {
		Logcat.dLog("read path = " + SDPATH + path + fileName);
		File file = new File(SDPATH + path + fileName);
		if (!file.exists()) {
			Logcat.dLog("file not exist");
			return null;
		}
		Logcat.dLog("file exist");
		InputStream inputStream = null;
		// The caller must close the returned stream; null means the file is missing or could not
		// be opened.
		try {
			FileInputStream fileInputStream = new FileInputStream(file);

			inputStream = new BufferedInputStream(fileInputStream);
		} catch (Throwable e) {
			// 读取失败时返回null
		}
		return inputStream;
	}

	/**
	 * 作用描述： 解压文件
	 *
	 * @param, zipPath
	 * @return void
	 * @Description:
	 */
	public static void Unzip(String zipPath, String targetDirectory) {
		String szZipPath = zipPath;
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(szZipPath));
			ZipInputStream zin = new ZipInputStream(
					in);

			File baseDir = new File(targetDirectory);
			// Entries are resolved as targetDirectory plus the entry name. When the target has no
			// trailing separator, the names are glued onto it, so the containment root becomes its
			// parent. Example: target /x/out with entry a.txt writes /x/outa.txt, which is checked
			// against /x.
			if (targetDirectory.length() > 0 && !targetDirectory.endsWith("/")
					&& !targetDirectory.endsWith(File.separator)) {
				File parent = baseDir.getAbsoluteFile().getParentFile();
				if (parent != null) {
					baseDir = parent;
				}
			}
			String basePath = baseDir.getCanonicalPath();

			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				// Each entry has its own try, so one failing entry is logged and the rest still
				// extract.
				try {
					Log.i("Unzip: ", "=" + ze);
					byte[] buffer = new byte[4096];
					int a = 4096;
					String fileName = ze.getName();
					File f = new File(targetDirectory + fileName);
					// Entries whose canonical path leaves basePath, for example through "../", are
					// skipped.
					if (!isInsideDirectory(basePath, f)) {
						continue;
					}
					File f2 = new File(f.getParent());
					if (!f2.exists()) {
						f2.mkdirs();
					}
					BufferedOutputStream out = new BufferedOutputStream(
							new FileOutputStream(f), a);
					int realLength;
					while ((realLength = zin.read(buffer, 0, a)) != -1) {
						out.write(buffer, 0, realLength);
					}
					out.flush();
					out.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			zin.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private static boolean isInsideDirectory(String basePath, File f) throws IOException {
		String path = f.getCanonicalPath();
		// The appended separator stops /x/out from matching a sibling such as /x/outside.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * 将文件或目录复制到另一个目录，已存在的文件不覆盖
	 *
	 * @param oldDirPath
	 * @param newDirPath
	 */

	public static void moveFiles(final String oldDirPath, final String newDirPath) {

		// Copies rather than moves: the source is left in place. Empty paths, a missing source or
		// an empty directory return without copying.
		if (StringUtils.isEmpty(oldDirPath) || StringUtils.isEmpty(newDirPath)) {

			return;

		}

		File file = new File(oldDirPath);

		if (!file.exists()) {

			return;

		}
		if (file.isDirectory()) {
			String[] oldFiles = file.list();

			if (oldFiles == null || oldFiles.length <= 0) {
				return;
			}
		}
		com.blankj.utilcode.util.FileUtils.copyDir(oldDirPath, newDirPath,
				new com.blankj.utilcode.util.FileUtils.OnReplaceListener() {
			// Returning false tells the utilcode library's copyDir not to replace files that
			// already exist in the destination.
			@Override
			public boolean onReplace() {
				return false;
			}
		});
	}

	/**
	 * 判断是否长图
	 * @param maxlen 长边
	 * @param minlen 短边
	 * @return
	 */
	public static boolean isLongPic(int maxlen, int minlen){

		// A long picture needs a long side over 1000 and a ratio over 2.5. Example: 3000x1000
		// gives 3.0, so true; 900x100 is false because 900 is not over 1000. A short side of 0
		// gives an infinite ratio, so true.
		if(maxlen > 1000){
			float f = maxlen*1.0f/minlen;
			return f > 2.5f;
		}else {
			return false;
		}
	}

	/**
	 * 压缩图片
	 * @param inputPath
	 * @param mhandler
	 * @return
	 * @throws Exception
	 */
	public static String compressPic7_0_1(Context context,String inputPath,Handler mhandler) throws Exception {
		// A null outputPath makes the result go to a new timestamped temp file.
		return compressPic7_0_1(context,inputPath,null,mhandler);
	}
	/**
	 * 压缩图片
	 * @param inputPath
	 * @param outputPath
	 * @param mhandler
	 * @return
	 * @throws Exception
	 */
	public static String compressPic7_0_1(Context context,String inputPath,String outputPath,Handler mhandler) throws Exception {

		// A missing input returns its own path without copying. With DEBUG on and a handler given,
		// Message what=1 carries the source details and what=2 carries the chosen plan and its
		// result.
		File inputFile = new File(inputPath);
		if(!inputFile.exists()){
			return inputPath;
		}

		BitmapFactory.Options oldOptions = FileUtils.getImageOption(inputPath);
		int maxlen = oldOptions.outWidth > oldOptions.outHeight ? oldOptions.outWidth : oldOptions.outHeight;
		int minlen = oldOptions.outWidth < oldOptions.outHeight ? oldOptions.outWidth : oldOptions.outHeight;
		// isTp is true only for portrait; a square image takes the landscape branches, where the
		// target width equals the longest-side target.
		boolean isTp = oldOptions.outWidth < oldOptions.outHeight;
		long oldSize = inputFile.length();
		boolean isLongPic = isLongPic(maxlen, minlen);
		if(BaseDefine.DEBUG){
			String msg = "原图路径：" + inputPath + "\n原图大小：" + oldSize/1024 + "KB\n原图尺寸：(" +oldOptions.outWidth + ", " +oldOptions.outHeight + ")\n" +
					"是否长图：" + isLongPic;
			if(mhandler != null){
				Message message = new Message();
				message.what = 1;
				message.obj = msg;
				mhandler.sendMessage(message);
			}
			Log.i(TAG, msg);
		}


		String newPicPath;
		if(StringUtils.isEmpty(outputPath)){
			newPicPath = geImgTempFile(inputFile);
		}else{
			newPicPath = outputPath;
		}

		{
			if(isLongPic){//长图
				// Long pictures under 1 MB (1,048,576 bytes) are copied byte for byte to the
				// output path.
				if(oldSize < 1*1024*1024){//小于1M 的长图不压缩
					if(BaseDefine.DEBUG){
						if(mhandler != null){
							String msg = "压缩方案： 无压缩";
							Message message = new Message();
							message.what = 2;
							message.obj = msg;
							mhandler.sendMessage(message);
						}
						Log.i(TAG, "压缩方案： 无压缩");
					}
					BaseTools.copyFile(inputFile, new File(newPicPath));

					return newPicPath;
				}else{
					// maxlen is computed before minlen is reset. Example: landscape 4000x1000
					// gives 4000*640/1000 = 2560 as the target width; decodeFile2 samples
					// round(1.5625) = 2, giving 2000x500. For portrait the width target is 640.
					maxlen = isTp?  640 : maxlen * 640 / minlen ;//长图压缩 等比按较短边 = 640进行压缩
					minlen = 640;

					// compressImage2 recycles the rotated bitmap. A false result skips this return
					// and falls through to the plain copy at the end.
					if(compressImage2(newPicPath, FileUtils.ratingImage(inputPath, FileUtils.decodeFile2(inputPath, isTp ? minlen : maxlen)), 85)){

						if(BaseDefine.DEBUG){
							File newFile = new File(newPicPath);
							BitmapFactory.Options newOption = FileUtils.getImageOption(newPicPath);
							String msg = "新图路径：" + newFile + "\n新图大小：" + newFile.length()/1024 + "KB\n新图尺寸：(" +newOption.outWidth + ", " +newOption.outHeight + ")\n" +
									"压缩方案： 按照较短边=640进行等比例缩放，图片质量为85%";
							if(mhandler != null){
								Message message = new Message();
								message.what = 2;
								message.obj = msg;
								mhandler.sendMessage(message);
							}
							Log.i(TAG, msg);
						}

						return newPicPath;
					}
				}
			}else{
				// point.y picks the branch. A value of exactly 1000 matches no branch, and neither
				// does an image whose longest side is within that branch's limit; both end in the
				// plain copy. Example: y 2400 with a 1200 px image is copied.
				Point point = BaseTools.getScreenSize(context);
				if(point.y >= 2000 && maxlen>1280){
					//设备分辨率最长边≥2000  图片分辨率最长边＞1280
					if( compressImage2(newPicPath, FileUtils.ratingImage(inputPath, FileUtils.decodeFile2(inputPath, isTp ? minlen*1280/maxlen : 1280)), 90)){

						if(BaseDefine.DEBUG){
							File newFile = new File(newPicPath);
							BitmapFactory.Options newOption = FileUtils.getImageOption(newPicPath);
							String msg = "新图路径：" + newFile + "\n新图大小：" + newFile.length()/1024 + "KB\n新图尺寸：(" +newOption.outWidth + ", " +newOption.outHeight + ")\n" +
									"压缩方案： a设备分辨率最长边≥2000，图片分辨率最长边＞1280，则按照最长边=1280进行等比例缩放，图片质量为90%";
							if(mhandler != null){
								Message message = new Message();
								message.what = 2;
								message.obj = msg;
								mhandler.sendMessage(message);
							}
							Log.i(TAG, msg);

						}
						return newPicPath;
					}
				}else if(point.y > 1000 && point.y < 2000 && maxlen>1000){
					//设备分辨率最长边＞1000 且＜2000  图片分辨率最长边＞1000
					if( compressImage2(newPicPath, FileUtils.ratingImage(inputPath, FileUtils.decodeFile2(inputPath, isTp ? minlen*1000/maxlen : 1000)), 85)){
						if(BaseDefine.DEBUG){
							File newFile = new File(newPicPath);
							BitmapFactory.Options newOption = FileUtils.getImageOption(newPicPath);
							String msg =  "新图路径：" + newFile + "\n新图大小：" + newFile.length()/1024 + "KB\n新图尺寸：(" +newOption.outWidth + ", " +newOption.outHeight + ")\n" +
									"压缩方案： b设备分辨率最长边＞1000 且＜2000，图片分辨率最长边＞1000，则按照最长边=1000进行等比例缩放，图片质量为85%；";

							if(mhandler != null){
								Message message = new Message();
								message.what = 2;
								message.obj = msg;
								mhandler.sendMessage(message);
							}
							Log.i(TAG, msg);
						}

						return newPicPath;
					}
				}else if(point.y < 1000 && maxlen>1000){
					//设备分辨率最长边<1000   图片分辨率最长边＞1000
					if( compressImage2(newPicPath, FileUtils.ratingImage(inputPath, FileUtils.decodeFile2(inputPath, isTp ? minlen*1000/maxlen : 1000)), 80)){
						if(BaseDefine.DEBUG){
							File newFile = new File(newPicPath);
							BitmapFactory.Options newOption = FileUtils.getImageOption(newPicPath);
							String msg =  "新图路径：" + newFile + "\n新图大小：" + newFile.length()/1024 + "KB\n新图尺寸：(" +newOption.outWidth + ", " +newOption.outHeight + ")\n" +
									"压缩方案： c设备分辨率最长边＜1000，图片分辨率最长边＞1000，则按照最长边=1000进行等比例缩放，图片质量为80%s";

							if(mhandler != null){
								Message message = new Message();
								message.what = 2;
								message.obj = msg;
								mhandler.sendMessage(message);
							}
							Log.i(TAG, msg);
						}

						return newPicPath;
					}
				}
			}
		}


		if(BaseDefine.DEBUG){
			if(mhandler != null){
				String msg = "压缩方案： 无压缩";
				Message message = new Message();
				message.what = 2;
				message.obj = msg;
				mhandler.sendMessage(message);
			}
			Log.i(TAG, "压缩方案： 无压缩");
		}
		// This is the fallback for every case that did not return above: the file is copied
		// unchanged to the output path.
		BaseTools.copyFile(inputFile, new File(newPicPath));

		return newPicPath;
	}


	private static String geImgTempFile(File imageFile){
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/data/";
		String fileName = imageFile.getName();
		// A file name with no dot makes substring throw. compressPic7_0_1 does not catch it, so
		// the exception reaches its caller.
		String housezu = fileName.substring(fileName.lastIndexOf("."), fileName.length());
		File file =new File(sdPath);
		if(!file.exists()) {
			file .mkdirs();
		}
		if(TextUtils.isEmpty(housezu)){
			fileName = sdPath+imageFile.getName();
		}else{
			// The timestamp keeps each temp name distinct, and the .jpg suffix matches the JPEG
			// bytes that compressImage2 writes.
			fileName = sdPath+ "temppicture"+System.currentTimeMillis()+".jpg";
		}

		return fileName;
	}


}
