package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 商品详情: shows the goods of the "goodsId" extra in a GoodsDetailContainerFragment. The other
 * extras say where the user came from ("mallrefer", "refId", "bfrom") and whether it was a
 * seckill (秒杀) entry ("secondKill").
 */
public class GoodsDetailActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(View.generateViewId());
		setContentView(content);
		// After a state restore the fragment manager brings the fragment back itself.
		if (savedInstanceState == null) {
			String refId = getIntent().getStringExtra("refId");
			if (refId == null) {
				refId = getIntent().getStringExtra("refid");
			}
			Object[] params = new Object[] { getIntent().getStringExtra("goodsId"),
					getIntent().getBooleanExtra("secondKill", false), getIntent().getStringExtra("ref"), refId,
					getIntent().getStringExtra("mallrefer"), getIntent().getStringExtra("bfrom") };
			GoodsDetailContainerFragment fragment = new GoodsDetailContainerFragment();
			fragment.setSerializable(params);
			getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
		}
	}
}
