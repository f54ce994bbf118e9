/*
 * Renders a list of task steps, each a text block above an optional picture scaled to the screen's
 * usable width. The constructor copies the given list into the adapter's own list and computes the
 * shared image width while it is still zero. changeDatas replaces that copy and refreshes the
 * list. getView reuses rows by hanging the ImageView off the TextView's tag. It sizes the picture
 * from the width and height stored on the item, or, when those are missing, from the bitmap once
 * the image loader finishes.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.TaskInfoDetail;
import com.lanravo.lib_earlyedu.entity.TaskInfoDetail.TaskInfoPre;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailAdapter extends BaseAdapter {

    private Context context;

    /**
     * The adapter owns this copy, so later changes to the caller's list do not reach it until
     * changeDatas is called.
     */
    private List<TaskInfoPre> data = new ArrayList<>();

    public TaskDetailAdapter(Context context, List<TaskInfoPre> datas) {
        this.context = context;
        if (datas != null)
            this.data.addAll(datas);

        // IMAGE_WIDTH is the screen width minus a 15dp margin on each side; for example a 1080px
        // screen at density 3 gives 1080 - 45 * 2 = 990.
        if (IMAGE_WIDTH == 0) {
            IMAGE_WIDTH = BaseTools.getScreenSize(context).x - BaseTools.dip2px(context, 15) * 2;
        }
    }

    public void changeDatas(List<TaskInfoPre> datas){
        // Clearing first means a null argument leaves the list empty rather than unchanged.
        this.data.clear();
        if (datas != null)
            this.data.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    /**
     * Static, so every instance shares the width computed from the first context; zero means it
     * has not been computed yet.
     */
    private static int IMAGE_WIDTH = 0;
    @Override
    public TaskInfoDetail.TaskInfoPre getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView content_text=null;
        final ImageView imageView;

        // New rows store the TextView as the row tag and the ImageView as the TextView's tag, so
        // recycled rows recover both views without a holder class.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.early_edu_task_detail_item, null);
            content_text = (TextView) convertView.findViewById(R.id.content_text);
            imageView = (ImageView) convertView.findViewById(R.id.imageView);
            content_text.setTag(imageView);
            convertView.setTag(content_text);
        } else {
            content_text = (TextView) convertView.getTag();
            imageView = (ImageView) content_text.getTag();
        }

        TaskInfoPre info = getItem(position);

        String desc = "";
        if (info.desc != null)
            desc = info.desc;

        content_text.setText(desc);
        content_text.setVisibility(StringUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

        // The picture is hidden when there is no URL, but the load below still runs.
        imageView.setVisibility(StringUtils.isEmpty(info.pic) ? View.GONE : View.VISIBLE);
        // With known dimensions the height is set before loading, keeping the aspect ratio; for
        // example, width 990 and a 600x400 picture give 990 * 400 / 600 = 660, and integer
        // division truncates any fraction.
        if (info.height > 0 && info.width > 0){
            int h = IMAGE_WIDTH * info.height / info.width;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = IMAGE_WIDTH;
            layoutParams.height = h;
            imageView.setLayoutParams(layoutParams);

            ImageLoader.getInstance().displayImage(info.pic,imageView,OptionsManager.optionsPicMidle);

        } else {

            final ImageView picImageView = imageView;
            // Without stored dimensions the row is sized only after the bitmap arrives, using the
            // same width-to-height ratio as the branch above.
            ImageLoader.getInstance().displayImage(info.pic,imageView,OptionsManager.optionsPicMidle, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    int h = 0;
                    ViewGroup.LayoutParams layoutParams = picImageView.getLayoutParams();
                    layoutParams.width = IMAGE_WIDTH;
                    if (null != loadedImage) {
                        h = IMAGE_WIDTH * loadedImage.getHeight() / loadedImage.getWidth();
                        layoutParams.height = h;

                        picImageView.setImageBitmap(loadedImage);
                    } else {
                        BaseTools.dip2px(context, 209);
                    }
                    // Width is forced to IMAGE_WIDTH even when no bitmap arrived.
                    picImageView.setLayoutParams(layoutParams);
                }
            });
        }

        return convertView;
    }
}
