/*
 * Holds the views of one expert row, looked up once from the inflated row so that an adapter can
 * reuse them on later binds.
 */
package com.lanravo.lib_bang.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.lib_bang.R;

public class SelectTopicTypeExpertHolder {

	/**
	 *专家头像
	 */
	public ImageView ivHeadIcon;
	
	/**
	 * 专家姓名
	 */
	public TextView tvExpertName;
	
	/**
	 *专家类型
	 */
	public TextView tvExpertType;
	
	/**
	 * 专家回复数直接用（数量）
	 */
	public TextView tvReplyNum;
	
	/**
	 * 专家专业
	 */
	public TextView tvProfessional;
	
	/**
	 * 关注btn
	 */
	public TextView tvStateBtn;
	
	public TextView tvLadou;
	
	public TextView tvHospital;
	
	/**
	 * The row layout must contain each of these ids; a missing id leaves its field null.
	 */
	public SelectTopicTypeExpertHolder(View convertView) {
		this.ivHeadIcon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		this.tvExpertName = (TextView) convertView.findViewById(R.id.tv_expert_name);
		this.tvExpertType =  (TextView) convertView.findViewById(R.id.tv_expert_type);
		this.tvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
		this.tvProfessional = (TextView) convertView.findViewById(R.id.tv_professional);
		this.tvStateBtn = (TextView) convertView.findViewById(R.id.tv_state_btn);
		
		tvLadou = (TextView) convertView.findViewById(R.id.tv_ladou);
		tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
	}
}
