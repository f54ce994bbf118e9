/*
 * Row of overlapping round icons loaded from URLs. setIconData replaces the previous icons with
 * square icons of the given size. Each icon is shifted two-thirds of its size from the one before
 * it. Views are added from the last URL to the first, so the first icon ends up drawn on top of
 * its neighbors.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.R;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class MedalIconListView extends RelativeLayout {

    /**
     * Copy of the URLs currently shown. It is replaced together with the views on each non-empty
     * setIconData call.
     */
    public List<String> mIconList = new ArrayList<String>();
    private int         height;                             //每个图标的大小

    public MedalIconListView(Context context) {
        super(context);
    }

    public MedalIconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedalIconListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIconData(List<String> iconlist, int height) {
        // A null or empty list returns early, so the icons already shown stay unchanged.
        if (iconlist == null || iconlist.size() == 0) {
            return;
        }
        mIconList.clear();
        removeAllViews();
        mIconList.addAll(iconlist);
        this.height = height;
        createIcon();
    }

    private void createIcon() {
        // A child added later draws above those added earlier. Adding in reverse therefore puts
        // icon 0 on top, with each later icon partly hidden under the one before it.
        for (int i = mIconList.size() - 1; i >= 0; i--) {
            createOneIcon(i, mIconList.get(i));
        }
    }

    private void createOneIcon(int i, String url) {
        FrameLayout mFrameLayout = new FrameLayout(getContext());
        LayoutParams mNewParams = new LayoutParams(height, height);
        // Example: with height 30 the left margins are 0, 20 and 40, so each icon overlaps the
        // previous one by 10 pixels.
        mNewParams.leftMargin = (int) (i * height * 2.0f / 3.0f);
        RoundAngleImageView head_image = new RoundAngleImageView(getContext());
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(LayoutParams
                .FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // A corner radius of half the size on both axes turns the square image into a circle.
        head_image.setRoundHeight(height / 2);
        head_image.setRoundWidth(height / 2);
        // The default round head shows until ImageLoaderNew replaces it with the loaded URL image.
        head_image.setImageDrawable(getResources().getDrawable(R.drawable.default_user_head_round));
        mFrameLayout.addView(head_image, mLayoutParams);

        ImageLoaderNew.loadStringRes(head_image, url);
        addView(mFrameLayout, mNewParams);
    }
}
