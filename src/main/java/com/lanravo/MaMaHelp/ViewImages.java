/*
 * A full-screen image viewer. The launching Intent supplies a list of image maps and a starting
 * index, and a Gallery shows one zoomable view per entry while a row of dots marks the current
 * position. For each entry the adapter first looks for a copy already saved on external storage
 * and decodes it through getMyImage, which leaves its result in the shared mBitmapWeak field.
 * Without that copy it downloads the original through the image loader and shows a progress bar.
 * Tapping any image closes the screen.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.widget.MyImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewImages extends LmbBaseActivity
{
	public static int screenWidth;
	public static int screenHeight;
	Gallery gallery;
	DisplayImageOptions options;
	/**
	 * Holds the last bitmap decoded by getMyImage, and getView reads it right after that call;
	 * being weak, it can read back null once the bitmap is collected.
	 */
	WeakReference<Bitmap> mBitmapWeak;
	/**
	 * 判断当前类的所在activity
	 */
	private String tag = "ViewImages";

	/**
	 * One map per image, with keys thumbnail, pid and original as String and width and height as
	 * Integer; onCreate replaces it with the Intent extra named map.
	 */
	ArrayList<HashMap<String, Object>> pic_al = new ArrayList<HashMap<String, Object>>();
	/**
	 * The eight dot indicators from the layout; dot i stands for Gallery position i.
	 */
	private ImageView[] iv_array;
	private int selection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Records this screen's name so that crash reports posted by CrashHandler include it.
		CrashHandler.current_classname=tag;
		setContentView(R.layout.view_images);
		iv_array = new ImageView[] { (ImageView) findViewById(R.id.iv_1), (ImageView) findViewById(R.id.iv_2), (ImageView) findViewById(R.id.iv_3),
				(ImageView) findViewById(R.id.iv_4), (ImageView) findViewById(R.id.iv_5), (ImageView) findViewById(R.id.iv_6),
				(ImageView) findViewById(R.id.iv_7), (ImageView) findViewById(R.id.iv_8) };

		if (getIntent() != null)
		{
			pic_al = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("map");
			selection = getIntent().getIntExtra("selection", 0);
			// Highlights the starting dot and resets the others, e.g. selection 2 selects iv_3.
			for (int i = 0; i < iv_array.length; i++)
			{
				if (selection == i)
				{
					iv_array[i].setImageResource(R.drawable.circle_select);
				} else
				{
					iv_array[i].setImageResource(R.drawable.circle_normal);
				}
			}
		}

		// Only dots for images that exist are made visible; the rest keep the visibility set in
		// the layout.
		for (int i = 0; i < pic_al.size(); i++)
		{
			iv_array[i].setVisibility(View.VISIBLE);
		}

		// Static, so these screen sizes are readable from other classes once this screen has been
		// created.
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();

		// Downloads are cached on disk but not in memory, decoded as RGB_565, scaled exactly and
		// faded in over 100 ms; an empty URI shows ic_empty and a failed load shows ic_error.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(100)).build();
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		ImageAdapter imageAdapter = new ImageAdapter(ViewImages.this);
		gallery.setAdapter(imageAdapter);
		// Opens the Gallery at the index passed in through the Intent.
		gallery.setSelection(selection, true);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Any tap on an image closes the viewer.
				ViewImages.this.finish();
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Applies the same highlight rule as onCreate to the position the Gallery settles
				// on.
				for (int i = 0; i < iv_array.length; i++)
				{
					if (position == i)
					{
						iv_array[i].setImageResource(R.drawable.circle_select);
					} else
					{
						iv_array[i].setImageResource(R.drawable.circle_normal);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	@Override
	protected void initViews()
	{

	}

	public class ImageAdapter extends BaseAdapter
	{
		int mGalleryItemBackground;
		private Context mContext;
		private LayoutInflater mLayoutInflater;

		public ImageAdapter(Context context)
		{
			mContext = context;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return pic_al.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Unboxing width and height needs both keys present as Integer values; a missing key
			// throws NullPointerException here.
			final String thumbnail = (String) pic_al.get(position).get("thumbnail");
			final String pid = (String) pic_al.get(position).get("pid");
			final String original = (String) pic_al.get(position).get("original");
			final int width = ((Integer) pic_al.get(position).get("width")).intValue();
			final int heigth = ((Integer) pic_al.get(position).get("height")).intValue();
			View view;
			// Reuses a recycled item view when the Gallery offers one, so views are not inflated
			// for every position.
			if (convertView == null)
			{
				view = mLayoutInflater.inflate(R.layout.view_images_item, parent, false);
			} else
			{
				view = convertView;
			}
			MD5.md5(thumbnail);
			final MyImageView touchView = (MyImageView) view.findViewById(R.id.iv);
			final ProgressBar pb = (ProgressBar) view.findViewById(R.id.ProgressBar);
			// Both views are tagged with the image's pid.
			touchView.setTag(pid);
			pb.setTag(pid);
			// Only a non-empty original that differs from Define.host is loaded; anything else
			// shows ic_empty with the spinner hidden.
			if (original != null && original.length() > 0 && !original.equals(Define.host))
			{
				// 如果本地存在的话优先使用本地的，优化无网络情况
				String fname = original.substring(original.lastIndexOf("/") + 1);
				// The local copy is named after the last path segment, e.g. an original ending in
				// a/b.jpg maps to /lmbang/pic/b.jpg under external storage.
				final String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/pic/" + fname;

				File file = new File(url);
				if (file.exists())
				{
					Logcat.v("ddfffile.exists()");
					try
					{
						// The return value is ignored; the decoded bitmap is read back from
						// mBitmapWeak below.
						getMyImage(url);
					} catch (OutOfMemoryError e)
					{
						System.gc();
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
					try
					{
						// A null here covers both a failed decode and a collected bitmap, and
						// either case shows ic_error.
						if (mBitmapWeak.get() != null)
						{
							if (mBitmapWeak.get() != null)
							{
								Log.v("tag", "bitmap" + mBitmapWeak.get().getWidth() + "bitmap.getHeight()" + mBitmapWeak.get().getHeight());
								// Gives the view the bitmap's real size and MATRIX scaling, the
								// same setup the download branch applies on completion.
								touchView.setImageSize(mBitmapWeak.get().getWidth(), mBitmapWeak.get().getHeight());
								touchView.setScaleType(ImageView.ScaleType.MATRIX);
								touchView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.MATCH_PARENT));
								touchView.setImageBitmap(mBitmapWeak.get());
							}
						} else
						{
							touchView.setImageResource(R.drawable.ic_error);
						}
					} catch (OutOfMemoryError e)
					{
						System.gc();
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				} else
				{
					Logcat.v("!ddfffile.exists()");
					// Until the download finishes, the view is sized from the width and height
					// stored in the entry.
					touchView.setImageSize(width, heigth);
					pb.setVisibility(View.VISIBLE);
					imageLoader.displayImage(original, touchView, options, new SimpleImageLoadingListener()
					{

						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
							pb.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{
							// Only the spinner is handled here; the options builder supplies
							// ic_error for the image.
							pb.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							// Resizes to the downloaded bitmap's actual dimensions, which may
							// differ from the stored width and height.
							touchView.setImageSize(loadedImage.getWidth(), loadedImage.getHeight());
							touchView.setScaleType(ImageView.ScaleType.MATRIX);
							touchView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT));
							touchView.setImageBitmap(loadedImage);
							pb.setVisibility(View.GONE);
						}

					});
				}
			} else
			{
				touchView.setImageResource(R.drawable.ic_empty);
				pb.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Decodes the file at url in two passes. The bounds-only pass returns no bitmap, so
	 * mBitmapWeak briefly holds null while it reads the size. Tools.getFitSample then picks
	 * inSampleSize from that size against 480 by 800, and the second pass decodes an RGB_565
	 * bitmap from a stream. A sample of 2 yields about half the width and height. The result is
	 * stored in mBitmapWeak and returned, and it is null if the second decode fails.
	 */
	public Bitmap getMyImage(String url)
	{
		try
		{
			Log.v("tag", "url" + url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(url, options));
			int w0 = options.outWidth;
			int h0 = options.outHeight;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			int sample = 0;
			// 根据图片的尺寸选择一个合适的采样率
			sample = Tools.getFitSample(w0, h0, 480, 800);
			options.inSampleSize = sample;
			try
			{
				FileInputStream is = new FileInputStream(new File(url));
				mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (OutOfMemoryError e)
			{
				System.gc();
			}
		} catch (OutOfMemoryError e)
		{
			System.gc();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return mBitmapWeak.get();
	}

}
