/*
 * Screen that shows one of three FadongFragment instances inside R.id.content_fl, chosen by the
 * "typeid" extra that startActivity puts in the intent. Typeids 118 and 119 open the left and
 * right tabs, whose fragments receive type 118 and 119 as arguments; any other value opens a third
 * fragment with type 24 that no tab button selects. setTabSelection hides every fragment already
 * created and then adds or shows the requested one in a single transaction. Fragments are
 * therefore created only on first use and kept alive across tab switches. currentIndex records the
 * highlighted tab, so clicking the active tab does nothing.
 */
package com.prirerix.home.nursing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.lanravo.utils.ToolSoftInput;

import java.util.List;

/**
 * 
 * <b>类描述：</b>怀孕胎动<br/> 
 */
public class FadongActivity extends BaseActivity {
    private TextView mTabLeft, mTabRight;
    private ImageView mBack;
    private TextView act_title_tv_2;
    private LinearLayout act_title_ll_1;
    /**
     * Read once in onCreate; 0 when the extra is absent, which selects the third fragment.
     */
    private int typeid;
    /**
     * 0 means the left tab is highlighted and 1 the right; the third fragment does not change it.
     */
    private int currentIndex = 0;

    /**
     * Each stays null until its tab is first selected and is then reused; its "type" argument is
     * 118, 119 or 24 respectively.
     */
    private FadongFragment fFragment, jFragment, bFragment;
    FragmentManager fragmentManager;

    public static final void startActivity(Activity ctx, int typeid) {
        Intent intent = new Intent(ctx, FadongActivity.class);
        intent.putExtra("typeid", typeid);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUnAutoShowReload();
        this.setContentView(R.layout.activity_fadong);
        // typeid has to be read before initViews, which checks it for 24 to decide whether the
        // second title view starts visible.
        typeid = getIntent().getIntExtra("typeid", 0);
        this.getTitleHeaderBar().setVisibility(View.GONE);
        this.initViews();
        // Must be assigned before setTabSelection, which begins its transaction on it.
        fragmentManager = getSupportFragmentManager();
        if (typeid == 118) {
            this.setTabSelection(1);
        } else if (typeid == 119) {
            this.setTabSelection(2);
        } else {
            this.setTabSelection(3);
        }

    }

    @Override
    protected void initViews() {
        mTabLeft = (TextView) this.findViewById(R.id.main_act_left);
        mTabRight = (TextView) this.findViewById(R.id.main_act_right);
        mBack = (ImageView) this.findViewById(R.id.act_back_bt);
        act_title_tv_2 = (TextView) this.findViewById(R.id.act_title_tv_2);
        act_title_ll_1 = (LinearLayout) this.findViewById(R.id.act_title_ll_1);

        // With typeid 24 the second title view is shown immediately and left without text here;
        // setTitleButton then ignores later calls.
        if (typeid == 24) {
            act_title_tv_2.setVisibility(View.VISIBLE);
        }
        mTabLeft.setOnClickListener(this);
        mTabRight.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    /**
     * A list of exactly one entry shows that text in the second title view; any other size,
     * including an empty list, reveals the act_title_ll_1 layout instead. Nothing happens if the
     * list is null, act_title_ll_1 is already visible, or typeid is 24.
     */
    public void setTitleButton(List<String> b) {
        if (b != null && act_title_ll_1.getVisibility() != View.VISIBLE && typeid != 24) {
            if (b.size() == 1) {
                act_title_tv_2.setVisibility(View.VISIBLE);
                act_title_tv_2.setText(b.get(0));
            } else {
                act_title_ll_1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clicks on the tab that is already active are ignored, which avoids rebuilding a transaction
     * for the fragment already on screen.
     */
    @Override
    public void onClick(View v) {
        if (v == mTabLeft) {
            if (currentIndex != 0)
                this.setTabSelection(1);
        } else if (v == mTabRight) {
            if (currentIndex != 1)
                this.setTabSelection(2);
        } else if (v == mBack) {
            this.finish();
        }
    }

    /**
     * idx 0 highlights the left tab and 1 the right; the highlighted tab gets white text and
     * becomes unclickable, while the other gets text color 0xFF50d0c6 and stays clickable.
     */
    private void btnClickAndChangeView(int idx) {
        currentIndex = idx;
        if (idx == 0) {
            mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong);
            mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng);
            mTabLeft.setTextColor(Color.WHITE);
            mTabRight.setTextColor(0xFF50d0c6);
            mTabLeft.setClickable(false);
            mTabRight.setClickable(true);
        } else {
            mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong2);
            mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng2);
            mTabLeft.setTextColor(0xFF50d0c6);
            mTabRight.setTextColor(Color.WHITE);
            mTabLeft.setClickable(true);
            mTabRight.setClickable(false);
        }

    }

    /**
     * Hides only fragments that already exist, so the first selection hides nothing.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fFragment != null) {
            transaction.hide(fFragment);
        }
        if (jFragment != null) {
            transaction.hide(jFragment);
        }
        if (bFragment != null) {
            transaction.hide(bFragment);
        }
    }

    /**
     * Closes the soft keyboard whenever the screen comes back from the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ToolSoftInput.hideInputBoard(this);
    }

    /**
     * Accepts 1, 2 or 3; any other value commits a transaction that only hides fragments.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding first keeps exactly one fragment visible in the shared container after the
        // commit.
        hideFragments(transaction);
        switch (index) {
            case 1:
                btnClickAndChangeView(0);
                if (fFragment == null) {
                    fFragment = new FadongFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 118);
                    fFragment.setArguments(bundle);
                    transaction.add(R.id.content_fl, fFragment);
                } else {
                    transaction.show(fFragment);
                }
                break;
            case 2:
                btnClickAndChangeView(1);
                if (jFragment == null) {
                    jFragment = new FadongFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 119);
                    jFragment.setArguments(bundle);
                    transaction.add(R.id.content_fl, jFragment);
                } else {
                    transaction.show(jFragment);
                }
                break;
            // Unlike the other cases, this one skips btnClickAndChangeView, so currentIndex stays
            // 0 and the tab styling is left as it was.
            case 3:
                if (bFragment == null) {
                    bFragment = new FadongFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 24);
                    bFragment.setArguments(bundle);
                    transaction.add(R.id.content_fl, bFragment);
                } else {
                    transaction.show(bFragment);
                }
                break;

        }
        transaction.commit();
    }

}
