/*
 * Builds the home feed list by mapping each column entry to a row type and handing the row's view
 * building to a per-type holder. getItemViewType first picks a type from the entry's English
 * column name, then lets the entry's runtime class override it: HotTopicBean entries choose by
 * their inner list type or their start and more flags, and ShakeBean entries become the shake row.
 * getView switches on that same type and calls the matching holder's static handleView with the
 * shared inflater, the list, the position and the recycled view. Some holders also get
 * adapter-owned state that lasts across calls: a spring-sale flag, a record list, and the
 * positions whose special-subject event was already sent.
 */
package com.prirerix.home.main.newhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;
import com.prirerix.home.main.newhome.entitys.ShakeBean;
import com.prirerix.home.main.newhome.viewholder.CutrumorHolder;
import com.prirerix.home.main.newhome.viewholder.DividingLineHolder;
import com.prirerix.home.main.newhome.viewholder.ExpertCourseHolder;
import com.prirerix.home.main.newhome.viewholder.ExpertFaceToFaceHolder;
import com.prirerix.home.main.newhome.viewholder.ExpertLiveHolder;
import com.prirerix.home.main.newhome.viewholder.HealthManagementHolder;
import com.prirerix.home.main.newhome.viewholder.HospitalHolder;
import com.prirerix.home.main.newhome.viewholder.HotTopicType1Holder;
import com.prirerix.home.main.newhome.viewholder.HotTopicType2Holder;
import com.prirerix.home.main.newhome.viewholder.HotTopicType3Holder;
import com.prirerix.home.main.newhome.viewholder.HotTopicType4Holder;
import com.prirerix.home.main.newhome.viewholder.HotTopicType5Holder;
import com.prirerix.home.main.newhome.viewholder.HotTopicType6Holder;
import com.prirerix.home.main.newhome.viewholder.HotTopicType7Holder;
import com.prirerix.home.main.newhome.viewholder.HotTopicType8Holder;
import com.prirerix.home.main.newhome.viewholder.IndexAdHolder;
import com.prirerix.home.main.newhome.viewholder.IndexAdToolHolder;
import com.prirerix.home.main.newhome.viewholder.PregInfoHolder;
import com.prirerix.home.main.newhome.viewholder.QusetionOnlineHolder;
import com.prirerix.home.main.newhome.viewholder.ShakeHolder;
import com.prirerix.home.main.newhome.viewholder.SpecialSubjectHolder;
import com.prirerix.home.main.newhome.viewholder.SuperMarketHolder;
import com.prirerix.home.main.newhome.viewholder.TodayKnowledgeHolder;
import com.prirerix.home.main.newhome.viewholder.WeeklyTaskHolder;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NewPregHomeAdapter extends BaseAdapter {
    /********************
     * 首页 item
     ********************/
    public static final int TYPE_PREG_INFO_CODE = 1;

    public static final int TYPE_HOSPITAL_CODE = 2;

    public static final int TYPE_TODAY_KNOWLEDGE_CODE = 3;

    public static final int TYPE_HEALTH_MANAGEMENT_CODE = 4;

    public static final int TYPE_WEEKLY_TASK_CODE = 5;

    public static final int TYPE_DIVIDING_LINE_CODE = 6;

    public static final int TYPE_EXPERT_FTF_CODE = 7;

    public static final int TYPE_EXPERT_COURSE_CODE = 8;

    public static final int TYPE_CUTRUMOR_CODE = 9;

    public static final int TYPE_EXPERT_LIVE_CODE = 10;

    public static final int TYPE_QUSETION_ONLINE_CODE = 11;

    public static final int TYPE_SUPER_MARKET_CODE = 12;

    public static final int TYPE_INDEX_AD_CODE = 13;

    /**
     * The hot-topic codes are not numbered in suffix order (TYPE1 is 20, TYPE8 is 22); only the
     * values, which must stay distinct from every other code, matter.
     */
    private static final int ITEM_TOPIC_TYPE_ITEM_TYPE2 = 14;

    private static final int ITEM_TOPIC_TYPE_ITEM_TYPE3 = 15;

    private static final int ITEM_TOPIC_TYPE_ITEM_TYPE4 = 16;

    private static final int ITEM_TOPIC_TYPE_ITEM_TYPE5 = 17;

    private static final int ITEM_TOPIC_TYPE_ITEM_TYPE6 = 18;

    private static final int ITEM_TOPIC_TYPE_ITEM_TYPE7 = 19;

    private static final int ITEM_TOPIC_TYPE_ITEM_TYPE1 = 20;

    private static final int ITEM_SHAKE_TYPE = 21;

    private static final int ITEM_TOPIC_TYPE_ITEM_TYPE8 = 22;

    /**
     * 24 is currently the largest code; adding a higher one means raising getViewTypeCount to
     * match.
     */
    private static final int TYPE_INDEX_AD_TOOLS_CODE = 23;

    private static final int TYPE_SPECIAL_SUBJECT_CODE = 24;

    private Context context;
    /**
     * Stored by reference, so later changes the caller makes to this list show up in getCount and
     * in every holder.
     */
    private List<ColumnListBean> columnListBeen;

    private LayoutInflater inflate;
    /**
     * The same list goes to the online-question holder on every call, so whatever it keeps there
     * lasts as long as the adapter, across row recycling.
     */
    private ArrayList<String> record = new ArrayList<>();
    /**
     * Positions, as strings, whose special-subject event has been sent; an entry is never removed,
     * so each position sends the event at most once in the adapter's lifetime.
     */
    private List<String> moduleRecordCache = new ArrayList<>();

    /**
     * Starts false and is passed to the face-to-face holder as one mutable flag shared by all of
     * its rows.
     */
    private AtomicBoolean mIsCloseSpringSale = new AtomicBoolean(false);

    public NewPregHomeAdapter(List<ColumnListBean> columnListBeen, Context context) {
        this.columnListBeen = columnListBeen;
        this.context = context;
        inflate = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list shows no rows.
        return columnListBeen != null ? columnListBeen.size() : 0;
    }

    @Override
    public ColumnListBean getItem(int position) {
        return columnListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id follows the slot, not the entry in it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 25 covers codes 0 to 24; ListView expects every returned type to be below this count.
        return 25;
    }

    @Override
    public int getItemViewType(int position) {
        ColumnListBean columnListBean = columnListBeen.get(position);
        // Stays 0 for a null or empty name and for unknown names, and getView turns 0 into an
        // empty View.
        int viewType = 0;
        if (!StringUtils.isEmpty(columnListBean.column_name_en)) {
            // Labels must match the column name exactly, including case and the spellings used
            // here; a name that differs by one letter falls to the default.
            switch (columnListBean.column_name_en) {
                case "preg_info":
                    viewType = TYPE_PREG_INFO_CODE;
                    break;
                case "hospital":// 医院
                    viewType = TYPE_HOSPITAL_CODE;
                    break;
                case "today_knowledage":// 今日知识
                    viewType = TYPE_TODAY_KNOWLEDGE_CODE;
                    break;
                case "health_management":// 健康管理
                    viewType = TYPE_HEALTH_MANAGEMENT_CODE;
                    break;
                case "preg_notice":// 周任务
                    viewType = TYPE_WEEKLY_TASK_CODE;
                    break;
                case "dividing_line":// 分割线
                    viewType = TYPE_DIVIDING_LINE_CODE;
                    break;
                case "face_to_face":// 医生面对面
                    viewType = TYPE_EXPERT_FTF_CODE;
                    break;
                case "course":// 课程
                    viewType = TYPE_EXPERT_COURSE_CODE;
                    break;
                case "cutrumor":
                    viewType = TYPE_CUTRUMOR_CODE;
                    break;
                case "expert_online":// 专家在线
                    viewType = TYPE_EXPERT_LIVE_CODE;
                    break;
                case "qusetion_online":// 疑问在线
                    viewType = TYPE_QUSETION_ONLINE_CODE;
                    break;
                case "preg_supermarket":// 孕育超市
                    viewType = TYPE_SUPER_MARKET_CODE;
                    break;
                case "index_ad":// 广告
                    viewType = TYPE_INDEX_AD_CODE;
                    break;
                case "index_ad_tool":// 广告和工具
                    viewType = TYPE_INDEX_AD_TOOLS_CODE;
                    break;
                case "special_subject":// 专题
                    viewType = TYPE_SPECIAL_SUBJECT_CODE;
                    break;
                default:
                    viewType = 0;
                    break;
            }
        }
        // Runs after the name switch, so a HotTopicBean's class decides over its name; one whose
        // dataList type is outside 0 to 7, or whose dataList is null with neither flag set, keeps
        // the name-based type. For example, dataList type 5 gives code 19 and the TYPE7 holder,
        // and types 0 and 2 both give the TYPE2 row.
        if (columnListBean instanceof HotTopicBean) {
            HotTopicBean bean = (HotTopicBean) columnListBean;
            if (bean.dataList != null) {
                switch (bean.dataList.type) {
                    case 0:
                    case 2:
                        viewType = ITEM_TOPIC_TYPE_ITEM_TYPE2;
                        break;
                    case 1:
                        viewType = ITEM_TOPIC_TYPE_ITEM_TYPE1;
                        break;
                    case 3:
                        viewType = ITEM_TOPIC_TYPE_ITEM_TYPE3;
                        break;
                    case 4:
                        viewType = ITEM_TOPIC_TYPE_ITEM_TYPE4;
                        break;
                    case 5:
                        viewType = ITEM_TOPIC_TYPE_ITEM_TYPE7;
                        break;
                    case 6:
                    case 7:
                        viewType = ITEM_TOPIC_TYPE_ITEM_TYPE8;
                        break;
                }
            } else if (bean.isTopicStart) {
                viewType = ITEM_TOPIC_TYPE_ITEM_TYPE6;
            } else if (bean.isMoreHotTopic) {
                viewType = ITEM_TOPIC_TYPE_ITEM_TYPE5;
            }
        }
        // Checked last, so a ShakeBean always becomes the shake row whatever its name or any
        // earlier match.
        if (columnListBean instanceof ShakeBean) {
            viewType = ITEM_SHAKE_TYPE;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is worked out again here; it comes from the same method ListView used to choose
        // convertView, so each holder gets back a view of its own layout or null.
        switch (getItemViewType(position)) {

            case TYPE_PREG_INFO_CODE:
                return PregInfoHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_HOSPITAL_CODE:
                return HospitalHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_TODAY_KNOWLEDGE_CODE:
                return TodayKnowledgeHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_HEALTH_MANAGEMENT_CODE:
                return HealthManagementHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_WEEKLY_TASK_CODE:
                return WeeklyTaskHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_DIVIDING_LINE_CODE:
                return DividingLineHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_EXPERT_FTF_CODE:
                // Only this holder gets the spring-sale flag.
                return ExpertFaceToFaceHolder.handleView(inflate, columnListBeen, position, convertView, parent, mIsCloseSpringSale);
            case TYPE_EXPERT_COURSE_CODE:
                return ExpertCourseHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_CUTRUMOR_CODE:
                return CutrumorHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_EXPERT_LIVE_CODE:
                return ExpertLiveHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_QUSETION_ONLINE_CODE:
                // Only this holder gets the record list.
                return QusetionOnlineHolder.handleView(inflate, columnListBeen, position, convertView, parent, record);
            case TYPE_SUPER_MARKET_CODE:
                return SuperMarketHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_INDEX_AD_CODE:
                return IndexAdHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case ITEM_TOPIC_TYPE_ITEM_TYPE2:
                return HotTopicType2Holder.handleView(inflate, columnListBeen, position, convertView, parent);
            case ITEM_TOPIC_TYPE_ITEM_TYPE3:
                return HotTopicType3Holder.handleView(inflate, columnListBeen, position, convertView, parent);
            case ITEM_TOPIC_TYPE_ITEM_TYPE4:
                return HotTopicType4Holder.handleView(inflate, columnListBeen, position, convertView, parent);
            case ITEM_TOPIC_TYPE_ITEM_TYPE5:
                return HotTopicType5Holder.handleView(inflate, columnListBeen, position, convertView, parent);
            case ITEM_TOPIC_TYPE_ITEM_TYPE6:
                return HotTopicType6Holder.handleView(inflate, columnListBeen, position, convertView, parent);
            case ITEM_TOPIC_TYPE_ITEM_TYPE7:
                return HotTopicType7Holder.handleView(inflate, columnListBeen, position, convertView, parent);
            case ITEM_TOPIC_TYPE_ITEM_TYPE1:
                return HotTopicType1Holder.handleView(inflate, columnListBeen, position, convertView, parent);
            case ITEM_SHAKE_TYPE:
                return ShakeHolder.handleView(inflate, columnListBeen, position, convertView, parent);
            case ITEM_TOPIC_TYPE_ITEM_TYPE8:
                return HotTopicType8Holder.handleView(inflate, columnListBeen, position, convertView, parent);
            case TYPE_INDEX_AD_TOOLS_CODE:
                return IndexAdToolHolder.handleView(inflate, columnListBeen, position, convertView, parent);

            case TYPE_SPECIAL_SUBJECT_CODE:
                // collect the pv only the first time this position is shown
                boolean needCollectPv = false;
                // Positions are cached as strings, so position 7 is stored as "7": the first
                // getView at 7 adds it, sends event 21816 and passes true, while later rebinds
                // from scrolling skip both and pass false.
                if (!moduleRecordCache.contains(position + "")) {
                    moduleRecordCache.add(position + "");
                    needCollectPv = true;
                    ToolCollecteData.collectStringData(inflate.getContext(), "21816");
                }
                // needCollectPv tells the holder whether this call is the position's first
                // showing.
                return SpecialSubjectHolder.handleView(inflate, columnListBeen, position, convertView, parent, needCollectPv);
            default:
                // Type 0 and any code with no case get a blank View with no content.
                return new View(context);
        }
    }
}
