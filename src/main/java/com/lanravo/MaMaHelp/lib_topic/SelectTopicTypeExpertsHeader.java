/*
 * Builds the header shown above the expert question list by inflating a layout into this
 * FrameLayout, recoloring its texts through SkinUtil and wiring a button that opens the pay
 * activity. The two-argument constructor decides whether the department row or the spacer edge is
 * shown. setData then fills the avatar, the coin count and one of two blocks, member or recharge,
 * from the user info and VIP rights. setData can be called again later, and every call sets the
 * visibility of both blocks.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.lib_topic.model.SelectExpertUserInfo;
import com.lanravo.MaMaHelp.lib_topic.model.SelectTopicTypeExpertData;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqSkinRelativeLayout;

/**
 * 提问专家的header view
 */
public class SelectTopicTypeExpertsHeader extends FrameLayout {
    /**
     * Shared Universal Image Loader singleton, used only to load the avatar with rounded display
     * options.
     */
    protected ImageLoader imageLoader;
    private ImageView head_view;
    private TextView count;
    private TextView departments;
    private RelativeLayout rlDepartments;
    private LinearLayout llHasOffice;
    private View vEdge;
    private Button charge_bean;

    private Context mContext;
    //领取安心卡 专属会员
    private SqSkinRelativeLayout mRl_member_layout;
    //没有领取安心卡的view
    private SqSkinRelativeLayout mRl_recharge_layout;
    private TextView mTxt_member_num;

    public SelectTopicTypeExpertsHeader(Context context)
    {
        super(context);
        imageLoader = ImageLoader.getInstance();
        mContext = context;
        // Inflating with this view as the root attaches the layout's children directly to the
        // frame. Every findViewById below depends on that, so the lookups must come after this
        // line.
        LayoutInflater.from(context).inflate(R.layout.select_topic_type_expert_question_expert_header, this);
        SkinUtil.setTextColor(findViewById(R.id.title), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.departments), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.title2), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.count), "red_1");
        // Applies the current skin to the whole inflated tree, on top of the individual text
        // colors set above.
        SkinUtil.injectSkin(this);
        head_view = (ImageView) findViewById(R.id.head_view);
        count = (TextView) findViewById(R.id.count);
        departments = (TextView) findViewById(R.id.departments);
        charge_bean = (Button) findViewById(R.id.charge_bean);
        mRl_member_layout = (SqSkinRelativeLayout) findViewById(R.id.rl_member_layout);
        mRl_recharge_layout = (SqSkinRelativeLayout) findViewById(R.id.rl_recharge_layout);
        mTxt_member_num = (TextView) findViewById(R.id.txt_member_num);
        rlDepartments = (RelativeLayout) findViewById(R.id.rl_departments);
        llHasOffice = (LinearLayout) findViewById(R.id.ll_has_office);
        vEdge = (View) (findViewById(R.id.v_edge));
        // The click records two analytics events through collectStringData and then asks the app
        // manager to start the pay activity with this view's context.
        charge_bean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTools.collectStringData(mContext, "10144");
                BaseTools.collectStringData(mContext, "10120", "2| | | | ");
                AppManagerWrapper.getInstance().getAppManger().startSpicyPayActivity(mContext);
            }
        });
    }

    /**
     * Chaining to the one-argument constructor first guarantees every view field is bound before
     * it is toggled. An empty departmentsStr, as StringUtils.isEmpty judges it, hides the
     * department row and shows vEdge. Otherwise the text is set and the edge is hidden, so exactly
     * one of the two is visible.
     */
    public SelectTopicTypeExpertsHeader(Context context, String departmentsStr)
    {
        this(context);
        if(StringUtils.isEmpty(departmentsStr)){
            llHasOffice.setVisibility(View.GONE);
            vEdge.setVisibility(View.VISIBLE);
        }else {
            departments.setText(departmentsStr);
            vEdge.setVisibility(View.GONE);
            llHasOffice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置数据
     * @param selectExpertUserInfo
     */
    public void setData(SelectExpertUserInfo selectExpertUserInfo, SelectTopicTypeExpertData.SelectTopicVipRights right){
        // A null user info leaves the avatar and count untouched, and an empty face URL keeps
        // whatever image head_view already has.
        if(null != selectExpertUserInfo){
            if(!StringUtils.isEmpty(selectExpertUserInfo.face)){
                imageLoader.displayImage(selectExpertUserInfo.face, head_view, OptionsManager.roundedOptions);
            }
            // Concatenating with an empty string turns gold_coin into display text, for example 25
            // becomes "25".
            count.setText( "" + selectExpertUserInfo.gold_coin);
        }

        if(right != null){
            // Only is_valid equal to 1 counts as an exclusive member. Any other value, like a null
            // right below, shows the recharge block and hides the member block.
            if(right.is_valid == 1){//专属会员
                mRl_member_layout.setVisibility(View.VISIBLE);
                mRl_recharge_layout.setVisibility(View.GONE);
                String color_html;
                // Under the "preg" client flag the count is drawn in a gold color and the string
                // "-1" is shown as unlimited. Other clients use pink and always print
                // remain_use_times as given.
                if(BaseDefine.isClientFlag("preg")){
                    color_html ="#C9A16B";
                    if("-1".equals(right.remain_use_times)) {
                        // Html.fromHtml parses the font tag, so only the highlighted phrase takes
                        // color_html and the rest keeps the TextView's own color.
                        mTxt_member_num.setText(Html.fromHtml("你有 <font color='" + color_html + "'>无限次</font> 免费向专家提问的机会"));
                    } else{
                        mTxt_member_num.setText(Html.fromHtml("你还有 <font color='" + color_html + "'>" + right.remain_use_times + "</font> 次安心卡免费提问机会"));
                    }

                }else{
                    color_html = "#fc6496";
                    mTxt_member_num.setText(Html.fromHtml("你还有 <font color='" + color_html + "'>" + right.remain_use_times + "</font> 次安心卡免费提问机会"));
                }

            }else{//没有领取安心卡
                mRl_member_layout.setVisibility(View.GONE);
                mRl_recharge_layout.setVisibility(View.VISIBLE);
            }
        }else{
            mRl_member_layout.setVisibility(View.GONE);
            mRl_recharge_layout.setVisibility(View.VISIBLE);
        }
    }
}
