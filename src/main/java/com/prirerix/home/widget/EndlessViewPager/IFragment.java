/*
 * Abstract base fragment whose subclasses must refresh their shown content through upDateView,
 * with any arguments.
 */
package com.prirerix.home.widget.EndlessViewPager;

import com.prirerix.home.base.BaseFragment;

public abstract class IFragment extends BaseFragment{


    /*对于更新内容的方法*/
    public abstract void upDateView(Object...objects);
}
