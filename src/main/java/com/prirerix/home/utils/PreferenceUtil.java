/*
 * Wraps one SharedPreferences store chosen by the client flag in BaseDefine: the private file
 * named by PREFERENCE_NAME for the "preg" client, or the default preferences for "lmbang". A
 * lazily created singleton holds the store and its editor, each save method commits at once, and
 * each get method reads straight from the store. Objects are kept by Java serialization: they are
 * written as an upper-case hex string through bytesToHexString and read back through
 * StringToBytes, and the two weight getters use this path for their fixed keys. destroy clears the
 * singleton so the next getInstance builds a new one.
 */
package com.prirerix.home.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.prirerix.home.entity.PrefWeightBaseData;
import com.prirerix.home.entity.PrefWeightHomeH5url;
import com.lanravo.base.BaseDefine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * sharedPreferenced 使用类
 */
public class PreferenceUtil {
    protected static final String PREFERENCE_NAME = "PREGNANCY_COMPANION";
    protected Context context;
    /**
     * Editor and store are set together by init, getEditor or getString(Context, ...); if neither
     * client flag matches, both stay null.
     */
    private SharedPreferences.Editor ed;
    private SharedPreferences sp;

    /* 这里写一些全局使用的key */
    public static final String str_baseData = "BASEDATA";
    /**
     * Both keys hold serialized objects in hex form, read back by getWeightBaseData and
     * getWeightH5.
     */
    public static final String str_weightH5 = "WEIGHTH5";

    protected PreferenceUtil(Context context) {
        init(context);
    }

    /**
     * Creates the store and editor on first use from the application context saved by init, using
     * the same flag rule; returns null when neither flag matches.
     */
    public SharedPreferences.Editor getEditor() {
        if (ed == null) {
            if (BaseDefine.isClientFlag("preg")) {
                sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
                ed = sp.edit();
            } else if (BaseDefine.isClientFlag("lmbang")) {
                sp = PreferenceManager.getDefaultSharedPreferences(context);
                ed = sp.edit();
            }
        }
        return ed;
    }

    public void init(Context context) {
        // Store selection is skipped when both fields are already set, so calling init again does
        // not switch stores, and any exception leaves the fields as they were; the application
        // context is stored in every case.
        if (sp == null || ed == null) {
            try {
                if (BaseDefine.isClientFlag("preg")) {
                    sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
                    ed = sp.edit();
                } else if (BaseDefine.isClientFlag("lmbang")) {
                    sp = PreferenceManager.getDefaultSharedPreferences(context);
                    ed = sp.edit();
                }
            } catch (Exception e) {
            }
        }
        this.context = context.getApplicationContext();
    }

    private static PreferenceUtil preferenceUtil;

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context they pass, until destroy resets it.
     */
    public static PreferenceUtil getInstance(Context context) {
        if (null == preferenceUtil) {
            preferenceUtil = new PreferenceUtil(context);
        }
        return preferenceUtil;
    }

    public void saveLong(String key , long value) {
        ed.putLong(key, value);
        // commit writes synchronously, so the value is persisted when the method returns.
        ed.commit();
    }

    public long getLong(String key, long value) {
        return sp.getLong(key, value);
    }

    public void saveBoolean(String key , boolean value) {
        ed.putBoolean(key, value);
        ed.commit();
    }

    public boolean getBoolean(String key, boolean value) {
        return sp.getBoolean(key, value);
    }

    /**
     * Unlike the other savers, this one does nothing when no editor has been created.
     */
    public void saveInt(String key, int value) {
    	if (ed != null) {    		
    		ed.putInt(key, value);
    		ed.commit();
    	}
    }

    public int getInt(String key, int value) {
        return sp.getInt(key, value);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
    /**
     * Creates the store on demand from the given context when either field is missing; any client
     * other than "lmbang" gets the private named file here, even without the "preg" flag.
     */
    public String getString(Context c, String key, String defValue) {
    	if ((sp == null) || (ed == null)) {
	        if (BaseDefine.isClientFlag("lmbang")) {            
	            sp = PreferenceManager.getDefaultSharedPreferences(c);
	        } else {
	        	sp = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	        }	        
	        ed = sp.edit();
    	}
    	if (null != sp) {
    		// Concatenating with "" turns a null default into the text "null".
    		return sp.getString(key, defValue + "");
        } else {
            return defValue;
        }
    }
    public void saveString(String key, String value) {
        ed.putString(key, value);
        ed.commit();
    }

    public void remove(String key) {
        ed.remove(key);
        ed.commit();
    }

    /**
     * Clears the fields and the singleton; the next getInstance builds a fresh object, while code
     * still holding this one sees null fields.
     */
    public void destroy() {
        sp = null;
        ed = null;
        preferenceUtil = null;
    }


    /**
     * 保存obj到preference中
     */
    public void saveObject(Context context, String key,  Object o){
        // Re-selects the store from the passed context on each call and keeps it in sp, then
        // serializes o and stores its hex form under key; an object that is not serializable
        // raises an IOException, which is logged, and nothing is saved.
        try {
        	if (BaseDefine.isClientFlag("lmbang")) {            
        		if (context == null) return;
        		sp = PreferenceManager.getDefaultSharedPreferences(context);
        	} else {
        		if (context == null || context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE) == null) return;
        		sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);        		
        	}        
            SharedPreferences.Editor   sharedata = sp.edit();
            ByteArrayOutputStream baos   =   new   ByteArrayOutputStream();
            ObjectOutputStream oos   =  new   ObjectOutputStream(baos);
            oos.writeObject(o);
            sharedata.putString(key, bytesToHexString(baos.toByteArray()));
            sharedata.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");

        }
    }

    /**
     * 将byte[]转为十六进制字符串
     *
     */
    public static String bytesToHexString(byte[] bArr) {
        // Each byte becomes two upper-case hex digits: 0x0A gives "a", which is padded to "0A",
        // and -1 is masked to 255 and gives "FF"; null input returns null and an empty array
        // returns an empty string.
        if (bArr == null) {
            return null;
        }

        if (bArr.length == 0) {
            return "";
        }

        // The capacity is only a starting size; the buffer grows to twice the byte count.
        StringBuffer sb = new StringBuffer(bArr.length);
        String sTemp;
        for (int i = 0; i < bArr.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArr[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * 获取保存的Object对象
     */
    public Object readObject(Context context, String key){

        try {
        	SharedPreferences sharePre;
        	if (BaseDefine.isClientFlag("lmbang")) {            
        		sharePre = PreferenceManager.getDefaultSharedPreferences(context);
        	} else {
        		sharePre = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);        		
        	}        	
            // A missing key, an empty stored string, or a read that fails returns null.
            if (sharePre.contains(key)) {
                String byteString = sharePre.getString(key, "");
                if(TextUtils.isEmpty(byteString)){
                    return null;
                }

                byte[]  bytes =StringToBytes(byteString);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *将十六进制string转为byte[]
     *
     */
    public static byte[] StringToBytes(String paramString) {
        // Input is upper-cased and trimmed first, so lower-case hex is accepted; an odd length or
        // any character outside 0-9 and A-F returns null.
        String str = paramString.toUpperCase().trim();
        if (str.length() % 2 != 0) {
            return null;
        }
        byte[] arrayOfByte = new byte[str.length() / 2];
        // Each pass consumes two characters because i is also advanced inside the body, and after
        // that step i is odd, so i / 2 indexes the pair. For example, "0A" gives k = 0 and j = 10,
        // stored as 10 at index 1 / 2 = 0, and "FF" gives 15 * 16 + 15 = 255, which the byte cast
        // turns into -1.
        for (int i = 0; i < str.length(); i++) {
            int j = str.charAt(i);
            // Character codes 48 to 57 are 0 to 9 and 65 to 70 are A to F, so subtracting 48 or 55
            // yields a value from 0 to 15.
            if ((j >= 48) && (j <= 57)) {
                j -= 48;
            } else if ((j >= 65) && (j <= 70)) {
                j -= 55;
            } else {
                return null;
            }
            int k = j * 16;
            i += 1;
            j = str.charAt(i);
            if ((j >= 48) && (j <= 57)) {
                j -= 48;
            } else if ((j >= 65) && (j <= 70)) {
                j -= 55;
            } else {
                return null;
            }
            arrayOfByte[(i / 2)] = ((byte) (k + j));
        }
        return arrayOfByte;
    }

    /**
     * 获取保存的体重页H5地址
     */
    public PrefWeightHomeH5url getWeightH5(Context context){
        // The presence check uses the stored application context for the private file but the
        // passed context for the default store, and readObject then uses the passed context; the
        // result is null when the key is absent or cannot be read.
        boolean contains = false;
        if (BaseDefine.isClientFlag("lmbang")) {            
        	contains = PreferenceManager.getDefaultSharedPreferences(context).contains(str_weightH5);
        } else {        
        	contains = this.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).contains(str_weightH5);
        }    	
        if(contains){
            return  (PrefWeightHomeH5url)readObject(context, str_weightH5);
        }
        return null;
    }


    /**
     * 获取保存的体重基础数据
     */
    public PrefWeightBaseData getWeightBaseData(Context context){
        // Same lookup as getWeightH5, but for the base-data key; the cast expects the object saved
        // under this key to be a PrefWeightBaseData.
        boolean contains = false;
        if (BaseDefine.isClientFlag("lmbang")) {            
        	contains = PreferenceManager.getDefaultSharedPreferences(context).contains(str_baseData);
        } else {
        	contains = this.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).contains(str_baseData);
        }    	
        if(contains){
            return  (PrefWeightBaseData)readObject(context, str_baseData);
        }
        return null;
    }
}
