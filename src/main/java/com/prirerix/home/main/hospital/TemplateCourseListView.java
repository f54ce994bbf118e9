/*
 * Compound view that inflates a wrapping list plus a hint label and shows a numbered list of
 * course entries through the inner TemplateCourseAdapter. setItems installs a list and a fresh
 * adapter, addItems appends into that same list and refreshes, and notifyDataSetChanged redraws
 * after items change in place. Row styling follows each item's playing and finished flags. Taps on
 * any row except the one now playing go to the DataCallBack set by the owner.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.CourseDetailInfoBean;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;

import java.util.List;

public class TemplateCourseListView extends RelativeLayout{

    private WrapContentListView wrapContentListView;
    private TextView tvHint;
    /**
     * This is the same list object the caller gave setItems, so addItems also grows the caller's
     * list.
     */
    private List<CourseDetailInfoBean.CourseListBean> allItems;
    private Context context;
    private TemplateCourseAdapter templateCourseAdapter;
    private DataCallBack<CourseDetailInfoBean.CourseListBean> dataCallBack;


    public TemplateCourseListView(Context context) {
        this(context,null);
    }

    public TemplateCourseListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here, so inflation and view lookup happen once on every
     * creation path.
     */
    public TemplateCourseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.template_course_list_layout,this);

        wrapContentListView = (WrapContentListView) findViewById(R.id.wls_course_list);
        tvHint = (TextView) findViewById(R.id.tv_hint);
    }

    /**
     * true hides the hint with GONE, so it takes no layout space; false shows it again.
     */
    public void hideHintText(boolean flag){
        if(tvHint != null){
            if(flag){
                tvHint.setVisibility(GONE);
            } else{
                tvHint.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A new adapter is made on each call, which resets the list view to the given items; null is
     * accepted and shows no rows.
     */
    public void setItems(List<CourseDetailInfoBean.CourseListBean> courseList) {
        this.allItems = courseList;

        templateCourseAdapter = new TemplateCourseAdapter(allItems);
        wrapContentListView.setAdapter(templateCourseAdapter);
    }

    public void addItems(List<CourseDetailInfoBean.CourseListBean> courseList) {
        // Appends only after setItems supplied a non-null list; before that, or with a null
        // argument, the call does nothing.
        if(allItems != null && courseList != null) {
            allItems.addAll(courseList);

            if(templateCourseAdapter != null){
                templateCourseAdapter.notifyDataSetChanged();
            }else{
                templateCourseAdapter = new TemplateCourseAdapter(allItems);
                wrapContentListView.setAdapter(templateCourseAdapter);
            }
        }
    }



    class TemplateCourseAdapter extends BaseAdapter{

        private List<CourseDetailInfoBean.CourseListBean> items;
        private LayoutInflater layoutInflater;

        public TemplateCourseAdapter(List<CourseDetailInfoBean.CourseListBean> items) {
            this.items = items;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public CourseDetailInfoBean.CourseListBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
                // Rows are inflated once and then recycled; the holder stored in the tag saves the
                // view lookups on reuse.
                convertView = layoutInflater.inflate(R.layout.template_course_list_item_layout,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final CourseDetailInfoBean.CourseListBean courseListBean = getItem(position);

            // Numbers are one-based: the row at position 0 shows 1.
            viewHolder.tvNum.setText((position + 1) + "");
            // Each of the three style branches below sets number color, number size and title
            // color, so a recycled row never keeps a previous item's look. The playing flag takes
            // precedence over is_finished.
            viewHolder.tvCourseTitle.setText(courseListBean.title);

            //按播放中、已完成、未完成设置序号和标题的样式
            if(courseListBean.is_now_Playing == 1){
                viewHolder.tvNum.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
                viewHolder.tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewHolder.tvCourseTitle.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
            }else{
                if(courseListBean.is_finished == 1){
                    viewHolder.tvNum.setTextColor(getResources().getColor(R.color.gray_cccccc));
                    viewHolder.tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                    viewHolder.tvCourseTitle.setTextColor(getResources().getColor(R.color.gray_cccccc));
                }else{
                    viewHolder.tvNum.setTextColor(getResources().getColor(R.color.gray_cccccc));
                    viewHolder.tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                    viewHolder.tvCourseTitle.setTextColor(getResources().getColor(R.color.text_color_222));
                }
            }

            // jump_type "1" adds the video icon to the right of the title; the else branch clears
            // it so a recycled row does not carry it over.
            if("1".equals(courseListBean.jump_type)){
                Drawable drawable= getResources().getDrawable(R.drawable.pp_43_courses_list_icon_video);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tvCourseTitle.setCompoundDrawables(null,null,drawable,null);
            }else{
                viewHolder.tvCourseTitle.setCompoundDrawables(null,null,null,null);
            }

            // A new listener replaces the old one on every bind, so it always refers to the item
            // now shown in this row.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(courseListBean.is_now_Playing == 1){
                        return;
                    }

                    // The callback is read at click time, so setDataCallBack may be called before
                    // or after the items are set.
                    if(dataCallBack != null){
                        dataCallBack.onCallBack(courseListBean);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder{
            TextView tvNum;
            TextView tvCourseTitle;

            public ViewHolder(View convertView) {
                tvCourseTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
                tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            }
        }
    }

    public void setDataCallBack(DataCallBack<CourseDetailInfoBean.CourseListBean> dataCallBack){
        this.dataCallBack = dataCallBack;
    }

    /**
     * Meant for changes made to items already in the list, such as a new playing item; does
     * nothing before an adapter exists.
     */
    public void notifyDataSetChanged(){
        if(wrapContentListView == null) return;
        if(templateCourseAdapter != null){
            templateCourseAdapter.notifyDataSetChanged();
        }
    }

    public interface DataCallBack<T>{
        void onCallBack(T t);
    }
}
