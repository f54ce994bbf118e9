package com.lanravo.mallLib.view;

import com.lanravo.base.AppManagerWrapper;

/**
 * The EmojiUtils of the mall's older package layout: com.lanravo.base.widget.EmojiUtils, under the
 * name its older callers import.
 */
public class EmojiUtils extends com.lanravo.base.widget.EmojiUtils {

    /** convertTag with the application's context, for the callers that have none at hand. */
    public static String convertTag(String text) {
        return convertTag(AppManagerWrapper.getInstance().getmApplication(), text);
    }
}
