/*
 * A message attachment whose JSON form is always an empty object.
 */
package com.lanravo.lib_live.entity;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class LiveAttachment implements MsgAttachment {
    @Override
    public String toJson(boolean send) {
        return "{}";
    }
}
