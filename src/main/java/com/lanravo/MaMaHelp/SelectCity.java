/*
 * Lets the user pick a place from parallel string-array resources, shown as a sectioned list with
 * a letter sidebar, a search box and a header row for the current location, and returns the choice
 * to the caller. onCreate loads the arrays and builds gloable_list in loadCity, then wraps it in
 * ListAdapter, whose constructor fills the shared alphaIndexer and sections read by the letter
 * sidebar; only after that does it start the location lookup. The lookup reverse-geocodes
 * coordinates on a background thread and posts every header change back to the UI thread. A row
 * tap or header tap writes the choice to default SharedPreferences and returns it through
 * setResult before finish, while the back paths write a default only when nothing is stored.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.view.MyLetterListView;
import com.lanravo.utils.BaiduMapLocation;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.LMLocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCity extends BaseActivity implements View.OnClickListener {
    private String tag = "SelectCity";
    private ListView personList;
    private Button back;
    private TextView head_alpha;
    private TextView head_name;
    /**
     * Parallel arrays loaded in onCreate; entry i of each describes the same place, and loadCity
     * reads all four with the same i up to xian_name.length, so none may be shorter than
     * xian_name.
     */
    String[] quan_chen;
    String[] first_char;
    String[] xian_name;
    String[] xian_id;
    /**
     * Full, unfiltered list of row maps built once by loadCity; the search filter always reads
     * from it, so clearing the search restores every row.
     */
    List<HashMap<String, Object>> gloable_list = new ArrayList<HashMap<String, Object>>();


    private MyLetterListView letterListView;// A-Z listview
    /**
     * Rebuilt by each ListAdapter constructor, replacing the instance created in onCreate.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private Handler handler;
    private OverlayThread overlayThread; // display overlay
    /**
     * Same length as the list it was built from; only indexes where a new section starts hold a
     * value and the rest stay null, so it is read only at indexes taken from alphaIndexer.
     */
    private String[] sections;// 存放存在的汉语拼音首字母
    private ListAdapter adapter;
    private TextView overlay; // 对话框首字母textview
    private EditText search_edit_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.current_classname= tag;
        // Must come before setContentView, since the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_city);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        quan_chen = getResources().getStringArray(R.array.quan_chen);
        first_char = getResources().getStringArray(R.array.first_char);
        xian_name = getResources().getStringArray(R.array.xian_name);
        xian_id = getResources().getStringArray(R.array.xian_id);
        overlay = (TextView) findViewById(R.id.overlay);
        personList = (ListView) findViewById(R.id.list_view);
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());


        //初始化索引头
        View view = LayoutInflater.from(SelectCity.this).inflate(R.layout.select_city_list_item, null);
        head_alpha = (TextView) view.findViewById(R.id.alpha);
        head_name = (TextView) view.findViewById(R.id.name);

        head_alpha.setText("我的位置");
        head_name.setText("正在查询我的位置...");
        // Added before loadCity sets the adapter; the header takes ListView position 0 ahead of
        // every adapter row, which is why LetterListViewListener adds one to adapter positions.
        personList.addHeaderView(view);


        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        // Reads the arrays loaded above and creates the adapter, so it must run after them and
        // before the search box listener can call adapter.getFilter().
        loadCity();

        search_edit_text = (EditText) findViewById(R.id.search_edit);
        search_edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs asynchronously; each keystroke starts a new pass whose result
                // replaces the adapter's list in publishResults.
                adapter.getFilter().filter(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Started last, once the header views it updates exist.
        getPostion(getApplicationContext());
    }


    /**
     * Uses a location the BaiduMapLocation singleton already holds when there is one; otherwise it
     * requests a fix and continues in the listener. In both cases a non-null location goes on to
     * locationSuccess.
     */
    private void getPostion(Context context) {
        BDLocation location = BaiduMapLocation.getInstance().mLocation;
        if (location != null) {
            locationSuccess(location);
        } else {
            BaiduMapLocation.getInstance().getPostion(context, new LMLocationListener() {

                @Override
                public void getLocationSuccess(BDLocation location) {
                    // A success callback without a location shows the not-found text; the failure
                    // callback leaves the header at its querying text.
                    if (location != null) {
                        locationSuccess(location);
                    } else {
                        head_name.setText("查询不到我的位置");
                    }
                }

                @Override
                public void getLocationFail(BDLocation location) {

                }
            });
        }
    }

    /**
     * The lookup does blocking network I/O, so it is handed to executorService instead of running
     * on the calling thread, which may be the UI thread.
     */
    private void locationSuccess(final BDLocation location) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                getCityFromBaidu(location.getLongitude(), location.getLatitude());
            }
        });
    }

    /**
     * Reverse-geocodes the coordinates with a GET request, trims the returned city name and looks
     * it up in xian_name. It runs off the UI thread, so every view change is posted with
     * runOnUiThread.
     */
    private boolean getCityFromBaidu(Double longitude, Double latitude) {
        boolean result = false;
        if (!Tools.isNetworkAvailable(SelectCity.this)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    head_name.setText("查询不到我的位置");
                }
            });
            return result;
        } else {
            // Latitude goes first in the location parameter, the reverse of this method's argument
            // order.
            String uriAPI = "http://api.map.baidu.com/geocoder?location=" + latitude + "," + longitude + "&output=json&key=YOUR_BAIDU_MAP_KEY";
            try {
                // The whole query is already in uriAPI, so no extra parameters are passed.
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                String strResult = HttpRequest.sendGetRequest(SelectCity.this, uriAPI, hashMap);
                JSONObject jsonObject;
                // A response that is not valid JSON ends the lookup with the not-found text.
                try {
                    jsonObject = new JSONObject(strResult);
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            head_name.setText("查询不到我的位置");
                        }
                    });
                    return result;
                }

                // Any status other than OK skips the block with no else, so the header keeps its
                // querying text; a missing status field throws JSONException, which the outer
                // catch turns into the not-found text.
                if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                    try {
                        String temp_city = jsonObject.getJSONObject("result").getJSONObject("addressComponent")
                                .getString("city");
                        // Drops one trailing 县 or 市 so the name can prefix-match entries in
                        // xian_name; a four-character value ending in 市 becomes three characters,
                        // and a value with neither suffix is kept whole.
                        if (temp_city.endsWith("县") || temp_city.endsWith("市")) {
                            temp_city = temp_city.substring(0, temp_city.length() - 1);
                        }
                        final String address = jsonObject.getJSONObject("result").getString("formatted_address");
                        // The first entry that starts with the trimmed name wins and the loop
                        // breaks; with no match no click listener is set, yet the header still
                        // shows the name below.
                        for (int i = 0; i < xian_name.length; i++) {
                            if (xian_name[i].startsWith(temp_city)) {
                                final String local_xian_id = xian_id[i];
                                final String local_xian_name = xian_name[i];
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Tapping the header stores and returns the matched id and
                                        // name plus the formatted address; this is the only path
                                        // that also saves locationaddress.
                                        head_name.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                Intent intent = new Intent();
                                                intent.putExtra("city_id", local_xian_id);
                                                intent.putExtra("select_city_name", local_xian_name);
                                                intent.putExtra("locationaddress", address);
                                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SelectCity.this);
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putString("select_city", local_xian_id);
                                                editor.putString("select_city_name", local_xian_name);
                                                editor.putString("locationaddress", address);
                                                editor.commit();
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                    }
                                });
                                break;
                            }
                        }
                        final String city = temp_city;
                        // Runs whether or not a match was found.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                head_name.setText(city);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                head_name.setText("查询不到我的位置");
                            }
                        });

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        head_name.setText("查询不到我的位置");
                    }
                });
            }
        }
        return result;
    }

    /**
     * Builds one map per xian_name entry holding its name, first_char, quan_chen, id and a section
     * letter. The letter depends only on the index: entry 0 gets 全部 and each fixed range gets one
     * letter, for example indexes 13 through 34 all get B, so the arrays must be ordered to fit
     * these ranges. An index above 373 gets no alpha key.
     */
    private void loadCity() {
        for (int i = 0; i < xian_name.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", xian_name[i]);
            map.put("first_char", first_char[i]);
            map.put("quan_chen", quan_chen[i]);
            map.put("xian_id", xian_id[i]);
            if (i == 0) {
                map.put("alpha", "全部");
            } else if (i >= 1 && i <= 12) {
                map.put("alpha", "A");
            } else if (i >= 13 && i <= 34) {
                map.put("alpha", "B");
            } else if (i >= 35 && i <= 55) {
                map.put("alpha", "C");
            } else if (i >= 56 && i <= 72) {
                map.put("alpha", "D");
            } else if (i >= 73 && i <= 75) {
                map.put("alpha", "E");
            } else if (i >= 76 && i <= 82) {
                map.put("alpha", "F");
            } else if (i >= 83 && i <= 93) {
                map.put("alpha", "G");
            } else if (i >= 94 && i <= 129) {
                map.put("alpha", "H");
            } else if (i >= 130 && i <= 152) {
                map.put("alpha", "J");
            } else if (i >= 153 && i <= 159) {
                map.put("alpha", "K");
            } else if (i >= 160 && i <= 190) {
                map.put("alpha", "L");
            } else if (i >= 191 && i <= 197) {
                map.put("alpha", "M");
            } else if (i >= 198 && i <= 210) {
                map.put("alpha", "N");
            } else if (i >= 211 && i <= 218) {
                map.put("alpha", "P");
            } else if (i >= 219 && i <= 234) {
                map.put("alpha", "Q");
            } else if (i >= 235 && i <= 236) {
                map.put("alpha", "R");
            } else if (i >= 237 && i <= 268) {
                map.put("alpha", "S");
            } else if (i >= 269 && i <= 288) {
                map.put("alpha", "T");
            } else if (i >= 289 && i <= 306) {
                map.put("alpha", "W");
            } else if (i >= 307 && i <= 327) {
                map.put("alpha", "X");
            } else if (i >= 328 && i <= 352) {
                map.put("alpha", "Y");
            } else if (i >= 353 && i <= 373) {
                map.put("alpha", "Z");
            }
            gloable_list.add(map);
        }
        setAdapter(gloable_list);
    }

    /**
     * Replacing the adapter also rebuilds alphaIndexer and sections from the given list.
     */
    private void setAdapter(List<HashMap<String, Object>> list) {
        adapter = new ListAdapter(this, list);
        personList.setAdapter(adapter);
    }


    /**
     * Adapter over a list of row maps that can swap in filtered results; its constructor fills the
     * outer alphaIndexer and sections from the list it is given, not from later filtered lists.
     */
    private class ListAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private List<HashMap<String, Object>> list;

        public ListAdapter(Context context, List<HashMap<String, Object>> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            // A row starts a section when its alpha differs from the previous row's, and row 0 is
            // compared with a single space, so it always starts one. With alphas 全部, A, A, B the
            // map gets 全部→0, A→1 and B→3, and sections holds values at 0, 1 and 3 only.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String currentStr = (String) list.get(i).get("alpha");
                String previewStr = (i - 1) >= 0 ? (String) list.get(i - 1).get("alpha") : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = (String) list.get(i).get("alpha");
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles convertView through the ViewHolder tag so the id lookups happen only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.select_city_list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String city_name = (String) this.list.get(position).get("name");
            holder.name.setText(city_name);
            String currentStr = (String) this.list.get(position).get("alpha");
            final String xian_id = (String) this.list.get(position).get("xian_id");
            // Same section rule as the constructor but applied to the current list, so after
            // filtering the letters follow the filtered rows.
            String previewStr = (position - 1) >= 0 ? (String) this.list.get(position - 1).get("alpha") : " ";
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            // A new listener is set on every bind because a recycled view would otherwise keep the
            // previous row's city.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.putExtra("city_id", xian_id);
                    intent.putExtra("select_city_name", city_name);
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SelectCity.this);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("select_city", xian_id);
                    editor.putString("select_city_name", city_name);
                    // commit writes synchronously, so the stored choice is saved before the result
                    // returns to the caller.
                    editor.commit();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView name;
            TextView alpha;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is created on each call, so each keystroke uses a fresh instance.
            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread; results.values is either a new filtered list or
                    // gloable_list itself.
                    ListAdapter.this.list = (List<HashMap<String, Object>>) results.values;
                    if (ListAdapter.this.list != null && ListAdapter.this.list.size() > 0) {
                        notifyDataSetChanged();

                    } else {
                        // An empty result tells the ListView the data is invalid instead of merely
                        // changed.
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on a worker thread and only reads gloable_list. Both the input and each
                    // field are upper-cased, so the match ignores the case of Latin letters:
                    // typing bj keeps an entry whose quan_chen, name or first_char starts with BJ.
                    String input = constraint.toString().toUpperCase();
                    FilterResults results = new FilterResults();
                    if (!TextUtils.isEmpty(input)) {
                        List<HashMap<String, Object>> temp_list = new ArrayList<HashMap<String, Object>>();
                        for (int i = 0; i < gloable_list.size(); i++) {
                            HashMap<String, Object> map = gloable_list.get(i);
                            if (map != null) {
                                String quan_chen = ((String) map.get("quan_chen")).toUpperCase();
                                String name = ((String) map.get("name")).toUpperCase();
                                String first_char = ((String) map.get("first_char")).toUpperCase();
                                // The non-short-circuit | evaluates all three tests, but an entry
                                // is still added at most once.
                                if (quan_chen.startsWith(input) | name.startsWith(input) | first_char.startsWith(input))
                                    temp_list.add(map);
                            }
                        }
                        results.values = temp_list;
                        results.count = temp_list.size();
                    } else {
                        // An empty query returns the full list instead of an empty one.
                        results.values = gloable_list;
                        results.count = gloable_list.size();
                    }
                    return results;
                }
            };
            return filter;
        }
    }

    /**
     * Jumps the list to a letter's first row and shows that letter in the overlay; letters that
     * have no entry in alphaIndexer are ignored.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                // The offset exists because the location header sits at ListView position 0, so
                // adapter position p is list position p + 1.
                personList.setSelection(position + 1);// 向下移动一位,才能显示内容
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling the pending hide before posting again means quick letter changes keep
                // the overlay up until 1.5 seconds after the last one.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Posted through handler, so it runs on the UI thread and may touch the view.
            overlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches background drawables and removes child views under the root layout when the
        // screen is torn down.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The tag is set again on every resume, not only at creation.
        CrashHandler.current_classname= tag;
        // Paired with CmccDataStatistics.onStop in onStop.
        CmccDataStatistics.onStart(this);
    }

    @Override
    protected void onStop() {	
	super.onStop();
	CmccDataStatistics.onStop(this);
    }    

    /**
     * Walks the view tree depth-first, clearing each background's callback before a group's
     * children are removed. removeAllViews on an AdapterView such as the ListView throws
     * UnsupportedOperationException, which the empty catch absorbs so the parent's walk continues.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    /**
     * If no choice is stored yet, saves and returns the default id 1 with 全部; otherwise it
     * finishes without setting a result, so the caller receives the default result code.
     */
    @Override
    public void onClick(View v) {
        if (v == back) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SelectCity.this);
            String select_city = sp.getString("select_city", "");
            String select_city_name = sp.getString("select_city_name", "");
            if ("".equals(select_city) || "".equals(select_city_name)) {
                Intent intent = new Intent();
                intent.putExtra("city_id", "1");
                intent.putExtra("select_city_name", "全部");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("select_city", "1");
                editor.putString("select_city_name", "全部");
                editor.commit();
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Hardware back follows the same rule as the back button and consumes the event; every other
     * key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SelectCity.this);
            String select_city = sp.getString("select_city", "");
            String select_city_name = sp.getString("select_city_name", "");
            if ("".equals(select_city) || "".equals(select_city_name)) {
                Intent intent = new Intent();
                intent.putExtra("city_id", "1");
                intent.putExtra("select_city_name", "全部");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("select_city", "1");
                editor.putString("select_city_name", "全部");
                editor.commit();
                setResult(RESULT_OK, intent);
            }
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
