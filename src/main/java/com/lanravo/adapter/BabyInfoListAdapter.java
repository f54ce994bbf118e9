/*
 * Renders a list of baby profiles, each row showing an avatar, nickname, state text and a
 * quick-action button, and routes taps to screens chosen by the profile's bbtype. An edit flag and
 * a selected bbid are shared by every row: in edit mode row clicks, long presses and the state
 * button do nothing, while a per-row selector reports its bbid to OnEditBabyListener and redraws.
 * Outside edit mode a long press opens a dialog for making a profile the priority one or deleting
 * it, and both actions go to the BabyInfoItemListener given at construction. Binding the default
 * row, or the only row, writes its bbtype to the app manager.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.lanravo.MaMaHelp.BabyInfoActivity;
import com.lanravo.MaMaHelp.ChoicePregInfoActivity;
import com.lanravo.MaMaHelp.ChoiceStateAct;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.SetBabyInfoActivity;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.BabyInfoListBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.lanravo.view.SqCardLine;

import java.util.List;

public class BabyInfoListAdapter extends BaseAdapter {
    /**
     * The caller's list is held itself rather than a copy, so changes the caller makes to it
     * appear after notifyDataSetChanged.
     */
    private List<BabyInfoListBean.BabyInfo> mDatas;
    private Context mContext;
    /**
     * Checked by every click handler in this adapter, so toggling it changes what taps do without
     * rebinding listeners.
     */
    private boolean isEdit = false;
    private OnEditBabyListener mEditListener = null;
    /**
     * An empty string means no row is ticked; it must stay non-null because getView calls equals
     * on it in edit mode.
     */
    private String mSelectBbid = "";
    private BabyInfoItemListener babyInfoItemListener;
    public BabyInfoListAdapter(Context mContext, List<BabyInfoListBean.BabyInfo> mDatas,BabyInfoItemListener listener) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.babyInfoItemListener = listener;
    }

    public void setEditBabyListener(OnEditBabyListener mListener) {
        this.mEditListener = mListener;
    }

    public void setSelectBbid(String mSelectBbid) {
        this.mSelectBbid = mSelectBbid;
    }

    /**
     * Leaving edit mode clears the selection so that re-entering starts with no row ticked; a full
     * redraw is needed because every row shows or hides its selector.
     */
    public void changeListState(boolean isEdit) {
        this.isEdit = isEdit;
        if (!isEdit) {
            mSelectBbid = "";
        }
        notifyDataSetChanged();
    }

    public List<BabyInfoListBean.BabyInfo> getBabyInfoList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public BabyInfoListBean.BabyInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View item = convertView;
        // Styling is applied only when a row is first inflated, since recycled rows keep their
        // skinned backgrounds and colors.
        if(item==null){
            item = LayoutInflater.from(mContext).inflate(R.layout.baby_info_list_item,parent,false);
            holder = new ViewHolder();
            holder.mEditBtn = (FrameLayout) item.findViewById(R.id.iv_baby_info_switch_btn);
            holder.mEditBtnNormal = (ImageView) item.findViewById(R.id.iv_baby_info_switch_btn_normal);
            holder.mEditBtnSelect = (ImageView) item.findViewById(R.id.iv_baby_info_switch_btn_select);
            holder.mIv_baby_info_header = (ImageView) item.findViewById(R.id.iv_baby_info_header);
            holder.mIv_default_choice = (ImageView) item.findViewById(R.id.iv_default_choice);
            holder.mUser_nickname_tv = (TextView) item.findViewById(com.prirerix.home.R.id.user_nickname_tv);
            holder.mUser_state_tv = (TextView) item.findViewById(com.prirerix.home.R.id.user_state_tv);
            holder.mBtn_baby_state = (TextView) item.findViewById(R.id.btn_baby_state);
            holder.iv_baby_arrow_right = (ImageView) item.findViewById(R.id.iv_baby_arrow_right);
            holder.sq_lines1 = (SqCardLine) item.findViewById(com.prirerix.home.R.id.sq_lines1);
            holder.sq_lines2 = (SqCardLine) item.findViewById(R.id.sq_lines2);
            item.setTag(holder);

            SkinUtil.setBackground(holder.mEditBtnNormal, "lam_7300_bbxx_wxg");
            SkinUtil.setBackground(holder.mEditBtnSelect, "lam_7300_bbxx_g");
            SkinUtil.setBackground(holder.iv_baby_arrow_right, "bbxx_jt");
            SkinUtil.setTextColor(holder.mUser_nickname_tv, "gray_2");
            SkinUtil.setTextColor(holder.mUser_nickname_tv, "gray_2");
            SkinUtil.setTextColor(holder.mUser_state_tv, "gray_9");
            SkinUtil.setTextColor(holder.mBtn_baby_state, "red_1");
            Drawable drawableByName = SkinUtil.getdrawableByName("bbxx_an");
            if (drawableByName != null) {
                holder.mBtn_baby_state.setBackgroundDrawable(drawableByName);
            }
            SkinUtil.setBackgroundSelector(item.findViewById(R.id.baby_info_list_item_root),"skin_bg_white_selector","bg_white", "click_press");




        }else {
            holder = (ViewHolder) item.getTag();
        }
        // Both separators are set on every bind because a recycled row may carry the other state;
        // with three items, only position 2 shows sq_lines2.
        if (position==getBabyInfoList().size()-1){
            holder.sq_lines1.setVisibility(View.GONE);
            holder.sq_lines2.setVisibility(View.VISIBLE);
        }else {
            holder.sq_lines1.setVisibility(View.VISIBLE);
            holder.sq_lines2.setVisibility(View.GONE);
        }

        // Listeners are recreated on each bind so a recycled row acts on the profile now at this
        // position, not the one it last showed.
        final BabyInfoListBean.BabyInfo babyinfo = mDatas.get(position);
        item.setOnLongClickListener(new onItemLongClick(babyinfo.bbid, babyinfo.is_default, position));
        item.setOnClickListener(new onItemOnClick(babyinfo));
        holder.mBtn_baby_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isEdit) {
                    return;
                }
                // Only bbtype "1" and "2" react: "1" opens the state chooser in UPDATE mode, "2"
                // opens the profile editor; other types ignore the tap.
                if ("1".equals(babyinfo.bbtype)) {
                    ToolCollecteData.collectStringData(mContext,"10131","5| | | | ");
                    ChoiceStateAct.startBabySetFromChoiceStateAct((Activity) mContext, babyinfo.bbid, "1", "UPDATE",
                            BabyInfoActivity.BABY_SET, "CHOICE_CALCULATE", 0L);
                } else if ("2".equals(babyinfo.bbtype)) {
                    // 准妈
                    if (babyinfo.is_default ==1 && FetalMovementUtils.isCounterRunning(mContext)){
                        // For the default profile with the fetal-movement counter running, a
                        // confirmation comes first because switching voids the current count;
                        // confirming broadcasts baby_state_change before opening the editor.
                        Tools.showConfirmDialog(
                                mContext,
                                "胎动计数器正在运行中，切换宝宝会导致本次记录失效，\n是否继续切换?",
                                "继续",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mContext.sendBroadcast(new Intent("baby_state_change"));
                                        ToolCollecteData.collectStringData(mContext,"10131","6| | | | ");
                                        SetBabyInfoActivity.startBabyInfoActivity(mContext, babyinfo.bbid, "", false, true, "3", babyinfo.bbtype);
                                    }
                                }, false);
                    }else {
                        ToolCollecteData.collectStringData(mContext,"10131","6| | | | ");
                        SetBabyInfoActivity.startBabyInfoActivity(mContext, babyinfo.bbid, "", false, true, "3", babyinfo.bbtype);
                    }

                }
            }
        });
        
        ImageLoaderNew.loadUri(holder.mIv_baby_info_header, Uri.parse(babyinfo.baby_icon),
                DefaultImageLoadConfig.roundedBBOptions(), null);
        // A lone row has its bbtype saved even if not flagged default; when it is also default,
        // the next check saves the same value again.
        if (getCount()==1){
            AppManagerWrapper.getInstance().getAppManger().setBBType(mContext,babyinfo.bbtype);
        }
        // 判断优选宝宝
        if (babyinfo.is_default == 1) {
            holder.mIv_default_choice.setVisibility(View.VISIBLE);
            AppManagerWrapper.getInstance().getAppManger().setBBType(mContext,babyinfo.bbtype);
        } else {
            holder.mIv_default_choice.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(babyinfo.bb_nickname)) {
            holder.mUser_nickname_tv.setText(babyinfo.bb_nickname);
        } else {
            holder.mUser_nickname_tv.setText("我的萌宝");
        }
        if (!TextUtils.isEmpty(babyinfo.bbtype_txt)) {
            holder.mUser_state_tv.setVisibility(View.VISIBLE);
            holder.mUser_state_tv.setText(babyinfo.bbtype_txt);
        } else {
            holder.mUser_state_tv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(babyinfo.bbtype_quick_txt)) {
            holder.mBtn_baby_state.setText(babyinfo.bbtype_quick_txt);
            holder.mBtn_baby_state.setVisibility(View.VISIBLE);
        } else {
            holder.mBtn_baby_state.setVisibility(View.GONE);
        }
        
        // In edit mode the priority marker is hidden whatever is_default says, and only the row
        // whose bbid equals mSelectBbid shows the ticked image.
        if (isEdit) {
            holder.mEditBtn.setVisibility(View.VISIBLE);
            holder.mIv_default_choice.setVisibility(View.GONE);// 不显示优选宝宝
            if (mSelectBbid.equals(babyinfo.bbid)) {
                holder.mEditBtnNormal.setVisibility(View.GONE);
                holder.mEditBtnSelect.setVisibility(View.VISIBLE);
            } else {
                holder.mEditBtnNormal.setVisibility(View.VISIBLE);
                holder.mEditBtnSelect.setVisibility(View.GONE);
            }

            // mEditListener is called without a null check, so setEditBabyListener must run before
            // edit mode is used; storing the bbid and redrawing moves the tick to this row alone.
            holder.mEditBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mEditListener.onSelectBaby(babyinfo.bbid);
                    mSelectBbid = babyinfo.bbid;
                    notifyDataSetChanged();

                }
            });

        } else {
            holder.mEditBtn.setVisibility(View.GONE);
        }

        SkinUtil.injectSkin(item);
        return item;
    }

    /**
     * With one profile only "删除" is offered and it is always refused with a notice, since at least
     * one profile must remain. With more, the default profile is offered delete alone, and others
     * get priority display then delete.
     */
    private void showSelectDialog(final String bbid, final int is_default, final int position) {
        String[] items;
        if (getBabyInfoList().size() == 1) {
            items = new String[]{"删除"};
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(true);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        infoDialog("宝宝状态至少保留一条哦~");
                        ToolCollecteData.collectStringData(mContext,"10131","3| | | | ");
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            items = new String[]{"优先展示", "删除"};
            final String[] delete_items = new String[]{"删除"};
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(true);
            // The tapped index refers to whichever array was shown: with is_default 1 the list is
            // just "删除", so index 0 means delete; otherwise index 0 is priority display and 1 is
            // delete.
            builder.setItems((1 == is_default) ? delete_items : items, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        if (1 == is_default) {
                            ToolCollecteData.collectStringData(mContext,"10131","3| | | | ");
                            deleteInfoDialog(bbid, position);
                        } else {
                            // Switching the priority profile asks for confirmation while the
                            // counter runs; the listener is told of the switch only after "继续" or
                            // when no count is running.
                            if (FetalMovementUtils.isCounterRunning(mContext)) {
                                Tools.showConfirmDialog(
                                        mContext,
                                        "胎动计数器正在运行中，切换宝宝会导致本次记录失效，\n是否继续切换?",
                                        "继续",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mContext.sendBroadcast(new Intent("baby_state_change"));
                                                ToolCollecteData.collectStringData(mContext,"10131","2| | | | ");
                                                babyInfoItemListener.onSwitchBabyInfo(bbid);
                                            }
                                        }, false);
                            } else {
                                ToolCollecteData.collectStringData(mContext,"10131","2| | | | ");
                                babyInfoItemListener.onSwitchBabyInfo(bbid);
                            }
                        }
                    } else if (which == 1) {
                        if (1 == is_default) {
                            infoDialog("优先展示不能被删除，请更改优先展示再尝试~");
                        } else {
                            ToolCollecteData.collectStringData(mContext,"10131","3| | | | ");
                            deleteInfoDialog(bbid, position);
                        }
                    }
                    // Dismissal happens after the chosen branch has opened any follow-up dialog,
                    // which is shown on its own.
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void infoDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The message depends on isHasRecord: a profile with records uses its deleteTips, or a default
     * warning when that is empty; others get a plain confirmation. Only the positive button passes
     * the bbid to the listener, and the negative button just closes.
     */
    private void deleteInfoDialog(final String bbid, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The item is looked up by the position captured at bind time, so it reads whatever
        // profile sits there when the dialog opens.
        BabyInfoListBean.BabyInfo item = getItem(position);
        if (item != null && 1 == item.isHasRecord) {
            String deleteTips = item.deleteTips;
            deleteTips = ToolString.isEmpty(deleteTips) ? "确认删除该宝宝吗？若删除，宝宝的印迹和相册将会丢失，1天后回复至生活印迹中" : deleteTips;
            builder.setMessage(deleteTips);
        } else {
            builder.setMessage("是否确认删除该条信息？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                babyInfoItemListener.onDeleteInfo(bbid);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * 编辑宝宝列表时的监听
     */
    public interface OnEditBabyListener {
        public void onSelectBaby(String bbid);
    }

    /**
     * Caches row views in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private FrameLayout mEditBtn;
        private ImageView mEditBtnNormal;
        private ImageView mEditBtnSelect;
        private ImageView mIv_baby_info_header,iv_baby_arrow_right,mIv_default_choice;
        private TextView mUser_nickname_tv,mUser_state_tv,mBtn_baby_state;
        private SqCardLine sq_lines1,sq_lines2;


    }


    /**
     * Captures the profile's id, default flag and position at bind time; returning true consumes
     * the long press even in edit mode, so no click fires after it.
     */
    private class onItemLongClick implements View.OnLongClickListener {
        private  String bbid;
        private  int is_default;
        private  int position;

        private onItemLongClick(String bbid, int is_default, int position) {
            this.bbid = bbid;
            this.is_default = is_default;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (isEdit) {
                return true;
            }
            showSelectDialog(bbid, is_default, position);
            return true;
        }
    }

    /**
     * Routes by bbtype: "1" and "4" open the state chooser with STATE_FIRST_SELECT, "2" opens the
     * pregnancy screen, "3" the profile editor; other values only log the tap. Types "1" and "4"
     * cast the context to Activity, so the adapter must be built with one.
     */
    private class onItemOnClick implements View.OnClickListener {
        private BabyInfoListBean.BabyInfo babyList;

        private onItemOnClick(BabyInfoListBean.BabyInfo babyList) {
            this.babyList = babyList;
        }

        @Override
        public void onClick(View view) {
            if (isEdit) {
                return;
            } else {
                // The tap is logged for every bbtype before routing, including ones that open
                // nothing.
                ToolCollecteData.collectStringData(mContext,"10131","4| | | | ");
                if ("1".equals(babyList.bbtype)) {

                    ChoiceStateAct.startBabySetFromChoiceStateAct((Activity) mContext, babyList.bbid, "1", "ITEM",
                            BabyInfoActivity.BABY_SET, "STATE_FIRST_SELECT", 0L);
                } else if ("2".equals(babyList.bbtype)) {
                    try {
                        ChoicePregInfoActivity.startActivity(mContext,babyList.bbid);
                    }catch (Exception e){
                        if (BaseDefine.DEBUG){
                            e.printStackTrace();
                        }
                    }

                } else if ("3".equals(babyList.bbtype)){
                    SetBabyInfoActivity.startBabyInfoActivity(mContext, babyList.bbid, "", false, false, "", babyList.bbtype);
                } else if ("4".equals(babyList.bbtype)){
                    ChoiceStateAct.startBabySetFromChoiceStateAct((Activity) mContext, babyList.bbid, "4", "ITEM",
                            BabyInfoActivity.BABY_SET, "STATE_FIRST_SELECT", 0L);
                }
            }
        }
    }
    /**
     * The adapter never removes or reorders mDatas itself; deleting and switching are left to this
     * listener.
     */
    public interface BabyInfoItemListener {
        void onDeleteInfo(String bbid);

        void onSwitchBabyInfo(String bbid);
    }
}
