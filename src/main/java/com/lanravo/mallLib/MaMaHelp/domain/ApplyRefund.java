/*
 * Collects a refund application: order data, the chosen reason, and a list of up to five evidence
 * pictures. In that list a placeholder entry marked isAdd stands for the add button. addPicture
 * and removePicture keep that placeholder after the last picture and drop it once five pictures
 * are present.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplyRefund implements Serializable {
    private static final long serialVersionUID = 1L;
    public String order_sn;// 订单号
    public String goodsPrice;// 商品价格
    public String explain;// 问题描述

    // 网络请求所用字段，上传 选择图片
    public ArrayList<ApplyRefundPicture> pictures;// 选择的图片路径
    public ArrayList<Reason> reason;// 问题选择原因列表
    public Reason checkReason;// 选择的问题，只选择其中一个

    public ArrayList<MallOrderGoods> goods_list;// 商品列表
    public String return_money;// 订单金额

    // 以下为详情界面展示用
    public String refundPrice;// 退款金额
    public Process process;// 上传的凭证图片json数据
    public String applyType;// 申请售后方式:仅退款，退款退货

    public class Process implements Serializable {
        private static final long serialVersionUID = 1L;
        public String image;
        public String width;
        public String height;
    }

    public ApplyRefund() {
        // Starts with no placeholder, so addPicture does nothing until a caller adds an isAdd
        // entry.
        this.pictures = new ArrayList<ApplyRefundPicture>();
        this.refundPrice = "0.0";
        this.applyType = "";
    }

    // 插入到"添加"占位项之前，满 5 张时去掉占位项
    public void addPicture(ApplyRefundPicture picture) {
        for (int i = 0, size = pictures.size(); i < size; i++) {
        	ApplyRefundPicture entity = this.pictures.get(i);
            if (entity.isAdd) {
                pictures.add(i, picture);
                // Index 4 means four pictures already preceded the placeholder. After inserting
                // the fifth, the list holds six entries and the last one, the placeholder, is
                // removed.
                if (i == 4) {
                    pictures.remove(pictures.size() - 1);
                }
                break;
            }
        }
    }

    public void removePicture(ApplyRefundPicture picture) {
        int size = pictures.size();
        pictures.remove(picture);
        // Size is taken before removal, so a full list of five pictures drops to four with no
        // placeholder, and one is appended at the end.
        if (size == 5) {
            boolean hasAdd = false;
            for (ApplyRefundPicture entity : pictures) {
                if (entity.isAdd) {
                    hasAdd = true;
                }
            }

            if (!hasAdd) {
                ApplyRefundPicture picture2 = new ApplyRefundPicture();
                picture2.isAdd = true;
                pictures.add(picture2);
            }
        }
    }
}
