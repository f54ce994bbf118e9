/*
 * Renders the interactive part of a subject card in one of two modes chosen from the bound
 * ListBean: a four-option picker when choise is present, or a four-ring progress summary with a
 * jump banner when progressBean is present. In picker mode a tap on an option writes the choice
 * back into the bean's selectIndex and select_id. The confirm button then sends the chosen option
 * in an OkGo GET request. A successful reply becomes a new ProgressBean, the choice is cleared and
 * the same view is redrawn in progress mode. setRecord must be called before setData, because
 * setData reads the flag to decide whether to send an exposure event.
 */
package com.prirerix.home.main.newhome.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.main.newhome.entitys.SpecialSubjectBean;
import com.prirerix.home.utils.PregToolsJump;
import com.prirerix.home.weight.PregCircleProgress;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ConfinementTypeView extends LinearLayout {

    private TextView tvTitle;
    private LinearLayout llConfinementTypeList;
    private TextView tvSure;
    private RelativeLayout rlAdTool;
    private ImageView ivPic;
    private TextView tvToolsName;
    private TextView tvToolsDesc;
    private TextView tvAction;
    /**
     * Decides whether setData sends its exposure event; it is read only at bind time, so changing
     * it later has no effect on a view that is already bound.
     */
    private boolean isRecord;
    /**
     * Kept so the confirm click and the network callback can reach the bound bean; submitSelect
     * replaces its progressBean and clears its choise.
     */
    private SpecialSubjectBean.ListBean listBean;

    public void setRecord(boolean record) {
        isRecord = record;
    }

    /**
     * Caches child views from the inflated layout, so it must run after the inflate in the
     * constructor, or every lookup returns null.
     */
    private void assignViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llConfinementTypeList = (LinearLayout) findViewById(R.id.ll_confinement_type_list);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        rlAdTool = (RelativeLayout) findViewById(R.id.rl_ad_tool);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        tvToolsName = (TextView) findViewById(R.id.tv_tools_name);
        tvToolsDesc = (TextView) findViewById(R.id.tv_tools_desc);
        tvAction = (TextView) findViewById(R.id.tv_action);
    }

    public ConfinementTypeView(Context context) {
        this(context, null);
    }

    public ConfinementTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfinementTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates with this view as parent and attaches, so the layout's children become children
        // of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.preg_home_childbirth_confinement_type_layout, this);
        assignViews();
    }

    /**
     * Stores the bean even when it is null, then picks a mode: choise wins over progressBean when
     * both are set. With neither, the view keeps whatever it showed before.
     */
    public void setData(SpecialSubjectBean.ListBean listBean) {
        this.listBean = listBean;
        if (listBean == null) {
            return;
        }

        if (listBean.choise != null) {
            // 选择结果
            setTypeList(listBean.choise);
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(listBean.choise.title);
            if (isRecord) {
                ToolCollecteData.collectStringData(getContext(), "21821");
            }
        } else if (listBean.progressBean != null) {
            // 进度结果
            setProgressList(listBean);
        }

    }

    /**
     * 选择分类
     */
    private void setTypeList(SpecialSubjectBean.ListBean.ChoiseBean choise) {
        // Clears cells from a previous bind so repeated setData calls do not stack options.
        llConfinementTypeList.removeAllViews();
        // Zero width with weight 1 splits the row evenly among the four option cells.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;

        // Filled during the loop and read later by the click handlers to repaint both the previous
        // and the new selection.
        final ImageView[] views = new ImageView[4];
        final ImageView[] ivSelectStatuss = new ImageView[4];
        // One-element array so the anonymous listeners can change the current selection; it starts
        // from the bean's stored index and is overwritten when an option id matches select_id.
        final int[] selectIndex = {choise.selectIndex};
        // Icons are indexed by option position, so option i always uses the i-th unselected and
        // selected pair.
        int unselectedIcons[] = {
                R.drawable.pp_5700_home_zyz_icon_zj_wxz,
                R.drawable.pp_5700_home_zyz_icon_yzzx_wxz,
                R.drawable.pp_5700_home_zyz_icon_qys_wxz,
                R.drawable.pp_5700_home_zyz_icon_mxh_wxz,

        };
        final int selectedIcons[] = {
                R.drawable.pp_5700_home_zyz_icon_zj_xz,
                R.drawable.pp_5700_home_zyz_icon_yzzx_xz,
                R.drawable.pp_5700_home_zyz_icon_qys_xz,
                R.drawable.pp_5700_home_zyz_icon_mxh_xz,

        };

        // Fewer than four options leaves the list empty and the confirm button untouched; options
        // beyond the fourth are never shown.
        if (choise.list == null || choise.list.size() < 4) {
            return;
        }
        // Picker mode shows the confirm button and hides the tool banner that progress mode uses.
        tvSure.setVisibility(VISIBLE);
        rlAdTool.setVisibility(View.GONE);

        for (int i = 0; i < 4; i++) {
            View view = View.inflate(getContext(), R.layout.preg_home_childbirth_type_item, null);
            final ImageView ivPic = view.findViewById(R.id.iv_pic);
            final ImageView ivSelectStatus = view.findViewById(R.id.iv_select_status);
            final TextView tvTagName = view.findViewById(R.id.tv_tag_name);

            final int finalI = i;
            ivPic.setImageResource(unselectedIcons[i]);
            tvTagName.setText(choise.list.get(i).title);

            final int id = choise.list.get(i).id;
            // Example: option ids 11, 12, 13 and 14 with select_id 13 set selectIndex to 2, so the
            // third cell starts selected.
            if (id == choise.select_id) {
                selectIndex[0] = i;
                ivPic.setImageResource(selectedIcons[i]);
                ivSelectStatus.setImageResource(R.drawable.pp_5700_home_xzzyz_icon_xz);
            } else {
                ivPic.setImageResource(unselectedIcons[i]);
                ivSelectStatus.setImageResource(R.drawable.pp_5700_home_xzzyz_icon_wx);
            }

            // Once any selection exists the confirm button gets its active style; without one it
            // keeps the look from the layout.
            if (selectIndex[0] != -1) {
                tvSure.setBackgroundResource(R.drawable._50d0c6_border_r360);
                tvSure.setTextColor(getResources().getColor(R.color.color_52d0c6));
            }


            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repaints the previously chosen cell as unselected, unless it is the same
                    // cell tapped again.
                    if (selectIndex[0] != -1 && selectIndex[0] != finalI) {
                        //恢复上一个选择状态
                        views[selectIndex[0]].setImageResource(unselectedIcons[selectIndex[0]]);
                        ivSelectStatuss[selectIndex[0]].setImageResource(R.drawable.pp_5700_home_xzzyz_icon_wx);

                    }
                    //赋值当前选择状态
                    selectIndex[0] = finalI;
                    // Writing the choice back into the bean lets a later bind of the same bean
                    // restore it through the select_id match.
                    choise.selectIndex = finalI;
                    choise.select_id = id;
                    views[selectIndex[0]].setImageResource(selectedIcons[selectIndex[0]]);
                    ivSelectStatuss[selectIndex[0]].setImageResource(R.drawable.pp_5700_home_xzzyz_icon_xz);
                    // The event carries the tapped option's title followed by empty pipe-separated
                    // fields.
                    ToolCollecteData.collectStringData(v.getContext(), "21823", choise.list.get(selectIndex[0]).title + "| | | | ");

                    tvSure.setBackgroundResource(R.drawable._50d0c6_border_r360);
                    tvSure.setTextColor(getResources().getColor(R.color.color_52d0c6));
                }
            });

            views[i] = ivPic;
            ivSelectStatuss[i] = ivSelectStatus;

            llConfinementTypeList.addView(view, params);
        }


        // Ignores taps with no selection or with an index outside the option list, then submits
        // the bean id and the chosen option's id.
        tvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectIndex[0] == -1) {
                    return;
                }
                if (selectIndex[0] >= choise.list.size()) {
                    return;
                }
                ToolCollecteData.collectStringData(v.getContext(), "21824", choise.list.get(selectIndex[0]).title + "| | | | ");

                if (listBean != null) {
                    // listBean.id is turned into a string by concatenation for the subject_id
                    // parameter.
                    submitSelect(listBean.id + "", choise.list.get(selectIndex[0]).id);
                }
            }
        });
    }

    /**
     * 进度列表
     */
    private void setProgressList(SpecialSubjectBean.ListBean listBean) {
        // The banner is filled from jump_data before the stat check, so it can be filled even when
        // the rings are later skipped.
        if (listBean.progressBean != null && listBean.progressBean.jump_data != null) {
            tvTitle.setVisibility(View.GONE);
            ImageLoaderNew.loadStringRes(this.ivPic, listBean.progressBean.jump_data.icon);
            tvToolsName.setText(listBean.progressBean.jump_data.title);
            tvToolsName.setMaxLines(2);
            tvToolsDesc.setVisibility(View.GONE);
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(listBean.progressBean.jump_data.button_text);
        }

        llConfinementTypeList.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;

        SpecialSubjectBean.ListBean.ProgressBean progressBean = listBean.progressBean;
        // Holds the title of the stat matching selectId for the jump event; it stays a single
        // space when no stat matches.
        final String[] selectTitles = {" "};
        // Fewer than four stats returns after clearing the rings, leaving the visibility of the
        // confirm button and the banner as it was.
        if (progressBean == null || progressBean.stat_info == null || progressBean.stat_info.size() < 4) {
            return;
        }
        // Progress mode hides the confirm button and shows the banner.
        tvSure.setVisibility(GONE);
        this.rlAdTool.setVisibility(View.VISIBLE);

        for (int i = 0; i < 4; i++) {
            View view = View.inflate(getContext(), R.layout.preg_home_childbirth_progress_item, null);
            PregCircleProgress pcpProgress = view.findViewById(R.id.pcp_progress);
            TextView tvProgressText = view.findViewById(R.id.tv_progress_text);
            TextView tvTagName = view.findViewById(R.id.tv_tag_name);


            SpecialSubjectBean.ListBean.ProgressBean.StatInfoBean statInfoBean = progressBean.stat_info.get(i);
            // per arrives as a string: "35.5" gives a 35.5 ring and the label 35.5%, while a
            // non-numeric value leaves the ring at 0 but is still shown in the label.
            float progress = 0;
            try {
                progress = Float.parseFloat(statInfoBean.per);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pcpProgress.setProgress(progress);
            pcpProgress.setRoundColor(Color.parseColor("#f2f2f2"));
            // The stat whose id equals selectId, which submitSelect sets from the submitted
            // option, is drawn in the accent color and supplies the event title.
            if (statInfoBean.id == progressBean.selectId) {
                pcpProgress.setRoundProgressColor(Color.parseColor("#50D0C6"));
                tvProgressText.setTextColor(Color.parseColor("#50D0C6"));
                tvTagName.setTextColor(Color.parseColor("#50D0C6"));
                selectTitles[0] = statInfoBean.title;
            } else {
                pcpProgress.setRoundProgressColor(Color.parseColor("#cccccc"));
                tvProgressText.setTextColor(Color.parseColor("#555555"));
                tvTagName.setTextColor(Color.parseColor("#999999"));
            }

            tvProgressText.setText(statInfoBean.per + "%");
            tvTagName.setText(statInfoBean.title);
            // Each ring opens the same jump_data target as the banner; the handler reads
            // listBean.progressBean at click time, so a later replacement of the bean's progress
            // data is used.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listBean.progressBean == null || listBean.progressBean.jump_data == null) {
                        return;
                    }
                    // typeid is parsed by ToolOthers.inParseInt before it is passed as the jump
                    // type.
                    PregToolsJump.jump(v.getContext(), ToolOthers.inParseInt(listBean.progressBean.jump_data.typeid),
                            listBean.progressBean.jump_data.url, "", listBean.progressBean.jump_data.babyInfo, listBean.progressBean.jump_data.miniappid, "", listBean.progressBean.jump_data.name, 1);
                    ToolCollecteData.collectStringData(v.getContext(), "21825", selectTitles[0] + "|" + listBean.progressBean.jump_data.ad_id + "| | | ");
                }
            });
            llConfinementTypeList.addView(view, params);

        }

        // The banner repeats the ring click behaviour, including the same event code and payload.
        this.rlAdTool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.progressBean == null || listBean.progressBean.jump_data == null) {
                    return;
                }
                PregToolsJump.jump(v.getContext(), ToolOthers.inParseInt(listBean.progressBean.jump_data.typeid),
                        listBean.progressBean.jump_data.url, "", listBean.progressBean.jump_data.babyInfo, listBean.progressBean.jump_data.miniappid, "", listBean.progressBean.jump_data.name, 1);
                ToolCollecteData.collectStringData(v.getContext(), "21825", selectTitles[0] + "|" + listBean.progressBean.jump_data.ad_id + "| | | ");

            }
        });

    }

    /**
     * Sends the chosen option as option_item and the subject id as subject_id; the reply is
     * handled asynchronously in onSuccess.
     */
    private void submitSelect(String subId, final int option_item) {
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/subject/subject/subjectItem");
        getRequest.params("option_item", option_item + "")
                .params("subject_id", subId).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                // Only a ret of "0" changes the view; any other ret leaves picker mode as it was.
                if ("0".equals(result.ret)) {
                    // The data object is reparsed with Gson into a ProgressBean and stamped with
                    // option_item so setProgressList highlights the chosen stat.
                    SpecialSubjectBean.ListBean.ProgressBean progressBean = GsonDealWith.parseStringData(((JSONObject) result.data).toString(), SpecialSubjectBean.ListBean.ProgressBean.class);
                    if (progressBean != null) {
                        progressBean.selectId = option_item;
                    }
                    if (listBean != null) {
                        listBean.progressBean = progressBean;
                        // Clearing choise moves the bean to progress mode, so a later setData with
                        // this bean also shows progress.
                        listBean.choise = null;
                        setProgressList(listBean);
                    }
                }
            }
        });
    }
}
