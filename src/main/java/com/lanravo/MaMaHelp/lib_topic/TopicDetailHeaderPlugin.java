/*
 * Fills an expert header inside the given activity's layout with one expert's data and wires its
 * click handling. The constructor looks up the header root and its child views in the activity's
 * current content, so it has to be created after that layout is set. `showData` either hides the
 * whole header for null input, or fills the avatar, name, description and the optional hospital,
 * direction and reply-count lines, then styles the state button from `button_type`. The two click
 * listeners set there capture that expert: the button leads to a login dialog, the expert list or
 * a toast, and the root opens the expert's home page, each recording a tracking event.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SelectTopicTypeExpert;
import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.view.SqSkinLinearLayout;

public class TopicDetailHeaderPlugin implements View.OnClickListener {

    /**
     * Kept as the source of resources and as the context for navigation, tracking events and the
     * login dialog.
     */
    private Activity mActivity=null;
    private SqSkinLinearLayout mRoot=null;
    public TextView mTitle=null;

    public ImageView ivHeadIcon;     //专家头像
    public TextView tvExpertName;     //专家昵称
    public TextView tvExpertType;     //专家类型
    public TextView tvReplyNum,tvProfessional;       //回复数量/从事方向
    public TextView tvStateBtn;     //状态按钮；按钮文案；按钮颜色背景；

    public TextView tvLadou;     //辣豆
    public TextView tvHospital;     //医院

    public TopicDetailHeaderPlugin(Activity activity)
    {
        mActivity = activity;
        // The header root must already be in the activity's inflated layout, because every other
        // view below is looked up under it.
        mRoot = (SqSkinLinearLayout) mActivity.findViewById(R.id.topic_detail_header_expert_root);

        mTitle = (TextView) mRoot.findViewById(R.id.topic_detail_header_expert_title);

        // These ids come from the lib_bang module's R class, so the layout under the root has to
        // contain views with those ids.
        ivHeadIcon = (ImageView) mRoot.findViewById(com.lanravo.lib_bang.R.id.iv_head_icon);
        tvExpertName = (TextView) mRoot.findViewById(com.lanravo.lib_bang.R.id.tv_expert_name);
        tvExpertType = (TextView) mRoot.findViewById(com.lanravo.lib_bang.R.id.tv_expert_type);
        tvReplyNum = (TextView) mRoot.findViewById(com.lanravo.lib_bang.R.id.tv_reply_num);
        tvProfessional = (TextView) mRoot.findViewById(com.lanravo.lib_bang.R.id.tv_professional);
        tvStateBtn = (TextView) mRoot.findViewById(com.lanravo.lib_bang.R.id.tv_state_btn);
        tvLadou = (TextView) mRoot.findViewById(com.lanravo.lib_bang.R.id.tv_ladou);
        tvHospital = (TextView)mRoot.findViewById(com.lanravo.lib_bang.R.id.tv_hospital);
    }

    public void showData(final SelectTopicTypeExpert expertListBean)
    {
        // Only this branch changes the root's visibility, and nothing below makes it visible
        // again, so a header hidden here stays hidden on a later call with data unless other code
        // shows it.
        if(expertListBean==null){
            mRoot.setVisibility(View.GONE);
            return;
        }
        ImageLoaderNew.loadStringRes(ivHeadIcon,expertListBean.face, DefaultImageLoadConfig.optionsPicSmallCircleDefPic(0));
        tvExpertName.setText(expertListBean.name);
        tvExpertType.setText(expertListBean.personal_description);

        // Visibility is set on both branches so that reusing the header for another expert clears
        // a line left over from the previous one.
        if(StringUtils.isEmpty(expertListBean.hospital)){
            tvHospital.setVisibility(View.GONE);
        }else {
            tvHospital.setVisibility(View.VISIBLE);
            tvHospital.setText(expertListBean.hospital);
        }
        if(StringUtils.isEmpty(expertListBean.professional)){
            tvProfessional.setVisibility(View.GONE);
        }else {
            tvProfessional.setVisibility(View.VISIBLE);
            tvProfessional.setText(expertListBean.professional);
        }

        // These defaults run before the branches below. Type 1 hides the button, type 2 also shows
        // the coin text, and types 3 and 4 only restyle it. Any other value keeps the button
        // visible with the text, color and background from an earlier call, for example the red
        // styling left by type 3.
        tvStateBtn.setVisibility(View.VISIBLE);
        tvLadou.setVisibility(View.GONE);

        if(expertListBean.button_type==1){   //专家状态(1 已解答 2 免费 3 抢答 4 翻台)
            tvStateBtn.setVisibility(View.GONE);     //隐藏按钮
        } else if(expertListBean.button_type==2) {
            tvLadou.setVisibility(View.VISIBLE);
            tvStateBtn.setText(expertListBean.button_text);     //设置按钮文案
            tvStateBtn.setTextColor(mActivity.getResources().getColor(com.lanravo.lib_bang.R.color.DE9C40));     //设置按钮文字颜色
            tvStateBtn.setBackgroundResource(com.lanravo.lib_bang.R.drawable.de9c40_border_r360);    //设置按钮背景

            tvLadou.setText(expertListBean.coin_desc);
            // `Paint.setFlags` replaces all flags with strike-through only instead of adding it.
            // The flag stays on this view's paint after later calls.
            tvLadou.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //中间划线
        }else if(expertListBean.button_type==3) {
            tvStateBtn.setText(expertListBean.button_text);     //设置按钮文案
            tvStateBtn.setTextColor(mActivity.getResources().getColor(com.lanravo.lib_bang.R.color.red1));     //设置按钮文字颜色
            tvStateBtn.setBackgroundResource(com.lanravo.lib_bang.R.drawable._ff6085_border_r360);    //设置按钮背景
        }else if(expertListBean.button_type==4) {
            tvStateBtn.setText(expertListBean.button_text);     //设置按钮文案
            tvStateBtn.setTextColor(mActivity.getResources().getColor(com.lanravo.lib_bang.R.color.gray_c));     //设置按钮文字颜色
            tvStateBtn.setBackgroundResource(com.lanravo.lib_bang.R.drawable.ccc_border_r360);    //设置按钮背景
        }

        if(StringUtils.isEmpty(expertListBean.question_count_desc)){
            tvReplyNum.setVisibility(View.GONE);
        }else{
            tvReplyNum.setVisibility(View.VISIBLE);
            tvReplyNum.setText(expertListBean.question_count_desc);
        }

        // A new listener replaces the previous one on each call and captures this call's expert.
        tvStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTools.collectStringData(mActivity, "21270");//点击帖子专家 点击按钮
                // A tourist login on an `LmbBaseActivity` opens login dialog type 3 and stops
                // before any navigation. On other activity types the check does not stop the
                // click.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)
                        && mActivity instanceof LmbBaseActivity){
                    ((LmbBaseActivity) mActivity).mLoginDialog.setType(3).showDialog();
                    return;
                }
                // Types 2 and 3 open the expert list. Type 4 only shows a toast. Other types do
                // nothing beyond the tracking event above.
                if (expertListBean.button_type == 2 || expertListBean.button_type == 3) {    //免费 或 抢答
                    SelectTypeBang bang = new SelectTypeBang();
                    bang.bid = "10311";

                    if (mActivity instanceof Activity) {
                        AppManagerWrapper.getInstance().getAppManger().startExpertList(mActivity, -1, "", "54");
                        ToolCollecteData.collectStringData(mActivity, "10255", expertListBean.uid + "| | | | ");
                    }
                }else if(expertListBean.button_type==4) {    //翻台
                    BaseTools.showShortToast(mActivity, "今日名额已满，请咨询其他专家");
                }
            }
        });

        mRoot.setOnClickListener(new View.OnClickListener() {   //专家信息 布局点击
            @Override
            public void onClick(View v) {
                // An empty uid or a missing activity returns before both navigation and tracking.
                if (StringUtils.isEmpty(expertListBean.uid) || mActivity == null)
                    return;
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mActivity, expertListBean.uid, "-1");//进入专家主页
                ToolCollecteData.collectStringData(mActivity, "10254", expertListBean.uid + "| | | | ");
            }
        });
    }

    @Override
    public void onClick(View v)
    {

    }

}
