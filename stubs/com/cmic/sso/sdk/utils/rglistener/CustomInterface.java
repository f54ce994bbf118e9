// Stand-in for the CMCC one-tap login SDK (com.cmic.sso.sdk): a click on a view that the app added to the login page.
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
