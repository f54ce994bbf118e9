/*
 * Builds the all tab's fragment: newInstance packs tid, source_from and floorNum into the
 * arguments, and reqTopicData calls the base class's reqTopicDetail with null and its from field.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.os.Bundle;

public class TopicDetailAllFragment extends TopicDetailBaseFragment{
	
	public static TopicDetailAllFragment newInstance(String tid,int floorNum,String from,String source_from){
		TopicDetailAllFragment allFragment = new TopicDetailAllFragment();
		
		Bundle argsBundle = new Bundle();
		argsBundle.putString("tid", tid);
		argsBundle.putString("source_from", source_from);
		argsBundle.putInt("floorNum", floorNum);
		allFragment.setArguments(argsBundle);
		return allFragment;
	}
	
	@Override
	protected void reqTopicData() {
		reqTopicDetail(null,from);
	}
	
	
}
