/*
 * Shows one image of a draft with an overlay for its upload state: waiting, a progress bar, a
 * retry area, or no overlay once uploaded. update binds an image and reloads the thumbnail only
 * when it belongs to a different record or slot. updateStatus only switches the overlay, and plays
 * the completion animation when the same object finishes uploading. Both store their argument in
 * mImgInfo, and the next call compares against it. onMeasure sizes every child as a square with
 * the view's width.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.lib_topic.widget.GameShowUploadProgress;
import com.lanravo.record.R;
import com.lanravo.skin.SkinUtil;

public class DraftSubItemView extends FrameLayout {

    private Context mContext;
    //图片
    private ImageView mImageView;
    //等待区域
    private RelativeLayout mWattingView;
    //进度条
    private GameShowUploadProgress                                  mProgressView;
    //删除按钮
    private ImageView mDeleteView;
    //重试区域
    private RelativeLayout mFailLayout;
    private TextView reupload_btn;

    /**
     * The info from the last update or updateStatus call. It is null until the first call.
     * updateStatus compares against it by reference.
     */
    private RecordImgInfo mImgInfo;

    public DraftSubItemView(@NonNull Context context) {
        this(context,null);
    }

    public DraftSubItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        inflate(context, R.layout.draft_sub_item,this);
        mImageView = (ImageView) findViewById(R.id.imageView);
        mWattingView = (RelativeLayout) findViewById(R.id.watting_text);
        mProgressView = (GameShowUploadProgress) findViewById(R.id.upload_progress);
        mDeleteView = (ImageView) findViewById(R.id.delete);
        mFailLayout = (RelativeLayout) findViewById(R.id.reupload);
        reupload_btn = (TextView) findViewById(R.id.reupload_btn);
    }

    /**
     * 设置按钮点击事件
     */
    public void setOnElementClickListener(OnClickListener listener){
        // One listener serves delete, reupload and image taps; it tells them apart by the clicked
        // view.
        mDeleteView.setOnClickListener(listener);
        reupload_btn.setOnClickListener(listener);
        mImageView.setOnClickListener(listener);
    }

    /**
     * 设置数据
     */
    public void update(RecordImgInfo imgInfo){
        // The thumbnail reloads only when nothing is bound yet, or when recordDbId or order differ
        // from the last info. Status-only rebinds of the same slot therefore keep the loaded
        // image. An empty path leaves whatever image the view already shows.
        if(mImgInfo==null || mImgInfo.recordDbId!=imgInfo.recordDbId || mImgInfo.order!=imgInfo.order){
            if(!TextUtils.isEmpty(imgInfo.path)){
                ImageLoaderNew.loadStringRes(mImageView,imgInfo.path,new ImageLoadConfig.Builder()
                        .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                        .build());
            }
        }

        // State mapping: 1 shows progress and 0 shows waiting. 2 or 3 with a pic hides every
        // overlay, and 2 or 3 without a pic shows the retry area. Any other value also shows the
        // retry area.
        if(imgInfo.uploadState == 1){
            //进度中
            showProgressView(imgInfo.progress);
        }
        else if(imgInfo.uploadState == 0){
            //等待
            showWattingView();
        }
        else if(imgInfo.uploadState == 2 || imgInfo.uploadState == 3){
            if(TextUtils.isEmpty(imgInfo.pic)){
                //失败了
                showFailView();
            }
            else{
                mWattingView.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
            }
        }
        else{
            showFailView();
        }
        mImgInfo = imgInfo;
    }


    /**
     * Same mapping as update, except that state 3 falls to the retry area here. This method also
     * never reloads the thumbnail.
     */
    public void updateStatus(RecordImgInfo imgInfo){
        if(imgInfo.uploadState == 1){
            //进度中
            showProgressView(imgInfo.progress);
        }
        else if(imgInfo.uploadState == 0){
            //等待
            showWattingView();
        }
        else if(imgInfo.uploadState == 2 ){
            if(TextUtils.isEmpty(imgInfo.pic)){
                //失败了
                showFailView();
            }
            else{
                mWattingView.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.GONE);

                // Reference equality: only the same object last bound to this view plays
                // autoComplete on success. A different instance, such as one from a reloaded list,
                // just hides the progress bar.
                if(mImgInfo == imgInfo){
                    mProgressView.setVisibility(View.VISIBLE);
                    mProgressView.autoComplete();
                }
                else{
                    mProgressView.setVisibility(View.GONE);
                }
            }
        }
        else{
            showFailView();
        }
        mImgInfo = imgInfo;
    }



    private void showWattingView(){
        mWattingView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
    }

    private void showProgressView(int progress){
        // Visibilities are switched only on entering the progress state, so repeated progress
        // updates only change the value and restart the animation.
        if(mProgressView.getVisibility() != View.VISIBLE){
            mWattingView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
            mFailLayout.setVisibility(View.GONE);
        }
        //设置进度
        mProgressView.setProgress(progress);
        mProgressView.autoProgress(); // 设置进度后，立即执行动画

    }

    private void showFailView(){
        mWattingView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 重写measure避免设置宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured exactly at width by width, which makes it square. With no
        // children the measured height is 0.
        int width = measureWidth(widthMeasureSpec);
        final int count = getChildCount();
        int height = 0;
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            height = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            child.measure(widthSpec, height);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 测量宽度
     */
    private int measureWidth(int measureSpec) {
        // AT_MOST and EXACTLY both take the spec size. UNSPECIFIED keeps getWidth(), which is 0
        // before the first layout.
        int specMode = MeasureSpec.getMode(measureSpec);  //得到模式
        int specSize = MeasureSpec.getSize(measureSpec);  //得到尺寸
        int width = getWidth();
        switch (specMode) {
            case MeasureSpec.AT_MOST://最大取值
            case MeasureSpec.EXACTLY://给固定值
                width = specSize;
                break;
            case MeasureSpec.UNSPECIFIED://不指定
                break;
        }
        return width;
    }

}
