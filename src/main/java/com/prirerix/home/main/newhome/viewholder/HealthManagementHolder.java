/*
 * Binds the health management row on the home list: a column title, an optional "more" link with
 * an icon, and a horizontal strip of tool tiles built from HealthManagementBean.list. handleView
 * uses the same pattern of caching the holder in the view's tag and registering it with
 * CustomDataObservable while attached. When an UPDATE_HOME_TOOL event arrives, updateIcons fetches
 * the tool list from the server, stores it in the bound bean and rebuilds the strip through
 * setData. On a tile tap, id 0 opens the full tools page, a tile with tips shows those tips as a
 * toast, and any other tile goes through PregToolsJump. The "more" link reads the pregnancy week
 * from a PregInfoBean at position 0 of the shared list.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.content.Context;
import android.text.TextUtils;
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
import com.prirerix.home.found.tools.FoundToolsAllActivity;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HealthManagementBean;
import com.prirerix.home.main.newhome.entitys.PregInfoBean;
import com.prirerix.home.utils.PregToolsJump;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

public class HealthManagementHolder extends BaseHolder implements CustomDataObservable.CustomObserver {


    private TextView tvTypeTitle;
    private TextView tvMore;
    private ImageView ivRecommend;
    /**
     * Kept so that the network callback in updateIcons can rebuild the strip without a caller
     * supplying a context.
     */
    private Context context;
    private LinearLayout llList;
    private HorizontalScrollMoreView hsmv;
    /**
     * The bean from the last bind; updateIcons writes the fetched tool list into it.
     */
    private HealthManagementBean healthManagementBean;


    public HealthManagementHolder(View view) {
        super(view);
        llList = (LinearLayout) view.findViewById(R.id.ll_list);
        tvTypeTitle = (TextView) view.findViewById(R.id.tv_type_title);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        ivRecommend = (ImageView) view.findViewById(R.id.iv_recommend);
        hsmv = (HorizontalScrollMoreView) view.findViewById(R.id.hsmv);
        context = view.getContext();
    }

    public static View handleView(LayoutInflater inflater, List<ColumnListBean> columnListBeen, int position, View convertView, ViewGroup parent) {
        final HealthManagementHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.preg_home_health_management_layout, parent, false);
            viewHolder = new HealthManagementHolder(convertView);
            convertView.setTag(viewHolder);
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
        if (convertView.getTag() instanceof HealthManagementHolder) {
            final HealthManagementHolder healthManagementHolder = (HealthManagementHolder) convertView.getTag();

            final ColumnListBean columnListBean = columnListBeen.get(position);
            if (columnListBean instanceof HealthManagementBean) {
                healthManagementHolder.healthManagementBean = (HealthManagementBean) columnListBean;
                healthManagementHolder.tvTypeTitle.setText(healthManagementHolder.healthManagementBean.column_name);
                if (healthManagementHolder.healthManagementBean.more != null && !StringUtils.isEmpty(healthManagementHolder.healthManagementBean.more.name)) {
                    healthManagementHolder.tvMore.setText(healthManagementHolder.healthManagementBean.more.name);
                    ToolSource.setDrawable2ltrb(convertView.getContext(), healthManagementHolder.tvMore, 0, 0, R.drawable.pp_5300_home_jkzb_icon, 0);
                }
                // setData reads list.size() without a null check, so the list is checked here
                // before calling it.
                if (healthManagementHolder.healthManagementBean.list != null) {
                    healthManagementHolder.setData(inflater.getContext(), healthManagementHolder, healthManagementHolder.healthManagementBean);
                }
                // Scrolling past the end opens the full tools page with "1", the same target as a
                // tile with id 0, but records no event.
                healthManagementHolder.hsmv.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {
                    @Override
                    public void loadingMore() {
                        FoundToolsAllActivity.startFoundToolsActivity(inflater.getContext(), "1");
                    }
                });
                healthManagementHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PregInfoBean pregInfoBean = null;
                        // The week comes from the first row of the whole list, and only when that
                        // row is a PregInfoBean; without one nothing opens, but the event is still
                        // recorded. A week of 12 is passed as "12".
                        if (columnListBeen.size() > 0 && (columnListBeen.get(0) instanceof PregInfoBean)) {
                            pregInfoBean = (PregInfoBean) columnListBeen.get(0);
                        }
                        if (pregInfoBean != null) {
                            AppManagerWrapper.getInstance().getAppManger().startPPFetusSummaryAnalyMainAct(inflater.getContext(),
                                    "" + pregInfoBean.week);
                        }
                        ToolCollecteData.collectStringData(inflater.getContext(), "21586");
                    }
                });

            }
        }

        return convertView;
    }

    /**
     * Clears the given holder's strip and inflates one tile for each item, in order; the caller
     * must make sure list is non-null.
     */
    private void setData(final Context context, HealthManagementHolder healthManagementHolder, HealthManagementBean healthManagementBean) {
        healthManagementHolder.llList.removeAllViews();
        for (int i = 0; i < healthManagementBean.list.size(); i++) {
            final HealthManagementBean.ListBean listBean = healthManagementBean.list.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.preg_home_health_management_list_item, healthManagementHolder.llList, false);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvText = (TextView) view.findViewById(R.id.tv_text);
            ImageView recommend = (ImageView) view.findViewById(R.id.iv_recommend);
            ImageLoaderNew.loadStringRes(ivIcon, listBean.icon);
            ImageView ivToolsLocked = (ImageView) view.findViewById(R.id.iv_tools_locked);
            tvText.setText(listBean.name);
            // Only an is_recommend value of 1 shows the recommend badge.
            if (listBean.is_recommend == 1) {
                recommend.setVisibility(View.VISIBLE);
            } else {
                recommend.setVisibility(View.GONE);
            }

            // A non-empty tips value marks the tile as locked, and a tap then shows the tips
            // instead of opening the tool.
            if (!TextUtils.isEmpty(listBean.tips)) {
                ivToolsLocked.setVisibility(View.VISIBLE);
            } else {
                ivToolsLocked.setVisibility(View.GONE);
            }

            healthManagementHolder.llList.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // id 0 is checked first, so a tile with id 0 opens the tools page even if it
                    // also has tips.
                    if (listBean.id == 0) {
                        FoundToolsAllActivity.startFoundToolsActivity(context, "1");
                        ToolCollecteData.collectStringData(context, "21588");
                    } else if (!TextUtils.isEmpty(listBean.tips)) {
                        Toast.makeText(context, listBean.tips, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ToolCollecteData.collectStringData(context, "21587", listBean.id + "| | | | ");
                        // typeid is parsed with inParseInt before the jump, and two events are
                        // recorded around it; for example, id 5 with name "A" records "5| | | | "
                        // and then "5|A|2| | ".
                        PregToolsJump.jump(context, ToolOthers.inParseInt(listBean.typeid), listBean.url, "",
                                listBean.babyInfo, listBean.miniappid, "", listBean.name, 2);
                        ToolCollecteData.collectStringData(context, "21745", listBean.id + "|" + listBean.name + "|2| | ");
                    }
                }
            });

        }

    }


    /**
     * Nothing happens unless ret is "0" and data is present. Each array element is parsed in order
     * into a new list, which replaces the bound bean's list, and then setData rebuilds this
     * holder's strip.
     */
    private void updateIcons() {
        OkGo.get(BaseDefine.host + "/preg/indexpage/healthTool")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<JSONArray> jsonResult = ToolOthers.getJsonResult(s, JSONArray.class);
                        if (jsonResult != null && "0".equals(jsonResult.ret) && jsonResult.data != null) {
                            List<HealthManagementBean.ListBean> list = new ArrayList<>();
                            for (int i = 0; i < jsonResult.data.length(); i++) {
                                HealthManagementBean.ListBean listBean = HealthManagementBean.ListBean.paseJsonData(jsonResult.data.optJSONObject(i));
                                list.add(listBean);
                            }
                            if (healthManagementBean != null) {
                                healthManagementBean.list = list;
                            }
                            setData(context, HealthManagementHolder.this, healthManagementBean);
                        }
                    }
                });
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage eventTage, Object o) {
        // Every other event tag is ignored.
        if (eventTage == CustomDataObservable.EventTage.UPDATE_HOME_TOOL) {
            updateIcons();
        }
    }

}
