/*
 * An activity with two tabs that swaps between a topic fragment and a knowledge fragment in one
 * container. Each fragment is created on first selection and afterwards only hidden or shown, so
 * both keep their state while the activity lives. setTabSelection takes 1 or 2 while currentIndex
 * holds 0 or 1: tab 1 sets index 0 and the topic fragment, tab 2 sets index 1 and the knowledge
 * fragment. The search button is hidden at setup and back finishes the activity.
 */
package com.lanravo.pregnancypartner;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;

/**
 * 收藏页面
 */
public class CollectionAct extends BaseActivity implements
        View.OnClickListener {

    private TextView mTabLeft;
    private TextView mTabRight;

    private ImageView mBack;
	private ImageView mSearch;

	/**
	 * Created lazily for the right tab.
	 */
	private CollectionKnowledgeFragment collectionPregFragment;
	/**
	 * Created lazily for the left tab.
	 */
	private CollectionTopicFragment topicFragment;
	
	FragmentManager fragmentManager;
    /**
     * 0 means the left (topic) tab is active, 1 the right (knowledge) tab.
     */
    private int currentIndex = 0;

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.collection_act2);
		initView();
		fragmentManager = getSupportFragmentManager();
		// Opens on the left tab; fragmentManager must be set before this call.
		setTabSelection(1);
	}

	private void initView() {
		getTitleHeaderBar().setVisibility(View.GONE);
		
		mTabLeft = (TextView) findViewById(R.id.main_act_left);
		mTabRight = (TextView) findViewById(R.id.main_act_right);
		mBack = (ImageView) findViewById(R.id.act_back_bt);
		mSearch = (ImageView) findViewById(R.id.search_btn);
		
        mTabLeft.setOnClickListener(this);
        mTabRight.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        
        mSearch.setVisibility(View.GONE);
	}


	public void onClick(View v) {
		if (v == mTabLeft) {
			// Tapping the already active tab does nothing, so no new transaction is committed.
			if (currentIndex != 0) {
				setTabSelection(1);
			}
		} else if (v == mTabRight) {
			if (currentIndex != 1) {
				setTabSelection(2);
			}
        } else if (v == mBack) {
            finish();
        } else if (v == mSearch) {
			FavoriteSearchAct.start(CollectionAct.this, "");
        }
	}

    /**
     * Swaps background, text colour and clickability so only the inactive tab responds to taps.
     */
    private void btnClickAndChangeView(int index) {
        currentIndex = index;

        if (index == 0) {
            mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong);
            mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng);
            mTabLeft.setTextColor(0xffffffff);
            mTabRight.setTextColor(0xff50d0c6);
            mTabLeft.setClickable(false);
            mTabRight.setClickable(true);
		} else {
            mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong2);
            mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng2);
            mTabLeft.setTextColor(0xff50d0c6);
            mTabRight.setTextColor(0xffffffff);
            mTabLeft.setClickable(true);
            mTabRight.setClickable(false);
		}
    }

	/**
	 * Hiding every existing fragment first ensures only the one shown next stays visible.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (collectionPregFragment != null)
        {
			transaction.hide(collectionPregFragment);
		}
		if (topicFragment != null)
        {
			transaction.hide(topicFragment);
		}
	}

    private void setTabSelection(int index) {
		// everytime we click a Tab, we need create a transition
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index)
        {
		case 1:
            btnClickAndChangeView(0);
			// First selection adds the fragment to content_fl; later selections just show it
			// again.
			if (topicFragment == null) 
            {
                topicFragment = new CollectionTopicFragment();
                transaction.add(R.id.content_fl, topicFragment);
			} 
            else 
            {
				transaction.show(topicFragment);
			}
			break;
		// Case 2 maps to index 1, the right tab, and the knowledge fragment.
		case 2:
			btnClickAndChangeView(1);
			if(collectionPregFragment == null)
            {
				collectionPregFragment = new CollectionKnowledgeFragment();
				transaction.add(R.id.content_fl, collectionPregFragment);
			}
            else
            {
				transaction.show(collectionPregFragment);
			}
			break;
		}
		transaction.commit(); //一定要记得提交事务
	}
}
