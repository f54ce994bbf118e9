/*
 * Builds a list card with three sections, all refilled each time updateViewData binds a container
 * model: up to three expert avatars, a horizontally scrolling strip of doyen rows, and a strip of
 * bang rows. initView looks up the views once and installs two listeners. One is on the doyen
 * scroll view and reports each doyen's exposure the first time it is seen, using the adapter to
 * remember ids already sent. The other is on the doyen row container and pushes each removed row
 * holder into a static weak-reference cache. updateDoyenList clears that container, which fills
 * the cache, and then takes rows from it before inflating new ones. The exposure listener reads
 * the adapter, doyenList and tagId fields, so it always reports against the most recent bind.
 */
package com.obtetia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.expert.OnlineExpertActivity;
import com.obtetia.adapter.PregObtetiaAdapter;
import com.obtetia.head.ObtetiaHoriScrollView;
import com.obtetia.model.PregObtetiaModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ObtetiaDoyenHolder extends BaseViewHolder<PregObtetiaModel.ObtetiaDoyenContainer> {

    private ImageView ivExpertHead1;
    private ImageView ivExpertHead2;
    private ImageView ivExpertHead3;
    private TextView tvExpertDesc;
    private RelativeLayout rlExpertParent;
    private FrameLayout flExpertHead1;
    private FrameLayout flExpertHead2;
    private FrameLayout flExpertHead3;
    private ObtetiaHoriScrollView bangScrollView;
    private TextView tvAskNow;
    private LinearLayout llDoyenList;
    private ObtetiaHoriScrollView horiScrollView;
    /**
     * Set on each bind; the exposure listener uses it to check and record which doyen ids were
     * already reported, so that record is kept by the adapter rather than by this holder.
     */
    private PregObtetiaAdapter adapter;
    /**
     * Items from the last bound model; the exposure listener indexes this list by the position it
     * receives, so its order must match the rows built by updateDoyenList.
     */
    private List<PregObtetiaModel.DoyenItem> doyenList;
    /**
     * Model id of the last bind, sent as the first field of the exposure report, e.g.
     * "12|<doyenid>| | | " for id 12.
     */
    private int tagId;
    private LinearLayout ll_bang_list;

    public ObtetiaDoyenHolder(Context context) {
        super(context, R.layout.pp_obtetia_doren_item);
    }

    @Override
    void initView(View view) {
        Logcat.dLog("====initView===");
        ivExpertHead1 = (ImageView) view.findViewById(R.id.iv_expert_head1);
        ivExpertHead2 = (ImageView) view.findViewById(R.id.iv_expert_head2);
        ivExpertHead3 = (ImageView) view.findViewById(R.id.iv_expert_head3);
        flExpertHead1 = (FrameLayout) view.findViewById(R.id.fl_expert_head1);
        flExpertHead2 = (FrameLayout) view.findViewById(R.id.fl_expert_head2);
        flExpertHead3 = (FrameLayout) view.findViewById(R.id.fl_expert_head3);
        tvExpertDesc = (TextView) view.findViewById(R.id.tv_expert_desc);
        rlExpertParent = (RelativeLayout) view.findViewById(R.id.rl_obtetia_expert);
        bangScrollView = (ObtetiaHoriScrollView) view.findViewById(
                R.id.hsl_bang_list_scrollview);
        ll_bang_list = (LinearLayout) view.findViewById(R.id.ll_bang_list);
        tvAskNow = (TextView) view.findViewById(R.id.tv_ask_now);
        llDoyenList = (LinearLayout) view.findViewById(R.id.ll_obtetia_doyen_list);
        horiScrollView = (ObtetiaHoriScrollView) view.findViewById(
                R.id.hsl_doyen_scrollview);
        horiScrollView.setOnCollectExposureListener(
                new ObtetiaHoriScrollView.OnCollectExposureListener() {
                    @Override
                    public void collect(HorizontalScrollView view, int position, int collectType) {
                        // Only collect type 1 is reported, which is the type updateDoyenList
                        // passes to findChildViewOnScreen after filling the strip.
                        if (1 == collectType) {
                            Logcat.dLog("scrollX = " + view.getScrollX() + " pos " + position);
                            // A negative position, or one past the end of the current list (for
                            // example position 4 with three doyens), is ignored instead of being
                            // looked up.
                            if(position > -1 && !ToolOthers.isListEmpty(doyenList) && doyenList.size() > position){
                                String doyenid = doyenList.get(position).doyenid;
                                // report each doyen's exposure only once
                                if(!adapter.findCollectIndex(doyenid)){
                                    adapter.addCollectIndex(doyenid);
                                    ToolCollecteData.collectStringData(context, "10403",
                                            tagId + "|" + doyenid + "| | | ");
                                }
                            }

                        }
                    }
                });

        // removeAllViews in updateDoyenList fires onChildViewRemoved once per row, so each rebind
        // moves the old rows into the cache just before the fill loop asks for rows again.
        llDoyenList.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View view1) {

            }

            @Override
            public void onChildViewRemoved(View view, View view1) {
                Logcat.dLog("hold === remove ");
                // keep removed item holders for reuse
                if(view1 != null){
                    // Rows built by DoyenListHold carry their holder as the view tag; a child
                    // without that tag is not cached.
                    DoyenListHold tag = (DoyenListHold) view1.getTag();
                    if (tag != null) {
                        Logcat.dLog("hold === cache");
                        // The cache is static and weak, so a removed row can be taken by any
                        // ObtetiaDoyenHolder or reclaimed by the garbage collector.
                        DoyenListHold.cacheDoyenViewList.add(new WeakReference<>(tag));
                    }
                }

            }
        });
    }

    @Override
    public void updateViewData(final PregObtetiaModel.ObtetiaDoyenContainer model, int pos, PregObtetiaAdapter adapter) {
        // These three fields are what the exposure listener reads, so they are stored before the
        // sections are rebuilt and the scroll view is asked to report again.
        this.adapter = adapter;
        this.doyenList = model.doyenlist;
        this.tagId = model.id;

        Logcat.dLog("updateViewData scrox = " + horiScrollView.getScrollX());

        // Each section hides itself when its list is empty, so the expert, doyen and bang parts
        // appear or disappear independently.
        showExpert(model.expertList, model.id);
        updateDoyenList(model.doyenlist, model.id);
        updateBangList(model.bangList);
        tvExpertDesc.setText(model.expertTitle);


        // Replaced on every bind so it captures the current model; unlike the expert header click,
        // it passes model.expertAsk to the activity.
        tvAskNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolCollecteData.collectStringData(context, "10406", model.id + "| | | | ");
                OnlineExpertActivity.startActivity(context, model.expertAsk);
            }
        });
    }

    private void showExpert(List<PregObtetiaModel.ExpertItem> expertList, final int id) {
        if (!ToolOthers.isListEmpty(expertList)) {
            int size = expertList.size();
            // The layout has only three avatar slots; five experts give size 3 and the other two
            // are not shown.
            if (size > 3) {
                size = 3;
            }

            // All slots are hidden first so slots left over from an earlier, longer list do not
            // stay visible; with two experts only slots 1 and 2 become visible again.
            flExpertHead1.setVisibility(View.GONE);
            flExpertHead2.setVisibility(View.GONE);
            flExpertHead3.setVisibility(View.GONE);
            for (int i = 0; i < size; i++) {
                PregObtetiaModel.ExpertItem expertItem = expertList
                        .get(i);
                if(i == 0){
                    flExpertHead1.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadStringRes(ivExpertHead1, expertItem.face,
                            DefaultImageLoadConfig
                                    .roundedOptions());
                }else if(1 == i){
                    flExpertHead2.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadStringRes(ivExpertHead2, expertItem.face,

                            DefaultImageLoadConfig
                                    .roundedOptions());
                }else if(2 == i){
                    flExpertHead3.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadStringRes(ivExpertHead3, expertItem.face,

                            DefaultImageLoadConfig
                                    .roundedOptions());
                }
            }
            rlExpertParent.setVisibility(View.VISIBLE);
            // Reports event 10406 with the model id, the same event as the ask button, but opens
            // the activity without the expertAsk argument.
            rlExpertParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToolCollecteData.collectStringData(context, "10406", id + "| | | | ");
                    OnlineExpertActivity.startActivity(context);
                }
            });
        } else {
            rlExpertParent.setVisibility(View.GONE);
        }
    }

    private void updateDoyenList(List<PregObtetiaModel.DoyenItem> doyenList, final int id) {
        if (!ToolOthers.isListEmpty(doyenList)) {
            llDoyenList.setVisibility(View.VISIBLE);
            // Clearing here also feeds the row cache through the hierarchy listener set in
            // initView.
            llDoyenList.removeAllViews();
            // Every doyen row gets the same 15dp right margin; unlike the bang strip, the last row
            // has no special case.
            int rightMargin = LocalDisplay.dp2px(15);

            int size = doyenList.size();
            for (int i = 0; i < size; i++) {
                // Reuses a cached row if one is still alive, otherwise inflates a new one;
                // inflating with attachToRoot false leaves addView below to attach it with its
                // params.
                DoyenListHold listHold = DoyenListHold.getUnusedCache();
                if (listHold == null) {
                    Logcat.dLog("===listHold oncreate====");
                    View inflate = LayoutInflater.from(context)
                            .inflate(R.layout.pp_obtetia_doren_list_item, llDoyenList, false);
                    listHold = new DoyenListHold(inflate);
                } else {
                    Logcat.dLog("===listHold cache====");
                }
                // New params for every row; addView applies them, replacing whatever a reused row
                // had before.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = rightMargin;
                PregObtetiaModel.DoyenItem doyenItem = doyenList.get(i);
                listHold.tvName.setText(doyenItem.nick_name);
                listHold.tvIdentifyName.setText(doyenItem.doyen_name);
                ImageLoaderNew.loadStringRes(listHold.ivHead, doyenItem.face,
                        DefaultImageLoadConfig
                                .roundedOptions());
                ImageLoaderNew.loadStringRes(listHold.ivIdentifyPic, doyenItem.doyen_pic,
                        DefaultImageLoadConfig
                                .roundedOptions());
                llDoyenList.addView(listHold.itemView, params);
                // Captured per row so each click listener sees its own doyen id; a row with an
                // empty id does nothing and reports nothing when clicked.
                final String userId = doyenItem.doyenid;
                listHold.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ToolString.isEmpty(userId)) {
                            IPregManager.launcher().startUserAct(context, userId);
                            ToolCollecteData.collectStringData(context, "10404", id + "|" + userId + "| | | ");
                        }
                    }
                });
                // backgrounds cycle through three colours
                int mod = i % 3;
                // Trace: i = 4 gives mod 1 and the fff0b2 background; every branch sets a
                // background, so a reused row never keeps its old colour.
                if (mod == 0) {
                    listHold.itemView.setBackgroundResource(R.drawable.obtetia_doyen_bg_fce6db_shape);
                } else if (1 == mod) {
                    listHold.itemView.setBackgroundResource(R.drawable.obtetia_doyen_bg_fff0b2_shape);
                } else {
                    listHold.itemView.setBackgroundResource(R.drawable.obtetia_doyen_bg_bef8e4_shape);
                }
            }
            // Posting lets the rows just added be laid out first; then the scroll view is asked
            // for the children on screen at the current offset with type 1, the type the exposure
            // listener reports.
            horiScrollView.post(new Runnable() {
                @Override
                public void run() {
                    horiScrollView.findChildViewOnScreen(horiScrollView.getScrollX(), 1);
                }
            });
        } else {
            // The container is only hidden here; its old rows stay attached until a later
            // non-empty bind clears them.
            llDoyenList.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one doyen row's views, plus a static list, shared by every ObtetiaDoyenHolder, of weak
     * references to rows that were removed from a container.
     */
    public static class DoyenListHold {
        public static LinkedList<WeakReference<DoyenListHold>> cacheDoyenViewList = new
                LinkedList<>();
        View itemView;
        private final TextView tvName;
        private final TextView tvIdentifyName;
        private ImageView ivHead;
        private ImageView ivIdentifyPic;

        public DoyenListHold(View view) {
            itemView = view;
            // The tag links the row view back to this holder so the removal listener can find and
            // cache it.
            itemView.setTag(this);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_doyen_head);
            ivIdentifyPic = (ImageView) itemView.findViewById(R.id.iv_doyen_identify);
            tvName = (TextView) itemView.findViewById(R.id.tv_doyen_name);
            tvIdentifyName = (TextView) itemView.findViewById(
                    R.id.tv_doyen_identify);
        }

        /**
         * Pops entries from the front until one still refers to a live holder; cleared references
         * are dropped, and a live holder is returned and is no longer in the cache. Null tells the
         * caller to inflate a new row.
         */
        public static DoyenListHold getUnusedCache() {
            int size = cacheDoyenViewList.size();
            for (int i = 0; i < size; i++) {
                WeakReference<DoyenListHold> soft = cacheDoyenViewList.removeFirst();
                DoyenListHold cacheBangViewHold = soft.get();
                if (cacheBangViewHold != null) {
                    return cacheBangViewHold;
                }
                Logcat.d("1===" + size);
                size = cacheDoyenViewList.size();
                Logcat.d("2===" + size);
            }
            return null;
        }

    }

    private void updateBangList(List<PregObtetiaModel.BangItem> bangList) {
        if (!ToolOthers.isListEmpty(bangList)) {
            ll_bang_list.setVisibility(View.VISIBLE);

            // Reused rows come from BangListHold's own cache, which is separate from the doyen row
            // cache.
            ll_bang_list.removeAllViews();
            /*最后一个*/
            int rightMargin = LocalDisplay.dp2px(15);
            /*中间的*/
            int rightMarginCenter = LocalDisplay.dp2px(19);

            int bangListSize = bangList.size();

            for (int i = 0; i < bangListSize; i++) {
                BangListHold listHold = BangListHold.getUnusedCache();
                if (listHold == null) {
                    Logcat.dLog("===listHold oncreate====");
                    View inflate = LayoutInflater.from(context)
                            .inflate(R.layout.pp_obtetia_bang_list_item, ll_bang_list, false);
                    listHold = new BangListHold(inflate);
                } else {
                    Logcat.dLog("===listHold cache====");
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Example with three bangs: rows 0 and 1 get 19dp and a visible divider line, row
                // 2 gets 15dp with its line hidden. Visibility is set in both branches because a
                // reused row may have been the last row of an earlier list.
                if (i == bangListSize - 1) {
                    params.rightMargin = rightMargin;
                    listHold.mV_vertical_line.setVisibility(View.GONE);
                } else {
                    params.rightMargin = rightMarginCenter;
                    listHold.mV_vertical_line.setVisibility(View.VISIBLE);
                }

                PregObtetiaModel.BangItem bangItem = bangList.get(i);
                listHold.mTxt_bang_desc.setText(bangItem.bang_name);
                // Bang icons load with DefaultImageLoadConfig.defConfigMidle() rather than the
                // rounded options used for faces.
                ImageLoaderNew.loadStringRes(listHold.mIv_bang_icon, bangItem.bang_icon,
                        DefaultImageLoadConfig.defConfigMidle());

                ll_bang_list.addView(listHold.itemView, params);

                // Opens the bang detail only when bid is non-empty and, unlike doyen rows, sends
                // no collect event.
                final String bid = bangItem.bid;
                listHold.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ToolString.isEmpty(bid)) {
                            AppManagerWrapper.getInstance().getAppManger()
                                    .startBangDetailActivity(context, bid, "");
                        }
                    }
                });
            }
        } else {
            ll_bang_list.setVisibility(View.GONE);
        }
    }

    /**
     * Same holder-and-weak-cache pattern as DoyenListHold, for bang rows, with its own static
     * list.
     */
    public static class BangListHold {
        public static LinkedList<WeakReference<BangListHold>> cacheBangListViewList = new
                LinkedList<>();

        View itemView;
        private RoundAngleImageView mIv_bang_icon;
        private TextView mTxt_bang_desc;
        private View mV_vertical_line;

        public BangListHold(View view) {
            itemView = view;
            itemView.setTag(this);
            mIv_bang_icon = (RoundAngleImageView) view.findViewById(R.id.iv_bang_icon);
            mTxt_bang_desc = (TextView) view.findViewById(R.id.txt_bang_desc);
            mV_vertical_line = view.findViewById(R.id.v_vertical_line);
        }

        /**
         * Same lookup as DoyenListHold.getUnusedCache: cleared references are discarded, and the
         * first live holder is removed and returned, otherwise null.
         */
        public static BangListHold getUnusedCache() {
            int size = cacheBangListViewList.size();
            for (int i = 0; i < size; i++) {
                WeakReference<BangListHold> soft = cacheBangListViewList.removeFirst();
                BangListHold cacheBangViewHold = soft.get();
                if (cacheBangViewHold != null) {
                    return cacheBangViewHold;
                }
                Logcat.d("1===" + size);
                size = cacheBangListViewList.size();
                Logcat.d("2===" + size);
            }

            return null;
        }

    }
}
