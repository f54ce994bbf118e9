/*
 * Nine-cell lottery board: eight prize cards around a centre panel that holds the start, lucky and
 * no-chance images. setData binds up to eight prizes and the remaining chances. Tapping the start
 * image gathers every card into the centre and sends it back showing its back. Tapping a back asks
 * the server for a prize, shuffles the list, moves the won prize into the tapped slot, rebinds all
 * cards and flips that one before the result dialog opens. The prize list, chance count and
 * won-prize bookkeeping are kept across rounds, and a round's real_prize is swapped into the list
 * on the next start tap.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.tryout.tryoutBean.LotteryItemInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class LotteryLayout extends ViewGroup implements View.OnClickListener, LotteryItemView.OnSurfaceClickListener {

    /**
     * Outer padding and the gap between cells, both fixed in pixels at construction.
     */
    private int PADDING = LocalDisplay.dp2px(10);
    private int DIVIDER = LocalDisplay.dp2px(5);
    private int itemWidth = 0;
    private int itemHeight = 0;
    // 抽奖商品列表布局
    private LotteryItemView[] itemViews;
    private RelativeLayout centerView;
    private ImageView fanpai;
    private ImageView goodsluck;
    private ImageView nochance;
    private String mActId;
    private List<LotteryItemInfo> mInfos;
    private int mChance;
    private OnTakedPrizeListener mOnTakedPrizeListener;
    /**
     * Slot the last won prize was moved to. It is -1 until the first successful draw, and
     * replaceItem does nothing until then.
     */
    private int replacePosition = -1;
    private String prizeid;
    /**
     * Replacement prize sent with the last draw; replaceItem inserts it at replacePosition on the
     * next start tap.
     */
    private LotteryItemInfo real_prize;
    /**
     * Set in the callback's onBefore and cleared in onAfter, so a second card tap while a draw is
     * in flight is dropped.
     */
    private volatile boolean isRequesting = false;

    /**
     * Only revives a board that had zero chances. With mChance 0, update(3) brings the start image
     * back in place of the no-chance image; with mChance 2, update(5) changes nothing.
     */
    public void update(int chance) {
        if (mChance == 0 && chance > 0) {
            mChance = chance;
            if (View.VISIBLE == nochance.getVisibility()) {
                fanpai.setVisibility(VISIBLE);
                nochance.setVisibility(GONE);
            }
        }
    }

    public interface OnTakedPrizeListener {
        void onTakedPrize(int mChance, LotteryItemInfo info);
    }

    public LotteryLayout(Context context) {
        super(context);
        init();
    }

    public LotteryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The fields are stored before the empty check. Null or empty cells therefore still replace
     * the chances and activity id, but leave the cards and centre images as they were.
     */
    public void setData(int chance, String actId, List<LotteryItemInfo> cells) {
        mInfos = cells;
        mChance = chance;
        mActId = actId;
        if (null == mInfos || mInfos.isEmpty()) {
            return;
        }
        // Normalises the list to eight entries. With 10 cells, delta is 2 and the list is cut to
        // its first eight. With 6 cells, delta is -2: the loop runs for i = 0 and -1 and appends
        // two blank items to the list that was passed in.
        int delta = cells.size() - 8;
        if (delta > 0) {
            mInfos = mInfos.subList(0, 8);
        } else if (delta < 0) {
            for (int i = 0; i > delta; i--) {
                mInfos.add(new LotteryItemInfo());
            }
        }

        for (int i = 0; i < mInfos.size(); i++) {
            LotteryItemInfo info = mInfos.get(i);
            if (itemViews.length > i) {
                itemViews[i].setData(info);
            }
        }

        // The start and no-chance images are opposites driven by the chance count; the lucky image
        // is always reset to hidden.
        fanpai.setVisibility(mChance > 0 ? VISIBLE : GONE);
        goodsluck.setVisibility(GONE);
        nochance.setVisibility(mChance > 0 ? GONE : VISIBLE);
    }

    /**
     * The first eight children of the inflated layout are cast to cards. Each card's surface tag
     * is its index, which later arrives as the position in onSurfaceClick and request.
     */
    private void init() {
        inflate(getContext(), R.layout.lottery_content, this);
        itemViews = new LotteryItemView[8];
        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i] = (LotteryItemView) getChildAt(i);
            itemViews[i].setTag(i);
            itemViews[i].setSurfaceTag(i);
            itemViews[i].setOnSurfaceClickListener(this);
        }


        centerView = findViewById(R.id.center_view);
        fanpai = findViewById(R.id.fanpai);
        goodsluck = findViewById(R.id.goodsluck);
        nochance = findViewById(R.id.nochance);
        fanpai.setOnClickListener(this);

    }

    /**
     * Three cells and two gaps fill the width minus padding, and cell height is in a 99:109 ratio
     * to width. For 1080 px at density 3: padding 30, gap 15, item width (1080-60-30)/3 = 330,
     * item height 330*99/109 = 299, total height 60+30+3*299 = 987. A positive child size makes
     * getChildMeasureSpec return an exact spec, so every child is measured at exactly the cell
     * size whatever padding is passed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        itemWidth = (width - PADDING * 2 - DIVIDER * 2) / 3;
        itemHeight = itemWidth * 99 / 109;
        int height = PADDING * 2 + DIVIDER * 2 + itemHeight * 3;
        int childWidMeasureSpec = getChildMeasureSpec(widthMeasureSpec, LocalDisplay.dp2px(20), itemWidth);
        int childHidMeasureSpec = getChildMeasureSpec(heightMeasureSpec, LocalDisplay.dp2px(20), itemHeight);
        measureChildren(childWidMeasureSpec, childHidMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Places children row by row in a 3x3 grid. Cells 0-3 take children 0-3, cell 4 (the middle)
     * takes centerView, and each later cell i takes child i-1, so the cards ring the centre panel.
     * After every third cell the column resets and the row moves down by one item height plus the
     * gap.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int currentLeft = PADDING;
        int currentTop = PADDING;

        for (int i = 0; i < getChildCount(); i++) {
            View child;
            if (i < 4) {
                child = getChildAt(i);
            } else if (i== 4) {
                child = centerView;
            } else {
                child = getChildAt(i - 1);
            }
            child.layout(currentLeft, currentTop, currentLeft + itemWidth, currentTop + itemHeight);
            currentLeft += itemWidth + DIVIDER;
            if ((i + 1) % 3 == 0) {
                currentLeft = PADDING;
                currentTop += itemHeight + DIVIDER;
            }
        }
    }

    /**
     * Each card shrinks to 30% while sliding onto the centre cell (140 ms), then slides back and
     * regrows (140 ms).
     */
    private void startAnim(final LotteryItemView view) {
        // getLeft/getTop ignore translation, so these offsets stay correct even if an earlier
        // animation moved the card.
        int dx = centerView.getLeft() - view.getLeft();
        int dy = centerView.getTop() - view.getTop();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(view, "translationX", 0, dx);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(view, "translationY", 0, dy);
        ObjectAnimator o3 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.3f);
        ObjectAnimator o4 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.3f);
        AnimatorSet s1 = new AnimatorSet(); // 先缩小并移动到中间方块的位置
        s1.playTogether(o1, o2, o3, o4);
        s1.setDuration(140);

        ObjectAnimator o5 = ObjectAnimator.ofFloat(view, "translationX", dx, 0);
        ObjectAnimator o6 = ObjectAnimator.ofFloat(view, "translationY", dy, 0);
        ObjectAnimator o7 = ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.0f);
        ObjectAnimator o8 = ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.0f);
        AnimatorSet s2 = new AnimatorSet(); // 再还原
        s2.playTogether(o5, o6, o7, o8);
        s2.setDuration(140);

        AnimatorSet s3 = new AnimatorSet();
        // s2 waits for both the 400 ms delay and s1, so it starts at 400 ms. The card sits in the
        // centre from 140 ms to 400 ms, and the whole set ends at about 540 ms.
        s3.play(s2).after(400).after(s1);
        s3.start();

        // When the shrink ends, the card turns to its back while it is small in the centre, and
        // its taps stay blocked until the whole set ends.
        s1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setSurfaceViewClickable(false);
                view.showSurface();//此时显示paicard
            }
        });
        s3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setSurfaceViewClickable(true);
            }
        });
    }

    /**
     * Cards start 60 ms apart. With eight cards the loop leaves delay at 480; adding 600 makes the
     * centre images swap at 1080 ms, after the last card (started at 420 ms) has settled at about
     * 960 ms. The start image stays unclickable until then.
     */
    private void playAnim() {
        fanpai.setClickable(false);
        int delay = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            final LotteryItemView view = (LotteryItemView) getChildAt(i);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim(view);
                }
            }, delay);
            delay += 60;
        }
        delay += 600;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                fanpai.setVisibility(GONE);
                fanpai.setClickable(true);
                goodsluck.setVisibility(VISIBLE);
            }
        }, delay);
    }

    /**
     * Handler for the start image, the only view registered with this listener. It swaps in the
     * previous round's replacement prize, then animates the cards to their backs.
     */
    @Override
    public void onClick(View v) {
        if (ToolOthers.isFastDoubleClick()) {
            return;
        }
        ToolCollecteData.collectStringData(getContext(), "10438", mActId + "| | | | ");
        replaceItem();
        playAnim();
    }


    //服务器返回的real_prize 在这里面替换抽到的奖品的位置
    private void replaceItem() {
        // Finds the last won prize by prizeid and, if it is still present, removes it and inserts
        // real_prize at replacePosition. For example, a prize won at slot 3 gives way at index 3
        // to the server's replacement. Only mInfos changes here; the cards show it the next time
        // setData runs.
        if (replacePosition != -1 && real_prize != null && !TextUtils.isEmpty(prizeid)) {
            //此时根据id找到原本位置被替换的item。并将其拿出来
            LotteryItemInfo taked = null;
            if (mInfos != null && mInfos.size() > 0) {
                for (LotteryItemInfo info : mInfos) {
                    if (info != null && !TextUtils.isEmpty(info.id) && info.id.equals(prizeid)) {
                        taked = info;
                        break;
                    }
                }
            }
            if (taked != null) {
                mInfos.remove(taked);
                mInfos.add(replacePosition, real_prize);//服务器返回的重刷奖品
            }
        }
    }

    /**
     * Shuffles mInfos in place. Random entries are moved one by one into a new list until mInfos
     * is empty, then all are added back in the drawn order. A null or empty list is left alone.
     */
    public void randomList() {
        if (mInfos == null || mInfos.size() == 0)
            return;
        List<LotteryItemInfo> result = new ArrayList<>(mInfos.size());
        while (true) {
            Random r = new Random();
            int number = r.nextInt(mInfos.size());
            number = Math.abs(number);
            result.add(mInfos.remove(number));//将随机到的元素从原集合中移除并添加到临时集合
            if (mInfos.size() <= 0) {//随机直到原集合中没有元素
                break;
            }
        }
        mInfos.addAll(result);
    }

    /**
     * When the flip ends, all cards return to their fronts and the result dialog opens. Dismissing
     * it marks the won card with the badge image. A failure in show() is only logged.
     */
    private void showResult(final int position, final LotteryItemInfo info) {
        final LotteryItemView view = itemViews[position];
        view.flipCard(new LotteryItemView.AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (LotteryItemView itemView : itemViews) {
                    itemView.hideSurface();
                }
                LotteryPrizeResultDialog dialog = new LotteryPrizeResultDialog(getContext(), info);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        itemViews[position].showDaoShou();
                    }
                });
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //在这里去请求接口。得到中奖的信息
    private synchronized void request(final int position) {
        if (isRequesting) {
            return;
        }
        //进行翻牌的请求
        //获取抽到的奖品
        OkGo.get(BaseDefine.host + "/trycenter-luck/takeprize")
                .params("mvc", "1")
                .params("act_id", mActId)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        isRequesting = true;
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        try {
                            LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(s, JSONObject.class);
                            // On ret "0": update the remaining chances, parse the awarded prize
                            // and the replacement prize, and notify the listener. Then rebuild the
                            // board so the awarded prize sits under the tapped card.
                            if ("0".equals(result.ret)) {
                                mChance = result.data.optInt("remainder");
                                final LotteryItemInfo info = LotteryItemInfo.parseJsonData(result.data.optJSONObject("prize_awarded"));
                                JSONObject realPrize = result.data.optJSONObject("real_prize");
                                real_prize = LotteryItemInfo.parseJsonData(realPrize);

                                if (mOnTakedPrizeListener != null) {
                                    mOnTakedPrizeListener.onTakedPrize(mChance, info);
                                }
                                //进行随机列表
                                randomList();
                                LotteryItemInfo selectedInfo = null;
                                if (mInfos != null && mInfos.size() > 0) {
                                    for (LotteryItemInfo data : mInfos) {
                                        // Matching is by id after the shuffle. If the won prize
                                        // lands at index 5 and position is 2, it is removed and
                                        // reinserted at index 2, shifting the others. If no card
                                        // has its id, the board is not changed and no flip
                                        // happens.
                                        if (data.id.equals(info.id)) {
                                            prizeid = data.id;
                                            selectedInfo = data;
                                            break;
                                        }
                                    }
                                }
                                if (selectedInfo != null) {
                                    //常见到背面的时候进行数据更改
                                    mInfos.remove(selectedInfo);//随机之后的移除抽中的item
                                    replacePosition = position;
                                    mInfos.add(position, selectedInfo);//将抽中的添加到抽的位置
                                    // Rebinds all eight cards in the new order and refreshes the
                                    // centre images from the new chance count, before the flip
                                    // reveals the tapped card.
                                    setData(mChance, mActId, mInfos);
                                    showResult(position, info);
                                }
                            } else {
                                // A non-zero ret shows the server's message as a toast.
                                LmbToast.makeText(getContext(), result.msg, 0).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        isRequesting = false;
                    }
                });
    }


    @Override
    public void onSurfaceClick(int position) {
        request(position);
    }

    public void setOnTakedPrizeListener(OnTakedPrizeListener listener) {
        this.mOnTakedPrizeListener = listener;
    }
}
