/*
 * Reads every image row from the external MediaStore, keeps images that have a path and are larger
 * than 100 bytes, attaches each image's thumbnail record, and groups the images into Bucket
 * objects. Each bucket is keyed by the folder path that StringUtils.getBucketPath derives from the
 * file path and display name. loadAllBucketList drives the work and calls loadAllThumbnailsSet to
 * get a lookup table keyed by image id. As a side effect it replaces the shared static imageList
 * with the filtered images, so callers can read that list after the call returns.
 */
package com.prirerix.home.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import com.prirerix.home.entity.Bucket;
import com.prirerix.home.entity.Images;
import com.prirerix.home.entity.Thumbnails;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 图片管理器
 */
public class ImageManager {
	
	public static List<Bucket> bucketList = new ArrayList<Bucket>();
	
	/**
	 * Filled by loadAllBucketList with the filtered images in reverse cursor order; it stays null
	 * until that method first runs and is replaced by a new list on each call.
	 */
	public static List<Images> imageList;

	// 获取所有的图片，按目录分组
	public static List<Bucket> loadAllBucketList(Context mContext) {
		// Local list returned to the caller; it is empty when the query or a later step throws,
		// because the exception is caught and control falls through to the final return.
		List<Bucket> bucketList = new ArrayList<Bucket>();
		Cursor cur = null;
		try {
			Images int_Images;

			int Images_ID;
			int file_path;
			int file_size;
			int title;
			int display_name;
			int mime_type;
			int date_added;
			int date_modified;
			int description;
			int picasa_id;
			int isPrivate;
			int latitude;
			int longitude;
			int datetaken;
			int orientation;
			int mini_thumb_magic;
			int bucket_id;
			int bucket_display_name;
			try {
				// Each column index is looked up by name after the query, so the order of this
				// projection does not matter to the reads below.
				String[] columns = { Media._ID, Media.DATA, Media.SIZE,
						Media.DISPLAY_NAME, Media.SIZE, Media.MIME_TYPE,
						Media.TITLE, Media.DATE_ADDED, Media.DATE_MODIFIED,
						Media.DESCRIPTION, Media.PICASA_ID, Media.IS_PRIVATE,
						Media.LATITUDE, Media.LONGITUDE, Media.DATE_TAKEN,
						Media.ORIENTATION, Media.MINI_THUMB_MAGIC,
						Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME };
				cur = mContext.getContentResolver().query(
						Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

				Images_ID = cur.getColumnIndex(Media._ID);
				file_path = cur.getColumnIndex(Media.DATA);
				file_size = cur.getColumnIndex(Media.SIZE);
				display_name = cur.getColumnIndex(Media.DISPLAY_NAME);
				mime_type = cur.getColumnIndex(Media.MIME_TYPE);
				title = cur.getColumnIndex(Media.TITLE);
				date_added = cur.getColumnIndex(Media.DATE_ADDED);
				date_modified = cur.getColumnIndex(Media.DATE_MODIFIED);
				description = cur.getColumnIndex(Media.DESCRIPTION);
				picasa_id = cur.getColumnIndex(Media.PICASA_ID);
				isPrivate = cur.getColumnIndex(Media.IS_PRIVATE);
				latitude = cur.getColumnIndex(Media.LATITUDE);
				longitude = cur.getColumnIndex(Media.LONGITUDE);

				datetaken = cur.getColumnIndex(Media.DATE_TAKEN);

				orientation = cur.getColumnIndex(Media.ORIENTATION);

				mini_thumb_magic = cur.getColumnIndex(Media.MINI_THUMB_MAGIC);

				bucket_id = cur.getColumnIndex(Media.BUCKET_ID);
				bucket_display_name = cur
						.getColumnIndex(Media.BUCKET_DISPLAY_NAME);

				// The list is replaced before the loop, so if a row fails partway through, the
				// static list keeps only the rows added so far.
				imageList = new ArrayList<Images>();

				if (cur != null) {
					while (cur.moveToNext()) {
						int_Images = new Images();

						int_Images.set_id(cur.getInt(Images_ID));

						int_Images.set_data(cur.getString(file_path));
						int_Images.set_size(cur.getInt(file_size));
						int_Images.set_display_name(cur.getString(display_name));
						int_Images.setMime_type(cur.getString(mime_type));
						int_Images.setTitle(cur.getString(title));
						int_Images.setDate_added(cur.getLong(date_added));
						int_Images.setDate_modified(cur.getLong(date_modified));
						int_Images.setDescription(cur.getString(description));
						int_Images.setPicasa_id(cur.getString(picasa_id));
						int_Images.setIsprivate(cur.getInt(isPrivate));
						int_Images.setLatitude(cur.getFloat(latitude));
						int_Images.setLongitude(cur.getFloat(longitude));
						int_Images.setDatetaken(cur.getLong(datetaken));
						int_Images.setOrientation(cur.getInt(orientation));
						int_Images.setMini_thumb_magic(cur
								.getInt(mini_thumb_magic));
						int_Images.setBucket_id(cur.getString(bucket_id));
						int_Images.setBucket_display_name(cur
								.getString(bucket_display_name));
						// 只保留有路径且大小超过100字节的图片
						if (!StringUtils.isNull(int_Images.get_data()) && int_Images.get_size()>100) {
							// Inserting at index 0 reverses the cursor order, so the last row read
							// ends up first.
							imageList.add(0, int_Images);
						}
					}

					// Thumbnails are matched by the image id written as a decimal string, the same
					// key form that loadAllThumbnailsSet builds; images without a match get no
					// thumbnail set here.
					Hashtable<String, Thumbnails> allThumbnailsSet = loadAllThumbnailsSet(mContext);
					Hashtable<String, Bucket> buckets = new Hashtable<String, Bucket>();
					int count = imageList.size();
					for (int i = 0; i < count; i++) {
						Images Images = imageList.get(i);
						Thumbnails images_thumbnail = allThumbnailsSet
								.get(String.valueOf(Images.get_id()));
						if (images_thumbnail != null) {
							Images.setThumbnails(images_thumbnail);
						}

						// 添加到相关的目录上
						Bucket bucket = buckets.get(StringUtils.getBucketPath(
								Images.get_data(), Images.get_display_name()));
						// Images that share a derived folder path go into one Bucket, and the
						// first image seen for a path creates that bucket and supplies its display
						// name.
						if (bucket != null) {
							bucket.addImages(Images);
						} else {
							bucket = new Bucket();
							bucket.setName(Images.getBucket_display_name());
							bucket.setPath(StringUtils.getBucketPath(
									Images.get_data(),
									Images.get_display_name()));
							bucket.addImages(Images);
							buckets.put(StringUtils.getBucketPath(
									Images.get_data(),
									Images.get_display_name()), bucket);
						}

					}

					// Hashtable iteration order is unspecified, so the order of buckets in the
					// result follows neither folder names nor image order.
					for (Map.Entry<String, Bucket> buc : buckets.entrySet()) {
						bucketList.add(0, buc.getValue());
					}
					return bucketList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Closing in finally releases the cursor on both the normal return and the exception
			// path.
			if (cur != null && !cur.isClosed()) {
				cur.close();
				cur = null;
			}
		}
		return bucketList;
	}

	/**
	 * Builds a map from image id, as a string, to its thumbnail row; when several rows share one
	 * image id, the last row read replaces the earlier ones.
	 */
	public static Hashtable<String, Thumbnails> loadAllThumbnailsSet(
			Context mContext) {
		Hashtable<String, Thumbnails> imageThumbnailSet = new Hashtable<String, Thumbnails>();
		String[] columns = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA,
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.KIND,
				MediaStore.Images.Thumbnails.WIDTH, MediaStore.Images.Thumbnails.HEIGHT };

		Cursor cur = mContext.getContentResolver().query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);

		int thumb_Id = cur.getColumnIndex(MediaStore.Images.Thumbnails._ID);
		int thumb_data = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
		int thumb_image_id = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
		int thumb_kind = cur.getColumnIndex(MediaStore.Images.Thumbnails.KIND);
		int thumb_width = cur.getColumnIndex(MediaStore.Images.Thumbnails.WIDTH);
		int thumb_height = cur.getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT);

		Thumbnails thumbnail;

		if (cur != null) {
			while (cur.moveToNext()) {
				thumbnail = new Thumbnails();

				thumbnail.set_id(cur.getInt(thumb_Id));
				thumbnail.set_data(cur.getString(thumb_data));
				thumbnail.setImage_id(cur.getInt(thumb_image_id));
				thumbnail.setKind(cur.getInt(thumb_kind));
				thumbnail.setWidth(cur.getInt(thumb_width));
				thumbnail.setHeight(cur.getInt(thumb_height));

				imageThumbnailSet.put(String.valueOf(cur.getInt(thumb_image_id)),
						thumbnail);

			}

			cur.close();
			cur = null;
		}

		return imageThumbnailSet;

	}
}
