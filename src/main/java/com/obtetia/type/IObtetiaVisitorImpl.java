/*
 * Gives each of the five list item classes a fixed integer view type and creates the holder for
 * each type. An item resolves its type through the matching overload, and the list then passes
 * that integer to createViewHolder. The constants are the only link between the two steps, so a
 * value returned by type must have a branch in createViewHolder.
 */
package com.obtetia.type;

import android.content.Context;

import com.obtetia.holder.BaseViewHolder;
import com.obtetia.holder.ObtetiaAdHolder;
import com.obtetia.holder.ObtetiaDoyenHolder;
import com.obtetia.holder.ObtetiaGapHolder;
import com.obtetia.holder.ObtetiaTitleHolder;
import com.obtetia.holder.ObtetiaTopicHolder;
import com.obtetia.model.PregObtetiaModel;

public class IObtetiaVisitorImpl implements IObtetiaVisitorFactory {

    /**
     * The values run from 0 to 4 with no gaps, so TYPE_MAX_COUNT, one past the last value, equals
     * the number of types (5).
     */
    public static final int TYPE_TOPIC_1 = 0;//话题item
    public static final int TYPE_TITLE_2 = 1;//标题item
    public static final int TYPE_DOREN_3 = 2;//大V item
    public static final int TYPE_PIC_4 = 3;//图片item
    public static final int TYPE_GAP_5 = 4;//间隔item
    public static final int TYPE_MAX_COUNT = TYPE_GAP_5 + 1;

    @Override
    public int type(PregObtetiaModel.ObtetiaAd element) {
        return TYPE_PIC_4;
    }

    @Override
    public int type(PregObtetiaModel.GapItem element) {
        return TYPE_GAP_5;
    }

    @Override
    public int type(PregObtetiaModel.ObtetiaDoyenContainer element) {
        return TYPE_DOREN_3;
    }

    @Override
    public int type(PregObtetiaModel.ObtetiaTopicItem element) {
        return TYPE_TOPIC_1;
    }

    @Override
    public int type(PregObtetiaModel.ObtetiaTitle element) {
        return TYPE_TITLE_2;
    }



    /**
     * 生成对应的ViewHolder
     */
    @Override
    public BaseViewHolder createViewHolder(int viewType, Context context) {
        // Each branch returns the holder for the item class whose type overload returns that
        // constant. For example, an ad item gives 3, which creates an ObtetiaAdHolder.
        if (viewType == TYPE_TOPIC_1)
            return new ObtetiaTopicHolder(context);
        else if (TYPE_TITLE_2 == viewType) {
            return new ObtetiaTitleHolder(context);
        } else if (TYPE_DOREN_3 == viewType) {
            return new ObtetiaDoyenHolder(context);
        }else if (TYPE_PIC_4 == viewType) {
            return new ObtetiaAdHolder(context);
        }
        else if(TYPE_GAP_5 == viewType){
            return new ObtetiaGapHolder(context);
        }
        // Any value outside 0 to 4, such as 7, falls back to a doyen holder instead of failing.
        return new ObtetiaDoyenHolder(context);
    }
}
