/*
 * Lists the locally saved record drafts and keeps each draft's status and each image's upload
 * state in step with a bound SendRecordService. onCreateView binds the service. Once it connects,
 * the fragment registers itself as the refresh listener, loads drafts from RecordDraftDao on a
 * background executor, swaps in the service's in-flight copies, then builds the DraftAdapter on
 * the UI thread. Service callbacks update DraftDataManager and notify the adapter. Image updates
 * that arrive while the list is scrolling are queued and replayed once scrolling stops. Delete,
 * retry and re-upload taps go back to the service through the binder or SendRecordService's static
 * helpers.
 */
package com.lanravo.record;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.RecordDraftDao;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.record.adapters.DraftAdapter;
import com.lanravo.record.utils.RecordUtil;
import com.lanravo.record.views.GridSpacingItemDecoration;
import com.lanravo.record.views.SendRecordStateLayout;
import com.lanravo.skin.SkinUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Acts both as the service's refresh listener and as the adapter's click callback. Handlers that
 * use mAdapter need it built first, and that only happens in initData's posted runnable after the
 * service connects.
 */
public class RecordDraftFragment extends LmbBaseFragment implements SendRecordService.RecordRefreshListener, DraftAdapter.OnChildOptionCallBack, DraftAdapter.OnGroupOptionCallBack {

    private RecyclerView mRecyclerView;
    private DraftAdapter mAdapter;
    private SendRecordService.RecordBinder mBinder;
    /**
     * Holds the drafts as groups, each with its images as children; the adapter turns flat row
     * positions into group and child indices and back.
     */
    private DraftDataManager mDataManager = new DraftDataManager();
    /**
     * Receives one false entry per group index each time initData's data is loaded.
     */
    private SparseBooleanArray mGridExtends = new SparseBooleanArray();
    private SendRecordStateLayout mNetPromptStub;//网络提示
    private ServiceConnection mServiceConnection;
    private ClickScreenToReload mClickScreenToReload;
    /**
     * Starts as dragging, not idle, so image updates arriving before the view settles are queued;
     * the delayed runnable in onCreateView switches it to idle.
     */
    private int mNewState = RecyclerView.SCROLL_STATE_DRAGGING;

    /**
     * Returns a fragment with an empty arguments bundle.
     */
    public static RecordDraftFragment newInstance() {
        Bundle args = new Bundle();
        RecordDraftFragment fragment = new RecordDraftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_draft_layout, container, false);
        mClickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickToReload);
        mNetPromptStub = (SendRecordStateLayout) view.findViewById(R.id.net_prompt_stub);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Drains queued image updates only on a transition from any non-idle state to idle, and
        // records every new state for onResfreshImgStatus to check.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mNewState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rescoverMsg();
                }
                mNewState = newState;
            }
        });
        // The loading view stays up until initData either shows the empty state or hides it.
        mClickScreenToReload.setLoading();
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Service connection is what starts data loading, so the binder is set before
                // initData reads getHandlingDatas from it.
                mBinder = (SendRecordService.RecordBinder) iBinder;
                mBinder.addRefreshListener(RecordDraftFragment.this);
                mBinder.checkIsPaused();
                RecordUtil.showLog("RecordDraftFragment服务绑定成功");
                initData();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // After a disconnect, binder calls behind null checks are skipped, and onDestroy
                // no longer unbinds.
                mBinder = null;
                RecordUtil.showLog("RecordDraftFragment与服务解绑");
            }
        };
        Intent intent = new Intent(getActivity(), SendRecordService.class);
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // After 500 ms the scroll state is forced to idle and the queue is drained, releasing
        // updates held by the initial dragging state.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNewState = RecyclerView.SCROLL_STATE_IDLE;
                rescoverMsg();
            }
        }, 500);

        return view;
    }


    /**
     * Snapshots the service's in-flight records on the calling thread, queries the database on
     * executorService, then posts adapter creation back to the RecyclerView's thread.
     */
    private void initData() {
        final List<RecordDbInfo> serviceList = mBinder != null ? mBinder.getHandlingDatas() : null;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final List<RecordDbInfo> list = RecordDraftDao.getInstance().queryAll(getContext());
                /*用正在发送的记录，关联数据库相应的记录*/
                for (int i = 0; list != null && i < list.size(); i++) {
                    RecordDbInfo recordDbInfo = list.get(i);
                    if (serviceList != null && serviceList.size() > 0 && list.size() > 0) {
                        for (RecordDbInfo serviceInfo : serviceList) {
                            if (recordDbInfo.db_id == serviceInfo.db_id) {
                                serviceInfo.createTime = recordDbInfo.createTime;
                                list.set(i, serviceInfo);
                            }
                        }
                    }
                }
                /**
                 * 创建Adapter
                 */
                if (mRecyclerView != null) {
                    // The adapter and views must be touched on the UI thread, so the rest runs
                    // through post.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The query may finish after the fragment was destroyed; this flag
                                // stops it from building an adapter then.
                                if (isDestory)//如果已经被销毁，直接跳出
                                    return;
                                mDataManager.setDatas(list);
                                for (int i = 0; i < mDataManager.getSize(); i++) {
                                    mGridExtends.put(i, false);
                                }
                                mAdapter = new DraftAdapter(getActivity(), mDataManager, RecordDraftFragment.this, RecordDraftFragment.this);
                                mAdapter.bindRecyclerView(mRecyclerView);
                                mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(mAdapter));
                                // With zero drafts the reload view switches to its empty state;
                                // otherwise it is hidden.
                                if (mDataManager.getSize() == 0) {
                                    mClickScreenToReload.setloadEmpty();
                                } else {
                                    mClickScreenToReload.setVisibility(View.GONE);
                                }
                            }  catch (Exception e) {
                                if (BaseDefine.DEBUG) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }
            }
        });

    }

    /**
     * Set in onDestroy and read by initData's posted runnable.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Unbinding only happens when a binder was received, i.e. the service actually connected.
        if (mBinder != null) {
            mBinder.removeRefreshListener(RecordDraftFragment.this);
            getActivity().unbindService(mServiceConnection);
        }
    }

    /**
     * FIFO of image updates held back while the list is scrolling; record-status updates are never
     * queued here.
     */
    private Queue<Object> mRefreshMsgs = new LinkedList<>();

    /**
     * 恢复缓存队列中的消息
     */
    private void rescoverMsg() {
        // Polls one message per call; onResfreshImgStatus calls this again at its end, so the
        // queue drains entry by entry while the state stays idle. With three queued updates: poll,
        // handle, recurse, until empty. Anything other than RecordImgInfo is dropped.
        if (!mRefreshMsgs.isEmpty() && mNewState == RecyclerView.SCROLL_STATE_IDLE) {
            Object msg = mRefreshMsgs.poll();
            if (msg != null && msg instanceof RecordImgInfo) {
                onResfreshImgStatus((RecordImgInfo) msg);
            }
        }
    }

    /**
     * 刷新图片上传状态
     *
     * @param info
     */
    @Override
    synchronized public void onResfreshImgStatus(RecordImgInfo info) {
        if (info == null)
            return;
        // Scrolling or flinging defers the update by queueing it; the scroll listener replays it
        // after scrolling stops.
        if (mNewState != RecyclerView.SCROLL_STATE_IDLE) {//如果正在滚动或者滑动，就把刷新的消息保存起来，停止后再处理
            //缓存历史记录
            mRefreshMsgs.offer(info);
            return;
        }
        // An uploadState of 3 only redraws the group row; any other state updates the stored image
        // and its child row.
        if (info.uploadState != 3) {

            RecordUtil.showLog(
                    "刷新记录图片--db_id:" + info.recordDbId +
                            "; order:" + info.order + ";status:" + info.uploadState + "; progress:" + info.progress);
            // The Point gives x as the group index and y as the child index; a null result leaves
            // the list untouched.
            Point point = mDataManager.changeImgState(info.recordDbId, info);
            if (point != null) {
                int groupPosition = point.x;
                int childPosition = point.y;
                // Converts group and child indices into flat adapter positions for notification
                // and view lookup.
                int groupPos = mAdapter.getPositionByGroup(groupPosition);
                int position = mAdapter.getPositionByChild(groupPosition, childPosition);
                //状态更新
                if (groupPos >= 0 && groupPos < mAdapter.getItemCount()) {
                    mAdapter.notifyItemChanged(groupPos);
                }
                // A child row on screen is updated in place through its view; otherwise the row is
                // rebound, but only for a position above 0 and below the item count.
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder != null && viewHolder instanceof DraftAdapter.ChildHolder) {
                    DraftAdapter.ChildHolder childHolder = (DraftAdapter.ChildHolder) viewHolder;
                    childHolder.childItemView.updateStatus(info);
                } else if (position < mAdapter.getItemCount() && position > 0) {
                    mAdapter.notifyItemChanged(position);
                }
            }

        } else {
            // Looks up the group only by record id; unknown ids give a negative index and nothing
            // is redrawn.
            int groupPosition = mDataManager.getIndexById(info.recordDbId);

            if (groupPosition >= 0) {
                int position = mAdapter.getPositionByGroup(groupPosition);
                mAdapter.notifyItemChanged(position);
            }
        }
        //继续处理缓冲区的消息
        rescoverMsg();

    }

    /**
     * 刷新记录状态
     *
     * @param info
     */
    @Override
    public void onResfreshRecordStatus(RecordDbInfo info) {
        // Status 3 removes the record, status 4 drops it from the list, and every other status
        // only redraws its group header.
        if (info == null)
            return;
        if (info.status == 3) {//完成
            onRecordSuccess(info);
        } else if (info.status == 4) {//正在删除
            onRecordDeleted(info.db_id);
        } else {
            refreshGroupView(info);
        }
    }

    @Override
    public void onRecordPaused(int type) {
        // Forwards the pause type to the prompt layout.
        showPrompt(type);
    }


    /**
     * 发布成功
     */
    public void onRecordSuccess(RecordDbInfo info) {
        // The empty check afterwards reads mDataManager, so it sees the state left after the
        // adapter's removal.
        if (mAdapter != null && info != null)
            mAdapter.removeRecordItems(info.db_id);

        if (mDataManager.getSize() == 0) {
            mClickScreenToReload.setloadEmpty();
            mClickScreenToReload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新组状态
     *
     * @param info
     */
    private void refreshGroupView(RecordDbInfo info) {
        // Copies only the new status onto the stored record; a record not in the list is ignored.
        int group_position_byId = mDataManager.getIndexById(info.db_id);
        if (group_position_byId >= 0) {
            RecordDbInfo dbInfo = mDataManager.get(group_position_byId);
            dbInfo.status = info.status;
            int groupPos = mAdapter.getPositionByGroup(group_position_byId);
            RecordUtil.showLog("++++++++++++++++groupPosition:" + group_position_byId + "  position:" + groupPos + "  status:" + info.status);
            mAdapter.notifyItemChanged(groupPos);
        }
    }


    /**
     * 删除成功
     */
    public void onRecordDeleted(int recordId) {
        // A whole group with all its image rows disappears, so the full list is rebound instead of
        // single rows.
        mDataManager.removeByDbId(recordId);
        mAdapter.notifyDataSetChanged();
        if (mDataManager.getSize() == 0) {
            mClickScreenToReload.setloadEmpty();
            mClickScreenToReload.setVisibility(View.VISIBLE);
        }
        showShortToast("删除成功");
    }


    /**
     * 删除图片
     */
    @Override
    public void onChildDeleteClick(final RecyclerView.ViewHolder holder) {
        // The row position is read when the user confirms, not when the dialog opens, so it
        // reflects any changes made in between.
        AppManagerWrapper.getInstance().getAppManger().showConfirmDialog(getContext(), "确定要删除照片吗？", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        int position = holder.getAdapterPosition();
                        Point point = mAdapter.getChildPosition(position);
                        if (point == null)
                            return;
                        int groupPosition = point.x;
                        int childPosition = point.y;
                        RecordUtil.showLog("----position:" + position +
                                "---groupPosition:" + groupPosition + "---childPosition:" + childPosition);
                        try {
                            RecordDbInfo dbInfo = mDataManager.get(groupPosition);
                            RecordImgInfo imgInfo = dbInfo.mImages.get(childPosition);
                            /*如果已经是最后一张图片，相当于删除记录*/
                            if (dbInfo.mImages == null || dbInfo.mImages.size() == 1) {
                                if (mBinder != null)
                                    mBinder.deleteRecord(dbInfo);
                            } else {
                                // The image's order is read before removePic takes it out of the
                                // group, because the service is told by order.
                                int order = imgInfo.order;
                                mDataManager.removePic(groupPosition, childPosition);
                                if (mBinder != null)
                                    mBinder.onImgDelete(dbInfo, order);
                                // Only the child row at the confirmed position is removed; the
                                // group row is not notified here.
                                mAdapter.notifyItemRemoved(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "取消", null, false);
    }

    /**
     * 重试
     */
    @Override
    public void onChildReUploadClick(RecyclerView.ViewHolder holder) {
        // A null Point or an out-of-range index lands in the catch, and the tap then does nothing.
        try {
            int position = holder.getAdapterPosition();
            Point point = mAdapter.getChildPosition(position);
            int groupPosition = point.x;
            int childPosition = point.y;
            RecordDbInfo dbInfo = mDataManager.get(groupPosition);
            RecordImgInfo imgInfo = dbInfo.mImages.get(childPosition);
            // Resetting uploadState to 0 before both the child and group rows are redrawn shows
            // the image as pending while the service re-uploads it by order.
            imgInfo.uploadState = 0;
            mAdapter.notifyItemChanged(position);
            int groupPosi = mAdapter.getPositionByGroup(groupPosition);
            mAdapter.notifyItemChanged(groupPosi);
            SendRecordService.reUploadImg(getContext(), dbInfo, imgInfo.order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理组上删除事件
     *
     * @param holder
     */
    @Override
    public void onRecordhMoreClick(RecyclerView.ViewHolder holder) {
        // The group index is fixed when the menu opens and reused when deletion is confirmed
        // later.
        final int position = holder.getAdapterPosition();
        final int groupPosition = mAdapter.getGroupPosition(position);
        new OptionDialog(getContext(), new OnDeleteListener() {
            @Override
            public void onDeleteClick() {
                AppManagerWrapper.getInstance().getAppManger().showConfirmDialog(getContext(), "确定要删除印迹吗？", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A null record is skipped, as is a missing binder; the list
                                // itself changes only through later service callbacks.
                                RecordDbInfo dbInfo = mDataManager.get(groupPosition);
                                if (mBinder != null && dbInfo != null)
                                    mBinder.deleteRecord(dbInfo);
                            }
                        }, "取消", null, false);
            }
        }).show();
    }

    /**
     * 失败重试
     *
     * @param holder
     */
    @Override
    public void onRecordRetryClick(RecyclerView.ViewHolder holder) {
        final int position = holder.getAdapterPosition();
        final int groupPosition = mAdapter.getGroupPosition(position);
        try {
            final RecordDbInfo dbInfo = mDataManager.get(groupPosition);
            if (dbInfo.mImages != null) {
                // Images keep their state only when uploadState is 2 and pic is non-empty; all
                // others return to 0. Example: [2 with pic, 2 without pic, 1] becomes [2, 0, 0].
                for (RecordImgInfo imgInfo : dbInfo.mImages) {
                    if (imgInfo.uploadState != 2 || TextUtils.isEmpty(imgInfo.pic))
                        imgInfo.uploadState = 0;
                }
            }
            // The record status is reset too, the whole list redrawn, and the record handed back
            // to the service to send.
            dbInfo.status = 0;
            mAdapter.notifyDataSetChanged();
            SendRecordService.sendRecord(getContext(), dbInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 显示提示
     */
    private void showPrompt(int status) {
        // Passes the pause type from onRecordPaused straight to the state layout.
        mNetPromptStub.setPrompt(status);
    }


    /*---------------------------------内部类--------------------------*/
    private static class OptionDialog extends Dialog implements View.OnClickListener {
        private Button btn_delete, btn_cancel;
        private OnDeleteListener listener;

        OptionDialog(Context ctx, OnDeleteListener listener) {
            super(ctx, R.style.attr_dialog);
            this.setCanceledOnTouchOutside(true);
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.record_option_dialog);
            Window window = getWindow();

            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    // Widens the dialog to the full screen width, since window attributes only
                    // take effect once set back on the window.
                    layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
                    window.setAttributes(layoutParams);
                }
            }
            this.setCancelable(true);
            btn_delete = (Button) findViewById(R.id.delete);
            btn_cancel = (Button) findViewById(R.id.cancel);
            btn_delete.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            // Colours come from the skin by name, not from the layout.
            findViewById(R.id.select_pic_ll).setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
            btn_delete.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            btn_cancel.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            btn_delete.setTextColor(SkinUtil.getColorByName("gray_2"));
            btn_cancel.setTextColor(SkinUtil.getColorByName("gray_2"));
        }

        @Override
        public void onClick(View view) {
            // Every button click dismisses the dialog; only the delete button, and only with a
            // listener set, triggers the callback.
            if (view == btn_delete && listener != null) {
                listener.onDeleteClick();
            }
            dismiss();
        }

    }

    /**
     * Called by OptionDialog when delete is tapped; the fragment answers with a confirm dialog.
     */
    private interface OnDeleteListener {
        void onDeleteClick();
    }

}
