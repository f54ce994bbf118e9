/*
 * Chooses the selected-tab icon for the user's current stage and sets it as an image view's
 * background, but only in skin mode 1 and outside simple mode. changeIcon turns the login type
 * into a stage code, splitting type "3" into boy or girl codes by the stored baby gender.
 * getIconDrawable maps that code to a drawable.
 */
package com.lanravo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.skin.SkinManager;

public class IconChangeController {

    public static void changeIcon(Context context, boolean isSimpleMode, ImageView imageView) {
        String type = Login.getType(context);
        if ("3".equals(type)) {//baby
            String babyGender = BabyInfoPreferenceUtil.getInstence(context).getBBGender();
            String typeValue = "";
            // Only gender "0" gives the boy code. Any other value, including null or empty, gives
            // the girl code: type "3" with gender "0" becomes "31", otherwise "30".
            if ("0".equals(babyGender)) {
                typeValue = IconChangeType.TypeChildBoy.value();
            } else {
                typeValue = IconChangeType.TypeChildGirl.value();
            }
            type = typeValue;
        }


        // All three conditions must hold; in any other case the view is left unchanged.
        if (SkinManager.getInstance().getSkinMode() == 1) {
            if (!isSimpleMode) {
                if (imageView != null) {
                    imageView.setBackgroundDrawable(getIconDrawable(context, type));
                }
            }
        }
    }

    /**
     * Codes "31", "30", "2" and "1" each have their own drawable, and any other code, "4"
     * included, gets the default. type must be non-null because equals is called on it.
     */
    public static Drawable getIconDrawable(Context context, String type) {
        if (type.equals(IconChangeType.TypeChildBoy.value())) {
            return context.getResources().getDrawable(R.drawable.main_tab_indicator_select_3_boy);
        }
        if (type.equals(IconChangeType.TypeChildGirl.value())) {
            return context.getResources().getDrawable(R.drawable.main_tab_indicator_select_3_girl);
        }
        if (type.equals(IconChangeType.TypePregnancy.value())) {
            return context.getResources().getDrawable(R.drawable.main_tab_indicator_select_3_preg);
        }
        if (type.equals(IconChangeType.TypePrepare.value())) {
            return context.getResources().getDrawable(R.drawable.main_tab_indicator_select_3_prepare);
        }
        return context.getResources().getDrawable(R.drawable.main_tab_indicator_select_3);
    }
}
