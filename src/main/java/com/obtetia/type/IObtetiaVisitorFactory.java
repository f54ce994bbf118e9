/*
 * A visitor-style contract for a list of items. Each model item class has its own type overload
 * that returns an integer view type, and createViewHolder turns that integer back into a matching
 * holder.
 */
package com.obtetia.type;

import android.content.Context;

import com.obtetia.holder.BaseViewHolder;
import com.obtetia.model.PregObtetiaModel;

public interface IObtetiaVisitorFactory {


    public int type(PregObtetiaModel.GapItem element);

    public int type(PregObtetiaModel.ObtetiaDoyenContainer element);

    public int type(PregObtetiaModel.ObtetiaTopicItem element);

    public int type(PregObtetiaModel.ObtetiaTitle element);

    public int type(PregObtetiaModel.ObtetiaAd element);


    /**
     * 生成对应的ViewHolder
     */
    BaseViewHolder createViewHolder(int viewType, Context context);

}
