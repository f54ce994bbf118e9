/*
 * Shows a bottom dialog that lists the coupons passed to createInstance and lets the user claim
 * one by tapping it. createInstance stores the list and course id in the arguments. onCreate reads
 * them back and pushes the list into the data LiveData before any view exists. onViewShowed then
 * observes that LiveData and hands the latest list to the adapter. A tap logs an event and sends a
 * GET request through OkGo. On success the matching item is marked as received and the list is
 * redrawn; otherwise a toast shows the server message or a failure text.
 */
package com.prirerix.home.member.course.dialog;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.member.course.adapter.GetCouponAdapter;
import com.prirerix.home.member.course.entitys.CouponBean;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 领取优惠券弹窗
 */
public class GetCouponListDialog extends BottomDialog {

    /**
     * Bundle key for the coupon list; the course id is stored under its own literal key
     * "course_id", so the two entries never collide.
     */
    private static final String EXTRA_COUPON_LIST = "EXTRA_COURSE_ID";

    private GetCouponAdapter<Object> couponAdapter;
    private String course_id;

    /**
     * Puts both values into the arguments Bundle, so onCreate can read them back and the fragment
     * keeps them if the system recreates it.
     */
    public static GetCouponListDialog createInstance(ArrayList<CourseVideoMemberBean.CouponListBean> data, String course_id) {
        GetCouponListDialog dialog = new GetCouponListDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_COUPON_LIST, data);
        bundle.putString("course_id", course_id);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the dialog is built without createInstance; then course_id
        // stays null and data never gets a value, so the list is not filled.
        if (getArguments() != null) {
            ArrayList<CourseVideoMemberBean.CouponListBean> list = getArguments().getParcelableArrayList(EXTRA_COUPON_LIST);
            course_id = getArguments().getString("course_id");
            setData(list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_preg_course_get_coupon_dialog, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    protected void onViewShowed(View view) {

        // Observing with the dialog as lifecycle owner delivers the value set in onCreate once the
        // view is shown; a null or empty list is ignored, so the adapter keeps whatever it already
        // holds.
        data.observe(this, new Observer<List<Object>>() {
            @Override
            public void onChanged(@Nullable List<Object> objects) {
                if (objects != null && !objects.isEmpty()) {
                    couponAdapter.setNewData(objects);
                }
            }
        });

    }


    /**
     * Typed as List<Object> to match the adapter's element type; setData fills it only from a
     * CouponListBean list.
     */
    private MutableLiveData<List<Object>> data = new MutableLiveData<>();

    private void init(View view) {

        // Both the backdrop area and the close button just dismiss the dialog.
        view.findViewById(R.id.bg_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rv_data_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the item at adapter position 0 gets a 10dp top gap, which places the gap
                // above the list rather than between rows.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                if (position == 0) {
                    outRect.top = LocalDisplay.dp2px(10);
                } else {
                    outRect.top = 0;
                }
            }
        });

        couponAdapter = new GetCouponAdapter<>();
        recyclerView.setAdapter(couponAdapter);
        couponAdapter.setOnItemClick(new GetCouponAdapter.OnItemClick<Object>() {
            @Override
            public void onItemClick(Object data) {
                // The cast holds because every element comes from the CouponListBean list copied
                // in setData.
                CourseVideoMemberBean.CouponListBean couponListBean = (CourseVideoMemberBean.CouponListBean) data;
                // Event payload is pipe-separated: course id, coupon id, then three blank fields,
                // e.g. "12|34| | | ".
                ToolCollecteData.collectStringData(getContext(), "21655", course_id + "|" + couponListBean.id + "| | | ");
                getCoupon(couponListBean.id);
            }
        });
    }

    private void getCoupon(final int coupon_id) {
        // The uid of the current user and the coupon id are sent as query parameters together with
        // mvc=1.
        GetRequest request = OkGo.get(BaseDefine.host + "/preg-coupon/userTakeCoupon").params("mvc", "1")
                .params("coupon_id", "" + coupon_id)
                .params("uid", AppManagerWrapper.getInstance().getAppManger().getUid(getContext()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                LmbRequestResult<CouponBean> lmbRequestResult = GsonDealWith.parseLmbResult(s, CouponBean.class);
                // A ret of "0" means the coupon was taken. The loop marks the first item with that
                // id as received (is_receive = 1) and stops. The whole list is redrawn even if no
                // id matched.
                if ("0".equals(lmbRequestResult.ret)) {

                    int size = couponAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        CourseVideoMemberBean.CouponListBean couponListBean = (CourseVideoMemberBean.CouponListBean) couponAdapter.getData().get(i);

                        if (couponListBean.id == coupon_id) {
                            couponListBean.is_receive = 1;
                            break;
                        }
                    }

                    couponAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), "领取成功", Toast.LENGTH_SHORT).show();

                } else {
                    // For any other ret, a toast appears only when the server sent a non-empty
                    // msg; otherwise the failure is silent.
                    if (!TextUtils.isEmpty(lmbRequestResult.msg)) {
                        Toast.makeText(getContext(), lmbRequestResult.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                // Network or HTTP errors end here and always show the generic failure toast.
                Toast.makeText(getContext(), "领取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copying into a new ArrayList<Object> widens the element type for the LiveData. setValue must
     * run on the main thread, which onCreate satisfies.
     */
    private void setData(ArrayList<CourseVideoMemberBean.CouponListBean> list) {
        data.setValue(new ArrayList<Object>(list));
    }

}
