/*
 * Stores one-time guide flags in the private "guide_config" preferences. Each getter returns false
 * until its setter has run once; the setters only ever write true and commit at once through one
 * shared Editor, so no flag is cleared by this class.
 */
package com.lanravo.MaMaHelp.tryout;

import android.content.Context;
import android.content.SharedPreferences;

public final class GuideSp {
	
	private final String SP_NAME = "guide_config";
	
	private final String TRYOUT_INDEX_SEC_MY = "tryout_index_my";	
	
	private final String TRYOUT_SECOND = "tryout_second";
	
	private final String SHOW_HOME_GUIDE = "home_guide";
	
	private SharedPreferences mSharedPre;
	private SharedPreferences.Editor mEditor;
	
	public GuideSp(Context context){
		mSharedPre = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPre.edit();
	}
	
	public boolean getIsTryoutIndexSecMy(){
		return mSharedPre.getBoolean(TRYOUT_INDEX_SEC_MY, false);
	}
	
	public void setIsTryoutIndexSecMy(){
		mEditor.putBoolean(TRYOUT_INDEX_SEC_MY, true);
		mEditor.commit();
	}
	

	public boolean getIsTryoutSecond(){
		return mSharedPre.getBoolean(TRYOUT_SECOND, false);
	}
	
	public void setIsTryoutSecond(){
		mEditor.putBoolean(TRYOUT_SECOND, true);
		mEditor.commit();
	}
	
	public boolean getIsShowHomeGuide(){
		return mSharedPre.getBoolean(SHOW_HOME_GUIDE, false);
	}
	
	public void setIsShowHomeGuide(){
		mEditor.putBoolean(SHOW_HOME_GUIDE, true);
		mEditor.commit();
	}
}
