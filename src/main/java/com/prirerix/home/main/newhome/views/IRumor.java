/*
 * Contract for a rumor view that can be bound, updated and asked for its rumor id.
 */
package com.prirerix.home.main.newhome.views;

import com.prirerix.home.main.newhome.entitys.CutrumorBean;

public interface IRumor {
    void setData(CutrumorBean.ListBean listBean);
    void update(CutrumorBean.ListBean listBean);
    String getRumorId();
}
