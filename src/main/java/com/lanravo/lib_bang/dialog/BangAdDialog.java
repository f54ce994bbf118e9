/*
 * Shows a dialog holding one banner image and a close button. The constructor builds the views,
 * passes the banner's files to ImageLoaderNew for the image and sends code 10291 to
 * ToolCollecteData. Tapping the image hands the banner to startjumpAD, sends code 10292 and
 * dismisses; the close button only dismisses.
 */
package com.lanravo.lib_bang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.domain.Banner;
import com.lanravo.lib_bang.R;
import com.lanravo.utils.ToolCollecteData;

public class BangAdDialog extends Dialog implements View.OnClickListener {

    private Banner banner;
    private ImageView ivPic;
    private ImageView closeBtn;

    private void assignViews() {
        ivPic = (ImageView) findViewById(R.id.guid_img);
        closeBtn = (ImageView) findViewById(R.id.close);
    }

    public BangAdDialog(Context context, Banner ad) {
        super(context, R.style.dialog);

        setContentView(R.layout.bang_detail_guid);
            
        // Must follow setContentView, because findViewById only searches the inflated layout;
        // called earlier, both fields would be null and the listener calls below would throw.
        assignViews();
        
        setCanceledOnTouchOutside(true);
        banner = ad;
        ivPic.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        if (ad != null) {
        	 ImageLoaderNew.loadStringRes(ivPic, ad.files);
             // Pipe-separated parameter; for pid 7 and id 42 it is "1|7|42| | ".
             String param = "1|" + ad.pid + "|" + ad.id + "| | ";
             ToolCollecteData.collectStringData(getContext(), "10291", param);
		}
    }

    @Override
    public void onClick(View v) {
        if (v == ivPic) {
            if (banner != null) {
                AppManagerWrapper.getInstance().getAppManger().startjumpAD(getContext(), banner, null, null);
                String param = "1|" + banner.pid + "|" + banner.id + "| | ";
                ToolCollecteData.collectStringData(getContext(), "10292", param);
            }
            // Dismisses even when no banner was given.
            dismiss();
        }else if(v == closeBtn){
            dismiss();
        }
    }
}
