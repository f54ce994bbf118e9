/*
 * Shows one hospital department's name and opens a follow-up screen when tapped. The owner sets a
 * department bean and a hospital id. onClick opens the expert scheduling list when
 * has_expert_scheduling is 1 and the id is non-empty; otherwise it opens the bean's h5_url in a
 * web page. Either launch records a "21235" event, and a tap does nothing without a bean.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.baby.hospital.ExpertWorkListAct;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

public class HospitalDepartmentView extends RelativeLayout implements View.OnClickListener {

    private TextView textView;

    private HospitalInfo.DepartmentInfoBean departmentInfoBean;

    private Context context;

    private String hospital_id;

    public HospitalDepartmentView(Context context) {
        this(context, null);
    }

    public HospitalDepartmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the item layout into this view itself and makes the whole view its own click
     * target.
     */
    public HospitalDepartmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.hospital_department_item_layout, this);
        this.context = context;
        textView = (TextView) findViewById(R.id.tv_department_item_content);

        setOnClickListener(this);
    }

    /**
     * A null bean leaves the previous text on screen but clears the stored bean, so later taps do
     * nothing.
     */
    public void setDepartmentInfoBean(HospitalInfo.DepartmentInfoBean infoBean){
        this.departmentInfoBean = infoBean;
        if (infoBean != null){
            textView.setText(infoBean.type_name);
        }
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    @Override
    public void onClick(View v) {
        if (departmentInfoBean != null){
            if (departmentInfoBean.has_expert_scheduling == 1){
                // setHospital_id must have been called with a non-empty id; otherwise this branch
                // neither navigates nor logs.
                if (!StringUtils.isEmpty(hospital_id)) {
                    Intent intent = new Intent();
                    intent.putExtra("hospital_id", hospital_id);
                    intent.setClass(context, ExpertWorkListAct.class);
                    context.startActivity(intent);

                    // Logs the static DataController.hospitalId, not this view's hospital_id,
                    // followed by "|0" and blank pipe-separated fields.
                    BaseTools.collectStringData(context, "21235", DataController.hospitalId + "|" + "0"
                            + "| | | ");
                }
            } else {
                // Departments without scheduling need a non-empty h5_url; without one the tap is
                // ignored.
                if (!StringUtils.isEmpty(departmentInfoBean.h5_url)) {
                    WebActivity.startInstance(context, departmentInfoBean.h5_url);

                    BaseTools.collectStringData(context, "21235", departmentInfoBean.id + "|"
                            + departmentInfoBean.hospital_id + "| | | ");
                }
            }
        }
    }
}
