/*
 * Shows one expert-guide article card in a list. The constructor inflates the layout and wires the
 * views through initUI. bindData fills the views from a PPFetusMainExpertGuiderBean and keeps that
 * bean in articalinfo. onClick later reads the stored bean's id to open either the expert list,
 * from the title row, or the article detail, from the article block. setTitleTextDrawable sets a
 * status icon to the right of the title, and bindData always clears it by passing STATE_GONE.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainExpertGuiderBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.Emoji;
import com.prirerix.home.widget.TextViewIcon;
import com.prirerix.home.widget.view.SelectableRoundedImageView;
import com.quatevex.weibo.util.TextUtil;

/**
 * 资讯
 *
 */
public class ExpertGuiderHolderView extends MainItemHolderView implements View.OnClickListener{
	
	/**
	 * State codes for setTitleTextDrawable. Any other value reaches the default branch and leaves
	 * the title's drawables as they were.
	 */
	public static final int STATE_FINISH = 1;
	public static final int STATE_GONE = 2;
	public static final int STATE_UN_FINISH = 0;
	
	TextView mTitle;
	
	/**
	 * Holds the last bean that bindData accepted. It stays null until a bean of the right type is
	 * bound, so clicks before then do nothing.
	 */
	PPFetusMainExpertGuiderBean articalinfo;
	
	private LinearLayout mArticalLayout;
	private TextView mArticalBrowse = null;
	private SelectableRoundedImageView mArticalImage;
	private TextViewIcon mArticalTitle;
	private Emoji mArticalContent;
	
	private RelativeLayout mVideoTitleLayout;
	
	private SelectableRoundedImageView mGraphicImage = null;
	private TextView mGraphicTitle = null;
	private TextView mGraphicContent = null;
	private TextView mGraphicName = null;
	private TextView mGraphicDuty = null;
	private TextView mGraphicBrowse = null;
	
	public ExpertGuiderHolderView(Context context) {
		super(context);
		// With this holder as the root, the inflated layout is attached as its children, and the
		// returned view is the holder itself.
		View convertView=LayoutInflater.from(context).inflate(R.layout.listitem_main_expertguider,this);
		initUI(convertView);
	}
	
	/**
	 * 初始化界面空间
	 */
	void initUI(View convertView){
		mTitle=(TextView) convertView.findViewById(R.id.pp_main_model_all_title);
		mVideoTitleLayout=(RelativeLayout) convertView.findViewById(R.id.pp_main_model_all_title_layout);
		
		mArticalLayout=(LinearLayout) convertView.findViewById(R.id.pp_main_model_graphic_layout);
		mGraphicImage=(SelectableRoundedImageView) convertView.findViewById(R.id.pp_main_model_graphic_image);
		mGraphicTitle=(TextView) convertView.findViewById(R.id.pp_main_model_graphic_title);
		mGraphicContent=(TextView) convertView.findViewById(R.id.pp_main_model_graphic_content);
		mGraphicName=(TextView) convertView.findViewById(R.id.pp_main_model_graphic_name);
		mGraphicDuty=(TextView) convertView.findViewById(R.id.pp_main_model_graphic_duty);
		mGraphicBrowse=(TextView) convertView.findViewById(R.id.pp_main_model_graphic_browse);
		
		// These two views are the only click targets, and onClick tells them apart by comparing
		// references.
		mVideoTitleLayout.setOnClickListener(this);
		mArticalLayout.setOnClickListener(this);
	}
	
	/**
	 * 绑定数据
	 */
	@Override
	public void bindData(Object object) {
		// A null or wrongly typed object is ignored, so whatever was bound before stays on screen.
		if (!(object instanceof PPFetusMainExpertGuiderBean)) {
			return;
		}

		articalinfo = (PPFetusMainExpertGuiderBean) object;
		
		// Setting the default first means an empty column_name shows the fixed title instead of a
		// name left over from an earlier bean.
		mTitle.setText("专家导读");
		if (!TextUtils.isEmpty(articalinfo.column_name)) {
			mTitle.setText(articalinfo.column_name);
		}
		// When epic is empty the image is not reset, so a picture from an earlier bind can remain.
		if(!TextUtil.isEmpty(articalinfo.epic)) {
	        ImageLoader.getInstance().displayImage(articalinfo.epic, mGraphicImage);//显示图片
		}
		setTitleTextDrawable(STATE_GONE);
		
		mGraphicTitle.setText(articalinfo.title);
		mGraphicContent.setText(articalinfo.digest);
		mGraphicName.setText(articalinfo.ename);
		mGraphicDuty.setText(articalinfo.eposition);
		// The count is concatenated as text, so read_num 120 shows as "120 浏览".
		mGraphicBrowse.setText(articalinfo.read_num + " 浏览");
	}
	
	public void setArticleBrowseVisable(boolean visable) {
		if (null != mArticalBrowse) {
			if (visable) {
				mArticalBrowse.setVisibility(View.VISIBLE);
			}else {
				mArticalBrowse.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mVideoTitleLayout) {
			if(null != articalinfo ) {
				PPMainLauncher.startExpertList(mActivity,articalinfo.id);
			}
		} else if(view == mArticalLayout) {
			if(null != articalinfo ) {
				PPMainLauncher.startExpertDetail(mActivity,articalinfo.id);
			}
		}
	}
	
	public void setTitleTextDrawable(int state) {
		// Icons are only shown in the pregnancy state. Outside it the title's drawables are always
		// cleared, whatever state is passed.
		if(PregHomeTools.isStateOfPregnancy(mActivity)) {
			switch (state) {
			case STATE_UN_FINISH:
				Drawable unfinish=mActivity.getResources().getDrawable(R.drawable.pp_fetus_task_item_unfinish);
				// The padding value is in pixels, not dp.
				mTitle.setCompoundDrawablePadding(14);
				mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, unfinish, null);
				break;
			case STATE_FINISH:
				Drawable finish=mActivity.getResources().getDrawable(R.drawable.pp_fetus_task_item_finish);
				mTitle.setCompoundDrawablePadding(14);
				mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, finish, null);
				break;
			case STATE_GONE:
				mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;
			default:
				break;
			}
		}else {
			mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
}
