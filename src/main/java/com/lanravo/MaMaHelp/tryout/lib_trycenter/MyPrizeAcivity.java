/*
 * Shows the prizes the user holds for one activity, identified by act_id from the launching
 * intent, by fetching getMyPrizes. The response can carry four sections (exchange vouchers, coupon
 * vouchers, goods prizes and lucky prizes), and each is parsed into MyPrizeInfo. Every non-empty
 * section becomes its own card in the container, in that fixed order. Voucher and coupon cards
 * have a clear button that calls cleanMyVouchers and may remove the card. The lucky-prize card
 * toggles an edit mode and removes itself when its adapter reports all items gone, while the
 * shared ClickScreenToReload view shows loading or empty state or is hidden.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.PrizeAdapter;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.PrizeAdapter2;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.PrizeAdapter3;
import com.lanravo.MaMaHelp.tryout.tryoutBean.MyPrizeInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.utils.ToolOthers;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 我的奖品
 */

public class MyPrizeAcivity extends LmbBaseActivity {
    private ClickScreenToReload mClickScreenToReload;
    /**
     * Read once in onCreate. It is sent with every request and passed to PrizeAdapter3, and it is
     * null if the intent lacked the extra.
     */
    private String act_id;
    private LinearLayout mContainer;

    public static void startInstance(Context context, String act_id) {
        Intent intent = new Intent(context, MyPrizeAcivity.class);
        intent.putExtra("act_id", act_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //不使用内置的loading和fail页面
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_prize_activity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("我的奖品");
        mClickScreenToReload = getClickToReload();
        act_id = getIntent().getStringExtra("act_id");
        mContainer = (LinearLayout) findViewById(R.id.container);
        getData();
        BaseTools.collectStringData(MyPrizeAcivity.this, "10442");
    }

    /**
     * Shows the loading state before the request, then builds all cards from one response.
     */
    private void getData() {
        OkGo.<String>get(BaseDefine.host + "/trycenter-luck/getMyPrizes")
                .params("act_id", act_id)
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mClickScreenToReload.setVisibility(View.VISIBLE);
                        mClickScreenToReload.setLoading();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<JSONObject> parseResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        // Needs both ret "0" and a data object. optJSONObject gives null for a
                        // missing key, so parseJsonData receives null for an absent section.
                        if ("0".equals(parseResult.ret) && parseResult.data != null) {
                            MyPrizeInfo voucherInfo = MyPrizeInfo
                                    .parseJsonData(parseResult.data.optJSONObject("exchange_voucher"));
                            MyPrizeInfo couponInfo = MyPrizeInfo
                                    .parseJsonData(parseResult.data.optJSONObject("coupon_voucher"));
                            MyPrizeInfo goodsInfo = MyPrizeInfo
                                    .parseJsonData(parseResult.data.optJSONObject("goods_prize"));
                            MyPrizeInfo luckyInfo = MyPrizeInfo
                                    .parseJsonData(parseResult.data.optJSONObject("lucky_prize"));
                            setData(voucherInfo, couponInfo, goodsInfo, luckyInfo);
                        } else {
                            // On any failure the page shows the server message and closes, so no
                            // retry screen is offered.
                            showShortToast(parseResult.msg);
                            MyPrizeAcivity.this.finish();
                        }
                    }
                });
    }


    private void setData(MyPrizeInfo voucherInfo, MyPrizeInfo couponInfo, MyPrizeInfo goodsInfo, MyPrizeInfo luckyInfo) {
        // Stays true only if all four sections are null or have empty lists, and then the empty
        // screen is shown.
        boolean empty = true;

        // Removes earlier cards so that a repeated call does not duplicate sections.
        mContainer.removeAllViews();

        if (voucherInfo != null && voucherInfo.list.size() > 0) {
            empty = false;
            addType1_2(voucherInfo);
        }

        if (couponInfo != null && couponInfo.list.size() > 0) {
            empty = false;
            addType1_2(couponInfo);
        }

        if (goodsInfo != null && goodsInfo.list.size() > 0) {
            empty = false;
            addType3(goodsInfo);
        }

        if (luckyInfo != null && luckyInfo.list.size() > 0) {
            empty = false;
            addType4(luckyInfo);
        }

        if (empty) {
            mClickScreenToReload.setloadEmpty();
            mClickScreenToReload.setVisibility(View.VISIBLE);
        } else {
            mClickScreenToReload.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the card shared by vouchers and coupons. The card is inflated unattached and added at
     * the end, and info.type tells the server which kind of voucher to clean.
     */
    private void addType1_2(final MyPrizeInfo info) {
        final View view = getLayoutInflater().inflate(R.layout.my_prize_type1_2, mContainer, false);
        TextView title1 = (TextView) view.findViewById(R.id.title1);
        title1.setText(TextUtils.isEmpty(info.name) ? "" : info.name);

        RecyclerView recycler_view1 = (RecyclerView) view.findViewById(R.id.recycler_view1);
        // Two spans with horizontal orientation give two rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recycler_view1.setLayoutManager(gridLayoutManager);

        final PrizeAdapter mAdapter1 = new PrizeAdapter(this, info.list);
        recycler_view1.setAdapter(mAdapter1);
        TextView clear1 = (TextView) view.findViewById(R.id.clear1);
        clear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanMyVouchers(info.type, new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog(MyPrizeAcivity.this);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<JSONObject> parseResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        if ("0".equals(parseResult.ret)) {
                            // Invalid items are cleared from the adapter after the server
                            // confirms. When clearInvalid returns true the whole card is removed,
                            // and if that was the last card the empty screen appears. For example,
                            // a lone coupon card whose clear returns true leaves 0 children.
                            boolean result = mAdapter1.clearInvalid();
                            showShortToast("已清空过期" + info.name);
                            if (result) {
                                mContainer.removeView(view);
                                if (mContainer.getChildCount() == 0) {
                                    mClickScreenToReload.setloadEmpty();
                                    mClickScreenToReload.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            showShortToast(parseResult.msg);
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        dismissLoading(MyPrizeAcivity.this);
                    }
                });
            }
        });
        mContainer.addView(view);
    }


    /**
     * Passing mContainer as the root attaches the goods card at once, so no addView follows. The
     * title and list are then looked up through the activity rather than the inflated view.
     */
    private void addType3(MyPrizeInfo info) {
        getLayoutInflater().inflate(R.layout.my_prize_type3, mContainer);
        TextView title3 = (TextView) findViewById(R.id.title3);
        title3.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
        RecyclerView recycler_view3 = (RecyclerView) findViewById(R.id.recycler_view3);
        // One span with horizontal orientation gives a single sideways-scrolling row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recycler_view3.setLayoutManager(gridLayoutManager);
        recycler_view3.setAdapter(new PrizeAdapter2(this, info.list));
    }

    private void addType4(MyPrizeInfo info) {
        final View view = getLayoutInflater().inflate(R.layout.my_prize_type4, mContainer, false);
        TextView title3 = (TextView) view.findViewById(R.id.title4);
        title3.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
        RecyclerView recycler_view4 = (RecyclerView) view.findViewById(R.id.recycler_view4);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recycler_view4.setLayoutManager(gridLayoutManager);
        // The adapter gets act_id and a callback that removes this card once every item is gone.
        final PrizeAdapter3 prizeAdapter3 = new PrizeAdapter3(this, act_id, info.list, new PrizeAdapter3.OnItemAllRemovedListener() {
            @Override
            public void onItemAllRemoved() {
                mContainer.removeView(view);
            }
        });
        recycler_view4.setAdapter(prizeAdapter3);
        final TextView clear4 = (TextView) view.findViewById(R.id.clear4);
        clear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the adapter between normal and edit mode, and the label then
                // shows "完成" while editing and "编辑" otherwise.
                prizeAdapter3.changeMode();
                clear4.setText(prizeAdapter3.isEditMode() ? "完成" : "编辑");
            }
        });
        mContainer.addView(view);

    }

    /**
     * Asks the server to clean vouchers of the given type for this act_id. The caller passes the
     * callback, so the UI reaction stays in addType1_2.
     */
    private void cleanMyVouchers(String type, StringCallback callback) {
        OkGo.<String>get(BaseDefine.host + "/trycenter-luck/cleanMyVouchers")
                .params("mvc", "1")
                .params("act_id", act_id)
                .params("type", type)
                .execute(callback);
    }

}
