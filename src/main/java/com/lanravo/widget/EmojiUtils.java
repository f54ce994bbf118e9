package com.lanravo.widget;

/**
 * The older screens' name for com.lanravo.base.widget.EmojiUtils.
 */
public class EmojiUtils extends com.lanravo.base.widget.EmojiUtils {
}
