/*
 * Fetches the data for one bang's inner page with an OkGo GET that carries the `bid` and `mvc=1`
 * parameters. On success it parses the response into `BangInside`, stores it in a field, and then
 * orders the page's sections. The field is the only state shared between the callback and
 * `sortData`, so parsing has to finish before sorting reads it. `sortData` walks the server-given
 * rank list and keeps each named section only when its `is_show` flag is 1.
 */
package com.lanravo.lib_bang.MaMaHelp;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.model.BangInside;
import com.lanravo.base.BaseDefine;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 帮内页 -> 数据处理
 */
public class BangInnerDataManage {
    private BangInside bangInside;



    /** 发送网络请求，获取数据 */
    private void getBangInnerData(String bid) {
        // The builder is cast to `GetRequest` so `execute` can be called on it; both params are
        // sent as query parameters on the `/bang-index/inter` path under `BaseDefine.host`.
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/bang-index/inter")
                .params("bid", bid)
                .params("mvc", "1");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The field is replaced before sorting because `sortData` reads the field, not
                // this local parse result.
                bangInside = BangInside.parseData(s);
                // 按配置顺序整理数据
                sortData();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
            }
        });
    }

    /**
     * Builds the sections in rank order; the first branch whose key matches wins, and unknown keys
     * or hidden sections add nothing. For example, rank [SHOW_EXPERT, SHOW_BANG] with
     * `expert.is_show` 0 and `bang.is_show` 1 yields [bang]. A key repeated in the rank adds its
     * section once per occurrence. A matched key requires its section object to be non-null, since
     * its `is_show` is read.
     */
    private List<Object> sortData() {
        // 依照顺序 添加数据
        List<Object> objectList = new ArrayList<>();
        // A null `bangInside` or a null rank list ends the loop at once and yields an empty list.
        for (int i = 0; bangInside != null && bangInside.bang_inter_conf_rank != null && i < bangInside.bang_inter_conf_rank.size(); i++) {
            if (BangInside.SHOW_BANG.equals(bangInside.bang_inter_conf_rank.get(i)) && bangInside.bang.is_show == 1) {
                objectList.add(bangInside.bang);
            } else if (BangInside.SHOW_DOCTOR.equals(bangInside.bang_inter_conf_rank.get(i)) && bangInside.doctor.is_show == 1) {
                objectList.add(bangInside.doctor);
            } else if (BangInside.SHOW_CITY_ACTIVITY.equals(bangInside.bang_inter_conf_rank.get(i)) && bangInside.city_activity.is_show == 1) {
                objectList.add(bangInside.city_activity);
            } else if (BangInside.SHOW_DOYEN.equals(bangInside.bang_inter_conf_rank.get(i)) && bangInside.daren.is_show == 1) {
                objectList.add(bangInside.daren);
            } else if (BangInside.SHOW_EXPERT.equals(bangInside.bang_inter_conf_rank.get(i)) && bangInside.expert.is_show == 1) {
                objectList.add(bangInside.expert);
            } else if (BangInside.SHOW_KNOWLEDGE.equals(bangInside.bang_inter_conf_rank.get(i)) && bangInside.knowledge.is_show == 1) {
                objectList.add(bangInside.knowledge);
            } else if (BangInside.SHOW_LAMA.equals(bangInside.bang_inter_conf_rank.get(i)) && bangInside.lama.is_show == 1) {
                objectList.add(bangInside.lama);
            } else if (BangInside.SHOW_QUN.equals(bangInside.bang_inter_conf_rank.get(i)) && bangInside.qun.is_show == 1) {
                objectList.add(bangInside.qun);
            } else if (BangInside.SHOW_RANK.equals(bangInside.bang_inter_conf_rank.get(i)) && bangInside.rank.is_show == 1) {
                objectList.add(bangInside.rank);
            }
        }
        return objectList;
    }
}
