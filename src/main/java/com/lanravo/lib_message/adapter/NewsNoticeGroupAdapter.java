/*
 * Renders group notices in a list, where each row shows an avatar, a title, content text and an
 * optional action button. The button's look and click action depend on the notice's type, its
 * is_join flag and its state. Button clicks and approval choices go to the supplied
 * NewsNoticeGroupController: accepting an invitation, approving or rejecting an application, or
 * joining a recommended group. Tapping a row goes to group chat, group detail or a user page by
 * type. A long press offers deletion through the same controller. The list passed in is kept by
 * reference, not copied, so rows always reflect the caller's list.
 */
package com.lanravo.lib_message.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.ui.BottomSelectedDialog;
import com.lanravo.MaMaHelp.lib_message.controller.NewsNoticeGroupController;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.NoticeList;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

/**
 * 圈子提醒Adapter
 */

public class NewsNoticeGroupAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, host the bottom dialogs, show toasts and start the chat, detail and
     * user screens.
     */
    private LmbBaseActivity mActivity = null;
    /**
     * Starts as an empty list so counting works when the constructor receives null; a non-null
     * argument replaces it with the caller's own list object.
     */
    private ArrayList<NoticeList> mData = new ArrayList<NoticeList>();

    /**
     * Receives accept, reject, join and delete requests; the button and approval handlers skip the
     * call when it is null.
     */
    private NewsNoticeGroupController mGroupController;

    /**
     * Group avatars use group_head for empty, loading and failed images.
     */
    private DisplayImageOptions mRoundedOptionsGroup;//圆形图片加载
    /**
     * User avatars use default_user_head_round; apart from the placeholder, both option sets share
     * memory and disk caching and the same rounded displayer.
     */
    private DisplayImageOptions mRoundedOptionsUser;//圆形图片加载

    public NewsNoticeGroupAdapter(LmbBaseActivity activity,
                                  ArrayList<NoticeList> data,
                                  NewsNoticeGroupController controller) {
        mActivity = activity;
        if (data != null) {
            mData = data;
        }
        mGroupController = controller;

        mRoundedOptionsGroup = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.group_head).showImageOnLoading(R.drawable.group_head)
                .showImageOnFail(R.drawable.group_head).displayer(new RoundedBitmapDisplayer(360)).build();

        mRoundedOptionsUser = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_user_head_round).showImageOnLoading(R.drawable.default_user_head_round)
                .showImageOnFail(R.drawable.default_user_head_round).displayer(new RoundedBitmapDisplayer(360)).build();
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        if (mData == null) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String state;
        // Views and skin colours are set up only when a row is first inflated; a recycled row
        // keeps them and gets its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.news_notice_group_item, null);
            holder = new ViewHolder();
            holder.group_notice_user_iv = (ImageView) convertView.findViewById(R.id.group_notice_user_iv);
            holder.group_notice_title = (TextView) convertView.findViewById(R.id.group_notice_title);
            holder.group_notice_content = (TextView) convertView.findViewById(R.id.group_notice_content);
            holder.group_notice_oper = (TextView) convertView.findViewById(R.id.group_notice_oper);
            SkinUtil.setTextColor(convertView.findViewById(R.id.group_notice_title), "gray_2");
            SkinUtil.setTextColor(convertView.findViewById(R.id.group_notice_content), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.group_notice_oper), "gray_9");
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If the entry is null, none of the binding below runs and the row is returned as it was
        // last bound.
        final NoticeList noticeList = mData.get(position);
        if (noticeList != null) {
            String type = noticeList.type;
            // Types 2, 5 and 7 use the user placeholder; every other type, including a null type,
            // uses the group placeholder, so type "6" shows group_head while loading.
            if ("2".equals(type) || "5".equals(type) || "7".equals(type)) {//用户头像
                imageLoader.displayImage(noticeList.icon,
                        holder.group_notice_user_iv, mRoundedOptionsUser);
            } else {//群头像
                imageLoader.displayImage(noticeList.icon,
                        holder.group_notice_user_iv, mRoundedOptionsGroup);
            }
            holder.group_notice_title.setText(noticeList.title);
            holder.group_notice_content.setText(noticeList.content);
            //按钮相关逻辑
            //is_join 	是否是圈子成员：1-是
            //state		1:通过   2:拒绝
            //复用时先隐藏按钮
            state = noticeList.state;
            // Every branch below starts from a hidden button. A click listener left from another
            // row may stay attached, but a GONE view receives no clicks.
            hideBtn(holder.group_notice_oper);
            // Invitation: the button appears only for a non-member with state "0". Clicking it
            // sends nid with "1" to accept. After acceptance or refusal, no button is shown.
            if ("1".equals(type)) {//"1"//邀请成员加入群（圈子成员）
                if (!"1".equals(noticeList.is_join)) {
                    if ("0".equals(state)) {
                        showRedBtn(holder.group_notice_oper);
                        holder.group_notice_oper.setText("同意加入");
                        holder.group_notice_oper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mGroupController != null) {
                                    mGroupController.dealNewsNoticeGroup(noticeList.nid, "1");
                                }
                            }
                        });
                    }
                }
            } else if ("2".equals(type)) {//"2"//有人申请加入群
                // Application: a non-member pending entry gets a red button that opens the
                // approve/reject dialog. Otherwise state "1" shows grey 已通过, state "2" shows grey
                // 已拒绝, and any other state leaves the button hidden.
                if (!"1".equals(noticeList.is_join) && "0".equals(state)) {
                    showRedBtn(holder.group_notice_oper);
                    holder.group_notice_oper.setText("处理申请");
                    holder.group_notice_oper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showOperDialog(noticeList.nid);
                        }
                    });
                } else {
                    if ("1".equals(state)) {
                        showGrayBtn(holder.group_notice_oper);
                        holder.group_notice_oper.setText("已通过");
                    } else if ("2".equals(state)) {
                        showGrayBtn(holder.group_notice_oper);
                        holder.group_notice_oper.setText("已拒绝");
                    }
                }
            } else if ("6".equals(type)) {//"6"//推荐群（非圈子成员）
                // Recommended group: as with invitations, the button shows only for a non-member
                // with state "0". Here a click asks to join the group itself.
                if (!"1".equals(noticeList.is_join)) {
                    if ("0".equals(state)) {
                        showRedBtn(holder.group_notice_oper);
                        holder.group_notice_oper.setText("申请加入");
                        holder.group_notice_oper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mGroupController != null) {
                                    // -1 is passed as the fallback. Only a parsed gid of 0 or more
                                    // reaches joinGroup; -1 or any other negative value shows
                                    // 群ID错误 instead.
                                    int gid = (Integer) BaseTools.parseSimpleObject(noticeList.gid, -1);
                                    if (gid > -1) {
                                        mGroupController.joinGroup(gid);
                                    } else {
                                        mActivity.showShortToast("群ID错误");
                                    }
                                }
                            }
                        });
                    }
                }
            }
            // Both listeners are replaced on each bind so a recycled row acts on the notice now
            // shown, not the one it held before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itmeTurn(noticeList);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDelDialog(noticeList.nid);
                    // Returning true consumes the long press so the plain click does not also
                    // fire.
                    return true;
                }
            });
        }

        return convertView;
    }

    //各种点击事件跳转
    private void itmeTurn(NoticeList noticeList) {
        if (noticeList == null) {
            return;
        }
        // A dissolved group blocks every type's navigation, since this check runs before the type
        // is looked at.
        if ("1".equals(noticeList.is_del)) {
            mActivity.showShortToast("抱歉，此群已被解散");
            return;
        }
        // Types 1, 4, 6, 8, 9 and 10 go to the group. Types 2, 5 and 7 open the sender's user
        // page. Type 3 and any unknown or null type do nothing.
        String type = noticeList.type;
        if ("1".equals(type)) {//邀请成员加入群（圈子成员）
            turnGroup(noticeList);
        } else if ("2".equals(type)) {//有人申请加入群
            startUserPage(noticeList);
        } else if ("3".equals(type)) {
            //不跳转
        } else if ("4".equals(type)) {
            turnGroup(noticeList);
        } else if ("5".equals(type)) {
            startUserPage(noticeList);
        } else if ("6".equals(type)) {
            turnGroup(noticeList);
        } else if ("7".equals(type)) {
            startUserPage(noticeList);
        } else if ("8".equals(type)) {
            turnGroup(noticeList);
        } else if ("9".equals(type)) {
            turnGroup(noticeList);
        } else if ("10".equals(type)) {
            turnGroup(noticeList);
        }
    }

    //跳转到群相关界面：已是成员进群聊、公开群进群详情，私密群提示
    private void turnGroup(NoticeList noticeList) {
        if (noticeList == null || mActivity == null) {
            return;
        }
        // Members go straight to chat whatever the visibility. Non-members get the detail page for
        // visible "1", a toast for "2", and nothing for any other value.
        if ("1".equals(noticeList.is_join)) {//是群成员
            startGroupChat(noticeList);
        } else {//否则进群详情
            //1 公开不需要身份验证  2 私密需要验证
            if ("1".equals(noticeList.visible)) {//公开不需要身份验证
                startGroupDetailMember(noticeList);
            } else if ("2".equals(noticeList.visible)) {//私密需要验证不能查看
                mActivity.showShortToast("此群为私密群，需成员邀请加入");
            }
        }
    }

    //跳转到用户相关界面
    private void startUserPage(NoticeList noticeList) {
        AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, noticeList.fuid, -1);
    }

    //跳转群小黑板（群聊界面）
    private void startGroupChat(NoticeList noticeList) {
        GroupChatActivity.startInstance(mActivity, noticeList.gid, "", "4");
        BaseTools.collectStringData(mActivity, "10088", " | | |12| ");
    }

    //跳转到群详情
    private void startGroupDetailMember(NoticeList noticeList) {
        GroupChatDetailMemberNew.startInstanceFroResult(mActivity, noticeList.gid, -1);
    }

    //操作弹窗
    private void showOperDialog(final String notify_id) {
        BottomSelectedDialog bottomDialog = new BottomSelectedDialog(mActivity);
        // The order of labels defines the indices handled below: 0 sends "1" (approve), 1 sends
        // "2" (reject), 2 only closes.
        final String[] items = {"通过", "拒绝", "取消"};
        bottomDialog.setItems(items);
        bottomDialog.setCallBack(new BottomSelectedDialog.BottomDialogCallBack() {
            @Override
            public void onDialogSelected(Dialog dialog, int selectedItemIndex, String selectedItemContent) {
                // Dismissed before any check, so every selection closes the dialog; the cancel
                // branch dismisses again.
                dialog.dismiss();
                // Acts only when the index is in range and its label matches the returned text, so
                // a callback whose index and content disagree does nothing.
                if (items != null && items.length > selectedItemIndex && items[selectedItemIndex].equals(selectedItemContent)) {
                    if (selectedItemIndex == 0) {
                        if (mGroupController != null) {
                            mGroupController.dealNewsNoticeGroup(notify_id, "1");
                        }
                    } else if (selectedItemIndex == 1) {
                        if (mGroupController != null) {
                            mGroupController.dealNewsNoticeGroup(notify_id, "2");
                        }
                    } else if (selectedItemIndex == 2) {
                        dialog.dismiss();
                    }
                }
            }
        });

        bottomDialog.show();
    }

    //删除弹窗
    private void showDelDialog(final String notify_id) {
        BottomSelectedDialog bottomDialog = new BottomSelectedDialog(mActivity);
        final String[] items = {"删除", "取消"};
        bottomDialog.setItems(items);
        bottomDialog.setCallBack(new BottomSelectedDialog.BottomDialogCallBack() {
            @Override
            public void onDialogSelected(Dialog dialog, int selectedItemIndex, String selectedItemContent) {
                dialog.dismiss();
                if (items != null && items.length > selectedItemIndex && items[selectedItemIndex].equals(selectedItemContent)) {
                    if (selectedItemIndex == 0) {
                        // Only index 0 (删除) deletes; 取消 does nothing beyond the dismiss above.
                        mGroupController.deleteGroupNotice(notify_id);
                    }
                }
            }
        });

        bottomDialog.show();
    }

    //--------------------------------各种界面样式相关--------------------------------------------
    //红
    private void showRedBtn(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        // red_1 colours both the text and the border over a bg_white fill, marking an action that
        // is still open; showGrayBtn uses gray_9 the same way for finished states.
        textView.setTextColor(SkinUtil.getColorByName("red_1"));
        textView.setBackgroundDrawable(BaseTools.getBorder(1, 3, SkinUtil
                .getColorByName("red_1"), SkinUtil.getColorByName("bg_white"), 0, 0));
    }

    //灰
    private void showGrayBtn(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(SkinUtil.getColorByName("gray_9"));
        textView.setBackgroundDrawable(BaseTools.getBorder(1, 3, SkinUtil
                .getColorByName("gray_9"), SkinUtil.getColorByName("bg_white"), 0, 0));
    }

    //隐藏按钮
    private void hideBtn(TextView textView) {
        if (textView == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        textView.setVisibility(View.GONE);
    }
    //--------------------------------各种界面样式相关--------------------------------------------

    static class ViewHolder {
        /**
         * The holder caches the four child views so findViewById runs only when a row is inflated.
         */
        ImageView group_notice_user_iv; //头像
        TextView group_notice_title;  //标题
        TextView group_notice_content;  //内容
        TextView group_notice_oper;  //操作按钮
    }
}
