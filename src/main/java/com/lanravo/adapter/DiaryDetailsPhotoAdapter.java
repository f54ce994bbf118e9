/*
 * Binds a diary's pictures to grid cells and opens a full-size viewer when a cell is tapped. For
 * each picture whose URL is usable, getView first looks for a local copy under external storage
 * named after the URL's last path segment. If that copy exists, getMyImage decodes it downsampled
 * into the shared field mBitmapWeak, and getView reads the bitmap back from that field. Otherwise
 * the inherited imageLoader downloads the URL. getView must call getMyImage before reading
 * mBitmapWeak, because the method's return value is ignored.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.MicroDiaryPhotoBigActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.Picture;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class DiaryDetailsPhotoAdapter extends BaseAdapter{

	private List<Picture> pictures;
	private Context context;
	private LayoutInflater mInflater;
	private String diary_id;
	private String text;
	/**
	 * Holds the bitmap last decoded by getMyImage; the garbage collector may clear it, so readers
	 * must check get() against null.
	 */
	WeakReference<Bitmap> mBitmapWeak;
	
	public DiaryDetailsPhotoAdapter(Context context,List<Picture> pictures,String diary_id,String text){
		
		this.context = context;
		this.pictures = pictures;
		
		this.diary_id = diary_id;
		
		this.text=text;
		
	}
	
	
	@Override
	public int getCount() {
		return pictures.size();
		
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Picture picture = pictures.get(position);
		if(convertView==null){
			convertView = View.inflate(context, R.layout.micro_diary_details_gv_items, null);
			viewHolder= new ViewHolder();	
			viewHolder.detailsPhotoIV = (ImageView)convertView.findViewById(R.id.micro_diary_details_photo_iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		String pic_url = picture.mPicturepic;
		Log.v("tag", pic_url+"pic_url"+""+"789");
		// A URL equal to BaseDefine.host is handled the same way as a null or empty one: nothing
		// is loaded.
		if(pic_url!=null&&!"".equals(pic_url)&&!pic_url.equals(BaseDefine.host)){
			// Takes the text after the last slash, so "a/b/c.jpg" gives "c.jpg"; a URL without a
			// slash gives lastIndexOf -1 and therefore the whole string.
			String timage = pic_url.substring(pic_url.lastIndexOf("/") + 1);
	        String picturepic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/pic/" + timage;
			File file = new File(picturepic);
			// Both branches record the picture URL as the image view's tag, whether or not an
			// image gets loaded.
			viewHolder.detailsPhotoIV.setTag(picture.mPicturepic);
			if(file.exists()){
				Logcat.v("ddfffile.exists()");
					try {
						getMyImage(picturepic);
					} catch (Exception e) {
						e.printStackTrace();
					}  
					try {
						// The weak reference may already be cleared, or hold null if decoding
						// failed; the placeholder colour is shown in that case.
						if (mBitmapWeak.get() != null) {
			            	if(mBitmapWeak.get()!= null){
			            		Log.v("tag", "bitmap"+mBitmapWeak.get().getWidth()+"bitmap.getHeight()"+mBitmapWeak.get().getHeight());
			            		
			            		// Shows the decoded bitmap after it passes through Tools.deflate
			            		// with 150 by 150.
			            		viewHolder.detailsPhotoIV.setImageBitmap( Tools.deflate(mBitmapWeak.get(), 150, 150) );
			                }
			            } else {
			            	viewHolder.detailsPhotoIV.setImageResource(com.lanravo.R.color.load_color);
			            }
					}catch(Exception e){
						e.printStackTrace();
					}
				    
			        
			}else{
				Logcat.v("!ddfffile.exists()");
				// viewHolder is assigned in two branches, so it is not effectively final; this
				// copy lets the anonymous listener capture it.
				final ViewHolder finalHolder = viewHolder;
				// Loads the remote URL with the medium picture options; onLoadingComplete then
				// swaps in the bitmap after it passes through Tools.deflate with 150 by 150.
				imageLoader.displayImage(pic_url, viewHolder.detailsPhotoIV, OptionsManager.optionsPicMidle, new SimpleImageLoadingListener(){
				      		
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						switch (failReason.getType()) {
						case UNKNOWN:

							break;
						}
					};
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Bitmap rounded = null;
	    				rounded = Tools.deflate(loadedImage, 150, 150);
				        finalHolder.detailsPhotoIV.setImageBitmap(rounded);
					 
					}
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
				});
			}
		}else{
			// Without a usable URL only the tag is updated, and no image request is made.
			viewHolder.detailsPhotoIV.setTag(picture.mPicturepic);
		}
		// The listener is set again on every bind, so the captured position always matches the row
		// just bound, including on recycled views.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Reports the tap through BaseTools.collectStringData before the viewer
					// starts.
					BaseTools.collectStringData(context, "10015", "160105");	
					Intent intent = new Intent(context,MicroDiaryPhotoBigActivity.class);
					// The cast requires the list passed to the constructor to be a Serializable
					// implementation such as ArrayList; otherwise it throws, the catch below
					// absorbs the error, and no activity starts.
					intent.putExtra("pictures", (Serializable)pictures);
					intent.putExtra("flag", "2");
					intent.putExtra("diary_id",diary_id);
					// selection tells the viewer which picture to open first, alongside the full
					// list and flag "2".
					intent.putExtra("selection", position);
					intent.putExtra("text",text);
					context.startActivity(intent);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});	
     return convertView;
	}

	
	
	static class ViewHolder{
		
		ImageView detailsPhotoIV;
		
	}
	
	
	/**
	 * Decodes the file in two passes, and stores the result in mBitmapWeak as well as returning
	 * it.
	 */
	public Bitmap getMyImage(String path) {  
        
        try {  
              
            // first pass only reads the bounds to pick a sample size
            BitmapFactory.Options options    = new BitmapFactory.Options();  
            options.inJustDecodeBounds       = true;  
            // While inJustDecodeBounds is set, decodeFile returns null and only fills outWidth and
            // outHeight, so the reference briefly holds null.
            mBitmapWeak                      = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, options));
            int myWidth                      = options.outWidth;  
            int myHeight                     = options.outHeight;  
              
            // RGB_565 uses two bytes per pixel instead of four, at the cost of alpha.
            options.inPreferredConfig        = Bitmap.Config.RGB_565; 
            options.inPurgeable              = true;
            options.inInputShareable         = true;
            options.inJustDecodeBounds       = false;  
            // BitmapFactory divides each dimension by the sample size; for example, a 1920x1080
            // file decoded with sample size 2 comes out as 960x540.
            options.inSampleSize             = Tools.getFitSample(myWidth, myHeight, 480, 800);    
            FileInputStream is               = null;  
            try {  
                is = new FileInputStream(new File(path));
                // If decoding runs out of memory, the catch below swallows the error and
                // mBitmapWeak keeps the null from the first pass, so getView shows the
                // placeholder.
                mBitmapWeak                  = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is,null,options));  
                  
            } catch (FileNotFoundException e1) {  
                e1.printStackTrace();  
            }catch (OutOfMemoryError e2) {  
                  
            }finally {  
                // The stream is closed in finally so that a failed decode does not leave the file
                // handle open.
                if (is != null) {
                    try {  
                        is.close();  
                    } catch (IOException e2) {  
                    }  
                }
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
          
        // May return null; getView reads the field instead of this return value.
        return mBitmapWeak.get();  
    }  
	 
	
}
