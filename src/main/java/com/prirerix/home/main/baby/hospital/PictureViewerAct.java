/*
 * Displays one image loaded from the url intent extra and lets the user save it. onCreate calls
 * initViews first, which reads the texture limit and wires the views, and then starts the load. On
 * success the full bitmap is kept in the bitmap field, while a copy reduced by
 * ToolBitmap.compressFromMaxSize to maxTexture is displayed. A long press shows the save panel,
 * and the save button writes the kept bitmap through saveMyBitmap as a JPEG in the public DCIM
 * folder.
 */
package com.prirerix.home.main.baby.hospital;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.widget.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureViewerAct extends BaseActivity{

	TouchImageView preview_image;
	private Button save_btn,cancel_btn;
	private String image_url = "";
	private LinearLayout save_pic_ll;
	/**
	 * Holds the bitmap as loaded, not the reduced copy on screen; it stays null until loading
	 * succeeds, and saving is skipped while it is null.
	 */
	private Bitmap bitmap = null;
	private RelativeLayout progress_ll;
	/**
	 * Set in initViews before the load starts, so it is ready when onSuccess scales the image.
	 */
	private int maxTexture = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_viewer);

		initViews();
		this.image_url = this.getIntent().getStringExtra("url");

		ImageLoaderNew.loadBitmap(this, image_url,new SimpleBitmapLoadingListener(){

			@Override
			public void onStart(Object item) {
				super.onStart(item);
			}

			@Override
			public void onSuccess(Object item, Bitmap bmp) {
				super.onSuccess(item, bmp);
				bitmap = bmp;
				preview_image.setScaleType(ImageView.ScaleType.FIT_XY);
				preview_image.setImageBitmap(ToolBitmap.compressFromMaxSize(bmp, maxTexture));
				progress_ll.setVisibility(View.GONE);
				preview_image.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(Object item) {
				super.onError(item);
				// On failure only the progress view is hidden; preview_image is not made visible
				// here.
				progress_ll.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == cancel_btn){
			save_pic_ll.setVisibility(View.GONE);
		}else if(v == save_btn){

			if(bitmap!=null) {
				try {
					// The pattern gives a 14-digit name, which saveMyBitmap turns into the file
					// name with a .jpg suffix.
					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddhhmmss");
					String filename = timeStampFormat.format(new Date());
					saveMyBitmap(filename, bitmap);
				} catch (OutOfMemoryError e) {
				} catch (Exception E) {
				} finally {
					Toast.makeText(PictureViewerAct.this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
				}
			}
			save_pic_ll.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		maxTexture  = ToolBitmap.getGLESTextureLimitEqualAboveLollipop();
		save_pic_ll = (LinearLayout) findViewById(R.id.save_pic_ll);
		// A touch that reaches the panel itself dismisses it, and returning true consumes the
		// event.
		save_pic_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				save_pic_ll.setVisibility(View.GONE);
				return true;
			}
		});
		progress_ll = (RelativeLayout) findViewById(R.id.progress_ll) ;
		save_btn = (Button) findViewById(R.id.save_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		save_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		preview_image = (TouchImageView)this.findViewById(R.id.preview_image);
		preview_image.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				save_pic_ll.setVisibility(View.VISIBLE);
				// Returning false leaves the long-press event unconsumed.
				return false;
			}
		});
	}

	/**
	 * 保存图片到sd卡
	 * @param bm
	 */
	@SuppressWarnings("resource")
	public void saveMyBitmap(String ber,Bitmap bm) {

		File file=new File(Environment.getExternalStorageDirectory()+"/beauty/save/");
		if(!file.exists()||  !file.isDirectory()){
			file.mkdir();
		}

		// The file goes into DCIM, named after the ber argument plus .jpg; createNewFile leaves an
		// existing file in place, and the stream opened next overwrites its contents.
		File fn = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/"+ber+".jpg");
		try {
			fn.createNewFile();
		} catch (IOException e1) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(fn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Quality 100 is the highest JPEG quality setting.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Scanning the written path adds the new picture to the system media index, so gallery
		// apps can see it.
		MediaScannerConnection.scanFile(PictureViewerAct.this, new String[] { fn
				+ "" }, null, null);
	}
}
