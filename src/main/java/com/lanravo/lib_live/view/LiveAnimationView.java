/*
 * Shows a like counter and floating like animations for a live broadcast, handing the animation
 * work to a LiveZanView from the inflated layout. The shown count only grows: setLikeNum ignores
 * lower values, and each local animation adds one first. compareLikeNum catches up to the server's
 * count by replaying up to ten animations 100 ms apart from the activity's executor, posting each
 * one to the UI thread. downloadIcon loads the ordinary and special icon URLs through ImageLoader.
 * Once every callback for a group has arrived, it passes that group's bitmaps to the animation
 * view.
 */
package com.lanravo.lib_live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_live.R;
import com.lanravo.lib_live.entity.LikeIcon;

import java.util.ArrayList;

public class LiveAnimationView extends RelativeLayout {
    // 点赞效果
    private TextView zhibo_dianzan_amount;
    private LiveZanView mAnimLayout;
    /**
     * The largest like count shown so far; it is compared with server counts.
     */
    private int aprovNum = 0;//点赞次数
    /**
     * Counts the load callbacks for ordinary icons; together with specialI, it tells
     * downloadComplete* when the last callback of a group has come in.
     */
    private int ordinaryI = 0;
    private int specialI = 0;
    /**
     * Makes the first server count only a baseline, so joining a broadcast does not replay its
     * whole like history.
     */
    private boolean isFristCompareLike = true;
    private Context mContext;
    private ImageLoader imageLoader;


    public LiveAnimationView(Context context) {
        this(context, null);
    }

    public LiveAnimationView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        imageLoader = ImageLoader.getInstance();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.live_animation, this);
        // 点赞数量初始化
        zhibo_dianzan_amount = (TextView) findViewById(R.id.zhibo_dianzan_amount);
        // 点赞效果
        mAnimLayout = (LiveZanView) findViewById(R.id.lay_like_anim);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setLikeNum(int allLikeNum) {
        // Lower values are dropped, so a stale server count cannot make the counter go back.
        if (allLikeNum < aprovNum) {
            return;
        }
        aprovNum = allLikeNum;
        zhibo_dianzan_amount.setText(String.valueOf(allLikeNum));
    }

    public void startViewAnim(boolean isAddNum) {
        if (isAddNum) {
            aprovNum++;
            setLikeNum(aprovNum);
        }
        // 给点赞view喂赞
        mAnimLayout.startViewAnim();
    }

    public void startMyViewAnim() {
        aprovNum++;
        setLikeNum(aprovNum);
        // 给点赞view喂赞
        mAnimLayout.startMyViewAnim();
    }

    /**
     * 设置特殊爱心的几率
     */
    public void setSpecialRate(int specialRate) {
        if (mAnimLayout == null) {
            return;
        }
        mAnimLayout.setSpecialRate(specialRate);
    }

    /**
     * 比较点赞数量
     */
    public void compareLikeNum(final LmbBaseActivity livePlayActivity, final int serverLike) {

        if (isFristCompareLike) {
            isFristCompareLike = false;
            return;
        }

        // Only a positive gap is replayed. For example, a server count of 25 against 20 shown
        // gives 5 animations over about 500 ms, each adding one to the count.
        final int num = serverLike - aprovNum;
        if (num <= 0) {
            return;
        }
        livePlayActivity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int tempNum = num;
                    // Capped at 10, so a large gap gives at most about one second of animations.
                    if (tempNum > 10) {
                        tempNum = 10;
                    }
                    while (tempNum > 0) {
                        tempNum--;
                        Thread.sleep(100);
                        // Sleeping happens on the executor thread, and view changes are posted to
                        // the UI thread.
                        livePlayActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startViewAnim(true);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 主动下载下来，是为了把图片转换成Bitmap对象，传给动画方法
     */
    public void downloadIcon(final LikeIcon likeIcon) {
        final ArrayList<Bitmap> mCommonDrawables = new ArrayList<>();
        final ArrayList<Bitmap> mSpecialDrawables = new ArrayList<>();
        for (int i = 0; i < likeIcon.ordinary.size(); i++) {
            // A throwaway ImageView is the load target; only the Bitmap passed to the listener is
            // kept.
            imageLoader.displayImage(likeIcon.ordinary.get(i), new ImageView(mContext), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    downloadCompleteOrdinary(likeIcon, mCommonDrawables);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only bitmaps whose URI is in the requested list are kept.
                    if (likeIcon.ordinary.contains(imageUri)) {
                        mCommonDrawables.add(loadedImage);
                    }
                    downloadCompleteOrdinary(likeIcon, mCommonDrawables);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    downloadCompleteOrdinary(likeIcon, mCommonDrawables);
                }

            });
        }
        for (int i = 0; i < likeIcon.special.size(); i++) {
            imageLoader.displayImage(likeIcon.special.get(i), new ImageView(mContext), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    downloadCompleteSpecial(likeIcon, mSpecialDrawables);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (likeIcon.special.contains(imageUri)) {
                        mSpecialDrawables.add(loadedImage);
                    }
                    downloadCompleteSpecial(likeIcon, mSpecialDrawables);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    downloadCompleteSpecial(likeIcon, mSpecialDrawables);
                }

            });
        }
    }

    private void downloadCompleteOrdinary(LikeIcon likeIcon, ArrayList<Bitmap> mCommonDrawables) {
        // The check comes before the increment, so it is true on the last callback of the group.
        // The list is passed on only if at least one load succeeded.
        if (ordinaryI == likeIcon.ordinary.size() - 1 && mCommonDrawables != null && mCommonDrawables.size() > 0) {
            mAnimLayout.setmCommonDrawables(mCommonDrawables);
        }
        ordinaryI++;
    }

    private void downloadCompleteSpecial(LikeIcon likeIcon, ArrayList<Bitmap> mSpecialDrawables) {
        if (specialI == likeIcon.special.size() - 1 && mSpecialDrawables != null && mSpecialDrawables.size() > 0) {
            mAnimLayout.setmSpecialDrawables(mSpecialDrawables);
        }
        specialI++;
    }
}
