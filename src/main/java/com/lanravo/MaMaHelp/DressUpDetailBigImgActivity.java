/*
 * Shows the pictures of a DressUpBean full screen in a ViewPager, starting at a given index, with
 * an "n/total" counter updated on each page change. A tap with little horizontal travel toggles
 * the title and bottom bars, and clicking the title layout closes the screen. Callers launch it
 * with startInstance or build the intent with the same extras.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.adapter.DressUpDetailBigImgPagerAdapter;
import com.lanravo.domain.DressUpBean;

import java.util.ArrayList;
import java.util.List;

public class DressUpDetailBigImgActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "DressUpDetailBigImgActivity";
    private ViewPager vpBigImg;
    private RelativeLayout rlBack;
    private TextView tvBigImgCount;
    private Intent mIntent;
    private Context mContext;
    private int currSelectedPosition;
    private DressUpDetailBigImgPagerAdapter bigImgAdapter;
    /**
     * When true, the next toggle shows the bars; when false, it hides them.
     */
    private boolean isRlBackVisibility;
    private List<String> bigImgPathsList;
    /**
     * X of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private int startX = 0;
    private RelativeLayout rl_big_img_bottom_parent;

    public static void startInstance(Activity context, DressUpBean dressupbean, int position) {

        Intent intent = new Intent(context, DressUpDetailBigImgActivity.class);
        intent.putExtra("dressUpBean", dressupbean);
        intent.putExtra("currSelectIndex", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUnAutoShowReload();
        setContentView(R.layout.dress_up_detail_big_img_layout);
        // Views must be found before initData uses the pager and counter.
        initViews();
        initData(savedInstanceState);
        initOnListener();
    }

    @Override
    protected void initViews() {
        rl_big_img_bottom_parent = (RelativeLayout) findViewById(R.id.rl_big_img_bottom_parent);
        vpBigImg = (ViewPager) findViewById(R.id.vp_big_img);
        rlBack = (RelativeLayout) findViewById(R.id.title_layout);
        tvBigImgCount = (TextView) findViewById(R.id.tv_big_img_count);
    }

    private void initData(Bundle savedInstanceState) {
        mIntent = getIntent();
        mContext = this;
        isRlBackVisibility = true;
        setBigImgPathsList();
        // Applied to the filtered list, e.g. pic ["", a, b] with index 1 shows b.
        currSelectedPosition = mIntent.getIntExtra("currSelectIndex", 0);
        bigImgAdapter = new DressUpDetailBigImgPagerAdapter(mContext, bigImgPathsList);
        vpBigImg.setAdapter(bigImgAdapter);
        // With no bean or no picture list the pager stays unpositioned and the counter keeps its
        // layout text.
        if (bigImgPathsList != null) {
            vpBigImg.setCurrentItem(currSelectedPosition);
            // The counter is 1-based: index 2 of 5 pictures shows "3/5".
            setBigImgCount(currSelectedPosition + 1);
        }
    }

    private void setBigImgPathsList() {
        if (mIntent.getSerializableExtra("dressUpBean") != null) {
            DressUpBean dressUpBean = (DressUpBean) mIntent.getSerializableExtra("dressUpBean");
            List<String> picPaths = dressUpBean.pic;
            if (picPaths != null) {
                bigImgPathsList = new ArrayList<String>();
                int listSize = picPaths.size();
                String url;
                for (int i = 0; i < listSize; i++) {
                    url = picPaths.get(i);
                    // Empty URLs are dropped, so the pager and counter count only non-empty ones.
                    if (!TextUtils.isEmpty(url)) {
                        bigImgPathsList.add(picPaths.get(i));
                    }
                }
            }
        }
    }

    private void setBigImgCount(int currSelectedPosition) {
        tvBigImgCount.setText(new StringBuilder(String.valueOf(currSelectedPosition))
                .append("/").append(bigImgPathsList.size()).toString());
    }

    // 点击（未滑动）时切换标题栏和底栏的显示
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) ev.getX();
                int offsetX = Math.abs((int) (endX - startX));
                // Up to 5 px of horizontal travel counts as a tap, e.g. down at 100 and up at 104
                // toggles the bars, up at 140 does not. Vertical travel is ignored.
                if (offsetX <= 5) {
                    setTitleVisibility();
                }
                break;
        }
        // The event is always passed on, so the pager still swipes.
        return super.dispatchTouchEvent(ev);
    }

    private void initOnListener() {
        rlBack.setOnClickListener(this);
        setVpBigImgListener();
    }

    private void setVpBigImgListener() {
        vpBigImg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d("DressUpDetailBigImgActivity", "position = " + position);
                currSelectedPosition = position;
                setBigImgCount(currSelectedPosition + 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setTitleVisibility() {
        if (isRlBackVisibility) {
            isRlBackVisibility = false;
            rlBack.setVisibility(View.VISIBLE);
            rl_big_img_bottom_parent.setVisibility(View.VISIBLE);
        } else {
            isRlBackVisibility = true;
            rl_big_img_bottom_parent.setVisibility(View.GONE);
            rlBack.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_layout:
                finish();
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so only the field changes; the pager and counter are not moved
        // here.
        currSelectedPosition = savedInstanceState.getInt("currSelectIndex", 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key as the intent extra.
        outState.putInt("currSelectIndex", currSelectedPosition);
        super.onSaveInstanceState(outState);
    }


    public static Intent getDressUpDetailBigImgActivityIntent(Context context, int currSelectIndex, DressUpBean dressUpBean) {
        // Same extras as startInstance, but returns the intent instead of starting it.
        Intent intent = new Intent(context, DressUpDetailBigImgActivity.class);
        intent.putExtra("dressUpBean", dressUpBean);
        intent.putExtra("currSelectIndex", currSelectIndex);
        return intent;
    }
}
