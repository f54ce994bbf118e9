/*
 * Shows the city activities of a bang in a list. Tapping a row opens that item's topic detail. The
 * list stays empty until initCityActive supplies the data and builds the adapter.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lanravo.MaMaHelp.base.model.BangCity;
import com.lanravo.MaMaHelp.base.model.BangInside;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.CityActiveAdapter;
import com.lanravo.view.SqSkinRelativeLayout;

public class BangInsideCityActiveView extends SqSkinRelativeLayout {

    private Context mContext;
    private WrapContentListView city_ListView;

    public BangInsideCityActiveView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and looks up the list view; it holds no adapter until initCityActive
     * runs.
     */
    public BangInsideCityActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater2.inflate(R.layout.bangcityactive, this);

        city_ListView = (WrapContentListView) this.findViewById(R.id.city_ListView);
    }

    /**
     * cityActivity must not be null, since its list is read at once; the listener captures the
     * same object and rereads its list on each tap.
     */
    public void initCityActive(final BangInside.CityActivity cityActivity) {
        CityActiveAdapter cityActiveAdapter = new CityActiveAdapter(cityActivity.list, mContext,
                LayoutInflater.from(mContext));
        city_ListView.setAdapter(cityActiveAdapter);
        city_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops taps at positions past the list end; with 3 items, position 3 returns
                // without acting. A null list also returns.
                if (cityActivity.list == null || cityActivity.list.size() <= position) {
                    return;
                }

                BangCity bangAction = cityActivity.list.get(position);
                // Null entries are skipped rather than opened.
                if (bangAction == null) {
                    return;
                }

                // The topic is opened by the item's tid, with 24 passed as the third argument.
                AppManagerWrapper.getInstance().getAppManger()
                        .startTopicDetail(mContext, bangAction.tid, 24);
            }
        });
    }
}
