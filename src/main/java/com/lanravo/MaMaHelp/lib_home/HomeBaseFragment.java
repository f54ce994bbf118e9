/*
 * Abstract home fragment base; subclasses must supply an ImageView through getHoldeView.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.widget.ImageView;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;

public abstract class HomeBaseFragment extends LmbBaseFragment {

    public abstract ImageView getHoldeView();
}
