package com.lanravo.MaMaHelp.lib_topic.model;

import com.lanravo.lib_topic.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailEditorRecommend implements Serializable{
    public String id;//帖子ID
    public String nickname;//昵称
    public String comments = "0";//评论数
    public int vote_show; //是否是投票贴 1是 0否
    public int recom; //是否是推荐 1是 0否
    public int choice; // 是否精华0|1
    public int is_ques_yz;// 是否精华优质问题1是，0不是
    public int is_city_activity;// 城市活动
    public String url;// 跳转链接
    public int type;// 跳转链接类型

    public String tag_id; // 标签ID。
    public String tid; // 父贴ID
    public String recom_title;// 推荐长标题
    public String recom_img; // 推荐封面
    public String recom_words;// 编辑推荐语
    public int is_help;//是否是求救（1:是0不是）

    public int is_taobao;  //是否是秒杀贴 1是 0不是
    
    /**
     * Builds the badge icons in a fixed order: essence, recommend, quality, city activity, flash
     * sale, vote, help. A flag counts only when it equals exactly 1, and the list is empty when
     * none is set.
     */
    public List<Integer> getTipIcon(){
    	List<Integer> listImg = new ArrayList<Integer>();
    	if (choice==1) {// 精华
    		listImg.add(R.drawable.icon_essence);
		}
    	if (recom ==1) {// 推荐
    		listImg.add(R.drawable.icon_recommend);
		}
    	if (is_ques_yz==1) {// 帮邦优质精华
    		listImg.add(R.drawable.icon_excellent_lmb);
		}
    	if (is_city_activity == 1) {// 城市活动
    		listImg.add(R.drawable.icon_activity_lmb);
		}
    	if (is_taobao == 1) {// 亲知秒杀贴
    		listImg.add(R.drawable.icon_wash_lmb);
		}
		if(vote_show == 1){ //投票贴
			listImg.add(R.drawable.icon_toupiao);
		}
		if(is_help==1){
			listImg.add(R.drawable.icon_recour_lmb);
		}
		
    	return listImg;
    }
}
