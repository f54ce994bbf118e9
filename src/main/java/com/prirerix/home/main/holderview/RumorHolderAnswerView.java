/*
 * Shows a card for an unanswered rumor question with "true" and "false" buttons. A tap records
 * analytics and sends the choice through RumorChooseController. On success, the returned bean's
 * result is copied into the matching item of the shared list or into the held bean, then passed to
 * the RumorDoChoose callback so the host can redraw the question as answered. setData must run
 * before any tap because onClick reads data. The Context must be an LmbBaseActivity, since the
 * request callbacks cast it to show and dismiss the loading dialog.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;
import com.prirerix.home.main.preg.rumor.RumorChooseController;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.List;

import org.json.JSONObject;

/**
 * 谣言尚未回答
 */

public class RumorHolderAnswerView extends RelativeLayout implements OnClickListener {

    private TextView mTxt_problem_title;
    private TextView mTxt_really_btn;
    private TextView mTxt_false_btn;
    private View v_line_vertical;

    private RelativeLayout rl_answer_layout;

    /**
     * Serves two roles: it sets the layout width in the constructor, and it picks the refresh path
     * in refreshData, where 1 updates the list and any other value updates the held bean.
     */
    private int typeView = 1;
    private int position = 0;
    private int typeCollect = 0;

    private PPFetusMainRumorCurrentBean data;
    private List<PPFetusMainRumorCurrentBean> mList;
    private RumorDoChoose rumorDoChoose;
    private Context mContext;

    public RumorHolderAnswerView(Context context, int typeView, int type, int position) {
        super(context);
        this.mContext = context;


        this.typeView = typeView;
        this.typeCollect = type;
        this.position = position;
        // Stored one-based, so the first item is reported as position 1 in click events.
        this.position++;

        inflate(context, R.layout.listitem_main_rumor_answer, this);

        initView();

        // 2 makes the layout as wide as its parent and 3 the screen width in pixels, both with
        // 20dp top and 25dp bottom padding. Other values keep the layout file's settings.
        if (typeView == 2) {
            rl_answer_layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rl_answer_layout.setPadding(0, LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(25));
        } else if (typeView == 3) {
            rl_answer_layout.setLayoutParams(new RelativeLayout.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, LayoutParams.WRAP_CONTENT));
            rl_answer_layout.setPadding(0, LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(25));
        }

    }

    public void setVlineVisibility(int visibility) {
        v_line_vertical.setVisibility(visibility);
    }


    /**
     * The list is held by reference, so refreshData changes the caller's own beans in place before
     * handing the same list back.
     */
    public void setData(PPFetusMainRumorCurrentBean data, List<PPFetusMainRumorCurrentBean> mList, RumorDoChoose rumorDoChoose) {
        this.data = data;
        this.mList = mList;
        this.rumorDoChoose = rumorDoChoose;

        mTxt_problem_title.setText(data.title);
    }

    /**
     * Stores only the bean and the callback; mList is left as it was.
     */
    public void setData(PPFetusMainRumorCurrentBean data, RumorDoChoose rumorDoChoose) {
        this.data = data;
        this.rumorDoChoose = rumorDoChoose;

        mTxt_problem_title.setText(data.title);
    }

    public void initView() {
        mTxt_problem_title = (TextView) findViewById(R.id.txt_problem_title);
        mTxt_really_btn = (TextView) findViewById(R.id.txt_really_btn);
        mTxt_false_btn = (TextView) findViewById(R.id.txt_false_btn);
        v_line_vertical = findViewById(R.id.v_line_vertical);
        rl_answer_layout = (RelativeLayout) findViewById(R.id.rl_answer_layout);

        mTxt_really_btn.setOnClickListener(this);
        mTxt_false_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // "true" sends answer "1" and "false" sends "0". With typeCollect 3, two events are
        // recorded with a fixed "3" and a blank position. Otherwise one event carries "1" and the
        // position, for example "1|title|id|1|2" for the second item.
        if (v == mTxt_really_btn) {

            if (typeCollect == 3) {
                ToolCollecteData.collectStringData(mContext, "21018", "1|" + data.title + "|" + data.id + "|3| ");
                ToolCollecteData.collectStringData(mContext, "21592", "1|" + data.title + "|" + data.id + "|3| ");
            } else {
                ToolCollecteData.collectStringData(mContext, "21018", "1|" + data.title + "|" + data.id + "|1|" + position);
            }

            // The bean's own answer is sent along with the user's choice.
            doRumorChoose(data.id, "1", data.answer);
        } else if (v == mTxt_false_btn) {

            if (typeCollect == 3) {
                ToolCollecteData.collectStringData(mContext, "21018", "0|" + data.title + "|" + data.id + "|3| ");
                ToolCollecteData.collectStringData(mContext, "21592", "0|" + data.title + "|" + data.id + "|3| ");
            } else {
                ToolCollecteData.collectStringData(mContext, "21018", "0|" + data.title + "|" + data.id + "|1|" + position);
            }

            doRumorChoose(data.id, "0", data.answer);
        }
    }

    private void refreshData(PPFetusMainRumorCurrentBean data, int type) {
        // A parse that yielded no bean, or a view without a callback, leaves everything unchanged.
        if (data == null || rumorDoChoose == null) {
            return;
        }
        // Finds the first list item with the same id, copies the server result into it, marks it
        // finished, and notifies once with the whole list. If no id matches, no callback fires.
        if (type == 1) {
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                PPFetusMainRumorCurrentBean bean = mList.get(i);
                if (bean.id.equals(data.id)) {
                    bean.is_finished = 1;
                    bean.title = data.title;
                    bean.content = data.content;
                    bean.answer_desc = data.answer_desc;
                    bean.percentage = data.percentage;
                    bean.answer = data.answer;
                    bean.do_answer = data.do_answer;
                    bean.baike_article_id = data.baike_article_id;
                    rumorDoChoose.updateMainIndexData(mList);
                    return;
                }
            }
        } else {
            // Updates the held bean in place, so the callback receives the same object that
            // setData stored.
            this.data.is_finished = 1;
            this.data.title = data.title;
            this.data.content = data.content;
            this.data.answer_desc = data.answer_desc;
            this.data.percentage = data.percentage;
            this.data.answer = data.answer;
            this.data.do_answer = data.do_answer;
            this.data.baike_article_id = data.baike_article_id;
            rumorDoChoose.updateRumorDetailsData(this.data);
        }

    }

    /**
     * 回答谣言
     *
     * @param rumorId
     * @param answer 1：真实 0：谣言
     */
    private void doRumorChoose(String rumorId, String answer, String really_answer) {
        // onBefore shows the loading dialog, and both onSuccess and onError dismiss it. onAfter
        // does nothing.
        RumorChooseController.doRumorChoose(rumorId, answer, really_answer, new RumorChooseController.RumorChooseControllerCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                ((LmbBaseActivity) mContext).dismissLoading(mContext);

                LmbRequestResult requestResult = ToolOthers.getJsonResult(json, JSONObject.class);

                // Only ret "0" counts as success. Any other ret dismisses loading and leaves the
                // card as it is.
                if ("0".equals(requestResult.ret)) {
                    JSONObject jsonObject = (JSONObject) requestResult.data;

                    PPFetusMainRumorCurrentBean data = PPFetusMainRumorCurrentBean.paseJsonBean(jsonObject, 0);
                    refreshData(data, typeView);

                }
            }

            @Override
            public void onError(String msg) {
                ((LmbBaseActivity) mContext).dismissLoading(mContext);
            }

            @Override
            public void onBefore() {
                ((LmbBaseActivity) mContext).showLoadingDialog(mContext);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Implemented by the host. updateMainIndexData receives the whole updated list and
     * updateRumorDetailsData the single updated bean, depending on typeView.
     */
    public interface RumorDoChoose {
        void updateMainIndexData(List<PPFetusMainRumorCurrentBean> mList);

        void updateRumorDetailsData(PPFetusMainRumorCurrentBean data);
    }
}
