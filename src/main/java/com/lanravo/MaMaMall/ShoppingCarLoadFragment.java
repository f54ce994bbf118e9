package com.lanravo.MaMaMall;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanravo.MaMaHelp.Login;
import com.lanravo.base.AppManagerWrapper;

/**
 * The cart page's loading fragment: BaseLoadFragment, plus the page shown in place of the cart
 * when no user is logged in.
 */
public abstract class ShoppingCarLoadFragment extends BaseLoadFragment {

    /**
     * Returns the given layout, which opens the login screen when tapped, while no user is logged
     * in; null once one is.
     */
    public View judgeLogin(LayoutInflater inflater, int resources) {
        if (AppManagerWrapper.getInstance().getAppManger().isLogin(getActivity())) {
            return null;
        }
        View loginView = inflater.inflate(resources, null);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Login.class));
            }
        });
        return loginView;
    }
}
