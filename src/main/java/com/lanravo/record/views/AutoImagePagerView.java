/*
 * Image carousel that stays hidden until bindData receives images. One image is shown in a plain,
 * non-scrolling adapter. Several images are wrapped in an InfinitePagerAdapter and auto-advanced
 * by a Handler that moves one page at a time and re-posts itself every timer milliseconds. A
 * page-change listener resets that delay whenever a page is selected, including manual swipes.
 * dispatchTouchEvent keeps horizontal drags for the pager and hands vertical drags back to the
 * parent. onDismissHandlerTime stops auto-advancing for good.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lmbang.common.uimodule.slider.SliderAdapter;
import cn.lmbang.common.uimodule.slider.Tricks.InfinitePagerAdapter;

import com.bratenix.ImageLoaderNew;
import com.lanravo.base.adapter.AdPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AutoImagePagerView extends RelativeLayout {

    /**
     * The Message.what value for an auto-advance step.
     */
    private static final int TYPE_START = 1;

    private Context mContext;
    private ViewPager mViewPager;

    private float mDownX;
    private float mDownY;


    /**
     * Delay in milliseconds between automatic page advances.
     */
    private int timer = 3000;

    /**
     * Set to null by onDismissHandlerTime. The null checks then skip all scheduling, and nothing
     * recreates it after initView.
     */
    private AutoTimeHandler mHandler = null ;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            // On DOWN the parent is told not to intercept. On MOVE the claim is kept only while
            // the horizontal distance from the DOWN point is greater than the vertical one. On UP
            // or CANCEL the claim is released.
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {//左右滑动
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }else {//其他
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        return super.dispatchTouchEvent(ev);
    }

    public AutoImagePagerView(Context context) {
        super(context);
        initView(context);
    }

    public AutoImagePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoImagePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext=context;
        // Stays GONE until bindData gets at least one image.
        setVisibility(GONE);
        mHandler = new AutoTimeHandler(this);
        mViewPager = new ViewPager(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mViewPager, layoutParams);
    }

    public synchronized void bindData(ArrayList<String> imgs) {
        if (imgs == null || imgs.size() == 0) {
            setVisibility(GONE);
        } else {

            setVisibility(VISIBLE);
            // A single image uses a plain adapter holding one view, and the early return below
            // skips auto-advance.
            if (imgs.size() == 1) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(imgs.get(0));
                ImageLoaderNew.loadStringRes(imageView, imgs.get(0));
                ArrayList<ImageView> viewLists = new ArrayList<>();
                viewLists.add(imageView);
                AdPagerAdapter adapter = new AdPagerAdapter(viewLists);
                mViewPager.setAdapter(adapter);
            } else {
                SliderAdapter sliderAdapter = new SliderAdapter(getContext());
                for (String url : imgs) {
                    AutoImagePagerItem textSliderView = new AutoImagePagerItem(getContext(), url);
                    sliderAdapter.addSlider(textSliderView);
                }
                InfinitePagerAdapter adapter = new InfinitePagerAdapter(sliderAdapter);
                mViewPager.setAdapter(adapter);
            }

            if(imgs.size()==1)return;
            // Starts far from item 0 so there is room to swipe backward; for example, 3 images
            // give item 299.
            mViewPager.setCurrentItem(imgs.size() * 100 - 1);
            mViewPager.addOnPageChangeListener(new PagerChangerListener());
            // The first message advances right away. After that, each page selection cancels the
            // pending message and reschedules it after timer, so a manual swipe also restarts the
            // 3000 ms wait.
            if(mHandler!=null)mHandler.sendEmptyMessage(TYPE_START);
        }
    }

    private class PagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if(mHandler!=null) {
                mHandler.removeMessages(TYPE_START);
                mHandler.sendEmptyMessageDelayed(TYPE_START, timer);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private static class AutoTimeHandler extends Handler {
        private WeakReference<AutoImagePagerView> mController = null;

        private AutoTimeHandler(AutoImagePagerView controller) {
            mController = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoImagePagerView controller = mController.get();
            // Ignored once the view has been garbage-collected, because of the weak reference, or
            // for any other message type.
            if (msg.what == TYPE_START && controller != null && controller.mViewPager != null) {
                int item = controller.mViewPager.getCurrentItem();
                item += 1;
                controller.mViewPager.setCurrentItem(item);
                // Re-posts itself, which keeps the cycle running until the messages are removed.
                sendEmptyMessageDelayed(TYPE_START, controller.timer);
            }
        }
    }

    public void onDismissHandlerTime(){
        if(mHandler!=null){
            // Passing null removes every pending message and callback on this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
    }
}
