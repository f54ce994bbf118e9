package com.lanravo.mallLib.MaMaMall.Seckill;

import com.lanravo.MaMaMall.SecKillListActivity;

/**
 * The seckill of the mall home's entrance row (extra "seckillId"): its goods, as
 * SecKillListActivity shows them.
 */
public class IntegralPointSeckill extends SecKillListActivity {

	@Override
	protected String getSpecialId() {
		return getIntent().getStringExtra("seckillId");
	}
}
