/*
 * Row holder for an ad entry in the list: it shows the title and picture, and on a click it opens
 * a target chosen by the ad's type and logs the click.
 */
package com.obtetia.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.obtetia.adapter.PregObtetiaAdapter;
import com.obtetia.model.PregObtetiaModel;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class ObtetiaAdHolder extends BaseViewHolder<PregObtetiaModel.ObtetiaAd> {

    private TextView tvTitle;
    private ImageView ivAdPic;

    public ObtetiaAdHolder(Context context) {
        super(context, R.layout.pp_obtetia_ad_item);
    }

    @Override
    public void updateViewData(PregObtetiaModel.ObtetiaAd ad, int pos, PregObtetiaAdapter adapter) {
        tvTitle.setText(ad.title);
        ImageLoaderNew.loadStringRes(ivAdPic, ad.pic, DefaultImageLoadConfig.optionsCorner(5));
        final String url = ad.url;
        final int type = ad.type;
        final int id = ad.id;
        getmItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Type 1 opens a topic, 2 opens a web page and 3 opens a subject. Any other
                    // type opens nothing but is still logged.
                    if (1 == type) {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, url, -1);
                    } else if (2 == type) {
                        WebActivity.startInstance(context, url);
                    } else if (3 == type) {// 专题
                        AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(context, url);
                    }

                    // If the navigation above throws, the catch skips this logging call.
                    ToolCollecteData.collectStringData(context,"10401", id + "| | | | ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    void initView(View item) {
        tvTitle = (TextView) item.findViewById(R.id.tv_obtetia_ad_title);
        ivAdPic = (ImageView) item.findViewById(R.id.riv_obtetia_ad_pic);
    }
}
