/*
 * Shows a row of overlapping round avatars. setUserFaces replaces the stored URL list and rebuilds
 * one square frame per URL, each holding a placeholder face with a border image on top. The shared
 * ImageLoader then loads each URL into its face, and every avatar is offset by two thirds of the
 * size so it overlaps its neighbour.
 */
package com.prirerix.home.widget.nursing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserFaceListView extends RelativeLayout {

    public List<String> userfaces = new ArrayList<String>();
    private int height;

    public UserFaceListView(Context context) {
        super(context);
    }

    public UserFaceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserFaceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUserFaces(List<String> list,int height){
        // A null or empty list is ignored, and the avatars already shown stay in place.
        if (list == null || list.size() == 0) {
            return;
        }
        userfaces.clear();
        removeAllViews();
        userfaces.addAll(list);
        this.height = height;
        createFace();
    }

    private void createFace(){
        int count = userfaces.size();
        // Avatars are added from last to first, so earlier entries are drawn on top where they
        // overlap later ones.
        for (int i = count - 1; i >= 0; i--) {
            createOneFace(i, count, userfaces.get(i));
        }
    }

    private void createOneFace(int i, int count, String faceUrl){

        FrameLayout frameLayout = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(height, height);
        // Each avatar starts two thirds of the size after the previous one: with height 90, the
        // left margins are 0, 60, 120.
        layoutParams.leftMargin = (int )(i * height * 2f / 3);
        //头像图片设置
        RoundAngleImageView face = new RoundAngleImageView(getContext());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        face.setRoundHeight(height/2);
        face.setRoundWidth(height/2);
        face.setImageDrawable(getResources().getDrawable(R.drawable.default_user_head_round));
        frameLayout.addView(face, flp);
        //头像边框设置
        ImageView frame = new ImageView(getContext());
        frame.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nursing_round_ledge));
        FrameLayout.LayoutParams flpframe = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(frame, flpframe);
        addView(frameLayout, layoutParams);
        // The default head drawable stays visible until the loader replaces it with the downloaded
        // image.
        ImageLoader.getInstance().displayImage(faceUrl,face, PregImageOption.roundedBlueOptions);
    }


}
