/*
 * Decodes image files into fixed-size thumbnails, turns bitmaps grey by drawing them through a
 * zero-saturation colour filter, and writes bitmaps out as JPEG files on external storage. All
 * methods are static and share no state. savePhotoToSDCard first calls checkSDCardAvailable and
 * writes nothing when storage is not mounted.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil
{
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		int be = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, so the image is measured without
		// holding its pixels in memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		// The smaller ratio keeps both decoded sides at or above the target; a 4000x3000 file cut
		// to 200x200 gives ratios 20 and 15, so 15 is requested and the height comes out near 200.
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// A source smaller than the target gives a ratio of 0, which is raised to 1 so the file
		// decodes at full size.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		// Scales and centre-crops to exactly width by height, then recycles the intermediate
		// decoded bitmap.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return (bitmap);
	}
	
	/**
	 * 将彩色图转换为黑白图
	 * @param bmp 位图
	 * @param isRecycled 是否回收原位图
	 * @return 返回转换好的位图
	 */
	public static Bitmap toBlackAndWhite(Bitmap bmp, boolean isRecycled)
	{ 
		int width = bmp.getWidth(); //获取位图的宽 
		int height = bmp.getHeight(); //获取位图的高 
		
		Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint(); 
        ColorMatrix colorMatrix = new ColorMatrix(); 
        colorMatrix.setSaturation(0); 
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix); 
        paint.setColorFilter(colorMatrixFilter); 
        // Drawing has to finish before the source is recycled below, because the canvas reads its
        // pixels here.
        canvas.drawBitmap(bmp, 0, 0 ,paint); 
        
        if(isRecycled){
        	bmp.recycle();
        }

		return newBitmap;
	}
	/** 
	 * 保存图片（JPEG格式）
	 * @param bitmap 
	 * @param p_strLocation SDCard路径
	 * @param type 未使用
	 */

	public static void savePhotoToSDCard(Bitmap bitmap, String p_strLocation, int type)
	{
		if (checkSDCardAvailable())
		{
			String strLocation = p_strLocation;
			File file = new File(strLocation);
			FileOutputStream fileOutputStream = null;
			try
			{
				fileOutputStream = new FileOutputStream(file);
				/* 采用压缩转档方法 */
				if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream)) {

				} else {
					/* 调用flush()方法，更新BufferStream */
					fileOutputStream.flush();
				}
			}
			catch (FileNotFoundException e)
			{
				// A file that could not be opened or written is deleted so no partial image stays
				// behind.
				file.delete();
				e.printStackTrace();
			}
			catch (IOException e)
			{
				file.delete(); // 如果有错误
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (fileOutputStream != null)
						fileOutputStream.close(); // 关闭输出流
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	/** 检查SDCard是否存在 */
	public static boolean checkSDCardAvailable()
	{
		// Only a read-write mount counts, so a read-only or absent card returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
