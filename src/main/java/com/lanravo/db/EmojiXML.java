/*
 * Lazily created singleton over the SharedPreferences file emojiinfo that stores and reads string
 * values by key.
 */
package com.lanravo.db;

import android.content.Context;
import android.content.SharedPreferences;

public class EmojiXML
{
  public static final String DEFAULT_PREFS_NAME = "emojiinfo";
  static EmojiXML instance;

  private EmojiXML()
  {
  }

  public static EmojiXML getInstance()
  {
    if (instance == null)
      instance = new EmojiXML();
    return instance;
  }

  public String getPerference(Context context, String key)
  {
    // The value is read twice. Because the default is the literal "", a missing key yields an
    // empty string.
    return context.getSharedPreferences("emojiinfo", 0).getString(key, "") != null
        ? context.getSharedPreferences("emojiinfo", 0).getString(key, "") : null;
  }

  public void savePerference(Context context, String key, String value)
  {
    SharedPreferences.Editor localEditor = context.getSharedPreferences("emojiinfo", 0).edit();
    localEditor.putString(key, value);
    // commit writes synchronously and returns only after the file is saved.
    localEditor.commit();
  }
}
