/*
 * Resolves drawables, nine-patch images, selector drawables, colors and color state lists for the
 * skin system. The source depends on SkinManager's SKIN_MODE: image files under the data directory
 * (mode 3), an assets folder (mode 2), or the host app's Resources (other modes). The skinning
 * constructor starts a background thread that reads name:color pairs from .lmb files into
 * colorValues and then notifies SkinManager's listeners. Until that thread finishes, color lookups
 * in modes 2 and 3 return -2. Decoded drawables go into a static cache shared by every instance
 * until clear(). Selector and state-list lookups are built on getDrawableByName and getColor.
 */
package com.lanravo.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.lanravo.skin.utils.L;
import com.lanravo.skin.utils.NinePatchChunk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 资源管理类，这里可以根据不同的皮肤模式，加载本地的drawable或者assets目录的drawable或者别的地方
 */
public class ResourceManager {

	private static final String DEFTYPE_DRAWABLE = "drawable";
	private static final String DEFTYPE_COLOR = "color";
	private SkinManager skinManager;
	private Resources mResources;
	private String mPluginPackageName;
	private String mSuffix;
	private String pluginFilePath = null;
	/**
	 * Static, so every instance shares it, and entries survive a skin switch until clear() empties
	 * it.
	 */
	static HashMap<String, Drawable> skinDrawableCache = new HashMap<String, Drawable>();
	/**
	 * Maps a color name to a color string read from .lmb files. It stays null under the
	 * host-resource constructor, so the color checks in getDrawableByName and
	 * getDrawableSelectorByName fall through there.
	 */
	private Map<String, String> colorValues = null;
	private int densityDpi;

	/**
	 * 默认皮肤模式的时候用这个构造函数，这个模式下，从宿主apk中取资源就行
	 */
	ResourceManager(SkinManager manager, Resources resources, String pluginPackageName,
			String suffix) {
		this.skinManager = manager;
		this.densityDpi = skinManager.getContext().getResources().getDisplayMetrics().densityDpi;
		this.mResources = resources;
		// Both constructors take the package from the context, so identifier lookups search the
		// running app's package.
		this.mPluginPackageName = skinManager.getContext().getPackageName();
		this.mSuffix = (suffix == null) ? "" : suffix;
	}

	/**
	 * 皮肤模式的时候用这个构造函数，这个模式下，颜色值从本地sd卡或assets目录获取
	 */
	ResourceManager(SkinManager manager, String pluginFilePath, Resources pluginResources,
			String pluginPackageName) {
		this.skinManager = manager;
		this.pluginFilePath = pluginFilePath;
		this.mResources = pluginResources;
		this.mPluginPackageName = skinManager.getContext().getPackageName();
		this.densityDpi = skinManager.getContext().getResources().getDisplayMetrics().densityDpi;
		// Loading runs on a new thread when pluginFilePath is non-empty, so this constructor
		// returns before colorValues is filled.
		if (skinManager.SKIN_MODE == 3) {//本地文件模式
			loadColorFromSDCardFile();
		} else {//默认以及assert模式
			loadColorFromAssetsFile();
		}
	}

	/**
	 * 获取drawable图片
	 * @param name 资源名称，如果name是已加载的颜色，返回null
	 * @return
	 */
	public Drawable getDrawableByName(String name) {
		InputStream is = null;
		Drawable drawable = null;
		// A name present in colorValues counts as a color, not an image, so it never resolves to a
		// drawable.
		try {
			//检查是否是个颜色，是的话，直接返回null即可
			if (colorValues != null && !TextUtils.isEmpty(name)
					&& true == colorValues.containsKey(name)) {
				return null;
			}
			drawable = skinDrawableCache.get(name);
			if (drawable != null) {
				return drawable;
			} else {
				// Bitmaps are decoded as if authored at density 320 and scaled to densityDpi. For
				// example, on a 480 dpi screen a 100 px wide file decodes to 150 px.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScreenDensity = densityDpi;
				options.inScreenDensity = densityDpi;
				options.inTargetDensity = densityDpi;
				options.inDensity = 320;

				// Mode 3 reads <dataDir><pluginFilePath>/<name>.png. A missing file throws, and
				// the catch below returns null.
				if (skinManager.SKIN_MODE == 3) {//本地文件夹模式
					String filePath = skinManager.getDataDirPath() + pluginFilePath + File.separator
							+ name + ".png";
					is = new FileInputStream(filePath);
					drawable = Drawable.createFromResourceStream(skinManager.getContext()
							.getResources(), null, is, name, options);
					skinDrawableCache.put(name, drawable);
					return drawable;
				} else if (skinManager.SKIN_MODE == 2) {//assets模式
					is = skinManager.getContext().getAssets()
							.open(pluginFilePath + File.separator + name + ".png");
					drawable = Drawable.createFromResourceStream(skinManager.getContext()
							.getResources(), null, is, name, options);
					skinDrawableCache.put(name, drawable);
					return drawable;
				} else { 
					// Other modes ask the host Resources with the suffix added; for example, name
					// "bg" with suffix "dark" looks up drawable bg_dark.
					name = appendSuffix(name);
					L.e("name = " + name + " , " + mPluginPackageName);
					drawable = mResources.getDrawable(mResources.getIdentifier(name,
							DEFTYPE_DRAWABLE, mPluginPackageName));
					skinDrawableCache.put(name, drawable);
					return drawable;
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every return path, so the stream opened above is closed even after a decode
			// error.
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 获取.9图片，不是.9格式时返回null
	 * @param name
	 * @return
	 */
	public Drawable getNinePatchDrawable(String name) {
		// Only modes 2 and 3 check for a nine-patch chunk. The host branch returns whatever
		// drawable the name resolves to, without the suffix.
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream is = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScreenDensity = densityDpi;
		options.inScreenDensity = densityDpi;
		options.inTargetDensity = densityDpi;
		options.inDensity = 320;
		try {
			if (skinManager.SKIN_MODE == 3) {//本地文件模式
				String filePath = skinManager.getDataDirPath() + pluginFilePath + File.separator
						+ name + ".9.png";
				is = new FileInputStream(filePath);
				bitmap = BitmapFactory.decodeResourceStream(skinManager.getContext().getResources(),
						null, is, null, options);
				// A bitmap with no chunk gives null here and isNinePatchChunk reports false, so a
				// plain PNG returns null. A failed decode leaves bitmap null, and the resulting
				// exception is caught.
				byte[] bytePatch = bitmap.getNinePatchChunk();
				boolean ninepathced = NinePatch.isNinePatchChunk(bytePatch);
				if (ninepathced) {
					NinePatchChunk patchChunk = NinePatchChunk.deserialize(bytePatch);
					NinePatchDrawable ninePatchDraw = new NinePatchDrawable(skinManager.getContext()
							.getResources(), bitmap, bytePatch, patchChunk != null ? patchChunk.mPaddings
							: null, null);
					return ninePatchDraw;
				} else {
					return null;
				}
			} else if (skinManager.SKIN_MODE == 2) {//assets模式
				is = skinManager.getContext().getAssets()
						.open(pluginFilePath + File.separator + name + ".9.png");
				bitmap = BitmapFactory.decodeResourceStream(skinManager.getContext().getResources(),
						null, is, null, options);
				byte[] bytePatch = bitmap.getNinePatchChunk();
				boolean ninepathced = NinePatch.isNinePatchChunk(bytePatch);
				if (ninepathced) {
					NinePatchChunk patchChunk = NinePatchChunk.deserialize(bytePatch);
					NinePatchDrawable ninePatchDraw = new NinePatchDrawable(skinManager.getContext()
							.getResources(), bitmap, bytePatch, patchChunk != null ? patchChunk.mPaddings
							: null, null);
					return ninePatchDraw;
				} else {
					return null;
				}
			} else {
				return mResources.getDrawable(mResources.getIdentifier(name, DEFTYPE_DRAWABLE,
						mPluginPackageName));
			}
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取drawable Selector图片
	 * @param name
	 * @return
	 */
	public Drawable getDrawableSelectorByName(String name) {
		StateListDrawable stateListDrawable = null;
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// Expects exactly three comma-separated parts, such as "btn,btn_normal,btn_pressed". Any
		// other count returns null.
		String[] splitSelectorTemp = name.split(",");
		if (splitSelectorTemp.length != 3) {
			return null;
		}
		Drawable noramlDrawable;
		Drawable selectorDrawable;
		// In mode 1 only the first part is used, as a host drawable name. Otherwise the second
		// part is the normal state and the third the pressed, focused or selected state.
		if (skinManager.SKIN_MODE == 1) {
			return mResources.getDrawable(mResources.getIdentifier(splitSelectorTemp[0],
					DEFTYPE_DRAWABLE, mPluginPackageName));
		}
		// If the normal part is a loaded color, both states become ColorDrawables. A third part
		// with no color (getColor gives -2) reuses the normal color.
		if (colorValues != null && colorValues.containsKey(splitSelectorTemp[1])) {
			noramlDrawable = new ColorDrawable(getColor(splitSelectorTemp[1]));

			if (getColor(splitSelectorTemp[2]) != -2) {
				selectorDrawable = new ColorDrawable(getColor(splitSelectorTemp[2]));
			} else {
				selectorDrawable = noramlDrawable;
			}
		} else {
			// Otherwise both parts load as images. A missing pressed image reuses the normal one,
			// but a missing normal image makes the result null below.
			noramlDrawable = getDrawableByName(splitSelectorTemp[1]);
			selectorDrawable = getDrawableByName(splitSelectorTemp[2]);
			if (selectorDrawable == null) {
				selectorDrawable = noramlDrawable;
			}
		}
		if (noramlDrawable == null) {
			return null;
		}

		stateListDrawable = new StateListDrawable();

		// StateListDrawable takes the first matching entry, so the empty state set has to stay
		// last as the fallback.
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, selectorDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed }, selectorDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectorDrawable);
		stateListDrawable.addState(new int[] {}, noramlDrawable);
		return stateListDrawable;
	}

	/**
	 * 获取某个元素的颜色
	 * @param name
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public int getColor(String name) {
		// Modes 2 and 3 read colorValues. Other modes resolve a suffixed color resource in the
		// host package.
		if (skinManager.SKIN_MODE == 3
				|| skinManager.SKIN_MODE == 2) {
			return getColorFromMap(name);
		} else {
			int color = -2;
			name = appendSuffix(name);
			L.e("name = " + name);
			try {
				// An unknown identifier gives 0, while an exception from getColor leaves -2.
				color = (mResources.getIdentifier(name, DEFTYPE_COLOR, mPluginPackageName) != 0) ? mResources
						.getColor(mResources.getIdentifier(name, DEFTYPE_COLOR, mPluginPackageName))
						: 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return color;
		}

	}

	/**
	 * 判断当前有没有正确加载皮肤
	 * 
	 * @return
	 */
	public boolean isLoadedSkin() {
		boolean result = false;
		// The skin counts as loaded if SkinUtil returns a top_background drawable, or colorValues
		// holds bar_bg_color, or the bar_bg_color resource text differs from "#fffafafa". A failed
		// lookup leaves false.
		Drawable topDrawable = SkinUtil.getdrawableByName("top_background");
		if (topDrawable != null) {
			result = true;
		} else {
			if (colorValues != null && colorValues.containsKey("bar_bg_color")) {
				result = true;
			} else {
				try {
					int a = mResources.getIdentifier("bar_bg_color", "color", mPluginPackageName);
					String b = mResources.getText(a).toString();
					if (!"#fffafafa".equals(b)) {
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;

	}

	public ColorStateList getColorStateList(String name) {
		if (skinManager.SKIN_MODE == 3
				|| skinManager.SKIN_MODE == 2) {
			return getColorStateListFromMap(name);
		} else {
			try {
				name = appendSuffix(name);
				L.e("name = " + name);
				// On the host path only the text before the first comma is used as the color name,
				// so the three-part selector form is accepted here too.
				if (name.contains(",")) {
					name = name.split(",")[0];
				}
				return mResources.getColorStateList(mResources.getIdentifier(name, DEFTYPE_COLOR,
						mPluginPackageName));
			} catch (Resources.NotFoundException e) {
				return null;
			}
		}

	}

	/**
	 * 根据颜色值生成ColorStateList
	 * */
	private ColorStateList getColorStateListFromMap(String name) {
		int defColor = -1;// 默认
		int selectedColor = -2;// 选中
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// For example, "tab,tab_normal,tab_checked" gives default tab_normal and selected
		// tab_checked. A plain name uses one color for both, and a wrong part count returns null.
		if (name.contains(",")) {
			String arrayColor[] = name.split(",");
			if (arrayColor.length != 3) {
				return null;
			}
			defColor = getColor(arrayColor[1]);
			selectedColor = getColor(arrayColor[2]);
		} else {
			defColor = getColor(name);
			selectedColor = defColor;
		}
		return createColorStateList(defColor, selectedColor);

	}

	/**
	 * 创建 ColorSelector
	 * */
	private ColorStateList createColorStateList(int defaultColor, int selectedColor) {
		// colors[i] pairs with states[i]. ColorStateList picks the first matching set, so the
		// empty default set must remain last.
		int[] colors = new int[] { 
				selectedColor, 
				selectedColor, 
				selectedColor, 
				selectedColor,
				defaultColor };
		int[][] states = new int[5][];
		states[0] = new int[] { android.R.attr.state_pressed };// 按下状态
		states[1] = new int[] { android.R.attr.state_focused };// 焦点状态
		states[2] = new int[] { android.R.attr.state_checked };// 勾选状态
		states[3] = new int[] { android.R.attr.state_selected };// Selector状态
		states[4] = new int[] { };// 默认状态
		return new ColorStateList(states, colors);
	}

	public void clear() {
		// Empties the static cache for all instances and drops this instance's color map, so later
		// map lookups return -2.
		skinDrawableCache.clear();
		if (colorValues != null) {
			colorValues.clear();
			colorValues = null;
		}
	}

	/**
	 * 根据key获取color值，如果value为空，就返回-2
	 * @param key
	 * @return
	 */
	private int getColorFromMap(String key) {
		// -2 means not found: an empty or null map, a missing key, or a blank or "null" value. Any
		// other value goes to Color.parseColor, whose IllegalArgumentException on a bad string is
		// not caught here.
		if (colorValues == null || colorValues.size() == 0) {
			return -2;
		} else {
			if (colorValues.containsKey(key)) {
				if (!TextUtils.isEmpty(colorValues.get(key))) {
					String value = colorValues.get(key);
					if (value != null && !"".equals(value.trim()) && !"null".equals(value)) {
						return Color.parseColor(value);
					}
				}
			}
			return -2;
		}
	}

	/**
	 * 给资源加上后缀
	 * 
	 * @param name
	 * @return
	 */
	private String appendSuffix(String name) {
		// An underscore joins name and suffix; an empty suffix leaves the name unchanged.
		if (!TextUtils.isEmpty(mSuffix)) {
			return name + "_" + mSuffix;
		} else {
			return name;
		}
	}
	
	/**
	 * 异步线程加载color值
	 */
	private void loadColorFromAssetsFile() {
		// Without a folder name nothing loads and colorValues stays empty.
		if (TextUtils.isEmpty(pluginFilePath)) {
			return;
		}
		if (colorValues == null) {
			colorValues = new HashMap<String, String>();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					BufferedReader input = null;
					// Only .lmb files directly in the asset folder are read. A file that fails to
					// open or read is skipped and the rest still load.
					String[] lmbNames = skinManager.getContext().getAssets().list(pluginFilePath);

					for (String lmbFileName : lmbNames) {
						if (!lmbFileName.endsWith(".lmb")) {
							continue;
						}
						try {
							input = new BufferedReader(new InputStreamReader(skinManager
									.getContext().getAssets()
									.open(pluginFilePath + File.separator + lmbFileName)));
							String tempString = null;
							while ((tempString = input.readLine()) != null) {
								tempString = tempString.trim();
								// A line is kept only if its first colon is at index 2 or later
								// and a # follows the start. For example, "bar_bg_color:#ff112233"
								// stores key bar_bg_color with value #ff112233. A key repeated
								// later overwrites the earlier value.
								if (TextUtils.isEmpty(tempString) || tempString.startsWith("#")
										|| tempString.indexOf(":") <= 1
										|| tempString.indexOf("#") <= 0) {
									continue;
								}
								String[] temp = tempString.split(":");
								colorValues.put(temp[0], temp[1]);
							}
						} catch (Exception e) {

						} finally {
							if (input != null) {
								input.close();
							}
						}
					}

					// Listeners are notified once, after every file is read, and on this worker
					// thread rather than the main thread.
					SkinManager.getInstance().notifyChangedListeners();
				} catch (Exception e1) {

				}
			}
		}).start();

	}

	/**
	 * 从SD卡获取color值
	 */
	private void loadColorFromSDCardFile() {
		if (TextUtils.isEmpty(pluginFilePath)) {
			return;
		}
		if (colorValues == null) {
			colorValues = new HashMap<String, String>();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// A missing directory ends the thread without notifying listeners.
				File dir = new File(skinManager.getDataDirPath() + pluginFilePath);
				if (!dir.exists()) {
					return;
				}
				try {
					BufferedReader input = null;
					File[] lmbFiles = dir.listFiles(new FilenameFilter() {

						@Override
						public boolean accept(File dir, String filename) {

							return filename.endsWith(".lmb");
						}
					});
					for (File lmb : lmbFiles) {
						try {
							input = new BufferedReader(new InputStreamReader(new FileInputStream(
									lmb)));
							String tempString;
							while ((tempString = input.readLine()) != null) {
								tempString = tempString.trim();
								// Same line rules as the assets loader, with the same notification
								// after all files.
								if (TextUtils.isEmpty(tempString) || tempString.startsWith("#")
										|| tempString.indexOf(":") <= 1
										|| tempString.indexOf("#") <= 0) {
									continue;
								}
								String[] temp = tempString.split(":");
								colorValues.put(temp[0], temp[1]);
							}
						} catch (Exception e) {

						} finally {
							if (input != null) {
								input.close();
							}
						}
					}

					SkinManager.getInstance().notifyChangedListeners();
				} catch (Exception e) {

				}
			}
		}).start();
	}

}
