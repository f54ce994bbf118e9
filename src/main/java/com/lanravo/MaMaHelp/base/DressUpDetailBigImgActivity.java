/*
 * Shows a full-screen pager of large images for a dress-up item passed in by intent, opening at a
 * chosen index and keeping a "current/total" counter below it. onCreate builds the views first,
 * then reads the DressUpBean and the start index from the intent, then attaches the page listener.
 * That order matters because initData needs the views, and the listener updates the counter that
 * initData sets first. A tap anywhere toggles the title bar and the bottom bar together.
 * dispatchTouchEvent treats a finger lifted within 5 pixels of where it went down as a tap.
 */
package com.lanravo.MaMaHelp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.adapter.DressUpDetailBigImgPagerAdapter;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 装扮专区, 详情, 点击图片, 进入大图浏览.
 */
public class DressUpDetailBigImgActivity extends LmbBaseActivity implements View.OnClickListener {
    protected static final String TAG = "DressUpDetailBigImgActivity";
    private RelativeLayout rlBack;
    private ViewPager vpBigImg;
    private TextView tvBigImgCount;
    private DressUpDetailBigImgPagerAdapter bigImgAdapter;
    /**
     * Index of the page on screen, kept in step by the page listener and saved in the instance
     * state under the same key the intent uses.
     */
    private int currSelectedPosition;
    private List<String> smallImgPathsList;
    private List<String> bigImgPathsList;
    /**
     * True while the title bar and bottom bar are meant to be hidden, so the next tap shows them;
     * initViews hides the title bar, which matches the starting value of true.
     */
    private boolean isRlBackVisibility;
    private RelativeLayout rl_big_img_bottom_parent;
    /**
     * X of the last ACTION_DOWN, compared with the ACTION_UP X to tell a tap from a swipe.
     */
    private int startX = 0;
    private Context mContext;
    private Intent mIntent;

    /**
     * 开始当前类 的activity
     */
    public static void startInstance(Activity activity, DressUpBean dressUpBean , int currSelectIndex) {
        // Builds the intent with the shared helper so the extra keys match those read in initData.
        Intent intent = getDressUpDetailBigImgActivityIntent(activity,currSelectIndex,dressUpBean);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.dress_up_detail_big_img_layout);
        initViews();
        initData(savedInstanceState);
        initOnListener();
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.GONE);
        rl_big_img_bottom_parent = (RelativeLayout) findViewById(R.id.rl_big_img_bottom_parent);
        vpBigImg = (ViewPager) findViewById(R.id.vp_big_img);
        tvBigImgCount = (TextView) findViewById(R.id.tv_big_img_count);
        SkinUtil.setTextColor(tvBigImgCount,"gray_2");
    }

    private void initData(Bundle saveInstanceState) {
        mIntent = getIntent();
        mContext = this;
        isRlBackVisibility = true;
        setBigImgPathsList();
        // Defaults to 0 when the extra is absent.
        currSelectedPosition = mIntent.getIntExtra("currSelectIndex", 0);
        bigImgAdapter = new DressUpDetailBigImgPagerAdapter(mContext, bigImgPathsList, smallImgPathsList);
        vpBigImg.setAdapter(bigImgAdapter);
        // Without a pic list in the bean, no page is selected and the counter is left unset.
        if (bigImgPathsList != null){
            vpBigImg.setCurrentItem(currSelectedPosition);
            setBigImgCount(currSelectedPosition+1);
        }
    }

    // 给bigImgPathsList 填充数据
    private void setBigImgPathsList() {
        // Small paths are taken as they are, while big paths drop null or empty entries; for
        // example pic ["a", "", "b"] gives a two-item big list, so the pager and counter count
        // only non-empty big images and the two lists can differ in length.
        if (mIntent.getSerializableExtra("dressUpBean")!= null){
            DressUpBean dressUpBean = (DressUpBean) mIntent.getSerializableExtra("dressUpBean");
            smallImgPathsList = dressUpBean.smallPic;

            List<String> pic = dressUpBean.pic;
            if (pic != null){
                bigImgPathsList = new ArrayList<>();
                int size = pic.size();
                for (int i = 0; i < size; i++) {
                    String imgPath = pic.get(i);
                    if (!TextUtils.isEmpty(imgPath)){
                        bigImgPathsList.add(imgPath);
                    }
                }
            }
        }
    }

    private void setBigImgCount(int pos) {
        // Shows the one-based position over the big list size, e.g. page index 0 of 3 gives "1/3";
        // this is only reached with a non-null big list.
        tvBigImgCount.setText(pos+"/"+bigImgPathsList.size());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) ev.getX();
                // A lift within 5 pixels horizontally of the down point counts as a tap; e.g. down
                // at 100 and up at 104 toggles the bars, while up at 110 does not. Only X is
                // compared, so a vertical drag still counts as a tap.
                if (Math.abs(endX - startX) <= 5) {
                    setTitleVisibility();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // The event is always passed on, so the pager still receives swipes and taps.
        return super.dispatchTouchEvent(ev);
    }

    private void initOnListener() {
        setVpBigImgListener();
    }

    private void setVpBigImgListener() {
        vpBigImg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currSelectedPosition = position;
                // Adds one because pager positions are zero-based and the counter is one-based.
                setBigImgCount(position+1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    // 点击空白处是设置 标题 等相关视图的可见性
    private void setTitleVisibility() {
        if (isRlBackVisibility) {
            isRlBackVisibility = false;
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            rl_big_img_bottom_parent.setVisibility(View.VISIBLE);
        } else {
            isRlBackVisibility = true;
            rl_big_img_bottom_parent.setVisibility(View.GONE);
            getTitleHeaderBar().setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Finishes only for the title layout id; other clicks are left to the base class call
        // above.
        if (i == R.id.title_layout) {
            finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the index stored by onSaveInstanceState, falling back to 0.
        currSelectedPosition = savedInstanceState.getInt("currSelectIndex",0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current page under "currSelectIndex", the key onRestoreInstanceState reads.
        outState.putInt("currSelectIndex",currSelectedPosition);
        super.onSaveInstanceState(outState);
    }


    /**
     * 获取 当前类 Intent
     */
    public static Intent getDressUpDetailBigImgActivityIntent(Context context, int currSelectIndex ,DressUpBean dressUpBean) {
        // Both extras use the keys that initData and setBigImgPathsList read, with the bean stored
        // as a Serializable extra.
        Intent intent = new Intent(context,DressUpDetailBigImgActivity.class);
        intent.putExtra("dressUpBean",dressUpBean);
        intent.putExtra("currSelectIndex",currSelectIndex);
        return intent;
    }

}
