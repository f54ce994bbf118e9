/*
 * Shows a member-college list of themes and their courses, with a floating image that is pushed
 * upward as the next item reaches it. newInstance puts the theme list, VIP flag, VIP info and
 * column id straight into fields. onCreateView inflates the layout once and calls initView.
 * initView flattens the themes into one mixed list for the adapter: titles, courses and an Integer
 * 1 marker for the big VIP banner. A scroll listener then tracks the first visible position and
 * moves, shows or hides the floating image.
 */
package com.prirerix.home.questions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.questions.adapter.MemberCollegeAdapter;
import com.prirerix.home.questions.entities.MemberCollegeBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class MemberCollegeListFragment extends BaseFragment {

    View contentView;
    RecyclerView rv_data_list;
    RoundAngleImageView iv_image_suspension;
    LinearLayoutManager linearLayoutManager;
    /**
     * First visible adapter position seen by the scroll listener; starts at 0.
     */
    int mCurrentPosition = 0;
    /**
     * Stays 0 until the first scroll-state change reads the floating image's height.
     */
    int mSuspensionHeight;
    List<MemberCollegeBean.ListBeanCollege.ThemeListCollegeBean> list;
    int is_vip;
    MemberCollegeBean.CollegeVipInfoBean vip_info;
    /**
     * Index in the adapter data of the banner marker; if no marker is added it stays 0, so the
     * image counts as reached from the top.
     */
    int currentIndex;
    String columnId;

    /**
     * Values are assigned directly to fields; no arguments Bundle is used.
     */
    public static MemberCollegeListFragment newInstance(String columnId, List<MemberCollegeBean.ListBeanCollege.ThemeListCollegeBean> themeList, int is_vip, MemberCollegeBean.CollegeVipInfoBean vip_info) {
        MemberCollegeListFragment memberCollegeTagFragment = new MemberCollegeListFragment();
        memberCollegeTagFragment.list = themeList;
        memberCollegeTagFragment.is_vip = is_vip;
        memberCollegeTagFragment.vip_info = vip_info;
        memberCollegeTagFragment.columnId = columnId;
        return memberCollegeTagFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initView and the view-event record run only on the first
        // onCreateView of this instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_member_college_list, container, false);
            initView();
            // Payload starts with 1 for VIP and 2 otherwise, e.g. is_vip 1 with columnId "7" gives
            // "1|7| | | ".
            ToolCollecteData.collectStringData(getContext(), "21747", (is_vip == 1 ? 1 : 2) + "|" + columnId + "| | | ");
        }
        return contentView;
    }

    private void initView() {
        rv_data_list = contentView.findViewById(R.id.rv_data_list);
        iv_image_suspension = contentView.findViewById(R.id.iv_image_suspension);
        linearLayoutManager = new LinearLayoutManager(contentView.getContext());
        rv_data_list.setLayoutManager(linearLayoutManager);
        List<Object> data = new ArrayList<>();
        //1组装数据，首先增加标题，其次是课程
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // The banner goes just before the second theme: themes A (courses a1, a2) and B
                // (b1) give [A, a1, a2, 1, B, b1] with currentIndex 3.
                if (i == 1 && vip_info != null && !TextUtils.isEmpty(vip_info.big_image)) {
                    currentIndex = data.size();
                    data.add(1);
                }
                data.add(list.get(i).theme_title);
                data.addAll(list.get(i).course_list);
            }

            // With a single theme the banner is appended after its courses instead, e.g. [A, a1,
            // a2, 1] with currentIndex 3.
            if (list.size() == 1 && vip_info != null && !TextUtils.isEmpty(vip_info.big_image)) {
                currentIndex = data.size();
                data.add(1);
            }

        }
        MemberCollegeAdapter adapter = new MemberCollegeAdapter(contentView.getContext(), data, is_vip, vip_info);
        rv_data_list.setAdapter(adapter);
        // The floating image uses vip_info.image, not big_image; GIF URLs are loaded through
        // loadGif.
        if (vip_info != null && !TextUtils.isEmpty(vip_info.image)) {
            iv_image_suspension.setVisibility(View.VISIBLE);
            if (ToolString.isGif(vip_info.image)) {
                ImageLoaderNew.loadGif(iv_image_suspension, vip_info.image, null);
            } else {
                ImageLoaderNew.loadStringRes(iv_image_suspension, vip_info.image, DefaultImageLoadConfig.optionsPicNotDef());
            }
        } else {
            iv_image_suspension.setVisibility(View.GONE);
        }
        iv_image_suspension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a link the click does nothing.
                if (vip_info != null && !TextUtils.isEmpty(vip_info.link)) {
                    ToolCollecteData.collectStringData(activity, "21680", "0|9| | | ");
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(contentView.getContext(), vip_info.link);
                }
            }
        });
        //2获取悬浮窗的高度
        rv_data_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The height is read here rather than in initView, because the view has been laid
                // out by the time scrolling starts.
                mSuspensionHeight = iv_image_suspension.getHeight();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // All scroll handling depends on a link being present, not on the image.
                if (vip_info != null && !TextUtils.isEmpty(vip_info.link)) {

                    //3.1判断是否可以移动了
                    if (adapter.getItemViewType(mCurrentPosition + 1) == 2) {//如果，下一个的标题就位移
                        View view = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);//其实就是判断现在的第二个item的的viewTop=tag最高高度时候开始上移
                        if (view != null) {
                            // Example: height 100 and next view top 40 give a translation of -60,
                            // so the image rises as the top shrinks.
                            if (view.getTop() <= mSuspensionHeight) {
                                //3.2 位移悬浮窗
                                iv_image_suspension.setTranslationY(-(mSuspensionHeight - view.getTop()));//viewTop逐渐递减，Y轴位移逐渐增大，就看起来往上推
                            } else {
                                //3.3未及临界点，位移置为0
                                iv_image_suspension.setTranslationY(0);
                            }
                        }
                    }

                    //4更新当前位置
                    if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                        mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();//只要移动了，就获取到RecyclerView的第一个可见的item
                        iv_image_suspension.setTranslationY(0);
                    }
                    // The image shows only at or past the banner's position, and event 21679 is
                    // recorded only when it goes from hidden to visible.
                    if (mCurrentPosition >= currentIndex) {
                        if (iv_image_suspension.getVisibility() != View.VISIBLE) {
                            ToolCollecteData.collectStringData(activity, "21679", "0|9| | | ");
                        }
                        iv_image_suspension.setVisibility(View.VISIBLE);
                    } else {
                        iv_image_suspension.setVisibility(View.GONE);
                    }
                }

            }
        });

    }
}
