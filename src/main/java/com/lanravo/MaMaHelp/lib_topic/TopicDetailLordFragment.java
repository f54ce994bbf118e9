/*
 * Builds the lord tab's fragment, whose arguments carry only tid and source_from, with no floor
 * number; reqTopicData calls reqTopicDetail with null and from.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.os.Bundle;

public class TopicDetailLordFragment extends TopicDetailBaseFragment{
	
	
	public static TopicDetailLordFragment newInstance(String tid,String from,String source_from){
		TopicDetailLordFragment lordFragment = new TopicDetailLordFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString("tid", tid);
		argsBundle.putString("source_from", source_from);
		lordFragment.setArguments(argsBundle);
		return lordFragment;
	}

	@Override
	protected void reqTopicData() {
		reqTopicDetail(null,from);
	}
}
