/*
 * A dialog that lists recommended groups ("bangs") in two grids, lets the user tick some, and
 * joins them through one HTTP request. Items in default_list with cancel 0 are locked: they always
 * show the red icon and ignore taps. Other items toggle their selected field in place on the
 * shared model objects. On confirm, getSelectedResult and getDefBangs turn those objects into a
 * comma-separated bid string for joinBangs. A response with ret "0" dismisses the dialog and sets
 * isSureDismiss, so callers can tell a join apart from closing with the icon or the back key.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SelectBangDialog extends Dialog {
    private Context mContext;
    private ImageView ivClose;
    private WrapContentGridView wgvBangList, wgvDefault;
    private TextView tvSure;
    private MainDialogItem.SelectBangDialogItem mBangList;
    private LayoutInflater mLayoutInflater;
    private BangListAdapter defaultListAdapter;
    private BangListAdapter bangListAdapter;
    /**
     * Sent only as the first field of the confirm tracking string; nothing shown here changes it
     * from 0.
     */
    private int isSelectChange = 0;
    private boolean isSureDismiss = false;

    public SelectBangDialog(@NonNull Context context, MainDialogItem.SelectBangDialogItem bangList, int _ad_id) {
        super(context, R.style.dialog);
        // Tapping outside does nothing; the dialog closes only through the close icon, the back
        // key, or a successful join.
        setCanceledOnTouchOutside(false);
        mContext = context;
        mBangList = bangList;
        mLayoutInflater = LayoutInflater.from(context);
        // The display event is reported only for a positive ad id, with the id followed by empty
        // pipe-separated fields.
        if (_ad_id > 0) {
            ToolCollecteData.collectStringData(context,"10386",_ad_id + "| | | | ");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bang_dialog);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消默认直接关闭
                ToolCollecteData.collectStringData(getContext(),"10387");
                dismiss();
            }
        });
        wgvDefault = findViewById(R.id.wgv_default);
        wgvBangList = findViewById(R.id.wgv_bang_list);
        tvSure = findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送选择的接口,再加入此次默认的bid
                ToolCollecteData.collectStringData(getContext(),"10388",isSelectChange + "| | | | ");
                // Selected bids from the list grid come first, then the locked default bids: a
                // selection of "3,5" with a default of "7" sends "3,5,7"; with no locked defaults
                // only "3,5" is sent.
                if (StringUtils.isEmpty(getDefBangs())) {
                    joinBangs(getSelectedResult(), null);
                } else {
                    joinBangs(getSelectedResult() + "," + getDefBangs(), null);
                }


            }
        });
        // mBangList must be non-null by the time the dialog is created. Both adapters hold the
        // model's own lists, so taps change the objects that the bid builders later read.
        defaultListAdapter = new BangListAdapter(mBangList.default_list);
        bangListAdapter = new BangListAdapter(mBangList.list);
        wgvBangList.setAdapter(bangListAdapter);
        wgvDefault.setAdapter(defaultListAdapter);
    }

    public boolean isClickSureDismiss() {
        return isSureDismiss;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            Log.d("SelectBangDialog", "attributes.height:" + attributes.height);
            // Only heights above 380dp are capped. WRAP_CONTENT and MATCH_PARENT are negative
            // constants, so they never pass this test and stay as they are.
            if (attributes.height > LocalDisplay.dp2px(380)) {
                attributes.height = LocalDisplay.dp2px(380);
            }
            window.setAttributes(attributes);
        }
    }

    // 入帮
    public void joinBangs(String bids, final IRefresh iRefresh) {
        // The request always carries mvc=1; the bid parameter is added only when the bid string is
        // non-empty.
        GetRequest request = OkGo.<String>get(BaseDefine.host + "/bang-join/joinRecommendBang");
        request.params("mvc", "1");
        if (!TextUtils.isEmpty(bids))
            request.params("bid", bids);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The confirm button is disabled while the request runs, so repeated taps cannot
                // send duplicate joins; onAfter turns it back on.
                tvSure.setEnabled(false);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult jsonResult = ToolOthers.getJsonResult(s, JSONObject.class);
                if (isSureDismiss)
                    LmbToast.makeText(mContext, jsonResult.msg, Toast.LENGTH_SHORT).show();
                // Only ret "0" closes the dialog and marks it as dismissed by a join; any other
                // result leaves it open so the user can retry.
                if ("0".equals(jsonResult.ret)) {
                    dismiss();
                    isSureDismiss = true;
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter runs whether the request succeeded or failed, so the button is
                // re-enabled and the refresh callback fires either way.
                tvSure.setEnabled(true);
                if (iRefresh != null)
                    iRefresh.onRefresh();
            }
        });
    }

    private class BangListAdapter extends BaseAdapter {

        List<MainDialogItem.SelectBangDilaogItem> items;
        private View.OnClickListener clickListener;

        public BangListAdapter(List<MainDialogItem.SelectBangDilaogItem> items1) {
            items = items1;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public MainDialogItem.SelectBangDilaogItem getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<MainDialogItem.SelectBangDilaogItem> getItems() {
            return items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call inflates a new row and binds a fresh
            // listener that captures the item for this position.
            View inflate = mLayoutInflater.inflate(R.layout.select_bang_checkbox, parent, false);
            ImageView icon = inflate.findViewById(R.id.icon);
            TextView tvTitle = inflate.findViewById(R.id.textView);
            final MainDialogItem.SelectBangDilaogItem item = getItem(position);
            if (item != null) {
                // 默认选中图标处理
                if (item.cancel == 0) {
                    icon.setImageResource(R.drawable.lmb_7202_search_yd_red);
                } else {
                    // 其他修改选中处理
                    icon.setImageResource(item.selected == 1 ? R.drawable.lmb_7520_cgxgou_xian : R.drawable.lmb_7520_cgxgou_weixian);
                }

                tvTitle.setText(item.title);
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.cancel == 0) {
                            return;
                        }
                        // The flag is toggled on the model object, so the choice survives later
                        // getView calls and is seen by getSelectedResult.
                        if (item.selected == 1) item.selected = 0;
                        else item.selected = 1;
                        icon.setImageResource(item.selected == 1 ? R.drawable.lmb_7520_cgxgou_xian : R.drawable.lmb_7520_cgxgou_weixian);
                    }
                };
                tvTitle.setOnClickListener(clickListener);
                icon.setOnClickListener(clickListener);
            }
            return inflate;
        }
    }

    private String getSelectedResult() {
        StringBuilder selectedBids = new StringBuilder();
        // If onCreate has not run yet the adapter is null, and the result is an empty string.
        if (bangListAdapter == null || bangListAdapter.getItems() == null) return selectedBids.toString();
        for (int i = 0; i < bangListAdapter.getItems().size(); i++) {
            if (bangListAdapter.getItems().get(i).selected == 1) {
                String bid = bangListAdapter.getItems().get(i).bid;
                if (!TextUtil.isEmpty(bid)) {
                    // Each selected item with a non-empty bid is appended with a trailing comma,
                    // for example "3,5,". The comma after the last bid is removed below, giving
                    // "3,5".
                    selectedBids.append(bid).append(",");
                }
            }
        }
        if (selectedBids.length() > 0 && selectedBids.charAt(selectedBids.length() - 1) == ',')
            selectedBids.deleteCharAt(selectedBids.length() - 1);
        return selectedBids.toString();
    }

    public String getDefBangs() {
        StringBuilder defBids = new StringBuilder();
        if (mBangList == null || mBangList.default_list == null) return defBids.toString();
        for (int i = 0; i < mBangList.default_list.size(); i++) {
            MainDialogItem.SelectBangDilaogItem item = mBangList.default_list.get(i);
            // Only locked default items are included; the selected flag of a default item is not
            // read here.
            if (item.cancel == 0 && !TextUtil.isEmpty(item.bid)) {
                defBids.append(item.bid).append(",");
            }
        }
        if (defBids.length() > 0 && defBids.charAt(defBids.length() - 1) == ',') {
            defBids.deleteCharAt(defBids.length() - 1);
        }
        return defBids.toString();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close icon: it logs the cancel event and dismisses without sending
        // a join.
        ToolCollecteData.collectStringData(getContext(),"10387");
        dismiss();
    }

    /**
     * Called from onAfter once a join request passed to joinBangs has completed, whether it
     * succeeded or not.
     */
    public interface IRefresh {
        void onRefresh();
    }
}
