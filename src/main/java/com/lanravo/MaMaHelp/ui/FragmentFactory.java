/*
 * Maps an Action to the fragment that shows it. Only the "SpicyBeansDetail" type is recognized. A
 * null action or any other type returns null.
 */
package com.lanravo.MaMaHelp.ui;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.manager.base.entity.Action;

public final class FragmentFactory {

    private FragmentFactory() {
    }

    public static LmbBaseFragment createFragment(Action action) {
        // A null action becomes the empty type, so it falls through to the null return instead of
        // throwing.
        String type = action != null ? action.type : "";
        if ("SpicyBeansDetail".equals(type)) {
            SpicyBeansDetailFragment fragment = new SpicyBeansDetailFragment();
            fragment.setSerializable(action);
            return fragment;
        }
        return null;
    }
}
