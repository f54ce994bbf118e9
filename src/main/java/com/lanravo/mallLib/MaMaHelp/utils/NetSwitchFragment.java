/*
 * Builds a debug dialog for viewing and overriding the URL settings held as static String fields
 * of Define. onCreateDialog collects each String field whose current value starts with "http" and
 * contains HOST, sorts the entries by value length and shows them as a list. Tapping a row opens
 * InputFragment; confirming there writes the new text into the static field by reflection and
 * saves it in the PREFERENCE_NAME_TEST preferences. setCustomConfig reapplies those saved values
 * to Define, so edits return only after it runs, and "恢复默认" deletes them from storage.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.Define;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 启动此Fragment需要使用 FragmentActivity
 */
public class NetSwitchFragment extends DialogFragment {

	private static final String PREFERENCE_NAME_TEST = "NetSwitchFragment_preferences_test";
	private static final String PREFERENCE_NAME_BACKUP = "NetSwitchFragment_preferences_backup";
	final String HOST = "mallhost.example";

	String[] URL_OPEN = { "http://open.mallhost.example",
			"http://open.beta.mallhost.example", "http://open.alpha.mallhost.example" };

	String[] URL_MALL = { "http://mall.mallhost.example",
			"http://mall.beta.mallhost.example", "http://mall.alpha.mallhost.example" };

	final static Class<?> clazz = Define.class;

	class NameValue {
		String name;
		String value;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Only fields that getFieldNames could read and that passed its http/HOST filter come
		// back, so every name here can be read again by getFieldValues, which uses getField and so
		// needs a public field.
		final List<String> fieldNames = getFieldNames(clazz);
		ArrayList<NameValue> nameValues = new ArrayList<NameValue>();
		NameValue nv;
		String value = null;
		for (String fn : fieldNames) {
			value = getFieldValues(clazz, fn);
			nv = new NameValue();
			nv.name = fn;
			nv.value = value;
			nameValues.add(nv);
		}
		// nameValues2 is the same list object as nameValues, so after the sort below, the index
		// `which` from a click picks the entry shown on that row.
		final ArrayList<NameValue> nameValues2 = nameValues;
		// Shorter values sort first; an entry with a null value compares equal to everything.
		// Collections.sort is stable, so values of equal length keep the order getFieldNames
		// returned.
		Collections.sort(nameValues, new Comparator<NameValue>() {

			@Override
			public int compare(NameValue lhs, NameValue rhs) {
				if (lhs != null && rhs != null && lhs.value != null
						&& rhs.value != null) {
					return lhs.value.length() - rhs.value.length();
				}
				return 0;
			}
		});

		String[] array = new String[nameValues.size()];
		int i = 0;
		for (NameValue nv2 : nameValues) {
			// Each row reads "NAME:value", in the same order as nameValues2.
			array[i++] = nv2.name + ":" + nv2.value;
		}

		AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.setTitle("环境设置" + array.length)
				.setItems(array, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The editor is prefilled with the field's current value and keyed by the
						// field name it will write back to.
						InputFragment.newInstance(
								nameValues2.get(which).name,
								nameValues2.get(which).value).show(
								getFragmentManager(), "input");
					}
				})
				.setPositiveButton("恢复默认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// getActivity can be null once the fragment is detached, hence the
								// isAdded check. Clearing removes only the stored overrides;
								// fields already changed in Define keep their values, and the
								// stored ones are simply not reapplied by setCustomConfig.
								if (isAdded()) {
									clearCustomConfig(getActivity());
								}
								dismiss();
							}
						})
				.setNegativeButton("关闭",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dismiss();
							}
						}).create();

		return dlg;
	}

	/**
	 * Copies every stored key/value pair onto the same-named static field of Define via setValue.
	 * A field changes only after this call, so it must run before code reads Define for the
	 * overrides to take effect.
	 */
	public static void setCustomConfig(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME_TEST, Context.MODE_PRIVATE);
		Map<String, ?> map = settings.getAll();
		if (map != null && !map.isEmpty()) {
			Set<String> keys = map.keySet();
			for (String k : keys) {
				// Stored values are turned into text with toString. A key that does not name a
				// public String field of Define makes setValue print a stack trace and return
				// false; the loop moves on to the next key.
				setValue(clazz, k, map.get(k).toString());
			}
		}
	}

	public static boolean clearCustomConfig(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME_TEST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		// commit writes synchronously and returns true only if the change reached storage;
		// putString below reports its result the same way.
		return editor.commit();
	}

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME_TEST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME_TEST, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	/**
	 * Writes value into the public static field fieldName of clazz. It returns true only when the
	 * field exists, is declared as String and the reflective set succeeds; a missing field, a
	 * non-String field or a null clazz gives false.
	 */
	public static boolean setValue(Class<?> clazz, String fieldName,
			String value) {
		boolean ret = false;
		if (clazz != null) {
			try {
				Field f = clazz.getField(fieldName);
				Class<?> type = f.getType();
				if (String.class.getName().equals(type.getName())) {
					f.setAccessible(true);
					// The null target works because the field is static. If the set throws
					// IllegalAccessException (for example on a final field), it is caught and the
					// result is false.
					f.set(null, value);
					ret = true;
				}
			} catch (NoSuchFieldException e) {
				ret = false;
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				ret = false;
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				ret = false;
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Returns "" when clazz is null, the field is missing or not a String, or reading it fails. A
	 * String field whose value is null returns null.
	 */
	public String getFieldValues(Class<?> clazz, String fieldName) {
		String value = "";
		if (clazz != null) {
			try {
				Field f = clazz.getField(fieldName);
				Class<?> type = f.getType();
				if (String.class.getName().equals(type.getName())) {
					value = (String) f.get(null);
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public List<String> getFieldNames(Class<?> clazz) {
		ArrayList<String> fieldNames = new ArrayList<String>();
		if (clazz != null) {
			// getDeclaredFields also lists non-public fields. A non-public field makes get below
			// throw IllegalAccessException, which is caught; value then stays null and the field
			// is left out.
			Field[] fields = clazz.getDeclaredFields();
			if (fields != null && fields.length > 0) {
				for (Field f : fields) {
					if (f != null) {
						Class<?> type = f.getType();
						if (String.class.getName().equals(type.getName())) {
							String name = f.getName();
							String value = null;
							try {
								value = (String) f.get(null);
								// 只保留指向本站的 http 地址
								if (value == null || !value.contains(HOST)
										|| !value.startsWith("http")) {
									// Skips fields that are null, lack HOST or don't start with
									// "http", e.g. a plain key or an https-free constant.
									continue;
								}
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
							if (value != null) {
								fieldNames.add(name);
							}
						}
					}
				}
			}
		}
		return fieldNames;
	}

	@SuppressLint("ValidFragment")
	static class InputFragment extends DialogFragment {
		static final String TITLE = "title";
		static final String VALUE = "value";

		/**
		 * Packs the field name and its current value into arguments so onCreateDialog can rebuild
		 * the editor from them.
		 */
		public static InputFragment newInstance(String name, String value) {
			InputFragment frag = new InputFragment();
			Bundle args = new Bundle();
			frag.setArguments(args);
			args.putString(TITLE, name);
			args.putString(VALUE, value);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String name = "";
			String value = "";
			Bundle args = getArguments();
			if (args != null) {
				name = args.getString(TITLE);
				value = args.getString(VALUE);
			}
			final EditText editText = new EditText(getActivity());
			editText.setLines(1);
			editText.setSingleLine();
			editText.setText(value);
			final String fieldName = name;
			Dialog dlg = new AlertDialog.Builder(getActivity())
					.setTitle(name)
					.setView(editText)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dismiss();
								}
							})
					.setPositiveButton("修改",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (isAdded()) {
										String newValue = editText.getText()
												.toString();
										// Surrounding spaces are dropped; an all-blank entry
										// becomes "" and is still written.
										newValue = newValue.trim();
										// The value is saved only after the reflective write
										// succeeds, so the test preferences hold only keys that
										// setCustomConfig can apply again.
										boolean ok = setValue(clazz,
												fieldName, newValue);
										if (ok) {
											Activity activity = getActivity();
											putString(activity, fieldName,
													newValue);
											Toast.makeText(
													activity,
													fieldName + "=>" + newValue
															+ "    修改成功",
													Toast.LENGTH_LONG).show();
										}
									}
								}
							}).create();
			return dlg;
		}
	}
}
