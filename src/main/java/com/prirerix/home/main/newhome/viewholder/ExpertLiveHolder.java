/*
 * Binds the expert live row on the home list: a column title, an optional "more" link and a
 * horizontally scrolling strip with one child view for each item in ExpertOnlineBean.list.
 * handleView creates a holder once for each inflated view, keeps it in the view's tag and
 * registers it with CustomDataObservable while the view is attached to a window. setListData
 * rebuilds the strip; each child opens a screen through clickAction, which depends on live_type
 * and live_status, and items with status 1 also get an order button. That button either calls
 * reservation, which sends a request and on success marks the item reserved in place, or behaves
 * like a row click. receiveEvent applies reservation changes sent through UPDATE_LIVE_MAIN_ITEM
 * events to the stored bean and rebuilds the strip.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.main.expert.ExpertLiveMainActivity;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.ExpertOnlineBean;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

public class ExpertLiveHolder extends BaseHolder implements CustomDataObservable.CustomObserver {

    private LinearLayout llList;
    private TextView tvTypeTitle;
    private TextView tvMore;
    /**
     * Taken from the view at construction, because receiveEvent has to rebuild the strip and the
     * event carries no context.
     */
    private Context context;
    /**
     * The bean from the last bind; it is replaced on every bind, and receiveEvent patches it and
     * rebuilds from it.
     */
    private ExpertOnlineBean expertOnlineBean;
    private HorizontalScrollMoreView hsmv;


    public ExpertLiveHolder(View view) {
        super(view);
        context = view.getContext();
        llList = (LinearLayout) view.findViewById(R.id.ll_list);
        tvTypeTitle = (TextView) view.findViewById(R.id.tv_type_title);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        hsmv = (HorizontalScrollMoreView) view.findViewById(R.id.hsmv);
    }


    public static View handleView(LayoutInflater inflater, List<ColumnListBean> columnListBeen, int position, View convertView, ViewGroup parent) {
        final ExpertLiveHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.preg_home_experts_live_layout, parent, false);
            viewHolder = new ExpertLiveHolder(convertView);
            convertView.setTag(viewHolder);
            // The listener is added only when the view is first inflated, so each holder gets one
            // register and unregister pair tied to its view being attached and detached.
            convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    CustomDataObservable.getEventManager().registerObserver(viewHolder);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    CustomDataObservable.getEventManager().unRegisterObserver(viewHolder);
                }
            });
        }

        if (convertView.getTag() instanceof ExpertLiveHolder) {
            final ExpertLiveHolder expertLiveHolder = (ExpertLiveHolder) convertView.getTag();

            ColumnListBean columnListBean = columnListBeen.get(position);
            if (columnListBean instanceof ExpertOnlineBean) {
                expertLiveHolder.expertOnlineBean = (ExpertOnlineBean) columnListBean;

                expertLiveHolder.tvTypeTitle.setText(expertLiveHolder.expertOnlineBean.column_name);
                // When more is null or has an empty name, tvMore keeps whatever text it had
                // before.
                if (expertLiveHolder.expertOnlineBean.more != null && !StringUtils.isEmpty(expertLiveHolder.expertOnlineBean.more.name)) {
                    expertLiveHolder.tvMore.setText(expertLiveHolder.expertOnlineBean.more.name);
                }
                expertLiveHolder.setListData(inflater.getContext(), expertLiveHolder.expertOnlineBean);
                // The click and load-more listeners read expertOnlineBean when they fire, so they
                // follow whichever bean was bound last.
                expertLiveHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (expertLiveHolder.expertOnlineBean.more != null) {
                            ExpertLiveMainActivity.startActivity(inflater.getContext(), expertLiveHolder.expertOnlineBean.more.h5_url);
                        }
                        // The "more" tap records an analytics event; the scroll-to-end path below
                        // opens the same page without recording one.
                        ToolCollecteData.collectStringData(inflater.getContext(), "21599", "5| | | | ");
                    }
                });

                expertLiveHolder.hsmv.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {
                    @Override
                    public void loadingMore() {
                        if (expertLiveHolder.expertOnlineBean.more != null) {
                            ExpertLiveMainActivity.startActivity(inflater.getContext(), expertLiveHolder.expertOnlineBean.more.h5_url);
                        }
                    }
                });
            }
        }

        return convertView;
    }


    /**
     * A null bean changes nothing, and a null list leaves the current children in place; otherwise
     * all children are removed and one child is inflated for each item, in list order.
     */
    private void setListData(final Context context, ExpertOnlineBean expertOnlineBean) {
        if (expertOnlineBean == null) {
            return;
        }
        if (expertOnlineBean.list != null) {
            llList.removeAllViews();
            for (int i = 0; i < expertOnlineBean.list.size(); i++) {
                final ExpertOnlineBean.ListBean listBean = expertOnlineBean.list.get(i);

                View view = LayoutInflater.from(context).inflate(R.layout.preg_home_experts_live_list_item, llList, false);
                final ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                TextView tvItemTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                TextView tvPlayText = (TextView) view.findViewById(R.id.tv_play_text);
                TextView tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
                ImageView ivPlayStatus = (ImageView) view.findViewById(R.id.iv_play_status);
                ImageLoaderNew.loadStringRes(ivPic, listBean.live_picture);
                tvItemTitle.setText(listBean.title);
                tvTime.setText(listBean.start_time_desc);
                // Only live_status 2 shows the play icon, and only status 1 shows the order
                // button; in clickAction these same values pick different screens.
                if (listBean.live_status == 2) {
                    ivPlayStatus.setVisibility(View.VISIBLE);
                } else {
                    ivPlayStatus.setVisibility(View.GONE);
                }
                tvPlayText.setText(listBean.live_tip);
                if (listBean.live_status == 1) {
                    // live_type "1" maps to "2" and any other value maps to "1", so for live_type
                    // "2" the event data is "1|1| | | ". The event is recorded each time the item
                    // is built, so it repeats on every rebind and every rebuild from receiveEvent.
                    String replayType = "1".equals(listBean.live_type) ? "2" : "1";
                    ToolCollecteData.collectStringData(context, "21615", "1|" + replayType + "| | | ");
                    tvOrderStatus.setVisibility(View.VISIBLE);
                    // is_do_pre 1 shows the "预约" label on a green background and a tap sends a
                    // reservation; any other value shows "已预约" on gray, and a tap acts like a row
                    // click.
                    if (listBean.is_do_pre == 1) {
                        tvOrderStatus.setText("预约");
                        tvOrderStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_bg_r360));
                    } else {
                        tvOrderStatus.setText("已预约");
                        tvOrderStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gray_bg_r360_ddd));
                    }
                } else {
                    tvOrderStatus.setVisibility(View.GONE);
                }
                // The listener is set even when the button is hidden, because the same inflate
                // code serves every status.
                tvOrderStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String replayType = "1".equals(listBean.live_type) ? "2" : "1";
                        ToolCollecteData.collectStringData(context, "21616", "1|" + replayType + "| | | ");

                        if (listBean.is_do_pre == 1) {
                            // tvOrderStatus is captured so that the reservation callback can
                            // update this one button without rebuilding the strip.
                            reservation(context, listBean.pre_id, listBean, tvOrderStatus);
                        } else {
                            clickAction(listBean, context);
                        }
                    }
                });

                llList.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAction(listBean, context);
                    }
                });
            }
        }
    }

    /**
     * Static because it uses only the item and the context. For live_type "1" it always opens the
     * topic detail with 0 and records an event whose code depends on the status. For "2" the
     * status picks the screen: 2 starts the player, 0 starts playback and 1 opens the topic detail
     * with 21. For example, type "2" with status 0 starts playback and records "1|3| | | ". Any
     * other type or status does nothing.
     */
    private static void clickAction(ExpertOnlineBean.ListBean listBean, Context context) {
        if ("1".equals(listBean.live_type)) {  //图文直播
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, listBean.tid, 0);
            if (2 == listBean.live_status) {
                ToolCollecteData.collectStringData(context, "21594", "2|2| | | ");
            } else if (0 == listBean.live_status) {
                ToolCollecteData.collectStringData(context, "21594", "2|3| | | ");
            } else if (1 == listBean.live_status) {
                ToolCollecteData.collectStringData(context, "21594", "2|1| | | ");
            }
        } else if ("2".equals(listBean.live_type)) { // 视频直播
            if (2 == listBean.live_status) {
                LiveMainActivity.startActivityPlayer(context, listBean.live_id, "");
                ToolCollecteData.collectStringData(context, "21594", "1|2| | | ");
            } else if (0 == listBean.live_status) {
                LiveMainActivity.startActivityPlayback(context, listBean.live_id, "");
                ToolCollecteData.collectStringData(context, "21594", "1|3| | | ");
            } else if (1 == listBean.live_status) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, listBean.tid, 21);
                ToolCollecteData.collectStringData(context, "21594", "1|1| | | ");
            }
        }
    }

    /**
     * Sends a GET with the item's pre_id and fixed mvc and pstatus values, and overrides only
     * onSuccess. A ret of "0" sets is_do_pre to 0 and turns the button into "已预约" on gray, so a
     * later rebuild draws it the same way. The server's msg is shown as a toast whenever the body
     * parses, whether or not ret is "0".
     */
    private void reservation(final Context context, String pre_id, final ExpertOnlineBean.ListBean listBean, final TextView tvOrderStatus) {
        OkGo.get(BaseDefine.host + "/live-index/reservation")
                .params("pre_id", pre_id)
                .params("mvc", "1")
                .params("pstatus", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<JSONArray> jsonResult = ToolOthers.getJsonResult(s, JSONArray.class);
                        if (null != jsonResult) {
                            if ("0".equals(jsonResult.ret)) {
                                listBean.is_do_pre = 0;
                                tvOrderStatus.setText("已预约");
                                tvOrderStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gray_bg_r360_ddd));
                            }
                            LmbToast.makeText(context, jsonResult.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage eventTage, Object o) {
        // The payload must be a String[] of at least two elements, pre_id first and the is_do_pre
        // value second; shorter arrays, other types and empty strings are ignored.
        if (eventTage == CustomDataObservable.EventTage.UPDATE_LIVE_MAIN_ITEM && o instanceof String[]) {
            String[] ids = (String[]) o;
            if (ids.length > 1) {
                String pre_id = ids[0];
                String is_do_pre = ids[1];
                if (StringUtils.isEmpty(pre_id) || StringUtils.isEmpty(is_do_pre)) {
                    return;
                }
                if (expertOnlineBean != null && expertOnlineBean.list != null) {
                    int size = expertOnlineBean.list.size();
                    for (int i = 0; i < size; i++) {
                        ExpertOnlineBean.ListBean listBean = expertOnlineBean.list.get(i);
                        // Every item whose pre_id matches is updated, not only the first. "1" sets
                        // is_do_pre to 1 and any other non-empty value sets 0, so {"p7","0"} marks
                        // every item with pre_id "p7" as reserved.
                        if (pre_id.equals(listBean.pre_id)) {
                            if ("1".equals(is_do_pre)) {
                                listBean.is_do_pre = 1;
                            } else {
                                listBean.is_do_pre = 0;
                            }
                        }
                    }
                    // The strip is rebuilt whenever the bean and its list exist, even if no item
                    // matched.
                    setListData(context, expertOnlineBean);
                }
            }
        }
    }
}
