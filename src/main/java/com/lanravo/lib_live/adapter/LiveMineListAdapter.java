/*
 * Reuses LiveMainAdapter and changes only cover taps: statuses 2 and 0 open the player or playback
 * with a fixed tab value of "5" instead of reading the tab from a LiveMainListActivity host.
 */
package com.lanravo.lib_live.adapter;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.entity.LiveData;

import java.util.ArrayList;

public class LiveMineListAdapter extends LiveMainAdapter {

    public LiveMineListAdapter(LmbBaseActivity activity, ArrayList<LiveData.IndexItem> list) {
        super(activity, list);
    }

    /**
     * Status 1 still opens the topic detail with code 21, and any other status does nothing.
     */
    @Override
    protected void startActivity(final int position) {
        final LiveData.IndexItem dataItem = mDataList.get(position);

        if (2 == dataItem.status) {//直播中
            LiveMainActivity.startActivityPlayer(mActivity, dataItem.live_id, "5");
        } else if (dataItem.status == 0) {//直播回顾
            LiveMainActivity.startActivityPlayback(mActivity, dataItem.live_id, "5");
        } else if (1 == dataItem.status) {//即将直播
            //启动贴子详情
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, dataItem.tid, 21);
        }
    }
}
