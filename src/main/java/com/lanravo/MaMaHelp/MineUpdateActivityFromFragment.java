/*
 * Callback letting a fragment pass a change code and arguments to its host.
 */
package com.lanravo.MaMaHelp;

interface MineUpdateActivityFromFragment {

    /**
     * 改变数据
     */
    void changeDataFramFragment(int what, Object... objs);
}
