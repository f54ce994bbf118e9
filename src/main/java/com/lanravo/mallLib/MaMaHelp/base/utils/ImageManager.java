/*
 * Reads the device's external image media store and groups the images into albums.
 * loadAllBucketList first copies every image row that has a non-empty path into Images objects. It
 * then loads all thumbnails, keyed by image id, and skips any image whose display name ends in
 * .gif in any letter case. Each remaining image gets its matching thumbnail and is filed into a
 * Bucket keyed by the folder path from StringUtils.getBucketPath. Buckets are copied into the
 * result only at the very end, so any exception on the way leaves the returned list empty.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanravo.mallLib.MaMaHelp.base.domain.Bucket;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;
import com.lanravo.mallLib.MaMaHelp.base.domain.Thumbnails;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 媒体库访问管理类
 */

public class ImageManager{
    
    /**
     * 相册列表
     */
    public static List<Bucket> bucketList = new ArrayList<Bucket>();
    
    /**
     * 加载相册列表信息（跳过gif图片）
     */
    public static List<Bucket> loadAllBucketList(Context context){
        // This list stays empty unless the query and the grouping both finish, because buckets are
        // added to it only in the last step.
        List<Bucket> list = new ArrayList<Bucket>();
        try{
            // ispublic has no column here, so every loaded image keeps its default value of 0 for
            // it.
            String columns[] = new String[] {
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DESCRIPTION, MediaStore.Images.Media.PICASA_ID,
                    MediaStore.Images.Media.IS_PRIVATE, MediaStore.Images.Media.LATITUDE,
                    MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.MINI_THUMB_MAGIC,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
            // There is no selection or sort order, so every image row comes back in the provider's
            // default order.
            Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            if(cur != null){
                // Column positions are looked up once, before the loop, and then reused for every
                // row.
                int id_Index = cur.getColumnIndex(MediaStore.Images.Media._ID);
                int data_Index = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                int sizeIndex = cur.getColumnIndex(MediaStore.Images.Media.SIZE);
                int dispalyNameIndex = cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int mimeTypeIndex = cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                int titleIndex = cur.getColumnIndex(MediaStore.Images.Media.TITLE);
                int dataAddedIndex = cur.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int dataModifiedIndex = cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                int descIndex = cur.getColumnIndex(MediaStore.Images.Media.DESCRIPTION);
                int picasaIdIndex = cur.getColumnIndex(MediaStore.Images.Media.PICASA_ID);
                int isPrivateIndex = cur.getColumnIndex(MediaStore.Images.Media.IS_PRIVATE);
                int latitudeIndex = cur.getColumnIndex(MediaStore.Images.Media.LATITUDE);
                int longitudeIndex = cur.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
                int dataTakenIndex = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int orientationIndex = cur.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int miniThumbMagicIndex = cur.getColumnIndex(MediaStore.Images.Media.MINI_THUMB_MAGIC);
                int bucketIdIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketDisplayNameIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                List<Images> tempList = new ArrayList<Images>();
                while(cur.moveToNext()){
                    Images tempImage = new Images();
                    tempImage._id = cur.getInt(id_Index);
                    tempImage._data = cur.getString(data_Index);
                    tempImage._size = cur.getInt(sizeIndex);
                    tempImage._display_name = cur.getString(dispalyNameIndex);
                    tempImage.mime_type = cur.getString(mimeTypeIndex); 
                    tempImage.title = cur.getString(titleIndex);
                    tempImage.date_added = cur.getLong(dataAddedIndex);
                    tempImage.date_modified = cur.getLong(dataModifiedIndex);
                    tempImage.description = cur.getString(descIndex);
                    tempImage.picasa_id = cur.getString(picasaIdIndex);
                    tempImage.isprivate = cur.getInt(isPrivateIndex);
                    tempImage.latitude = cur.getFloat(latitudeIndex);
                    tempImage.longitude = cur.getFloat(longitudeIndex);
                    tempImage.datetaken = cur.getLong(dataTakenIndex);
                    tempImage.orientation = cur.getInt(orientationIndex);
                    tempImage.mini_thumb_magic = cur.getInt(miniThumbMagicIndex);
                    tempImage.bucket_id = cur.getString(bucketIdIndex);
                    tempImage.bucket_display_name = cur.getString(bucketDisplayNameIndex);
                    // Rows with a null or empty path are dropped here, because the bucket key is
                    // later derived from that path.
                    if(!StringUtils.isEmpty(tempImage._data))
                    	tempList.add(tempImage);
                }
                cur.close(); 
                // This is a second provider query; each image is matched by turning its _id into
                // the string key that loadAllThumbnailsSet uses.
                Hashtable<String, Thumbnails> thumbnails = loadAllThumbnailsSet(context);
                Hashtable<String, Bucket> tempBucketSet = new Hashtable<String, Bucket>();
                Thumbnails tempThumbnails;
                Bucket tempBucket;
                for(int i = 0;i < tempList.size();i ++){
                    Images image = tempList.get(i);
                    if(image != null){
                    	// For example, "IMG.GIF" lowercases to "img.gif" and is skipped, while
                    	// "anim.gif.jpg" is kept.
                    	if(!ToolString.isEmpty(image._display_name) && (image._display_name.toLowerCase().endsWith(".gif"))){
                    		continue;
                    	}else{
                	        tempThumbnails = thumbnails.get(String.valueOf(image._id));
                	        // Images with no thumbnail row keep a null thumbnails field.
                	        if(tempThumbnails != null){
                	            image.thumbnails = tempThumbnails;
                	        }
                	        // Images that share a folder path land in one Bucket even if their
                	        // bucket_display_name values differ, and the first image seen sets the
                	        // bucket's name.
                	        tempBucket = tempBucketSet.get(StringUtils.getBucketPath(image._data,image._display_name));
                	        if(tempBucket != null){
                	            tempBucket.addImages(image);
                	        }else{
                	            tempBucket = new Bucket();
                	            tempBucket.name = image.bucket_display_name;
                	            Logcat.v("tempImage.get_data()"+image._data);
                	            Logcat.v("tempImage.get_display_name()"+image._display_name);
                	            // This only logs an empty derived path; the image is still grouped
                	            // under the empty-string key.
                	            if("".equals(StringUtils.getBucketPath(image._data,image._display_name)))
                	    	    	  Logcat.v("空");
                	            tempBucket.path = StringUtils.getBucketPath(image._data,image._display_name);
                	            tempBucket.addImages(image);
                	            tempBucketSet.put(StringUtils.getBucketPath(image._data,image._display_name), tempBucket);
                	        }
                    	}
                    	
                    }
                }
                // Hashtable.values() has no defined order, so the order of albums in the result
                // can vary from call to call.
                list.addAll(tempBucketSet.values());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 加载缩略图信息，以图片ID为键
     */
    public static Hashtable<String, Thumbnails> loadAllThumbnailsSet(Context context) {
        // Keys are image_id values converted to strings, so they line up with
        // String.valueOf(image._id) in the caller.
        Hashtable<String, Thumbnails> thumbnails = new Hashtable<String, Thumbnails>();
        String columns[] = new String[] { 
                MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA,
                MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.KIND,
                MediaStore.Images.Thumbnails.WIDTH,MediaStore.Images.Thumbnails.HEIGHT
        };
        // This query has no try/catch of its own; when it is called from loadAllBucketList, any
        // exception is caught there.
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
        // A null cursor gives an empty table, so no image receives a thumbnail.
        if (cur != null) {
            int idIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int dataIndex= cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            int imageIdIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int kindIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails.KIND);
            int widthIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails.WIDTH);
            int heightIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT);
            while (cur.moveToNext()) {
                Thumbnails tempImage = new Thumbnails();
                tempImage._id = cur.getInt(idIndex);
                tempImage._data = cur.getString(dataIndex);
                tempImage.image_id = cur.getInt(imageIdIndex);
                tempImage.kind = cur.getInt(kindIndex);
                tempImage.width = cur.getInt(widthIndex);
                tempImage.height = cur.getInt(heightIndex);
                // When several thumbnail rows share one image_id, each later row replaces the
                // earlier one, so only the last row read for that image is kept.
                thumbnails.put(String.valueOf(cur.getInt(imageIdIndex)), tempImage);
            }
            cur.close();
        }
        return thumbnails;
    }
    
}
