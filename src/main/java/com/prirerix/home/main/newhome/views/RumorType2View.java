/*
 * Shows an already answered rumor card, binding title, content, result face, explanation and seal
 * from a ListBean, and opens the rumor detail screen on click. It fills the same layout by the
 * same rules as the answer view that RumorType1View builds after a reply, and update simply binds
 * again.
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
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.utils.ToolCollecteData;

public class RumorType2View extends LinearLayout implements IRumor {

    TextView tvTitle;
    TextView tvContent;
    ImageView ivResultFace;
    TextView tvResultMsg;
    TextView tvSeeAnswer;
    ImageView ivArrow;
    ImageView ivSeal;

    CutrumorBean.ListBean listBean;
    int position;

    public RumorType2View(Context context) {
        this(context, null);
    }

    public RumorType2View(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RumorType2View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.preg_home_rumor_list_item_type2, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivResultFace = (ImageView) findViewById(R.id.iv_result_face);
        tvResultMsg = (TextView) findViewById(R.id.tv_result_msg);
        tvSeeAnswer = (TextView) findViewById(R.id.tv_see_answer);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        ivSeal = (ImageView) findViewById(R.id.iv_seal);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setData(final CutrumorBean.ListBean listBean) {
        this.listBean = listBean;

        tvTitle.setText(listBean.title);
        EmojiLoadTools.getInstance(getContext()).setEmojiTextView(tvContent, listBean.content);
        // do_answer "1" or "0" picks the face; other values keep whatever image was set before,
        // which on a rebound view is the one from the earlier bean.
        if ("1".equals(listBean.do_answer)) {
            ivResultFace.setImageResource(R.drawable.pp_5200_yyfsj_right_face);
        } else if ("0".equals(listBean.do_answer)) {
            ivResultFace.setImageResource(R.drawable.pp_5200_yyfsj_wrong_face);
        }
        tvResultMsg.setText(listBean.answer_desc);
        // Only answer "1" gives the truth seal; anything else, null included, gives the rumour
        // seal.
        if ("1".equals(listBean.answer)) {
            ivSeal.setImageResource(R.drawable.pp_5200_yyfsj_truth_icon);
        } else {
            ivSeal.setImageResource(R.drawable.pp_5200_yyfsj_rumour_icon);
        }

        // A new listener is set on each bind and captures the bean passed in, so a click opens the
        // most recently bound rumor; position 2, for example, is reported as 3.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PPMainLauncher.intentRumorDetailActivity(getContext(), listBean.id);
                ToolCollecteData.collectStringData(getContext(), "21593", listBean.id + "|" + "1" + "|" + (position+1) + "| | ");
            }
        });
    }

    @Override
    public void update(CutrumorBean.ListBean bean) {
        setData(bean);
    }

    @Override
    public String getRumorId() {
        // Null until setData has run.
        return listBean != null ? listBean.id : null;
    }
}
