/*
 * Shows the fetal movement help layout and makes the base header bar visible, titled from a string
 * resource.
 */
package com.prirerix.home.FetalMovement;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;

public class HelpIllustrateActivity extends BaseActivity implements View.OnClickListener {

    protected RelativeLayout titleViewPanl;
    protected View contentView;
    protected LinearLayout llContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_illustrate);
        init();
    }

    /**
     * 初始化界面
     */
    private void init(){
        titleViewPanl = findViewById(R.id.titleViewPanl);
        llContentView = findViewById(R.id.llContentView);
        // getTitleHeaderBar comes from BaseActivity; it must be made visible here before its title
        // is set.
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle(getResources().getString(R.string.instruct_title));

    }

    @Override
    protected boolean backBtnClick() {
        // Navigates back first, then returns the base class result.
        onBackPressed();
        return super.backBtnClick();
    }
}
