/*
 * A compound view for the foot of an album article, holding the album title, a collect button, a
 * list of the album's articles and a more-albums entry. It inflates its layout into itself and
 * wires the button and entry to its own onClick. It also sets itself as the list adapter's item
 * listener, so all three kinds of tap are forwarded to one OnCollectClick set by the host. Until
 * that callback is set, taps are ignored.
 */
package com.prirerix.home.main.article;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.BaseTools;

import java.util.List;

/**
 * 专辑文章页,底部专辑列表
 */

public class AlbumItemView extends LinearLayout implements View.OnClickListener,
		AlbumListAdapter.AlbumListItemOnClickListener {

	/**
	 * 专辑标题
	 */
	private TextView tvTitle;

	/**
	 * 收藏按钮
	 */
	private TextView tvCollect;

	/**
	 * 专辑列表
	 */
	private WrapContentListView wclvContentList;

	/**
	 * 更多专辑
	 */
	private LinearLayout llMoreAlbum;

	/**
	 * 点击事件回调
	 */
	private OnCollectClick onCollectClick;

	private Context context;

	private void assignViews() {
		tvTitle= (TextView) findViewById(R.id.tv_title);
		tvCollect = (TextView) findViewById(R.id.tv_collect);
		wclvContentList = (WrapContentListView) findViewById(R.id.wclv_content_list);
		llMoreAlbum = (LinearLayout) findViewById(R.id.ll_more_album);
		tvCollect.setOnClickListener(this);
		llMoreAlbum.setOnClickListener(this);
	}
	/**
	 * Both shorter constructors chain to the three-argument one, so inflation and wiring run once
	 * whichever constructor is used.
	 */
	public AlbumItemView(Context context) {
		this(context, null);
	}

	public AlbumItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// The layout must be inflated into this view before assignViews, because findViewById only
		// finds children that already exist.
		LayoutInflater.from(context).inflate(R.layout.album_item_view, this);
		assignViews();
		setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#f2f2f2"));
	}

	public void setOnCollectClickClickListener(OnCollectClick onCollectClick){
		this.onCollectClick = onCollectClick;
	}
	 
	/**
	 * 专辑文字
	 * @param title
	 */
	public void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}
	
	/**
	 * 提示文字
	 * @param title
	 */
	public void setRightTitle(String title) {
		if (tvCollect!=null) {
			tvCollect.setText(title);
		}
	}
	
	/**
	 * 提示文字颜色
	 * @param color
	 */
	public void setRightTitleColor(int color) {
		if (tvCollect!=null) {
			tvCollect.setTextColor(color);
		}
	}
	
	/**
	 * 提示文字是否显示
	 * @param visibility
	 */
	public void setRightTitleVisibility(int visibility) {
		if (tvCollect!=null) {
			tvCollect.setVisibility(visibility);
		}
	}
	
	/**
	 * 设置专辑文章列表
	 * @param contentList 专辑文章列表
	 */
	public void setContentList(List<IAlbum> contentList) {
		// A null list leaves the current adapter in place. Each non-null call builds a fresh
		// adapter, so the rows are drawn anew from the given items.
		if(contentList != null && wclvContentList != null) {
			AlbumListAdapter adapter = new AlbumListAdapter(context, contentList);
			adapter.setOnAlbumListItemOnClickListener(this);
			wclvContentList.setAdapter(adapter);
		}
	}

	/**
	 * 设置收藏状态
	 * @param isCollect 是否收藏
	 */
	public void setCollectStatus(boolean isCollect) {
		if(tvCollect != null) {
			// Collected and uncollected differ only in the drawable placed on the left of the
			// text.
			if (isCollect) {
				BaseTools.setDrawable2ltrb(context, tvCollect, R.drawable.pp_v5010_album_collected_icon, 0, 0, 0);
			} else {
				BaseTools.setDrawable2ltrb(context, tvCollect, R.drawable.pp_v5010_album_collection_icon, 0, 0, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so only the two views wired in assignViews reach the
		// callback.
		if(v == tvCollect) {
			if(onCollectClick != null) {
				onCollectClick.onClollect();
			}
		} else if(v == llMoreAlbum) {
			if (onCollectClick != null) {
				onCollectClick.moreAlbum();
			}
		}
	}

	@Override
	public void onAlbumListOnClickListener(IAlbum iAlbum) {
		// A null item is dropped, just as a tap is when no callback is set.
		if(onCollectClick != null && iAlbum != null) {
			onCollectClick.onAlbumItemOnClickListener(iAlbum);
		}
	}

	/**
	 * 收藏、更多专辑及专辑文章列表item点击事件
	 */
	public interface OnCollectClick {
		void onClollect();
		void moreAlbum();
		void onAlbumItemOnClickListener(IAlbum iAlbum);
	}
}
