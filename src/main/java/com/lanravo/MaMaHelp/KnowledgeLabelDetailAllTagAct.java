/*
 * Shows every tag group passed in the intent as a titled row of tappable tag buttons, and returns
 * the tapped tag to the calling screen. onCreate finds the views first, then sets the back
 * listener, then reads the extras and builds the rows, because addAllTagViews needs
 * llAllTagContainer to be found already. Titles and tag groups are matched by list index. Tapping
 * a tag sets RESULT_OK with that TagItem under "tagItem" and finishes; the back button finishes
 * without setting a result.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.TagItem;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeLabelDetailAllTagAct extends LmbBaseActivity implements
		OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.related_label_all_tag_layout);

		initViews();
		initListener();
		initData();
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		// Unchecked casts: the extras must hold an ArrayList<String> and an
		// ArrayList<ArrayList<TagItem>> under these keys, and a missing extra leaves the field
		// null.
		tagTitleList = (ArrayList<String>) intent
				.getSerializableExtra("tagTitleList");
		tagTextAry = (ArrayList<ArrayList<TagItem>>) intent
				.getSerializableExtra("tagTextAry");

	}

	private void initData() {
		getIntentDatas();
		addAllTagViews();
	}

	private void initListener() {
		ivBack.setOnClickListener(this);
	}

	private ImageView ivBack;
	private LinearLayout llAllTagContainer;

	@Override
	protected void initViews() {
		ivBack = (ImageView) findViewById(R.id.iv_cancel);
		SkinUtil.setImageSrc(ivBack, "cancel_img");
		SkinUtil.setTextColor(findViewById(R.id.tv_related_title), "gray_2");
		llAllTagContainer = (LinearLayout) findViewById(R.id.ll_related_tag_special);
	}

	// 标签分组所有标签
	private ArrayList<String> tagTitleList;
	/**
	 * Group i of tags belongs to title i of tagTitleList.
	 */
	private ArrayList<ArrayList<TagItem>> tagTextAry;

	private void addAllTagViews() {
		int padding = Tools.dip2px(this, 12);
		// A null group list adds no rows at all.
		if (tagTextAry != null) {
			int size = tagTextAry.size();
			for (int i = 0; i < size; i++) {
				List<TagItem> tagItems = tagTextAry.get(i);
				// Null or empty groups are skipped, so their titles are not shown either, but i
				// still advances so the later titles stay aligned with their groups.
				if (ToolOthers.isListEmpty(tagItems)) {
					continue;
				}

				View allTagItemView = View.inflate(this,
						R.layout.related_label_all_tag_item, null);
				FlowLayout flowLayout = (FlowLayout) allTagItemView
						.findViewById(R.id.linkview_tag);
				// 标签标题
				if (tagTitleList != null) {
					TextView tv_tag_title = (TextView) allTagItemView
							.findViewById(R.id.tv_tag_title);
					tv_tag_title.setTextColor(SkinUtil.getColorByName("gray_5"));
					// Requires tagTitleList to have at least as many entries as tagTextAry
					// whenever it is not null.
					tv_tag_title.setText(tagTitleList.get(i));
				}
				// 标签链接的内容
				int tagSize = tagItems.size();
				for (int k = 0; k < tagSize; k++) {
					TextView tv_tag_link = new TextView(this);
					tv_tag_link.setTextColor(SkinUtil.getColorByName("gray_5"));
					tv_tag_link.setText(tagItems.get(k).text);
					tv_tag_link.setGravity(Gravity.CENTER);
					Drawable drawableByName = SkinUtil
							.getNinePatchDrawable("tag_button");
					// The skin's nine-patch background is applied only if it exists; otherwise the
					// TextView keeps its default background.
					if (drawableByName != null) {
						ToolSource.setBackground(tv_tag_link, drawableByName);
					}
					setTagLinkViewListener(tv_tag_link, tagItems.get(k));
					tv_tag_link.setTextSize(13);
					tv_tag_link.setPadding(padding, 0, padding, 0);
					flowLayout.addView(tv_tag_link);
				}
				llAllTagContainer.addView(allTagItemView);
				// The skin is applied to the whole row after it has been added to the container.
				SkinUtil.injectSkin(allTagItemView);
			}
		}
	}

	/**
	 * tagItem is final so that the anonymous listener can capture it, and each button returns its
	 * own item.
	 */
	private void setTagLinkViewListener(TextView tv_tag_link,
			final TagItem tagItem) {
		tv_tag_link.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("tagItem", tagItem);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for any base handling; here only ivBack closes the screen.
		super.onClick(v);
		if (v == ivBack) {
			finish();
		}
	}

}
