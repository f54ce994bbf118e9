/*
 * A dialog button listener that finishes the SendSecretSmsNew activity it was built with,
 * whichever button is pressed.
 */
package com.lanravo.MaMaHelp;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final SendSecretSmsNew sendSecretSmsNew;

    FinishOnClickListener(SendSecretSmsNew sendSecretSmsNew) {
        this.sendSecretSmsNew = sendSecretSmsNew;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.sendSecretSmsNew.finish();
    }
}
