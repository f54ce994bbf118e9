/*
 * Renders a feedback card with a like button and a complaint toggle. The complaint toggle animates
 * a collapsible ScrollView open or shut to reveal a grid of selectable tags and a text field.
 * Submitting sends the chosen tag ids and the text, and liking sends a fixed feedback id; both go
 * through FeedBackController. A shared callback disables the submit button during a request and,
 * on a "0" result, swaps the question area for the result area. setFeedBackBeen should run before
 * any request, because it supplies the id, album id, type and tag list that requests and selection
 * read.
 */
package com.prirerix.home.main.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.base.BaseTools;

import java.util.ArrayList;
import java.util.List;

public class EvaluateItemView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout llResult;
    private LinearLayout llAsked;
    private TextView tvTitle;
    private RelativeLayout rlComplaint;
    private TextView tvComplaint;
    private RelativeLayout rlLike;
    private TextView tvLike;
    private WrapContentGridView wgvOther;
    private EditText etOther;
    private Button btSubmit;
    private LinearLayout llOther;
    private OrderAskAdapter orderAskAdapter;
    /**
     * This is the same list the grid adapter holds, so taps in the grid change the objects that
     * getSelelctList reads.
     */
    private List<IFeedBack> dataBeen;

    private FeedBackController feedBackController;

    /**
     * Sent as-is in every request. These stay empty, and type stays null, until setFeedBackBeen is
     * called.
     */
    private String albumId = "";
    private String id = "";
    private String type;

    ScrollView scrollView;

    private Context context;
    /**
     * True while the complaint panel is open or opening. The animation end listener reads it to
     * pick the scroll view's final height.
     */
    private boolean isShowOther = false;

    public EvaluateItemView(Context context) {
        this(context, null);
    }

    public EvaluateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.setBackgroundResource(R.drawable.white_bg_r20);

        LayoutInflater.from(context).inflate(R.layout.evaluate_item_view, this);
        assignViews();
    }

    private void assignViews() {
        llResult = (LinearLayout) findViewById(R.id.ll_result);
        llAsked = (LinearLayout) findViewById(R.id.ll_asked);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlComplaint = (RelativeLayout) findViewById(R.id.rl_complaint);
        tvComplaint = (TextView) findViewById(R.id.tv_complaint);
        rlLike = (RelativeLayout) findViewById(R.id.rl_like);
        tvLike = (TextView) findViewById(R.id.tv_like);
        wgvOther = (WrapContentGridView) findViewById(R.id.wgv_other);
        etOther = (EditText) findViewById(R.id.et_other);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        llOther = (LinearLayout) findViewById(R.id.ll_other);
        scrollView = (ScrollView) findViewById(R.id.sl);

        rlComplaint.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        btSubmit.setOnClickListener(this);

        feedBackController = new FeedBackController();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v == rlComplaint) {
            // Closing: restore the gray unselected look and shrink the scroll view from llOther's
            // height to 0.
            if (isShowOther) {
                rlComplaint.setBackgroundResource(R.drawable.gray_border_r360);
                BaseTools.setDrawable2ltrb(context, tvComplaint, R.drawable.pp_v5010_asked_complaint_normal, 0, 0, 0);
                tvComplaint.setTextColor(getResources().getColor(R.color.text_color_555));
                heightChangeAnim(llOther.getHeight(),0);
                // Set after the animation starts but before it ends, so the end listener sees the
                // new state.
                isShowOther = false;
            } else {
                // Opening: apply the green selected look and grow the scroll view from 0 to
                // llOther's height.
                rlComplaint.setBackgroundResource(R.drawable.green_border_r360);
                BaseTools.setDrawable2ltrb(context, tvComplaint, R.drawable.pp_v5010_asked_complaint_choosed, 0, 0, 0);
                tvComplaint.setTextColor(getResources().getColor(R.color.text_color_52d0c6));
                heightChangeAnim(0,llOther.getHeight());
                isShowOther = true;
            }

        } else if (v == rlLike) {
            onLike();
        } else if (v == btSubmit) {
            // && binds tighter than ||, so this passes when at least one tag is selected or the
            // text field is non-empty. getSelelctList never returns null and builds a new list on
            // each call.
            if (getSelelctList() != null && getSelelctList().size() > 0 || !TextUtils.isEmpty(etOther.getText().toString())) {
                BaseTools.hideInputBoard(context, etOther);
                otherAsk(getSelelctList(), etOther.getText().toString());
            } else {
                Toast toast = Toast.makeText(context, "请选择吐槽内容", Toast.LENGTH_SHORT);
                toast.show();
            }

        }
    }


    /**
     * Animates the scroll view's height through the given values over 200 ms, rewriting its layout
     * params each frame. For example, 0 then 300 grows it from nothing to 300 pixels.
     */
    private void heightChangeAnim(int... h) {
        ValueAnimator va = ValueAnimator.ofInt(h);
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                scrollView.getLayoutParams().height = h;
                scrollView.requestLayout();
            }
        });
        // When the animation ends, the params are replaced. Width becomes MATCH_PARENT (-1), and
        // height becomes WRAP_CONTENT (-2) when open or 0 when closed. The BELOW rule keeps the
        // view under the question area.
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isShowOther) {
                    LayoutParams layoutParams = new LayoutParams(-1, -2);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_asked);
                    scrollView.setLayoutParams(layoutParams);
                } else {
                    LayoutParams layoutParams = new LayoutParams(-1, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_asked);
                    scrollView.setLayoutParams(layoutParams);
                }

            }
        });

        va.start();
    }

    /**
     * 显示结果
     */
    public void showFeedbackResult() {
        // Called on a "0" result: hides the questions, shows the result area and clears the typed
        // text.
        llResult.setVisibility(VISIBLE);
        llAsked.setVisibility(GONE);
        etOther.setText("");
        // Collapses only when the scroll view is at least as tall as llOther, meaning the panel is
        // open. isShowOther is cleared before the animation ends, so the end listener settles on
        // height 0.
        if (scrollView.getHeight() >= llOther.getHeight()) {
            heightChangeAnim(llOther.getHeight(), 0);
        }
        isShowOther = false;
    }

    /**
     * 重置提给反馈
     */
    public void resetFeedback() {
        // Returns to the question area with the panel collapsed at once, without animation, and
        // the complaint button back in its gray unselected style.
        llAsked.setVisibility(VISIBLE);
        llResult.setVisibility(GONE);

        scrollView.getLayoutParams().height = 0;
        scrollView.requestLayout();
        rlComplaint.setBackgroundResource(R.drawable.gray_border_r360);
        BaseTools.setDrawable2ltrb(context, tvComplaint, R.drawable.pp_v5010_asked_complaint_normal, 0, 0, 0);
        tvComplaint.setTextColor(getResources().getColor(R.color.text_color_555));

    }

    /**
     * 初始化该自定义控件的相关数据
     *
     * @param dataBeen
     */
    public void setFeedBackBeen(List<IFeedBack> dataBeen, String id, String albumId, String type) {
        this.dataBeen = dataBeen;
        this.type = type;
        this.id = id;
        this.albumId = albumId;
        // A null list hides the tag grid. Otherwise a new adapter is built over the same list.
        if (dataBeen != null) {
            wgvOther.setVisibility(VISIBLE);
            orderAskAdapter = new OrderAskAdapter(dataBeen, context);
            wgvOther.setAdapter(orderAskAdapter);
        } else {
            wgvOther.setVisibility(GONE);
        }
    }


    /**
     * Collects the tags whose select flag is on, in list order. Returns an empty list when none
     * are selected or no list was set.
     */
    public List<IFeedBack> getSelelctList() {
        List<IFeedBack> selectList = new ArrayList<>();
        if (dataBeen != null) {
            for (IFeedBack dataBean : dataBeen) {
                if (dataBean.isSelect()) {
                    selectList.add(dataBean);
                }
            }
        }
        return selectList;
    }

    public void onLike() {
        // A like sends empty content and feedback id "1".
        feedBackController.addFeedBack(id, albumId, "", "1", type, new FeedBackControllerCallBack());
    }

    public void otherAsk(List<IFeedBack> tagList, String content) {
        String feedback_id = "";
        // Joins tag ids with commas: ids 3 and 7 build "3,7," and the trailing comma is cut to
        // give "3,7". No tags give an empty feedback_id.
        if (tagList != null && tagList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (IFeedBack dataBean : tagList) {
                sb.append(dataBean.getId()).append(",");
            }
            feedback_id = sb.substring(0, sb.length() - 1);//去掉','
        }

        feedBackController.addFeedBack(id, albumId, content, feedback_id, type, new FeedBackControllerCallBack());
    }


    /**
     * Shared by like and submit requests.
     */
    private class FeedBackControllerCallBack implements FeedBackController.FeedBackControllerCallBack<String> {

        @Override
        public void onStart() {
            // The button is disabled while a request is in flight so it cannot be sent twice.
            btSubmit.setEnabled(false);
        }

        @Override
        public void onSuccess(String result) {
            // FeedBackController passes "0" for success and the server message otherwise. Any
            // value other than "0" shows a failure toast, and the message itself is not displayed.
            if ("0".equals(result)) {
                showFeedbackResult();
            } else {
                Toast toast = Toast.makeText(context, "反馈失败,请检查网络", Toast.LENGTH_SHORT);
                toast.show();
            }
            // Re-enabled on both branches so a failed request can be retried.
            btSubmit.setEnabled(true);
        }

        @Override
        public void onFail(String msg) {
            // msg is not shown; the controller passes null on every failure.
            Toast toast = Toast.makeText(context, "反馈失败,请检查网络", Toast.LENGTH_SHORT);
            toast.show();
            btSubmit.setEnabled(true);
        }
    }


    /**
     * Grid adapter over the tag list. Each tag is drawn green when selected and gray when not, and
     * a tap flips its select flag.
     */
    class OrderAskAdapter extends BaseAdapter {
        private List<IFeedBack> dataBeen;
        private LayoutInflater layoutInflater;
        private Context context;

        public OrderAskAdapter(List<IFeedBack> dataBeen, Context context) {
            this.dataBeen = dataBeen;
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid.
            return dataBeen != null ? dataBeen.size() : 0;
        }

        @Override
        public IFeedBack getItem(int i) {
            return dataBeen.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and ignores the recycled view.
            view = layoutInflater.inflate(R.layout.evaluate_item_ask_list_item, null);
            TextView tvAsk = (TextView) view.findViewById(R.id.tv_ask);
            final IFeedBack dataBean = getItem(i);
            tvAsk.setText(dataBean.getTitle());
            if (dataBean.isSelect()) {
                tvAsk.setBackgroundResource(R.drawable.green_border_r360);
                tvAsk.setTextColor(getResources().getColor(R.color.text_color_52d0c6));
            } else {
                tvAsk.setBackgroundResource(R.drawable.gray_border_r360);
                tvAsk.setTextColor(getResources().getColor(R.color.text_color_555));
            }
            tvAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean.isSelect()) {
                        dataBean.setSelect(false);
                    } else {
                        dataBean.setSelect(true);
                    }
                    // Redraws the grid so the new colors show; the flag itself lives on the shared
                    // IFeedBack object.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }


}
