/*
 * Base for IAppManager implementations; startUserActivity has an empty body that subclasses may
 * override.
 */
package com.lanravo.base;

import android.content.Context;
import android.content.Intent;

public abstract class AbstractAppManager implements IAppManager {

	@Override
    public void startUserActivity(Context context, Intent mIntent, String uid) {
    }
}
