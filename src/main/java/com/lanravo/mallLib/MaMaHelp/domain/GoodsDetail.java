/*
 * Holds the full product detail for a goods page, mostly as strings taken as is from the response.
 * Three fields, goods_warrants, goods_extend and promote_item, stay untyped Objects. Each getter
 * call converts them into GoodsgWarrants, GoodsExtend or a PromoteItem list by writing them back
 * to JSON and reading them with Gson. Those getters return null when the field is absent or the
 * shape does not fit. Private p_id and sell_info are read through getters that never return null.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public String addcart_status; // 能否加入购物车 //不能加入购物车原因:1：商品已下架；2：商品已删除; 3：没有库存
    public String args_url; // 搭配参数网址, 单品搭配, 套餐搭配 用的地址
    public String buy_limit_info; // 产品限购文字说明 ，可能为 x限购sss，如果没有限制不显示
    public String buy_limit_num; // 产品限购数量
    public ArrayList<GoodsDetailAttr> attr; // 商品规格
    public Brand brand; // 品牌
    public String cat_id;
    public String cat_name; // 品牌分类名
    public String comment_number; // 评论数
    public String[] coupons; // 优惠券
    public String distribution;
    public String distribution_url; // 商品分销 网址
    public String evaluation;
    public String goods_brief; // 描述
    public String goods_id; // 商品的ID
    public String goods_name; // 商品的名称
    public String goods_thumb; // <string>, // 商品缩略图
    /**
     * These three fields stay untyped so Gson accepts whatever JSON shape arrives; the matching
     * getters below convert them.
     */
    public Object goods_warrants; //商品配送方式、保障服务。
    public Object goods_extend; //商品延伸字段，跨境购E自营不显示配送方式，提示报关需要的个人信息，及报关注意事项
    public Object promote_item;  //商品促销名称及跳转方式、地址
    public String goods_select; // 推荐列表数 自己传入的参数，如果是坑位进来，则显示坑位ID，如果是分类进来则为分类ID
    public ArrayList<GoodsDetailComment> comment; // 评论
    public ArrayList<GoodsDetailCombin> combin; // 搭配 套餐的结构
    public ArrayList<GoodsDetailGoodsParam> parameters; // 产品参数
    public ArrayList<GoodsDetailPicture> pictures; // 照片
    public ArrayList<GoodsDetailLike> hot_sale; // 推荐
    public ArrayList<GoodsDetailLike> similar_others; // 相似商品
    public ArrayList<GoodsDetailOther> goodsDetailOthers; // 搭配正品
    public ArrayList<GoodsDetailLike> goodsDetailLikes; // 猜你喜欢
    public String market_price; // 市场售价
    public String shop_price; // 本店售价
    public String max_number; // 交易最大值
    public String mod_number; // 交易倍增值
    public String limit_number; // 正常和团购的限购数量
    public String limit_info; // 限购文字说明， 如果没有限购则显示 最多购买 范围数量
    public String mobile; // 客服电话
    public String product_number; // 产品库存量
    public String sold_number; // 已售量
    public String isfav; // 商品是否被收藏
    public String isremind; // 是否设置了提醒
    public String praise; // 赞，点赞数
    public String topic_number; // 推荐数（晒单，即最新推荐）直接显示数量
    public String haito_country; // 海淘国家名称（范围）
    public String ishaito; // 是否为海淘产品
    public UserEvaluation user_evaluation; // 最新评论
    public String content_url;  //会专服务-cms统一调取介绍跳转的地址
    public int sell_type; // 销售类型：0普通（默认），1套餐|主题，2闪购
    public String is_shipping; //0不包邮 1包邮
    public String nopay; // 是否可货到付款，0：不能，1：可以
    public long timestamp;
    private String p_id;//商品真实id
    private ArrayList<GoodsDetailTopic> topic; //话题的结构
    private SellInfo sell_info;
    
    public String getP_id() {
        // TextUtils.isEmpty is true for both null and the empty string, so callers always get a
        // string and never null.
        if (TextUtils.isEmpty(p_id)) {
            return "";
        }
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    /**当sell_type=3时不为空**/
    public class SellInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        //state 1:未开抢 2：正在抢 3：抢光 4：暂停抢
        public int state;
        public String promote_price;
        public String discount;
        public int goods_num;
        public String seckill_price;
        public long have_time;
    }
    
    public SellInfo getSell_info() {
    	// A missing sell_info yields a fresh default object that is not stored. Its state and
    	// goods_num are 0, its price strings are null, and any changes to it are lost.
    	if (sell_info == null) {
    		return new SellInfo();
    	}
		return sell_info;
	}
    
    public ArrayList<GoodsDetailTopic> getTopics() {
    	// Returned as held, so it is null when the response had no topic list.
    	return topic;
    }

    public class UserEvaluation implements Serializable {
        private static final long serialVersionUID = 1L;
        public String uid; // 用户ID
        public String nickname; // 用户名
        public String face; // 用户头像
        public String content; // 评论内容
    }

    /**
     * 图片集合
     */
    public static class GoodsDetailPicture implements Serializable {
        private static final long serialVersionUID = 1L;
        public String picture; // 实体图
        public String thumb; // 缩略图

    }
    
    public class PromoteItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String promote_type;
        public String jump_type;
        public String jump_link;
        public String title;
    }
    
    /**
     * Expects promote_item to be a JSON array. An object or other shape makes fromJson throw,
     * which is caught and turned into null. Each call builds a new list, so edits to it do not
     * reach promote_item.
     */
    public ArrayList<PromoteItem> getPromoteItems() {
    	if (promote_item != null) {
			Gson gson = new Gson();
			// Gson stored the untyped field as maps and lists, so serialising it and parsing it
			// again with the target type is what produces typed objects.
			String dataJson = gson.toJson(promote_item);
			if (!TextUtils.isEmpty(dataJson)) {
				try {
			    return gson.fromJson(dataJson, new TypeToken<ArrayList<PromoteItem>>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    	return null;
    }
    
    public class GoodsExtend implements Serializable {
    	private static final long serialVersionUID = 1L;
    	public String tax;
    	public String tax_desc;
    	public String tips;
    	public String business_type;
    }
    
    /**
     * Same round trip for goods_extend, expecting a single JSON object with tax, tax_desc, tips
     * and business_type. Returns null if the field is missing or cannot be read as that shape.
     */
    public GoodsExtend getGoodsExtend() {
    	if (goods_extend != null) {
			Gson gson = new Gson();
			String dataJson = gson.toJson(goods_extend);
			if (!TextUtils.isEmpty(dataJson)) {
				try {
			    return gson.fromJson(dataJson, new TypeToken<GoodsExtend>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    	return null;
    }
    
    public class GoodsgWarrants implements Serializable {
    	private static final long serialVersionUID = 1L;
    	public ArrayList<String> tips;
    	public String url;
    }
    
    /**
     * Same round trip for goods_warrants, expecting an object with a tips string list and a url.
     */
    public GoodsgWarrants getGoodsgWarrants() {
    	if (goods_warrants != null) {
			Gson gson = new Gson();
			String dataJson = gson.toJson(goods_warrants);
			if (!TextUtils.isEmpty(dataJson)) {
				try {
			    return gson.fromJson(dataJson, new TypeToken<GoodsgWarrants>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    	return null;
    }
}
