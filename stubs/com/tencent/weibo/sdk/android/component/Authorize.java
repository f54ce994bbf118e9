// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android): the web sign-in page; there is no service, so it closes at once.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
