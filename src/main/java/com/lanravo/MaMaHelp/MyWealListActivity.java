/*
 * Shows the user's welfare list in a pull-to-refresh list and a pair of badge counters for it. The
 * list and the counters come from two server endpoints, each queued as an LmbRequestRunabel on the
 * shared executorService, and both replies come back through onSuccess, split by request code. The
 * counters are kept in fields: they are passed into each new adapter, or pushed into an adapter
 * that already exists, so either reply may arrive first. onTouch finishes the screen on a fast
 * rightward swipe.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.WealListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.WealBean;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.domain.WealListBean;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyWealListActivity extends LmbBaseActivity implements LmbRequestCallBack, View.OnTouchListener
{
    WealListAdapter adapter;
    private LMBPullToRefreshListView listView;
    /**
     * Request code of the badge request; onSuccess treats any other code, in practice
     * GET_WEAL_LIST (1), as a list reply.
     */
    private final int REQ_TYPE_REDPOINT = 4;
    /**
     * Filled from the badge reply and reset to 0 on pull-to-refresh, so a list that reloads before
     * the new badge reply arrives shows zero rather than old counts.
     */
    private int notpay_num = 0;
    private int count = 0;
    private int GET_WEAL_LIST = 1;

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myweallist);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("我的福利");
        initViews();

        AnalyticsEvent.collectData_V7(MyWealListActivity.this, "10094", "To_Mywelfare", "1");
        BaseTools.collectStringData(MyWealListActivity.this, "10094", "1| | | | ");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        requestWelfareRedPoint();
    }

    public static void startInstance(Activity activity)
    {
        Intent intent = new Intent(activity, MyWealListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void initViews()
    {
        listView = (LMBPullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener()
        {
            public void onRefresh()
            {
                notpay_num = 0;
                count = 0;
                getData();
                requestWelfareRedPoint();
            }
        });
        // Only the list is requested here; the badge request comes from onResume, which runs after
        // onCreate, so opening the screen issues both.
        getData();
    }

    private void getData()
    {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");

        executorService.execute(
                new LmbRequestRunabel(this, GET_WEAL_LIST, BaseDefine.host + "/fuli-mylist/list", params, this));
    }

    /**
     * Replaced by the server's list on every successful load; the old list is cleared first, which
     * also empties the adapter still holding it.
     */
    ArrayList<WealBean> arrayList = new ArrayList();

    @Override
    public void onStart(int requestCode)
    {
        // Called for both request codes, so the badge request also shows the loading dialog;
        // onSuccess and onFault both dismiss it.
        showLoadingDialog(this);
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> params, String result)
    {
        dismissLoading(this);
        if (requestCode == REQ_TYPE_REDPOINT){
            LmbRequestResult req = null;
            try
            {
                // A reply that cannot be parsed is dropped, and the previous counters stay in
                // place.
                req = BaseTools.getJsonResult(result, JSONObject.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            if (req != null && "0".equals(req.ret))
            {
                // optInt yields 0 when a key is absent, so a partial reply zeroes that counter.
                notpay_num = ((JSONObject) req.data).optInt("notpay_num");
                count = ((JSONObject) req.data).optInt("count");
                // adapter is still null if the list reply has not arrived yet; the counters then
                // wait in the fields and go into the constructor at the list step below.
                if (adapter != null)
                    adapter.setRedPoint(notpay_num, count);
            }

        } else {
            // Ends the pull-to-refresh animation before the result is checked, so it stops on
            // failure replies too.
            listView.onRefreshComplete();
            // The anonymous TypeToken subclass keeps the generic WealListBean type, so Gson fills
            // re.data with that type and not a plain map.
            LmbRequestResult<WealListBean> re = new Gson().fromJson(result, new TypeToken<LmbRequestResult<WealListBean>>()
            {
            }.getType());
            // A ret of "0" is success; any other value shows the server's msg as a toast and keeps
            // the current list.
            if ("0".equals(re.ret))
            {
                WealListBean bean = re.data;
                arrayList.clear();
                arrayList = bean.list;
                // A fresh adapter is built on every load, so the counters must be current in the
                // fields at this point.
                adapter = new WealListAdapter(arrayList, this, getLayoutInflater(), notpay_num, count);
                listView.setAdapter(adapter);
            }
            else
            {
                showShortToast(re.msg);
            }
        }
    }

    @Override
    public void onFault(int requestCode, String url, String errMsg)
    {
        dismissLoading(this);
    }

    /**
     * Swipe thresholds: at least 150 px of rightward travel and at least 200 px per second of
     * horizontal speed.
     */
    private static final int XDISTANCE_MIN = 150;
    private static final int XSPEED_MIN = 200;
    private VelocityTracker mVelocityTracker;            //滑动速度变量
    private float xDown;                                //刚按下时的x坐标
    private float xMove;

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Every event is fed to the tracker, which is created lazily on the first event after a
        // recycle.
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // distanceX is positive only for rightward moves: for example, down at x=100 and a
                // move to x=300 gives 200, which passes the 150 limit.
                xMove = event.getRawX();
                //滑动的距离
                int distanceX = (int) (xMove - xDown);
                //获取瞬时速度
                int xSpeed = getScrollVelocity();
                //当x轴距离大于限定值、X轴速度大于最小速度，执行快速移动
                if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
                    // Closes with the reverse of the slide used in startInstance, so the page
                    // appears to slide back out.
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is released on ACTION_UP; the next gesture's first event creates a
                // new one.
                recycleVelocityTracker();
                break;
        }
        // Returning true consumes every event delivered to this listener.
        return true;
    }

    /**
     * 创建VelocityTracker对象，并将触摸界面的滑动事件加入到VelocityTracker当中。
     *
     * @param event
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker对象。
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 获取手指在界面上滑动的速度。
     *
     * @return 滑动速度，以每秒钟移动了多少像素值为单位。
     */
    private int getScrollVelocity() {
        // A unit of 1000 makes the velocity pixels per second; the absolute value drops direction,
        // which is judged from distanceX's sign instead.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    private void requestWelfareRedPoint(){
        String url = BaseDefine.host + "/fuli-index/red";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc","1");
        executorService.execute(new LmbRequestRunabel(this, REQ_TYPE_REDPOINT, url, params, this));
    }
}
