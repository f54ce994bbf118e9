/*
 * Shows a read-only list of form fields, one row per field, with attr_name as the label and
 * defaultX as the value. The field list normally arrives as a Serializable intent extra written by
 * startActivity. When that extra is absent, the reload view is switched to its empty state
 * instead. getFormData fetches a list from the server by code and mch_id and, on success, replaces
 * the adapter with a new one built from the parsed data.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolOthers;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

public class BookBuildDetailActivity extends LmbBaseActivity {

    ListView lvDatas;
    List<BookBuildBean.BaseBean> baseBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_build_detail);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("孕妇保健手册");
        lvDatas = (ListView) findViewById(R.id.lv_datas);

        // Unchecked cast of the extra stored under "baseBeen" by startActivity. It is null when
        // the screen is opened without that extra.
        baseBeen = (List<BookBuildBean.BaseBean>) getIntent().getSerializableExtra
                ("baseBeen");
        if (baseBeen != null) {
            lvDatas.setAdapter(new DataAdapter(this, baseBeen));
        } else {
            // With no data there is no adapter, so the list stays blank and the empty state is
            // shown instead.
            getClickToReload().setVisibility(View.VISIBLE);
            getClickToReload().setloadEmpty();
        }
    }

    private void getFormData(String code, String mchId) {
        OkGo.post(BaseDefine.host + "/preg/mch/tianshiYbscData").params
                ("code",
                code).params("mch_id", mchId).execute(new
                StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                LmbRequestResult<JSONArray> request = null;
                try {
                    request = ToolOthers.getJsonResult(s, JSONArray.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only ret "0" counts as success. A parse failure leaves request null, so nothing
                // on screen changes.
                if (request != null && "0".equals(request.ret)) {
                    List<BookBuildBean.BaseBean> data = BookBuildBean.paseBean(request.data);
                    lvDatas.setAdapter(new DataAdapter(BookBuildDetailActivity.this, data));
                }
            }

        });
    }

    public static void startActivity(Context context, List<BookBuildBean.BaseBean> baseBeen) {
        Intent intent = new Intent(context, BookBuildDetailActivity.class);
        // The list must be Serializable to travel in the intent. BaseBean and ChoicesBean both
        // implement Serializable, and paseBean builds an ArrayList.
        intent.putExtra("baseBeen", (Serializable) baseBeen);
        context.startActivity(intent);
    }

    private class DataAdapter extends BaseAdapter {
        Context context;
        LayoutInflater layoutInflater;
        List<BookBuildBean.BaseBean> baseBeanList;

        public DataAdapter(Context context, List<BookBuildBean.BaseBean> baseBeanList) {
            this.context = context;
            this.baseBeanList = baseBeanList;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return baseBeanList == null ? 0 : baseBeanList.size();
        }

        @Override
        public BookBuildBean.BaseBean getItem(int i) {
            return baseBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A fresh row is inflated only when no recycled view is offered. The holder is kept in
            // the view's tag so later binds skip findViewById.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.dynamic_from_detail_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            BookBuildBean.BaseBean baseBean = getItem(i);
            holder.tvKey.setText(baseBean.attr_name);
            // The value column shows the descriptor's "default" value from the JSON.
            holder.tvValue.setText(baseBean.defaultX);
            return view;
        }

        class ViewHolder {
            TextView tvKey;
            TextView tvValue;

            public ViewHolder(View view) {
                tvKey = (TextView) view.findViewById(R.id.tv_key);
                tvValue = (TextView) view.findViewById(R.id.tv_value);
            }
        }
    }
}
