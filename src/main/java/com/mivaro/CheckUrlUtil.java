/*
 * Checks and edits URL strings: whether a URL's host lies under a domain, whether its query text
 * holds a given piece, and appending key=value pairs. The methods keep no state.
 */
package com.mivaro;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanravo.base.BaseDefine;

import java.util.Locale;

public class CheckUrlUtil
{
  // Only the host of the url is checked: it must be the domain itself or one of its subdomains
  public boolean isContainDomain(String url, String domain)
  {
    boolean contains = false;
    if ((url != null) && (!"".equals(url)) && (!"null".equals(url)) && (!TextUtils.isEmpty(domain)))
    {
      String host = getHost(url.trim());
      String target = domain.trim().toLowerCase(Locale.US);
      // Leading dots are stripped so ".example.com" and "example.com" match alike; the dot prefix
      // in the suffix test means "m.example.com" matches but "badexample.com" does not.
      while (target.startsWith("."))
        target = target.substring(1);
      if ((host != null) && (target.length() > 0))
        contains = host.equals(target) || host.endsWith("." + target);
    }
    return contains;
  }

  private String getHost(String url)
  {
    String normalized = url.replace('\\', '/');
    String host = Uri.parse(normalized).getHost();
    if ((host == null) && (!normalized.contains("://")))
      host = Uri.parse("http://" + normalized).getHost();
    return host == null ? null : host.toLowerCase(Locale.US);
  }

  public boolean isContainParam(String url, String param)
  {
    boolean contains = false;
    if (url.contains("?"))
    {
      String[] parts = url.split("\\?");
      for (int i = 1; i <= parts.length - 1; i++)
      {
        if (parts[i].trim().contains(param.trim()))
          contains = true;
      }
    }
    return contains;
  }

  // params holds key, value, key, value, ...
  public String appendUrlWithParam(String url, String... params)
  {
    if ((url != null) && (!"".equals(url)) && (!"null".equals(url)))
    {
      if (params.length < 2)
      {
        if (BaseDefine.DEBUG)
          Log.e("CheckUrlUtil", "参数有问题，只传入了key，没有传入对应的value值");
        return url;
      }
      if ((params.length % 2 != 0) && (BaseDefine.DEBUG))
        Log.e("CheckUrlUtil", "参数有问题，传入的key-value不匹配，少了一个value值");
      // Stepping by two up to length-2 drops an unpaired trailing key: with three entries only
      // params[0]=params[1] is added.
      for (int i = 0; i <= params.length - 2; i += 2)
      {
        String pair = params[i] + "=" + params[(i + 1)];
        // A pair already present is skipped; otherwise no '?' adds one, a trailing '?' needs none,
        // and '&' joins the rest.
        if (!isContainParam(url, pair))
        {
          if (!url.contains("?"))
            url = url + "?" + pair;
          else if (url.endsWith("?"))
            url = url + pair;
          else
            url = url + "&" + pair;
        }
      }
    }
    return url;
  }
}
