/*
 * Related-groups section: it inflates its layout into itself, binds the given group list to a
 * RelativeAdapter, and opens a group's detail page when a row is tapped.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lanravo.MaMaHelp.base.model.BangInside;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.RelativeAdapter;
import com.lanravo.view.SqSkinRelativeLayout;

public class BangInsideLikeToView extends SqSkinRelativeLayout implements View.OnClickListener{

	private Context mContext;

	private WrapContentListView like_to_ListView;
	
	public BangInsideLikeToView(Context context) {
		// Delegates with null attributes so that inflation and view lookup happen in one place.
		this(context,null);

	}
 
	public BangInsideLikeToView(Context context, AttributeSet attrs) {
		
		super(context, attrs);

		mContext = context;

		inflate(context,R.layout.banginnerliketo,this);

		like_to_ListView = (WrapContentListView) findViewById(R.id.like_to_ListView);
		
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * The click handler reads bangInner.list at tap time, so the row position maps to the list as
	 * it stands then. The tapped item's bid opens BangDetailActivity with source "4_11".
	 */
	public void initRelative(final BangInside.BangInner bangInner) {

		RelativeAdapter adapter = new RelativeAdapter(
				bangInner.list,mContext, LayoutInflater.from(mContext));
		
		like_to_ListView.setAdapter(adapter);
		like_to_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				BangDetailActivity.startBangAct(mContext,
						bangInner.list.get(position).bid,
						"4_11");
			}
		});
		
	}


}
