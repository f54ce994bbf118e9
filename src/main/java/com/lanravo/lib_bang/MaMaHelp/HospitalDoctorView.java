/*
 * Shows a titled, vertical block of expert entries with an ask button. The constructor inflates
 * the layout and binds a BangInnerExpertsAdapter to mExpertList. initExpertList then fills this
 * block from one BangInside.Doctor: it sets the title, wires the ask button, passes bid and
 * question_type to the adapter, and replaces the list contents in place. changeSkin only asks the
 * adapter to rebind its rows.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.BangInside;
import com.lanravo.MaMaHelp.base.model.ExpertInfoBeanBase;
import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HospitalDoctorView extends LinearLayout {
    private LayoutInflater mInflater;
    /**
     * The adapter gets this exact list instance, so initExpertList changes it with clear/addAll
     * and never reassigns it; reassigning would leave the adapter showing the old list.
     */
    private List<ExpertInfoBeanBase> mExpertList = new ArrayList<ExpertInfoBeanBase>();
    private WrapContentListView listView;
    private BangInnerExpertsAdapter mAdapter;
    private TextView mAsk;//提问
    private TextView mTitleText;

    public HospitalDoctorView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.VERTICAL);
        mInflater.inflate(R.layout.hospitaldoctorview, this);
        listView = (WrapContentListView) findViewById(R.id.expert_ask_myListView);
        mAsk = (TextView) findViewById(R.id.ask_image);
        mTitleText = (TextView) findViewById(R.id.textView1);
        // The context is cast to Activity here, so constructing this view with any other kind of
        // Context throws ClassCastException.
        mAdapter = new BangInnerExpertsAdapter((Activity) context, mExpertList, 1);
        listView.setAdapter(mAdapter);
    }

    public void initExpertList(final BangInside.Doctor doctor) {
        // If doctor is null or tab_name is empty, the title falls back to the fixed default text.
        if (doctor != null && !StringUtils.isEmpty(doctor.tab_name))
            mTitleText.setText(doctor.tab_name);
        else
            mTitleText.setText("推荐专家");

        AppManagerWrapper.getInstance().getAppManger().expertExposure(getContext(), "7", doctor.question_type, "");
        mAsk.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("unused")
            @Override
            public void onClick(View arg0) {
                SelectTypeBang selectTypeBang = new SelectTypeBang();

                selectTypeBang.bid = doctor != null ? doctor.bid : "";

                // The login dialog appears only when the user is a tourist and the host is an
                // LmbBaseActivity; a tourist in any other host falls through to the else branch
                // and opens the expert list.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(getContext())
                        && getContext() instanceof LmbBaseActivity) {

                    LmbBaseActivity baseActivity = (LmbBaseActivity) getContext();

                    baseActivity.mLoginDialog.setType(3).showDialog();
                } else {
                    AppManagerWrapper.getInstance().getAppManger().expertClick(getContext(), "7", doctor.question_type, "");
                    AppManagerWrapper.getInstance().getAppManger().startExpertList(getContext(), doctor.question_type, "", "7");
                }

            }
        });

        mAdapter.setBid(doctor != null ? doctor.bid : "");
        mAdapter.setQuestion_type(doctor.question_type);
        // Clearing before adding makes each call replace the rows instead of adding to them; a
        // null doctor.list leaves the list empty, and notifyDataSetChanged redraws it either way.
        mExpertList.clear();
        if (doctor != null && doctor.list != null) {
            mExpertList.addAll(doctor.list);
        }
        mAdapter.notifyDataSetChanged();

    }

    public void changeSkin() {
        // The null check guards calls made before the adapter exists; rebinding lets the rows pick
        // up the new skin.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

    }
}
