/*
 * Lets the user pick values for a set of search filters and returns them as a map from filter key
 * to item id. It starts from the map passed in the "params" extra, loads the filter categories
 * from the server in GetFilterListTask, and shows one row per category through FilterAdapter
 * together with its current choice. Tapping a row opens a SelectDialogFragment of that category's
 * item texts; the chosen text is mapped back to an item id and stored in params under the category
 * key. Cancel empties params, OK returns params with RESULT_OK, and back closes the screen.
 */
package com.lanravo.MaMaMall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.MallSearchFilterList;
import com.lanravo.mallLib.MaMaHelp.domain.MallSearchFilterList.Category;
import com.lanravo.mallLib.MaMaHelp.domain.MallSearchFilterList.Item;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallFilterActivity extends BaseActivity {

    /**
     * Intent extra key for the starting filter map; its value must be a HashMap of string keys to
     * string ids or it is ignored.
     */
    public static final String EXTRA_NAME_PARAMS = "params";// 传入

    /**
     * Result extra key under which the final params map is returned.
     */
    public static final String NAME_RESULT = "result";// 结果

    Button canCleButton, okButton;

    Button backButton;

    private ListView mListView;

    private FilterAdapter mAdapter;

    /**
     * Current selections, category key to selected item id; the adapter reads it to render each
     * row, and every dialog choice or cancel writes to it.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_activity_mall_filter);
        TextView title_tv = (TextView) findViewById(R.id.tvName);
        title_tv.setText(R.string.goods_filter);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable ser = intent.getSerializableExtra(EXTRA_NAME_PARAMS);
            // Anything that is not a HashMap is ignored and the screen starts with no selections.
            if (ser != null && ser instanceof HashMap) {
                try {
                    HashMap<String, String> mParams = (HashMap<String, String>) ser;
                    // The entries are copied into the field, so later edits change only this
                    // activity's map.
                    params.putAll(mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before the filter list has loaded are ignored because no adapter exists
                // yet.
                if (mAdapter != null) {
                    final Category list = (Category) mAdapter.getItem(position);
                    if (list != null) {
                        List<Item> data = list.list;
                        if (data != null) {
                            String name = list.name;
                            // A missing name becomes empty so the dialog title and fragment tag
                            // can still be built.
                            if (name == null) {
                                name = "";
                            }
                            // The dialog gets the item texts in list order; the selection comes
                            // back as text, not as an index.
                            String[] array = new String[data.size()];
                            int index = 0;
                            for (Item item : data) {
                                array[index++] = item.text;
                            }
                            SelectDialogFragment sdf = SelectDialogFragment.newInstance("请选择" + name, array);
                            sdf.setOnItemSelectedListener(new SelectDialogFragment.onItemSelectedListener() {

                                @Override
                                public void onItemSelected(String selected) {
                                    if (selected != null) {
                                        String id = null;
                                        if (list != null) {
                                            String key = list.key;
                                            List<Item> items = list.list;
                                            if (items != null) {
                                                // The first item whose text equals the selection
                                                // supplies the id, so with duplicate texts the
                                                // earliest item wins.
                                                for (Item item : items) {
                                                    if (selected.equals(item.text)) {
                                                        id = item.id;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (key != null) {
                                                // If no item matched or its id is empty, the key is
                                                // removed and the row falls back to the prompt;
                                                // otherwise the id replaces any earlier choice for
                                                // that key.
                                                if (TextUtils.isEmpty(id)) {
                                                    params.remove(key);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    params.put(key, id);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            sdf.show(getSupportFragmentManager(), name);
                        }
                    }
                }
            }
        });
        // The task holds the activity weakly and installs the adapter only if the activity is
        // still reachable when it finishes.
        new GetFilterListTask(MallFilterActivity.this).execute();
        canCleButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOK);
        backButton = (Button) findViewById(R.id.back_button);
        // All three buttons share this activity's onClick, which tells them apart by identity.
        canCleButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.mycar).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Analytics session tracking is paired: resumed here and paused in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View view) {
        if (view == canCleButton) {
            // Cancel only clears selections and redraws the rows; the screen stays open.
            params.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (view == okButton) {
            Intent intent = new Intent();
            // The whole params map goes back to the caller, including entries passed in that were
            // never touched.
            intent.putExtra(NAME_RESULT, params);
            setResult(RESULT_OK, intent);
            finish();
        } else if (backButton == view) {
            // Back finishes without setting a result here.
            finish();
        }
    }

    /**
     * Caches a row's two text views in the row's tag so recycled rows skip the view lookups.
     */
    private class SellingViewHolder {
        private TextView name;

        private TextView seleted;

    }

    class FilterAdapter extends BaseAdapter {

        private List<Category> list;

        private LayoutInflater inflater;

        public void setList(List<Category> list) {
            this.list = list;
        }

        public List<Category> getList() {
            return list;
        }

        public FilterAdapter(List<Category> list, Context context) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view shows no rows until data arrives.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list != null && position >= 0 && position < list.size() ? list.get(position) : position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SellingViewHolder holder = null;
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                holder = new SellingViewHolder();
                convertView = inflater.inflate(R.layout.lmall_activity_mall_filter_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.title);
                holder.seleted = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (SellingViewHolder) convertView.getTag();
            }
            if (holder != null) {
                Category category = list.get(position);
                if (category != null) {
                    String name = category.name;
                    holder.name.setText(name);
                    // The row shows the item text for the stored id. For example, with params
                    // mapping key "k" to "12" and an item with id "12" and text "Red", the row
                    // shows "Red"; if no item has id "12" the category name is shown, and with no
                    // entry the prompt text is shown.
                    String value = params.get(category.key);
                    if (value != null) {
                        boolean hasMatch = false;
                        List<Item> items = category.list;
                        if (items != null) {
                            for (Item item : items) {
                                if (value.equals(item.id)) {
                                    value = item.text;
                                    hasMatch = true;
                                    break;
                                }
                            }
                        }
                        if (hasMatch) {
                            holder.seleted.setText(value);
                        } else {
                            holder.seleted.setText(name);
                        }
                    } else {
                        holder.seleted.setText("请选择");
                    }
                }
            }
            return convertView;
        }

    }

    class GetFilterListTask extends AsyncTask<String, Void, MallSearchFilterList> {

        private static final String TAG = "GetFilterListTask";

        private WeakReference<Activity> activityRef = null;

        public GetFilterListTask(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected MallSearchFilterList doInBackground(String... params) {
            MallSearchFilterList result = null;
            Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            try {
                String url = Define.mall_host + "/api-goods/getSearch";
                Map<String, String> maps = null;
                String strResult = HttpRequest.sendGetRequestWithMd5(activity, url, maps);
                // 请求结果为空时最多重试两次
                int reTryCount = 2;
                // The first call plus up to two retries gives at most three requests, and the loop
                // stops at the first non-empty response.
                while (reTryCount > 0 && TextUtils.isEmpty(strResult)) {
                    reTryCount--;
                    strResult = HttpRequest.sendGetRequestWithMd5(activity, url, maps);
                }
                if (strResult != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<MallSearchFilterList>() {
                    }.getType();
                    // Parsed with Gson into MallSearchFilterList; a parse failure lands in the
                    // catch below and the task returns null.
                    MallSearchFilterList mResult = gson.fromJson(strResult, type);
                    if (mResult != null) {
                        result = mResult;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null is returned on any failure, and onPostExecute treats that as nothing to show.
            return result;
        }

        @Override
        protected void onPostExecute(MallSearchFilterList result) {
            Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            // Nothing happens if the activity has been released or loading failed, and the list
            // stays empty.
            if (activity != null && result != null) {
                if (result != null) {
                    ArrayList<MallSearchFilterList.Category> list = result.data;
                    // A fresh adapter is built from the result's data list; a null data list gives
                    // an adapter with no rows.
                    mAdapter = new FilterAdapter(list, activity);
                }
                if (mAdapter != null && mListView != null) {
                    mListView.setAdapter(mAdapter);
                }
            }
        }

    }
}
