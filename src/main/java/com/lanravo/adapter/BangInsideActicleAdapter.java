/*
 * Lists knowledge articles by title, one TextView per row. Tapping a title opens
 * PregBabyKnowledgeActivity with that article's id. When a keyword is given to the constructor,
 * each title is built through Tools.parseSpannableString using the keyword style and the gray text
 * style.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.LabelKnowledgeArticleItem;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;

public class BangInsideActicleAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LabelKnowledgeArticleItem> list;
	private LayoutInflater inflater;
	private String mKeyword;
	
	public BangInsideActicleAdapter(ArrayList<LabelKnowledgeArticleItem> list,
			Context context, LayoutInflater inflater) {
		this.list = list;
		this.context = context;
		this.inflater = inflater;
	}
	
	/**
	 * Works like the three-argument constructor but also stores the search keyword; the other
	 * constructor leaves the keyword null.
	 */
	public BangInsideActicleAdapter(ArrayList<LabelKnowledgeArticleItem> list,
			Context context, LayoutInflater inflater,String keyword) {
		this.list = list;
		this.context = context;
		this.inflater = inflater;
		this.mKeyword=keyword;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.banginsideacticleitem,
					null);
			holder = new ViewHodler();
			holder.tv_detail_article_content = (TextView) convertView
					.findViewById(R.id.tv_detail_article_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		final LabelKnowledgeArticleItem acticle = list.get(position);
		// The highlighting path casts context to BaseActivity to get an image getter for the
		// TextView. This means a keyword requires a context of that type.
		if(!StringUtils.isEmpty(mKeyword)){
			SpannableStringBuilder ssb = Tools.parseSpannableString(null, acticle.title,
					context, ((BaseActivity) context)
					.getImageGetter(holder.tv_detail_article_content),mKeyword,R.style.font_keyword,R.style.font_gray_7);
			holder.tv_detail_article_content.setText(ssb);
		}else{
			holder.tv_detail_article_content.setText(acticle.title);
		}
		// The listener captures this row's article, and a new listener replaces the old one each
		// time a recycled row is bound, so taps follow the current item. The from extra is the
		// constant 3, and the new-task flag lets a non-Activity context start the screen.
		holder.tv_detail_article_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PregBabyKnowledgeActivity.class);
				intent.putExtra("id", acticle.id);
				intent.putExtra("from", "3");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHodler {
		TextView tv_detail_article_content;
	}
}
