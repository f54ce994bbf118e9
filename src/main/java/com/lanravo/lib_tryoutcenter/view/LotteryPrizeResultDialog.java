/*
 * Modal result popup for a drawn prize, showing its name, coloured category text and larger
 * picture. A touch outside does not close it; only its button and close view do. LotteryLayout
 * builds one per draw and uses its dismissal to mark the won card.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.tryoutBean.LotteryItemInfo;
import com.lanravo.lib_tryoutcenter.R;

/**
 * 弹窗显示抽到的信息或者状态
 */
public class LotteryPrizeResultDialog extends Dialog {

    /**
     * Uses the same placeholder and error drawable as the cards, so a larger picture that fails to
     * load shows the stock prize icon.
     */
    private ImageLoadConfig config = new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setCropType(1)
            .setPlaceHolderResId(R.drawable.lmb_7630_fanpai_icon_jp_5)
            .setErrorResId(R.drawable.lmb_7630_fanpai_icon_jp_5)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();


    /**
     * setContentView must come before the view lookups. info must be non-null, since its fields
     * are read directly.
     */
    public LotteryPrizeResultDialog(@NonNull Context context, LotteryItemInfo info) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.lotteryresultdialog);
        TextView name = findViewById(R.id.name);
        TextView tvContent = findViewById(R.id.textView);
        ImageView image = findViewById(R.id.image_view);
        Button btn = findViewById(R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvContent.setText(TextUtils.isEmpty(info.class_title) ? "" : info.class_title);
        // A missing or malformed colour string throws from Color.parseColor; the exception is
        // logged and the layout's default colour stays.
        try {
            tvContent.setTextColor(Color.parseColor(info.color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        name.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
        // Unlike the card, there is no empty check here: pic_biger is passed straight to the
        // loader.
        ImageLoaderNew.loadStringRes(image, info.pic_biger, config);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
