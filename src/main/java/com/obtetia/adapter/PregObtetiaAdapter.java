/*
 * Multi-type list adapter: each item reports its view type through a visitor factory, and the same
 * factory builds the holder for that type. getView reuses holders kept on recycled views and
 * passes the adapter itself to each holder when binding. A separate list of collected type ids is
 * kept so holders can check whether a type id was marked.
 */
package com.obtetia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obtetia.holder.BaseViewHolder;
import com.obtetia.model.IObtetiaType;
import com.obtetia.type.IObtetiaVisitorFactory;
import com.obtetia.type.IObtetiaVisitorImpl;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class PregObtetiaAdapter extends BaseAdapter<BaseViewHolder> {
    private Context mContext = null;
    private List<IObtetiaType> modelList = new ArrayList<>();
    private IObtetiaVisitorFactory typeFactory;
    private  List<String> collectIndexs = null;
    private static final String TAG = "PregObtetiaAdapter";

    public PregObtetiaAdapter(Context context) {
        mContext = context;
        typeFactory = new IObtetiaVisitorImpl();
    }

    /**
     * Replaces the contents only for a non-empty list; an empty or null list leaves the current
     * items.
     */
    public void addAll(List<IObtetiaType> list) {
        if (!BaseTools.isListEmpty(list)) {
            modelList.clear();
            modelList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without notifyDataSetChanged, so the caller must refresh after adding.
     */
    public void addData(IObtetiaType iObtetiaType) {
        if (null == iObtetiaType) {
            return;
        }
        modelList.add(iObtetiaType);
    }

    /**
     * Returns the live list; edits to it change the adapter's data directly.
     */
    public List<IObtetiaType> getModelList() {
        return modelList;
    }

    public void removeAll() {
        modelList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Every type() result must fall in 0..4 to satisfy this count.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Double dispatch: the item calls back into typeFactory, which maps its concrete kind to a
        // view type number.
        return modelList.get(position).type(typeFactory);
    }

    @Override
    public int getCount() {
        if (modelList == null) {
            return 0;
        }
        return modelList.size();
    }

    @Override
    public IObtetiaType getItem(int i) {
        return modelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        BaseViewHolder viewHolder;
        if (null == convertView) {
            Log.d(TAG,"convertView == null = " + position);
            viewHolder = typeFactory.createViewHolder(getItemViewType(position), mContext);
            // For recycled views the holder is read back from the tag, so the view returned here
            // must carry its holder as the tag.
            convertView = viewHolder.getmItemView();
        } else {
            Log.d(TAG,"convertView != null = " + position);
            viewHolder = (BaseViewHolder) convertView.getTag();
        }
        // Passing this lets holders call back into the adapter, for example into findCollectIndex.
        viewHolder.updateViewData(modelList.get(position),position,this);
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    public boolean findCollectIndex(String typeId){
        // False for an empty id or while nothing has been collected.
        if(ToolString.isEmpty(typeId)||ToolOthers.isListEmpty(collectIndexs)){
            return false;
        }
        Logcat.dLog("collectIndex : " + collectIndexs.toString());
        return collectIndexs.contains(typeId);
    }

    public void addCollectIndex(String collect){
        if(ToolString.isEmpty(collect)){
            return;
        }
        if(collectIndexs == null){
            // Created lazily; duplicates are not filtered.
            collectIndexs = new ArrayList<>(10);
        }
        collectIndexs.add(collect);
    }

    public void clearCollectList(){
        if(collectIndexs!=null){
            collectIndexs.clear();
        }
    }
}
