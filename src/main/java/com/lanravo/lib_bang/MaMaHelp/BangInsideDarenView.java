/*
 * Shows a titled list of talent entries from a Daren, with two click targets. initVogueList sets
 * the title, falling back to a fixed label, and binds the list. The ask icon opens a rule page
 * chosen by daren.type. The "more" layout opens the full talent list for the same type and title.
 * Both click paths read daren, so initVogueList must run before either target is tapped.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.model.Daren;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.domain.Banner;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.DarenAdapter;
import com.lanravo.view.SqSkinRelativeLayout;

public class BangInsideDarenView extends SqSkinRelativeLayout implements View.OnClickListener{
    private TextView titleView;
    DarenAdapter vogueArrayAdapter;
	private WrapContentListView vogue_ListView;
    private LinearLayout vogue_relativeLayout;
    private ImageView vogue_ask_imageView;
    /**
     * Null until initVogueList; onClick reads its type and title.
     */
    Daren daren;
    private Context mContext;
    
    public BangInsideDarenView(Context context){
        this(context,null);
    }
    /**
     * Inflates the layout and registers this view as the click listener of both the ask icon and
     * the "more" layout.
     */
    public BangInsideDarenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        LayoutInflater inflater2 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater2.inflate(R.layout.banginnervogue, this);
        titleView=(TextView)findViewById(R.id.textView1);
        vogue_ListView=(WrapContentListView)findViewById(R.id.vogue_ListView);
        vogue_ask_imageView=(ImageView)findViewById(R.id.vogue_ask_imageView);
		vogue_ask_imageView.setOnClickListener(this);
        vogue_relativeLayout=(LinearLayout) findViewById(R.id.vogue_relativeLayout);
        vogue_relativeLayout.setOnClickListener(this);
        
    }
    
    /**
     * daren must not be null; a null or empty title shows the fixed fallback label instead.
     */
    public void initVogueList(Daren daren) {
        this.daren = daren;
        if(!TextUtils.isEmpty(daren.title)){
        	titleView.setText(daren.title);
        }else{
        	titleView.setText("时尚达人");
        }
        // Builds a new adapter on each call, so calling again replaces the shown list.
        vogueArrayAdapter = new DarenAdapter(mContext, daren.list);
        vogue_ListView.setAdapter(vogueArrayAdapter);
    }
    @Override
    public void onClick(View view) {
    	if(view == vogue_ask_imageView){
    		Banner banner = new Banner();
			// daren.type is put into the page address, so each type opens its own rule page.
			banner.url = "http://m.parenting-app.example/doyen/rule/id-" + daren.type + ".html";
			banner.type = "0";
			// mContext is cast to Activity here, so this view must be built with an Activity
			// context or the tap throws ClassCastException.
			AppManagerWrapper.getInstance().getAppManger().startjumpAD(mContext,banner,(Activity)mContext,null);
    	}else if(view == vogue_relativeLayout){//查看更多
    	    Intent intent = new Intent();
            intent.putExtra("type",daren.type);
            // Sends the raw title, which may be empty even though the header shows the fallback
            // label.
            intent.putExtra("title", daren.title);
            AppManagerWrapper.getInstance().getAppManger().startTalentListActivity(mContext,intent);
		}
    }
}
