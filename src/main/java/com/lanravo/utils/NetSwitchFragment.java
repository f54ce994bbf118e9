/*
 * Lets a user inspect and override String URL constants on Define through reflection, and switch
 * between server environments. An edited value is written to the public static field and saved in
 * a private SharedPreferences file; setCustomConfig re-applies every saved pair to Define whenever
 * it is called. The main dialog lists name:value entries. Tapping an entry opens InputFragment to
 * edit it, and the positive button opens SeverSelectFragment, which clears app data and passes the
 * chosen environment to Define.setRelease. The URL arrays group each service's host variants so
 * that one environment's address can be mapped to another's.
 */
package com.lanravo.utils;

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

import com.lanravo.MaMaHelp.Define;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public class NetSwitchFragment extends DialogFragment {


    /**
     * getFieldNames treats a field as a server URL only if its value contains this host and starts
     * with "http".
     */
    static final String HOST = "mall-app.example";
    private static final String PREFERENCE_NAME_BACKUP = "NetSwitchFragment_preferences" + "_" + "backup";
    private static final String PREFERENCE_NAME_TEST = "NetSwitchFragment_preferences" + "_" + "test";
    /**
     * Target class of every reflective read and write in this file.
     */
    static final Class<?> clazz = Define.class;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Items are rendered as "name:value" and the title adds the entry count; the tapped item's
        // name and value seed InputFragment.
        ArrayList<NameValue> nameValues = new ArrayList<NetSwitchFragment.NameValue>();

        String[] array = new String[nameValues.size()];
        int index = 0;
        for (NameValue nv : nameValues) {
            array[index++] = nv.name + ":" + nv.value;
        }
        final String stitle = "环境设置" + array.length;
        final ArrayList<NameValue> finalNameValues = nameValues;
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(stitle).setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputFragment.newInstance(finalNameValues.get(which).name, finalNameValues.get(which).value).show(getFragmentManager(), "input");
            }
        }).setPositiveButton("选择环境", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keeps a fragment that is no longer attached to its activity from opening another
                // dialog.
                if (NetSwitchFragment.this.isAdded()) {
                    SeverSelectFragment.newInstance().show(getFragmentManager(), "select");
                }
            }
        }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NetSwitchFragment.this.dismiss();
            }
        }).create();

        return dialog;
    }

    /**
     * 设置本地配置
     */
    public static void setCustomConfig(Context context) {
        // Each stored key is taken as a field name on Define and its value is written with
        // setValue. Keys that are not public String fields make setValue return false and are
        // passed over.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_TEST, Context.MODE_PRIVATE);
        Map<String, ?> map = settings.getAll();
        if (map != null && !map.isEmpty()) {
            Set<String> keys = map.keySet();
            for (String k : keys) {
                setValue(clazz, k, map.get(k).toString());
            }
        }
    }

    /**
     * 清除本地配置
     */
    public static boolean clearCustomConfig(Context context) {
        // Removes every saved override; fields already changed in memory keep their values until
        // they are set again.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_TEST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        return editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_TEST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_TEST, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * Writes a public static String field, found with getField, so inherited public fields count
     * too. Returns true only after the write. A missing field, a non-String field, or a rejected
     * access or argument yields false, printing a stack trace in the exception cases. The do-while
     * body runs exactly once; the loop only gives break somewhere to jump from.
     */
    public static boolean setValue(Class<?> clazz, String fieldName, String value) {
        boolean ret = false;
        if (clazz == null) {
            return ret;
        }
        do {
            try {
                final Field field = clazz.getField(fieldName);
                final Class<?> type = field.getType();
                if (String.class.getName().equals(type.getName())) {
                    field.setAccessible(true);
                    field.set(null, value);
                    ret = true;
                    break;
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
            break;
        } while (true);
        return ret;
    }

    /**
     * Reads a public static String field. Returns "" when the class is null, the field is missing
     * or not a String, or reading fails, and returns null if the field itself holds null.
     */
    public static String getFieldValues(Class<?> clazz, String fieldName) {
        String value = "";
        if (clazz == null) {
            return value;
        }

        do {
            try {
                final Field field = clazz.getField(fieldName);
                final Class<?> type = field.getType();
                if (String.class.getName().equals(type.getName())) {
                    value = (String) field.get(null);
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            break;
        } while (true);
        return value;
    }

    /**
     * Lists the class's own declared String fields (not inherited ones) whose current static value
     * contains HOST and starts with "http". A field that cannot be read leaves value null, so its
     * name is skipped.
     */
    public static List<String> getFieldNames(Class<?> clazz) {
        ArrayList<String> fieldNames = new ArrayList<String>();
        if (clazz == null) {
            return fieldNames;
        }
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null || fields.length <= 0) {
            return fieldNames;
        }

        for (Field field : fields) {
            if (field == null) {
                continue;
            }
            Class<?> type = field.getType();
            String value = null;
            if (String.class.getName().equals(type.getName())) {
                String name = field.getName();
                try {
                    value = (String) field.get(null);
                    if (value == null || !value.contains(HOST)) {
                        continue;
                    }
                    if (!value.startsWith("http")) {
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
        return fieldNames;
    }

    static class SeverSelectFragment extends DialogFragment {

        public static SeverSelectFragment newInstance() {
            SeverSelectFragment frag = new SeverSelectFragment();
            Bundle args = new Bundle();
            frag.setArguments(args);
            return frag;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Position 0 selects release and position 1 beta. Both first clear app data through
            // DataCleanManager with the "lmbang" argument, then pass true or false to
            // Define.setRelease.
            String[] items = {"正式环境", "beta环境"};
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                    setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (SeverSelectFragment.this.isAdded()) {
                                Activity activity = SeverSelectFragment.this.getActivity();
                                List<String> fieldNames = getFieldNames(clazz);
                                switch (which) {
                                    case 0:
                                        DataCleanManager.cleanApplicationData(activity, "lmbang");
                                        Define.setRelease(activity, true);
                                        break;
                                    case 1:
                                        DataCleanManager.cleanApplicationData(SeverSelectFragment.this.getActivity(), "lmbang");
                                        Define.setRelease(activity, false);
                                        break;
                                    // For each URL field, finds every group in URL containing its
                                    // current value and stores the group's third entry both in
                                    // preferences and on Define. The break leaves only the inner
                                    // loop, so later groups are still scanned.
                                    case 2:
                                        String value;
                                        for (String fn : fieldNames) {
                                            value = getFieldValues(clazz, fn);
                                            for (String[] urlGroups : URL) {
                                                for (String u : urlGroups) {
                                                    if (u.equals(value)) {
                                                        putString(activity, fn, urlGroups[2]);
                                                        setValue(clazz, fn, urlGroups[2]);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                                dismiss();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    }).create();

            return dialog;
        }
    }

    /**
     * Each array holds one service's addresses in the same order, plain host first, then the beta
     * and alpha hosts; case 2 relies on that order when it picks index 2.
     */
    static String[] URL_OPEN = {"http://open.mall-app.example", "http://open.beta.mall-app.example", "http://open.alpha.mall-app.example"};
    static String[] URL_MALL = {"http://mall.mall-app.example", "http://mall.beta.mall-app.example", "http://mall.alpha.mall-app.example"};
    static String[] URL_CHAT = {"http://gate.group.mall-app.example/route?", "http://gate.group.beta.mall-app.example/route?", "http://gate.group.alpha.mall-app.example/route?"};
    static String[] URL_CHAT_API = {"http://api.group.mall-app.example", "http://api.group.beta.mall-app.example", "http://api.group.alpha.mall-app.example"};
    static String[][] URL = {URL_OPEN, URL_MALL, URL_CHAT, URL_CHAT_API};

    static class InputFragment extends DialogFragment {

        static final String TITLE = "title";
        static final String VALUE = "value";

        /**
         * The field name and its current value travel in the arguments bundle, so they survive the
         * fragment being recreated.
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
            final String name;
            String value = "";
            Bundle args = getArguments();
            if (args != null) {
                name = args.getString(TITLE);
                value = args.getString(VALUE);
            } else {
                name = "";
            }

            final EditText editText = new EditText(getActivity());
            editText.setLines(1);
            editText.setSingleLine();
            editText.setText(value);
            final String fieldName = name;
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(name).setView(editText).
                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InputFragment.this.dismiss();
                        }
                    }).
                    setPositiveButton("修改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The trimmed text is written to Define first. Only if setValue
                            // succeeds is it saved to preferences and confirmed with a toast, so a
                            // name that is not a public String field is never persisted.
                            if (InputFragment.this.isAdded()) {
                                String newValue = editText.getText().toString();
                                newValue = newValue.trim();
                                boolean ok = NetSwitchFragment.setValue(clazz, fieldName, newValue);
                                if (ok) {
                                    Activity activity = InputFragment.this.getActivity();
                                    NetSwitchFragment.putString(activity, fieldName, newValue);
                                    Toast.makeText(activity, fieldName + "=>" + newValue + "    修改成功", Toast.LENGTH_LONG).show();
                                }
                            }
                            InputFragment.this.dismiss();
                        }
                    }).
                            create();
            return dialog;
        }
    }

    /**
     * Pairs a field name with its value for one entry of the main list.
     */
    static class NameValue {
        String name;
        String value;
    }
}
