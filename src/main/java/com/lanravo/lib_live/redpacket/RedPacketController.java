/*
 * An abstract activity that runs a red packet rain for a live stream. Packets are scheduled on
 * mHandler by start time, and each round shows a freshly inflated falling-packet view in
 * mContainer. After a random number of taps, a dialog lets the user grab the packet over HTTP.
 * Delay messages build the view and set its timer on a worker thread, which then posts Start; Open
 * shows the server result. Subclasses must assign mContainer and implement closeImageShowState. A
 * running rain ends only on a second back press within 3 seconds.
 */
package com.lanravo.lib_live.redpacket;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IHandler;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_live.R;
import com.lanravo.lib_live.entity.RedPacket;
import com.lanravo.lib_live.redpacket.dialog.RedPacketDialog;
import com.lanravo.lib_live.redpacket.dialog.RedPacketDialogListener;
import com.lanravo.lib_live.redpacket.view.RedPacketClickListener;
import com.lanravo.lib_live.redpacket.view.RedPacketView;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class RedPacketController extends LmbBaseActivity implements RedPacketClickListener, RedPacketDialogListener, IHandler.ICallBack {
    /**
     * Message codes dispatched in iHandleMessage: Delay prepares a round, Start begins falling,
     * Open shows the grab result, and Exist clears the back-press flag.
     */
    private int Message_Type_Delay = 0;
    private int Message_Type_Start = 1;
    private int Message_Type_Open = 2;
    private int Message_Type_Exist = 3;
    protected RedPacketView redPacketView;
    protected RedPacketDialog dialog = null;
    private long mTime = 10 * 1000;
    /**
     * Packets that setRedPacketDelayHandler schedules; subclasses fill this list.
     */
    protected List<RedPacket> mPackets = new ArrayList<>();
    /**
     * 直播id
     */
    private String mLiveId = "";
    /**
     * Must be assigned by the subclass before any round, LiveStop or onDestroy, since each of
     * these calls removeAllViews on it without a null check.
     */
    protected FrameLayout mContainer = null;
    protected IHandler<RedPacketController> mHandler;
    /**
     * Id of the current round's packet, sent as hongbao_id when grabbing.
     */
    private String mCurrentPacketId = "";
    private Random mRandom = null;
    /**
     * Taps needed this round, from 1 to packet.random; mClickNum counts taps toward it.
     */
    private int mCurrentRandomClickNum = 0;
    private int mClickNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a handler that is already set.
        if (null == mHandler) {
            mHandler = new IHandler<>(this);
        }
        mRandom = new Random();
    }

    /**
     * 用于没有xml的情况下使用
     */
    protected RedPacketView initCodeView() {
        // Inflated with no parent, so the layout params come from addView in iHandleMessage.
        redPacketView = (RedPacketView) LayoutInflater.from(this).inflate(R.layout.red_packet_view, null);
        redPacketView.setPacketClickListener(this);
        return redPacketView;
    }

    /**
     * 用于有xml的情况下使用
     */
    protected void initXmlView(RedPacketView redPacketView) {
        this.redPacketView = redPacketView;
        this.redPacketView.setPacketClickListener(this);
    }

    /**
     * 设置延时红包雨
     */
    public void setRedPacketDelayHandler(String live_id, long delay_time) {
        this.mLiveId = live_id;
        //计算红包雨什么时候显示
        for (RedPacket packet : mPackets) {
            // Packets lasting under 4 seconds are skipped; continue_time must be a numeric string,
            // or valueOf throws NumberFormatException.
            if (Integer.valueOf(packet.continue_time) < 4) {
                continue;
            }
            startHongBaoYuDelay(packet, delay_time);
        }
    }

    // 开始红包雨
    private void startHongBaoYuDelay(RedPacket packet, long delay_time) {
        Message message = mHandler.obtainMessage();
        message.what = Message_Type_Delay;
        message.obj = packet;
        // Both times are in seconds and are converted to ms. With start_time 30: delay_time 10
        // gives a 20000 ms wait, and delay_time 40 gives -10000, so the message is sent now with
        // arg1 10000 ms already elapsed.
        long time = Long.valueOf(packet.start_time) * 1000 - delay_time * 1000;
        if (time < 0) {
            //当延迟超过红包雨的开始时间
            message.arg1 = (int) -time;
            mHandler.sendMessage(message);
        } else {
            //当延迟没到红包雨的开始时间
            message.arg1 = -1;//标记不超过
            mHandler.sendMessageDelayed(message, time);
        }
    }

    /**
     * 立即启用红包雨
     */
    public void startHongBaoYuImmediately(String liveId, RedPacket packet) {
        this.mLiveId = liveId;
        // The same 4-second minimum that scheduled rounds use.
        if (Integer.valueOf(packet.continue_time) < 4) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = Message_Type_Delay;
        message.obj = packet;
        message.arg1 = -1;//标记不超过
        mHandler.sendMessage(message);
    }

    @Override
    public void iHandleMessage(Message msg, String methodName) {
        if (Message_Type_Delay == msg.what) {//倒计时
            // Each round replaces any previous view with a new one.
            mContainer.removeAllViews();
            initCodeView();
            mContainer.addView(redPacketView);
            final RedPacket packet = (RedPacket) msg.obj;
            if (packet == null) {
                return;
            }
            mCurrentPacketId = packet.hongbao_id;
            //随机出本轮弹窗所需的点击次数
            mCurrentRandomClickNum = mRandom.nextInt(Integer.valueOf(packet.random)) + 1;
            final int delayTime = msg.arg1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A late start shortens the timer: continue_time 20 with arg1 5000 gives 15000
                    // ms, and true is passed. Otherwise the full duration is used and false is
                    // passed.
                    if (delayTime > 0) {
                        redPacketView.setTime(RedPacketController.this, (Long.valueOf(packet.continue_time) * 1000) - delayTime, true);
                    } else {
                        redPacketView.setTime(RedPacketController.this, Long.valueOf(packet.continue_time) * 1000, false);
                    }
                    // Start is posted only after setTime returns, so falling begins through
                    // mHandler once the timer is set.
                    mHandler.sendEmptyMessage(Message_Type_Start);
                }
            }).start();
        } else if (Message_Type_Start == msg.what) {//开始下落
            // Hides the soft keyboard before packets fall.
            ToolSoftInput.hideInputBoard2(this);
            redPacketView.start();
        } else if (Message_Type_Open == msg.what) {//开红包
            // Open results are dropped if no dialog was ever created.
            if (dialog == null) {
                return;
            }
            dialog.hideRedPacket();
            try {
                LmbRequestResult result = (LmbRequestResult) msg.obj;
                // ret "0" is success, with data read as a JSONObject holding title and money; a
                // failed cast lands in the catch and shows failure.
                if (result != null && result.ret.equals("0")) {
                    String title = ((JSONObject) result.data).optString("title");
                    String price = ((JSONObject) result.data).optString("money");
                    dialog.setTitleAndPrice(title, price);
                    dialog.showOpenRedPacketState(RedPacketDialog.Type_Success);
                } else {
                    dialog.showOpenRedPacketState(RedPacketDialog.Type_Failure);
                }
            } catch (Exception e) {
                dialog.showOpenRedPacketState(RedPacketDialog.Type_Failure);
                e.printStackTrace();
            }
        } else if (Message_Type_Exist == msg.what) {
            // Closes the 3-second window for confirming exit with a second back press.
            mExit = false;
        }
    }

    /**
     * Its result is passed to the dialog's setScalePercent.
     */
    public abstract boolean closeImageShowState();

    @Override
    public void packetStopAfterAnimTimeUp() {
        // Called when the view's timer runs out: the tap count resets and the view is removed.
        mClickNum = 0;
        mContainer.removeAllViews();
        showShortToast("本轮红包雨结束");
    }

    @Override
    public synchronized void packetClick(float x, float y, int count) {
        // The dialog opens only on the exact matching tap, so later taps in the same round cannot
        // reopen it until mClickNum is reset.
        mClickNum += 1;
        if (mClickNum == mCurrentRandomClickNum) {
            // 点击次数达到随机次数, 弹窗出来
            dialog = new RedPacketDialog(RedPacketController.this, this);
            dialog.setScalePercent(closeImageShowState());
            dialog.show();
        }
    }

    @Override
    public void openRedPacket() {
        // Resets the count so a new dialog can appear later in the rain.
        mClickNum = 0;// 开红包
        String url = BaseDefine.host + "/live-hongbao/grap";
        // Sets a 15-second read timeout on the shared OkGo instance, not just on this request.
        OkGo.getInstance().setReadTimeOut(15 * 1000);
        GetRequest request = OkGo.get(url);
        request.params("mvc", "1", new boolean[0]);
        request.params("live_id", mLiveId, new boolean[0]);
        request.params("hongbao_id", mCurrentPacketId, new boolean[0]);
        // A parsed result is posted as Open after 1 second; a parse error shows failure directly
        // from the callback.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                LmbRequestResult result = null;
                try {
                    result = BaseTools.getJsonResult(response, JSONObject.class);
                } catch (Exception e) {
                    dialog.showOpenRedPacketState(RedPacketDialog.Type_Failure);
                    return;
                }
                Message message = mHandler.obtainMessage();
                message.what = Message_Type_Open;
                message.obj = result;
                mHandler.sendMessageDelayed(message, 1000);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network errors show the network state and hide the packet.
                dialog.showOpenRedPacketState(RedPacketDialog.Type_Network);
                dialog.hideRedPacket();
            }
        });
    }

    @Override
    public void continueRedPacket() {
        mClickNum = 0;// 继续红包
    }

    @Override
    public void cancelRedPacketRain() {
        mClickNum = 0;//取消红包雨
        // Stops and recycles the view but keeps scheduled messages, so later rounds can still
        // start.
        redPacketView.stop();
        redPacketView.recycle();
        mContainer.removeAllViews();
    }

    /**
     * 红包雨,主播关播
     */
    public void LiveStop() {
        // Unlike cancel, this also detaches the click listener and removes every pending message,
        // so no scheduled round can begin.
        mClickNum = 0;
        if (null != redPacketView) {
            redPacketView.setPacketClickListener(null);
            redPacketView.stop();
            redPacketView.recycle();
        }
        mContainer.removeAllViews();
        mHandler.removeMessages(Message_Type_Delay);
        mHandler.removeMessages(Message_Type_Start);
        mHandler.removeMessages(Message_Type_Open);
        mHandler.removeMessages(Message_Type_Exist);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mClickNum = 0;
        // Dismisses any open dialog and stops the view without recycling it.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        if (null != redPacketView) {
            redPacketView.setPacketClickListener(null);
            redPacketView.stop();
        }
        mContainer.removeAllViews();
    }

    /**
     * True for 3 seconds after a first back press during a running rain.
     */
    private boolean mExit = false;

    @Override
    public boolean onKeyDown(int componentId, KeyEvent event) {
        // Back handling changes only while the view reports it is running; otherwise the default
        // behaviour applies.
        if (null != redPacketView && redPacketView.mRunning) {
            if (componentId == KeyEvent.KEYCODE_BACK) {
                // The first press shows a toast, sets mExit and schedules Exist in 3 seconds. A
                // second press in that window tears down like LiveStop, then lets the activity
                // handle back.
                if (!mExit && mHandler != null) {
                    mExit = true;
                    ToolWidget.showShortToast(this, "再点一次结束红包雨");
                    mHandler.sendEmptyMessageDelayed(Message_Type_Exist, 3000);
                    return true;
                } else {
                    if (null != redPacketView) {
                        redPacketView.setPacketClickListener(null);
                        redPacketView.stop();
                        redPacketView.recycle();
                    }
                    mContainer.removeAllViews();
                    mHandler.removeMessages(Message_Type_Delay);
                    mHandler.removeMessages(Message_Type_Start);
                    mHandler.removeMessages(Message_Type_Open);
                    mHandler.removeMessages(Message_Type_Exist);
                    return super.onKeyDown(componentId, event);
                }
            }
            return super.onKeyDown(componentId, event);
        }
        return super.onKeyDown(componentId, event);
    }
}
