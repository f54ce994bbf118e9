/*
 * Shows one card of the fadong, 接宝宝 or 报喜 list and posts the card's automatic reply comment when
 * its button is pressed. bindView fills the card from a NursingItemFaDongSubBean and its position
 * in the shared list. onClick opens the user page or the topic detail, or calls replyTopic. After
 * a successful reply a GIF plays; when it ends, the card either reports to the CounterListener at
 * once, or slides out while later sibling cards shift left, after which the list is reordered and
 * every sibling is rebound. The static isFadong flag is shared by all cards and blocks clicks on
 * every card from the moment a reply is sent until that flow clears it.
 */
package com.prirerix.home.nursing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.widget.view.GifView;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 发动list item 对应的view
 */
public class NursingItemFadongView extends RelativeLayout implements View.OnClickListener{

    /**
     * Besides choosing the layout, typeid 1 turns on the more-than-5 check in onClick and the
     * FadongActivity launch in reachCount, while typeid 2 broadcasts after success and skips the
     * slide-out animation.
     */
    private int typeid = 1;  // 类型 1 是第一屏的list, 2是最后的放动list
    private LinearLayout user_layout_ll ;// 用户信息layout
    private ImageView fa_bg_img;// 背景图片
    private ImageView user_face_img;// 用户头像
    private TextView user_name;// 用户姓名
    private TextView f_secend_tv;// 第二行
    private TextView f_title_tv;// 标题
    private TextView fadong_bt; //发动按钮
    private GifView fa_dong_amin; // 发动动画
    private NursingItemFaDongSubBean faDongSubBean;// 实体类
    /**
     * Set by the caller and null-checked before every use, so without a listener there is no limit
     * check and no success callback.
     */
    private CounterListener counterListener; // 计数器回调
    /**
     * Not used for layout here; it is only handed back to the listener in fadongSucc.
     */
    private View pView; // 父布局

    public CounterListener getCounterListener() {
        return counterListener;
    }

    public void setCounterListener(CounterListener counterListener) {
        this.counterListener = counterListener;
    }

    public View getpView() {
        return pView;
    }

    public void setpView(View pView) {
        this.pView = pView;
    }

    public interface CounterListener{

        /**
         * 判断是否达到计数
         */
        boolean addCounter(NursingItemType type);

        /**
         * 获取当前计数
         */
        int getCurrentCount(NursingItemType type);

        /**
         * 发布成功
         */
        void fadongSucc(View v, NursingItemType type);
    }

    public NursingItemFadongView(Context context) {
        super(context);
        initView();
    }

    /**
     * typeid must be assigned before initView, because initView inflates the layout that typeid
     * selects.
     */
    public NursingItemFadongView(Context context, int typeid) {
        super(context);
        this.typeid = typeid;
        initView();
    }



    /**
     * A card inflated from XML always uses typeid 1.
     */
    public NursingItemFadongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NursingItemFadongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Stored by reference, so the reordering in reSortData changes the caller's list; the bean's
     * position in it also picks the palette color.
     */
    private ArrayList<NursingItemFaDongSubBean> all_data;
    /**
     * Fallback background palette, cycled by list position; a bg_color that parses overrides it.
     */
    private static final String[] FADONG_COLORS = new String[]{
        "#f1acae","#86cfac","#ffae5f","#ea9bc1","#9393c2","#6ccacf"
    };

    /**
     * 是否发动标志
     */
    private static boolean isFadong = false;

    /**
     * Registers this object as click listener for the user area and the whole card; the button's
     * listener is set later in bindView, and only when status is 2.
     */
    private void initView() {
        if(typeid == 2){// 最后的发动列表
            LayoutInflater.from(getContext()).inflate(R.layout.nursing_content_item_fadong_inner2,this);
        }else {
            LayoutInflater.from(getContext()).inflate(R.layout.nursing_content_item_fadong_inner,this);
        }
        user_layout_ll = (LinearLayout) findViewById(R.id.user_layout_ll);

        fa_bg_img = (ImageView) findViewById(R.id.fa_bg_img);
        user_face_img = (ImageView) findViewById(R.id.user_face_img);
        user_name = (TextView) findViewById(R.id.user_name);

        f_secend_tv = (TextView) findViewById(R.id.f_secend_tv);
        f_title_tv = (TextView) findViewById(R.id.f_title_tv);

        fadong_bt = (TextView) findViewById(R.id.fadong_bt);

        fa_dong_amin = (GifView) findViewById(R.id.fa_dong_amin);


        user_layout_ll.setOnClickListener(this);
        this.setOnClickListener(this);


        // Creating any card clears the flag that every card shares, which ends any pending click
        // block.
        isFadong = false;
    }

    /**
     * 绑定布局
     */
    public void bindView(NursingItemFaDongSubBean data, ArrayList<NursingItemFaDongSubBean> all_data){
        // A null bean leaves the card showing whatever it was bound to before.
        if(data == null)
            return;

        faDongSubBean = data;
        this.all_data = all_data;
        ImageLoader.getInstance().displayImage(data.face, user_face_img);

        user_name.setText(TextUtils.isEmpty(data.nick_name) ? "" : data.nick_name);

        // Each type fills the second line from its own field and gives the bean a default
        // auto_comment, which replyTopic sends as the comment content; any other type leaves both
        // untouched.
        if(data.v_type == NursingItemType.FaDong){// 发动list  --> 显示怀孕周数
            // 怀宝宝第X周
            f_secend_tv.setText(TextUtils.isEmpty(data.born_left_desc) ? "" : data.born_left_desc);
            if(TextUtils.isEmpty(faDongSubBean.auto_comment)){// 自动评论文字为空,则填充为一起发动
                faDongSubBean.auto_comment = "一起发动";
            }
        }else if(data.v_type == NursingItemType.JieBaoBao){// 接宝宝 ----> 显示怀孕天数
            // 怀宝宝第X周
            f_secend_tv.setText(TextUtils.isEmpty(data.preg_desc) ? "" : data.preg_desc);
            if(TextUtils.isEmpty(faDongSubBean.auto_comment)){// 自动评论文字为空,则填充为接宝宝啦
                faDongSubBean.auto_comment = "接宝宝啦";
            }
        }else if(data.v_type == NursingItemType.GongXi){// 恭喜 ----> 显示怀孕天数
            // 怀宝宝第X周
            f_secend_tv.setText(TextUtils.isEmpty(data.preg_desc) ? "" : data.preg_desc);
            if(TextUtils.isEmpty(faDongSubBean.auto_comment)){// 自动评论文字为空,则填充为报喜啦
                faDongSubBean.auto_comment = "报喜啦";
            }
        }

        // The context must be an Activity, or this cast throws.
        EmojiLoadTools.getInstance((Activity) getContext()).setEmojiTextView(f_title_tv,
                !TextUtils.isEmpty(data.title) ? data.title : "");
        // Titles under 8 characters get 18sp and all others, empty ones included, get 14sp; a
        // 7-character title gets 18sp, an 8-character one 14sp.
        if(!TextUtils.isEmpty(data.title) && data.title.length() < 8){
            f_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        }else {
            f_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }

        // A bean missing from all_data gives -1 and is treated as position 0; position 7 picks
        // palette entry 7 % 6 = 1.
        int indexOf = all_data.indexOf(data);
        if(indexOf < 0 ){
            indexOf = 0;
        }
        int themeColor = Color.parseColor(FADONG_COLORS[indexOf%FADONG_COLORS.length]);
        color_int = themeColor;
        // If bg_color is missing or malformed, parseColor throws, the exception is only logged and
        // the palette color stays.
        try {
            color_int = Color.parseColor(data.bg_color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only status 2 makes the button clickable and tints its text with the card color; any
        // other status shows the end text in white on a disabled button.
        if(data.status == 2){// 可以发动
            fadong_bt.setText(data.start);
            fadong_bt.setSelected(true);
            fadong_bt.setOnClickListener(this);

            fadong_bt.setTextColor(color_int);

            fadong_bt.setEnabled(true);
        }else {// 已经发动了
            fadong_bt.setText(data.end);
            fadong_bt.setSelected(false);
            fadong_bt.setEnabled(false);
            fadong_bt.setTextColor(Color.parseColor("#ffffff"));
        }

        fa_bg_img.setImageDrawable(new ColorDrawable(color_int));
    }

    private int color_int;

    @Override
    public void onClick(View v) {

        // Because isFadong is static, while any card's reply is in progress, clicks on every card
        // are ignored, including the user area and the card body.
        if(isFadong){// 点击太快了
            return;
        }

        if(user_layout_ll == v){//进入用户主页
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(getContext(),null, faDongSubBean.uid+"", -1);
        }else if(fadong_bt == v){// 点击发动按钮

            if(faDongSubBean.v_type == NursingItemType.FaDong){//点击发动埋点---
                // The analytics event carries typeid followed by fixed separators; it is logged
                // before the limit check, so blocked clicks are recorded too.
                ToolCollecteData.collectStringData(getContext(), "21514", typeid+ "| | | | ");
            }else if(faDongSubBean.v_type == NursingItemType.JieBaoBao){//点击接宝宝埋点---
                ToolCollecteData.collectStringData(getContext(), "21516", typeid+ "| | | | ");
            }else if(faDongSubBean.v_type == NursingItemType.GongXi){//点击报喜埋点---
                ToolCollecteData.collectStringData(getContext(), "21528", typeid+ "| | | | ");
            }

            // 当前次数超过5次时提示
            if(counterListener != null && counterListener.getCurrentCount(faDongSubBean.v_type) > 5 && typeid == 1){
                // Reached only for typeid 1, when the listener reports a count above 5: a count of
                // 6 blocks the request, while 5 still lets it through.
                showErrorTip();
                return;
            }

            // 发动
            isFadong = true;
            // The flag and the disabled button both stop a second request before the response
            // arrives.
            fadong_bt.setEnabled(false);
            replyTopic();
        }else if( this == v){// 点击整个item;


            // Before the first bindView the bean is null, so a click on the card body then does
            // nothing.
            if(faDongSubBean == null){
                return;
            }

            // The source tag is a fixed prefix joined to the bean's typeid.
            String f = "100_" + faDongSubBean.typeid;
            TopicDetailActivityNew.startInstance(getContext(), "" + faDongSubBean.id, 0, f, 21);
        }
    }


    /**
     * 回复帖子接口
     */
    private void replyTopic() {
        // Posts auto_comment as a reply to topic id, tagging the source with the bean's typeid;
        // the StringCallback below handles the response.
        PostRequest request = OkGo.post(BaseDefine.host + "/topic/comment/new")
                .params("v", "4")
                .params("content", faDongSubBean.auto_comment)
                .params("tid", faDongSubBean.id)
                .params("f", "confinement_"+ faDongSubBean.typeid) // 分类id
                .params("typeid", faDongSubBean.typeid);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // A ret of 0 means success; any other ret shows the server's msg as a toast
                    // and clears the flag, and a parse failure only clears the flag.
                    JSONObject jsonObject = new JSONObject(s);

                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if(ret == 0){// 发动成功
                        fadong_bt.setEnabled(true);
                        // Status 1 makes a later bindView show the disabled end text instead of
                        // the active button.
                        faDongSubBean.status = 1;
                        // The button is hidden while the animation plays in its place, and is
                        // shown again when the GIF finishes.
                        fadong_bt.setVisibility(View.INVISIBLE);

                        if(faDongSubBean.v_type == NursingItemType.FaDong){
                            fa_dong_amin.setMovieResource(R.drawable.pp_v5032_fa_dong_chenggong);

                            // In the typeid 2 layout, the animation gets a 5dp bottom margin; the
                            // 报喜 animation gets 15dp in both layouts.
                            if(typeid == 2){
                                ((FrameLayout.LayoutParams)fa_dong_amin.getLayoutParams()).bottomMargin = LocalDisplay.dp2px(5);
                            }
                        }else if(faDongSubBean.v_type == NursingItemType.JieBaoBao){
                            fa_dong_amin.setMovieResource(R.drawable.pp_v5032_fa_dong_jiebaobao);

                            if(typeid == 2){
                                ((FrameLayout.LayoutParams)fa_dong_amin.getLayoutParams()).bottomMargin = LocalDisplay.dp2px(5);
                            }
                        }else if(faDongSubBean.v_type == NursingItemType.GongXi){
                            // 报喜动画
                            fa_dong_amin.setMovieResource(R.drawable.pp_v5032_fa_dong_baoxi);

                           ((FrameLayout.LayoutParams)fa_dong_amin.getLayoutParams()).bottomMargin = LocalDisplay.dp2px(15);
                        }


                        // 启动动画
                        if(fa_dong_amin.isPaused()){
                            // A GIF that was paused after an earlier run must be resumed before it
                            // plays again.
                            fa_dong_amin.setPaused(false);
                        }

                        // These callbacks read faDongSubBean when the GIF ends, not when the reply
                        // succeeded.
                        fa_dong_amin.setOnGifShowOver(new GifView.GifViewEvent() {
                            @Override
                            public void onLoadComplete(Movie movie, int index, String path) {

                            }

                            @Override
                            public void onGifShowOver(Movie movie, int index, String path) {
                                // Puts the button into its done state, matching what bindView
                                // shows for any status other than 2.
                                fadong_bt.setVisibility(View.VISIBLE);
                                fadong_bt.setSelected(false);
                                fadong_bt.setText(TextUtils.isEmpty(faDongSubBean.end) ? "" : faDongSubBean.end);
                                fadong_bt.setTextColor(Color.parseColor("#ffffff"));
                                fa_dong_amin.setPaused(true);

                                if(typeid == 2){ // 最后一页的列表
                                    // On the last-page list the card stays in place: the flag is
                                    // cleared, the type value is broadcast locally, and then the
                                    // count is reported.
                                    isFadong = false;
                                    // 发想一条广播，用来增加顶部提示的次数
                                    sendBroadCast(faDongSubBean.v_type.VAL);
                                    reachCount();// 接宝宝成功通知父布局
                                }else {

                                    if(isLastView()){// 是最后一个child  直接添加计数器
                                        reachCount();// 接宝宝成功通知父布局
                                        isFadong = false;
                                    }else {
                                        // 在300ms后做消失的操作
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // After 300ms the card hides itself and the slide
                                                // starts; isFadong stays set until reSortData clears
                                                // it.
                                                setVisibility(View.INVISIBLE);
                                                animNextChild();
                                            }
                                        }, 300);
                                    }
                                }
                            }

                            @Override
                            public void onError(Movie movie, int index, String path) {
                                fadong_bt.setEnabled(true);
                            }
                        });
                    }else {
                        isFadong = false;
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isFadong = false;
                }

            }
        });
    }

    /**
     * Sends a local broadcast with action nursing_fa_dong_broadcast and an int extra named type,
     * so only receivers registered through LocalBroadcastManager in this process get it.
     */
    private void  sendBroadCast(int type){
        Intent intent = new Intent("nursing_fa_dong_broadcast");
        intent.putExtra("type",type);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 接宝宝成功后发回调
     */
    private void reachCount() {

        // addCounter returning true means the limit has just been reached: typeid 1 opens
        // FadongActivity with a code for each type, and typeid 2 shows the used-up toast;
        // fadongSucc runs in either case.
        if(counterListener != null){
            if(counterListener.addCounter(faDongSubBean.v_type) ){// 计数器达到最大值，需要弹出提示框
                if(typeid == 1){
                    if (faDongSubBean.v_type == NursingItemType.FaDong){
                        FadongActivity.startActivity((Activity) getContext(), 118);
                    }else if(faDongSubBean.v_type == NursingItemType.JieBaoBao){
                        FadongActivity.startActivity((Activity) getContext(), 119);
                    }else if(faDongSubBean.v_type == NursingItemType.GongXi){
                        FadongActivity.startActivity((Activity) getContext(), 24);
                    }
                }else {
                    showErrorTip();
                }

            }
            counterListener.fadongSucc(getpView(), faDongSubBean.v_type);
        }
    }

    /**
     * 显示错误的信息
     */
    private void showErrorTip() {
        // Each type has its own used-up toast; any other type shows nothing.
        if(faDongSubBean.v_type == NursingItemType.FaDong){
            Toast.makeText(getContext(),"今天发动次数已经用光了，明天再来吧", Toast.LENGTH_SHORT).show();

        }else if(faDongSubBean.v_type == NursingItemType.JieBaoBao){
            Toast.makeText(getContext(),"今天接宝宝次数已经用光了，明天再来吧", Toast.LENGTH_SHORT).show();

        }else if(faDongSubBean.v_type == NursingItemType.GongXi){
            Toast.makeText(getContext(),"今天报喜次数已经用光了，明天再来吧", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * 动画发动时，自动空缺后面空格
     */
    private void animNextChild(){
        // 获取要动画的view
        getNeedMoveView();


        // Animates a fraction from 0 to 1 over 300ms, and each update shifts the collected views
        // left by that fraction of their own width.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f,1f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                startMove(fraction);
                // The final frame ends the sequence: it clears the moved views, shows this card
                // again, moves its bean to the end of all_data, rebinds every card and then
                // reports the count.
                if(fraction == 1f){
                    moveViews.clear();
                    setVisibility(View.VISIBLE);
                    reSortData();

                    reachCount();// 接宝宝成功通知父布局
                }
            }
        });
        valueAnimator.start();

    }

    /**
     * 判断是否是最后一个child
     */
    private boolean isLastView(){
        // The parent must be a ViewGroup; the result is true when this card's index plus one
        // equals the child count, such as index 2 among 3 children.
        ViewGroup viewGroup = (ViewGroup) getParent();
        return viewGroup.getChildCount() == viewGroup.indexOfChild(this) + 1;
    }

    /**
     * Kept as the view tag of each moving card, to remember its left edge from when the slide
     * began.
     */
    private class MoveInfo {
        public int startX;
    }


    private ArrayList<View> moveViews = new ArrayList<View>();


    /**
     * @param fraction 百分比
     */
    private void startMove(float fraction) {

        // layout() moves each view without changing its layout params, so the parent's next layout
        // pass puts the views back at their normal positions.
        for(View moveView : moveViews){
            MoveInfo startInfo = (MoveInfo)moveView.getTag();
            int left_mar = exchange(startInfo.startX,fraction,moveView);

            moveView.layout(left_mar, moveView.getTop(), left_mar + moveView.getWidth(), moveView.getBottom());
        }
    }


    private int exchange(int start ,float fraction,View movView){
        // With startX 300, width 200 and fraction 0.5, the result is 200; the int cast truncates
        // toward zero.
        int dur = (int) (start - fraction * (movView.getWidth()));
        return dur;
    }

    /**
     * 动画开始之前得到需要动画的view
     */
    private void getNeedMoveView(){
        // Collects this card and every later sibling, and records each one's current left edge in
        // its tag; a child tag must be empty or already a MoveInfo, or the cast throws.
        moveViews.clear();

        ViewGroup viewGroup = (ViewGroup) getParent();
        int moveFromIndex = viewGroup.indexOfChild(this);

        int childCount = viewGroup.getChildCount();
        for(int i=moveFromIndex;i<childCount;i++){
            View child = viewGroup.getChildAt(i);
            moveViews.add(child);
            MoveInfo moveInfo = (MoveInfo)child.getTag();

            if(moveInfo == null){
                moveInfo = new MoveInfo();
                child.setTag(moveInfo);
            }
            moveInfo.startX = child.getLeft();

        }
    }


    private void reSortData() {
        // Moving the finished bean to the end lets the next bean take this card's slot: with [A,
        // B, C] and B finished, all_data becomes [A, C, B] and the second card now shows C.
        all_data.remove(faDongSubBean);
        all_data.add(faDongSubBean);


        isFadong = false;

        ViewGroup viewGroup = (ViewGroup) getParent();
        int childCount = viewGroup.getChildCount();

        // Every child must be a NursingItemFadongView, and all_data must hold at least as many
        // entries as there are children, because child i is bound to entry i.
        for(int i=0;i<childCount;i++){
            NursingItemFadongView child = (NursingItemFadongView)viewGroup.getChildAt(i);
            child.bindView(all_data.get(i),all_data);
        }

    }
}
