/*
 * Shows a list of chat groups tied to a bang, and routes taps to the right screen by join state.
 * initAboutGroup stores the bang id and group, builds the adapter and sets the item listener.
 * Tapping a joined group opens its chat, and tapping any other group opens the group's member
 * detail screen. Tapping the header opens the hot group list for the stored bid. onReceive later
 * updates one group's join flag from an intent. It does nothing until initAboutGroup has run,
 * because it reads the stored group and adapter.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.base.model.Group;
import com.lanravo.MaMaHelp.base.model.GroupInfo;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.AboutGroupAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.view.SqSkinRelativeLayout;

public class BangInsideAboutGroupView extends SqSkinRelativeLayout implements View.OnClickListener{
    
    /**
     * Null until initAboutGroup runs; onClick sends it as the "bid" extra, so a header tap before
     * init sends null.
     */
    private String bid;
    
    private LinearLayout hot_group_layout;
    /**
     * Kept so onReceive can look up entries by gid; it stays null until initAboutGroup, which
     * keeps onReceive inert until then.
     */
    private Group mGroup;
    private AboutGroupAdapter groupAdapter;
    private Context mContext;
    private WrapContentListView about_group_ListView;
    
    public BangInsideAboutGroupView(Context context){
        this(context,null);
    }
    /**
     * Inflates the layout into this view and wires only the header as a click target; the list has
     * no adapter until initAboutGroup is called.
     */
    public BangInsideAboutGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        LayoutInflater inflater2 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater2.inflate(R.layout.banginneraboutgroup, this);
        about_group_ListView=(WrapContentListView)findViewById(R.id.about_group_ListView);
        hot_group_layout=(LinearLayout) findViewById(R.id.about_top_layout);
        hot_group_layout.setOnClickListener(this);
        
    }
    
    /**
     * group must not be null, since group.list is read at once; the listener captures this group
     * and reads from its list on every tap.
     */
    public void initAboutGroup(String bid,final Group group) {
        this.bid = bid;
        this.mGroup = group;
        groupAdapter=new AboutGroupAdapter(group.list, mContext, LayoutInflater.from(mContext));
        about_group_ListView.setAdapter(groupAdapter);
        about_group_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfo groupInfo = group.list.get(position);
                // Only isJoin == 1 counts as joined; any other value, such as 0, falls through to
                // the member-detail screen.
                if(1 == groupInfo.isJoin){
                    AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(mContext,groupInfo.gid,groupInfo.title,"4");
                    // A statistics event is recorded only on this joined path.
                    ToolCollecteData.collectStringData(mContext, "10088", " | | |9| ");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("gid", group.list.get(position).gid);
                    intent.putExtra("flag", "BangHotGroupChatAdapter");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppManagerWrapper.getInstance().getAppManger().startGroupChatDetailMemberNew(mContext,intent);
                }
                
            }
        });
    }
    @Override
    public void onClick(View view) {
        // hot_group_layout is the only view given this listener, so this check is the only click
        // target handled.
        if(view ==hot_group_layout){
            Intent intent = new Intent();
            intent.putExtra("bid", bid);
            AppManagerWrapper.getInstance().getAppManger().startGroupChatBangHot(mContext,intent);
        }
    }
    
    /**
     * An empty gid is ignored. isJoin defaults to false when the extra is missing. For example,
     * gid "a" with isJoin true sets the first entry whose gid is "a" to 1, so the next tap on it
     * opens the chat directly.
     */
    public void onReceive(Intent intent) {
        boolean isJoin = intent.getBooleanExtra("isJoin", false);
        String gid = intent.getStringExtra("gid");
        if(StringUtils.isEmpty(gid)){
            return;
        }
        // Guards the calls made before initAboutGroup, as well as an empty or missing list.
        if(mGroup != null && mGroup.list != null && mGroup.list.size() > 0 && groupAdapter != null){
            for(GroupInfo groupInfo : mGroup.list){
                if(groupInfo.gid.equals(gid)){
                    groupInfo.isJoin = isJoin?1:0;
                    // Redraws the rows so the changed join state shows at once.
                    groupAdapter.notifyDataSetChanged();
                    
                    // Replaces the init listener with one that reads mGroup.list; unlike the init
                    // listener, it records no statistics event on the joined path.
                    about_group_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            GroupInfo groupInfo = mGroup.list.get(position);
                            if(1 == groupInfo.isJoin){
                                AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(mContext,groupInfo.gid,groupInfo.title,"4");
                            }else{
                                Intent intent = new Intent();
                                intent.putExtra("gid", mGroup.list.get(position).gid);
                                intent.putExtra("flag", "BangHotGroupChatAdapter");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppManagerWrapper.getInstance().getAppManger().startGroupChatDetailMemberNew(mContext,intent);
                            }
                            
                        }
                    });
                    // Stops at the first matching gid, so later entries with the same gid keep
                    // their old state.
                    return;
                }
            }
        }
    }
    
}
