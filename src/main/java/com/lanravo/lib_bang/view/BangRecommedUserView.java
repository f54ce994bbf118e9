/*
 * Shows the head pictures of up to three recommended users, loaded with rounded options. The view
 * inflates its layout and starts hidden, and setData keeps it hidden for a null or empty list.
 * Otherwise the first one, two or three entries fill the three image views in order, and any
 * further entries are ignored.
 */
package com.lanravo.lib_bang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.entity.BangRecommend;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class BangRecommedUserView extends RelativeLayout {

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    public BangRecommedUserView(Context context) {
        this(context, null);
    }

    public BangRecommedUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.user_recommend, this);
        imageView1 = (ImageView) findViewById(R.id.icon1);
        imageView2 = (ImageView) findViewById(R.id.icon2);
        imageView3 = (ImageView) findViewById(R.id.icon3);
        setVisibility(GONE);
        SkinUtil.injectSkin(this);
    }

    public void setData(List<BangRecommend> recommendUsers){
        if (recommendUsers == null || recommendUsers.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        int size = recommendUsers.size();
        // Hiding all three first clears icons left by an earlier, longer list; with two users
        // icon1 and icon2 show and icon3 stays hidden.
        imageView1.setVisibility(GONE);
        imageView2.setVisibility(GONE);
        imageView3.setVisibility(GONE);
        imageView1.setVisibility(VISIBLE);
        ImageLoaderNew.loadStringRes(imageView1, recommendUsers.get(0).head_pic, DefaultImageLoadConfig.roundedOptions(), null);
        if (size >= 2) {
            imageView2.setVisibility(VISIBLE);
            ImageLoaderNew.loadStringRes(imageView2, recommendUsers.get(1).head_pic, DefaultImageLoadConfig.roundedOptions(), null);
        }
        if (size >= 3) {
            imageView3.setVisibility(VISIBLE);
            ImageLoaderNew.loadStringRes(imageView3, recommendUsers.get(2).head_pic, DefaultImageLoadConfig.roundedOptions(), null);
        }
    }

}
