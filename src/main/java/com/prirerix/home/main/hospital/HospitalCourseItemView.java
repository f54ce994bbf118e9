/*
 * A list-row view for one course. setCourseBean fills the cover, title and completion text, and a
 * click records an event tagged with the hospital id, then opens an album or video detail screen
 * depending on the course type. CourseUtlis keeps per-course counters for the current user in the
 * default SharedPreferences as "id#count-" pairs. reSetData copies those counters into each bean's
 * index and sorts the list by index in descending order with SortComparator.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.preg.mediamodule.CourseVideoPlayerDetailActivity;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HospitalCourseItemView extends RelativeLayout implements View.OnClickListener {
    private ImageLoader imageLoader;
    private Context context;
    private ImageView ivCourseIcon;
    private TextView tvCourseTitle;
    private TextView tvCourseProgress;
    private CourseBean courseBean;
    private LinearLayout llContent;
    private String hospitalId;
    private ViewGroup viewGroup;

    public HospitalCourseItemView(Context context) {
        this(context, null);
    }

    public HospitalCourseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with this view as its parent and the row registers itself as its own
     * click listener, so a tap anywhere on the row reaches onClick.
     */
    public HospitalCourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.hospital_course_item_layout, this);
        ivCourseIcon = (ImageView) findViewById(R.id.iv_course_icon);
        tvCourseTitle = (TextView) findViewById(R.id.tv_course_title);
        tvCourseProgress = (TextView) findViewById(R.id.tv_course_progress);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        setOnClickListener(this);
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setCourseBean(CourseBean courseBean) {
        this.courseBean = courseBean;
        if (courseBean != null) {
            //设置封面
            if (!TextUtils.isEmpty(courseBean.picture)) {
                // The client flag picks the image options: the "preg" client uses PregImageOption
                // defaults and every other client uses the large-picture options.
                if ("preg".equals(BaseDefine.CLIENT_FLAG)) {
                    imageLoader.displayImage(courseBean.picture, ivCourseIcon, PregImageOption.defaultBgOptions);
                } else {
                    imageLoader.displayImage(courseBean.picture, ivCourseIcon, OptionsManager.optionsPicLarge);
                }
            } else {
                if ("preg".equals(BaseDefine.CLIENT_FLAG)) {
                    // With no picture URL, a rounded placeholder is built directly, again chosen
                    // by client flag, with the corner radius from LocalDisplay.px2dp(8).
                    ivCourseIcon.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context, R.drawable.def_big_bg, LocalDisplay.px2dp(8)));
                } else {
                    ivCourseIcon.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context, R.drawable.sq_loading_large, LocalDisplay.px2dp(8)));
                }
            }
            //设置标题
            tvCourseTitle.setText(courseBean.title);
            // Status 1 only changes the text colour to the highlight colour; complete_msg is shown
            // in both branches.
            if (1 == courseBean.complete_status) {
                tvCourseProgress.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
                tvCourseProgress.setText(courseBean.complete_msg);
            } else {
                tvCourseProgress.setTextColor(getResources().getColor(R.color.text_color_999));
                tvCourseProgress.setText(courseBean.complete_msg);
            }
        }
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void onClick(View v) {
        try {
            if (courseBean != null) {
                if (!TextUtils.isEmpty(hospitalId)) {
                    // The event is recorded only when a hospital id was set, and the id is
                    // embedded in the pipe-separated payload.
                    BaseTools.collectStringData(context, "21236", " |" + hospitalId + "| | | ");
                }
                // typeid "1" opens an album detail and "2" opens a video detail; any other value
                // does nothing. Any exception from logging or launching is caught and printed
                // rather than propagated.
                if ("1".equals(courseBean.typeid)) {
                    AppManagerWrapper.getInstance().getAppManger().startAlbumDetailActivity(context, courseBean.id, "");
                } else if ("2".equals(courseBean.typeid)) {
                    CourseVideoPlayerDetailActivity.startActivity(context, "", courseBean.id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class SortComparator implements Comparator<CourseBean> {

        @Override
        public int compare(CourseBean lhs, CourseBean rhs) {
            // Descending by index: beans with index 5 and 2 give 2 - 5 < 0 for (lhs=5, rhs=2), so
            // the bean with index 5 sorts first.
            return rhs.index-lhs.index;
        }
    }

    static class CourseUtlis {
        /**
         * A null id is ignored. Otherwise the count is incremented and the whole map is rewritten:
         * stored "a#2-" followed by saveData(ctx, "a") becomes "a#3-". Pair order follows HashMap
         * iteration, so it is not fixed.
         */
        public static void saveData(Context context, String curselId) {
            if (curselId != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                HashMap<String, Integer> map = getData(context);
                if (map.containsKey(curselId)) {
                    map.put(curselId, map.get(curselId) + 1);
                } else {
                    map.put(curselId, 1);
                }
                StringBuilder str = new StringBuilder();
                for (String key : map.keySet()) {
                    str.append(key).append("#").append(map.get(key)).append("-");
                }
                SharedPreferences.Editor editor = sp.edit();
                // The preference key is the current user's uid, so each user's counters are stored
                // separately.
                editor.putString(AppManagerWrapper.getInstance().getAppManger().getUid(context), str.toString());
                editor.commit();
            }
        }

        public static HashMap<String, Integer> getData(Context context) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // Parsing reverses saveData: "a#3-b#1-" splits on "-" into "a#3" and "b#1", then
                // on "#" into {a=3, b=1}. Parts without a "#" are skipped, and a missing key
                // yields an empty map.
                String str = sp.getString(AppManagerWrapper.getInstance().getAppManger().getUid(context), "");
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                if (!StringUtils.isEmpty(str)) {
                    String[] arr = str.split("-");
                    for (int i = 0; i < arr.length; i++) {
                        if (!StringUtils.isEmpty(arr[i])) {
                            String[] temp = arr[i].split("#");
                            if (temp.length > 1) {
                                map.put(temp[0], Integer.decode(temp[1].toString()));
                            }
                        }
                    }
                }
                return map;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Beans found in the map take their stored count and the rest get 0. If the map is null or
         * empty, the existing indexes are left as they are. The list is sorted in every case, and
         * Collections.sort is stable, so beans with equal counts keep their incoming order.
         */
        public static void reSetData(Context context, List<CourseBean> dataList) {
            if (dataList != null) {
                HashMap<String, Integer> map = getData(context);
                if (map != null && !map.isEmpty()) {
                    for (CourseBean dataitem : dataList) {
                        if (map.containsKey(dataitem.id)) {
                            dataitem.index = map.get(dataitem.id);
                        } else {
                            dataitem.index = 0;
                        }
                    }
                }
                Collections.sort(dataList, new SortComparator());
            }
        }

    }
}
