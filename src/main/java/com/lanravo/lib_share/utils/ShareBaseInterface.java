/*
 * Contract for share dialogs: implementers build, fill, show and cancel a dialog that shares a
 * title, content text, link and thumbnail.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;

public interface ShareBaseInterface {
    public void showDialog();
    public void createDialog(boolean isShow, String title,
                             String content, String link, String thumb);
    public void initDialogView(Context context, int showType, String title,
                               String content, String link, String thumb);
    public void cancelDialog();
}
