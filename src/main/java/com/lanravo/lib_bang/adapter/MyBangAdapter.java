/*
 * Lists the groups the user has joined and adds an edit mode, with isEditMode,
 * requestJoinOrExitBang and onReqSuccess taken from TabBangBaseAdapter. In normal mode a tap opens
 * the group's detail page; a long press turns on edit mode, rebinds every row and notifies
 * AllBangTabAct. In edit mode each row shows a pin toggle and an exit area. Pin requests go to the
 * host activity's TabMyBangFragment, and exits go through a confirm dialog to
 * requestJoinOrExitBang, whose success callback removes the row and shows the empty state after
 * the last one. The activity passed in must be an AllBangTabAct, since the click handlers cast to
 * it.
 */
package com.lanravo.lib_bang.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.MaMaHelp.base.model.MyBangItem;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.MaMaHelp.AllBangTabAct;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_bang.MaMaHelp.TabMyBangFragment;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.List;

/**
 * 我的帮派列表Adapter
 */
public class MyBangAdapter extends TabBangBaseAdapter {

    /**
     * Static so the static ViewHolder can read them; each constructor call overwrites them with
     * pixel values for its own activity.
     */
    private static int margin15;
    private static int margin20;

    private LmbBaseActivity mActivity;
    private List<MyBangItem> myBangList;

    public MyBangAdapter(LmbBaseActivity context, List<MyBangItem> list) {
        super(context);
        mActivity = context;
        myBangList = list;

        // Converts 15dp and 20dp to pixels for the margins the holder applies when it switches
        // between normal and edit mode.
        margin15 = BaseTools.dip2px(mActivity,15);
        margin20 = BaseTools.dip2px(mActivity,20);
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, but getItem, getView and the other methods index the
        // list without checking for null.
        return myBangList == null ? 0 : myBangList.size();
    }

    @Override
    public MyBangItem getItem(int position) {
        return myBangList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * On exit, removes the first item whose bid matches; the break right after the removal keeps
     * the for-each from going on over the changed list, which would throw
     * ConcurrentModificationException. On join, appends a new item built from the BangInfo with
     * categoryid 1 and isjoin turned into a string. A null argument changes nothing and triggers
     * no refresh.
     */
    public void notifyJoinOrExitBang(BangInfo bangSimpleItem, boolean isJoin) {
        if (null != bangSimpleItem) {
            if (!isJoin) { // 是退出的
                for (MyBangItem item : myBangList) {
                    if (bangSimpleItem.bid.equals(item.bid)) {
                        myBangList.remove(item);
                        break;
                    }
                }
            } else {
                MyBangItem myBangItem = new MyBangItem();
                myBangItem.bid = bangSimpleItem.bid;
                myBangItem.bpic = bangSimpleItem.bpic;
                myBangItem.categoryid = 1;
                myBangItem.isjoin = "" + bangSimpleItem.isjoin;
                myBangItem.title = bangSimpleItem.bname;
                myBangItem.daily_topics = bangSimpleItem.daily_topics;
                myBangList.add(myBangItem);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView){
            convertView = View.inflate(mActivity, R.layout.my_bang_item, null);
            holder = new ViewHolder(convertView);

            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_new_topic_num), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_bang_description), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_bang_name), "gray_2");
            holder.btnToTop.setBackgroundDrawable(BaseTools.getBorder(1, 6, SkinUtil.getColorByName("red_2"), SkinUtil.getColorByName("bg_white"), 0, 0));
            SkinUtil.setTextColor(holder.btnToTop, "red_2");
            SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.my_bang_item_press), "skin_bg_white_selector",
                    "bg_white", "click_press");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The delete area's visibility records which mode a recycled row was last drawn in. The
        // row is switched only when that differs from isEditMode, so rows bound before a mode
        // change are corrected when they are rebound.
        if (isEditMode && (View.GONE == holder.layDelBang.getVisibility())) {
            holder.changeToEditModeView();
        } else if (!isEditMode && View.VISIBLE == holder.layDelBang.getVisibility()) {
            holder.changeToNormalModeView();
        }
        MyBangItem myBangItem = myBangList.get(position);
        holder.tvBangName.setText(myBangItem.title);
        mActivity.setEmojiTextView(holder.tvBangDesc, myBangItem.descript);
        holder.tvNewTopicNum.setText(myBangItem.daily_topics + " 新帖");

        imageLoader.displayImage(myBangItem.bpic, holder.ivBangPic, OptionsManager.optionsPicMidle);
        // top == 1 means pinned: the pin icon is drawn left of the name and the button offers to
        // cancel; any other value clears the icon and offers to pin.
        if (1 == myBangItem.top) {
            setTextviewLeftIcon(holder.tvBangName, R.drawable.my_bang_pin_top);
        } else {
            setTextviewLeftIcon(holder.tvBangName, 0);
        }
        if (1 == myBangItem.top) {
            holder.btnToTop.setText(R.string.top_cancel);
        } else {
            holder.btnToTop.setText(R.string.top_to);
        }
        // The tag lets the click handler read the item bound to this button when it is clicked.
        holder.btnToTop.setTag(myBangItem);
        holder.btnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBangItem item = (MyBangItem) v.getTag();
                // A pinned item sends "99999" and an unpinned one sends "1", together with its bid
                // and position, to the fragment's requestBangTopOrCancel.
                if (1 == item.top) {
                    ((AllBangTabAct) mActivity).mTabMyBangFragment.requestBangTopOrCancel(item.bid, position, "99999");
                } else {
                    ((AllBangTabAct) mActivity).mTabMyBangFragment.requestBangTopOrCancel(item.bid, position, "1");
                }
            }
        });

        holder.layDelBang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBangItem item = myBangList.get(position);
                BaseTools.showConfirmDialog(mActivity, "是否要退出" + item.title, "退出",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item is read again by position when the user confirms. Its
                                // isjoin string, converted to int, goes with categoryid and bid
                                // into requestJoinOrExitBang; the result comes back through
                                // onReqSuccess.
                                MyBangItem item = myBangList.get(position);
                                requestJoinOrExitBang(StringUtils.toInt(item.isjoin), item.categoryid, item.bid, null);

                            }
                        }, true);

            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In edit mode a row tap does nothing, so only the pin and exit controls respond.
                if (isEditMode) return;
                BangDetailActivity.startBangAct(mActivity, myBangList.get(position).bid, "2_3");
                TabMyBangFragment.collectIntoBangData(mActivity, "1");
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false in edit mode leaves the long press unconsumed.
                if (isEditMode) return false;

                // Because the flag is shared by the adapter, notifyDataSetChanged makes every
                // visible row run the mode check in getView and switch its view.
                isEditMode = true;
                notifyDataSetChanged();
                AllBangTabAct.sendEditModeReceiver(mActivity);

                return true;
            }
        });
        SkinUtil.injectSkin(convertView);

		return convertView;
	}

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so they are set to the drawable's
     * minimum size. An id of 0 or less clears the left icon.
     */
    private void setTextviewLeftIcon(final TextView view, final int drawableResId) {

        Drawable drawable = drawableResId > 0 ? mActivity.getResources().getDrawable(drawableResId) : null;
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        }
        view.setCompoundDrawables(drawable, null , null, null);
    }

    @Override
    public void onReqSuccess(int bangId, String msg) {
        LmbToast.makeText(mActivity, TextUtils.isEmpty(msg) ? "成功" : msg, Toast.LENGTH_SHORT).show();

        for (MyBangItem item: myBangList) {
            if (item.bid.equals(bangId+"") ) {
                AllBangTabAct.sendJoinOrExitBangReceiver(mActivity, item.bid);
                myBangList.remove(item); // 取消成功
                notifyDataSetChanged();
                break;
            }
        }

        if (0 == myBangList.size()){
            ((AllBangTabAct) mActivity).mTabMyBangFragment.setShowButtonGone();
            ((AllBangTabAct) mActivity).mTabMyBangFragment.setErrorTips("您还没有加入任何帮哦!");
            ((AllBangTabAct) mActivity).mTabMyBangFragment.setLoadDataEmpty();
        }
    }

    private static class ViewHolder {

        ImageView ivBangPic;
        TextView tvBangName,tvBangDesc,tvNewTopicNum;
        Button btnToTop;
        View layDelBang;
        /**
         * The right column's live LayoutParams object, changed in place by the two mode methods.
         */
        private RelativeLayout.LayoutParams paramsItemRight;
        public ViewHolder(View layoutView){
            ivBangPic = (ImageView) layoutView.findViewById(R.id.iv_bang_pic);
            tvBangName = (TextView) layoutView.findViewById(R.id.tv_bang_name);
            tvBangDesc = (TextView) layoutView.findViewById(R.id.tv_bang_description);
            tvNewTopicNum = (TextView) layoutView.findViewById(R.id.tv_new_topic_num);
            btnToTop = (Button) layoutView.findViewById(R.id.btn_to_top);
            layDelBang = layoutView.findViewById(R.id.lay_del_bang);
            paramsItemRight = (RelativeLayout.LayoutParams) layoutView.findViewById(R.id.lay_bang_right).getLayoutParams();
        }

        public void changeToEditModeView(){
            layDelBang.setVisibility(View.VISIBLE);
            btnToTop.setVisibility(View.VISIBLE);
            tvNewTopicNum.setVisibility(View.GONE);
            // Edit mode sets a 20dp left and 15dp right margin on the right column; normal mode
            // keeps 15dp on the right and sets 0 on the left.
            paramsItemRight.setMargins(margin20, 0, margin15, 0);
        }

        public void changeToNormalModeView(){
            layDelBang.setVisibility(View.GONE);
            btnToTop.setVisibility(View.GONE);
            tvNewTopicNum.setVisibility(View.VISIBLE);
            paramsItemRight.setMargins(0, 0, margin15, 0);
        }
    }

}
