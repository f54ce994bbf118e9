/*
 * Fills the home tab with one of two child fragments chosen by a config fetched while the view is
 * created. A successful config with is_new_index 1 puts HomeContentFragment7600 into the container
 * and any other successful config puts HomeContentFragmentNew, while an error also falls back to
 * HomeContentFragmentNew. A success also initialises RobotManager from the robot section, or with
 * null when there is none. Hidden-state changes are passed on to the child only when it is
 * HomeContentFragment7600 and the preg client flag is set.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.IPregTab;
import com.lanravo.lib_home.R;

@SuppressLint("NewApi")
public class HomePregFragment extends HomeBaseFragment implements IPregTab {
    /**
     * Static, so it holds the latest visibility hint from any instance.
     */
    public static boolean isVisibleToUser;
    FragmentManager fragmentManager;
    HomeBaseFragment homeContentFragment;
    private boolean isNewHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_preg_fragment, container, false);
        getAbGroup();
        return view;
    }

    private void getAbGroup() {
        getAfterLoginConf();
    }

    private void getAfterLoginConf(){
        // Cleared first so no stale child receives hidden-state changes while the config loads.
        homeContentFragment = null;
        HomeAbGroupController.getAfterLoginConf(getContext(), new HomeAbGroupController.HomeAbGroupControllerCallBack<HomeAbGroupController.HomeAbGroupControllerBean>() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(HomeAbGroupController.HomeAbGroupControllerBean bean) {
                // A null bean leaves the container empty and RobotManager untouched.
                if(bean == null){
                    return;
                }
                if(bean.robot != null){
                    RobotManager.getInstance().init(bean.robot.toJsonObject());
                }else{
                    RobotManager.getInstance().init(null);
                }
                isNewHome = bean.is_new_index == 1;
                if(bean.is_new_index == 1){
                    homeContentFragment = new HomeContentFragment7600();
                }else{
                    homeContentFragment = new HomeContentFragmentNew();
                }
                // Checked before committing because the callback can arrive after the activity is
                // gone; commitAllowingStateLoss also lets the commit run after state is saved.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                fragmentManager.beginTransaction().replace(R.id.id_fragment, homeContentFragment, "homeContentFragment").commitAllowingStateLoss();
            }

            @Override
            public void onError(HomeAbGroupController.HomeAbGroupControllerBean bean) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                homeContentFragment = new HomeContentFragmentNew();
                fragmentManager.beginTransaction().replace(R.id.id_fragment, homeContentFragment, "homeContentFragment").commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(BaseDefine.isClientFlag("preg")){
            // Only this child type receives the forwarded hidden state.
            if(homeContentFragment instanceof HomeContentFragment7600){
                homeContentFragment.onHiddenChanged(hidden);
            }
        }
        Log.d("HomePregFragment", "hidden:" + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        HomePregFragment.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public ImageView getHoldeView() {
        return null;
    }
}
