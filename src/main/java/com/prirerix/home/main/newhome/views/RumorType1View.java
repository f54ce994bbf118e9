/*
 * Renders one rumor question card and, once the user answers, replaces its own children with the
 * answer layout. setData chooses between an intro mode, where a single button opens
 * LastRumorActivity, and a question mode with two buttons that send answer "1" or "0" through
 * RumorChooseController. A successful reply is parsed into a new ListBean, merged into the stored
 * bean, passed to the AnswerCallBack and then drawn by addType2View. position is used only to
 * build the 1-based index in event strings.
 */
package com.prirerix.home.main.newhome.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.newhome.entitys.CutrumorBean;
import com.prirerix.home.main.preg.rumor.LastRumorActivity;
import com.prirerix.home.main.preg.rumor.RumorChooseController;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import org.json.JSONObject;

public class RumorType1View extends LinearLayout implements IRumor, View.OnClickListener {

    TextView tvTitle;
    TextView tvBtn1;
    TextView tvBtn2;
    LinearLayout llContentView;

    /**
     * The bean shown by this card; setData replaces it, and a successful answer updates it in
     * place.
     */
    CutrumorBean.ListBean listBean;
    int position;
    AnswerCallBack answerCallBack;

    /**
     * Receives the stored bean after a successful answer, already merged with the reply data and
     * marked finished.
     */
    public interface AnswerCallBack {
        void onAnswer(CutrumorBean.ListBean listBean);
    }

    public RumorType1View(Context context) {
        this(context, null);
    }

    public RumorType1View(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RumorType1View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.preg_home_rumor_list_item_type1, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBtn1 = (TextView) findViewById(R.id.tv_btn1);
        tvBtn2 = (TextView) findViewById(R.id.tv_btn2);
        llContentView = (LinearLayout) findViewById(R.id.ll_content_view);

        tvBtn1.setOnClickListener(this);
        tvBtn2.setOnClickListener(this);
    }

    public void fullScreen() {
        if (llContentView != null) {
            // The existing params are edited in place to the full screen width in pixels; nothing
            // changes if the child or its params are missing.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContentView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setData(CutrumorBean.ListBean listBean) {
        this.listBean = listBean;

        // is_init 1 is the intro mode: the second button is hidden and the first is restyled to
        // show init_tips.
        if (listBean.is_init == 1) {
            tvBtn2.setVisibility(GONE);
            tvTitle.setText(listBean.title);
            tvBtn1.setBackgroundResource(R.drawable.common_green_bg_shape);
            tvBtn1.setTextColor(getContext().getResources().getColor(R.color.green_50d0c6));
            tvBtn1.setText(listBean.init_tips);
        } else {
            tvTitle.setText(listBean.title);
            // In question mode the first button sends answer "1" and the second sends "0",
            // matching onClick.
            tvBtn1.setText("千真万确");
            tvBtn2.setText("谣言惑众");
        }
    }

    public void setAnswerCallBack(AnswerCallBack answerCallBack) {
        this.answerCallBack = answerCallBack;
    }

    /**
     * 请求选择答案后操作
     */
    private void doRumorChoose(String rumorId, String answer, String right_answer) {
        RumorChooseController.doRumorChoose(rumorId, answer, right_answer, new RumorChooseController.RumorChooseControllerCallBack<String>() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(String str) {
                LmbRequestResult result = ToolOthers.getJsonResult(str, JSONObject.class);
                // Only ret "0" counts as success; any other result, like onError, leaves the card
                // unchanged.
                if ("0".equals(result.ret)) {
                    CutrumorBean.ListBean bean = CutrumorBean.ListBean.paseJsonData((JSONObject) result.data);
                    if (listBean != null) {
                        // The old bean is updated from the reply instead of being swapped, so
                        // holders of the same reference see the new values; is_finished is set
                        // locally to 1.
                        listBean.replace(bean);
                        listBean.is_finished = 1;
                    }
                    if (answerCallBack != null) {
                        answerCallBack.onAnswer(listBean);
                    }
                    // The answer view is drawn from the parsed reply, not from listBean.
                    refreshData(bean);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void refreshData(CutrumorBean.ListBean bean) {
        if (bean != null) {
            // All children are removed first so the question layout does not remain above the
            // answer layout.
            removeAllViews();
            addType2View(getContext(), bean);
        }
    }

    /**
     * 创建类型2布局（答案）
     */
    private View addType2View(final Context context, final CutrumorBean.ListBean listBean) {
        // With this as root, inflate attaches the layout and returns this view itself, so the
        // click listener set below covers the whole card.
        View view = LayoutInflater.from(context).inflate(R.layout.preg_home_rumor_list_item_type2, this);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        ImageView resultFaceView = (ImageView) view.findViewById(R.id.iv_result_face);
        TextView resultMsgView = (TextView) view.findViewById(R.id.tv_result_msg);
        TextView seeAnswerView = (TextView) view.findViewById(R.id.tv_see_answer);
        ImageView arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        ImageView sealView = (ImageView) view.findViewById(R.id.iv_seal);

        titleView.setText(listBean.title);
        EmojiLoadTools.getInstance(getContext()).setEmojiTextView(contentView, listBean.content);
        // do_answer "1" or "0" picks the right or wrong face; any other value keeps the layout's
        // default image.
        if ("1".equals(listBean.do_answer)) {
            resultFaceView.setImageResource(R.drawable.pp_5200_yyfsj_right_face);
        } else if ("0".equals(listBean.do_answer)) {
            resultFaceView.setImageResource(R.drawable.pp_5200_yyfsj_wrong_face);
        }
        resultMsgView.setText(listBean.answer_desc);
        // answer "1" shows the truth seal; any other value, null included, shows the rumour seal.
        if ("1".equals(listBean.answer)) {
            sealView.setImageResource(R.drawable.pp_5200_yyfsj_truth_icon);
        } else {
            sealView.setImageResource(R.drawable.pp_5200_yyfsj_rumour_icon);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PPMainLauncher.intentRumorDetailActivity(getContext(), listBean.id);
                // The fields are id, "1", the 1-based position and two blanks, e.g. id "42" at
                // position 0 gives "42|1|1| | ".
                ToolCollecteData.collectStringData(getContext(), "21593", listBean.id + "|" + "1" + "|" + (position + 1) + "| | ");
            }
        });
        return view;
    }

    @Override
    public void update(CutrumorBean.ListBean bean) {
        refreshData(bean);
    }

    @Override
    public String getRumorId() {
        return listBean != null ? listBean.id : null;
    }

    @Override
    public void onClick(View v) {
        if (v == tvBtn1) {
            // In intro mode the first button opens LastRumorActivity with no rumor data instead of
            // answering.
            if (listBean.is_init == 1) {
                LastRumorActivity.startLastRumorActivity(getContext(), null, 1);
                ToolCollecteData.collectStringData(getContext(), "21591");
            } else {
                doRumorChoose(listBean.id, "1", listBean.answer);
                // The payload lists the chosen answer, title, id, a constant 1 and the 1-based
                // position; it is recorded as soon as the request starts, before any reply.
                ToolCollecteData.collectStringData(getContext(), "21592", "1" + "|" + listBean.title + "|" + listBean.id + "|1" + "|" + (position + 1));
            }
        } else if (v == tvBtn2) {
            doRumorChoose(listBean.id, "0", listBean.answer);
            ToolCollecteData.collectStringData(getContext(), "21592", "0" + "|" + listBean.title + "|" + listBean.id + "|1" + "|" + (position + 1));
        }
    }
}
