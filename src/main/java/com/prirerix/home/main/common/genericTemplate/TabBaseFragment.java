/*
 * Base for tab fragments. Each subclass's onCreateViewComplete page sits inside a container
 * RelativeLayout that is inflated once and reused whenever the view is recreated. An optional
 * hidden ErrorPagerView is stacked over the page. onAttach stores the activity that the error view
 * is built with.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.widget.ErrorPagerView;

public abstract class TabBaseFragment extends BaseFragment {
    protected Activity activity;

    protected String mLongitude;

    protected String mLatitude;

    protected String mCity;

    public ErrorPagerView errorPageView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is inflated only once per fragment instance; later calls reuse it and
        // rebuild its children.
        if (mViewContainer == null) {
            View baseView = inflater.inflate(R.layout.preg_base_main, null);
            mViewContainer = (RelativeLayout) baseView.findViewById(R.id.base_container);
        }

        onCreateContentView(inflater, savedInstanceState);
        return mViewContainer;
    }

    /**
     * 初始化View 抽象方法
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */
    public abstract View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    private RelativeLayout mViewContainer;

    /**
     * 设置content内容
     *
     * @param inflater
     * @param savedInstanceState
     */
    public void onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Old children are cleared first so a recreated view does not stack pages. The page is
        // added before the error view, so the error view covers it when shown.
        if (mViewContainer != null) {
            mViewContainer.removeAllViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // setClickToReloadEnable(false) must be called before the view is created. An error
            // view created earlier is not reset here, so it is added again.
            if (mClickToReloadEnable) {
                errorPageView = new ErrorPagerView(activity);
                errorPageView.setVisibility(View.GONE);
            }

            View page = onCreateViewComplete(inflater, mViewContainer, savedInstanceState);
            if (page != null) {
                mViewContainer.addView(page, lp);
            }

            if (errorPageView != null) {
                mViewContainer.addView(errorPageView, lp);
            }
        }
    }

    /**
     * 是否显示刷新按钮
     */
    private boolean mClickToReloadEnable = true;

    public void setClickToReloadEnable(boolean clickToReloadEnable) {
        mClickToReloadEnable = clickToReloadEnable;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the reused container from its old parent so the next onCreateView can return
        // it; Android rejects adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) mViewContainer.getParent();

        if (parent != null) {
            mViewContainer.removeAllViewsInLayout();
            parent.removeView(mViewContainer);
        }
    }

    /**
     * 隐藏错误页面
     */
    protected void setClickToReloadGone() {
        if (this.errorPageView == null) {       //如果显示错误页面的view为空,则直接返回
            return;
        }
        this.errorPageView.setVisibility(View.GONE);
    }


}
