/*
 * Backs a ListView of online experts. getView inflates a row or reuses one through ViewHolder,
 * then fills it from one ExpertListBean: avatar, name, description, hospital, title, and a reply
 * or content count. It also styles a state button by button_type. Every bind installs two click
 * listeners: one on the state button, which records an event and then either shows a login dialog
 * for tourist users or acts by button type, and one on the whole row, which opens
 * ExpertIndexActivity for the expert's uid. The list passed in is kept by reference, so callers
 * that change it must call notifyDataSetChanged.
 */
package com.prirerix.home.main.expert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;

import java.util.List;

public class OnlineExpertListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Rows shown; may be null, in which case getCount reports an empty list.
	 */
	private List<OnlineExpertBean.ExpertListBean> expertListBeen;
	ImageLoader imageLoader;
	private ExpertDataController dataController;

	public OnlineExpertListAdapter(Context context,List<OnlineExpertBean.ExpertListBean> expertListBeen) {
		this.context = context;
		this.expertListBeen  = expertListBeen;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		dataController = new ExpertDataController(this.context);
	}

	@Override
	public int getCount() {
		return expertListBeen != null ? expertListBeen.size() : 0;
	}

	@Override
	public OnlineExpertBean.ExpertListBean getItem(int position) {
		// Only called with positions below getCount, so the list is non-null here.
		return expertListBeen.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids do not stay attached to an expert when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView,  ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so one is inflated and its ViewHolder
		// is attached as the tag; later binds then skip the findViewById lookups.
		if (convertView == null){
			convertView = layoutInflater.inflate(
					R.layout.expert_online_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so that the click listeners created below capture this row's bean.
		final OnlineExpertBean.ExpertListBean expertListBean = getItem(position);


		// An empty face URL shows the default drawable directly instead of starting a load.
		if( !StringUtils.isEmpty(expertListBean.face) ){
			//头像用圆角显示
			ImageLoaderNew.loadStringRes(
					viewHolder.ivHeadIcon,
					expertListBean.face,
					DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face)
			);
		}else {
			viewHolder.ivHeadIcon.setImageResource(R.drawable.default_expert_face);
		}
		viewHolder.tvExpertName.setText(expertListBean.nick_name);
		viewHolder.tvExpertType.setText(expertListBean.personal_description);
		// Hospital and professional lines are hidden when empty and made visible again otherwise,
		// because a recycled row can still carry the previous row's visibility.
		if (StringUtils.isEmpty(expertListBean.hospital)){
			viewHolder.tvHospital.setVisibility(View.GONE);
		}else {
			viewHolder.tvHospital.setVisibility(View.VISIBLE);
			viewHolder.tvHospital.setText(expertListBean.hospital);
		}
		if (StringUtils.isEmpty(expertListBean.professional)){
			viewHolder.tvProfessional.setVisibility(View.GONE);
		}else {
			viewHolder.tvProfessional.setVisibility(View.VISIBLE);
			viewHolder.tvProfessional.setText(expertListBean.professional);
		}

		// Both views are reset before the type checks because rows are reused. Type 1 hides the
		// button, type 2 also shows the struck-through coin text, and types 3 and 4 only restyle
		// the button.
		viewHolder.tvStateBtn.setVisibility(View.VISIBLE);
		viewHolder.tvLadou.setVisibility(View.GONE);
		if (expertListBean.button_type == 1){
			viewHolder.tvStateBtn.setVisibility(View.GONE);
		}else if (expertListBean.button_type == 2){
			viewHolder.tvLadou.setVisibility(View.VISIBLE);
			viewHolder.tvStateBtn.setText(expertListBean.button_text);
			viewHolder.tvStateBtn.setTextColor(context.getResources()
					.getColor(R.color.DE9C40));
			viewHolder.tvStateBtn.setBackgroundResource(R.drawable.de9c40_border_r360);
			viewHolder.tvLadou.setText(expertListBean.coin_desc);
			// Draws coin_desc with a line through it.
			viewHolder.tvLadou.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}else if (expertListBean.button_type == 3){
			viewHolder.tvStateBtn.setText(expertListBean.button_text);
			viewHolder.tvStateBtn.setTextColor(context.getResources()
					.getColor(R.color.text_color_50d0c6));
			viewHolder.tvStateBtn.setBackgroundResource(R.drawable._50d0c6_border_r360);
		}else if (expertListBean.button_type == 4){
			viewHolder.tvStateBtn.setText(expertListBean.button_text);
			viewHolder.tvStateBtn.setTextColor(context.getResources().getColor(R.color.gray_cccccc));
			viewHolder.tvStateBtn.setBackgroundResource(R.drawable.ccc_border_r360);
		}

		// Rows with is_online_reply 1 show the server's question count text; other rows build a
		// summary of published content instead.
		if (expertListBean.is_online_reply == 1){
			if (StringUtils.isEmpty(expertListBean.question_count_desc)){
				viewHolder.tvReplyNum.setVisibility(View.GONE);
			}else {
				viewHolder.tvReplyNum.setVisibility(View.VISIBLE);
				viewHolder.tvReplyNum.setText(expertListBean.question_count_desc);
			}

		}else {
			// For example, 3 articles and 2 videos give "3篇文章、2个视频", 0 articles and 2 videos give
			// "2个视频", and both zero leave the text empty.
			String statusStr = "";
			if (expertListBean.article_count > 0){
				statusStr = expertListBean.article_count+"篇文章";
				if (expertListBean.video_count > 0){
					statusStr+= "、" + expertListBean.video_count +"个视频";
				}
			}else if (expertListBean.video_count > 0){
				statusStr = expertListBean.video_count +"个视频";
			}
			viewHolder.tvReplyNum.setText(statusStr);
		}

		viewHolder.tvStateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is recorded before the login check, so tourist clicks are counted too.
				BaseTools.collectStringData(context, "21270");
				// A tourist login inside an LmbBaseActivity only gets the login dialog; a tourist
				// in any other context falls through to the normal handling.
				if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)
						&& context instanceof LmbBaseActivity){
					((LmbBaseActivity)context).mLoginDialog.setType(3).showDialog();
				}else {

					// Types 2 and 3 open the expert list, and only when the context is an
					// Activity. Type 4 shows a toast. A type 1 button is hidden, so it cannot be
					// clicked.
					if (expertListBean.button_type == 2 || expertListBean.button_type == 3 ){
						SelectTypeBang selectTypeBang = new SelectTypeBang();
						selectTypeBang.bid = "10311";
						if (context instanceof Activity){
							AppManagerWrapper.getInstance().getAppManger().startExpertList(context,-1,"","54");
						}
					}else if (expertListBean.button_type == 4){
						// The toast says today's slots are full and suggests asking another
						// expert.
						BaseTools.showShortToast(context,"今日名额已满，请咨询其他专家");
					}

				}
			}
		});

		// The listener is replaced on every bind, so a recycled row opens the expert it now shows,
		// not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpertIndexActivity.startActivity(context,expertListBean.uid);
				// The event payload's first field is 1 for online-reply experts and 2 otherwise.
				if (expertListBean.is_online_reply == 1) {
					BaseTools.collectStringData(context, "21268", "1| | | | ");
				}else {
					BaseTools.collectStringData(context, "21268", "2| | | | ");
				}
			}
		});

		return convertView;
	}


	/**
	 * Caches a row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		public ImageView ivHeadIcon;
		public TextView tvExpertName;
		public TextView tvExpertType;
		public TextView tvReplyNum;
		public TextView tvProfessional;
		public TextView tvLadou;
		public TextView tvStateBtn;
		public TextView tvHospital;

		public ViewHolder(View view) {
			this.ivHeadIcon = view.findViewById(R.id.iv_head_icon);
			this.tvExpertName = view.findViewById(R.id.tv_expert_name);
			this.tvExpertType = view.findViewById(R.id.tv_expert_type);
			this.tvReplyNum = view.findViewById(R.id.tv_reply_num);
			this.tvProfessional = view.findViewById(R.id.tv_professional);
			this.tvStateBtn = view.findViewById(R.id.tv_state_btn);
			this.tvLadou = view.findViewById(R.id.tv_ladou);
			this.tvHospital = view.findViewById(R.id.tv_hospital);
		}
	}
}
