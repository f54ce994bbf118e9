/*
 * Fragment base whose subclasses each supply a bindView hook.
 */
package com.lanravo.lib_bang.MaMaHelp;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;

public abstract class BangMemberBaseFragment extends LmbBaseFragment {
    public abstract void bindView();
}
