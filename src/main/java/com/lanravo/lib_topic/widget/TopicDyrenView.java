/*
 * Shows a row of up to five images loaded from a list of URLs. The view starts hidden, and setData
 * shows it only for a non-empty list. It then makes the first min(count, 5) image views visible,
 * hides the rest and asks the image loader to fill the visible ones in list order.
 */
package com.lanravo.lib_topic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class TopicDyrenView extends RelativeLayout {
    /**
     * Slots are bound to icon1 to icon5 in the inflated layout, and list index i maps to slot i+1.
     */
    private ImageView             imageView1;
    private ImageView             imageView2;
    private ImageView             imageView3;
    private ImageView             imageView4;
    private ImageView             imageView5;
    private LayoutInflater        mLayoutInflater;
    private ImageView             imageView6;




    public TopicDyrenView(Context context) {
        this(context, null);
    }

    public TopicDyrenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below resolve them.
        mLayoutInflater.inflate(R.layout.topic_dyren, this);
        imageView1 = (ImageView) findViewById(R.id.icon1);
        imageView2 = (ImageView) findViewById(R.id.icon2);
        imageView3 = (ImageView) findViewById(R.id.icon3);
        imageView4 = (ImageView) findViewById(R.id.icon4);
        imageView5 = (ImageView) findViewById(R.id.icon5);
        // Hidden until setData gets at least one URL.
        setVisibility(GONE);
        SkinUtil.injectSkin(this);
    }


    public void setData(ImageLoader imageLoader, List<String> photo) {
        // A null or empty list hides the whole view and leaves the image views untouched.
        if(photo == null || photo.isEmpty()){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Example: three URLs show icon1 to icon3 and hide icon4 and icon5. Seven URLs show all
        // five and ignore the last two.
        int num = photo.size();

        // Each branch sets all five visibilities explicitly, so reusing the view with a shorter
        // list hides slots a longer list had shown.
        if(num == 1){
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);
            imageView5.setVisibility(View.GONE);
            // Without a loader the visibility still changes, but the visible slots keep whatever
            // images they showed before.
            if(imageLoader != null){
                imageLoader.displayImage(photo.get(0),imageView1);
            }
        }else if(num == 2){
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);
            imageView5.setVisibility(View.GONE);
            if(imageLoader != null){
                imageLoader.displayImage(photo.get(0),imageView1);
                imageLoader.displayImage(photo.get(1),imageView2);
            }

        }else if(num == 3){
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            imageView4.setVisibility(View.GONE);
            imageView5.setVisibility(View.GONE);
            if(imageLoader != null){
                imageLoader.displayImage(photo.get(0),imageView1);
                imageLoader.displayImage(photo.get(1),imageView2);
                imageLoader.displayImage(photo.get(2),imageView3);
            }

        }else if(num == 4){
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            imageView4.setVisibility(View.VISIBLE);
            imageView5.setVisibility(View.GONE);

            if(imageLoader != null){
                imageLoader.displayImage(photo.get(0),imageView1);
                imageLoader.displayImage(photo.get(1),imageView2);
                imageLoader.displayImage(photo.get(2),imageView3);
                imageLoader.displayImage(photo.get(3),imageView4);
            }
        }else if(num >= 5){
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            imageView4.setVisibility(View.VISIBLE);
            imageView5.setVisibility(View.VISIBLE);
            if(imageLoader != null){
                imageLoader.displayImage(photo.get(0),imageView1);
                imageLoader.displayImage(photo.get(1),imageView2);
                imageLoader.displayImage(photo.get(2),imageView3);
                imageLoader.displayImage(photo.get(3),imageView4);
                imageLoader.displayImage(photo.get(4),imageView5);
            }
        }




    }

}
