/*
 * Lazily created singleton over the SharedPreferences file emojiinfodetail that stores strings by
 * key. The value under lala is read back so findInLaLa can test whether an emoji code occurs in
 * it.
 */
package com.lanravo.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiXMLDetail
{
  public static final String DEFAULT_PREFS_NAME = "emojiinfodetail";
  static EmojiXMLDetail instance;

  private EmojiXMLDetail()
  {
  }

  public static EmojiXMLDetail getInstance()
  {
    if (instance == null)
      instance = new EmojiXMLDetail();
    return instance;
  }

  /**
   * Has three outcomes: an empty string when context or preferences are null, null when the key is
   * absent, otherwise the stored value.
   */
  public String getPerference(Context context, String key)
  {
    String str;
    if (context == null)
      str = "";
     else{
    	 SharedPreferences sp = context
           .getSharedPreferences("emojiinfodetail", 0);
    	 if(sp == null){
    		 str = "";
    	 }else{
    		 if(sp.contains(key))
    			 str = sp.getString(key,"");
    		 else
    			 str = null;
    	 }
     }
    return str;
  }

  public void savePerference(Context context, String key, String value)
  {
    SharedPreferences.Editor localEditor = context.getSharedPreferences("emojiinfodetail", 0).edit();
    localEditor.putString(key, value);
    localEditor.commit();
  }
  
  public String getLaLa(Context context)
  {
	  return getPerference(context, "lala");  
  }
  
  /**
   * 拉啦
   */
  public boolean findInLaLa(Context context, String strLaLa, String strEmojiCode)
  {
	  boolean bFind = false;
	
	  if( !TextUtils.isEmpty(strEmojiCode) )
	  {
		  // Falls back to the stored lala value only when the caller passed none, and returns
		  // false if that is empty too.
		  if( TextUtils.isEmpty(strLaLa) )
		  {
			  strLaLa = getLaLa(context);
			  
			  if( TextUtils.isEmpty(strLaLa) )
				  return bFind;
		  }
		  
		  // strEmojiCode is compiled as a regular expression, so characters such as [ or ( keep
		  // their regex meaning. find succeeds on a match anywhere: code ab against text xaby
		  // gives true.
		  Pattern pChinese = Pattern.compile(strEmojiCode);    
		  Matcher mChinese = pChinese.matcher(strLaLa);    
		  if ( mChinese.find() )
			  bFind = true;
	  }
	  
	  return bFind;
  }
}
