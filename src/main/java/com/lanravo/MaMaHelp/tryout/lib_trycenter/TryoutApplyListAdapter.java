/*
 * Fills each row of a try-out goods list and turns taps into navigation or a free-apply request.
 * The constructor keeps the caller's list and swaps null for an empty one, so getCount and the
 * binding code can index it without null checks. getView inflates a row once, keeps its child
 * views in an ApplyGoodsViewHolder stored as the view tag, and on every call rebinds text,
 * visibility and click listeners through initApplyGoodsData. For a logged-in user on a row whose
 * status is not "1", the apply button records the tapped position in
 * TryoutApplyListActivity.startItemIndex and calls requestApplyFreeCondition, whose response opens
 * either a native apply screen or a web page.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TryoutApplyListAdapter extends BaseAdapter {

    /**
     * Host activity, used to inflate rows, read resources, show toasts and the loading and login
     * dialogs, and as the context for every screen started from a row.
     */
    private LmbBaseActivity activity;
    /**
     * The caller's list itself, not a copy, so later changes to it show on the next rebind; never
     * null after construction.
     */
    private List<TryOutApplyGoodsItem> applyDataList;


    public TryoutApplyListAdapter(LmbBaseActivity activity, List<TryOutApplyGoodsItem> applyDataList) {
        this.activity = activity;
        setApplyDataList(applyDataList);
    }

    /**
     * A null argument becomes a new empty list, which is why getCount can call size without a
     * check.
     */
    private void setApplyDataList(List<TryOutApplyGoodsItem> applyDataList) {
        if (applyDataList != null) {
            this.applyDataList = applyDataList;
        } else {
            this.applyDataList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return applyDataList.size();
    }

    @Override
    public TryOutApplyGoodsItem getItem(int i) {
        // An empty list returns null instead of throwing; on a non-empty list an index out of
        // range still throws from List.get.
        if (applyDataList != null && applyDataList.size() > 0) {
            return applyDataList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id only identifies the same item while the
        // list order is unchanged.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyGoodsViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and given a
        // new holder as its tag; otherwise the stored holder is reused and findViewById runs only
        // once per inflated row.
        if (null == convertView) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.lmall_tryout_apply_list_item, null);
            holder = new ApplyGoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApplyGoodsViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so any view state not set on every path
        // below keeps the value from the item the row showed before.
        initApplyGoodsData(position, holder);
        return convertView;
    }

    private void initApplyGoodsData(final int position, ApplyGoodsViewHolder holder) {
        if (position > applyDataList.size()) {
            return;
        }
        final TryOutApplyGoodsItem applyGoodsItem = applyDataList.get(position);
        if (null == applyGoodsItem) {
            return;
        }

        // try_goods_type "1" shows only the cover image and hides the detail block; any other
        // value, null included, shows the detail block instead.
        if ("1".equals(applyGoodsItem.try_goods_type)) {
            holder.ivCover.setVisibility(View.VISIBLE);
            holder.llDetail.setVisibility(View.GONE);
        } else {
            holder.ivCover.setVisibility(View.GONE);
            holder.llDetail.setVisibility(View.VISIBLE);
        }
        holder.tvGoodsName.setText(applyGoodsItem.goodsName);
        holder.tvGoodsPrice.setText("￥ " + applyGoodsItem.goodsPrice); //原价
        holder.tvGoodsAppiedNum.setText(applyGoodsItem.appliedNums + "人已申请");   //申请数量
        holder.tvGoodsFreeCount.setText("限量" + applyGoodsItem.applyLimitedTotal + "份");
        holder.tvGoodsFreeCount.setTextColor(SkinUtil.getColorByName("red_1"));
        // A level of zero or less hides the badge with INVISIBLE, so it still takes its space; the
        // text is set either way.
        if (applyGoodsItem.applyLevel <= 0) {
            holder.tvLevel.setVisibility(View.INVISIBLE);
        } else {
            holder.tvLevel.setVisibility(View.VISIBLE);
        }
        holder.tvLevel.setText("LV." + applyGoodsItem.applyLevel);
        // Any applyDoren other than "0", null included, shows that text; when it shows and the
        // level badge was hidden, the badge becomes GONE so it stops reserving space. Example:
        // applyLevel 0 with applyDoren "x" gives a visible doren tag and a collapsed badge, while
        // applyLevel 2 keeps "LV.2" visible beside it.
        if (!"0".equals(applyGoodsItem.applyDoren)) {
            holder.tvDoren.setVisibility(View.VISIBLE);
            holder.tvDoren.setText(applyGoodsItem.applyDoren);
            if (View.INVISIBLE == holder.tvLevel.getVisibility()) {
                holder.tvLevel.setVisibility(View.GONE);
            }
        } else {
            holder.tvDoren.setVisibility(View.GONE);
        }


        // applyStatus "0" gives the active free-apply button, "1" and "2" the disabled look with
        // different labels; any other value sets nothing here, so a recycled row keeps the button
        // style it last had.
        if ("0".equals(applyGoodsItem.applyStatus)) {//可以申请
            holder.tvGoodsApplyFree.setBackgroundResource(R.drawable.lmall_tryout_apply_free_btn);
            holder.tvGoodsApplyFree.setText("免费申请");
            holder.tvGoodsApplyFree.setTextColor(activity.getResources().getColor(R.color.lmall_white));
        } else if ("1".equals(applyGoodsItem.applyStatus)) {
            holder.tvGoodsApplyFree.setBackgroundResource(R.drawable.lmall_tryout_secgrab_disable_select);
            holder.tvGoodsApplyFree.setText("已申请");
            holder.tvGoodsApplyFree.setTextColor(activity.getResources().getColor(R.color.lmall_tryout_gray3));
        } else if ("2".equals(applyGoodsItem.applyStatus)) {//待完成
            holder.tvGoodsApplyFree.setBackgroundResource(R.drawable.lmall_tryout_secgrab_disable_select);
            holder.tvGoodsApplyFree.setText("待完成");
            holder.tvGoodsApplyFree.setTextColor(activity.getResources().getColor(R.color.lmall_tryout_gray3));
        }


        // Both image views load the same picture; which one is visible depends on try_goods_type.
        ImageLoaderNew.loadStringRes(holder.ivGoodsPic, applyGoodsItem.goodsPicPath, DefaultImageLoadConfig.defConfigMidle());
        ImageLoaderNew.loadStringRes(holder.ivCover, applyGoodsItem.goodsPicPath, DefaultImageLoadConfig.defConfigMidle());

        //免费包邮
        if ("1".equals(applyGoodsItem.isNeedBuy)) {
            holder.ivFreePay.setVisibility(View.VISIBLE);
        } else {
            holder.ivFreePay.setVisibility(View.GONE);
        }


        // A new listener is set on every bind so it captures this row's item and position,
        // replacing the one left by a recycled row's earlier item.
        holder.tvGoodsApplyFree.setOnClickListener(new View.OnClickListener() {//免费领取
            @Override
            public void onClick(View view) {
                // The data event is collected only for status "0" and is sent before the login
                // check, so it is recorded even when a tourist is stopped below.
                if ("0".equals(applyGoodsItem.applyStatus)) {
                    ToolCollecteData.collectStringData(
                            activity, "10451", applyGoodsItem.tryoutId + "| | | | ");
                }

                // A tourist login opens the login dialog and returns before any request is made.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)) {
                    activity.mLoginDialog.setType(47).showDialog();
                    return;
                }

                // Every status other than "1" goes on to the request, so status "2" rows also send
                // an apply request.
                if (!"1".equals(applyGoodsItem.applyStatus)) {//申请
                    AnalyticsEvent.applyListAnalyticsEvent(activity, "1");
                    Logcat.d("SlideGoodsViewHolder", "position = " + applyGoodsItem.goodsName);
                    // Records the tapped position in a static field of TryoutApplyListActivity
                    // before the request starts; nothing here resets it.
                    TryoutApplyListActivity.startItemIndex = position;
                    requestApplyFreeCondition(applyGoodsItem.tryoutId, "");
                }
            }
        });


        // A row tap opens goods_link in a web view when try_goods_type is "1"; anything else opens
        // the goods detail screen for tryoutId.
        holder.rlItemParent.setOnClickListener(new View.OnClickListener() {//跳转
            @Override
            public void onClick(View view) {
                ToolCollecteData.collectStringData(activity, "10436", applyGoodsItem.tryoutId + "|1| | | ");
                if (("1".equals(applyGoodsItem.try_goods_type))) {
                    AppManagerWrapper.getInstance().getAppManger()
                            .startBaseWebView(activity, applyGoodsItem.goods_link);
                } else {
                    AnalyticsEvent.applyListAnalyticsEvent(activity, "2");
                    TryoutTools.collectTryoutBtnStringData(activity, "SYZX_APPLYLIST", (String) null, "SYZXB_APPLYLIST_DETAIL_ONGOING");
                    TryOutGoodsDetailApplyTryOutAct.startThisAct(activity, applyGoodsItem.tryoutId, "", false);
                }
            }
        });
    }

    /**
     * Sends a GET to mall_host plus /api-trycenter-goods/apply with id, adding exchange_id only
     * when goodsId is not empty; within this adapter goodsId is always "", so only id is sent. The
     * loading dialog shown here is dismissed in both callbacks.
     */
    private void requestApplyFreeCondition(String tryId, final String goodsId) {
        activity.showLoadingDialog(activity);
        GetRequest request = OkGo.get(BaseDefine.mall_host + "/api-trycenter-goods/apply");
        request.params("id", tryId, new boolean[0]);
        if (!TextUtils.isEmpty(goodsId)) {
            request.params("exchange_id", goodsId, new boolean[0]);
        }
        request.execute(new StringCallback() {
            public void onSuccess(String s, Call call, Response response) {
                activity.dismissLoading(activity);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    // ret "0" means success; any other value shows the server's msg as a toast.
                    if (ret.equals("0")) {
                        int showTips = 0;
                        String h5 = null;
                        JSONObject data = jsonObject.optJSONObject("data");
                        // ext_data is optional: without it showTips stays 0 and h5 stays null,
                        // which selects the native apply screen.
                        JSONObject extObject = data.optJSONObject("ext_data");
                        if (null != extObject) {
                            showTips = extObject.optInt("tips_words_num");
                            // The type match ignores case, so "H5" also selects the web path.
                            if (("h5").equalsIgnoreCase(extObject.optString("type"))) {
                                h5 = extObject.optString("type_value");
                            }
                        }

                        String ticket = data.optString("ticket");

                        // With no h5 value the goods and address JSON objects go to
                        // ApplyTryoutGoodsActivity; otherwise they are passed as strings to
                        // WebActivity along with h5; both receive the ticket, showTips and 10 as
                        // the last argument.
                        if (TextUtil.isEmpty(h5)) {
                            JSONObject goodsObject = data.optJSONObject("goods");
                            JSONObject addressObject = data.optJSONObject("address");
                            ApplyTryoutGoodsActivity.startActivityForResult(activity, showTips, goodsObject, addressObject, ticket, goodsId, 10);
                        } else {
                            String goodsStr = data.optString("goods");
                            String addressStr = data.optString("address");
                            WebActivity.startInstance(activity, showTips, h5, goodsStr, addressStr, ticket, 10);
                        }
                    } else {
                        activity.showShortToast(msg);
                    }
                } catch (Exception e) {
                    activity.showShortToast("请求失败！");
                }
            }

            public void onError(Call call, Response response, Exception e) {
                activity.showShortToast("请求失败！");
                activity.dismissLoading(activity);
                super.onError(call, response, e);
            }
        });


    }

    /**
     * Caches a row's child views so each lookup happens once per inflated layout rather than on
     * every bind.
     */
    static class ApplyGoodsViewHolder {

        public ImageView ivGoodsPic;
        public TextView tvGoodsName;
        public TextView tvGoodsPrice;
        public TextView tvGoodsFreeCount;
        public TextView tvGoodsAppiedNum;
        public TextView tvGoodsApplyFree;
        public TextView tvLevel;
        public TextView tvDoren;
        public ImageView ivFreePay;
        public ImageView ivCover;
        public LinearLayout llDetail;
        RelativeLayout rlItemParent;

        public ApplyGoodsViewHolder(View convertView) {
            ivGoodsPic = (ImageView) convertView.findViewById(R.id.iv_apply_goods_pic);
            ivFreePay = (ImageView) convertView.findViewById(R.id.iv_free_pay);
            tvGoodsName = (TextView) convertView.findViewById(R.id.tv_apply_name);
            tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_apply_price);
            tvGoodsFreeCount = (TextView) convertView.findViewById(R.id.tv_apply_free_count);
            tvGoodsAppiedNum = (TextView) convertView.findViewById(R.id.tv_apply_num);
            tvGoodsApplyFree = (TextView) convertView.findViewById(R.id.tv_apply_free);
            tvLevel = (TextView) convertView.findViewById(R.id.tv_apply_level);
            tvDoren = (TextView) convertView.findViewById(R.id.tv_apply_doren);
            ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            llDetail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            rlItemParent = (RelativeLayout) convertView.findViewById(R.id.rl_item_parent);

        }


    }
}
