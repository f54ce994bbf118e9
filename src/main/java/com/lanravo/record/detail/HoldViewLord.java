/*
 * Reply row that uses the quote-or-lord layout and leaves all binding to the reply base, without
 * inflating the quote block.
 */
package com.lanravo.record.detail;

import com.lanravo.record.R;

public class HoldViewLord extends HoldViewReplyBase{
	
	public HoldViewLord(RecordDetailAdapter adapter){
		super(adapter, R.layout.record_detail_item_quote_or_lord);
	}

}
