/*
 * Binds live-stream entries into rows with a cover image, title, time, tip text, a play icon when
 * live_status is 2, and a reservation button only when live_status is 1. Tapping the button either
 * sends a reservation request and updates the row in place, or acts like a row tap. A row tap
 * sends a click event, then clickAction opens a topic, the live player or playback, based on
 * live_type and live_status. The two button backgrounds are built once and shared by every row.
 */
package com.prirerix.home.questions.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

public class ExpertQAMainExpertLiveAdapter extends BaseQuickAdapter<ExpertQAMainBean.ExpertLiveItem.LiveItem, BaseViewHolder> {

    /**
     * The unreserved text colour matches the unreserved border stroke.
     */
    private int unOrderTextColor = Color.parseColor("#FFF76045");
    /**
     * Both drawables are created once in the constructor and reused across all rows.
     */
    private Drawable unOrderBg;
    private Drawable orderBg;

    public ExpertQAMainExpertLiveAdapter() {
        super(R.layout.question_expert_live_item, new ArrayList<>());

        // Both shapes use a 1dp stroke and 10dp corners; only the stroke colour differs.
        int strokeWidth = SizeUtils.dp2px(1f);
        int corner = SizeUtils.dp2px(10f);
       unOrderBg = new GradientDrawable();
        ((GradientDrawable)unOrderBg).setCornerRadius(corner);
        ((GradientDrawable)unOrderBg).setStroke(strokeWidth, Color.parseColor("#FFF76045"));

        orderBg = new GradientDrawable();
        ((GradientDrawable)orderBg).setCornerRadius(corner);
        ((GradientDrawable)orderBg).setStroke(strokeWidth, Color.parseColor("#dddddd"));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, ExpertQAMainBean.ExpertLiveItem.LiveItem item) {
        final Context context = helper.itemView.getContext();
        ImageView img = helper.getView(R.id.iv_image);
        View playStatus = helper.getView(R.id.iv_play_status);
        TextView playText = helper.getView(R.id.tv_play_text);
        TextView title = helper.getView(R.id.tv_title);
        TextView date = helper.getView(R.id.tv_time);
        final TextView tvOrderStatus = helper.getView(R.id.tv_order_status);

        ImageLoaderNew.loadStringRes(img, item.live_picture);
        title.setText(item.title);
        date.setText(item.start_time_desc);
        // Only status 2 shows the play icon; all other values hide it, so recycled rows are reset.
        if (item.live_status == 2) {
            playStatus.setVisibility(View.VISIBLE);
        } else {
            playStatus.setVisibility(View.GONE);
        }
        playText.setText(item.live_tip);

        // This view event is sent on every bind of a status 1 row. Unlike the other adapters,
        // there is no already-sent list, so rebinding during scrolling sends it again.
        if (item.live_status == 1) {
            // live_type "1" maps to "2" and anything else to "1". For example, type "2" sends
            // "1|1| | | ".
            String pv = "1".equals(item.live_type) ? "2" : "1";
            ToolCollecteData.collectStringData(context, "21615", "1|" + pv + "| | | ");

            // 订阅
            tvOrderStatus.setVisibility(View.VISIBLE);
            // is_do_pre 1 shows the reserve state. A successful reservation sets it to 0, which
            // selects the reserved branch.
            if (item.is_do_pre == 1) {
                tvOrderStatus.setText("预约");
                tvOrderStatus.setTextColor(unOrderTextColor);
                tvOrderStatus.setBackgroundDrawable(unOrderBg);

            } else {
                tvOrderStatus.setText("已预约");
                tvOrderStatus.setTextColor(Color.WHITE);
                tvOrderStatus.setBackgroundDrawable(orderBg);
            }
        } else {
            tvOrderStatus.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden. A hidden view does not receive
        // taps, so it only matters for status 1 rows.
        tvOrderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pv = "1".equals(item.live_type) ? "2" : "1";
                ToolCollecteData.collectStringData(context, "21616", "1|" + pv + "| | | ");

                // is_do_pre is read at tap time, so once a reservation succeeds, the next tap
                // navigates through clickAction instead.
                if (item.is_do_pre == 1) {
                    reservation(context, item.pre_id, item, tvOrderStatus);
                } else {
                    clickAction(item, context);
                }
            }
        });


        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(item, context);
            }
        });
    }


    /**
     * Sends pre_id with fixed mvc and pstatus values. The item and button are updated only when
     * the response's ret is "0". The text colour is left unchanged, and the background comes from
     * a drawable resource rather than orderBg.
     */
    private void reservation(final Context mContext, String pre_id, final ExpertQAMainBean.ExpertLiveItem.LiveItem item, final TextView textView) {
        GetRequest getRequest = OkGo.<String>get(BaseDefine.host + "/live-index/reservation")
                .params("pre_id", pre_id)
                .params("mvc", "1")
                .params("pstatus", "1");
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // If the response does not parse, nothing happens and no toast is shown. Otherwise
                // the server message is shown whether or not ret was "0".
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONArray.class);
                if (null != result) {
                    if (TextUtils.equals("0", result.ret)) {
                        item.is_do_pre = 0;
                        textView.setText("已预约");
                        textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_bg_r360_ddd));
                    }
                    LmbToast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the click event and then routes. For example, live_type "2" with live_status 2 sends
     * "1|2|" plus the live_id and "| | ", then opens the player. Type "1" always opens the topic
     * with 0; type "2" opens playback for status 0 and the topic with 21 for status 1. Any other
     * type or status only sends the event.
     */
    private static void clickAction(ExpertQAMainBean.ExpertLiveItem.LiveItem item, Context context) {
        String pv = "1".equals(item.live_type) ? "2" : "1";
        String dataParams = pv + "|" + item.live_status + "|" + item.live_id + "| | ";
        ToolCollecteData.collectStringData(context, "21740", dataParams);
        if ("1".equals(item.live_type)) { // 帖子直播
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, item.tid, 0);
        } else if ("2".equals(item.live_type)) { // 直播列表
            if (2 == item.live_status) {
                LiveMainActivity.startActivityPlayer(context, item.live_id, "");
            } else if (item.live_status == 0) {
                LiveMainActivity.startActivityPlayback(context, item.live_id, "");
            } else if (1 == item.live_status) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, item.tid, 21);
            }
        }
    }


}
