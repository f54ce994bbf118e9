/*
 * Binds a list of topic items to list rows, filling the title, content, reply and favourite
 * counts, date, tag icons and a picture grid for each row. Rows are recycled through a ViewHolder
 * kept in the view's tag, so a widget keeps the value from an earlier row unless the current bind
 * overwrites or hides it. A tap opens the topic detail screen. A long press offers deletion only
 * when the uid given to the constructor matches the logged-in uid. The delete goes to the
 * controller if there is one, otherwise to the DelTopics callback. loadMoreData appends pages onto
 * the same list the rows read from.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.controller.TopicListController;
import com.lanravo.MaMaHelp.model.TopicListInfo;
import com.lanravo.domain.MessageBoardPicture;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.view.MyGridView;

import java.util.ArrayList;

/**
 * 话题列表
 */
public class TopicListAdapter extends BaseAdapter {
    private Activity mActivity = null;
    /**
     * Starts empty so getCount works when the constructor gets null; a non-null list from the
     * caller replaces it by reference, not by copy.
     */
    private ArrayList<TopicListInfo.TopicListItemInfo> mTopics = new ArrayList<TopicListInfo.TopicListItemInfo>();
    private DelTopics delTopics;
    private TopicListController mController;
    /**
     * Search key passed to the title styling in getView.
     */
    private String key;
    /**
     * Uid passed by the caller; long press offers deletion only when it equals mLoginUid.
     */
    private String mUid;
    private String mLoginUid;
    /**
     * Holds only the picture adapter made by the most recent bind; each row's grid keeps its own
     * adapter.
     */
    private TopicImageAdapter messageBoardPhotoAdapter;

    public TopicListAdapter(Activity activity, ArrayList<TopicListInfo.TopicListItemInfo> data, TopicListController controller,String key,String uid) {
        this.mActivity = activity;
        if (null != data) {
            this.mTopics = data;
        }
        this.mController = controller;
        this.key = key;
        mUid = uid;
		// The logged-in uid is read once here, so the long-press check does not see a login change
		// after construction; the delete request itself reads the uid again.
		mLoginUid = Login.getUid(mActivity);
    }

    public void setDelTopicsAction(DelTopics action) {
        delTopics = action;
    }

    /**
     * Null or empty pages are ignored. Items are appended in place and no change notification is
     * sent here, so the caller must refresh the list view afterwards.
     */
    public void loadMoreData(ArrayList<TopicListInfo.TopicListItemInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        mTopics.addAll(data);
    }

    @Override
    public int getCount() {
        return (null == mTopics ? 0 : mTopics.size());
    }

    @Override
    public Object getItem(int position) {
        return null == mTopics ? null : mTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
    	
        ViewHolder holder = null;
        View mainView = null;
        // Read before the null check below, so position must lie within mTopics.
        final TopicListInfo.TopicListItemInfo topicInfo = mTopics.get(position);
        // On first use of a row, inflate the layout and cache its child views in a ViewHolder
        // stored as the tag; recycled rows fetch that holder instead of searching again.
        if (convertView == null) {
			mainView = View.inflate(mActivity, R.layout.topic_list_new_item, null);

			holder = new ViewHolder();
			holder.topic_title_tv = (TextView) mainView.findViewById(R.id.topic_title_tv);
			holder.topic_content_tv = (TextView) mainView.findViewById(R.id.topic_content_tv);
			holder.topic_reply_num_tv = (TextView) mainView.findViewById(R.id.review);
			holder.bang_name = (TextView) mainView.findViewById(R.id.bang_name);
			holder.star_num = (TextView) mainView.findViewById(R.id.star_num);
			holder.topic_date_date_tv = (TextView) mainView.findViewById(R.id.topic_date_date_tv);
            holder.topic_pics_gv = (MyGridView) mainView.findViewById(R.id.topic_pics_gv);

			holder.tag_icon_ll = (LinearLayout) mainView.findViewById(R.id.tag_icon_ll);
            holder.vTopicItem = mainView.findViewById(R.id.v_topic_item);
			mainView.setTag(holder);// 绑定ViewHolder对象
        } else {
            mainView = convertView;
            holder = (ViewHolder) mainView.getTag();// 取出ViewHolder对象
        }


        if(topicInfo != null){
        	// Listeners are set again on every bind so a recycled row acts on its current topic,
        	// not the one it showed before.
        	holder.vTopicItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(topicInfo.id)){
						TopicDetailActivity.startTopicDetailAct(
								mActivity, topicInfo.id, "6");				
					}
				}
			});
			holder.vTopicItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletion is offered only when the caller's uid equals the login uid cached
                    // at construction; the press is consumed by returning true either way, so no
                    // tap follows it.
                    if (!TextUtils.isEmpty(mUid)
                            && mUid.equals(mLoginUid)) {
                        Tools.showConfirmDialog(mActivity,
                                "确定要删除帖子吗", "删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // The controller takes precedence; the DelTopics callback
                                        // is used only when no controller was given, and with
                                        // neither of them the confirm does nothing.
                                        if (mController != null) {
                                        	mController.requestTopicDelete(topicInfo.id,Login.getUid(mActivity));
                                        }else if(delTopics != null){
                                        	delTopics.delTops(topicInfo.id,Login.getUid(mActivity));
                                        }
                                    }

                                }, false);
					}
                    return true;
                }
            });
        	
        	
        	if(!StringUtils.isEmpty(topicInfo.title)){
        		// Requires the activity to be a BaseActivity; the title is styled using the search
        		// key, two style resources and the image getter of the title view.
        		SpannableStringBuilder ssb =	Tools.parseSpannableString(null,
        				topicInfo.title, mActivity,
        				((BaseActivity)mActivity).getImageGetter(holder.topic_title_tv), key,R.style.font_keyword,R.style.font_gray_3);
        		holder.topic_title_tv.setText(ssb);
        		holder.topic_title_tv.setVisibility(View.VISIBLE);
        	}else {
        		holder.topic_title_tv.setVisibility(View.GONE);
        	}

            setTipIcon(holder.tag_icon_ll, topicInfo);

        	if(!StringUtils.isEmpty(topicInfo.content)){
        		holder.topic_content_tv.setVisibility(View.VISIBLE);
        		((BaseActivity)mActivity).setEmojiTextView(holder.topic_content_tv,topicInfo.content);
        	}else {
        		holder.topic_content_tv.setVisibility(View.GONE);
        	}
            holder.topic_reply_num_tv.setText(String.valueOf(topicInfo.comments)+"回复");
			holder.bang_name.setText(topicInfo.bname);
			holder.star_num.setText(String.valueOf(topicInfo.favorites)+"收藏");
			String dateline = topicInfo.dateline;
			if (!TextUtils.isEmpty(dateline)) {
				// Keeps only the first two space-separated parts: "a b c" shows "a b", while text
				// with no space is shown whole.
				if (dateline.contains(" ")) {
					String _date = dateline.split(" ")[0];
					String _time = dateline.split(" ")[1];
					holder.topic_date_date_tv.setText(_date + " " + _time);
				} else {
					holder.topic_date_date_tv.setText(dateline);
				}
			}

            if (null != topicInfo.picture && topicInfo.picture.size()>0 ) {
                // 宽屏时不拉伸列宽
				if(Tools.getScreenSize(mActivity).x >1080){
					holder.topic_pics_gv
							.setStretchMode(GridView.NO_STRETCH);
				}else {
					holder.topic_pics_gv
							.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				}
            	
                holder.topic_pics_gv.setVisibility(View.VISIBLE);
                // Each picture string is wrapped in a MessageBoardPicture, and a new
                // TopicImageAdapter is built on every bind, which also receives the topic itself.
                ArrayList<MessageBoardPicture>  pics = new ArrayList<MessageBoardPicture>();
                for(String _pic : topicInfo.picture){
                	MessageBoardPicture pic = new MessageBoardPicture();
                	pic.picture = _pic;
                	pics.add(pic);
                }
                messageBoardPhotoAdapter = new TopicImageAdapter(
    					mActivity, mActivity,pics, topicInfo);
                holder.topic_pics_gv.setAdapter(messageBoardPhotoAdapter);
            } else {
                holder.topic_pics_gv.setVisibility(View.GONE);
            }


        }
    
        return mainView;
    }

    /**
     * Fallback delete handler, called with the topic id and the current login uid when no
     * controller was given.
     */
    public static interface DelTopics{
    	public abstract void delTops(String id,String uid);
    }

    /**
     * Child views of one row, cached in the row's tag so recycled rows skip the view lookups.
     */
    private static class ViewHolder {
        TextView topic_title_tv;
        TextView topic_content_tv;
        TextView topic_reply_num_tv;
        TextView bang_name;
        TextView star_num;
        TextView topic_date_date_tv;
        MyGridView topic_pics_gv;
        LinearLayout tag_icon_ll;
        View vTopicItem;
    }

    /***************************************加精和推荐图标显示****************************************/
    private void setTipIcon(LinearLayout tag_icon_ll, TopicListInfo.TopicListItemInfo info) {
        // index is the position of the last icon shown, and -1 means none. Example: is_jinghua 0
        // and is_tuijian 1 put the recommend icon at child 0, then children from 1 on are hidden.
        // With neither flag every child is hidden.
        int index = -1;
        if (info.is_jinghua == 1) {
            index ++;
            getTagImage(tag_icon_ll, index).setImageResource(R.drawable.icon_essence);
        }
        if (info.is_tuijian == 1) {
            index ++;
            getTagImage(tag_icon_ll, index).setImageResource(R.drawable.icon_recommend);
        }

        int childCount = tag_icon_ll.getChildCount();
        if (childCount > index) {
            for (int i=index+1;i<childCount;i++) {
                tag_icon_ll.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            return;
        }
    }

    private ImageView getTagImage(LinearLayout tag_icon_ll, int index) {
        ImageView tagImage = null;
        // Reuses and shows the child at index when it exists, otherwise appends a new ImageView
        // with a 3dp left margin. Appending lands at the end, so index must not exceed the child
        // count; setTipIcon keeps to this by raising index one step at a time.
        if (tag_icon_ll.getChildCount() > index) {
            tagImage = (ImageView) tag_icon_ll.getChildAt(index);
            tagImage.setVisibility(View.VISIBLE);
        } else {
            tagImage = new ImageView(mActivity);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.leftMargin = Tools.dip2px(mActivity, 3.0F);
            tag_icon_ll.addView(tagImage, llp);
        }
        return tagImage;
    }


}
