/*
 * Serializable set of four page addresses; each field is null until assigned.
 */
package com.prirerix.home.entity;

import java.io.Serializable;

public class PrefWeightHomeH5url implements Serializable{

    public String smartscale_buy; // 抢购界面
    public String smartscale_exchange; // 兑换界面
    public String smartscale_explain; // 智能秤协议
    public String smartscale_protocol; // 购买协议


}
