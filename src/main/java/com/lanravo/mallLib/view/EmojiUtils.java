package com.lanravo.mallLib.view;

/**
 * The EmojiUtils of the mall's older package layout: com.lanravo.base.widget.EmojiUtils, under the
 * name its older callers import.
 */
public class EmojiUtils extends com.lanravo.base.widget.EmojiUtils {
}
