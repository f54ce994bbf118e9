/*
 * Builds the pic tab's fragment, whose arguments carry only tid and source_from, with no floor
 * number; reqTopicData calls reqTopicDetail with null and from.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.os.Bundle;

public  class TopicDetailPicFragment extends TopicDetailBaseFragment{
	
	
	public static TopicDetailPicFragment newInstance(String tid,String from,String source_from){
		TopicDetailPicFragment bangFragment = new TopicDetailPicFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString("tid", tid);
		argsBundle.putString("source_from", source_from);
		bangFragment.setArguments(argsBundle);
		return bangFragment;
	}
	
	@Override
	protected void reqTopicData() {
		reqTopicDetail(null,from);
	}
}
