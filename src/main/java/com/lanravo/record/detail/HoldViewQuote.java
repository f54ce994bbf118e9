/*
 * Reply row that also shows the comment it quotes. initView inflates a quote block into the shared
 * layout. updateViewData fills that block with the quoted text, author and time, and a click on it
 * scrolls the list to the quoted floor.
 */
package com.lanravo.record.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.R;
import com.lanravo.skin.SkinUtil;

public class HoldViewQuote extends HoldViewReplyBase {

	private LinearLayout quoteLayout;
	private TextView comment_content;
	private TextView tv_user_name;
	private TextView floorText;
	private ImageView lordIcon;

	public HoldViewQuote(RecordDetailAdapter adapter) {
		super(adapter, R.layout.record_detail_item_quote_or_lord);
	}

	@Override
	void initView(View view) {
		super.initView(view);
		// Making the stub visible inflates the quote block into the row, which is why quote_layout
		// can only be found after this call.
		ViewStub quoteViewStub = (ViewStub) view.findViewById(R.id.quoteStub);
		quoteViewStub.setVisibility(View.VISIBLE);
		quoteLayout = (LinearLayout) view.findViewById(R.id.quote_layout);
		SkinUtil.setBackgroundNinePatch(quoteLayout, "lmb_7520_jlxq_plqibj");
		
		comment_content = (TextView) quoteLayout.findViewById(R.id.comment_content);

		tv_user_name = (TextView) quoteLayout.findViewById(R.id.tv_user_name);
		floorText = (TextView) quoteLayout.findViewById(R.id.floor);

		// This field hides the base lordIcon and refers to the icon inside the quote block; the
		// base field was looked up before the stub was inflated.
		lordIcon = (ImageView) quoteLayout.findViewById(R.id.lord_icon);
	}
	
	@Override
	public void updateViewData(final TopicDetailModel.TopicCommentsItem commentsItem, int position) {
		// If the quote, its id or its content is missing, the method returns before the base
		// binding, so none of the row's views are updated for this item.
		if (commentsItem.quote == null
				|| commentsItem.quote.id == null
				|| commentsItem.quote.content == null) {
			return;
		}
		super.updateViewData(commentsItem, position);

		activity.setEmojiTextView(comment_content, commentsItem.quote.content);

		// A null or empty nickname is shown as an empty string.
		String nickName = "";
		if (!StringUtils.isEmpty(commentsItem.quote.nickname)) {
			nickName = commentsItem.quote.nickname;
		}
		activity.setEmojiTextView(tv_user_name, nickName);

		floorText.setText(commentsItem.quote.dateline_desc);

		// A new listener is set on each bind, so the click uses this item's quote id.
		quoteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.scrollToFloor(commentsItem.quote.id);
			}
		});
	}
}
