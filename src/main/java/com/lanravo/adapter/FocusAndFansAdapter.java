/*
 * Shows a list of users in which each entry is either a FansListInfo.FansInfo or a
 * FocusListInfo.FocusInfo, held together in one ArrayList<Object>. Both kinds are drawn with the
 * same focus_and_fans_item layout through a shared ViewHolder. getView picks a branch by item type
 * and fills the avatar, badge, nickname, level icon, city and status line. It then sets the follow
 * button image and click action from is_follow. Follow and unfollow clicks go to the
 * FocusAndFansController with the row's uid, and clicks on the avatar or the row open MineActivity
 * for that uid.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.controller.FocusAndFansController;
import com.lanravo.MaMaHelp.model.FansListInfo;
import com.lanravo.MaMaHelp.model.FocusListInfo;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;

/**
 * 关注和粉丝的列表适配器
 * 
 */
public class FocusAndFansAdapter  extends BaseAdapter{

    
    private Activity mActivity = null;
    private ArrayList<Object> mData = new ArrayList<Object>();
    /**
     * Every click handler checks this for null before calling it, so with a null controller the
     * follow button simply does nothing.
     */
    private FocusAndFansController mController;
    public FocusAndFansAdapter(Activity mActivity,FocusAndFansController mController,ArrayList<Object> mData) {
        this.mActivity = mActivity;
        this.mController = mController;
        // When a list is given, the caller's own list object is kept, so changes the caller makes
        // to it appear after notifyDataSetChanged. A null argument leaves the empty list created
        // above.
        if(mData != null)
        this.mData = mData;
    }

    @Override
    public int getCount() {
         return mData == null?0:mData.size();
    }

    @Override
    public Object getItem(int position) {
         return mData == null?null:mData.get(position);
    }

    @Override
    public long getItemId(int position) {
         return position;
    }

    /**
     * Type 0 is for fans entries and type 1 for focus entries. Both use the same layout and
     * holder, so a recycled view of either type can be refilled by either branch.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        
        // Entries of any other class get whatever the base class returns, and getView only fills
        // rows of types 0 and 1.
        if(mData.get(position) instanceof FansListInfo.FansInfo){
            return 0;
        }else if(mData.get(position) instanceof FocusListInfo.FocusInfo){
            return 1;
        }else
        return super.getItemViewType(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Each branch reuses convertView when it is given. A recycled row therefore keeps every
        // value from its previous user that this bind does not overwrite, so every field that is
        // set in one case must be set or reset in the other cases.
        int viewType = getItemViewType(position);
        
        if(viewType == 0){
            
            final FansListInfo.FansInfo fansInfo= (FansListInfo.FansInfo) mData.get(position);
            // Child views are looked up only when a view is first inflated and are kept in its
            // tag, so recycled rows skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.focus_and_fans_item, null);
                holder = new ViewHolder();
                holder.user_head_pic_img = (ImageView) convertView.findViewById(R.id.user_head_pic_img);
                holder.user_auth_img = (ImageView) convertView.findViewById(R.id.user_auth_img);
                holder.user_focus_img = (ImageView) convertView.findViewById(R.id.user_focus_img);
                holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                holder.user_level_tv = (ImageView)convertView.findViewById(R.id.user_level_tv);
                holder.user_location_tv = (TextView) convertView.findViewById(R.id.user_location_tv);
                holder.user_state_tv = (TextView) convertView.findViewById(R.id.user_state_tv);
                holder.content_layout = (LinearLayout) convertView.findViewById(R.id.content);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (fansInfo != null) {
                // 头像
                imageLoader.displayImage(fansInfo.face200, holder.user_head_pic_img, roundedOptions);
                // V标
                if (!StringUtils.isEmpty(fansInfo.auth_icon)) {
                    holder.user_auth_img.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(fansInfo.auth_icon, holder.user_auth_img, roundedOptions);
                } else {
                    holder.user_auth_img.setVisibility(View.GONE);
                }
                // 昵称
                holder.user_nickname_tv.setText(fansInfo.nickname);
                // 等级
                if(fansInfo.lvicon != null && !TextUtils.isEmpty(fansInfo.lvicon)){
                    imageLoader.displayImage(fansInfo.lvicon, holder.user_level_tv);
                    holder.user_level_tv.setVisibility(View.VISIBLE);
                }else{
                    holder.user_level_tv.setVisibility(View.INVISIBLE);
                }
                // 所在地
                if (!StringUtils.isEmpty(fansInfo.city)) {
                    holder.user_location_tv.setVisibility(View.VISIBLE);
                    holder.user_location_tv.setText(fansInfo.city);
                } else {
                    holder.user_location_tv.setVisibility(View.GONE);
                }
                
                // Fans rows show the status text that arrives ready-made in the data. A null or
                // empty value clears the label, so a recycled row does not keep the previous
                // user's status.
                if(fansInfo.user_bbtype_describe != null && !fansInfo.user_bbtype_describe.equals("") ){
                    holder.user_state_tv.setText(fansInfo.user_bbtype_describe);
                }else{
                    holder.user_state_tv.setText("");
                }
                //关注
                if("0".equals(fansInfo.is_follow)){
                    holder.user_focus_img.setImageResource(R.drawable.following_follower_lmb);
                    holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each bind replaces this listener, so the click always acts on the
                            // user last drawn into this view, and it is skipped when that user has
                            // no uid.
                            if(mController != null && !TextUtils.isEmpty(fansInfo.uid)){
                                mController.requestDoFocus(fansInfo.uid);
                            }
                        }
                    });
                }else if("1".equals(fansInfo.is_follow)){
                    holder.user_focus_img.setImageResource(R.drawable.we_have_been_concerned_lmb);
                    holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mController != null && !TextUtils.isEmpty(fansInfo.uid)){
                                mController.requestCancelFocus(fansInfo.uid);
                            }
                        }
                    });
                }else if("2".equals(fansInfo.is_follow)){
                    holder.user_focus_img.setImageResource(R.drawable.mutual_concern_lmb);
                    holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mController != null && !TextUtils.isEmpty(fansInfo.uid)){
                                mController.requestCancelFocus(fansInfo.uid);
                            }
                        }
                    });
                }
                
                //点击头像或者点击整个条目到用户详情
                if(!TextUtils.isEmpty(fansInfo.uid)){
                    holder.user_head_pic_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MineActivity.startInstance(mActivity,fansInfo.uid);
                        }
                    });
                    holder.content_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MineActivity.startInstance(mActivity,fansInfo.uid);
                        }
                    });
                }
            }
            
        }else if(viewType == 1){
            // Set up the same way as the fans branch. Only the status line is built differently.
            final FocusListInfo.FocusInfo focusInfo = (FocusListInfo.FocusInfo) mData.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.focus_and_fans_item, null);
                holder = new ViewHolder();
                holder.user_head_pic_img = (ImageView) convertView.findViewById(R.id.user_head_pic_img);
                holder.user_auth_img = (ImageView) convertView.findViewById(R.id.user_auth_img);
                holder.user_focus_img = (ImageView) convertView.findViewById(R.id.user_focus_img);
                holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                holder.user_level_tv = (ImageView)convertView.findViewById(R.id.user_level_tv);
                holder.user_location_tv = (TextView) convertView.findViewById(R.id.user_location_tv);
                holder.user_state_tv = (TextView) convertView.findViewById(R.id.user_state_tv);
                holder.content_layout = (LinearLayout) convertView.findViewById(R.id.content);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (focusInfo != null) {
                // 头像
                imageLoader.displayImage(focusInfo.face200, holder.user_head_pic_img, roundedOptions);
                // V标
                if (!StringUtils.isEmpty(focusInfo.auth_icon)) {
                    holder.user_auth_img.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(focusInfo.auth_icon, holder.user_auth_img, roundedOptions);
                } else {
                    holder.user_auth_img.setVisibility(View.GONE);
                }
                // 昵称
                holder.user_nickname_tv.setText(focusInfo.nickname);
                // 等级
                if(focusInfo.lvicon != null && !TextUtils.isEmpty(focusInfo.lvicon)){
                    imageLoader.displayImage(focusInfo.lvicon, holder.user_level_tv);
                    holder.user_level_tv.setVisibility(View.VISIBLE);
                }else{
                    holder.user_level_tv.setVisibility(View.INVISIBLE);
                }
                // 所在地
                if (!StringUtils.isEmpty(focusInfo.city)) {
                    holder.user_location_tv.setVisibility(View.VISIBLE);
                    holder.user_location_tv.setText(focusInfo.city);
                } else {
                    holder.user_location_tv.setVisibility(View.GONE);
                }
                
                // Focus rows build the status from bbtype. "3" puts 宝宝 before the text that
                // Tools.formatBaoBaoStampString makes from bbbirthday, and "2" puts 怀孕 before the
                // text from formatYuChangStampString. "1", "4" and "0" show fixed labels, and any
                // other value shows an empty line. bbtype must not be null, and for "2" or "3" a
                // non-empty bbbirthday must be a decimal number, since Long.parseLong throws
                // otherwise and nothing here catches it.
                String str_baobao_month = focusInfo.bbbirthday;
                String bbtype = focusInfo.bbtype;
                if (bbtype.equals("3")) {
                    if (str_baobao_month != null && str_baobao_month.length() > 0) {
                        String strBabyStatusLabel = "宝宝" + Tools.formatBaoBaoStampString(mActivity, Long.parseLong(str_baobao_month), false);
                        holder.user_state_tv.setText(strBabyStatusLabel);
                    } else {
                        holder.user_state_tv.setText("");
                    }
                } else if (bbtype.equals("2")) {
                    if (str_baobao_month != null && str_baobao_month.length() > 0) {
                        String strBabyStatusLabel = "怀孕" + Tools.formatYuChangStampString(mActivity, Long.parseLong(str_baobao_month), false);
                        holder.user_state_tv.setText(strBabyStatusLabel);
                    } else {
                        holder.user_state_tv.setText("");
                    }
                } else if (bbtype.equals("1")) {
                    holder.user_state_tv.setText("备孕中");
                } else if (bbtype.equals("4")) {
                    holder.user_state_tv.setText("未婚");
                } else if (bbtype.equals("0")) {
                    holder.user_state_tv.setText("其他");
                }else {
                    holder.user_state_tv.setText("");
                }
                //关注
                if("0".equals(focusInfo.is_follow)){
                    holder.user_focus_img.setImageResource(R.drawable.following_follower_lmb);
                    holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mController != null && !TextUtils.isEmpty(focusInfo.uid)){
                                mController.requestDoFocus(focusInfo.uid);
                            }
                        }
                    });
                }else if("1".equals(focusInfo.is_follow)){
                    holder.user_focus_img.setImageResource(R.drawable.we_have_been_concerned_lmb);
                    holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mController != null && !TextUtils.isEmpty(focusInfo.uid)){
                                mController.requestCancelFocus(focusInfo.uid);
                            }
                        }
                    });
                }else if("2".equals(focusInfo.is_follow)){
                    holder.user_focus_img.setImageResource(R.drawable.mutual_concern_lmb);
                    holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mController != null && !TextUtils.isEmpty(focusInfo.uid)){
                                mController.requestCancelFocus(focusInfo.uid);
                            }
                        }
                    });
                }
                
                //点击头像或者点击整个条目到用户详情
                if(!TextUtils.isEmpty(focusInfo.uid)){
                    holder.user_head_pic_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MineActivity.startInstance(mActivity,focusInfo.uid);
                        }
                    });
                    holder.content_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MineActivity.startInstance(mActivity,focusInfo.uid);
                        }
                    });
                }
            }
        }
        // For an entry that is neither type, convertView is returned unchanged.
        return convertView;
    }
    
    /**
     * Holds the child views of one inflated focus_and_fans_item. getView stores it in the view's
     * tag, and both item types share it.
     */
    static class ViewHolder {
        ImageView user_head_pic_img;// 头像
        ImageView user_auth_img;// V标
        ImageView user_focus_img;// 关注
        // 用户信息
        TextView user_nickname_tv; // 昵称
        /**
         * Holds the lvicon image that getView loads.
         */
        ImageView user_level_tv;
        TextView user_location_tv; // 所在地
        TextView user_state_tv; // 宝宝年龄、状态
        /**
         * Content area whose click opens the user's page.
         */
        LinearLayout content_layout;
    }
}
