package com.lanravo.MaMaMall;

/**
 * The goods of one seckill (extra "id", its name in "title"), as SpecialListActivity shows a
 * special's, from the mall's "/api-seckill/goods".
 */
public class SecKillListActivity extends SpecialListActivity {

	@Override
	protected String getGoodsApi() {
		return "/api-seckill/goods";
	}
}
