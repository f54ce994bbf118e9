/*
 * Full-screen dialog for picking and ordering interest tags: a list shows tags not yet followed,
 * and a drag-and-drop flow layout shows followed tags in their current order. Opening it requests
 * the interest list; the result fills both views and records the followed tags' starting order.
 * Liking a row moves it into the flow layout, and unliking a chip moves it back to the top of the
 * list. Pressing close sends the new order only if it differs from the starting one, and the
 * dialog dismisses itself once the server accepts it.
 */
package com.obtetia;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.main.ObtetiaMainFragment;
import com.prirerix.home.widget.obtetia.DragFlowLayout;
import com.prirerix.home.widget.obtetia.DragFlowLayoutWrapper;
import com.obtetia.adapter.InterestSortAdapter;
import com.obtetia.model.ObtetiaInterestModel;
import com.obtetia.model.ObtetiaNetManager;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class InterestSortDialog extends Dialog implements View.OnClickListener {
    private DragFlowLayoutWrapper flowLayoutWrapper;
    private ListView lvList;
    private InterestSortAdapter sortAdapter;
    private InterestTagListerner tagListerner;
    private Context mContext;
    private ImageView mCloseImg;
    private ObtetiaMainFragment.InterestOrderLinstener orderListerner;
    /**
     * Set by any long press in the flow layout and never cleared, so it stays true for the rest of
     * this dialog's life.
     */
    private boolean isDragSort;
    /**
     * Comma-joined ids of the followed tags as last loaded; stays null until a non-empty followed
     * list arrives, and while null, closing just dismisses.
     */
    private String tagSrcOrder;

    public InterestSortDialog(Context context, ObtetiaMainFragment.InterestOrderLinstener linstener) {
        super(context, R.style.weight_nutrition_trip_dialog_style);
        mContext = context;
        orderListerner = linstener;
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
        requestWindowFeature(1);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.obtetia_interset_sort_dialog, null);
        setContentView(view);
        // -1 is MATCH_PARENT for both sides, so the window fills the screen.
        getWindow().setLayout(-1, -1);
        mCloseImg = (ImageView) findViewById(R.id.iv_interest_close);
        flowLayoutWrapper = (DragFlowLayoutWrapper) findViewById(R.id.dfl_sort_layout);
        lvList = (ListView) findViewById(R.id.lv_interest_list);
        // Must run before initData, which hands tagListerner and reqCall to the adapter and the
        // list request; swapping the two calls would pass nulls.
        initListerner();
        initData();
    }

    /**
     * One callback is shared by the list request and the order request; onSuccess tells them apart
     * by the flag.
     */
    private ObtetiaNetManager.ReqCallB reqCall;

    private void initData() {
        sortAdapter = new InterestSortAdapter(mContext, tagListerner);
        lvList.setAdapter(sortAdapter);
        ObtetiaNetManager.getInstance().reqInterestList(reqCall);
    }

    private void initListerner() {
        mCloseImg.setOnClickListener(this);
        tagListerner = new InterestTagListerner() {
            @Override
            public void like(ObtetiaInterestModel.InterestItem item) {
                ToolCollecteData.collectStringData(mContext, "10410");
                // Moves the tapped row out of the list and into the flow layout, unless the layout
                // reports it is full, in which case a toast says at most 9 tags can be chosen.
                if (!flowLayoutWrapper.isAddedMax()) {
                    flowLayoutWrapper.addView(item);
                    sortAdapter.removeItem(item);
                } else {
                    LmbToast.makeText(getContext(), "最多选择9个标签哦", Toast.LENGTH_LONG).show();
                }
            }
        };

        flowLayoutWrapper.setOnSelectListener(new DragFlowLayout.OnSelectListener() {
            @Override
            public void onUnLike(ObtetiaInterestModel.InterestItem item, int position) {
                ToolCollecteData.collectStringData(mContext, "10411");
                // Moves the chip back to the top of the list, unless the layout refuses further
                // deletions; then a toast warns that nothing would be left.
                if (!flowLayoutWrapper.isDeletedMax()) {
                    flowLayoutWrapper.removeView(position);
                    sortAdapter.addFirst(item);
                    LmbToast.makeText(getContext(), "取消关注成功", Toast.LENGTH_LONG).show();
                } else {
                    LmbToast.makeText(getContext(), "再删就没有内容啦！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLongClick(View lickClick) {
                isDragSort = true;
            }
        });

        reqCall = new ObtetiaNetManager.ReqCallB() {
            @Override
            public void onSuccess(int flag, String result) {
                // 4: interest list request, 5: interest order request
                if (flag == 4) {
                    ObtetiaInterestModel model = ObtetiaInterestModel.parse(result);
                    update(model);
                } else if (flag == 5) {
                    try {
                        LmbRequestResult requestResult = BaseTools.getJsonResult(result, JSONObject.class);
                        // Only ret "0" counts as success: the host is told the order changed and
                        // the dialog closes. Otherwise it stays open so the user can retry.
                        if (requestResult != null && "0".equals(requestResult.ret)) {
                            if (orderListerner != null) {
                                orderListerner.orderOk();
                            }
                            dismiss();
                        } else {
                            // Shows the server's message when there is one, and otherwise a fixed
                            // text about the 9-tag limit.
                            String msg = (requestResult != null && !ToolString.isEmpty(requestResult.msg)) ? requestResult.msg : "最多只能有9个标签哦";
                            LmbToast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onStart(int flag) {

            }

            @Override
            public void onErr(int flag, Response response) {

            }
        };
    }


    private void update(ObtetiaInterestModel model) {
        if (model == null) {
            return;
        }
        // The adapter ignores an empty list, so an empty unlike list leaves the previous rows in
        // place.
        sortAdapter.changeData(model.unlikeList);
        flowLayoutWrapper.updateView(model.likeList);
        initSrcOrder(model.likeList);
    }

    /**
     * Joins ids in list order, e.g. ids 3, 7, 12 give "3,7,12"; an empty or null list leaves
     * tagSrcOrder unchanged.
     */
    private void initSrcOrder(List<ObtetiaInterestModel.InterestItem> list) {
        if (!ToolOthers.isListEmpty(list)) {
            int size = list.size();
            StringBuilder stringBuilder = new StringBuilder(size);
            for (int i = 0; i < size; i++) {
                ObtetiaInterestModel.InterestItem item = list.get(i);
                stringBuilder.append(item.id);
                if (i != (size - 1)) {
                    stringBuilder.append(",");
                }
            }
            tagSrcOrder = stringBuilder.toString();
            Logcat.dLog("tagSrcOrder = " + tagSrcOrder);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseImg) {
            // Both close events carry the drag flag as their first field, "1" after any long press
            // and "0" otherwise.
            if (isDragSort) {
                ToolCollecteData.collectStringData(mContext, "10412", "1| | | | ");
            } else {
                ToolCollecteData.collectStringData(mContext, "10412", "0| | | | ");
            }
            String targetOrder = flowLayoutWrapper.getOrderIds();
            // No request when either order is empty or nothing changed; for example, a source of
            // "3,7,12" and an identical target just dismiss.
            if (ToolString.isEmpty(targetOrder) || ToolString.isEmpty(tagSrcOrder) || tagSrcOrder.equals(targetOrder)) {
                dismiss();
                return;
            }
            // The dialog stays open until the flag-5 response arrives; onErr does nothing, so a
            // failed request leaves it open.
            ObtetiaNetManager.getInstance().reqInterestOrder(targetOrder, reqCall);
        }
    }

    public interface InterestTagListerner {
        void like(ObtetiaInterestModel.InterestItem item);
    }

    @Override
    public void show() {
        super.show();
        // The view event is collected after super.show(), so it is recorded only once show() has
        // been called.
        ToolCollecteData.collectStringData(mContext, "10409");
    }
}
