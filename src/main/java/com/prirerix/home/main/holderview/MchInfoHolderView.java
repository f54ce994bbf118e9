/*
 * Shows a home-screen card for the user's hospital plus an optional tool shortcut, filled from a
 * PPFetusMainBean. The constructor inflates the layout, caches child views through initUI,
 * registers with HospitalEventManage and reports a view event. bindData then picks an unbound or a
 * bound hospital state, sets the matching click target, and writes the hospital id into the shared
 * static DataController.hospitalId. When HospitalEventManage later delivers key
 * MchInfoHolderViewKey to ievent, the view sends a local broadcast asking the home screen to
 * refresh.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.baby.list.PPBabyListChangeActivity;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalEventManage;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.widget.weight.PPInviteCodeDialog;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

public class MchInfoHolderView extends MainItemHolderView implements HospitalEventManage.IEvent {
    View rootView;
    /**
     * The key that ievent compares against. It is public, static and non-final, so other code can
     * read it and could also reassign it.
     */
    public static int MchInfoHolderViewKey=2;

    public MchInfoHolderView(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.preg_home_hospital_layout, this);
        initUI(rootView);
        // Once registered, this view receives ievent calls from the shared event manager.
        HospitalEventManage.getEventManage().addEvent(this);
        ToolCollecteData.collectStringData(mActivity, "21399", "6| | | | ");
    }
    private ImageView ivIcon;
    private TextView tvHospitalName ;
    private TextView tvRight;
    private RelativeLayout rlContent;
    private LinearLayout llCheckWeek;
    private ImageView ivToolIcon;
    private TextView tvCheckWeek;
    @Override
    void initUI(View rootView) {
        rootView.findViewById(R.id.line).setVisibility(GONE);
        ivIcon=(ImageView)rootView.findViewById(R.id.iv_icon);
        tvHospitalName=(TextView) rootView.findViewById(R.id.tv_hospital_name);
        tvRight = (TextView) rootView.findViewById(R.id.tv_right);
        rlContent = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        llCheckWeek = (LinearLayout) rootView.findViewById(R.id.ll_check_week);
        ivToolIcon = (ImageView) rootView.findViewById(R.id.iv_tool_icon);
        tvCheckWeek = (TextView) rootView.findViewById(R.id.tv_check_week);
        // The layout may not have assigned params yet. In that case new params are built at
        // match-parent width and 75dp height. Both branches apply 6dp side margins; at density 2.0
        // that is 12px on each side.
        rlContent.setBackgroundResource(R.drawable.fff_bg_r6_tlr0);
        if(rlContent.getLayoutParams()!=null){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlContent.getLayoutParams();
            layoutParams.setMargins(LocalDisplay.dp2px(6), 0, LocalDisplay.dp2px(6), 0);
        }else {
            ViewGroup.MarginLayoutParams layoutParams =  new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(75));
            layoutParams.setMargins(LocalDisplay.dp2px(6), 0, LocalDisplay.dp2px(6), 0);
            rlContent.setLayoutParams(layoutParams);
        }

    }
    PPFetusMainBean bean;
    @Override
    public void bindData(Object obj) {
        // An argument that is not a bean leaves the previously bound bean in place, so the rest of
        // the method re-renders that older data.
        if(obj instanceof PPFetusMainBean){
            bean = (PPFetusMainBean)obj;
        }
        if(bean!=null&&bean.mch_info!=null){
            if(bean.mch_info.hospital_info != null){
                ImageLoaderNew.loadStringRes(ivIcon, bean.mch_info.hospital_info.thumb, DefaultImageLoadConfig.optionsPicSmallCircle());
                tvHospitalName.setText(bean.mch_info.hospital_info.title);
                // A missing title or a missing id both count as having no hospital. The shared
                // hospitalId is cleared, the name turns accent-coloured, the right-hand view is
                // hidden, and a tap opens either the invite dialog or the hospital picker.
                if (StringUtils.isEmpty(bean.mch_info.hospital_info.title)|| StringUtils.isEmpty(bean.mch_info.hospital_info.id)) {
                    DataController.hospitalId=null;
                    tvHospitalName.setTextColor(mActivity.getResources().getColor(R.color.color_52d0c6));
                    tvRight.setVisibility(View.GONE);
                    rootView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the bean field at click time, so it acts on
                            // whichever bean was bound last. The invite dialog opens only when
                            // is_bind_code equals 1 and an invite code exists; otherwise the
                            // hospital picker opens.
                            if (1 == bean.mch_info.hospital_info.is_bind_code && bean.invite_code != null) {
                                new PPInviteCodeDialog(mActivity, bean.invite_code).show();
                            } else {
                                SelectHospitalAct.startInstance(mActivity);
                            }
                            BaseTools.collectStringData(
                                    mActivity,
                                    "21250",
                                    "4| | | | ");
                        }
                    });
                } else {
                    // Other code can read the published id from DataController.
                    DataController.hospitalId=bean.mch_info.hospital_info.id;
                    tvRight.setVisibility(View.VISIBLE);
                    tvHospitalName.setTextColor(mActivity.getResources().getColor(R.color.gray_2));
                    tvHospitalName.setText(bean.mch_info.hospital_info.title);
                    // setOnClickListener keeps a single listener, so rebinding replaces the
                    // listener from the unbound state.
                    rootView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HospitalHomeActivity.startActivity(
                                    mActivity,
                                    bean.mch_info.hospital_info.id);
                            // This payload carries the hospital id, while the unbound branch
                            // reports a fixed payload under the same event code.
                            BaseTools.collectStringData(
                                    mActivity,
                                    "21250",
                                    "1|"+bean.mch_info.hospital_info.id+"| | | ");
                        }
                    });
                }
            }
            // The tool row does not depend on hospital_info. If mch_info itself is null, neither
            // section is touched and the views keep their earlier state.
            if(bean.mch_info.tool != null){
                llCheckWeek.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(ivToolIcon, bean.mch_info.tool.icon);
                tvCheckWeek.setText(bean.mch_info.tool.name);
                llCheckWeek.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(v.getContext(), "21957", "2|"+bean.mch_info.tool.id+"| | | ");
                        // babyInfo is serialized to JSON with the shared Gson instance and passed
                        // as the final argument to startJumpTools.
                        String baby_info = GsonDealWith.getGson().toJson(bean.mch_info.tool.babyInfo);
                        // typeid is a string, so it is converted with ToolOthers.inParseInt before
                        // being passed as the numeric jump type.
                        AppManagerWrapper.getInstance().getAppManger().startJumpTools(v.getContext(), ToolOthers.inParseInt(bean.mch_info.tool.typeid) , bean.mch_info.tool.url, "", bean.mch_info.tool.miniappid, "", bean.mch_info.tool.name, 1, baby_info);
                    }
                });
            }else {
                llCheckWeek.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void ievent(int key, Object obj) {
        if(key == MchInfoHolderViewKey){
            // LocalBroadcastManager delivers only inside this app process, to receivers registered
            // for this action.
            Intent intent = new Intent(PPBabyListChangeActivity.ChangeBabyAndRefreshHome);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

}
