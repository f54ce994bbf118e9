/*
 * Renders the three row kinds of the self-assessment tree and holds the user's selection.
 * Top-level rows show only a title, middle rows expand or collapse their sub-items on tap and swap
 * an arrow icon, and leaf rows toggle a check mark while adding or removing their node in
 * selectSet, which the activity reads on submit. Expansion goes through the base adapter's expand
 * and collapse, and the private convert(ChildrenBean) clears the expanded flags of a collapsed
 * subtree.
 */
package com.prirerix.home.main.hospital.high_risk;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.prirerix.home.R;
import com.lanravo.base.LocalDisplay;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HighRiskListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {

    /**
     * Values returned by ChildrenBean.getItemType; the constructor maps each one to its row
     * layout.
     */
    public final static int TYPE0=0;
    public final static int TYPE1=1;
    public final static int TYPE2=2;

    public HighRiskListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE0,R.layout.high_risk_list_item0);
        addItemType(TYPE1,R.layout.high_risk_list_item1);
        addItemType(TYPE2,R.layout.high_risk_list_item2);
    }

    /**
     * getItemCount is read again on every pass, so rows inserted by an expand are also visited,
     * but only TYPE0 rows are expanded, without animation.
     */
    public void expandType0(){
        for(int i=0;i<getItemCount();i++){
            if(getItemViewType(i)==TYPE0){
                expand(i,false);
            }
        }
    }

    /**
     * Marks a node and all its descendants collapsed, so when the parent is expanded again its
     * inner groups appear closed with down arrows.
     */
    private void convert(ChildrenBean msg) {
        msg.setExpanded(false);
        if (msg.hasSubItem()) {
            for (int i=0;i<msg.getSubItems().size();i++) {
                convert((ChildrenBean) msg.getSubItems().get(i));
            }
        }
    }

    /**
     * ChildrenBean does not override equals or hashCode, so membership is by object identity, and
     * two nodes with the same id are separate entries.
     */
    private Set<ChildrenBean> selectSet=new HashSet<>();

    public Set<ChildrenBean> getSelectSet(){
        return selectSet;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        Log.d(TAG, "helper.getItemViewType():"+helper.getItemViewType());

        // Items of any other type are left unbound.
        if(!(item instanceof ChildrenBean)) return;

        final ChildrenBean childrenBean=(ChildrenBean)item;

        switch (helper.getItemViewType()) {
            case TYPE0:
                helper.setText(R.id.tv_item0,childrenBean.node_name);
                break;

            case TYPE1:
                helper.setText(R.id.tv_item1,childrenBean.node_name);
                // The arrow is redrawn from the node's expanded flag on every bind because row
                // views are recycled.
                if(childrenBean.isExpanded()){
                    helper.setImageResource(R.id.iv_exp_icon,R.drawable.pp_5071_gwzp_arrow_up);
                }else{
                    helper.setImageResource(R.id.iv_exp_icon,R.drawable.pp_5071_gwzp_arrow_down);
                }

                // Above API 22 the row gets 20dp padding at both top and bottom; on older versions
                // the bottom padding is 12dp.
                if (Build.VERSION.SDK_INT > 22) {
                    helper.getView(R.id.tv_item1).setPadding(0,LocalDisplay.dp2px(20f),0,LocalDisplay.dp2px(20f));
                }else{
                    helper.getView(R.id.tv_item1).setPadding(0,LocalDisplay.dp2px(20f),0,LocalDisplay.dp2px(12f));
                }

                helper.getView(R.id.ll_item1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapses first, then resets the collapsed subtree's flags through the
                        // private convert.
                        if (childrenBean.isExpanded()) {
                            collapse(helper.getAdapterPosition());
                            helper.setImageResource(R.id.iv_exp_icon, R.drawable.pp_5071_gwzp_arrow_down);
                            convert(childrenBean);
                        } else {
                            expand(helper.getAdapterPosition());
                            helper.setImageResource(R.id.iv_exp_icon, R.drawable.pp_5071_gwzp_arrow_up);
                        }
                    }
                });

                break;

            case TYPE2:
                helper.setText(R.id.tv_item2,childrenBean.node_name);

                // The check icon follows isSelect on the node rather than the view, so a recycled
                // row shows the right state.
                if(childrenBean.isSelect){
                    helper.setImageResource(R.id.iv_check,R.drawable.pp_5071_gwzp_checked);
                }else{
                    helper.setImageResource(R.id.iv_check,R.drawable.pp_5071_gwzp_uncheck);
                }

                if (Build.VERSION.SDK_INT > 22) {
                    helper.getView(R.id.tv_item2).setPadding(LocalDisplay.dp2px(30f),LocalDisplay.dp2px(20f),0,LocalDisplay.dp2px(20f));
                }else{
                    helper.getView(R.id.tv_item2).setPadding(LocalDisplay.dp2px(30f),LocalDisplay.dp2px(20f),0,LocalDisplay.dp2px(12f));
                }

                helper.getView(R.id.ll_item2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag and the set change together, so selectSet always holds exactly
                        // the leaves whose isSelect is true.
                        if(childrenBean.isSelect){
                            helper.setImageResource(R.id.iv_check,R.drawable.pp_5071_gwzp_uncheck);
                            childrenBean.isSelect=false;
                            selectSet.remove(childrenBean);
                        }else{
                            helper.setImageResource(R.id.iv_check,R.drawable.pp_5071_gwzp_checked);
                            childrenBean.isSelect=true;
                            selectSet.add(childrenBean);
                        }
                    }
                });
                break;
        }
    }
}
