/*
 * Process-wide facade over a stored root domain, parameter name and parameter value. saveData
 * fills the store from a JSON array; the domain checks and resetDomain then test URLs against the
 * stored domain via CheckUrlUtil, and clearUrlCookie wipes WebView cookies for matching URLs.
 */
package com.mivaro;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuNingFacade
{
  /**
   * volatile makes the double-checked locking in getInstance publish a fully built object.
   */
  private static volatile SuNingFacade instance = null;
  private CheckUrlUtil mCheckUtil = null;
  private SuNingPreUtil preUtil = null;

  private SuNingFacade(Context context)
  {
    this.preUtil = SuNingPreUtil.getInstance(context);
    this.mCheckUtil = new CheckUrlUtil();
  }

  private String getCookieData(Context context, String url, String cookieName)
  {
    CookieStore cookieStore;
    // The "preg" client flag picks the BaseTools.getCookie overload that is not given the URL.
    if (BaseDefine.isClientFlag("preg"))
      cookieStore = BaseTools.getCookie(context);
    else
      cookieStore = BaseTools.getCookie(context, url);
    String value = "";
    if (cookieStore != null)
    {
      List<Cookie> cookies = cookieStore.getCookies();
      if (cookies != null)
      {
        for (Cookie cookie : cookies)
        {
          // If several cookies share the name, the last one wins; none found gives "".
          if (cookieName.equals(cookie.getName()))
            value = cookie.getValue();
        }
      }
    }
    return value;
  }

  public static SuNingFacade getInstance(Context context)
  {
    if (instance == null)
      synchronized (SuNingFacade.class)
      {
        if (instance == null)
          instance = new SuNingFacade(context);
      }
    return instance;
  }

  public String appendUrl(Context context, String url)
  {
    if (BaseDefine.DEBUG)
      Log.e("SuNingFacade", "url=" + url);
    return url;
  }

  public void clearUrlCookie(Context context, String url)
  {
    if ((!BaseTools.isEmpty(url)) && (isContainDomain(url)))
    {
      // The sync manager must exist before getInstance().sync() is called. removeAllCookie clears
      // every cookie, not only the matching domain's.
      CookieSyncManager.createInstance(context);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.removeSessionCookie();
      cookieManager.removeAllCookie();
      CookieSyncManager.getInstance().sync();
    }
  }

  public String getDomain()
  {
    return this.preUtil.getRootDomain();
  }

  public String getName()
  {
    return this.preUtil.getParameterName();
  }

  public String getValue()
  {
    return this.preUtil.getParameterValue();
  }

  public boolean isContainDomain(String url)
  {
    return this.mCheckUtil.isContainDomain(url, getDomain());
  }

  public void saveData(JSONArray array)
  {
    if ((array != null) && (array.length() > 0) && (this.preUtil != null))
    {
      JSONObject object = null;
      try
      {
        // Only the first array element is read; a parse failure leaves object null and nothing is
        // saved.
        object = array.getJSONObject(0);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      if (object != null)
      {
        try
        {
          // optString returns "" for a missing key, and the save methods skip only null, so an
          // absent field overwrites the stored value with "".
          this.preUtil.saveParameterName(object.optString("parameter_name"));
          this.preUtil.saveParameterValue(object.optString("parameter_value"));
          this.preUtil.saveRootDomain(object.optString("root_domain"));
          if (BaseDefine.DEBUG)
            Log.e("SuNingFacade", "name=" + getName() + "*****value=" + getValue() + "******domain=" + getDomain());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else if (BaseDefine.DEBUG)
    {
      Log.e("SuNingFacade", "无法获取苏宁相关配置信息");
    }
  }

  // Points the cookie's domain at the configured root domain and renames the t_skey entry
  public StringBuffer resetDomain(String url, StringBuffer cookieBuffer)
  {
    if (this.mCheckUtil.isContainDomain(url, getDomain()))
    {
      if (cookieBuffer.toString().contains("domain"))
      {
        StringBuffer result = new StringBuffer();
        // Each ';' segment containing "domain" becomes domain=<stored domain>; one containing
        // t_skey keeps the text between its first and second '=' under the stored name. Example:
        // "t_skey=abc;domain=.x.com" with name k and domain example.com gives
        // "k=abc;domain=example.com;".
        String[] parts = cookieBuffer.toString().split(";");
        int count = parts.length;
        for (int index = 0; index < count; index++)
        {
          String part = parts[index];
          if (part.contains("domain"))
          {
            result.append("domain=");
            result.append(getDomain());
            result.append(";");
          }
          else if (part.contains("t_skey"))
          {
            result.append(getName());
            result.append("=");
            result.append(part.split("=")[1]);
            result.append(";");
            if (BaseDefine.DEBUG)
              Log.e("SuNingFacade", "resetDomain->cookie=" + part.split("=")[1]);
          }
          else
          {
            result.append(part);
            result.append(";");
          }
        }
        // A new buffer is returned and the caller's is left as it was; every segment, the last
        // included, ends with ';'.
        return result;
      }
      // Without "domain", the stored domain text alone is appended to the caller's own buffer.
      cookieBuffer.append(getDomain());
    }
    return cookieBuffer;
  }
}
