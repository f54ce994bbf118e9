/*
 * Binds one hospital row on the new home list and routes taps from it. handleView inflates the row
 * once, keeps a HospitalHolder in the view tag and rebinds that holder from a HospitalBean on
 * every call. While the row is attached to a window, the holder is registered with
 * HospitalEventManage, which can call ievent to ask for a home refresh or to drop the invite-code
 * prompt. Each bind also writes the hospital id into the static DataController.hospitalId, which
 * the check-week tap reads later.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.bean.PPFetusInviteCodeBean;
import com.prirerix.home.main.common.genericTemplate.PregCheckTimeListAct2;
import com.prirerix.home.main.holderview.MchInfoHolderView;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalEventManage;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HospitalBean;
import com.prirerix.home.widget.weight.PPInviteCodeDialog;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

/**
 * Implements HospitalEventManage.IEvent so the shared event manager can call ievent on the holder
 * of each attached row.
 */
public class HospitalHolder extends BaseHolder implements HospitalEventManage.IEvent{

    private Context context;
    private ImageView ivIcon;
    private TextView tvHospitalName,tvRight;
    private TextView tvCheckWeek;
    private LinearLayout llCheckWeek;

    /**
     * Item from the latest bind. The click listeners read it when tapped, not when they are set,
     * so a reused row acts on its current item; ievent may clear its invite code.
     */
    private HospitalBean hospitalBean;


    public HospitalHolder(View view) {
        super(view);
        context = view.getContext();
        ivIcon = view.findViewById(R.id.iv_icon);
        tvHospitalName = view.findViewById(R.id.tv_hospital_name);
        tvRight = view.findViewById(R.id.tv_right);
        tvCheckWeek = view.findViewById(R.id.tv_check_week);
        llCheckWeek = view.findViewById(R.id.ll_check_week);
    }

    /**
     * A null v means a fresh row is built; a non-null v is reused and only rebound. The view is
     * returned whether or not binding happened.
     */
    public static View handleView(final LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            view = inflate.inflate(R.layout.preg_home_hospital_layout, parent, false);
            final HospitalHolder hospitalHolder = new HospitalHolder(view);

            view.setTag(hospitalHolder);
            // Registration follows window attachment, so the manager holds only holders of
            // attached rows; the detach removal keeps it from calling rows that have left the
            // screen.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    HospitalEventManage.getEventManage().addEvent(hospitalHolder);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    HospitalEventManage.getEventManage().removeEvent(hospitalHolder);
                }
            });
        }

        // Skips binding when the tag holds another holder type or the item is not a HospitalBean,
        // leaving the row's earlier content.
        if (view.getTag() instanceof HospitalHolder) {
            final HospitalHolder holder = (HospitalHolder) view.getTag();
            ColumnListBean item = data.get(position);
            if (item instanceof HospitalBean) {
                holder.hospitalBean = (HospitalBean) item;

                ImageLoaderNew.loadStringRes(holder.ivIcon, holder.hospitalBean.thumb, DefaultImageLoadConfig.optionsPicSmallCircle());
                holder.tvHospitalName.setText(holder.hospitalBean.title);

                // With no check_week the whole check-week row is hidden, so its tap listener
                // cannot fire.
                if(holder.hospitalBean.check_week != null){
                    holder.tvCheckWeek.setText(holder.hospitalBean.check_week.tips);
                    holder.llCheckWeek.setVisibility(View.VISIBLE);
                }else{
                    holder.llCheckWeek.setVisibility(View.GONE);
                }

                // is_bind == 1 shows tvRight and the gray_2 name; any other value, including 0,
                // shows the color_52d0c6 name and hides tvRight.
                if (holder.hospitalBean.is_bind == 1){
                    holder.tvRight.setVisibility(View.VISIBLE);
                    holder.tvHospitalName.setTextColor(inflate.getContext().getResources().getColor(R.color.gray_2));
                }else {
                    holder.tvHospitalName.setTextColor(inflate.getContext().getResources().getColor(R.color.color_52d0c6));
                    holder.tvRight.setVisibility(View.GONE);
                }

                // Static value shared by all rows, so the last row bound wins; the check-week tap
                // below reads it at tap time rather than this row's id.
                DataController.hospitalId = holder.hospitalBean.id;


                // Re-set on every bind. A bound hospital opens its home page. An unbound one shows
                // the invite-code dialog if the bean carries one, and otherwise opens hospital
                // selection. Both branches log event 21585, the unbound one with an empty id
                // field.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.hospitalBean.is_bind == 1){
                            HospitalHomeActivity.startActivity(inflate.getContext(),holder.hospitalBean.id);

                            ToolCollecteData.collectStringData(inflate.getContext(),"21585","1|" + holder.hospitalBean.id + "|1| | ");
                        }else {
                            if (holder.hospitalBean.inviteCodeBean != null){
                                PPFetusInviteCodeBean bean = new PPFetusInviteCodeBean();
                                bean.status = holder.hospitalBean.inviteCodeBean.status;
                                bean.btn_name = holder.hospitalBean.inviteCodeBean.btn_name;
                                bean.desc = holder.hospitalBean.inviteCodeBean.desc;
                                bean.title = holder.hospitalBean.inviteCodeBean.title;
                                new PPInviteCodeDialog(inflate.getContext(),bean).show();
                            }else {
                                SelectHospitalAct.startInstance(inflate.getContext());
                            }
                            ToolCollecteData.collectStringData(inflate.getContext(),"21585","1| |1| | ");
                        }
                    }
                });

                holder.llCheckWeek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(holder.hospitalBean.check_week != null){
                            ToolCollecteData.collectStringData(inflate.getContext(),"21957","1|" + holder.hospitalBean.check_week.id + "| | | ");
                        }
                        // Opens the list even when check_week is null, using the static id instead
                        // of holder.hospitalBean.id.
                        PregCheckTimeListAct2.startActivity(inflate.getContext(),DataController.hospitalId);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void ievent(int key, Object value) {
        if (key == MchInfoHolderView.MchInfoHolderViewKey){
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.prirerix.home.main.newhome.refresh_home"));
        }else if (key == 10000){
            hospitalBean.inviteCodeBean = null;
        }
    }
}
