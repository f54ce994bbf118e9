/*
 * Static helpers that count GIF items in a selection by MIME type and report whether the device
 * runs Android 10 (API 29) or later.
 */
package com.luck.picture.lib.utlis;

import android.os.Build;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class Utlis {

    /**
     * Only an exact "image/gif" MIME type counts; a null list returns 0, and items with a null
     * MIME type are not counted.
     */
    public static int getGifCount(List<LocalMedia> selectMedias){
        int count = 0;
        if (selectMedias == null){
            return count;
        }

        for (LocalMedia localMedia: selectMedias){
            if ("image/gif".equals(localMedia.getMimeType())){
                count ++;
            }
        }

        return count;
    }

    public static boolean isAndroidQ(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
