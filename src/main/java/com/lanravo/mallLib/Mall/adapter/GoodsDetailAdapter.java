/*
 * Builds the scrolling goods-detail page as one list whose rows are keyed by fixed strings. The
 * constructor works out a stock figure once and fills the ordered row keys. getItemViewType maps
 * each key to one of nine view types, and getView builds a row only when no recycled view is
 * supplied, so a row's content is fixed when it is created. The row builders all read the shared
 * goods record, the stock figure and the seckill flag. The favourite button runs an async request
 * that writes the confirmed state back into that record, and other taps open activities or switch
 * the pull layout's tab page.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaMall.BaseFragment;
import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailFullReductionDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsMaybeLikeDataHolder;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.Brand;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailAttr;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailLike;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailOther;
import com.lanravo.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailPicturesActivity;
import com.lanravo.MaMaHelp.ui.GenericActivity;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.mallLib.base.view.MyGallery;
import com.lanravo.mallLib.base.view.MyListView;
import com.lanravo.mallLib.base.view.MyTextView;
import com.lanravo.mallLib.base.view.PullLayout;
import com.lanravo.mallLib.utils.GotoPageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailAdapter extends BaseAdapter {
    /**
     * Goods record that every row builder reads. requestFavorite also writes its isfav field after
     * the server confirms an add or a remove.
     */
    private GoodsDetail goodsDetail;
    /**
     * Ordered row keys, one string per list row. It is filled only in the constructor, so the row
     * count and order never change afterwards. GAP can appear several times; every other key
     * appears at most once.
     */
    private List<Object> data = new ArrayList<Object>();
    private Context mContext;
    /**
     * A stock figure, not a flag. It comes from mod_number for a normal entry or from goods_num
     * for a seckill entry. 0 means sold out, and createPriceInfo also treats 1 to 20 as low stock.
     */
    private int isOutOfStock;//0无货，大于0有货
    /**
     * Placeholder options for goods pictures, the brand logo and recommendation items. The user
     * options below are used only for the note author's face.
     */
    private DisplayImageOptions mDefalutImageAppOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.lmall_goodpicloadingbig);
    private DisplayImageOptions mDefaultUserOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.lmall_goods_user_icon);
    /**
     * Holds the timer most recently started by createPriceInfo. Each price row that is built
     * replaces this reference with its own timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * True when the page was opened from a seckill entry. It decides where the stock figure comes
     * from, forces the promotional price layout, and hides the promotions list and the spec
     * chooser.
     */
    private boolean isSecondKillEntry;
    /**
     * Used by the introduction and comment rows to switch the tab page and call rollBackAnimation.
     */
    private PullLayout pullLayout;

    /**
     * The stock figure must be set before any row key is added. It decides whether the GoodsLike
     * block sits right after BaseInfo (sold out) or near the end after Brand (in stock).
     */
    public GoodsDetailAdapter(BaseFragment bfragment, Context context, GoodsDetail goodsDetail, boolean isSecondKillEntry, PullLayout pullLayout) {
        mContext = context;
        this.goodsDetail = goodsDetail;
        this.isSecondKillEntry = isSecondKillEntry;
        this.pullLayout = pullLayout;
        String modNum = goodsDetail.mod_number;

        int goodsNum = 0;
        GoodsDetail.SellInfo sellInfo = goodsDetail.getSell_info();
        if (sellInfo != null) {
            goodsNum = sellInfo.goods_num;
        }

        // For a normal entry, a null or non-numeric mod_number throws inside the try and leaves
        // isOutOfStock at its default 0, so the goods is shown as sold out. For a seckill entry,
        // missing sell info also gives 0.
        if (isSecondKillEntry == false) {
            try {
                isOutOfStock = Integer.valueOf(modNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isOutOfStock = goodsNum;
        }

        // These three rows always lead the list, in this order: gallery, price and countdown, then
        // name and purchase info.
        data.add("GoodsPic");
        data.add("PriceTimeInfo");
        data.add("BaseInfo");

        // Sold out: the recommendation block is placed directly under the base info, ahead of the
        // introduction.
        if (isOutOfStock == 0) {
            ArrayList<GoodsDetailLike> similar_others = goodsDetail.similar_others;
            ArrayList<GoodsDetailLike> hot_sale = goodsDetail.hot_sale;
            ArrayList<GoodsDetailOther> goodsDetailOthers = goodsDetail.goodsDetailOthers;

            // The block is added only when at least one of the three lists is non-null and
            // non-empty. So when createGoodsLikeView runs, its count of non-empty lists is never
            // 0.
            if ((similar_others != null && !similar_others.isEmpty())
                    || (hot_sale != null && !hot_sale.isEmpty())
                    || (goodsDetailOthers != null && !goodsDetailOthers.isEmpty())) {
                data.add("GAP");
                data.add("GoodsLike");
            }
        }

        // Example for an in-stock item with a note and recommendations: GoodsPic, PriceTimeInfo,
        // BaseInfo, GAP, Introduction, GAP, MomNotes, GAP, Brand, GAP, GoodsLike, GoodsDrag, which
        // is twelve rows. A GAP comes before every block after BaseInfo except the closing drag
        // row.
        data.add("GAP");
        data.add("Introduction");
        GoodsDetail.UserEvaluation userEvaluation = goodsDetail.user_evaluation;
        // The note row is added only when the note has content. This is why createMomNotes can
        // read user_evaluation and its fields without a null check.
        if (userEvaluation != null && !TextUtils.isEmpty(userEvaluation.content)) {//妈妈笔记
            data.add("GAP");
            data.add("MomNotes");
        }
        data.add("GAP");
        data.add("Brand");

        // Same non-empty test as above. The two stock conditions exclude each other, so GoodsLike
        // is added at most once.
        if (isOutOfStock != 0) {
            ArrayList<GoodsDetailLike> similar_others = goodsDetail.similar_others;
            ArrayList<GoodsDetailLike> hot_sale = goodsDetail.hot_sale;
            ArrayList<GoodsDetailOther> goodsDetailOthers = goodsDetail.goodsDetailOthers;

            if ((similar_others != null && !similar_others.isEmpty())
                    || (hot_sale != null && !hot_sale.isEmpty())
                    || (goodsDetailOthers != null && !goodsDetailOthers.isEmpty())) {
                data.add("GAP");
                data.add("GoodsLike");
            }
        }
        // The drag row always closes the list, with no gap before it.
        data.add("GoodsDrag");

    }


    @Override
    public int getCount() {
        // Fixed after construction: 8 rows at minimum (three head rows, GAP, Introduction, GAP,
        // Brand, GoodsDrag) and 12 at most, when MomNotes and GoodsLike are added with their gaps.
        return data.size();

    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id. It is stable because the row list never changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns. Every returned type, 0
        // to 8, has to be below this count for the list's view recycling to work.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // The position variable is reused to hold the result. Every key the constructor adds
        // matches one branch, so the returned value is always 0 to 8.
        Object obj = data.get(position);
        if (obj instanceof String) {
            String type = (String) obj;
            if ("GoodsPic".equals(type)) {//商品图片
                position = 0;
            } else if ("GoodsLike".equals(type)) {//猜你喜欢
                position = 1;
            } else if ("GoodsDrag".equals(type)) {//继续拖动-查看图文详情
                position = 2;
            } else if ("GAP".equals(type)) {
                position = 3;
            } else if ("Brand".equals(type)) {//品牌
                position = 4;
            } else if ("MomNotes".equals(type)) {//妈妈笔记
                position = 5;
            } else if ("Introduction".equals(type)) {//商品简介
                position = 6;
            } else if ("BaseInfo".equals(type)) {//商品信息
                position = 7;
            } else if ("PriceTimeInfo".equals(type)) {//价格，倒计时
                position = 8;
            }
        }

        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is built only when convertView is null, and a recycled view is never rebound. This
        // works because every key except GAP occurs once and all GAP views are identical, so a
        // recycled view of the same type already shows the right content.
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = createGoodsPicView();
            }
        } else if (type == 1) {
            if (convertView == null) {
                convertView = createGoodsLikeView();
            }
        } else if (type == 2) {
            if (convertView == null) {
                convertView = createGoodsDragView();
            }
        } else if (type == 3) {
            if (convertView == null) {
                convertView = createGapView();
            }
        } else if (type == 4) {
            if (convertView == null) {
                convertView = createBrandView();
            }
        } else if (type == 5) {
            if (convertView == null) {
                convertView = createMomNotes();
            }
        } else if (type == 6) {
            if (convertView == null) {
                convertView = createIntroduction();
            }
        } else if (type == 7) {
            if (convertView == null) {
                convertView = createBaseInfo();
            }
        } else if (type == 8) {
            if (convertView == null) {
                convertView = createPriceInfo();
            }
        }

        return convertView;
    }

    /**
     * 空白View
     */
    private View createGapView() {
        // A plain coloured spacer with its height taken from a dimension. AbsListView params are
        // set because the view is returned directly as a list row.
        Resources res = mContext.getResources();
        View view = new View(mContext);
        view.setBackgroundColor(res
                .getColor(R.color.lmall_goodsdetail_gap_bg));
        int h = mContext.getResources().getDimensionPixelSize(
                R.dimen.lmall_goodsdetail_gap_height);
        view.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, h));
        return view;
    }

    /**
     * 品牌
     */
    private View createBrandView() {
        final Brand brand = goodsDetail.brand;

        if ("lmbang".equals("lamall")) {
            Tools.collectMamaMallAdStringData(mContext,
                    "goods_detail|0|" + brand.brand_id + "|0| ");
        }
        // Inflated with a null parent, so the layout root's own width and height attributes are
        // dropped. This is why several builders here set AbsListView params themselves.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.lmall_goodsdetail_brand, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        RatingBar rbComment = (RatingBar) view.findViewById(R.id.rbComment);

        // With no brand, the row is still returned, showing the layout's defaults and with no
        // click handler.
        if (brand != null) {
            if (!TextUtils.isEmpty(brand.brand_logo)) {//品牌图标
                ImageLoader.getInstance().displayImage(brand.brand_logo,
                        ivIcon, mDefalutImageAppOptions);
            }

            if (!TextUtils.isEmpty(brand.brand_name)) {//品牌名称
                tvName.setText(brand.brand_name);
            }

            if (!TextUtils.isEmpty(brand.rate)) {//品牌等级
                // rate must be an integer string. Integer.valueOf throws on anything else, such as
                // a decimal, and the exception leaves getView.
                rbComment.setRating(Integer.valueOf(brand.rate));
            }

            //品牌列表
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The brand list opens through the generic activity. It receives an Action
                    // whose type and From entry both name the brand entry and which carries the
                    // brand id, and the brand name becomes the page title.
                    Action action = new Action();
                    action.type = "GoodsDetailBrand";
                    action.put("From", "GoodsDetailBrand");
                    action.put("brandId", brand.brand_id);
                    Intent intent = new Intent(mContext, GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME", brand.brand_name);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    mContext.startActivity(intent);

                    if ("lmbang".equals("lamall")) {
                        Tools.collectMamaMallAdStringData(mContext,
                                "goods_detail|0|" + brand.brand_id + "|1|null");
                    }
                }
            });
        }
        return view;
    }

    /**
     * 妈妈笔记
     */
    private View createMomNotes() {
        // Runs only when the constructor added MomNotes, so user_evaluation and its content are
        // non-null here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_mom_notes, null);
        GoodsDetail.UserEvaluation userEvaluation = goodsDetail.user_evaluation;
        TextView tvLaMaName = (TextView) view.findViewById(R.id.tvName);
        ImageView ivUserIcon = (ImageView) view.findViewById(R.id.ivUserIcon);
        final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        ImageLoader.getInstance().displayImage(userEvaluation.face, ivUserIcon, mDefaultUserOptions);
        tvLaMaName.setText(userEvaluation.nickname);
        tvContent.setText(userEvaluation.content);

        final ScrollView svShrink = (ScrollView) view.findViewById(R.id.svShrink);
        final ImageView ivShrink = (ImageView) view.findViewById(R.id.ivShrink);
        // Posted so the check runs after layout, when the text view's line count and height are
        // known. Before layout, getLineCount reports 0 and every note would look short.
        svShrink.post(new Runnable() {
            @Override
            public void run() {
                // Five or more lines: the scroll view is clipped to exactly five line heights, so
                // a 40-pixel line height gives a 200-pixel box, and the expand icon stays visible.
                if (tvContent.getLineCount() >= 5) {
                    ViewGroup.LayoutParams llPar = svShrink.getLayoutParams();
                    final int temHeight = tvContent.getLineHeight() * 5;
                    // A new LinearLayout params object replaces the original one. llPar still
                    // refers to the original object, which the expand handler later resizes and
                    // applies again.
                    svShrink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, temHeight));

                    // Consuming every touch keeps the clipped scroll view from scrolling, so the
                    // hidden lines appear only after expanding.
                    svShrink.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    ivShrink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tvContent.requestFocus();

                            // Posts one height update per pixel, from the collapsed height up to
                            // the text view's full height, each on a new Handler with the same 100
                            // ms delay. For example, collapsed 200 and full 260 gives 60 posts
                            // with heights 201 to 260, and the last one sets the full height. The
                            // icon hides at once.
                            for (int i = temHeight; i < tvContent.getHeight(); ) {
                                i++;
                                final int height = i;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        llPar.height = height;
                                        svShrink.setLayoutParams(llPar);
                                    }
                                }, 100);
                            }
                            ivShrink.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                else {
                    // A short note needs no expanding. The icon is made invisible but still takes
                    // up space, and it gets a top padding from detail_paddingleft.
                    ivShrink.setVisibility(View.INVISIBLE);
                    int padding = mContext.getResources().getDimensionPixelSize(R.dimen.detail_paddingleft);
                    ivShrink.setPadding(0, padding, 0, 0);
                }
            }
        });

        return view;
    }

    /**
     * 商品简介
     */
    private View createIntroduction() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.lmall_goodsdetail_introduction, null);
        TextView tvGoodsBrief = (TextView) view
                .findViewById(R.id.tvGoodsBrief);
        // An empty brief hides the text view, but the click listener below is still set. A tap on
        // a visible brief opens the description dialog, where the brief is parsed as HTML.
        if (!TextUtils.isEmpty(goodsDetail.goods_brief)) {//推荐理由
            tvGoodsBrief.setText(goodsDetail.goods_brief);
        } else {
            tvGoodsBrief.setVisibility(View.GONE);
        }
        //推荐理由
        tvGoodsBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bondedAreaDialog("推荐理由", goodsDetail.goods_brief);

            }
        });

        View rlIntroduction = view.findViewById(R.id.rlIntroduction);
        // Tapping the introduction sends an analytics event built from the user info map, with two
        // keys removed and DBI set. It then switches the pull layout to tab page 0 and calls
        // rollBackAnimation(false).
        rlIntroduction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if ("lmbang".equals("lamall")) {
                }

                HashMap<String, String> hashMapForUM = Login
                        .getUserInfoForUM(mContext);
                hashMapForUM.remove("AAB");
                hashMapForUM.remove("AAH");
                hashMapForUM.put("DBI", "4");
                MobclickAgent.onEvent(mContext, "50004", hashMapForUM);

                pullLayout.setTabPage(0);
                pullLayout.rollBackAnimation(false);
            }
        });

        TextView tvComment = (TextView) view.findViewById(R.id.tvComment);
        // The resource string holds a {1} placeholder. Without a praise value it falls back to
        // 90%, so the text always shows a percentage.
        if (!TextUtils.isEmpty(goodsDetail.praise)) {//好评度
            tvComment.setText(mContext.getString(R.string.goodsdetail_comment_praise_text).replace("{1}", goodsDetail.praise));
        } else {
            tvComment.setText(mContext.getString(R.string.goodsdetail_comment_praise_text).replace("{1}", "90%"));
        }

        TextView tvSaleNumber = (TextView) view.findViewById(R.id.tvSaleNumber);
        // A missing sold count falls back to 0 in the same {1} placeholder.
        if (!TextUtils.isEmpty(goodsDetail.sold_number)) {//已售
            tvSaleNumber.setText(mContext.getString(R.string.goodsdetail_sale_number_text).replace("{1}", goodsDetail.sold_number));
        } else {
            tvSaleNumber.setText(mContext.getString(R.string.goodsdetail_sale_number_text).replace("{1}", "0"));
        }
        //评论更多
        View rlComment = view.findViewById(R.id.rlComment);
        rlComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("lmbang".equals("lamall")) {
                }

                // Same as the introduction tap, but to tab page 2 and with no analytics event.
                pullLayout.setTabPage(2);
                pullLayout.rollBackAnimation(false);
            }
        });
        final GoodsDetail.GoodsgWarrants goodsgWarrants = goodsDetail.getGoodsgWarrants();
        // The guarantee row gets a click handler only when a URL exists. Otherwise tapping it does
        // nothing.
        if (goodsgWarrants != null && !TextUtils.isEmpty(goodsgWarrants.url)) {//品牌保障
            View llWarrants = view.findViewById(R.id.llWarrants);
            llWarrants.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes page type 6 and the guarantee URL to GotoPageUtil. The postage link
                    // in the base info row uses the same page type.
                    GotoPageUtil.mallGotoPage(mContext, "6", goodsgWarrants.url, null);
                }
            });
        }

        return view;

    }

    /**
     * 商品信息
     */
    private View createBaseInfo() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.lmall_goodsdetail_baseinfo, null);
        TextView tvGoodsName = (TextView) view
                .findViewById(R.id.tvGoodsName);

        tvGoodsName.setText(goodsDetail.goods_name);

        //收藏
        final ImageView btnFav = (ImageView) view.findViewById(R.id.btnFav);
        // isfav counts as favourited when it is non-empty and not 0. The button tag mirrors this
        // as 1 or 0, and that tag is the state both the click handler and requestFavorite read.
        String isFav = goodsDetail.isfav;
        if (!TextUtils.isEmpty(isFav) && !"0".equals(isFav)) {
            btnFav.setImageResource(R.drawable.lmall_goodsdetail_favorite_pressed);
            btnFav.setTag(1);
        } else {
            btnFav.setImageResource(R.drawable.lmall_goodsdetail_favorite_selector);
            btnFav.setTag(0);
        }
        btnFav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("lmbang".equals("lamall")) {
                    Tools.collectMamaMallButtonStringData(mContext, "goods_detail", "null", "wish");
                }

                // The tag, not goodsDetail.isfav, picks the request: 0 goes to the add endpoint
                // and 1 to the delete endpoint. Each branch sends the same analytics event and
                // differs only in the DBJ value, 21 or 22.
                int tag = (Integer) btnFav.getTag();
                String url = "";
                if (tag == 0) {
                    HashMap<String, String> hashMapForUM = Login
                            .getUserInfoForUM(mContext);
                    hashMapForUM.remove("AAB");
                    hashMapForUM.remove("AAH");
                    hashMapForUM.put("DBJ", "21");
                    MobclickAgent.onEvent(mContext, "50005", hashMapForUM);
                    url = Define.mall_host + "/api-favorite/add";
                } else {
                    HashMap<String, String> hashMapForUM = Login
                            .getUserInfoForUM(mContext);
                    hashMapForUM.remove("AAB");
                    hashMapForUM.remove("AAH");
                    hashMapForUM.put("DBJ", "22");
                    MobclickAgent.onEvent(mContext, "50005", hashMapForUM);
                    url = Define.mall_host + "/api-favorite/del";
                }

                requestFavorite(btnFav, url, goodsDetail.goods_id);
            }
        });

        // state stays 0 when sell info is missing. A state of 1 is handled like a seckill entry in
        // this row and in the price row.
        int statuGoods = 0;
        GoodsDetail.SellInfo info = goodsDetail.getSell_info();
        if (info != null) {
            statuGoods = info.state;
        }

        MyListView lvPromote = (MyListView) view.findViewById(R.id.lvPromote);
        View linePromote = view.findViewById(R.id.linePromote);

        // Promotions appear only for an in-stock normal entry whose sell state is not 1. Otherwise
        // the list and its divider are both hidden.
        if (isOutOfStock != 0 && !isSecondKillEntry && statuGoods != 1) {

            ArrayList<GoodsDetail.PromoteItem> promoteItems = goodsDetail.getPromoteItems();
            String[] conpons = goodsDetail.coupons;
            if ((promoteItems != null && !promoteItems.isEmpty()) || (conpons != null && conpons.length > 0)) {
                List<DataHolder> holders = new ArrayList<DataHolder>();
                GenericAdapter fullAdapter = new GenericAdapter(mContext);

                // One holder per promote item, then a single holder carrying the whole coupon
                // array, so coupons always come last as one row.
                if ((promoteItems != null && !promoteItems.isEmpty())) {
                    for (GoodsDetail.PromoteItem promoteItem : promoteItems) {
                        holders.add(new GoodsDetailFullReductionDataHolder(goodsDetail.goods_id, promoteItem));
                    }
                }

                if (conpons != null && conpons.length > 0) {
                    holders.add(new GoodsDetailFullReductionDataHolder(goodsDetail.goods_id, conpons));
                }
                fullAdapter.addDataHolders(holders);
                lvPromote.setAdapter(fullAdapter);

            } else {
                lvPromote.setVisibility(View.GONE);
                linePromote.setVisibility(View.GONE);
            }

        } else {
            lvPromote.setVisibility(View.GONE);
            linePromote.setVisibility(View.GONE);
        }

        final TextView tvPostInfo = (TextView) view
                .findViewById(R.id.tvPostInfo);
        // Without is_shipping, the layout's default text stays. The postage link below is set
        // either way.
        if (!TextUtils.isEmpty(goodsDetail.is_shipping)) {
            tvPostInfo.setText(goodsDetail.is_shipping);
        }
        tvPostInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("lmbang".equals("lamall")) {
                }

                // Opens the fixed postage page with page type 6 through GotoPageUtil.
                GotoPageUtil.mallGotoPage(mContext, "6", "http://mall.example/goods/postage", null);
            }
        });

        GoodsDetail.GoodsExtend goodsExtend = goodsDetail.getGoodsExtend();
        TextView tvService = (TextView) view.findViewById(R.id.tvService);
        // The service tip hides its text view when there is no extend data or the tip is empty.
        if (goodsExtend != null && !TextUtils.isEmpty(goodsExtend.tips)) {
            tvService.setText(goodsExtend.tips);
        } else {
            tvService.setVisibility(View.GONE);
        }

        //已选择
        View rlChoice = view.findViewById(R.id.rlChoice);
        // The spec chooser is hidden for a seckill entry, sell state 1, sold out, or an empty or 0
        // addcart_status. Every one of these must be false for the row to appear.
        if (isSecondKillEntry == true || statuGoods == 1 || isOutOfStock == 0 || TextUtils.isEmpty(goodsDetail.addcart_status)
                || "0".equals(goodsDetail.addcart_status)) {
            rlChoice.setVisibility(View.GONE);
        } else {
            TextView tvChoiceContent = (TextView) view
                    .findViewById(R.id.tvChoiceContent);
            ArrayList<GoodsDetailAttr> attrs = goodsDetail.attr;
            // Joins attribute names with 、 and appends 数量. Attributes Color and Size give
            // Color、Size、数量, and no attributes give just 数量.
            StringBuffer sb = new StringBuffer();
            if (attrs != null && !attrs.isEmpty()) {
                for (GoodsDetailAttr attr : attrs) {
                    sb.append(attr.attr_name);
                    sb.append("、");
                }
            }
            sb.append("数量");
            tvChoiceContent.setText(sb.toString());

            rlChoice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog is not opened here. A broadcast with this action is sent, and a
                    // receiver registered for it elsewhere has to open the quantity chooser.
                    mContext.sendBroadcast(new Intent("android.intent.action.OpenChoiceGoodsNumDialog"));
                }
            });
        }

        return view;
    }

    /**
     * 价格，倒计时
     */
    private View createPriceInfo() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.lmall_goodsdetail_price, null);

        LinearLayout llOrdinary = (LinearLayout) view
                .findViewById(R.id.llOrdinary);
        LinearLayout llSelling = (LinearLayout) view
                .findViewById(R.id.llSelling);
        int state = 0;
        GoodsDetail.SellInfo sellInfo = goodsDetail.getSell_info();
        if (sellInfo != null) {
            state = sellInfo.state;
        }
        int sell_type = goodsDetail.sell_type;
        //秒杀或者特卖
        if (isSecondKillEntry || state == 1 || sell_type == 1) {
            llOrdinary.setVisibility(View.GONE);
            llSelling.setVisibility(View.VISIBLE);

            TextView tvShopPrice = (TextView) view
                    .findViewById(R.id.tvShopPrice);//商城价格
            MyTextView tvMarketPrice = (MyTextView) view
                    .findViewById(R.id.tvMarketPrice);

            // A missing market price shows as 0 in the {1} placeholder.
            tvMarketPrice.setText(mContext
                    .getString(R.string.goodsdetail_rmb_sign).replace("{1}",
                            goodsDetail.market_price != null ? goodsDetail.market_price : "0"));

            TextView tvModNumber = (TextView) view
                    .findViewById(R.id.tvModNumber);

            // Stock thresholds: 0 or less shows 已售罄, 1 to 20 shows 库存紧张, and above 20 hides the
            // label. So 15 shows 库存紧张 and 21 shows nothing.
            if (isOutOfStock <= 0) {
                tvModNumber.setVisibility(View.VISIBLE);
                tvModNumber.setText("已售罄");
            } else if (isOutOfStock <= 20) {
                tvModNumber.setVisibility(View.VISIBLE);
                tvModNumber.setText("库存紧张");
            } else {
                tvModNumber.setVisibility(View.GONE);
            }
            final TextView tvDay = (TextView) view.findViewById(R.id.tvDay);
            final TextView tvHour = (TextView) view.findViewById(R.id.tvHour);
            final TextView tvMin = (TextView) view.findViewById(R.id.tvMin);
            final TextView tvSec = (TextView) view.findViewById(R.id.tvSec);

            // sell_type 1 takes its price from promote_price, falling back to shop_price when that
            // is empty. The other cases use seckill_price with the same fallback.
            if (sell_type == 1) {
                if (TextUtils.isEmpty(sellInfo.promote_price)) {
                    tvShopPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goodsDetail.shop_price));
                } else {
                    tvShopPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", sellInfo.promote_price));
                }
            } else {
                if (sellInfo != null && TextUtils.isEmpty(sellInfo.seckill_price)) {
                    tvShopPrice.setText(mContext.getString(R.string
                            .goodsdetail_rmb_sign).replace("{1}",
                            goodsDetail.shop_price));
                } else {
                    tvShopPrice.setText(mContext.getString(R.string
                            .goodsdetail_rmb_sign).replace("{1}",
                            sellInfo.seckill_price));
                }
            }

            // have_time is in seconds, and multiplying by 1000L gives milliseconds in long
            // arithmetic: 3661 becomes 3661000. A result of zero or less starts no timer, shows 00
            // for hour, minute and second, and hides the day.
            long time = sellInfo.have_time * 1000L;

            if (time <= 0) {
                tvDay.setVisibility(View.GONE);
                tvHour.setText("00");
                tvMin.setText("00");
                tvSec.setText("00");
            } else {
                // countDownTimer2 returns four strings that fill day, hour, minute and second in
                // that order. The views are filled once before the timer starts and then again on
                // each tick.
                String[] modDate = Utilities.countDownTimer2(time);
                tvDay.setText(modDate[0]);
                tvHour.setText(modDate[1]);
                tvMin.setText(modDate[2]);
                tvSec.setText(modDate[3]);
                // Ticks every 1000 ms over the remaining time. When it finishes, the promotional
                // price is replaced by shop_price and the clock is zeroed with the day hidden.
                countDownTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String[] modDate = Utilities
                                .countDownTimer2(millisUntilFinished);
                        tvDay.setText(modDate[0]);
                        tvHour.setText(modDate[1]);
                        tvMin.setText(modDate[2]);
                        tvSec.setText(modDate[3]);
                    }

                    @Override
                    public void onFinish() {
                        tvShopPrice
                                .setText(mContext.getString(R.string
                                        .goodsdetail_rmb_sign).replace("{1}",
                                        goodsDetail.shop_price));
                        tvDay.setVisibility(View.GONE);
                        tvHour.setText("00");
                        tvMin.setText("00");
                        tvSec.setText("00");
                    }
                };
                countDownTimer.start();
            }
        } else {
            // The ordinary layout shows the shop and market prices, each put into the {1}
            // placeholder of the currency string.
            llOrdinary.setVisibility(View.VISIBLE);
            llSelling.setVisibility(View.GONE);

            TextView tvOrdinaryShopPrice = (TextView) view
                    .findViewById(R.id.tvOrdinaryShopPrice);
            TextView tvOrdinaryMarketPrice = (TextView) view
                    .findViewById(R.id.tvOrdinaryMarketPrice);

            tvOrdinaryShopPrice.setText(mContext
                    .getString(R.string.goodsdetail_rmb_sign).replace("{1}",
                            goodsDetail.shop_price));
            tvOrdinaryMarketPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goodsDetail.market_price));

        }


        return view;
    }

    /**
     * 商品图片
     */
    private View createGoodsPicView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.lmall_goodsdetail_pic, null);
        ImageView ivSellOver = (ImageView) view
                .findViewById(R.id.ivSellOver);
        // The sold-out overlay is made visible only when the stock figure is exactly 0. Otherwise
        // its visibility comes from the layout.
        if (isOutOfStock == 0) {
            ivSellOver.setVisibility(View.VISIBLE);
        }

        final LinearLayout llPoint = (LinearLayout) view
                .findViewById(R.id.llPoint);

        // A fixed row height taken from a dimension gives the gallery a definite size inside the
        // list.
        int h = mContext.getResources()
                .getDimensionPixelSize(
                        R.dimen.lmall_goodsdetail_lmall_goodsdetail_pic_height);
        view.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, h));

        final ArrayList<GoodsDetail.GoodsDetailPicture> pictures = goodsDetail.pictures;
        // With no pictures, the gallery gets no adapter and no indicator dots, and the row shows
        // only the layout.
        if (pictures != null && !pictures.isEmpty()) {
            List<DataHolder> picHolders = new ArrayList<DataHolder>();
            int pointPadding = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.lmall_goodsdetail_pic_padding);
            // Each picture adds one indicator dot to llPoint and one holder to the gallery
            // adapter, so dot index i matches picture i.
            for (GoodsDetail.GoodsDetailPicture picture : pictures) {
                ImageView iv = new ImageView(mContext);
                iv.setPadding(pointPadding, 0, pointPadding, 0);
                iv.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                iv.setImageResource(R.drawable.lmall_current_page_unselect);
                llPoint.addView(iv);
                // onCreateView builds a full-size, fit-centre image for a new gallery item, and
                // onUpdateView loads the picture into a reused one. Both use the first entry of
                // the holder's display options, which are the placeholder options passed here.
                picHolders.add(new DataHolder(picture, mDefalutImageAppOptions) {

                    @Override
                    public void onUpdateView(Context context, int position,
                                             View imageView, Object item) {
                        GoodsDetail.GoodsDetailPicture picture = (GoodsDetail.GoodsDetailPicture) item;
                        ImageView imageViewGallery = (ImageView) imageView;
                        ImageLoader.getInstance().displayImage(
                                picture.picture, imageViewGallery,
                                getDisplayImageOptions()[0]);
                    }

                    @Override
                    public View onCreateView(Context context, int position,
                                             Object item) {
                        GoodsDetail.GoodsDetailPicture picture = (GoodsDetail.GoodsDetailPicture) item;
                        ImageView imageViewGallery = new ImageView(context);
                        imageViewGallery.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        imageViewGallery.setScaleType(ScaleType.FIT_CENTER);
                        ImageLoader.getInstance().displayImage(
                                picture.picture, imageViewGallery,
                                getDisplayImageOptions()[0]);
                        return imageViewGallery;
                    }

                });
            }
            final GenericAdapter screenAdapter = new GenericAdapter(mContext);
            // Looping is switched on and the first selection comes from getMiddleFirstPosition.
            // Gallery positions from this adapter are therefore mapped through getRealPosition
            // before being used as picture indices, as both handlers below do.
            screenAdapter.setLoopView(true);
            final MyGallery galleryPicture = (MyGallery) view
                    .findViewById(R.id.galleryPicture);
            screenAdapter.addDataHolders(picHolders);
            galleryPicture.setAdapter(screenAdapter);
            galleryPicture.setSelection(screenAdapter
                    .getMiddleFirstPosition());
            galleryPicture
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Sends an analytics event with DBI set to 1, then opens the
                            // full-screen viewer.
                            HashMap<String, String> hashMapForUM = Login
                                    .getUserInfoForUM(mContext);
                            hashMapForUM.remove("AAB");
                            hashMapForUM.remove("AAH");
                            hashMapForUM.put("DBI", "1");
                            MobclickAgent.onEvent(mContext, "50004", hashMapForUM);

                            if ("lmbang".equals("lamall")) {
                            }
                            // The viewer receives every picture URL in order, plus the real index
                            // of the tapped picture.
                            ArrayList<String> pics = new ArrayList<String>();
                            for (GoodsDetail.GoodsDetailPicture picture : pictures) {
                                pics.add(picture.picture);
                            }

                            Intent intent = new Intent(mContext, GoodsDetailPicturesActivity.class);
                            intent.putStringArrayListExtra("pics", pics);
                            intent.putExtra("position", screenAdapter.getRealPosition(position));
                            mContext.startActivity(intent);
                        }
                    });

            galleryPicture
                    .setOnItemSelectedListener(new OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // The selected picture's dot gets the selected drawable and every
                            // other dot the unselected one. For example, real position 2 of 4
                            // lights the third dot.
                            position = screenAdapter
                                    .getRealPosition(position);
                            int childCount = llPoint.getChildCount();
                            for (int index = 0; index < childCount; index++) {
                                ImageView iv = (ImageView) llPoint
                                        .getChildAt(index);
                                if (position == index) {
                                    iv
                                            .setImageResource(R.drawable.lmall_current_pic_select);
                                } else {
                                    iv
                                            .setImageResource(R.drawable.lmall_current_pic_unselect);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
        }

        return view;
    }

    /**
     * Names the recommendation list currently shown, as similar1, similar2 or similar3. The tab
     * setup and the tab clicks below set it.
     */
    String current = "";

    /**
     * 猜你喜欢
     */
    private View createGoodsLikeView() {
        final Resources res = mContext.getResources();
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.lmall_goodsdetail_like, null);

        HorizontalListView hlvOther = (HorizontalListView) view.findViewById(R.id.hlvOther);

        // size counts how many of the three lists are non-empty. It is 1 to 3 here, because the
        // constructor adds this row only when at least one list is non-empty, and it picks the
        // single-label, two-tab or three-tab layout.
        int size = 0;
        final ArrayList<GoodsDetailOther> goodsDetailOthers = goodsDetail.goodsDetailOthers;
        if (goodsDetailOthers != null && !goodsDetailOthers.isEmpty()) {
            size++;
        }

        final ArrayList<GoodsDetailLike> hot_sales = goodsDetail.hot_sale;
        if (hot_sales != null && !hot_sales.isEmpty()) {
            size++;
        }

        final ArrayList<GoodsDetailLike> similar_others = goodsDetail.similar_others;
        if (similar_others != null && !similar_others.isEmpty()) {
            size++;
        }

        final View llThreeTabs = view.findViewById(R.id.llThreeTabs);
        final View llTwoTabs = view.findViewById(R.id.llTwoTabs);
        final TextView tvOnlyTab = (TextView) view.findViewById(R.id.tvOnlyTab);

        // The holder list and the adapter are shared by the tab handlers below. Each tab click
        // clears the adapter and refills it from that tab's list.
        final List<DataHolder> holders = new ArrayList<DataHolder>();
        final GenericAdapter adapter = new GenericAdapter(mContext);

        // Items are either GoodsDetailLike or GoodsDetailOther. Either way, the goods id opens a
        // fresh detail page and the current page is finished, which needs mContext to be an
        // Activity.
        hlvOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                String goodsId;
                Object obj = adapter.queryDataHolder(postion).getData();
                if (obj instanceof GoodsDetailLike) {
                    GoodsDetailLike like = (GoodsDetailLike) obj;

                    goodsId = like.goods_id;
                } else {
                    GoodsDetailOther other = (GoodsDetailOther) obj;

                    goodsId = other.goods_id;
                }

                if ("lmbang".equals("lamall")) {
                    Tools.collectMamaMallAdStringData(mContext, current + "|" + (postion + 1) + "|" + goodsId + "|1| ");
                }

                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("mallrefer", "goodsdetailothers");
                intent.putExtra("goodsId", goodsId);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        });

        // Picks the first non-empty list in the order other models, brand hot sales, similar
        // recommendations, and stores it as the label's tag. The flag stops a later list from
        // replacing an earlier choice.
        if (size == 1) {//只显示一个
            llThreeTabs.setVisibility(View.GONE);
            llTwoTabs.setVisibility(View.GONE);
            tvOnlyTab.setVisibility(View.VISIBLE);

            boolean flag = false;

            if (goodsDetailOthers != null && !goodsDetailOthers.isEmpty()) {
                tvOnlyTab.setText("其它型号");
                tvOnlyTab.setTag(goodsDetailOthers);
                flag = true;

                current = "similar1";
            }

            if (!flag && (hot_sales != null && !hot_sales.isEmpty())) {
                tvOnlyTab.setText("品牌热销");
                tvOnlyTab.setTag(hot_sales);
                flag = true;

                current = "similar2";
            }

            if (!flag && (similar_others != null && !similar_others.isEmpty())) {
                tvOnlyTab.setText("同类推荐");
                tvOnlyTab.setTag(similar_others);

                current = "similar3";
            }

            // The tag set above is the only list shown. It gets one holder per entry, so two hot
            // sale items give two holders.
            ArrayList tag = (ArrayList) tvOnlyTab.getTag();

            int i = 0;
            String id;
            for (Object other : tag) {
                i++;
                if (other instanceof GoodsDetailOther) {
                    GoodsDetailOther goodsDetailOther = (GoodsDetailOther) other;
                    id = goodsDetailOther.goods_id;
                } else if (other instanceof GoodsDetailLike) {
                    GoodsDetailLike goodsDetailLike = (GoodsDetailLike) other;
                    id = goodsDetailLike.goods_id;
                } else {
                    id = "";
                }

                if ("lmbang".equals("lamall")) {
                    Tools.collectMamaMallAdStringData(mContext, current + "|" + i + "|" + id + "|0| ");
                }

                holders.add(new GoodsMaybeLikeDataHolder(other, mDefalutImageAppOptions));
            }

            adapter.addDataHolders(holders);
            hlvOther.setAdapter(adapter);
        } else if (size == 2) {//只显示两个
            llThreeTabs.setVisibility(View.GONE);
            llTwoTabs.setVisibility(View.VISIBLE);
            tvOnlyTab.setVisibility(View.GONE);

            final TextView tvTabOne = (TextView) llTwoTabs.findViewById(R.id.tvTabOne);
            final TextView tvTabTwo = (TextView) llTwoTabs.findViewById(R.id.tvTabTwo);

            String AD_ID1 = "", AD_ID2 = "";

            boolean flag = false;

            if (goodsDetailOthers != null && !goodsDetailOthers.isEmpty()) {
                tvTabOne.setText("其它型号");
                tvTabOne.setTag(goodsDetailOthers);
                flag = true;

                AD_ID1 = "similar1";
            }

            // With no other models and exactly two lists, the pair is hot sales and similar, so
            // hot sales is non-empty here.
            if (!flag) {
                tvTabOne.setText("品牌热销");
                tvTabOne.setTag(hot_sales);

                AD_ID1 = "similar2";
            } else {
                if (hot_sales != null && !hot_sales.isEmpty()) {
                    tvTabTwo.setText("品牌热销");
                    tvTabTwo.setTag(hot_sales);

                    AD_ID2 = "similar2";
                }
            }

            if (similar_others != null && !similar_others.isEmpty()) {
                tvTabTwo.setText("同类推荐");
                tvTabTwo.setTag(similar_others);

                AD_ID2 = "similar3";
            }

            // Tab one's list is loaded first, so the tracking prefix starts with tab one's id.
            current = String.valueOf(AD_ID1);

            ArrayList tag = (ArrayList) tvTabOne.getTag();

            int i = 0;

            String id;
            for (Object obj : tag) {
                holders.add(new GoodsMaybeLikeDataHolder(obj, mDefalutImageAppOptions));

                i++;
                if (obj instanceof GoodsDetailOther) {
                    GoodsDetailOther goodsDetailOther = (GoodsDetailOther) obj;
                    id = goodsDetailOther.goods_id;
                } else if (obj instanceof GoodsDetailLike) {
                    GoodsDetailLike goodsDetailLike = (GoodsDetailLike) obj;

                    id = goodsDetailLike.goods_id;
                } else {
                    id = "";
                }
                if ("lmbang".equals("lamall")) {
                    Tools.collectMamaMallAdStringData(mContext, current + "|" + i + "|" + id + "|0| ");
                }
            }
            adapter.addDataHolders(holders);
            hlvOther.setAdapter(adapter);

            final String finalID = String.valueOf(AD_ID1);
            tvTabOne.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A null background marks the tab as not selected, so tapping the selected tab
                    // does nothing. Selecting a tab swaps backgrounds and text colours, then
                    // refills the shared adapter from the tab's tag.
                    if (tvTabOne.getBackground() == null) {
                        current = String.valueOf(finalID);
                        tvTabOne.setBackgroundResource(R.drawable.lmall_goods_details_tab_left);
                        tvTabTwo.setBackgroundDrawable(null);
                        tvTabOne.setTextColor(res.getColor(R.color.lmall_white));
                        tvTabTwo.setTextColor(res.getColor(R.color.lmall_midBlack));

                        adapter.clearDataHolders();

                        List<DataHolder> holders = new ArrayList<DataHolder>();
                        ArrayList tag = (ArrayList) tvTabOne.getTag();

                        int i = 0;
                        String id;
                        for (Object obj : tag) {
                            holders.add(new GoodsMaybeLikeDataHolder(obj, mDefalutImageAppOptions));
                            i++;
                            if (obj instanceof GoodsDetailOther) {
                                GoodsDetailOther goodsDetailOther = (GoodsDetailOther) obj;
                                id = goodsDetailOther.goods_id;
                            } else if (obj instanceof GoodsDetailLike) {
                                GoodsDetailLike goodsDetailLike = (GoodsDetailLike) obj;

                                id = goodsDetailLike.goods_id;
                            } else {
                                id = "";
                            }
                            if ("lmbang".equals("lamall")) {
                                Tools.collectMamaMallAdStringData(mContext, current + "|" + i + "|" + id + "|0| ");
                            }
                        }

                        adapter.addDataHolders(holders);
                    }
                }
            });

            final String finalID2 = String.valueOf(AD_ID2);
            tvTabTwo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Mirror of tab one: tab two takes the right-hand drawable, and the list comes
                    // from tab two's tag.
                    if (tvTabTwo.getBackground() == null) {
                        current = String.valueOf(finalID2);
                        tvTabOne.setBackgroundDrawable(null);
                        tvTabTwo.setBackgroundResource(R.drawable.lmall_goods_details_tab_right);
                        tvTabOne.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvTabTwo.setTextColor(res.getColor(R.color.lmall_white));

                        adapter.clearDataHolders();

                        List<DataHolder> holders = new ArrayList<DataHolder>();
                        ArrayList tag = (ArrayList) tvTabTwo.getTag();

                        int i = 0;
                        String id;
                        for (Object obj : tag) {
                            holders.add(new GoodsMaybeLikeDataHolder(obj, mDefalutImageAppOptions));

                            i++;
                            if (obj instanceof GoodsDetailOther) {
                                GoodsDetailOther goodsDetailOther = (GoodsDetailOther) obj;
                                id = goodsDetailOther.goods_id;
                            } else if (obj instanceof GoodsDetailLike) {
                                GoodsDetailLike goodsDetailLike = (GoodsDetailLike) obj;

                                id = goodsDetailLike.goods_id;
                            } else {
                                id = "";
                            }
                            if ("lmbang".equals("lamall")) {
                                Tools.collectMamaMallAdStringData(mContext, current + "|" + i + "|" + id + "|0| ");
                            }
                        }

                        adapter.addDataHolders(holders);
                    }

                }
            });
        } else {//显示三个
            // Three lists. The other-models list is shown first and is iterated without a null
            // check, because size 3 means all three lists are non-empty.
            llThreeTabs.setVisibility(View.VISIBLE);
            llTwoTabs.setVisibility(View.GONE);
            tvOnlyTab.setVisibility(View.GONE);

            TextView tvOther = (TextView) view.findViewById(R.id.tvOther);
            TextView tvBrand = (TextView) view.findViewById(R.id.tvBrand);
            TextView tvRecommend = (TextView) view.findViewById(R.id.tvRecommend);
            final View lineLeft = view.findViewById(R.id.lineLeft);
            final View lineRight = view.findViewById(R.id.lineRight);

            current = "similar1";

            int i = 0;
            String id1;
            for (GoodsDetailOther other : goodsDetailOthers) {
                holders.add(new GoodsMaybeLikeDataHolder(other, mDefalutImageAppOptions));
                i++;
                id1 = other.goods_id;
                if ("lmbang".equals("lamall")) {
                    Tools.collectMamaMallAdStringData(mContext, current + "|" + i + "|" + id1 + "|0| ");
                }
            }
            adapter.addDataHolders(holders);
            hlvOther.setAdapter(adapter);

            tvOther.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Selecting the left tab hides the left divider and shows the right one. The
                    // middle tab hides both dividers, and the right tab shows only the left one.
                    if (tvOther.getBackground() == null) {
                        current = "similar1";
                        tvOther.setBackgroundResource(R.drawable.lmall_goods_details_tab_left);
                        tvBrand.setBackgroundDrawable(null);
                        tvRecommend.setBackgroundDrawable(null);
                        tvOther.setTextColor(res.getColor(R.color.lmall_white));
                        tvBrand.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvRecommend.setTextColor(res.getColor(R.color.lmall_midBlack));
                        lineLeft.setVisibility(View.INVISIBLE);
                        lineRight.setVisibility(View.VISIBLE);

                        adapter.clearDataHolders();
                        List<DataHolder> holders = new ArrayList<DataHolder>();

                        int i = 0;
                        String id;
                        for (GoodsDetailOther other : goodsDetailOthers) {
                            holders.add(new GoodsMaybeLikeDataHolder(other, mDefalutImageAppOptions));
                            i++;
                            id = other.goods_id;
                            if ("lmbang".equals("lamall")) {
                                Tools.collectMamaMallAdStringData(mContext, current + "|" + i + "|" + id + "|0| ");
                            }
                        }
                        adapter.addDataHolders(holders);
                    }
                }
            });

            tvBrand.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (tvBrand.getBackground() == null) {
                        current = "similar2";
                        tvOther.setBackgroundDrawable(null);
                        // The middle tab is marked with a plain colour background, while the outer
                        // tabs use left and right drawables. Any non-null background counts as
                        // selected.
                        tvBrand.setBackgroundColor(res.getColor(R.color.lmall_fense));
                        tvRecommend.setBackgroundDrawable(null);
                        tvOther.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvBrand.setTextColor(res.getColor(R.color.lmall_white));
                        tvRecommend.setTextColor(res.getColor(R.color.lmall_midBlack));
                        lineLeft.setVisibility(View.INVISIBLE);
                        lineRight.setVisibility(View.INVISIBLE);

                        adapter.clearDataHolders();
                        // Reads hot_sale from the goods record again instead of a captured list.
                        // An empty list leaves the adapter cleared.
                        List<GoodsDetailLike> likes = goodsDetail.hot_sale;
                        if (likes != null && !likes.isEmpty()) {

                            List<DataHolder> holders = new ArrayList<DataHolder>();

                            int i = 0;
                            String id;
                            for (GoodsDetailLike like : likes) {
                                holders.add(new GoodsMaybeLikeDataHolder(like, mDefalutImageAppOptions));

                                i++;
                                id = like.goods_id;
                                if ("lmbang".equals("lamall")) {
                                    Tools.collectMamaMallAdStringData(mContext, current + "|" + i + "|" + id + "|0| ");
                                }
                            }
                            adapter.addDataHolders(holders);
                        }

                    }
                }
            });
            tvRecommend.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (tvRecommend.getBackground() == null) {
                        current = "similar3";
                        tvOther.setBackgroundDrawable(null);
                        tvBrand.setBackgroundDrawable(null);
                        tvRecommend.setBackgroundResource(R.drawable.lmall_goods_details_tab_right);
                        tvOther.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvBrand.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvRecommend.setTextColor(res.getColor(R.color.lmall_white));
                        lineLeft.setVisibility(View.VISIBLE);
                        lineRight.setVisibility(View.INVISIBLE);
                        adapter.clearDataHolders();

                        // Same handling as the middle tab, but for similar recommendations. An
                        // empty list again leaves the adapter cleared.
                        ArrayList<GoodsDetailLike> likes = goodsDetail.similar_others;
                        if (likes != null && !likes.isEmpty()) {
                            List<DataHolder> holders = new ArrayList<DataHolder>();

                            int i = 0;
                            String id;
                            for (GoodsDetailLike like : likes) {
                                holders.add(new GoodsMaybeLikeDataHolder(like, mDefalutImageAppOptions));
                                i++;
                                id = like.goods_id;
                                if ("lmbang".equals("lamall")) {
                                    Tools.collectMamaMallAdStringData(mContext, current + "|" + i + "|" + id + "|0| ");
                                }
                            }

                            adapter.addDataHolders(holders);

                        }

                    }
                }
            });
        }


        return view;
    }


    /**
     * 继续拖动-查看图文详情
     */
    private View createGoodsDragView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.lmall_goodsdetail_drag, null);
        // A fixed-height footer row that closes the list. It has no listeners, so any drag
        // handling has to come from the surrounding pull layout.
        int h = mContext.getResources()
                .getDimensionPixelSize(R.dimen.goodsdetail_drag_height);
        view.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, h));
        return view;
    }


    /**
     * 说明对话框
     */
    private void bondedAreaDialog(String title, String des) {
        // Can be dismissed by touching outside it or by the close button. It is shown before its
        // title and description are filled in.
        final Dialog mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.lmall_goodsdetail_tax_dialog, null);
        mDialog.setContentView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDialog.show();
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(title);
        ImageView btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
        // The description is parsed as HTML, so tags in it render as formatting. An empty
        // description leaves the layout's default text.
        if (!TextUtils.isEmpty(des)) {
            tvDes.setText(Html.fromHtml(des));
        }


    }

    /**
     * 商品收藏,取消收藏
     */
    private void requestFavorite(final ImageView btnFavorite, String url,
                                 String goodsId) {
        // The context and the button passed here come back as objs[0] and objs[1] in every
        // callback. execute(url, goodsId) supplies params[0] and params[1] for the request.
        new AsyncWeakTask<Object, Object, Object>(mContext, btnFavorite) {

            // isCanceled is set whenever the loading dialog is dismissed, including by the user.
            // Result and error handling run only while it is still false, so dismissing the dialog
            // early drops the response.
            Dialog dialog;
            boolean isCanceled;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                Context context = (Context) objs[0];
                ImageView btnFavorite = (ImageView) objs[1];
                String tip;
                // Tag 0 means not yet favourited, so the tip reads as adding. Otherwise it reads
                // as removing.
                if ((Integer) btnFavorite.getTag() == 0) {
                    tip = "正在收藏";
                } else {
                    tip = "正在取消";
                }
                dialog = LoadingDialog.createLoadingDialog(context, tip);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialog) {
                        isCanceled = true;
                    }
                });
            }

            @Override
            protected Object doInBackgroundImpl(Object... params)
                    throws Exception {
                String url = (String) params[0];
                // The cast needs mContext to be an Activity. The returned value is handled in
                // onPostExecute as a status code string.
                return MallNetManager.loadGoodsFavorite(
                        (Activity) mContext, url, (String) params[1]);
            }

            @Override
            protected void onPostExecute(Object[] objs, Object result) {
                super.onPostExecute(objs, result);
                if (!isCanceled) {
                    dialog.dismiss();
                    Context context = (Context) objs[0];
                    ImageView btnFavorite = (ImageView) objs[1];
                    int tag = (Integer) btnFavorite.getTag();
                    String ret = (String) result;
                    // This code sends the user to the login screen whatever the tag. The remaining
                    // codes are read according to whether an add (tag 0) or a remove was
                    // attempted.
                    if ("100001".equals(ret)) {
                        Toast.makeText(context, "没有登录,或者登录超时", Toast.LENGTH_SHORT)
                                .show();
                        mContext.startActivity(new Intent(mContext,
                                Login.class));
                    } else if (tag == 0) {
                        // On a successful add, the icon, the tag and goodsDetail.isfav all switch
                        // to the favourited state together, keeping them in step for the next tap.
                        if ("0".equals(ret)) {//收藏成功
                            Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT)
                                    .show();
                            btnFavorite
                                    .setImageResource(R.drawable.lmall_goodsdetail_favorite_pressed);
                            btnFavorite.setTag(1);
                            goodsDetail.isfav = "1";
                        } else if ("2019".equals(ret)) {//已收藏过
                            Toast.makeText(context, "已收藏过 ", Toast.LENGTH_SHORT)
                                    .show();
                        } else if ("2017".equals(ret)) {//收藏失败
                            Toast.makeText(context, "收藏失败  ", Toast.LENGTH_SHORT)
                                    .show();
                        } else {//收藏失败
                            Toast.makeText(context, "收藏失败  ", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else {
                        // On a successful remove, the icon, the tag and isfav all return to 0. Any
                        // other code shows the remove-failed toast and changes nothing.
                        if ("0".equals(ret)) {//取消成功
                            Toast.makeText(context, "取消收藏成功",
                                    Toast.LENGTH_SHORT).show();
                            btnFavorite
                                    .setImageResource(R.drawable.lmall_goodsdetail_favorite_selector);
                            btnFavorite.setTag(0);
                            goodsDetail.isfav = "0";
                        } else if ("2018".equals(ret)) {
                            Toast.makeText(context, "取消收藏失败",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "取消收藏失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                // A thrown request leaves the favourite state unchanged and shows the failure
                // toast that matches the attempted action, read from the tag.
                super.onException(objs, e);
                if (!isCanceled) {
                    dialog.dismiss();
                    Context context = (Context) objs[0];
                    ImageView btnFavorite = (ImageView) objs[1];
                    int tag = (Integer) btnFavorite.getTag();
                    if (tag == 0) {
                        Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }.execute(url, goodsId);
    }
}
