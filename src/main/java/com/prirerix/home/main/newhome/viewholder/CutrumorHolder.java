/*
 * Shows the home page rumor column as a horizontal row of quiz cards and keeps those cards in step
 * with answers made elsewhere. handleView creates and tags a holder once per new row view and
 * registers it with CustomDataObservable only while the row is attached to a window. On each bind
 * it copies the CutrumorBean title, "more" label and list into the holder, and setDataList
 * rebuilds the cards. receiveEvent either patches a matching list item in place or, on an
 * open-index event when is_init is 1, refetches the whole column. The list, cutrumorBean and
 * is_init fields are shared by binding, events and the network callback.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.CutrumorBean;
import com.prirerix.home.main.newhome.entitys.MoreBean;
import com.prirerix.home.main.newhome.views.IRumor;
import com.prirerix.home.main.newhome.views.RumorType1View;
import com.prirerix.home.main.newhome.views.RumorType2View;
import com.prirerix.home.main.preg.rumor.LastRumorActivity;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 谣言部分
 */

public class CutrumorHolder extends BaseHolder implements CustomDataObservable.CustomObserver {
    private TextView tvTypeTitle;
    private TextView tvMore;
    private Context context;
    private LinearLayout llList;
    private CutrumorBean cutrumorBean;
    /**
     * The list the cards were built from; receiveEvent matches ids against it and edits its items
     * in place.
     */
    private List<CutrumorBean.ListBean> list;
    private HorizontalScrollMoreView hsmv;
    /**
     * Set to 1 by setDataList when it meets an item whose is_init is 1, then passed to
     * LastRumorActivity and used to gate refreshRumorData; nothing here sets it back to 0.
     */
    private int is_init;

    public CutrumorHolder(View contentView) {
        super(contentView);
        context = contentView.getContext();
        llList = (LinearLayout) contentView.findViewById(R.id.ll_list);
        tvTypeTitle = (TextView) contentView.findViewById(R.id.tv_type_title);
        tvMore = (TextView) contentView.findViewById(R.id.tv_more);
        hsmv = (HorizontalScrollMoreView) contentView.findViewById(R.id.hsmv);
    }

    /**
     * Uses the convertView pattern: it inflates and attaches a holder only for a new view, then
     * binds the bean at position into whichever holder the view carries.
     */
    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> list, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preg_home_cutrumor_layout, parent, false);
            final CutrumorHolder cutrumorHolder = new CutrumorHolder(convertView);
            convertView.setTag(cutrumorHolder);
            // Registering on attach and unregistering on detach means only on-screen rows receive
            // events, and the observable does not keep detached holders.
            convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    CustomDataObservable.getEventManager().registerObserver(cutrumorHolder);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    CustomDataObservable.getEventManager().unRegisterObserver(cutrumorHolder);
                }
            });
        }
        // A recycled view tagged with another holder type skips binding and is returned unchanged.
        Object tag = convertView.getTag();
        if (tag instanceof CutrumorHolder) {
            final CutrumorHolder holder = (CutrumorHolder) convertView.getTag();
            final ColumnListBean columnListBean = list.get(position);
            if (columnListBean instanceof CutrumorBean) {
                holder.cutrumorBean = (CutrumorBean) columnListBean;
                holder.tvTypeTitle.setText(holder.cutrumorBean.column_name);
                // The "more" label is only replaced when a name exists; otherwise the text from
                // the layout or an earlier bind stays.
                if (holder.cutrumorBean.more != null && !StringUtils.isEmpty(((MoreBean) holder.cutrumorBean.more).name)) {
                    holder.tvMore.setText(((MoreBean) holder.cutrumorBean.more).name);
                }
                // If the bean has no list, holder.list and the cards from an earlier bind are left
                // in place.
                if (holder.cutrumorBean.list != null) {
                    holder.list = holder.cutrumorBean.list;
                    holder.setDataList(inflater.getContext(), holder, holder.list);
                }
                // Both listeners are reset on every bind and read holder.cutrumorBean only when
                // fired, so they pass the ids of the bean bound last.
                holder.hsmv.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {
                    @Override
                    public void loadingMore() {
                        LastRumorActivity.startLastRumorActivity(inflater.getContext(),holder.getIdList(holder.cutrumorBean.list),holder.is_init);
                    }
                });
                holder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LastRumorActivity.startLastRumorActivity(inflater.getContext(),holder.getIdList(holder.cutrumorBean.list),holder.is_init);
                        // Records a collection event for the "more" tap with a fixed payload.
                        ToolCollecteData.collectStringData(inflater.getContext(), "21599", "4| | | | ");
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Returns null, not an empty list, for a null input; otherwise it returns ids in display
     * order, e.g. items "a","b" give ["a","b"].
     */
    private ArrayList<String> getIdList(List<CutrumorBean.ListBean> beanList){
        ArrayList<String> strings = null;
        if(beanList!=null){
            strings = new ArrayList<>();
            for (int i = 0; i < beanList.size(); i++) {
                strings.add(beanList.get(i).id);
            }
        }
        return strings;
    }

    /**
     * Clears and rebuilds every card on each call. An item with is_init 1 becomes a RumorType1View
     * with default params, stretched full width when it is the only item. A finished item becomes
     * a RumorType2View, and any other item becomes an answerable RumorType1View.
     */
    private void setDataList(Context context, CutrumorHolder holder, List<CutrumorBean.ListBean> list) {
        if (list == null) {
            return;
        }
        holder.llList.removeAllViews();
        int size = list.size();
        // Cards after the first get a left margin of minus 12dp, converted by dp2px, so each
        // overlaps the card before it. For example, index 0 gets margin 0 and index 1 onward gets
        // -dp2px(12).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < size; i++) {
            final CutrumorBean.ListBean listBean = list.get(i);
            if (listBean.is_init == 1) {
                holder.is_init = listBean.is_init;
                RumorType1View RumorType1View = new RumorType1View(context);
                if (size == 1) {//屏幕宽度
                    RumorType1View.fullScreen();
                }
                RumorType1View.setData(listBean);
                holder.llList.addView(RumorType1View);
            } else if (listBean.is_finished == 1) {//已完成
                RumorType2View RumorType2View = new RumorType2View(context);
                RumorType2View.setData(listBean);
                RumorType2View.setPosition(i);
                if(i>0){
                    layoutParams.setMargins(-LocalDisplay.dp2px(12f),0,0,0);
                }else{
                    layoutParams.setMargins(0,0,0,0);
                }
                holder.llList.addView(RumorType2View,layoutParams);
            } else {
                RumorType1View RumorType1View = new RumorType1View(context);
                RumorType1View.setData(listBean);
                RumorType1View.setPosition(i);
                // The callback copies the answered bean into the ListBean held in list, so later
                // events and getIdList see the answered state.
                RumorType1View.setAnswerCallBack(new RumorType1View.AnswerCallBack() {
                    @Override
                    public void onAnswer(CutrumorBean.ListBean listBean1) {
                        listBean.replace(listBean1);
                    }
                });
                if(i>0){
                    layoutParams.setMargins(-LocalDisplay.dp2px(12f),0,0,0);
                }else{
                    layoutParams.setMargins(0,0,0,0);
                }
                holder.llList.addView(RumorType1View,layoutParams);
            }
        }
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage tags, Object data) {
        // For the two update tags, data must be a PPFetusMainRumorCurrentBean, because it is cast
        // without a check; any other type throws ClassCastException.
        if(tags==CustomDataObservable.EventTage.UPDATE_RUMOR_DATA||tags==CustomDataObservable.EventTage.UPDATE_DATAILS_MAIN_DATA){
            if(data!=null){
                PPFetusMainRumorCurrentBean rumorCurrentBean = (PPFetusMainRumorCurrentBean) data;
                if(list!=null){
                    for (int i = 0; i < list.size(); i++) {
                        // Matching needs a non-empty incoming id equal to a shown item's id; an
                        // empty id updates nothing.
                        if(!StringUtils.isEmpty(rumorCurrentBean.id)&&rumorCurrentBean.id.equals(list.get(i).id)){
                           for(int j = 0;j<llList.getChildCount();j++){
                               View childAt = llList.getChildAt(i);
                               if(childAt instanceof IRumor){
                                   // A child is patched only if it implements IRumor and reports
                                   // the same id; the list item then takes the event's fields
                                   // before update redraws that card.
                                   if(rumorCurrentBean.id.equals(((IRumor) childAt).getRumorId())){
                                       CutrumorBean.ListBean listBean = list.get(i);
                                       listBean.id = rumorCurrentBean.id;
                                       listBean.is_finished = rumorCurrentBean.is_finished;
                                       listBean.title = rumorCurrentBean.title;
                                       listBean.content = rumorCurrentBean.content;
                                       listBean.answer_desc = rumorCurrentBean.answer_desc;
                                       listBean.percentage = rumorCurrentBean.percentage;
                                       listBean.answer = rumorCurrentBean.answer;
                                       listBean.do_answer = rumorCurrentBean.do_answer;
                                       listBean.baike_article_id = rumorCurrentBean.baike_article_id;
                                       ((IRumor) childAt).update(listBean);
                                       break;
                                   }
                               }
                           }
                           // only the first item with a matching id is handled
                           break;
                        }
                    }
                }
            }
        }else if(tags==CustomDataObservable.EventTage.UPDATE_OPEN_INDEX_RUMOR){
            // Only a holder that has shown an is_init item refetches when the open-index event
            // arrives.
            if(is_init==1){
                refreshRumorData(context);
            }
        }
    }

    /**
     * GETs the newCutrumor endpoint for the current CommonCache.fetusWeeks and, on success,
     * replaces cutrumorBean and list and rebuilds the cards on this holder.
     */
    private void refreshRumorData(final Context context) {
        ((GetRequest) OkGo.get(BaseDefine.host + "/preg/newindex/newCutrumor")
                .params("week", CommonCache.fetusWeeks)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Any exception while parsing or rebuilding is caught and printed, leaving the
                    // current cards as they are.
                    LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(s, JSONObject.class);
                    // Only ret "0" counts as success; any other value leaves all state unchanged.
                    if("0".equals(result.ret)){
                        cutrumorBean = CutrumorBean.paseJsonData(result.data);
                        if (cutrumorBean != null) {
                            if (cutrumorBean.list != null) {
                                list = cutrumorBean.list;
                                setDataList(context, CutrumorHolder.this, list);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors get only the default callback handling; the displayed cards stay
                // unchanged.
                super.onError(call, response, e);
            }
        });
    }
}
