// Stand-in for the old Weibo SDK (com.weibo.net.WeiboDialogListener): how a sign-in answers.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(DialogError e);

    void onCancel();
}
