/*
 * Binds a single title row: initView looks up the one TextView, and each updateViewData puts the
 * item's title into it.
 */
package com.obtetia.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirerix.home.R;
import com.obtetia.adapter.PregObtetiaAdapter;
import com.obtetia.model.PregObtetiaModel;

public class ObtetiaTitleHolder extends BaseViewHolder<PregObtetiaModel.ObtetiaTitle> {

    private TextView tvTitle;

    public ObtetiaTitleHolder(Context context) {
        super(context, R.layout.pp_obtetia_title_item);
    }

    @Override
    public void updateViewData(PregObtetiaModel.ObtetiaTitle obtetiaTitle, int pos, PregObtetiaAdapter adapterWrapper) {
        // Needs initView to have run first, since tvTitle is only assigned there; the title goes
        // through the inherited textViewToHighLightAndeEmoji instead of a plain setText.
        textViewToHighLightAndeEmoji(tvTitle, obtetiaTitle.title);
    }

    @Override
    void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_obtetia_title);
    }
}
