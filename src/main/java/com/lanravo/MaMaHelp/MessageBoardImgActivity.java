/*
 * Full-screen viewer for the message board pictures passed in the launching intent, shown in a
 * Gallery that opens at the requested position and keeps a "current/total" counter. Its adapter
 * treats each picture string either as a local file, decoded on executorService into mBitmapWeak,
 * or as a URL handed to imageLoader with options. Both paths also store the bitmap in bmpWeak,
 * which the save button writes out as a JPEG. A long press slides up the save panel and records
 * savePosition, and a tap closes the activity. onDestroy drops the bitmap references and detaches
 * the view tree.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.MessageBoardPicture;
import com.lanravo.widget.MessageBoardPhotoImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageBoardImgActivity extends LmbBaseActivity implements
		OnClickListener, OnPageChangeListener {
	DisplayImageOptions options;
	private ImageView group_chat_msg_pic_iv;
	private TextView picNumTv;
	private Gallery gallery;
	private List<MessageBoardPicture> pics;
	/**
	 * Index of the last long-pressed gallery item; the save button takes the file name from this
	 * entry. It stays 0 until a long press.
	 */
	private int savePosition = 0;
	private LinearLayout save_pic_ll;
	private Button save_btn, cancel_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_board_picture_list);
		try {
			// If the extra is absent the list becomes empty. Any exception during setup is only
			// printed, leaving the activity with whatever views were already set.
			pics = (List<MessageBoardPicture>) getIntent().getSerializableExtra("pics");
			if (pics == null) {
				pics = new ArrayList<MessageBoardPicture>();
			}
			// Defaults to 0; for example position 2 with five pictures shows "3/5".
			int index = getIntent().getIntExtra("position", 0);
			initViews();

			// With no pictures no adapter is set, and tapping the fallback image view closes the
			// screen.
			if (pics.size() > 0) {
				picNumTv.setText((index + 1) + "/" + pics.size());
				ImageDetailsAdapter imageAdapter = new ImageDetailsAdapter(
						this);
				gallery.setAdapter(imageAdapter);
				// Selecting the start item fires onItemSelected, which keeps the counter in step
				// with later swipes.
				gallery.setSelection(index, true);
			} else {
				group_chat_msg_pic_iv.setOnClickListener(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initViews() {
		group_chat_msg_pic_iv = (ImageView) findViewById(R.id.group_chat_msg_pic_iv);
		picNumTv = (TextView) findViewById(R.id.group_chat_msg_pic_num_tv);
		picNumTv.setOnClickListener(this);
		save_pic_ll = (LinearLayout) findViewById(R.id.save_pic_ll);
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		// The panel consumes every touch so taps on it never reach the gallery underneath.
		save_pic_ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Disc cache only, exact scaling and RGB_565 (2 bytes per pixel) keep memory use down;
		// empty and failed loads show fixed drawables.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		gallery = (Gallery) findViewById(R.id.group_chat_msg_pic_gy);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The text changes only when position matches an index, so a position outside 0 to
				// size-1 leaves the counter as it was.
				for (int i = 0; i < pics.size(); i++) {
					if (position == i) {
						picNumTv.setText((i + 1) + "/" + pics.size());
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MessageBoardImgActivity.this.finish();
			}
		});
		gallery.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				savePosition = position;
				save_pic_ll.setVisibility(View.VISIBLE);
				AnimationSet set = new AnimationSet(true);
				// The Y offset starts at one panel height below and ends at 0, so the panel rises
				// into place over 500 ms. Returning true stops the long press from also counting
				// as a click.
				TranslateAnimation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 1,
						Animation.RELATIVE_TO_SELF, 0);
				animation.setDuration(500);
				set.addAnimation(animation);
				save_pic_ll.startAnimation(set);
				return true;
			}
		});
	}


	/**
	 * Queues a two-pass decode of srcPath on executorService and returns at once with whatever
	 * mBitmapWeak refers to at that moment, which may not yet be this file's bitmap. The adapter
	 * reads mBitmapWeak directly rather than the return value.
	 */
	public Bitmap getMyImage(final String srcPath) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// The bounds-only pass fills outWidth and outHeight without allocating pixels;
					// decodeFile returns null here, so mBitmapWeak briefly refers to nothing.
					opts.inJustDecodeBounds = true;
					mBitmapWeak = new WeakReference<Bitmap>(
							BitmapFactory.decodeFile(srcPath, opts));
					int w = opts.outWidth;
					int h = opts.outHeight;

					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					opts.inJustDecodeBounds = false;
					// The sample size comes from the real dimensions against a 480 by 800 target,
					// and the second pass decodes at that reduced size.
					opts.inSampleSize = Tools.getFitSample(w, h, 480, 800);

					FileInputStream bytes = null;
					try {
						bytes = new FileInputStream(new File(srcPath));
						mBitmapWeak = new WeakReference<Bitmap>(
								BitmapFactory.decodeStream(bytes, null, opts));
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					} catch (OutOfMemoryError e) {

					} finally {
						try {
							if (bytes != null) {
								bytes.close();
							}
						} catch (IOException e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return mBitmapWeak.get();
	}

	@Override
	public void onClick(View v) {
		// Taps are routed by view: the fallback image closes the screen, the two panel buttons
		// save or dismiss, and anything else, such as the counter text, goes to the base class.
		if (v == group_chat_msg_pic_iv) {
			finish();
		} else if (v == save_btn) {
			// Saving needs mounted external storage; the panel is hidden afterwards whether or not
			// the write happened.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/LMBang/");
					// If the directory already exists, delete only succeeds when it is empty, and
					// mkdirs then recreates it.
					if (!file.exists()) {
						file.mkdirs();
					} else {
						file.delete();
						file.mkdirs();
					}
					// bmpWeak holds the bitmap most recently decoded or loaded by the adapter,
					// while the file name comes from the entry at savePosition.
					if (bmpWeak.get() != null) {
						MessageBoardPicture pic = pics.get(savePosition);
						// Takes the part after the last slash, so ".../b/photo.jpg" gives
						// "photo.jpg"; a string without a slash is used whole.
						String picName = pic.picture.substring(pic.picture.lastIndexOf("/") + 1);
						File newFile = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/lmbang/save", picName);

						FileOutputStream pos = new FileOutputStream(newFile);

						// JPEG at quality 100. Any exception, including from opening the stream,
						// is only printed, with no toast.
						bmpWeak.get().compress(CompressFormat.JPEG, 100, pos);
						pos.flush();
						pos.close();
						Toast.makeText(this,
								"图片已保存到" + newFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "图片失败！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			save_pic_ll.setVisibility(View.GONE);
		} else if (v == cancel_btn) {
			AnimationSet set = new AnimationSet(true);
			// Mirror of the show animation: Y goes from 0 to one panel height. Visibility is set
			// to GONE right after the animation starts.
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1);
			animation.setDuration(500);
			set.addAnimation(animation);
			save_pic_ll.startAnimation(set);
			save_pic_ll.setVisibility(View.GONE);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBitmapWeak = null;
		bmpWeak = null;
		// Walks the whole layout from the root view so background drawables stop holding
		// references to their views.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			// Each child is processed before the group is cleared. For an AdapterView such as the
			// Gallery, removeAllViews throws UnsupportedOperationException, which the empty catch
			// absorbs.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * Feeds the Gallery one item per entry in pics and reuses item views through ViewHolder tags.
	 */
	private class ImageDetailsAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		private ImageDetailsAdapter(Context mContext) {
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return (pics.size());
		}

		@Override
		public Object getItem(int i) {
			// Items are identified only by their index; the adapter reads pics directly.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.message_board_show_big_image_gy_items, viewGroup,
						false);
				holder = new ViewHolder();
				holder.touchView = (MessageBoardPhotoImageView) convertView
						.findViewById(R.id.micro_diary_show_max_image_iv);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.ProgressBar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both views are tagged with the URL, or with a timestamp string when the picture is
			// null, so each has a tag.
			String url = pics.get(i).picture;
			if (pics.get(i).picture != null) {
				holder.touchView.setTag(url);
			} else {
				holder.touchView.setTag("" + System.currentTimeMillis());
			}
			holder.pb.setTag(holder.touchView.getTag());

			String picurl = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/lmbang/pic/"
					+ pics.get(i).picture;

			// The existence check uses the picture string itself as a path, so a local file goes
			// to the decode branch and anything else, such as a URL, goes to imageLoader.
			picurl = pics.get(i).picture;
			File file = new File(picurl);
			if (file.exists()) {
				try {

					getMyImage(picurl);

					// bmpWeak takes whatever mBitmapWeak refers to right after the asynchronous
					// decode was queued.
					bmpWeak = new WeakReference<Bitmap>(mBitmapWeak.get());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// A null referent shows the error drawable instead.
					if (mBitmapWeak.get() != null) {
						holder.pb.setVisibility(View.VISIBLE);
						if (mBitmapWeak.get() != null) {
							final ViewHolder holderFinal = holder;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									int width, height = 0;
									width = (int) (LocalDisplay.SCREEN_WIDTH_DP);
									// Height keeps the bitmap's aspect ratio at screen width in
									// integer math; for example width 360 with a 1080x1920 bitmap
									// gives 360*1920/1080 = 640.
									height = (int) (width
											* mBitmapWeak.get().getHeight() / mBitmapWeak
											.get().getWidth());
									RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holderFinal.touchView
											.getLayoutParams();
									layoutParams.width = width;
									layoutParams.height = height;
									holderFinal.touchView
											.setImageSize(
													mBitmapWeak.get()
															.getWidth(),
													mBitmapWeak
															.get()
															.getHeight());
									holderFinal.touchView.setScaleType(ScaleType.MATRIX);
									// The view ends up with match-parent params, and the photo
									// view is given the bitmap's real size for its matrix scaling.
									holderFinal.touchView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													LayoutParams.MATCH_PARENT,
													LayoutParams.MATCH_PARENT));

									holderFinal.touchView
											.setImageBitmap(mBitmapWeak
													.get());

								}
							});
						}
						Log.v("tag", "bitmap");
						// The progress bar is hidden right after the UI update is posted, not when
						// it runs.
						holder.pb.setVisibility(View.GONE);
					} else {
						final ViewHolder holderFinal = holder;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									holderFinal.touchView
											.setImageResource(R.drawable.ic_error);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					String imageurl = pics.get(i).picture;

					// Loading needs a non-empty URL that differs from BaseDefine.host; otherwise
					// only the progress bar is hidden.
					if (imageurl != null
							&& !"".equals(imageurl)
							&& !imageurl.equals(BaseDefine.host)) {
						holder.pb.setVisibility(View.VISIBLE);
						// The stored dimensions must parse as numbers; null or text throws, which
						// the catch below turns into the error drawable.
						double width = Double.parseDouble(pics.get(i).width);
						double height = Double.parseDouble(pics.get(i).height);
						// Values below 1, such as 0, fall back to 200 so setImageSize gets a
						// positive size.
						if (width < 1) {
							width = 200;
						}
						if (height < 1) {
							height = 200;
						}
						holder.touchView.setImageSize((int) width, (int) height);
						final ViewHolder holderFinal = holder;
						imageLoader.displayImage(imageurl,
								holder.touchView, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										holderFinal.pb
												.setVisibility(View.VISIBLE);

									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										switch (failReason.getType()) {

										default:
											break;
										}

										holderFinal.pb
												.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										// A loaded remote image becomes the bitmap the save button
										// writes.
										bmpWeak = new WeakReference<Bitmap>(
												loadedImage);

										int width, height = 0;
										width = (int) (LocalDisplay.SCREEN_WIDTH_DP);
										height = (width
												* loadedImage.getHeight() / loadedImage
												.getWidth());
										RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holderFinal.touchView
												.getLayoutParams();
										layoutParams.width = width;
										layoutParams.height = height;
										holderFinal.touchView
												.setImageSize(
														loadedImage.getWidth(),
														loadedImage.getHeight());
										holderFinal.touchView
												.setScaleType(ScaleType.MATRIX);
										holderFinal.touchView
												.setLayoutParams(new RelativeLayout.LayoutParams(
														LayoutParams.MATCH_PARENT,
														LayoutParams.MATCH_PARENT));
										holderFinal.pb
												.setVisibility(View.GONE);

									}
								});
					} else {
						holder.pb.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					final ViewHolder holderFinal = holder;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holderFinal.touchView
									.setImageResource(R.drawable.ic_error);
						}
					});
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches the item's views in the item view's tag so recycled views skip findViewById.
	 */
	static class ViewHolder {
		MessageBoardPhotoImageView touchView;
		ProgressBar pb;
	}

	/**
	 * Most recent result of getMyImage's background decode, read by the adapter to size and
	 * display local pictures; cleared in onDestroy.
	 */
	WeakReference<Bitmap> mBitmapWeak;
	/**
	 * Bitmap the save button writes; set by both adapter branches and cleared in onDestroy.
	 */
	WeakReference<Bitmap> bmpWeak;
}
