/*
 * Builds one row per ordered item on the evaluation screen. Each row shows the item's thumbnail, a
 * star rating with a matching hint, a text box, and a strip of attached pictures whose add button
 * is hidden from five pictures on. Every edit in a row (rating, text, adding or deleting a
 * picture) is passed to the MallEvaluation activity together with the row position. Each row is
 * drawn from the fields stored in goods_list. The list is held by reference, so changes made to it
 * appear once the adapter is told to redraw.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaMall.MallEvaluation;
import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;
import com.lanravo.mallLib.MaMaHelp.base.utils.CallbackImpl;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class EvaluationAdapter extends BaseAdapter {

	private ArrayList<MallOrderGoods> goods_list;
	private Context context;
	private LayoutInflater mInflater;
	private MallEvaluation mActivity;
	private FinalBitmap fb;
	
	/**
	 * goods_list is kept by reference, not copied; getCount and getView read it on every call, so
	 * it must be non-null, and changes to it show after notifyDataSetChanged.
	 */
	public EvaluationAdapter(ArrayList<MallOrderGoods> goods_list,
			Context context,MallEvaluation mActivity,FinalBitmap fb) {
		this.goods_list = goods_list;
		this.context = context;
		this.mActivity = mActivity;
		this.fb = fb;
		mInflater  = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goods_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return goods_list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are just positions, so an id does not stay tied to one item when the list
		// changes.
		return arg0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		// A fresh row is inflated on every call and the recycled view is not used, so the picture
		// strip is always rebuilt from an empty layout and new listeners attach only to this row's
		// widgets.
		View view = mInflater.inflate(R.layout.lmall_mall_evaluation_list_item, null);
		final RatingBar ratingbar = (RatingBar)view.findViewById(R.id.ratingbarid);
		ImageView pro_img_iv = (ImageView)view.findViewById(R.id.pro_img_iv);
		final TextView ratingbar_hint_tv = (TextView)view.findViewById(R.id.ratingbar_hint_tv);
		final LinearLayout comment_img_ll = (LinearLayout)view.findViewById(R.id.comment_img_ll);
		ImageView add_img_btn = (ImageView)view.findViewById(R.id.add_img_btn);
		final EditText content_et = (EditText)view.findViewById(R.id.content_et);
		final TextView add_img_hint_tv = (TextView)view.findViewById(R.id.add_img_hint_tv);
		
		// comment_pic may be null or empty; both cases hide the picture strip and show the
		// add-picture hint below.
		final List<Images> comment_pic_list = goods_list.get(position).comment_pic;
		if(comment_pic_list != null && comment_pic_list.size() > 0){
			for (int i = 0; i < comment_pic_list.size(); i++) {
				
				RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.lmall_evaluation_pic_item,null);
				// index copies the loop counter so each delete button reports its own picture;
				// with three pictures the buttons send indexes 0, 1 and 2.
				final int index = i;
				ImageView delete_iv = (ImageView)relativeLayout.findViewById(R.id.delete_iv);
				delete_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mActivity.deletePicToComment(position,index);
					}
				});
				// Each thumbnail slot is a 48 dp square, converted to pixels for the current
				// screen.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(mActivity, 48), Tools.dip2px(mActivity, 48));
				relativeLayout.setLayoutParams(params);
				ImageView imageView= (ImageView) relativeLayout.findViewById(R.id.iv);
				Images images = comment_pic_list.get(i);
				// Either branch loads the picture from _data through the shared loader and shows a
				// returned cached bitmap at once; a null entry still adds an empty slot to the
				// strip.
				if(images != null && images.thumbnails != null){
					CallbackImpl callbackImpl = new CallbackImpl(imageView);
					Bitmap cacheimageBitmap = Constant.loaders.loadDrawable(images._data, callbackImpl);
					if(cacheimageBitmap != null){
						imageView.setBackgroundDrawable(new BitmapDrawable(cacheimageBitmap));
					}
				}else if(images != null){
					CallbackImpl callbackImpl = new CallbackImpl(imageView);
					Bitmap cacheimageBitmap = Constant.loaders.loadDrawable(images._data, callbackImpl);
					if(cacheimageBitmap != null){
						imageView.setBackgroundDrawable(new BitmapDrawable(cacheimageBitmap));
					}
				}
				comment_img_ll.addView(relativeLayout);
			}
			comment_img_ll.setVisibility(View.VISIBLE);
		}else{
			comment_img_ll.setVisibility(View.GONE);
		}
		
		if(comment_pic_list != null && comment_pic_list.size() >0 ){
			add_img_hint_tv.setVisibility(View.GONE);
		}else{
			add_img_hint_tv.setVisibility(View.VISIBLE);
		}
		
		// at most five pictures per comment
		if(comment_pic_list != null && comment_pic_list.size() >= 5){
			add_img_btn.setVisibility(View.GONE);
		}else{
			// With fewer than five pictures, or no list at all, the button stays visible and asks
			// the activity to add a picture to this row.
			add_img_btn.setVisibility(View.VISIBLE);
			add_img_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mActivity.addPicToComment(position);
				}
			});
		}
		
		// The saved text is set before the watcher is attached, so filling the box does not echo
		// back to the activity.
		content_et.setText(goods_list.get(position).comment_content);
		content_et.addTextChangedListener(new TextWatcher() {

			CharSequence sp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// sp holds the full text after the change, and afterTextChanged sends it as a
				// string, so the activity receives the whole current text, not only the typed
				// characters.
				sp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mActivity.addContentComment(position, sp+"");
			}
		});
		
		fb.display(pro_img_iv, goods_list.get(position).goods_thumb);
		// rating_num must be a numeric string or parseFloat throws and the row is not built; the
		// listener is attached afterwards, so this initial value sets no hint text and reports
		// nothing.
		ratingbar.setRating(Float.parseFloat(goods_list.get(position).rating_num));
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				// The rating is truncated to whole stars, so 3.5 takes the case 3 branch; each
				// branch from 1 to 5 sets the label and the text box hint for that level and
				// reports the float rating as text, e.g. "3.5".
				switch ((int)rating) {
				case 0:
					// the rating never drops below one star
					ratingbar.setRating(1);
					break;
				case 1:
					ratingbar_hint_tv.setText("\u592a\u5dee\u4e86");
					content_et.setHint("\u4e0d\u597d\u4e0d\u597d\uff0c\u8981\u6539\u8fdb");
					mActivity.addRatingBarComment(position,rating+"");
					break;
				case 2:
					ratingbar_hint_tv.setText("\u4e0d\u592a\u597d");
					content_et.setHint("\u52c9\u5f3a\uff0c\u600e\u4e48\u8bf4\u597d\u5462");
					mActivity.addRatingBarComment(position,rating+"");
					break;
				case 3:
					ratingbar_hint_tv.setText("\u8fd8\u53ef\u4ee5");
					content_et.setHint("\u8bf4\u8bf4\u5b83\u7684\u4f18\u7f3a\u70b9\u5427");
					mActivity.addRatingBarComment(position,rating+"");
					break;
				case 4:
					ratingbar_hint_tv.setText("\u4e0d\u9519\u554a\uff01");
					content_et.setHint("\u4e0d\u9519\u5c31\u5938\u4e00\u4e0b\u5427");
					mActivity.addRatingBarComment(position,rating+"");
					break;
				case 5:
					ratingbar_hint_tv.setText("\u592a\u68d2\u4e86\uff01");
					content_et.setHint("\u8fd9\u4e48\u68d2\uff0c\u8868\u626c\u4e0b\u5427");
					mActivity.addRatingBarComment(position,rating+"");
					break;
				}
			}
		});
		
		
		return view;
	}

}
