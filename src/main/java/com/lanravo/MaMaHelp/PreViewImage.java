/*
 * Previews the image file at Define.fileName and lets the user rotate it on disk. initViews,
 * called from onCreate, wires the three image views to onClick and decodes the file at a reduced
 * sample size. Tapping the preview closes the screen. Each rotate button calls Tools.rotateImg on
 * filePath by 90 degrees one way or the other, then decodes Define.fileName again without
 * sampling, in RGB_565, and shows the result.
 */
package com.lanravo.MaMaHelp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PreViewImage extends BaseActivity {
	private ImageView previewimage_iv;
	
	private ImageView rotate_left_btn;
	private ImageView rotate_right_btn;
	
	/**
	 * Copied from Define.fileName in initViews and passed to Tools.rotateImg; a null value
	 * disables both rotate buttons.
	 */
	private String filePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previewimage);
		
		initViews();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void initViews() 
	{
		
		previewimage_iv = (ImageView)findViewById(R.id.previewimage_iv);
		previewimage_iv.setOnClickListener(this);
		rotate_left_btn = (ImageView)findViewById(R.id.rotate_left_btn);
		rotate_left_btn.setOnClickListener(this);
		rotate_right_btn = (ImageView)findViewById(R.id.rotate_right_btn);
		rotate_right_btn.setOnClickListener(this);
		
		filePath = Define.fileName;
		initImage();
	}

	private void initImage()
	{
		try 
		{
			InputStream is=new FileInputStream(new File(Define.fileName)); // read the src
			
			// decode at a tenth of the original size
			BitmapFactory.Options opt = new BitmapFactory.Options();  
			opt.inJustDecodeBounds = false;
			// The decoder rounds this down to a power of two, so 10 acts as 8: a 4000 by 3000
			// image decodes to about 500 by 375.
			opt.inSampleSize = 10;  
			BitmapFactory.decodeFile(Define.fileName, opt);  
			Bitmap d = BitmapFactory.decodeStream(is,null,opt);
            
			// A file that exists but cannot be decoded leaves the view empty; a missing file only
			// prints the stack trace.
			if(d != null)
			{
				previewimage_iv.setImageBitmap(d);
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) 
	{
		if(v == previewimage_iv)
		{
			this.finish();
		}
		else if(v == rotate_left_btn)
		{
			if(filePath!=null)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				try 
				{
					// The file is rotated before it is read, so the decode below shows the rotated
					// image. RGB_565 stores 2 bytes per pixel instead of 4.
					Tools.rotateImg(filePath, -90.0F);
					FileInputStream is = new FileInputStream(new File(Define.fileName)); // read the source image
			        options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap d = BitmapFactory.decodeStream(is,null,options);
			        previewimage_iv.setImageBitmap(d);
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				}
				catch (OutOfMemoryError e) 
				{
				
				}
			}	
		}
		else if(v == rotate_right_btn)
		{
			if(filePath!=null)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				try 
				{
					// Same steps as the left button, turning by +90 degrees.
					Tools.rotateImg(filePath, 90.0F);
					FileInputStream is = new FileInputStream(new File(Define.fileName)); // read the source image
			        options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap d = BitmapFactory.decodeStream(is,null,options);
			        previewimage_iv.setImageBitmap(d);
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				}
				catch (OutOfMemoryError e) 
				{
				
				}
				
			}
		}
	}

}
