// Stand-in for the QQ Connect SDK (com.tencent.tauth): the listener that its calls answer through.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
