// Stand-in for the LMTP fetal-heart decoder (com.luckcome.lmtpdecorder), the Bluetooth monitor vendor's library: where the decoder hands frames, errors and commands for the device.
package com.luckcome.lmtpdecorder;

import com.luckcome.lmtpdecorder.data.FhrData;

public interface LMTPDecoderListener {
    void fhrDataChanged(FhrData data);

    void fhrDataError(int error);

    void sendCommand(byte[] command);
}
