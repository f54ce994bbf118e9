// Stand-in for the PLDroidPlayer SDK (com.pili.pldroid.player): a player error listener.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_IO_ERROR = -3;

    boolean onError(int errorCode);
}
