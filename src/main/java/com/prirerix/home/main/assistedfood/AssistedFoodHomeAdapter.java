/*
 * Adapts a list of multi-type rows to list items, each drawn by one AssistedFoodHomeListItemLayout
 * that gets that row's entries. It records which positions have been bound and passes collectFlag
 * true only on a position's first bind, until clearCollectFlag resets the record. A follow change
 * reported by any item is copied to every Type12 entry in all rows, and then the whole list is
 * redrawn.
 */
package com.prirerix.home.main.assistedfood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirerix.home.R;

import java.util.ArrayList;
import java.util.List;

public class AssistedFoodHomeAdapter extends BaseAdapter {
    Context context;
    List<AssistedFoodMultiTypeListBean> typeListBeen;
    LayoutInflater layoutInflater;

    /**
     * Positions already bound, kept as decimal strings such as "3"; only clearCollectFlag empties
     * it.
     */
    private List<String> collectFlag = new ArrayList<>();

    public AssistedFoodHomeAdapter(Context context, List<AssistedFoodMultiTypeListBean> typeListBeen) {
        this.context = context;
        this.typeListBeen = typeListBeen;
        layoutInflater = LayoutInflater.from(context);
    }

    public void clearCollectFlag(){
        collectFlag.clear();
    }
    @Override
    public int getCount() {
        return typeListBeen!= null? typeListBeen.size():0;
    }

    @Override
    public AssistedFoodMultiTypeListBean getItem(int position) {
        return typeListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView ==null){
            convertView = layoutInflater.inflate(R.layout.assisted_food_home_list_item,null);
            holder = new ViewHolder();
            holder.assistedFoodHomeListItemLayout = (AssistedFoodHomeListItemLayout) convertView.findViewById(R.id.list_item);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.assistedFoodHomeListItemLayout.addListData(getItem(position).list,position);
        // Example: the first time position 3 is bound the item gets true and "3" is recorded; any
        // later bind of position 3 gets false.
        if(!collectFlag.contains(position+"")) {
            holder.assistedFoodHomeListItemLayout.collectFlag(true);
            collectFlag.add(position+"");
        }else {
            holder.assistedFoodHomeListItemLayout.collectFlag(false);
        }
        // Follow state can appear in several rows, so a change from one item is copied to every
        // Type12 entry in every row. Rows with no list and entries without detail or user_info are
        // skipped, and notifyDataSetChanged then rebinds the visible items.
        holder.assistedFoodHomeListItemLayout.setUserAttentionChangeListener(new AssistendFoodMultiTypeItemView.OnAttentionChangeListener(){
            @Override
            public void OnAttentionChangeListener(AssistedFoodMultiTypeListBean.Type12.DetailBean.UserInfoBean userInfoBean) {
                for(AssistedFoodMultiTypeListBean multiTypeListBean : typeListBeen){
                    if(multiTypeListBean.list == null){
                        continue;
                    }
                    for(AssistedFoodMultiTypeListBean.TypeBase typeBase :multiTypeListBean.list){
                        if(typeBase instanceof AssistedFoodMultiTypeListBean.Type12){
                            AssistedFoodMultiTypeListBean.Type12 type12 = (AssistedFoodMultiTypeListBean.Type12)typeBase;
                            if(type12.detail != null && type12.detail.user_info != null){
                                type12.detail.user_info.is_follow = userInfoBean.is_follow;
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    class ViewHolder{
        AssistedFoodHomeListItemLayout assistedFoodHomeListItemLayout;
    }

}
