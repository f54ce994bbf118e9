package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanravo.MaMaMall.BaseFragment;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail;
import com.lanravo.mallLib.Mall.adapter.GoodsDetailAdapter;
import com.lanravo.mallLib.base.view.PullLayout;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 一级商品详情: the goods of GoodsDetailContainerFragment as a list of sections (GoodsDetailAdapter);
 * pulling up at its end slides in the picture-and-text introduction (图文详情, content_url) over it.
 * Its serializable is a map with "goodsDetail" and "isSecondKillEntry". shareToWeixin and
 * shareRetrunValue hold the target and the server's token of the last goods share, which
 * WXEntryActivity reports back once WeChat says it was shared.
 */
public class GoodsDetailFragment extends BaseFragment implements PullLayout.OnVisibleListener {
	public static String shareToWeixin = "";
	public static String shareRetrunValue = "";

	private GoodsDetail goodsDetail;
	private WebView introductionView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HashMap<String, Serializable> map = (HashMap<String, Serializable>) getSerializable();
		goodsDetail = (GoodsDetail) map.get("goodsDetail");
		Boolean isSecondKillEntry = (Boolean) map.get("isSecondKillEntry");

		PullLayout pullLayout = new PullLayout(getActivity());
		ListView listView = new ListView(getActivity());
		listView.setDivider(null);
		pullLayout.addView(listView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout panel = new FrameLayout(getActivity());
		panel.setVisibility(View.GONE);
		introductionView = new WebView(getActivity());
		introductionView.setWebViewClient(new WebViewClient());
		panel.addView(introductionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pullLayout.addView(panel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pullLayout.setOnVisibleListener(this);
		listView.setAdapter(new GoodsDetailAdapter(this, getActivity(), goodsDetail,
				isSecondKillEntry != null && isSecondKillEntry, pullLayout));
		return pullLayout;
	}

	@Override
	public void onVisible(boolean flagGesture, int tabPage) {
		if (goodsDetail != null && goodsDetail.content_url != null && introductionView.getUrl() == null) {
			introductionView.loadUrl(goodsDetail.content_url);
		}
	}

	@Override
	public void onGone() {
	}

	@Override
	public void onBeforeVisible() {
	}
}
