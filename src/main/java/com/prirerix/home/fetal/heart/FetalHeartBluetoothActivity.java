/*
 * Lists nearby classic Bluetooth devices whose name contains "OCT" or "oct", pairs the one the
 * user taps, and hands it to the next fetal-heart screen. onCreate builds the views and registers
 * blueReceiver, requests the config, then openBT enables the adapter and starts discovery.
 * openBlueTips chooses between an "enable Bluetooth" prompt and a scanning animation. Discovery
 * results, adapter on/off changes and bonding progress all arrive through blueReceiver, which
 * updates blueDeviceList and the connect dialog. The scanning flag records whether startScanSPP or
 * stopScanSPP ran last, so onResume and openBT know whether to start or stop discovery.
 */
package com.prirerix.home.fetal.heart;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.fetal.heart.adapter.FetalHeartBluetoothListAdapter;
import com.prirerix.home.fetal.heart.bean.BluetoothDeviceDataBean;
import com.prirerix.home.fetal.heart.view.FetalHeartBlueConnectDialog;
import com.prirerix.home.fetal.heart.view.FetalTopBuyView;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FetalHeartBluetoothActivity extends BaseActivity implements View.OnClickListener, FetalHeartBluetoothListAdapter.ListItemInterface {

    /**
     * Starts true and is never reassigned here; it gates classic discovery and pairing and is
     * passed on to the next activity.
     */
    private boolean isSPP = true;   //是否支经典蓝牙
    /**
     * Null when the phone has no Bluetooth hardware, so every use below checks for null first.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set by startScanSPP and cleared by stopScanSPP, even when the adapter is null, so it
     * reflects the last request and not the adapter's real discovery state.
     */
    private boolean scanning = false;
    private ImageView iv_wave_view;
    private RecyclerView rl_blue_list;
    private List<BluetoothDeviceDataBean> blueDeviceList = new ArrayList<>();
    private FetalHeartBluetoothListAdapter mAdapter;
    private TextView txt_search_device, txt_scanning_tips, txt_contact_customer;
    private FetalTopBuyView ll_top_buy;
    /**
     * Loaded in initView from the "Monitoring_isInto" preference; false means the intro screen has
     * not been shown yet.
     */
    private boolean isInto;
    private ImageView iv_product_img;
    private FetalHeartBlueConnectDialog blueConnectDialog;
    /**
     * Stays null until the config request succeeds, and the contact-customer click does nothing
     * until then.
     */
    private String uid;

    public static void startFetalHeartBluetoothActivity(Context context) {
        Intent intent = new Intent(context, FetalHeartBluetoothActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before openBT: it registers blueReceiver and creates mAdapter, which
        // addBlueDeviceList needs as soon as discovery reports a device.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetal_heart_bluetooth_activity);
        initView();
        getFetalHeartConfig();
        openBT();
        openBlueTips();
    }

    /*
     * 获取胎心仪相关配置信息
     * */
    private void getFetalHeartConfig() {
        // The request is asynchronous, so buy_url and uid arrive after onCreate returns; on
        // failure, or when ret is not "0", both stay unset.
        OkGo.post(BaseDefine.host + "/preg-fetalheart/getconfig")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        LmbRequestResult lmbResult = ToolOthers.getJsonResult(response, JSONObject.class);
                        if ("0".equals(lmbResult.ret) && lmbResult.data != null) {
                            String buy_url = ((JSONObject) lmbResult.data).optString("buy_url");
                            uid = ((JSONObject) lmbResult.data).optString("uid");
                            ll_top_buy.setData(buy_url);
                        }
                    }
                });
    }

    private void initView() {
        ToolCollecteData.collectStringData(this, "21880");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("胎心仪搜索");
        ll_top_buy = findViewById(R.id.ll_top_buy);
        iv_wave_view = findViewById(R.id.iv_wave_view);
        rl_blue_list = findViewById(R.id.rl_blue_list);
        txt_search_device = findViewById(R.id.txt_search_device);
        iv_product_img = findViewById(R.id.iv_product_img);
        txt_scanning_tips = findViewById(R.id.txt_scanning_tips);
        txt_contact_customer = findViewById(R.id.txt_contact_customer);
        txt_contact_customer.setOnClickListener(this);
        //设置字体颜色
        setText(txt_contact_customer, "胎心仪已开机，却一直搜索不到？点击联系客服", "点击联系客服");
        //监测记录
        getTitleHeaderBar().showRightText("监测记录").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discovery is cancelled before leaving so it does not keep running while this
                // screen is in the background.
                stopScanSPP();
                FetalHeartHistoryRecordActivity.startFetalHeartHistoryRecordActivity(FetalHeartBluetoothActivity.this);
            }
        });
        //返回
        getTitleHeaderBar().getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        isInto = PreferenceUtil.getInstance(this).getBoolean("Monitoring_isInto", false);
        // The matching unregisterReceiver is in onDestroy; the two calls must stay paired.
        registerBroadcastReceiver();
        rl_blue_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares blueDeviceList itself, so every add or clear must be followed by a
        // notifyDataSetChanged call.
        mAdapter = new FetalHeartBluetoothListAdapter(this, this, blueDeviceList);
        rl_blue_list.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        if (v == txt_contact_customer) {
            // uid comes only from getFetalHeartConfig, so a tap before that response arrives is
            // ignored.
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            stopScanSPP();
            AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(this, uid, "", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate, openBT has usually set scanning already, so this
        // branch mostly runs on returning from another screen: it restarts discovery and empties
        // the stale list.
        if (scanning == false) {
            startScanSPP();
            blueDeviceList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 未打开蓝牙引导页
     */
    private void openBlueTips() {
        // Clearing the list here means a Bluetooth off/on cycle starts the device list from empty.
        blueDeviceList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        txt_search_device.setVisibility(View.GONE);
        iv_product_img.setVisibility(View.VISIBLE);
        // A missing adapter is handled like a disabled one, so both show the prompt and hide the
        // contact link.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {//未打开
            txt_scanning_tips.setText("请打开手机蓝牙");
            txt_scanning_tips.setVisibility(View.VISIBLE);
            txt_contact_customer.setVisibility(View.GONE);
            iv_product_img.setImageResource(R.drawable.pp_5720_txy_lylj);
            // The prompt animation is loaded at full screen width and 300dp high; the scanning
            // waves below use 70dp.
            ImageLoadConfig imageLoadConfig = new ImageLoadConfig.Builder()
                    .setAsGif(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.dp2px(300)))
                    .setPrioriy(ImageLoadConfig.LoadPriority.HIGH).build();
            ImageLoaderNew.loadGif(iv_wave_view, R.drawable.pp_5720_open_blue_icon, imageLoadConfig, null);

        } else {//已打开
            iv_product_img.setImageResource(R.drawable.pp_5720_txy_mr);
            txt_scanning_tips.setText("正在扫描您周边的胎心仪，请确保胎心仪为开机状态");
            txt_scanning_tips.setVisibility(View.VISIBLE);
            txt_contact_customer.setVisibility(View.VISIBLE);

            ImageLoadConfig imageLoadConfig = new ImageLoadConfig.Builder()
                    .setAsGif(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.dp2px(70)))
                    .setPrioriy(ImageLoadConfig.LoadPriority.HIGH).build();

            ImageLoaderNew.loadGif(iv_wave_view, R.drawable.fetal_heart_bluetooth_waves, imageLoadConfig, null);

        }
    }

    //设置字体颜色
    private void setText(TextView view, String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        // If the key is absent, the text is still shown, just without colour.
        if (text.contains(key)) {
            int indexOf = text.indexOf(key);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#50d0c6"));
            // The span runs from the key's first index to the end of the text, not only over the
            // key. In the one call here, the key is the last six characters of the text, so the
            // span covers exactly "点击联系客服".
            stringBuilder.setSpan(colorSpan, indexOf, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(stringBuilder);
    }

    public void registerBroadcastReceiver() {
        IntentFilter blueFilter = new IntentFilter();
        // Register for broadcasts when a device is discovered
        blueFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // Register for broadcasts when a device is bond state changed
        blueFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Register for broadcasts when a device is scaning mode changed
        blueFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        //设备蓝牙状态改变
        blueFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registering on the activity ties these broadcasts to this screen's lifetime.
        this.registerReceiver(blueReceiver, blueFilter);
    }

    private BroadcastReceiver blueReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {//添加设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // On API 18 and above, low-energy-only devices are skipped, since pairing below
                // uses the classic bond.
                if (Build.VERSION.SDK_INT >= 18 && device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC && device.getType() != BluetoothDevice.DEVICE_TYPE_DUAL) {
                    return;
                }
                // Nameless devices are dropped before the name check, so getName() is not null in
                // the contains calls.
                if (TextUtils.isEmpty(device.getName())) {
                    return;
                }
                if (device.getName().contains("OCT") || device.getName().contains("oct")) {
                    // Discovery can report the same device more than once; a repeat MAC address
                    // returns early, so each address appears at most once in the list.
                    int size = blueDeviceList.size();
                    for (int i = 0; i < size; i++) {
                        if (blueDeviceList.get(i).getBluetoothDevice().getAddress().equals(device.getAddress())) {
                            return;
                        }

                    }
                    addBlueDeviceList(device);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {//打开\关闭蓝牙
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_OFF://关闭蓝牙
                        stopScanSPP();
                        openBlueTips();

                        break;
                    case BluetoothAdapter.STATE_ON://打开蓝牙
                        // openBT restarts discovery, because a prior STATE_OFF ran stopScanSPP and
                        // left scanning false.
                        openBT();
                        openBlueTips();
                        break;

                    default:
                        break;
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {//配对改变，只会存在SPP
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonding started in onItemClick reports its progress here: BONDING shows the
                // dialog, BONDED closes it and moves on, BOND_NONE (failed or cancelled) just
                // closes it.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING://正在配对
                        showConnectDialog();

                        break;
                    case BluetoothDevice.BOND_BONDED://配对完成
                        dismissConnectDialog();
                        jumpMonitoring(device);
                        break;
                    case BluetoothDevice.BOND_NONE://取消配对
                        dismissConnectDialog();
                        break;

                    default:
                        break;
                }

            }

        }
    };

    //将扫描到的设备信息添加到dataDevice中
    protected void addBlueDeviceList(BluetoothDevice device) {
        // The device is wrapped with a false flag; the new item is appended at the end of the
        // list.
        blueDeviceList.add(new BluetoothDeviceDataBean(false, device));
        mAdapter.notifyDataSetChanged();
        // Swaps the placeholder image and tips for the list and its header.
        if (blueDeviceList.size() > 0) {
            rl_blue_list.setVisibility(View.VISIBLE);
            txt_search_device.setVisibility(View.VISIBLE);
            iv_product_img.setVisibility(View.GONE);
            txt_scanning_tips.setVisibility(View.GONE);
        } else {
            iv_product_img.setVisibility(View.VISIBLE);
            txt_scanning_tips.setVisibility(View.VISIBLE);
            rl_blue_list.setVisibility(View.GONE);
            txt_search_device.setVisibility(View.GONE);
        }

    }

    /*
     * 连接蓝牙的Dialog
     */
    private void showConnectDialog() {
        // A single dialog is created lazily and reused, so repeated BONDING broadcasts do not
        // stack dialogs.
        if (blueConnectDialog == null) {
            blueConnectDialog = new FetalHeartBlueConnectDialog(this);
            blueConnectDialog.show();
        } else {
            blueConnectDialog.show();
        }

    }

    /*
     * 取消连接蓝牙的Dialog
     */
    private void dismissConnectDialog() {
        if (blueConnectDialog != null) blueConnectDialog.dismiss();
    }

    @Override
    public void onItemClick(BluetoothDeviceDataBean deviceDataBean) {
        if (deviceDataBean == null || deviceDataBean.getBluetoothDevice() == null) {
            return;
        }
        // Discovery is cancelled before pairing or leaving, since a running scan competes with the
        // connection for the radio.
        stopScanSPP();
        if (isSPP) {
            BluetoothDevice device = deviceDataBean.getBluetoothDevice();
            // An already bonded device gets no ACTION_BOND_STATE_CHANGED broadcast, so the code
            // navigates directly here.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {//已经配对跳转
                jumpMonitoring(device);
            } else {
                try {
                    // createBond is public from API 19; older versions reach the same method by
                    // reflection. Either way, the outcome comes back through blueReceiver.
                    if (Build.VERSION.SDK_INT >= 19) {
                        device.createBond();
                    } else {
                        Method convertToTime = BluetoothDevice.class.getMethod("createBond");
                        convertToTime.invoke(device);
                    }
                } catch (Exception e) {

                }
            }

        }

    }

    /*
     * 判断是否需要跳转到胎心仪监测现页连接
     */
    private void jumpMonitoring(BluetoothDevice device) {
        // The first successful connection goes to the intro screen and records that in
        // preferences; later ones go straight to monitoring.
        if (!isInto) {
            FetalHeartKnowActivity.startFetalHeartKnowActivity(this, device, isSPP);
            PreferenceUtil.getInstance(this).saveBoolean("Monitoring_isInto", true);
            isInto = true;
        } else {
            FetalHeartMonitoringActivity.startFetalHeartMonitoringActivity(this, device, isSPP);
        }

    }

    //停止扫描
    public void stopScanSPP() {
        // The flag is cleared even when no discovery is running, so the next openBT or onResume
        // will start one.
        scanning = false;
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {// 停止扫描
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    //开始扫描
    public void startScanSPP() {
        scanning = true;
        if (mBluetoothAdapter != null) {
            // Cancelling first makes this a restart, so a new discovery pass begins with fresh
            // ACTION_FOUND results.
            if (mBluetoothAdapter.isDiscovering()) {// 停止扫描
                mBluetoothAdapter.cancelDiscovery();
            }
            mBluetoothAdapter.startDiscovery();
        }

    }

    private void openBT() {
        if (mBluetoothAdapter == null) { //判断是否能使用蓝牙
            showShortToast("您的设备不支持蓝牙");
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) { //判断蓝牙是否打开
            // enable() returns before the adapter is actually on; the STATE_ON broadcast then
            // calls openBT again.
            mBluetoothAdapter.enable();  //打开蓝牙
        }

        // 扫描设备
        if (isSPP) {
            // Toggles: if a scan is already marked as running it is stopped, otherwise one is
            // started.
            if (scanning == true) {
                stopScanSPP();
            } else {
                startScanSPP();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops discovery before unregistering, so no scan keeps running after the screen closes.
        stopScanSPP();
        if (blueReceiver != null) {
            this.unregisterReceiver(blueReceiver);
        }
    }
}
