/*
 * Renders one goods comment row: avatar, nickname, a status label derived from bbtype and
 * bbbirthday, text, star rating, a six-column grid of thumbnails, an optional reply line and a
 * bottom divider. onCreateView inflates and fills the row and stores eight child views in a
 * ViewHolder tag; onUpdateView refills a recycled row by those indices. Avatar and thumbnail
 * clicks record a GoodsCommentStatistic through DataBaseManager, some directly on the click thread
 * and some through executorService. A thumbnail click also opens GoodsDetailPicturesActivity with
 * every full-size URL and the tapped index.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCommentStatistic;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailComment;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailComment.GoodsDetailComentPicture;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCommentReply;
import com.lanravo.mallLib.MaMaHelp.manager.DataBaseManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailPicturesActivity;
import com.lanravo.mallLib.base.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoodsDetailCommentDataHolder extends DataHolder {

	/**
	 * Read on every bind; true makes the divider INVISIBLE, which keeps its space, rather than
	 * GONE.
	 */
	public boolean isHideBottomLine = false;//true:隐藏   

	/**
	 * Each holder instance creates its own pool of two threads, used to run statistic inserts away
	 * from the click thread.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(2);

	public GoodsDetailCommentDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(final Context mContext, int position, Object data) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_comment_item, null);

		final GoodsDetailComment comment = (GoodsDetailComment) data;

		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		// Element 0 of the constructor's options array is used for the avatar and the thumbnails,
		// so the array needs at least one element.
		ImageLoader.getInstance().displayImage(comment.face, ivIcon, getDisplayImageOptions()[0]);

		ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if("lmbang".equals("lamall")) {
					Tools.collectStringData(mContext, "30014", "|13");
				}

				// headTime = 1 marks an avatar tap; in this path the insert runs on the click
				// thread.
				GoodsCommentStatistic statistic = new GoodsCommentStatistic();
				statistic.commentId = comment.comment_id;
				statistic.headTime = 1;
				DataBaseManager.insertGoodsComment(statistic);  
			}
		});

		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		tvName.setText(comment.nickname);

		final TextView tvBabyOld = (TextView) view.findViewById(R.id.tvBabyOld);
		RatingBar ratingStart = (RatingBar) view.findViewById(R.id.ratingbarid_start);


		// A null bbtype becomes "" so the equals chain cannot throw and falls to the blank-label
		// branch.
		final String bbbirthday = comment.bbbirthday;
		String bbtype = comment.bbtype;
		if(bbtype == null) {
			bbtype = "";
		}
		// "3" shows the baby's age from bbbirthday, "2" the pregnancy stage, "1", "4" and "0"
		// fixed labels, and anything else a blank label. A non-empty bbbirthday must be a decimal
		// long, or Long.parseLong throws.
		if (bbtype.equals("3"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			if (bbbirthday != null && bbbirthday.length() > 0)
			{
				tvBabyOld.setTextColor(name_color); 
				tvBabyOld.setText("宝宝" + Tools.formatBaoBaoStampString(mContext, Long.parseLong(bbbirthday), false));
			}
			else
			{
				// A blank label keeps whatever text color the view already had.
				tvBabyOld.setText("");
			}
		}
		else if (bbtype.equals("2"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			if (bbbirthday != null && bbbirthday.length() > 0)
			{
				tvBabyOld.setTextColor(name_color);
				tvBabyOld.setText("怀孕" + Tools.formatYuChangStampString(mContext, Long.parseLong(bbbirthday), false));
			}
			else
			{
				tvBabyOld.setText("");
			}
		}
		else if (bbtype.equals("1"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			tvBabyOld.setTextColor(name_color);
			tvBabyOld.setText("备孕中");
		}
		else if (bbtype.equals("4"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			tvBabyOld.setTextColor(name_color);
			tvBabyOld.setText("未婚");
		}
		else if (bbtype.equals("0"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			tvBabyOld.setTextColor(name_color);
			tvBabyOld.setText("其他");
		}
		else
		{
			tvBabyOld.setText("");
		}

		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(comment.content);

		// comment_rank must hold a numeric string; "4" gives 4.0 stars, while null or non-numeric
		// text makes parseFloat throw.
		ratingStart.setRating(Float.parseFloat(comment.comment_rank));

		// pictures must be non-null for the loop below; an empty list gives an empty grid.
		final ArrayList<GoodsDetailComentPicture> pictures = comment.picture;
		MyGridView gvSmallPic = (MyGridView) view.findViewById(R.id.gvSmallPic);
		GenericAdapter adapter = new GenericAdapter(mContext);
		gvSmallPic.setNumColumns(6);
		gvSmallPic.setHorizontalSpacing(5);

		List<DataHolder> holders = new ArrayList<DataHolder>();
		// One anonymous DataHolder per picture. Its onCreateView makes a bare ImageView and
		// delegates to onUpdateView, so creating and rebinding a cell share one path that sizes
		// the cell as a square from the dimension resource.
		for(GoodsDetailComentPicture picture: pictures) {
			holders.add(new DataHolder(picture, getDisplayImageOptions()) {

				@Override
				public void onUpdateView(Context context, int position,
						View view, Object data) {
					GoodsDetailComentPicture picture = (GoodsDetailComentPicture) data;
					ImageView iv = (ImageView) view;
					int height = context.getResources().getDimensionPixelSize(R.dimen.goods_comment_item_samll_pic_height);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(height, height);
					iv.setLayoutParams(params);
					ImageLoader.getInstance().displayImage(picture.thumb_url, iv, getDisplayImageOptions()[0]);
				}

				@Override
				public View onCreateView(Context context, int position,
						Object data) {
					ImageView iv = new ImageView(context);
					onUpdateView(context, position, iv, data);
					return iv;
				}
			});
		}
		adapter.addDataHolders(holders);

		gvSmallPic.setAdapter(adapter);

		// Rebuilds the full-size img_url list in picture order so the grid position matches an
		// index in "pics"; tapping the third thumbnail sends position 2.
		gvSmallPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ArrayList<String> pics = new ArrayList<String>();
				for(GoodsDetailComentPicture picture: pictures) {
					pics.add(picture.img_url);
				}

				Intent intent = new Intent(mContext,
						GoodsDetailPicturesActivity.class);
				intent.putStringArrayListExtra("pics", pics);
				intent.putExtra("position", position);
				mContext.startActivity(intent);

				if("lmbang".equals("lamall")) {
					Tools.collectStringData(mContext, "30014", "|12");
				}

				// picTime = 1 marks a thumbnail tap; the insert runs on executorService.
				final GoodsCommentStatistic statistic = new GoodsCommentStatistic();
				statistic.commentId = comment.comment_id;
				statistic.picTime = 1;
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						DataBaseManager.insertGoodsComment(statistic);
					}
				});
			}
		});

		TextView tvLaLaReply = (TextView)view.findViewById(R.id.tvLaLaReply);
		GoodsDetailCommentReply reply = comment.getReply();
		// The reply line is hidden when there is no reply or its content is empty. Otherwise a
		// colored label is followed by the content, and the whole string is parsed as HTML, so
		// markup in the content is rendered.
		if(reply == null || TextUtils.isEmpty(reply.content)) {
			tvLaLaReply.setVisibility(View.GONE);
		} else {
			tvLaLaReply.setVisibility(View.VISIBLE);

			String content = reply.content;
			StringBuffer source = new StringBuffer();
			source.append("<font color='#ff828e'>");
			source.append(mContext.getResources().getString(R.string.goodsdetail_comment_lala_reply_text));
			source.append("</font>");
			source.append(content);
			tvLaLaReply.setText(Html.fromHtml(source.toString()));
		}

		View bottom_line = view.findViewById(R.id.bottom_line);
		if(isHideBottomLine) {
			bottom_line.setVisibility(View.INVISIBLE);
		} else {
			bottom_line.setVisibility(View.VISIBLE);
		}

		// Index order is 0 avatar, 1 name, 2 status label, 3 content, 4 grid, 5 reply, 6 rating, 7
		// divider; onUpdateView reads views by these positions.
		ViewHolder holder = new ViewHolder( ivIcon ,  tvName, tvBabyOld, tvContent,
				gvSmallPic, tvLaLaReply, ratingStart, bottom_line);
		// The row was inflated with no parent, so full-width, wrap-height list params are set here
		// explicitly.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); 
		view.setTag(holder);

		return view;
	}

	@Override
	public void onUpdateView(final Context mContext, int position, View view,	Object data) {

		// The view must come from onCreateView so that its tag is this ViewHolder.
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		final GoodsDetailComment comment = (GoodsDetailComment) data;

		ImageView ivIcon = (ImageView) views[0];
		ImageLoader.getInstance().displayImage(comment.face, ivIcon, getDisplayImageOptions()[0]);

		// The listener is replaced on each bind so that it captures the current comment; here the
		// avatar insert runs on executorService.
		ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final GoodsCommentStatistic statistic = new GoodsCommentStatistic();
				statistic.commentId = comment.comment_id;
				statistic.headTime = 1;
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						DataBaseManager.insertGoodsComment(statistic);
					}
				});
			}
		});

		TextView tvName = (TextView) views[1];
		tvName.setText(comment.nickname);

		final TextView tvBabyOld = (TextView) views[2];
		final String bbbirthday = comment.bbbirthday;
		String bbtype = comment.bbtype;
		if(bbtype == null) {
			bbtype = "";
		}
		// The same bbtype mapping as in onCreateView, rerun so that a recycled row does not keep
		// an earlier label.
		if (bbtype.equals("3"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			if (bbbirthday != null && bbbirthday.length() > 0)
			{
				tvBabyOld.setTextColor(name_color); 
				tvBabyOld.setText("宝宝" + Tools.formatBaoBaoStampString(mContext, Long.parseLong(bbbirthday), false));
			}
			else
			{
				tvBabyOld.setText("");
			}
		}
		else if (bbtype.equals("2"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			if (bbbirthday != null && bbbirthday.length() > 0)
			{
				tvBabyOld.setTextColor(name_color);
				tvBabyOld.setText("怀孕" + Tools.formatYuChangStampString(mContext, Long.parseLong(bbbirthday), false));
			}
			else
			{
				tvBabyOld.setText("");
			}
		}
		else if (bbtype.equals("1"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			tvBabyOld.setTextColor(name_color);
			tvBabyOld.setText("备孕中");
		}
		else if (bbtype.equals("4"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			tvBabyOld.setTextColor(name_color);
			tvBabyOld.setText("未婚");
		}
		else if (bbtype.equals("0"))
		{
			int name_color = mContext.getResources().getColor(R.color.lmall_details_comment_bbbirthday);
			tvBabyOld.setTextColor(name_color);
			tvBabyOld.setText("其他");
		}
		else
		{
			tvBabyOld.setText("");
		}

		TextView tvContent = (TextView) views[3];
		tvContent.setText(comment.content);

		final ArrayList<GoodsDetailComentPicture> pictures = comment.picture;
		MyGridView gvSmallPic = (MyGridView) views[4];
		// A fresh adapter is built from this comment's pictures on every rebind, so a recycled row
		// shows only the current thumbnails.
		GenericAdapter adapter = new GenericAdapter(mContext);
		gvSmallPic.setNumColumns(6);

		List<DataHolder> holders = new ArrayList<DataHolder>();
		for(GoodsDetailComentPicture picture: pictures) {
			holders.add(new DataHolder(picture, getDisplayImageOptions()) {

				@Override
				public void onUpdateView(Context context, int position,
						View view, Object data) {
					GoodsDetailComentPicture picture = (GoodsDetailComentPicture) data;
					ImageView iv = (ImageView) view;
					// Two pixels of padding on each side inside the square cell.
					iv.setPadding(2, 2, 2, 2);
					int height = context.getResources().getDimensionPixelSize(R.dimen.goods_comment_item_samll_pic_height);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(height, height);
					iv.setLayoutParams(params);

					RoundedBitmapDisplayer rbdisplayer = new RoundedBitmapDisplayer(5);

					ImageLoader.getInstance().displayImage(picture.thumb_url, iv, getDisplayImageOptions()[0]);
				}

				@Override
				public View onCreateView(Context context, int position,
						Object data) {
					ImageView iv = new ImageView(context);
					onUpdateView(context, position, iv, data);
					return iv;
				}
			});
		}
		adapter.addDataHolders(holders);

		gvSmallPic.setAdapter(adapter);

		// Same full-size list and position mapping as in onCreateView.
		gvSmallPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ArrayList<String> pics = new ArrayList<String>();
				for(GoodsDetailComentPicture picture: pictures) {
					pics.add(picture.img_url);
				}

				Intent intent = new Intent(mContext,
						GoodsDetailPicturesActivity.class);
				intent.putStringArrayListExtra("pics", pics);
				intent.putExtra("position", position);
				mContext.startActivity(intent);

				final GoodsCommentStatistic statistic = new GoodsCommentStatistic();
				statistic.commentId = comment.comment_id;
				statistic.picTime = 1;
				// In this path the thumbnail insert runs on the click thread.
				DataBaseManager.insertGoodsComment(statistic);
			}
		});

		TextView tvLaLaReply = (TextView)views[5];
		GoodsDetailCommentReply reply = comment.getReply();
		if(reply == null || TextUtils.isEmpty(reply.content)) {
			tvLaLaReply.setVisibility(View.GONE);
		} else {
			tvLaLaReply.setVisibility(View.VISIBLE);

			String content = reply.content;

			StringBuffer source = new StringBuffer();
			source.append("<font color='#ff828e'>");
			source.append(mContext.getResources().getString(R.string.goodsdetail_comment_lala_reply_text));
			source.append("</font>");
			source.append(content);

			tvLaLaReply.setText(Html.fromHtml(source.toString()));
		}

		RatingBar ratingStart = (RatingBar) views[6];
		ratingStart.setRating(Float.parseFloat(comment.comment_rank));

		// Divider visibility is set again on each bind so a recycled row follows the current
		// isHideBottomLine value.
		View bottom_line = views[7];
		if(isHideBottomLine) {
			bottom_line.setVisibility(View.INVISIBLE);
		} else {
			bottom_line.setVisibility(View.VISIBLE);
		}

	}
}
