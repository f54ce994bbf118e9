/*
 * Placeholder frame that shows one of three states over a page by toggling three inflated layouts:
 * loading, load failed with a retry button, or empty data with a tip. It starts in the loading
 * state, and setloadEnd hides all three so the page underneath shows. The retry button and the
 * "go" text both call the Reload callback set through setReloadClick, which does nothing until one
 * is set. The retry button then also switches to loading or failure, depending on whether the
 * network is available at that moment.
 */
package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.ralbero.activity.R;

public class ClickScreenToReload extends FrameLayout {
	public ImageView empty_page_iv;// 空内容提示图片
	public ImageView error_page_iv;// 加载、错误背景图
	public TextView error_show_tv, empty_tips;// 加载、错误提示文字 / 暂无内容提示文字
	public TextView txt_goto_guangguang;
	private RelativeLayout loadingLayout, emptylayout;
	private RelativeLayout reloadlayout;
	public Button show_button;// 重新加载
	public TextView loadTextView;// 正在加载 文字
	public Reload reload;
	Context context;

	public ClickScreenToReload(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.lmall_clickroreload, this, true);
		init();
		// Stored after init, which still works because the click listener reads the field only
		// when clicked.
		this.context = context;
	}

	private void init() {
		loadTextView = ((TextView) findViewById(R.id.loadtextView1));
		loadingLayout = ((RelativeLayout) findViewById(R.id.loadinglayout));//正在加载
		reloadlayout = ((RelativeLayout) findViewById(R.id.reloadlayout));//加载失败
		emptylayout = ((RelativeLayout) findViewById(R.id.emptylayout));//空数据
		error_page_iv = (ImageView) findViewById(R.id.error_page_iv);//加载失败图片
		empty_page_iv = (ImageView) findViewById(R.id.empty_page_iv);//空数据图片
		error_show_tv = (TextView) findViewById(R.id.error_show_tv);//加载失败文案
		empty_tips = (TextView) findViewById(R.id.empty_tips);//空数据文案
		txt_goto_guangguang= (TextView) findViewById(R.id.txt_goto_guangguang);//去逛逛文案
		show_button = (Button) findViewById(R.id.show_btn);//重新加载按钮
		setLoading();
		reload = new Reload() {
			@Override
			public void OnReloadClick(View view) {
			}
		};
		show_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The callback runs first, so any state it sets is then replaced by loading or
				// failure.
				reload.OnReloadClick(view);
				if (BaseTools.isNetworkAvailable(context)) {
					setLoading();
				} else {
					setloadfail();
				}
			}
		});
		txt_goto_guangguang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reload.OnReloadClick(v);
				
			}
		});
	}
	public void setLoading() {
		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		emptylayout.setVisibility(View.GONE);
	}
	public void setloadfail() {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		emptylayout.setVisibility(View.GONE);
	}
	/**
	 * 仅显示重新加载图片
	 */
	public void setloadEmpty() {
		// Reuses the failure layout with the empty-data picture and text. The empty layout and the
		// retry button's visibility are left as they were.
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		error_page_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_error_null_bg));
		error_show_tv.setText("暂无数据!");
	}
	/**
	 * 显示空数据页
	 */
	public void setEmptyData(String text) {
		// Unlike setloadEmpty, this shows the dedicated empty layout and hides the failure layout.
		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		empty_tips.setText(text);
		emptylayout.setVisibility(View.VISIBLE);
	}
	public void setloadEmpty(String text) {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		error_page_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_error_null_bg));
		error_show_tv.setText(text);
	}
	/**
	 * 隐藏 重新加载按钮
	 */
	public void setShowButtonGone() {
		show_button.setVisibility(View.GONE);
	}

	public void setloadEnd() {
		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		emptylayout.setVisibility(View.GONE);
	}
	/**
	 * Replaces the current callback; only one reload handler is kept at a time.
	 */
	public void setReloadClick(Reload reload2) {
		reload = reload2;
	}
	public interface Reload {
		public void OnReloadClick(View view);
	}
}
