/*
 * Binds the gap row layout; it keeps no view references and updateViewData changes nothing, so
 * every gap item is shown exactly as inflated.
 */
package com.obtetia.holder;

import android.content.Context;
import android.view.View;

import com.prirerix.home.R;
import com.obtetia.adapter.PregObtetiaAdapter;
import com.obtetia.model.PregObtetiaModel;

public class ObtetiaGapHolder extends BaseViewHolder<PregObtetiaModel.GapItem> {

    public ObtetiaGapHolder(Context context) {
        super(context, R.layout.pp_obtetia_gap_item);
    }

    @Override
    void initView(View view) {

    }

    @Override
    public void updateViewData(PregObtetiaModel.GapItem indexDyItem, int pos, PregObtetiaAdapter adapterWrapper) {

    }
}
