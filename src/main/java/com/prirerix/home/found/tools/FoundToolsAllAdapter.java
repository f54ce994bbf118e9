/*
 * Drives a RecyclerView of tool entries grouped under header rows, with an edit mode in which the
 * leading home section can be filled, emptied and reordered. The flat mList mixes
 * GroupItemTypeBean headers with FoundToolChild entries, and mainIndexData marks where the home
 * section ends: the code treats index 0 as its header and indices 1 to mainIndexData - 1 as home
 * tools. Adding inserts a copy made by getMyToolChild into that section, deleting removes the copy
 * and re-enables the source entry, and dragging reorders within it; each change is reported to
 * RecordToolInterface. Outside edit mode a tap records analytics and opens the tool through
 * PregToolsJump.
 */
package com.prirerix.home.found.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregToolsJump;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drag events from MoveItemTouchCallBack reach this adapter through isLongPressDragEnabled and
 * onMove below.
 */
public class FoundToolsAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MoveItemTouchCallBack.TouchItemInterface{

    /**
     * View types: ITEM_TYPE1 for header rows, ITEM_TYPE2 for tool rows.
     */
    private static final int ITEM_TYPE1 = 0;
    private static final int ITEM_TYPE2 = 1;
    private Context   mContext;
    private ArrayList<Object> mList;
    private boolean isEdit;
    /**
     * Home tool count plus one for the header, so it also indexes the first row after the home
     * section; while it is 0, every drag is rejected by onMove.
     */
    private int mainIndexData = 0;

    private RecordToolInterface recordToolInterface;

    public FoundToolsAllAdapter(Context context, ArrayList<Object> list, RecordToolInterface recordToolInterface) {
        this.mContext = context;
        this.mList = list;
        this.recordToolInterface=recordToolInterface;
    }

    public int getMainIndexData() {
        return mainIndexData;
    }

    public void setMainIndexData(int mainIndexData) {
        this.mainIndexData = mainIndexData;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // A full refresh is needed because edit mode changes the state icon and tips on every row.
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE1) {
            return new FoundToolsItemTitleHolder(LayoutInflater.from(mContext).inflate(R.layout.found_tools_all_item_title, parent, false));
        } else {
            return new FoundToolsItemHolder(LayoutInflater.from(mContext).inflate(R.layout.found_tool_all_child_item, parent, false));
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return this.mList.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // Any object that is not a header is later cast to FoundToolChild in onBindViewHolder.
        if (mList.get(position) instanceof FoundTool.GroupItemTypeBean) {
            return ITEM_TYPE1;
        } else {
            return ITEM_TYPE2;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        int type = getItemViewType(i);
        if (type == ITEM_TYPE1) {
            FoundToolsItemTitleHolder titleHolder = (FoundToolsItemTitleHolder) viewHolder;
            FoundTool.GroupItemTypeBean bean = (FoundTool.GroupItemTypeBean) mList.get(i);
            // Each branch sets the visibility of every view because a recycled holder may come
            // from the other kind of header.
            if (bean.type == 0) {
                //首页工具
                titleHolder.mTxt_tools_title_left.setText(bean.title);
                titleHolder.mTxt_tools_title_left.setVisibility(View.VISIBLE);
                titleHolder.mTxt_tools_title.setVisibility(View.GONE);
                titleHolder.mV_line_title1.setVisibility(View.GONE);
                titleHolder.mV_line_title2.setVisibility(View.GONE);
                if (isEdit) {
                    titleHolder.mTxt_left_tips.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.mTxt_left_tips.setVisibility(View.GONE);
                }
            } else {
                titleHolder.mTxt_tools_title.setText(bean.title);
                titleHolder.mTxt_tools_title_left.setVisibility(View.GONE);
                titleHolder.mTxt_left_tips.setVisibility(View.GONE);
                titleHolder.mTxt_tools_title.setVisibility(View.VISIBLE);
                titleHolder.mV_line_title1.setVisibility(View.VISIBLE);
                titleHolder.mV_line_title2.setVisibility(View.VISIBLE);
            }
        } else if (type == ITEM_TYPE2) {
            final FoundToolsItemHolder foundToolsItemHolder = (FoundToolsItemHolder) viewHolder;
            final FoundTool.FoundToolChild toolChild= (FoundTool.FoundToolChild) mList.get(i);
            ImageLoaderNew.loadStringRes(foundToolsItemHolder.mIv_tool_item_img, toolChild.icon,
                    DefaultImageLoadConfig.defConfigSmall());
            foundToolsItemHolder.mTxt_tool_item_text.setText(toolChild.name);
            // The lock icon is driven by non-empty tips; the same tips text blocks opening the
            // tool in the click handler.
            if (!TextUtils.isEmpty(toolChild.tips)) {
                foundToolsItemHolder.mIv_tools_locked.setVisibility(View.VISIBLE);
            } else {
                foundToolsItemHolder.mIv_tools_locked.setVisibility(View.GONE);
            }

            // The listener captures i at bind time; every insert and remove is followed by
            // notifyItemRangeChanged over the whole list, so rows rebind with their current
            // positions.
            foundToolsItemHolder.rl_tools_item.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records an event for taps on home rows in edit mode, then falls through to
                    // the checks below.
                    if (isEdit && i < getMainIndexData()) {
                        ToolCollecteData.collectStringData(mContext, "21611");
                    }
                    // Non-editable tools explain themselves with edit_tips; all other edit-mode
                    // taps end at the next return without opening anything.
                    if (isEdit && toolChild.is_can_edit == 0) {
                        Toast.makeText(mContext, toolChild.edit_tips, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isEdit) {
                        return;
                    }

                    ToolCollecteData.collectStringData(mContext, "21570", toolChild.type + "|" + toolChild.typeid + "|2| | ");
                    // Locked tools only show their tips and are not opened.
                    if (!TextUtils.isEmpty(toolChild.tips)) {
                        Toast.makeText(mContext, toolChild.tips, Toast.LENGTH_SHORT).show();
                    } else {
                        ToolCollecteData.collectStringData(mContext, "21176", toolChild.typeid + "| | | | ");
                        ToolCollecteData.collectStringData(mContext, "21331");

                        // typeid is a string and is converted with ToolOthers.inParseInt before
                        // the jump.
                        PregToolsJump.jump(mContext, ToolOthers.inParseInt(toolChild.typeid),
                                toolChild.url, "",
                                toolChild.babyInfo, toolChild.miniappid, toolChild.tips, toolChild.name, 2);
                        ToolCollecteData.collectStringData(mContext, "21745", toolChild.id + "|" + toolChild.name + "|5| | ");
                    }
                }
            });
            if (isEdit) {
                // Made visible first because the branch below may hide it and a recycled holder
                // keeps its previous state.
                foundToolsItemHolder.iv_state_icon.setVisibility(View.VISIBLE);
                if (toolChild.isMyItem) {
                    foundToolsItemHolder.iv_state_icon.setImageResource(R.drawable.pp_5300_tools_delete);
                } else {
                    if (toolChild.is_can_edit==1){
                        // isEnable true means the tool is not yet on the home section; it is set
                        // false once a copy is added, which shows the chosen icon.
                        if (toolChild.isEnable) {
                            foundToolsItemHolder.iv_state_icon.setImageResource(R.drawable.pp_5300_tools_add);
                        } else {
                            foundToolsItemHolder.iv_state_icon.setImageResource(R.drawable.pp_5300_tools_chosen);
                        }
                    }else{
                        foundToolsItemHolder.iv_state_icon.setVisibility(View.GONE);
                    }
                }
                foundToolsItemHolder.iv_state_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores rapid repeated taps so one gesture cannot add or delete twice.
                        if (ToolOthers.isFastDoubleClick()) {
                            return;
                        }
                        if (toolChild.isMyItem) {
                            // mainIndexData 2 means the header plus a single tool, so deleting it
                            // is refused and at least one home tool remains.
                            if ((mainIndexData - 1) == 1) {
                                Toast.makeText(mContext, "首页最少显示1个工具哦", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            delMainItem(i,toolChild.id);
                        } else {
                            if (toolChild.isEnable) {
                                // mainIndexData 9 means eight home tools already, so the add is
                                // refused.
                                if ((mainIndexData - 1) == 8) {
                                    Toast.makeText(mContext, "首页最多显示8个工具哦", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Example: mainIndexData 3 (header plus two tools) becomes 4 and
                                // the copy goes to index 3, right after the last home tool,
                                // pushing later rows down by one.
                                mainIndexData++;
                                toolChild.isEnable = false;
                                mList.add(mainIndexData - 1, getMyToolChild(toolChild));
                                recordToolInterface.onSave(toolChild.id);
                                notifyItemInserted(mainIndexData - 1);
                                // Rebinding every row refreshes the positions captured by click
                                // listeners and the source row's icon.
                                notifyItemRangeChanged(0, getItemCount());
                            } else {
                                Toast.makeText(mContext, "已添加到首页工具", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                foundToolsItemHolder.iv_state_icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the home copy at index, shrinks the home section, reports the removal, then
     * re-enables the source entry so it can be added again.
     */
    private synchronized void delMainItem(int index,String id) {
        mList.remove(index);
        notifyItemRemoved(index);
        mainIndexData--;
        recordToolInterface.onRemove(id);
        refreshItemState(id);
    }

    /**
     * The scan stops at the first child whose id matches; since the home copy is already removed,
     * that is the source entry as long as the home section holds each id once. Every child's id is
     * dereferenced, so ids must be non-null.
     */
    private void refreshItemState(String toolId) {
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            Object o = mList.get(i);
            if (o instanceof FoundTool.FoundToolChild) {
                FoundTool.FoundToolChild foundToolChild = (FoundTool.FoundToolChild) o;
                if (foundToolChild.id.equals(toolId)) {
                    foundToolChild.isEnable = true;
                    break;
                }
            }
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * The copy gets type 0, which makes onMove include it in the reported order, and isMyItem
     * true, which gives it the delete icon and routes its state tap to delMainItem.
     */
    private FoundTool.FoundToolChild getMyToolChild(FoundTool.FoundToolChild bean) {
        FoundTool.FoundToolChild myChild = new FoundTool.FoundToolChild();
        myChild.type = 0;
        myChild.is_can_edit = bean.is_can_edit;
        myChild.edit_tips = bean.edit_tips;
        myChild.id = bean.id;
        myChild.icon = bean.icon;
        myChild.url = bean.url;
        myChild.name = bean.name;
        myChild.typeid = bean.typeid;
        myChild.sortid = bean.sortid;
        myChild.is_tool = bean.is_tool;
        myChild.tips = bean.tips;
        myChild.miniappid = bean.miniappid;
        myChild.isEnable = false;
        myChild.isMyItem = true;
        myChild.babyInfo=bean.babyInfo;
        return myChild;
    }


    /**
     * Reverses the elements from i to j inclusive in place; end is the element count, so i = 1, j
     * = 4 swaps (1,4) and (2,3), and j < i does nothing.
     */
    public void reverseList(int i, int j, List list) {
        Object o;
        int end = j + 1 - i;
        for (int k = 0; k < end / 2; k++) {
            o = list.get(k + i);
            list.set(k + i, list.get(j - k));
            list.set(j - k, o);
        }
    }

    /**
     * Three reversals rotate the list left by k + 1: [a,b,c,d] with k = 0 becomes [a,d,c,b] after
     * the second reversal and [b,c,d,a] after the third.
     */
    public void leftStepList(int k, List list) {
        int size = list.size();
        int end = size - 1;
        reverseList(0, k, list);
        reverseList(k + 1, end, list);
        reverseList(0, end, list);
    }

    /**
     * Mirror of leftStepList, rotating right by k + 1: [a,b,c,d] with k = 0 becomes [c,b,a,d] and
     * then [d,a,b,c].
     */
    public void rightStepList(int k, List list) {
        int size = list.size();
        int end = size - 1;
        int copy = end - k;
        reverseList(copy, end, list);
        reverseList(0, copy - 1, list);
        reverseList(0, end, list);
    }


    /**
     * Runs when a drag starts; it only records an event in edit mode and returns nothing, so it
     * does not decide whether dragging is allowed.
     */
    @Override
    public void isLongPressDragEnabled() {
        if (isEdit) {
            ToolCollecteData.collectStringData(mContext, "21611");
        }
    }

    @Override
    public void onMove(int beginPos, int endPos) {
        // Drops onto the header at 0 or outside the home section are ignored entirely, including
        // the callback to recordToolInterface.
        if (isEdit && endPos > 0 && endPos < getMainIndexData()) {
            // The swap plus a one-step rotation of the rows between turns the exchange into a
            // move. Example [H,A,B,C,D], 1 to 3: the swap gives [H,C,B,A,D], then rotating sublist
            // [C,B] left gives [H,B,C,A,D].
            Collections.swap(mList, beginPos, endPos);

            if (endPos < beginPos) {
                // Example 3 to 1 on [H,A,B,C,D]: the swap gives [H,C,B,A,D], then rotating sublist
                // [B,A] right gives [H,C,A,B,D]. For adjacent rows the sublist has one element and
                // the rotation does nothing.
                rightStepList(0, mList.subList(endPos + 1, beginPos + 1));
            } else {
                leftStepList(0, mList.subList(beginPos, endPos));
            }
            notifyItemMoved(beginPos, endPos);
            notifyItemRangeChanged(0, getItemCount());
            // Builds the ids of all type-0 children in list order, which includes each copy made
            // by getMyToolChild, and reports it after every accepted move.
            ArrayList<String> sequenceList = new ArrayList<>();
            for (Object o : mList) {
                if (o instanceof FoundTool.FoundToolChild) {
                    FoundTool.FoundToolChild child = (FoundTool.FoundToolChild) o;
                    if (child.type == 0) {
                        sequenceList.add(child.id);
                    }
                }
            }
            recordToolInterface.onMove(sequenceList);
        }
    }


    /**
     * Holds the two header layouts: a left-aligned title with an edit tip, or a centred title
     * between two lines.
     */
    public static class FoundToolsItemTitleHolder extends RecyclerView.ViewHolder {
        private TextView mTxt_tools_title_left;
        private TextView mTxt_left_tips;
        private View     mV_line_title1;
        private TextView mTxt_tools_title;
        private View     mV_line_title2;

        public FoundToolsItemTitleHolder(View itemView) {
            super(itemView);
            mTxt_tools_title_left = (TextView) itemView.findViewById(R.id.txt_tools_title_left);
            mTxt_left_tips = (TextView) itemView.findViewById(R.id.txt_left_tips);

            mV_line_title1 = itemView.findViewById(R.id.v_line_title1);
            mTxt_tools_title = (TextView) itemView.findViewById(R.id.txt_tools_title);
            mV_line_title2 = itemView.findViewById(R.id.v_line_title2);
        }
    }

    /**
     * Holds a tool row's icon, lock mark, name, clickable area and the edit-mode state icon.
     */
    public static class FoundToolsItemHolder extends RecyclerView.ViewHolder {
        private ImageView      mIv_tool_item_img;
        private ImageView      mIv_tools_locked;
        private TextView       mTxt_tool_item_text;
        private RelativeLayout rl_tools_item;
        private ImageView      iv_state_icon;

        public FoundToolsItemHolder(View itemView) {
            super(itemView);
            mIv_tool_item_img = (ImageView) itemView.findViewById(R.id.iv_tool_item_img);
            mIv_tools_locked = (ImageView) itemView.findViewById(R.id.iv_tools_locked);
            mTxt_tool_item_text = (TextView) itemView.findViewById(R.id.txt_tool_item_text);
            rl_tools_item = (RelativeLayout) itemView.findViewById(R.id.rl_tools_item);
            iv_state_icon = (ImageView) itemView.findViewById(R.id.iv_state_icon);
        }
    }


    /**
     * onSave runs after a tool is added to the home section, onRemove after a home tool is
     * deleted, and onMove with the home section's full id order after each accepted drag.
     */
    public interface RecordToolInterface {
        void onSave(String toolId);

        void onRemove(String toolId);

        void onMove(ArrayList<String> sequenceList);
    }
}
