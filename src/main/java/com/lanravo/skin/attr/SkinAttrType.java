/*
 * Each constant ties an attribute name string to a way of applying a named skin resource to a
 * View. Its apply method looks up the resource through the ResourceManager taken from the
 * SkinManager singleton and sets it on the view. Several constants try a drawable first and fall
 * back to a color. Every constant except BACKGROUND wraps its whole body in a catch of Exception,
 * so a failed lookup or a wrong view type leaves the view as it was.
 */
package com.lanravo.skin.attr;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.skin.ResourceManager;
import com.lanravo.skin.SkinManager;

public enum SkinAttrType {

    /**
     * Tries a drawable of this name first, and only if none is found tries a color. A color value
     * of -2 is skipped, so the background is left unchanged.
     */
    BACKGROUND("background") {
        @Override
        public void apply(View view, String resName) {
            Drawable bg = getResourceManager().getDrawableByName(resName);

            if (bg != null) {
                view.setBackgroundDrawable(bg);
            } else {
                // Only NotFoundException is caught here. Other exceptions from getColor, or from
                // getDrawableByName above, reach the caller.
                try {
                    int color = getResourceManager().getColor(resName);
                    if (color != -2)
                        view.setBackgroundColor(color);
                } catch (Resources.NotFoundException e) {
                    // nothing
                }
            }
        }
    },
    /**
     * @describe 设置TextView左侧图片，格式为"图片名,间距(dp)"
     */
    BACKGROUNDLEFT("drawableLeft") {
        @Override
        public void apply(View view, String resName) {
            try {
                if (view == null || !(view instanceof TextView)) {
                    return;
                }

                if (TextUtils.isEmpty(resName)) {
                    return;
                }

                // The value must hold an image name and a padding, as in "ic_home,8". That gives
                // names[0]="ic_home" and names[1]="8", so the padding is 8dp, which is 16px at
                // density 2.0.
                if (!resName.contains(",")) {
                    return;
                }
                String names[] = resName.split(",");
                Drawable bg = getResourceManager().getDrawableByName(names[0]);
                if (bg != null) {
                    // setCompoundDrawables does not size the drawable itself, so its bounds are
                    // set to its intrinsic size here, or it would not be drawn.
                    bg.setBounds(0, 0, bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
                    TextView tv = (TextView) view;
                    // Replaces all four compound drawables, so any top, right or bottom drawable
                    // is cleared.
                    tv.setCompoundDrawables(bg, null, null, null);
                    // A non-integer padding throws NumberFormatException, which is caught. The
                    // drawable set above stays and the padding is unchanged.
                    tv.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(names[1]), SkinManager.getInstance().getContext().getResources().getDisplayMetrics()));
                }

            } catch (Exception e) {
                // nothing
            }
        }
    },

    /**
     * Same "name,dp" format and steps as drawableLeft, but places the image on the right and
     * clears the other three sides.
     */
    BACKGROUNDRIGHT("drawableRight") {
        @Override
        public void apply(View view, String resName) {
            try {
                if (view == null || !(view instanceof TextView)) {
                    return;
                }
                if (TextUtils.isEmpty(resName)) {
                    return;
                }
                if (!resName.contains(",")) {
                    return;
                }
                String names[] = resName.split(",");
                Drawable bg = getResourceManager().getDrawableByName(names[0]);
                if (bg != null) {
                    bg.setBounds(0, 0, bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
                    TextView tv = (TextView) view;
                    tv.setCompoundDrawables(null, null, bg, null);
                    tv.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(names[1]), SkinManager.getInstance().getContext().getResources().getDisplayMetrics()));
                }
            } catch (Exception e) {
                // nothing
            }
        }
    },

    /**
     * Uses the nine-patch lookup. A null result leaves the background as it was.
     */
    BACKGROUNDNINEPATCH("background9") {
        @Override
        public void apply(View view, String resName) {
            try {
                ResourceManager mgr = getResourceManager();
                Drawable bg = mgr.getNinePatchDrawable(resName);
                if (bg != null) {
                    view.setBackgroundDrawable(bg);
                }
            } catch (Exception e) {
                // nothing
            }
        }
    },
    BACKGROUNDSELECTOR("backgroundselector") {
        @SuppressWarnings("deprecation")
        @Override
        public void apply(View view, String resName) {
            try {
                Drawable bg = getResourceManager().getDrawableSelectorByName(resName);
                if (bg != null) {
                    view.setBackgroundDrawable(bg);
                }
            } catch (Exception e) {
                // nothing
            }
        }
    },
    /**
     * A view that is not an ImageView throws ClassCastException in the cast. That is caught, so
     * nothing changes.
     */
    SRCSELECTOR("srcselector") {
        @Override
        public void apply(View view, String resName) {
            try {
                Drawable bg = getResourceManager().getDrawableSelectorByName(resName);
                if (bg != null) {
                    ((ImageView) view).setImageDrawable(bg);
                }
            } catch (Exception e) {
                // nothing
            }
        }
    },


    /**
     * A name containing a comma is resolved as a ColorStateList, otherwise as a single color.
     * Views that are not TextViews are ignored.
     */
    COLOR("textColor") {       //textview 和button 文字颜色 设置

        @Override
        public void apply(View view, String resName) {
            try {
                if (TextUtils.isEmpty(resName)) {
                    return;
                }
                if (view instanceof TextView) {
                    if (resName.contains(",")) {
                        ColorStateList csl = getResourceManager().getColorStateList(resName);
                        ((TextView) view).setTextColor(csl);
                    } else {
                        int color = getResourceManager().getColor(resName);
                        ((TextView) view).setTextColor(color);
                    }
                }
            } catch (Exception e) {
                // nothing
            }
        }
    },

    /**
     * When no drawable is found, the fallback sets the view's background color, not its image.
     */
    SRC("src") {   //给imageView 设置图标

        @Override
        public void apply(View view, String resName) {
            try {
                if (view instanceof ImageView) {
                    Drawable bg = getResourceManager().getDrawableByName(resName);

                    if (bg != null) {
                        ((ImageView) view).setImageDrawable(bg);
                    } else {
                        try {
                            int color = getResourceManager().getColor(resName);
                            if (color != -2)
                                view.setBackgroundColor(color);
                        } catch (Resources.NotFoundException e) {
                            // nothing
                        }
                    }
                }
            } catch (Exception e) {
                // nothing
            }

        }

    },
    /**
     * When no drawable exists, the color fallback sets a ColorDrawable divider 1 pixel high. The
     * return keeps setDivider from being called with a null drawable.
     */
    DIVIDER("divider") {  //listview divider
        @Override
        public void apply(View view, String resName) {
            try {
                if (view instanceof ListView) {
                    Drawable bg = getResourceManager().getDrawableByName(resName);
                    if (bg == null) {
                        try {
                            int color = getResourceManager().getColor(resName);
                            if (color != -2) {
                                ((ListView) view).setDivider(new ColorDrawable(color));
                                ((ListView) view).setDividerHeight(1);
                            }
                        } catch (Resources.NotFoundException e) {    //填充的值既不是图片也不是颜色值
                            e.printStackTrace();
                        }
                        return;
                    }
                    ((ListView) view).setDivider(bg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };

    /**
     * The attribute name this constant answers to, e.g. "textColor" for COLOR.
     */
    String attrType;

    SkinAttrType(String attrType) {
        this.attrType = attrType;
    }

    public String getAttrType() {
        return this.attrType;
    }

    /**
     * resName is a resource name, or "name,dp" for drawableLeft and drawableRight.
     */
    public abstract void apply(View view, String resName);

    /**
     * Fetched on every call, so apply uses whatever manager SkinManager holds at that moment.
     */
    public ResourceManager getResourceManager() {
        return SkinManager.getInstance().getResourceManager();
    }
}
