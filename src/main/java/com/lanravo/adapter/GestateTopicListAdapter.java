/*
 * One adapter serves two list modes fixed at construction: topics or expert questions. Each mode
 * has its own list, and count, item lookup and row binding all switch on mType. Data arrives
 * through changeTopicData or changeQuestionData, which replace the contents and refresh the list.
 * Both modes share one row layout and a holder filled by annotation injection. Text colours are
 * skinned once when a row is inflated, and the skin is re-applied on every bind.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.GestateExpertQuestion;
import com.lanravo.MaMaHelp.model.GestateTopic;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class GestateTopicListAdapter extends BaseAdapter {
    
    /**
     * Any mType other than TYPE_TOPIC selects the question list, not only the value 1.
     */
    public static int TYPE_QUESTION = 1;
    public static int TYPE_TOPIC = 0;
    
    /**
     * Must be an LmbBaseActivity, because getView casts it to set emoji titles.
     */
    private Activity mContext = null;
    private List<GestateTopic> mTopic = new ArrayList<GestateTopic>();
    private List<GestateExpertQuestion> mQuestion = new ArrayList<GestateExpertQuestion>();
    private int mType =0;
    
    public GestateTopicListAdapter(Activity context,int type){
        this.mContext = context; 
        this.mType = type;
    }
    
    /**
     * A null argument is ignored and keeps the old data, while an empty list clears it. Items are
     * copied into this adapter's own list, so later edits to the caller's list do not reach it.
     */
    public void changeTopicData(List<GestateTopic> topicList){
        if(null!=topicList){
            mTopic.clear();
            mTopic.addAll(topicList);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Same rules as changeTopicData, applied to the question list.
     */
    public void changeQuestionData(List<GestateExpertQuestion> questionList){
        if(null!=questionList){
            mQuestion.clear();
            mQuestion.addAll(questionList);
            notifyDataSetChanged();
        }
    }
    
    @Override
    public int getCount() {
        if(TYPE_TOPIC == mType){
            return mTopic.size();
        }else{
            return mQuestion.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if(TYPE_TOPIC == mType){
            return mTopic.get(position);
        }else{
            return mQuestion.get(position);
        } 
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView= LayoutInflater.from(mContext).inflate( R.layout.gestate_main_topic_item, null);
            // The holder is created only on inflate and is read back from the tag on every bind.
            convertView.setTag(new GestateHolder(convertView));
            
            //皮肤文字颜色
            SkinUtil.setTextColor(convertView.findViewById(R.id.gestate_main_topic_item_title), "gray_2");
            SkinUtil.setTextColor(convertView.findViewById(R.id.gestate_main_topic_item_name), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.gestate_main_topic_item_question), "gray_9");
        }
        GestateHolder holder = (GestateHolder) convertView.getTag();
        if(TYPE_TOPIC == mType){
            GestateTopic topic = (GestateTopic) getItem(position);
            // Each field is written only when non-empty. An empty field leaves the view as it was,
            // which on a recycled row is the earlier row's value.
            if(!Tools.isEmpty(topic.pic)){
            	//设置头像
            	imageLoader.displayImage(topic.pic, holder.face, OptionsManager.roundedOptions);
            	
            }
            if(!Tools.isEmpty(topic.title)){
            	//设置标题
            	((LmbBaseActivity)mContext).setEmojiTextView(holder.title, topic.title);
            }
            if(!Tools.isEmpty(topic.nickname)){
            	//设置昵称
            	holder.name.setText(topic.nickname);
            }
            if(!Tools.isEmpty(topic.num)){
            	//设置内容
            	holder.content.setText(topic.num+"人回复");
            }
        }else{
        	
        	GestateExpertQuestion question = (GestateExpertQuestion)getItem(position);
        	if(!Tools.isEmpty(question.face)){
        		//设置头像
            	imageLoader.displayImage(question.face, holder.face, OptionsManager.roundedOptions);
        	}
        	if(!Tools.isEmpty(question.title)){
        		//设置标题
            	((LmbBaseActivity)mContext).setEmojiTextView(holder.title, question.title);
        	}
        	if(!Tools.isEmpty(question.nickname)){
        		//设置昵称
            	holder.name.setText(question.nickname);
        	}
        	if(!Tools.isEmpty(question.text)){
        		holder.content.setText(question.text);
        	}	
        }
        // Re-applies the skin after binding, so the content set above is styled too.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }
    
    public class GestateHolder{
        @ViewInject(R.id.gestate_main_topic_item_face)
        ImageView face;
        @ViewInject(R.id.gestate_main_topic_item_title)
        TextView title;
        @ViewInject(R.id.gestate_main_topic_item_question)
        TextView content;
        @ViewInject(R.id.gestate_main_topic_item_name)
        TextView name;
        
        public GestateHolder (View view) {
            ViewInjectUtils.inject(this , view);
        }
         
    }
}
