/*
 * Fetches the shared app manager when each instance is created; the constructor accepts a BangInfo
 * but does nothing with it.
 */
package com.lanravo.MaMaHelp.lib_bang.controller;

import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.IAppManager;

public class BangPublishInfomation {

    private IAppManager mAppManager = AppManagerWrapper.getInstance().getAppManger();
    public BangPublishInfomation(BangInfo bangInfo) {
    }

}
