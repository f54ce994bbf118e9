/*
 * Shows the publish-for-coins menu item: an icon, a headline with the coin amount highlighted
 * through HTML, and a description line. The constructor inflates the layout and gives the
 * container a skin-driven background. setItemData then fills all three parts in one call.
 */
package com.lanravo.MaMaHelp.lib_topic.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;

public class SelectTopicTypeCoinChildItemView extends RelativeLayout{
	private RelativeLayout mRl_send_coin_topic;
	private ImageView mIv_coin_topic;
	private TextView mTxt_coin_topic;		//文字按钮：发布帖子即可获得金币
	private TextView mTxt_coin_desc;		//文字按钮：描述文字

	public SelectTopicTypeCoinChildItemView(Context context) {
		this(context,null);
	}

	public SelectTopicTypeCoinChildItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.select_topic_type_coin_child_item,this);
		mRl_send_coin_topic = (RelativeLayout) findViewById(R.id.rl_send_coin_topic);
		mIv_coin_topic = (ImageView) findViewById(R.id.iv_coin_topic);
		mTxt_coin_topic = (TextView) findViewById(R.id.txt_coin_topic);
		mTxt_coin_desc = (TextView) findViewById(R.id.txt_coin_desc);
		// The background is built from ToolSource.getBorder with a 10dp value and the skin's
		// "page_backgroud" colour, so it follows the active skin.
		ToolSource.setBackground(mRl_send_coin_topic,
				ToolSource.getBorder(0, LocalDisplay.dp2px(10), SkinUtil.getColorByName("page_backgroud"), SkinUtil.getColorByName("page_backgroud"), 0, 0));
	}

	/**
	 * Item类型按钮 ====  发帖送金币
	 * @param coin	金币数
	 * @param txtStr	描述文字
	 * @param imageResId	图片
	 */
	public void setItemData(String coin,String txtStr,int imageResId){
		// The coin string is spliced straight into the HTML, so coin "20" renders the tail "20金币"
		// in the #F76045 colour after the fixed prefix.
		mTxt_coin_topic.setText(Html.fromHtml("发布帖子即可获得<font color='#F76045'>" + coin + "金币</font>"));
		mTxt_coin_desc.setText(txtStr);
		mIv_coin_topic.setImageResource(imageResId);
	}
}
