/*
 * Turns server JSON into a flat list of typed rows for a multi-type list adapter. parse walks
 * ret_data and hands each module object to parseListItem, which picks the ItemBean class by
 * module_type; parse also reads burying_point into Ext. parseQualityQaList builds one page of
 * fine-quality rows, with a tag title row first on page 1, and parseQualityQaListIsLastPage reads
 * the page flag from the same content object. Conversion errors on a single module or element are
 * caught and that entry is dropped, so a bad entry shrinks the list instead of failing the whole
 * parse.
 */
package com.prirerix.home.questions.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.lanravo.base.domain.GsonDealWith;

import java.util.ArrayList;
import java.util.List;

public class ExpertQAMainBean {

    /**
     * Starts empty, so parse returns a usable list even when ret_data is missing.
     */
    public List<ItemBean> list = new ArrayList<>();
    /**
     * Stays null when burying_point is absent, is not an object, or fails conversion.
     */
    public Ext burying_point;

    public static ExpertQAMainBean parse(JsonObject data){
        ExpertQAMainBean expertQAMainBean = new ExpertQAMainBean();
        // ret_data must be an array; any other shape leaves list empty.
        if( data.has("ret_data") && data.get("ret_data").isJsonArray()){
            JsonArray array = data.getAsJsonArray("ret_data");
            for( JsonElement element : array ){
                // Non-object entries, and below them objects without module_type, add no row.
                if( !element.isJsonObject()) continue;
                JsonObject itemObj = element.getAsJsonObject();
                if( itemObj.has("module_type") ){
                    int moduleType = itemObj.get("module_type").getAsInt();
                    // Rows keep the order of ret_data; one module can add no row, one row, or
                    // several rows for type 6.
                    parseListItem(expertQAMainBean.list, itemObj , moduleType);
                }
            }
        }

        if( data.has("burying_point") && data.get("burying_point").isJsonObject() ){
            Gson gson  = GsonDealWith.getGson();
            try{
                expertQAMainBean.burying_point = gson.fromJson(data.get("burying_point"), Ext.class);
            }catch (Exception e){

            }
        }
        return expertQAMainBean;
    }

    public static List<ItemBean> parseQualityQaList(int page, JsonObject content){
        List<ItemBean> arrayList = new ArrayList<>();
        Gson gson  = GsonDealWith.getGson();
        boolean hasData = false;
        // hasData is true only for a non-empty list array; it gates both the title row and the
        // item rows.
        if( content.has("list") && content.get("list").isJsonArray() && content.get("list").getAsJsonArray().size() > 0){
            hasData = true;
        }
        // The title row needs page 1, data, and a tags array. Page 2 with tags gives no title, and
        // page 1 with an empty list returns an empty result even if tags exist.
        if( content.has("tags") && content.get("tags").isJsonArray() && hasData && page == 1){
            FineQualityTitleQAItem titleItem = new FineQualityTitleQAItem();
            // Tags that fail conversion are skipped, yet the title row is still added, possibly
            // with zero tags.
            List<FineQualityTitleQAItem.Tag> tabList = titleItem.tags = new ArrayList<>();
            for( JsonElement element: content.get("tags").getAsJsonArray() ){
                try{
                    tabList.add(gson.fromJson(element, FineQualityTitleQAItem.Tag.class));
                }catch (Exception e){

                }
            }
            // Added before any list item, so the title is always the first row when present.
            arrayList.add(titleItem);
        }
        if( hasData ){
            for( JsonElement element : content.get("list").getAsJsonArray()){
                try{
                    // Each list element becomes a FineQualityQAItem; a failing element is skipped
                    // and the rest continue.
                    FineQualityQAItem qaItem = gson.fromJson(element, FineQualityQAItem.class);
                    arrayList.add(qaItem);
                }catch (Exception e){

                }
            }
        }
        return arrayList;
    }

    public static boolean parseQualityQaListIsLastPage(JsonObject content){
        // True only when is_last_page equals 1; a missing key, 0 or 2 all give false.
        boolean isLastPage = false ;
        if( content.has("is_last_page") ){
            isLastPage = content.get("is_last_page").getAsInt() == 1;
        }
        return isLastPage;
    }

    /**
     * Handles module types 1 to 6 only; 7, 8 and any other value add nothing, since those row
     * types come only from parseQualityQaList.
     */
    private static void parseListItem(List<ItemBean> mTypeList, JsonObject obj, int moduleType){
        Gson gson  = GsonDealWith.getGson();
        switch (moduleType){
            // Types 1 to 5 map the whole module object onto one row class; a conversion error
            // drops that module.
            case ItemBean.TYPE_BANNER:
                try{
                    mTypeList.add(gson.fromJson(obj, AdItem.class));
                }catch (Exception e){
                }
                break;
            case ItemBean.TYPE_MEMBER_CARD:
                try{
                    mTypeList.add(gson.fromJson(obj, VipCardItem.class));
                }catch (Exception e){
                }
                break;
            case ItemBean.TYPE_QUICK_QA:
                try{
                    mTypeList.add(gson.fromJson(obj, QuickQAItem.class));
                }catch (Exception e){
                }
                break;
            case ItemBean.TYPE_EXPERT_QA:
                try{
                    mTypeList.add(gson.fromJson(obj, ExpertQAItem.class));
                }catch (Exception e){
                }
                break;
            case ItemBean.TYPE_EXPERT_LIVE:
                try{
                    mTypeList.add(gson.fromJson(obj, ExpertLiveItem.class));
                }catch (Exception e){
                }
                break;
            case ItemBean.TYPE_QA_FEATURES:
                try{
                    // Defaults to an empty title when module_title is absent; a getAsString
                    // failure is caught by the outer try and drops the whole module.
                    String subject_title = "";
                    if( obj.has("module_title")){
                        subject_title = obj.get("module_title").getAsString();
                    }
                    if( obj.has("data_list") && obj.get("data_list").isJsonArray()){
                        JsonArray data = obj.get("data_list").getAsJsonArray();
                        // Each data_list entry becomes its own row, with index set to its position
                        // and module_title copied from the module. A module titled "X" with three
                        // entries yields rows 0, 1 and 2, all titled "X", overwriting any index or
                        // module_title in the entry JSON.
                        for( int i = 0 ; i < data.size(); i++){
                            // A failing entry is skipped but still uses up its position, so if
                            // entry 1 fails the rows carry indexes 0 and 2.
                            try{
                                FeaturesQAItem bean = gson.fromJson(data.get(i), FeaturesQAItem.class);
                                bean.index = i;
                                bean.module_title = subject_title;
                                mTypeList.add(bean);
                            }catch (Exception e){

                            }
                        }
                    }
                }catch (Exception e){
                }
                break;
        }
    }

    /**
     * Each row class returns a fixed constant from getItemType, and parseListItem uses the same
     * constants to pick the class, so for types 1 to 6 a row's type equals its module_type.
     */
    public interface ItemBean extends MultiItemEntity{
        int TYPE_BANNER = 1; //图片
        int TYPE_MEMBER_CARD = 2; //会员特权
        int TYPE_QUICK_QA = 3; //快速提问
        int TYPE_EXPERT_QA = 4; //专家提问
        int TYPE_EXPERT_LIVE = 5; //问答直播
        int TYPE_QA_FEATURES = 6; //品质专区/精选问答
        int TYPE_FINE_QUALITY_QA_TITLE = 7; //问答优质title
        int TYPE_FINE_QUALITY_QA = 8; //问答优质
    }

    /**
     * 图片type=1
     */
    public static class AdItem implements ItemBean{

        /**
         * Both fields start filled, so a banner module without these keys still yields non-null
         * values.
         */
        public List<AdvertisementBean.AdvertisementBeanItem> ad_list = new ArrayList<>();
        public AdvertisementBean.AdvertisementBeanExt ad_ext = new AdvertisementBean.AdvertisementBeanExt();

        @Override
        public int getItemType() {
            return TYPE_BANNER;
        }
    }
    /**
     * 会员权益type=2
     */
    public static class VipCardItem implements ItemBean{
        public String module_subType;// 1 是会员身份 0 是非会员
        public Bean vip_card;

        public static class Bean{
            public String vip_desc;
            public String close;
            public int is_vip; //1已经是会员，0不是会员
            public String picture; //图片
            public String url; //跳转地址
        }

        @Override
        public int getItemType() {
            return TYPE_MEMBER_CARD;
        }
    }

    /**
     * 快速提问type=3
     */
    public static class QuickQAItem implements ItemBean{
        public String module_title;//标题
        public String module_subTitle;//副标题

        // 专家信息
        public Bean expert_data;
        public static class Bean{
            public String expert_face;
            public String expert_title;//姓名，
            public String expert_desc;//简介
            /**
             * discount : 优惠 如果有值就是打折 没有值就不显示
             */
            public String discount;
            // 专家信息 END
            public String title ;//标题
            public String sub_title ;//副标题
            public String price_desc;//价格描述
            /**
             * 示例数据  会员付费标签： 0抢答无门槛 1有门槛
             */
            public String vip_state;//会员付费标签
            /**
             * vip_ask_count 会员专享抢答数：大于0 展示
             */
            public String vip_ask_count;//会员专享抢答数
            public String ask_price ;//普通提价
            public String link;//模块功能跳转链接，可取代自定义功能跳转
            public int question_type; //快速提问：2
            public String submit_desc ;//按钮文案
            /**
             * text_hexColor : #FFFFFF
             * border_hexColor : #F6C05E
             */

            public String text_hexColor; //button字体颜色
            public String border_hexColor; //button边框颜色
        }

        @Override
        public int getItemType() {
            return TYPE_QUICK_QA;
        }
    }
    /**
     * 专家提问type=4
     */
    public static class ExpertQAItem implements ItemBean{

        public String module_title;//标题
        public String module_subTitle;//副标题
        public int location_office_id;
        public List<DepartmentItem> offices = new ArrayList<>();
        public List<ExpertInfoBean> experts = new ArrayList<>();

        @Override
        public int getItemType() {
            return TYPE_EXPERT_QA;
        }

        public static class DepartmentItem{
            //科室数据结构
            public String office_id;
            public String office_name;
        }
    }

    /**
     * 问答直播type=5
     */
    public static class ExpertLiveItem implements ItemBean{
        public String module_title;//标题
        public MoreItem more;
        public static class MoreItem{
            public String name;
            public String h5_url;
        }
        /**
         * No initializer, so list stays null when a type 5 module omits it.
         */
        public List<LiveItem> list;
        public static class LiveItem{
            public String id;
            public String tid;
            public String live_id;// 专家建群时直播产生的唯一英文id，跳转直播间用
	        public String live_preview_tid;// 看直播用id
            public String title;
            public String start_time;// 直播开始时间
            public String end_time;// 直播结束时间
            public String live_picture;//直播间图片
            public String live_tip;//直播间状态标记
            public String expert_uid;//专家的uid
            public String pre_id;// 直播预告id
            public int live_status;// 1 预告 2 直播中  3回看
            public int is_do_pre;// 1 是预告
            public String start_time_desc; //直播开始时间 字符串
            public int current_time;// 当前服务器时间戳
            public int is_loop;//是否轮询0 否；1是
            public String loop_api;//轮询接口
            public int loop_time;//轮询间隔（秒）
            public String countdown_time;//倒计时
            public String live_type;//直播类型
        }

        @Override
        public int getItemType() {
            return TYPE_EXPERT_LIVE;
        }
    }

    /**
     * 品质专区/精选问答type=6
     */
    public static class FeaturesQAItem implements ItemBean{
        public String module_title;//标题
        public String subject_id;//专区id
        public String subject_title;//专区标题
        public String subject_more_title;//专区"更多"标题
        public int subject_more;//专区"更多" 0 不跳转；1跳转
        public int index;//专区在本接口中的index;
        public List<QAItem> list;//问答信息列表数据
        /**
         * Extends FineQualityQAItem, so each nested entry reports TYPE_FINE_QUALITY_QA from
         * getItemType, not TYPE_QA_FEATURES.
         */
        public static class QAItem extends FineQualityQAItem{
        }

        @Override
        public int getItemType() {
            return TYPE_QA_FEATURES;
        }
    }

    /**
     * 问答优质title
     */
    public static class FineQualityTitleQAItem implements ItemBean{
        public List<Tag> tags;
        /**
         * Same fields as ExpertQAListBean.Tag, but a separate class, so neither can be passed
         * where the other is expected.
         */
        public static class Tag{
            //标签数据结构
            public String tag_id;
            public String title;
            public String bg_hexColor;
            public String text_hexColor;
            public String office_id;
        }

        @Override
        public int getItemType() {
            return TYPE_FINE_QUALITY_QA_TITLE;
        }
    }

    /**
     * 问答优质ExpertQAFeaturesBean.java
     */
    public static class FineQualityQAItem extends ExpertQAFeaturesBean implements ItemBean{

        @Override
        public int getItemType() {
            return TYPE_FINE_QUALITY_QA;
        }
    }

    /**
     * Target class for the burying_point object read in parse.
     */
    public static class Ext{
        public int question_type;//1.安胎良方 3 育儿问题 4哺乳问题
    }



}
