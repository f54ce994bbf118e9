/*
 * Groups many public fields, mostly nested beans, lists and short strings, into one record that
 * Android can flatten into a Parcel and rebuild. writeToParcel and the Parcel constructor walk the
 * fields in the same fixed order, and that order is the only thing tying each written value to the
 * field it is read back into. setNextData copies a chosen set of fields from another instance into
 * this one, some unconditionally and some only when the source holds a value. setHotTopicListData
 * replaces the hot-topic field only with non-empty data. The nested Bubble and Pop classes are
 * small Parcelables used as two of the fields.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirerix.home.entity.ExpertAnswerList;
import com.prirerix.home.entity.WeightHomeMotherAndFetus;
import com.prirerix.home.main.newhome.entitys.ExpertCourseBean;
import com.prirerix.home.music.bean.MainMusicXmlyBean;
import com.lanravo.base.domain.CoinsInfo;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class PPFetusMainBean implements Parcelable {
    
    
    public int red_point;
    public WeightHomeMotherAndFetus smartscale_info;
    public PPFetusInviteCodeBean invite_code;
    public PPMainDialogPopBean pop;
    public PPFetusMainFetusInfoBean preg_info;
    public int is_show_switch_btn;
    public int baby_count;
    public String weight_abtest;
    /**
     * Starts as an empty string only for objects built with the no-arg constructor; the Parcel
     * constructor and setNextData assign whatever their source holds, which can be null.
     */
    public String mch_introduce_url = "";
    public int have_report;
    public PPFetusMainExpertGuiderBean expertGuide;
    public PPFetusMainDietBean diet;
    public PPFetusMainModelBean sport;
    /**
     * Carried through the parcel with Java serialization (writeSerializable, then readSerializable
     * plus a cast) rather than as a Parcelable; expert_group is handled the same way.
     */
    public ExpertAnswerList expertAnswer;
    public PPFetusMainCoinBean pregCoin;
    public PPFetusMainMotherBean preg_mother_change;
    public String today_total_complete_status;
    public ArrayList<PPRecommendTaskListBean> recommend_task_list;
    public PPMainXmlyConfig xmly;
    public ArrayList<MainMusicXmlyBean> xmly_list;
    /**
     * setNextData replaces this list only when the source list is non-null, so a missing list in
     * the source keeps the current one.
     */
    public ArrayList<PPFetusMainHomeToolsBean> home_tools;
    /**
     * @Fields pull_down_info : 下拉引导弹框
     */
    public PPFetusPullDownInfo pull_down_info;
    public String weight_pic;
    public String last_weight;
    public ArrayList<PPFetusMainTopNamesBean> top_names;
    public ArrayList<NoticeTipsBean> notice_tips;
    public PPFetusMainAssistedFoodBean assist_food;
    public CoinsInfo coins_array;
    public PPFetusMainConfinementBean confinement;
    
    /**
     * @Fields internalTesting : 围观 0为非 1为是
     */
    public int internalTesting;
    /**
     * @Fields tip_show : 专家提示 0为不显示 1为显示
     */
    public int tip_show;
    public String today_tip;
    
    /**
     * 本周能力与未来几天能力
     */
    public Pop preg_pop_tips;
    
    /**
     * 气泡提示
     */
    public Bubble preg_bubble_tips;
    
    /**
     * 累计,本周成长,宝宝近况
     */
    public PPFetusMainGrowthCenter growth_center;
    /**
     * setNextData copies these four strings only when ToolString.isEmpty reports the source value
     * as non-empty, unlike most other copied fields.
     */
    public String ability_tips_msg;
    public String growth_tips_msg;
    public String jgyx_tips_msg;
    public String quickening;
    public PPFetusMainMusicBean antenatalTrainingTime;
    public PPFetusMainModelBean parturientCare;
    public PPFetusMainModelBean motherMustLook;
    public PPFetusMainModelBean milkAndBambix;
    public PPFetusMainModelBean playTime;
    public PPFetusMainRumorBean cutRumor;
    public PPFetusMainMchInfoBean mch_info;
    public PPFetusExpertGroupBean expert_group;
    public List<PPbangList> bang_list;
    public List<PPFetusToolBean> tools_list;
    /**
     * Assigned through setHotTopicListData, which refuses null or empty data, so once set it keeps
     * its last non-empty value across later calls.
     */
    public MainHotTopicBean hotTopicBeanList;
    public List<String> weekTask;
    public PPFetusMainMmSuperMarket mm_super_market;
    public List<PPFetusMainSpecialSubjectBean> special_subject;
    public ExpertCourseBean course;
    
    /**
     * Leaves every field at its declared default: null references, zero ints, and an empty
     * mch_introduce_url.
     */
    public PPFetusMainBean() {
    }
    
    /**
     * Copies a fixed subset of fields from preBean into this object, and returns without change
     * when preBean is null. Most fields are assigned unconditionally, so a null in preBean
     * overwrites a value here; home_tools and the four tip strings are the exceptions and keep
     * their current value when the source lacks one. The assignments share references, so
     * afterwards both objects point at the same nested beans and lists. Fields not named here,
     * such as preg_info or red_point, are left as they are.
     */
    public void setNextData(PPFetusMainBean preBean) {
        if (preBean == null) {
            return;
        }
        this.mch_introduce_url = preBean.mch_introduce_url;
        this.have_report = preBean.have_report;
        this.expertGuide = preBean.expertGuide;
        this.diet = preBean.diet;
        this.sport = preBean.sport;
        this.expertAnswer = preBean.expertAnswer;
        this.pregCoin = preBean.pregCoin;
        this.preg_mother_change = preBean.preg_mother_change;
        this.antenatalTrainingTime = preBean.antenatalTrainingTime;
        this.parturientCare = preBean.parturientCare;
        this.motherMustLook = preBean.motherMustLook;
        this.milkAndBambix = preBean.milkAndBambix;
        this.playTime = preBean.playTime;
        this.cutRumor = preBean.cutRumor;
        this.xmly_list = preBean.xmly_list;
        this.mch_info = preBean.mch_info;
        // A null list in preBean leaves the current home_tools in place, while an empty but
        // non-null list still replaces it.
        if (preBean.home_tools != null) {
            this.home_tools = preBean.home_tools;
        }
        this.expert_group = preBean.expert_group;
        this.assist_food = preBean.assist_food;
        // Example: with ability_tips_msg already set here and preBean holding an empty value, the
        // check fails and the existing text stays; a non-empty source value always overwrites it.
        if (!ToolString.isEmpty(preBean.ability_tips_msg)) this.ability_tips_msg = preBean.ability_tips_msg;
        if (!ToolString.isEmpty(preBean.growth_tips_msg)) this.growth_tips_msg = preBean.growth_tips_msg;
        if (!ToolString.isEmpty(preBean.jgyx_tips_msg)) this.jgyx_tips_msg = preBean.jgyx_tips_msg;
        if (!ToolString.isEmpty(preBean.quickening)) this.quickening = preBean.quickening;
        this.course = preBean.course;
        this.mm_super_market = preBean.mm_super_market;
    }
    
    /**
     * Three-field Parcelable. writeToParcel and the Parcel constructor both use the order title,
     * url, type, so any change has to be made to both together.
     */
    public static class Bubble implements Parcelable{
        public String bubble_tips_title;
        public String bubble_url;
        public int bubble_type; // 	0 无消息  1 有消息
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.bubble_tips_title);
            dest.writeString(this.bubble_url);
            dest.writeInt(this.bubble_type);
        }
        
        public Bubble() {
        }
        
        protected Bubble(Parcel in) {
            this.bubble_tips_title = in.readString();
            this.bubble_url = in.readString();
            this.bubble_type = in.readInt();
        }
        
        /**
         * Android looks up this static CREATOR field to rebuild a Bubble from a parcel; newArray
         * supplies typed arrays for array unmarshalling.
         */
        public static final Creator<Bubble> CREATOR = new Creator<Bubble>() {
            @Override
            public Bubble createFromParcel(Parcel source) {
                return new Bubble(source);
            }
            
            @Override
            public Bubble[] newArray(int size) {
                return new Bubble[size];
            }
        };
    }
    
    /**
     * One-string Parcelable whose only constructor takes a Parcel, so its instances are produced
     * from parcel data, for example through CREATOR.
     */
    public static class Pop implements Parcelable {
        public String pop_tips_title;
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pop_tips_title);
        }
        
        protected Pop(Parcel in) {
            this.pop_tips_title = in.readString();
        }
        
        public static final Creator<Pop> CREATOR = new Creator<Pop>() {
            @Override
            public Pop createFromParcel(Parcel source) {
                return new Pop(source);
            }
            
            @Override
            public Pop[] newArray(int size) {
                return new Pop[size];
            }
        };
    }
    
    /**
     * Replaces hotTopicBeanList only when the argument is non-null and its data list is non-null
     * with at least one element; otherwise the call does nothing. Example: an argument whose data
     * has size 0 leaves an earlier non-empty value in place.
     */
    public void setHotTopicListData(MainHotTopicBean hotTopicBeanList) {
        if (hotTopicBeanList != null && hotTopicBeanList.data != null && hotTopicBeanList.data.size() != 0) {
            this.hotTopicBeanList = hotTopicBeanList;
        }
    }
    
    /**
     * Rebuilds the object by reading values in exactly the order writeToParcel wrote them. A
     * Parcel has no field names, so inserting, removing or reordering a read without the matching
     * write shifts every later value onto the wrong field and can fail with type mismatches.
     * Nested Parcelables are read with the class loader of their declared type so that their
     * CREATOR can be found.
     */
    protected PPFetusMainBean(Parcel in) {
        this.red_point = in.readInt();
        this.smartscale_info = in.readParcelable(WeightHomeMotherAndFetus.class.getClassLoader());
        this.invite_code = in.readParcelable(PPFetusInviteCodeBean.class.getClassLoader());
        this.pop = in.readParcelable(PPMainDialogPopBean.class.getClassLoader());
        this.preg_info = in.readParcelable(PPFetusMainFetusInfoBean.class.getClassLoader());
        this.is_show_switch_btn = in.readInt();
        this.baby_count = in.readInt();
        this.weight_abtest = in.readString();
        this.mch_introduce_url = in.readString();
        this.have_report = in.readInt();
        this.expertGuide = in.readParcelable(PPFetusMainExpertGuiderBean.class.getClassLoader());
        this.diet = in.readParcelable(PPFetusMainDietBean.class.getClassLoader());
        this.sport = in.readParcelable(PPFetusMainModelBean.class.getClassLoader());
        // weekTask sits right after sport in both directions, pairing writeStringList with
        // createStringArrayList.
        this.weekTask = in.createStringArrayList();
        // The cast assumes the serialized object is an ExpertAnswerList, as written by
        // writeSerializable in writeToParcel.
        this.expertAnswer = (ExpertAnswerList) in.readSerializable();
        this.pregCoin = in.readParcelable(PPFetusMainCoinBean.class.getClassLoader());
        this.preg_mother_change = in.readParcelable(PPFetusMainMotherBean.class.getClassLoader());
        this.antenatalTrainingTime = in.readParcelable(PPFetusMainMusicBean.class.getClassLoader());
        this.parturientCare = in.readParcelable(PPFetusMainModelBean.class.getClassLoader());
        this.motherMustLook = in.readParcelable(PPFetusMainModelBean.class.getClassLoader());
        this.milkAndBambix = in.readParcelable(PPFetusMainModelBean.class.getClassLoader());
        this.playTime = in.readParcelable(PPFetusMainModelBean.class.getClassLoader());
        this.cutRumor = in.readParcelable(PPFetusMainRumorBean.class.getClassLoader());
        this.mch_info = in.readParcelable(PPFetusMainMchInfoBean.class.getClassLoader());
        this.expert_group = (PPFetusExpertGroupBean) in.readSerializable();
        this.today_total_complete_status = in.readString();
        // Typed lists use the element CREATOR directly and pair with writeTypedList; a list
        // written as null comes back as null.
        this.recommend_task_list = in.createTypedArrayList(PPRecommendTaskListBean.CREATOR);
        this.xmly = in.readParcelable(PPMainXmlyConfig.class.getClassLoader());
        this.xmly_list = in.createTypedArrayList(MainMusicXmlyBean.CREATOR);
        // home_tools and top_names go through writeList and readList, which need a ready-made list
        // to fill and a class loader to resolve each element's type. Because the field is assigned
        // a fresh ArrayList before the read, it is non-null after this constructor whatever was
        // written.
        this.home_tools = new ArrayList<PPFetusMainHomeToolsBean>();
        in.readList(this.home_tools, PPFetusMainHomeToolsBean.class.getClassLoader());
        this.growth_center = in.readParcelable(PPFetusMainGrowthCenter.class.getClassLoader());
        this.pull_down_info = in.readParcelable(PPFetusPullDownInfo.class.getClassLoader());
        this.weight_pic = in.readString();
        this.last_weight = in.readString();
        this.top_names = new ArrayList<PPFetusMainTopNamesBean>();
        in.readList(this.top_names, PPFetusMainTopNamesBean.class.getClassLoader());
        this.assist_food = in.readParcelable(PPFetusMainAssistedFoodBean.class.getClassLoader());
        this.confinement = in.readParcelable(PPFetusMainConfinementBean.class.getClassLoader());
        this.bang_list = in.createTypedArrayList(PPbangList.CREATOR);
        this.tip_show = in.readInt();
        this.today_tip = in.readString();
        this.ability_tips_msg = in.readString();
        this.growth_tips_msg = in.readString();
        this.jgyx_tips_msg = in.readString();
        this.quickening = in.readString();
        this.preg_bubble_tips = in.readParcelable(Bubble.class.getClassLoader());
        this.preg_pop_tips = in.readParcelable(Pop.class.getClassLoader());
        this.course = in.readParcelable(ExpertCourseBean.class.getClassLoader());
    }
    
    /**
     * Flattens the fields into dest in the fixed order the Parcel constructor reads them.
     * writeParcelable records each nested object's class name so it can be rebuilt, and it accepts
     * null; flags are passed through to the nested writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.red_point);
        dest.writeParcelable(this.smartscale_info, flags);
        dest.writeParcelable(this.invite_code, flags);
        dest.writeParcelable(this.pop, flags);
        dest.writeParcelable(this.preg_info, flags);
        dest.writeInt(this.is_show_switch_btn);
        dest.writeInt(this.baby_count);
        dest.writeString(this.weight_abtest);
        dest.writeString(this.mch_introduce_url);
        dest.writeInt(this.have_report);
        dest.writeParcelable(this.expertGuide, flags);
        dest.writeParcelable(this.diet, flags);
        dest.writeParcelable(this.sport, flags);
        dest.writeStringList(this.weekTask);
        dest.writeSerializable(this.expertAnswer);
        dest.writeParcelable(this.pregCoin, flags);
        dest.writeParcelable(this.preg_mother_change, flags);
        dest.writeParcelable(this.antenatalTrainingTime, flags);
        dest.writeParcelable(this.parturientCare, flags);
        dest.writeParcelable(this.motherMustLook, flags);
        dest.writeParcelable(this.milkAndBambix, flags);
        dest.writeParcelable(this.playTime, flags);
        dest.writeParcelable(this.cutRumor, flags);
        dest.writeParcelable(this.mch_info, flags);
        // Written with Java serialization, so the runtime object must be serializable; the read
        // side casts it back to PPFetusExpertGroupBean.
        dest.writeSerializable(this.expert_group);
        dest.writeString(this.today_total_complete_status);
        dest.writeTypedList(this.recommend_task_list);
        dest.writeParcelable(this.xmly, flags);
        dest.writeTypedList(this.xmly_list);
        dest.writeList(this.home_tools);
        dest.writeParcelable(this.growth_center, flags);
        dest.writeParcelable(this.pull_down_info, flags);
        dest.writeString(this.weight_pic);
        dest.writeString(this.last_weight);
        dest.writeList(this.top_names);
        dest.writeParcelable(this.assist_food, flags);
        dest.writeParcelable(this.confinement, flags);
        dest.writeTypedList(this.bang_list);
        dest.writeInt(this.tip_show);
        dest.writeString(this.today_tip);
        dest.writeString(this.ability_tips_msg);
        dest.writeString(this.growth_tips_msg);
        dest.writeString(this.jgyx_tips_msg);
        dest.writeString(this.quickening);
        dest.writeParcelable(this.preg_bubble_tips, flags);
        dest.writeParcelable(this.preg_pop_tips, flags);
        dest.writeParcelable(this.course, flags);
    }
    
    /**
     * Returns 0, reporting no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Static CREATOR that Android's Parcel API requires for unmarshalling. createFromParcel
     * delegates to the protected Parcel constructor, and newArray supplies arrays of the given
     * size.
     */
    public static final Creator<PPFetusMainBean> CREATOR = new Creator<PPFetusMainBean>() {
        @Override
        public PPFetusMainBean createFromParcel(Parcel source) {
            return new PPFetusMainBean(source);
        }
        
        @Override
        public PPFetusMainBean[] newArray(int size) {
            return new PPFetusMainBean[size];
        }
    };
}
