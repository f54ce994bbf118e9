package com.lanravo.MaMaMall;

/**
 * A special's store (extra "special_id"): its goods, as SpecialListActivity shows them.
 */
public class MallSpecialStore extends SpecialListActivity {

	@Override
	protected String getSpecialId() {
		return getIntent().getStringExtra("special_id");
	}
}
