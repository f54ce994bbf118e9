/*
 * Static helpers that mark views for skinning and look up skinned resources through the
 * SkinManager singleton. Each setter only records a descriptor string of the form
 * "skin:<names>:<attribute>" in the view's skin_tag_id tag, joining two descriptors with "|" when
 * a TextView gets both a drawable and a text color. injectSkin later hands the view to
 * SkinManager, unless the view's tags show it already carries the current skin mode and, in mode
 * 3, the current plugin path. Lookups return -1, null or false for null names.
 */
package com.lanravo.skin;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

public class SkinUtil {

	/**
	 * Overwrites any earlier descriptor with an empty string rather than removing the tag.
	 */
	public static void clearSkin(View v) {
		if (v != null)
			v.setTag(R.id.skin_tag_id, "");
	}

	public static void setTextColor(View v, String color) {
		if(isNull(v,color))return;
		v.setTag(R.id.skin_tag_id, "skin:" + color + ":"
				+ "textColor");
	}

	public static void setTextColorSelector(View v, String normalColor,
			String selectedColor, String disabledColor) {
		if(isNull(v,normalColor,selectedColor,disabledColor))
			return;
		// Unlike the background selector, this form keeps a trailing comma: "n", "s", "d" give
		// "skin:n,s,d,:textColor".
		v.setTag(R.id.skin_tag_id, "skin:" + normalColor + ","
				+ selectedColor + "," + disabledColor + ",:"
				+ "textColor");
	}

	public static void setBackground(View v, String background) {
		if(isNull(v,background))
			return;
		v.setTag(R.id.skin_tag_id, "skin:" + background + ":"
				+ "background");
	}
	
	public static void setBackgroundNinePatch(View v, String background) {
		if(isNull(v,background))
			return;
		v.setTag(R.id.skin_tag_id, "skin:" + background + ":"
				+ "background9");
	}

	public static void setBackgroundSelector(View v, String normalBackground,
			String selectedBackground, String disabledBackground) {
		if(isNull(v,normalBackground,selectedBackground,disabledBackground))
			return;
		v.setTag(R.id.skin_tag_id, "skin:" + normalBackground
				+ "," + selectedBackground + "," + disabledBackground + ":"
				+ "backgroundselector");
	}

	public static void setSrcSelector(ImageView v, String normalSrc,
			String selectedSrc, String disabledSrc) {
		if(isNull(v,normalSrc,selectedSrc,disabledSrc))
			return;
		v.setTag(R.id.skin_tag_id, "skin:" + normalSrc + ","
				+ selectedSrc + "," + disabledSrc + ":"
				+ "srcselector");
	}

	public static void setImageSrc(ImageView v, String imagesrc) {
		if(isNull(v,imagesrc))
			return;
		v.setTag(R.id.skin_tag_id, "skin:" + imagesrc + ":"
				+ "src");
	}

	public static void setDivider(ListView listview, String divider) {
		if(isNull(listview,divider))
			return;
		listview.setTag(R.id.skin_tag_id, "skin:" + divider
				+ ":" + "divider");
	}

	/**
	 * The combined descriptor replaces any single one set earlier, since both share the same tag
	 * key: "bg", "c" give "skin:bg:background|skin:c:textColor".
	 */
	public static void setBackgroudAndColor(TextView view, String background,
			String textcolor) {
		if(isNull(view,background,textcolor))
			return;
		view.setTag(R.id.skin_tag_id, "skin:" + background
				+ ":" + "background" + "|" + "skin:"
				+ textcolor + ":" + "textColor");
	}
	
	public static void setBackgroud9AndColor(TextView view, String background,
			String textcolor) {
		if(isNull(view,background,textcolor))
			return;
		view.setTag(R.id.skin_tag_id, "skin:" + background
				+ ":" + "background9" + "|" + "skin:"
				+ textcolor + ":" + "textColor");
	}

	public static void setDrawableLeftAndColor(TextView view,
			String drawableleft, int padding, String textcolor) {
		if(isNull(view,drawableleft,textcolor))
			return;
		// The padding rides in the name list after the drawable: "icon", 8, "c" give
		// "skin:icon,8:drawableLeft|skin:c:textColor".
		view.setTag(R.id.skin_tag_id, "skin:" + drawableleft
				+ "," + padding + ":" + "drawableLeft" + "|"
				+ "skin:" + textcolor + ":"
				+ "textColor");
	}

	public static void setDrawableRightAndColor(TextView view,
			String drawableright, int paddingt, String textcolor) {
		if(isNull(view,drawableright,textcolor))
			return;
		view.setTag(R.id.skin_tag_id, "skin:" + drawableright
				+ "," + paddingt + ":" + "drawableRight" + "|"
				+ "skin:" + textcolor + ":"
				+ "textColor");
	}

	/**
	 * Applied at once rather than tagged; a null color name yields -1, which as an ARGB int is
	 * opaque white, and a null view is not guarded.
	 */
	public static void setEditTextColorHint(EditText edittext, String color) {
		edittext.setHintTextColor(getColorByName(color));
	}

	public static void setTextViewColorHint(TextView textview, String color) {
		textview.setHintTextColor(getColorByName(color));
	}

	public static int getColorByName(String name) {
		if(isNull(name))
			return -1;
		return SkinManager.getInstance().getColorByName(name);
	}

	public static Drawable getdrawableByName(String drawbalename) {
		if(isNull(drawbalename))
			return null;
		return SkinManager.getInstance().getDrawableByName(drawbalename);
	}

	/**
	 * True only when SkinManager returns a non-null drawable for the name.
	 */
	public static boolean hasDrawableWithName(String name) {
		if(isNull(name))
			return false;
		Drawable d = SkinManager.getInstance().getDrawableByName(name);
		if (d == null) {
			return false;
		}
		return true;
	}

	public static void injectSkin(View view) {
		if(isNull(view))
			return;
		Object o = view.getTag(R.id.skin_tag_skin_mode);
		// Skips work only when the stored mode tag is an Integer equal to the manager's current
		// mode.
		if (o != null && o instanceof Integer
				&& ((Integer) o).intValue() == SkinManager.getInstance().SKIN_MODE) {
			// in mode 3 the skin is also identified by its plugin path
			if(SkinManager.getInstance().SKIN_MODE != 3) {
				return;
			} else {
				// In mode 3, matching the mode is not enough; the stored skin name tag must also
				// equal the current plugin path.
				if(view.getTag(R.id.skin_tag_skin_name) != null && view.getTag(R.id.skin_tag_skin_name).equals(SkinManager.getInstance().getCurPluginPath())) {
					return;
				}
			}
		}
		// Reached when the mode tag is missing, is not an Integer or differs, or when the mode 3
		// plugin path differs or is absent.
		forceChange(view);
	}

	public static void forceChange(View view) {
		if(view == null)
			return;
		SkinManager.getInstance().injectSkin(view);
	}

	public static Drawable getNinePatchDrawable(String name) {
		// Also returns null when the manager has no resource manager yet.
		if(!isNull(name) && SkinManager.getInstance().getResourceManager() != null)
			return SkinManager.getInstance().getResourceManager().getNinePatchDrawable(name);
		return null;
	}
	
	public static boolean isExistNightSkinFile() {
		// The name is appended straight onto the data directory path, so no separator is added
		// here.
		return new File(SkinManager.getInstance().getDataDirPath() + "skin").exists();
	}
	
	/**
	 * A single null argument arrives wrapped as a one-element array, so isNull(name) with a null
	 * name is true; calling with no arguments gives false.
	 */
	private static boolean isNull(Object... objs) {
		if(objs == null)
			return true;
		else {
			if(objs.length > 0) {
				for(Object o: objs) {
					if(o == null)
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same check as isExistNightSkinFile, with the caller's relative path.
	 */
	public static boolean checkSkinExsit(String path) {
		return new File(SkinManager.getInstance().getDataDirPath() + path).exists();
	}
	
}
