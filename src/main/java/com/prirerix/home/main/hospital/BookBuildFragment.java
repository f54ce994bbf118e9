/*
 * Hosts a DynamicFormLayout built from field descriptors, plus header and footer text taken from
 * an ExtBean. getFragment stores the inputs in fields, and onCreateView later inflates the layout,
 * passes the callback and fills the form. Every other public method forwards to the form layout.
 * Before the view exists, they return a fallback instead: two zeros, false, null, or nothing.
 */
package com.prirerix.home.main.hospital;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.hospital.formview.DynamicFormLayout;
import com.prirerix.home.main.hospital.formview.FormItemEntity;
import com.prirerix.home.main.hospital.formview.IDataCallback;
import com.prirerix.home.main.hospital.formview.IDynamicFormLayoutBase;

import java.util.List;

public class BookBuildFragment extends Fragment {
    List<BookBuildBean.BaseBean> list;
    BookBuildBean.ExtBean extBean;
    DynamicFormLayout dflForm;
    TextView tvFooterInfo;
    TextView tvHeaderInfo;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_book_build, null);
        dflForm = (DynamicFormLayout) inflate.findViewById(R.id.dfl_form);
        tvFooterInfo = (TextView) inflate.findViewById(R.id.tv_footer_info);
        tvHeaderInfo = (TextView) inflate.findViewById(R.id.tv_header_info);
        // The callback is handed over only here, so setiDataCallback must be called before the
        // view is created.
        dflForm.setiDataCallback(iDataCallback);
        initData();
        return inflate;
    }

    private void initData() {
        // A null list leaves the form empty.
        if (list != null) {
            dflForm.addItems(list);
        }

        // Without an ExtBean, the header and footer keep their layout text.
        if(extBean != null) {
            tvFooterInfo.setText(extBean.foot_title);
            tvHeaderInfo.setText(extBean.head_title);
        }
    }

    /**
     * Inputs are kept in plain fields that initData reads once the view is created.
     */
    public static BookBuildFragment getFragment(List<BookBuildBean.BaseBean> list,
            BookBuildBean.ExtBean extBean) {
        BookBuildFragment fragment = new BookBuildFragment();
        fragment.list = list;
        fragment.extBean = extBean;
        return fragment;
    }

    IDataCallback iDataCallback;

    public BookBuildFragment setiDataCallback(IDataCallback iDataCallback) {
        this.iDataCallback = iDataCallback;
        return this;
    }

    public int[] getWriteNum() {
        if(dflForm == null) {
            // Returns {0, 0} before the view exists; otherwise the pair comes from
            // dflForm.getWriteNum.
            return new int[2];
        }
        return dflForm.getWriteNum();
    }

    public void checkNeedUi() {
        if(dflForm == null) {
            return;
        }
        dflForm.checkNeedUi();
    }

    public boolean checkAllNeed() {
        if(dflForm == null) {
            // Reports false before the view exists, so a form that has not been built counts as
            // incomplete.
            return false;
        }
        return dflForm.checkAllNeed();
    }

    public List<FormItemEntity> getDatas() {
        if(dflForm == null) {
            // null here means the form has not been built yet.
            return null;
        }
        return dflForm.getDatas();
    }

    public void setErrorStatus(String attrCode, String data) {
        if(dflForm == null) {
            return;
        }
        dflForm.setErrorStatus(attrCode,data);
    }

    public List<IDynamicFormLayoutBase> getDynamicFormLayoutBases() {
        if(dflForm == null) {
            return null;
        }
        return dflForm.getDynamicFormLayoutBases();
    }
}
