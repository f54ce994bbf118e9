/*
 * Inflates a layout with one main academy entry and a row of tabs, and binds up to four list items
 * to them. initViews maps each of four holders to a view once; setData then fills titles, icons
 * and click targets in list order and hides holders with no item. A click opens the member college
 * screen for VIP items and the course screen for the rest.
 */
package com.prirerix.home.main.study.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.study.PregCourseActivity;
import com.prirerix.home.main.study.entitys.LearnAcademyBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class AcademyView extends RelativeLayout {

    /**
     * Holder slots match the four entry views in the layout; list items past the fourth are not
     * shown.
     */
    private ViewHolder[] viewHolders = new ViewHolder[4];
    private ImageLoadConfig config = new ImageLoadConfig.Builder()
            .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large")).setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setPrioriy(ImageLoadConfig.LoadPriority.HIGH).setCropType(1)
            .build();

    public AcademyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.preg_learn_academy_list3, this);
        initViews();
    }

    public AcademyView(Context context) {
        this(context, null);
    }

    public AcademyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The anim argument does not change the result; only the list inside the bean is used.
     */
    public void setData(LearnAcademyBean bean, boolean anim) {
        if (bean == null || bean.data == null) return;
        setUI(bean.data);
    }

    private void setUI(List<LearnAcademyBean.DataBean> data) {
        if (data == null) return;

        for (int i = 0; i < viewHolders.length; i++) {
            ViewHolder holder = viewHolders[i];

            // Holders past the end of the list are hidden, e.g. a two-item list hides holders 2
            // and 3.
            if (i >= data.size()) {
                holder.root.setVisibility(GONE);
                continue;
            }

            holder.root.setVisibility(VISIBLE);

            LearnAcademyBean.DataBean dataBean = data.get(i);

            // A null item stops binding, so this holder and the ones after it keep whatever they
            // showed before.
            if (dataBean == null) return;

            holder.title.setText(dataBean.name);
            // Only the main entry has room for the long text; the tabs get the short text.
            holder.subTitle.setText(i == 0 ? dataBean.long_text : dataBean.short_text);
            ImageLoaderNew.loadStringRes(holder.icon, dataBean.icon);
            // A new listener replaces the previous one on every bind, so a click always acts on
            // the item bound last.
            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean.vip_type == 1) {
                        AppManagerWrapper.getInstance().getAppManger().startMemberCollegeActivity(getContext());
                    } else {
                        PregCourseActivity.startActivity(getContext(), dataBean.id, "1");
                    }
                }
            });

        }
    }


    private void initViews() {
        ViewGroup container = findViewById(R.id.tabs_container);

        View mainView = findViewById(R.id.main_academy);

        for (int i = 0; i < viewHolders.length; i++) {
            ViewHolder holder = new ViewHolder();
            viewHolders[i] = holder;

            // tab items are separated by divider views inside the container
            holder.root = i == 0 ? mainView : container.getChildAt((i - 1) * 2);

            holder.title = holder.root.findViewById(R.id.tv_title);
            holder.subTitle = holder.root.findViewById(R.id.tv_sub_title);
            holder.icon = holder.root.findViewById(R.id.iv_icon);
            holder.mark = holder.root.findViewById(R.id.iv_mark);


        }

    }


    private static class ViewHolder {
        ImageView icon, mark;
        TextView title, subTitle;
        View root;
    }

}
