/*
 * Behaves the same as ShowMyMsgRunnable: it logs the activity's current myMsg with an "fff" prefix
 * and shows it in a toast.
 */
package com.lanravo.MaMaHelp;

import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;

class ShowMyMsgRunnable2 implements Runnable {
    final SendSecretSmsNew sendSecretSmsNew;

    ShowMyMsgRunnable2(SendSecretSmsNew sendSecretSmsNew) {
        this.sendSecretSmsNew = sendSecretSmsNew;
    }

    public void run() {
        Logcat.v("fff" + this.sendSecretSmsNew.myMsg);
        Toast.makeText_2(this.sendSecretSmsNew, this.sendSecretSmsNew.myMsg, 1).show();
    }
}
