/*
 * Base for a preference-backed settings store: subclasses set mSP, and until they do, reads return
 * "" and writes are silently dropped.
 */
package com.mivaro;

import android.content.SharedPreferences;

public abstract class SuNingConfig
{
  protected final String Parameter_Name = "parameter_name";
  protected final String Parameter_Value = "parameter_value";
  protected final String Root_Domain = "root_domain";
  protected final String SP_NAME = "pref_suning_config";
  protected SharedPreferences mSP = null;

  protected String getString(String key)
  {
    if (this.mSP == null)
      return "";
    return this.mSP.getString(key, "");
  }

  protected void saveString(String key, String value)
  {
    if (this.mSP == null)
      return;
    // apply() writes to disk asynchronously, while the in-memory value updates at once.
    this.mSP.edit().putString(key, value).apply();
  }
}
