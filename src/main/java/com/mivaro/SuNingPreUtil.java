/*
 * Singleton settings store that opens the "pref_suning_config" preferences on first use and reads
 * or writes the three configuration keys through SuNingConfig. Getters give "" for unset keys;
 * save methods ignore null but store empty strings.
 */
package com.mivaro;

import android.content.Context;

public class SuNingPreUtil extends SuNingConfig
{
  private static volatile SuNingPreUtil instance = null;

  private SuNingPreUtil(Context context)
  {
    // mSP is always null at this point, since the field starts null, so the preferences open
    // exactly once per instance.
    if (this.mSP == null)
      this.mSP = context.getSharedPreferences("pref_suning_config", 0);
  }

  protected static SuNingPreUtil getInstance(Context context)
  {
    if (instance == null)
      synchronized (SuNingPreUtil.class)
      {
        if (instance == null)
          instance = new SuNingPreUtil(context);
      }
    return instance;
  }

  public String getParameterName()
  {
    return getString("parameter_name");
  }

  public String getParameterValue()
  {
    return getString("parameter_value");
  }

  public String getRootDomain()
  {
    return getString("root_domain");
  }

  public void saveParameterName(String name)
  {
    if (name == null)
      return;
    saveString("parameter_name", name);
  }

  public void saveParameterValue(String value)
  {
    if (value == null)
      return;
    saveString("parameter_value", value);
  }

  public void saveRootDomain(String domain)
  {
    if (domain == null)
      return;
    saveString("root_domain", domain);
  }
}
