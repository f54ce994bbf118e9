// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the body of a custom message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
