/*
 * Shows a group's or hospital's location on a map, with its name in a bubble, plus a slide-up
 * panel with navigation and cancel buttons. onCreate parses the coordinates and name from string
 * extras, then calls initViews to build the views and lifecycle observer. Then createPaopao builds
 * the info window and the map centres on the point. The panel's navigation button checks whether
 * GPS is on. getPosition gets the current location (from a new fix or a cached one) and passes it
 * to startNavi, which opens the Baidu Maps app's navigation.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;

/**
 * Clicks from the more, navigation and cancel buttons come to onClick; other views go to the base
 * class.
 */
public class GroupChatPlaceShow extends LmbBaseActivity implements View.OnClickListener {
    /**
     * Created in initViews and driven from then on by its lifecycle observer.
     */
    private MapView mp; // 地图view
    private InfoWindow infoWindow;
    private TextView popupText = null; // 泡泡view
    private ImageView more_btn;
    public LinearLayout navigation_show_ll;
    private Button navigation_btn;
    private Button cancel_btn;

    /**
     * Target coordinates parsed in onCreate; they stay 0.0 if an extra is missing or can't be
     * parsed.
     */
    private double lat;
    private double lon;
    /**
     * Current device coordinates, set only by getPosition's callbacks before they call startNavi.
     */
    private double curLat;
    private double curLon;
    private String groupName;
    /**
     * Picks the title: "hospital" sets one title in onCreate and "GroupChatActivity" another in
     * initViews.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerWrapper.getInstance().getmApplication().initEngineManager();
        setContentView(R.layout.groupchat_place_show);
        // lon is parsed first, so if it throws, lat, groupName and from are all left unset.
        try {
            lon = Double.parseDouble(getIntent().getStringExtra("lon"));
            lat = Double.parseDouble(getIntent().getStringExtra("lat"));
            groupName = getIntent().getStringExtra("groupName");
            if (getIntent().hasExtra("from")) {
                from = getIntent().getStringExtra("from");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logcat.v("lon" + lon);
        Logcat.v("lat" + lat);
        // Called by hand here so that from is already set for its title check, and so mp exists
        // before getMap.
        initViews();
        BaiduMap mBaiduMap = mp.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        LatLng ll = new LatLng(lat, lon);
        // Centres on the target at zoom level 17.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 17.0F));
        // Must come before the setText call below and before ON_RESUME, because popupText is only
        // created here.
        createPaopao();
        popupText.setText(groupName);

        mBaiduMap.showInfoWindow(infoWindow);
        // This runs after initViews, so the hospital title replaces the default "群地点" set there.
        if ("hospital".equals(from)) {
            getTitleHeaderBar().setTitle("医院地点");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == more_btn) {
            navigation_show_ll.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            // Slides the panel up from one full panel height below its place to where it rests,
            // over 500 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);
            navigation_show_ll.startAnimation(animationSet);
        } else if (v == navigation_btn) {
            try {
                // If ToolPhoneInfo.isOPen returns false, ToolPhoneInfo.openGPS is called; any
                // exception is logged and ignored.
                if (!ToolPhoneInfo.isOPen(this)) {
                    ToolPhoneInfo.openGPS(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == cancel_btn) {
            AnimationSet animationSet = new AnimationSet(true);
            // Slides the panel down by its own height over 500 ms; visibility is set to GONE at
            // the same moment.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);
            navigation_show_ll.startAnimation(animationSet);
            navigation_show_ll.setVisibility(View.GONE);
        } else {
            super.onClick(v);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("群地点");
        mp = (MapView) findViewById(R.id.bmapview);
        // Keeps the MapView in step with the activity. On resume it also sets the bubble text
        // again, which depends on createPaopao having run in onCreate.
        getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    mp.onResume();
                    popupText.setText(groupName);
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    mp.onPause();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    mp.onDestroy();
                }
            }
        });

        //阻止将触摸事件向下传递
        navigation_show_ll = (LinearLayout) findViewById(R.id.navigation_show_ll);
        // Consuming every touch keeps the map under the panel from reacting while the panel is
        // open.
        navigation_show_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        navigation_btn = (Button) findViewById(R.id.navigation_btn);
        navigation_btn.setOnClickListener(this);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);

        more_btn = getTitleHeaderBar().setRightImage(R.drawable.tzxq_more);
        // A drawable from the current skin replaces the default more icon when the skin provides
        // one.
        if (SkinUtil.getdrawableByName("tzxq_more") != null) {
            more_btn.setImageDrawable(SkinUtil.getdrawableByName("tzxq_more"));
        }
        more_btn.setOnClickListener(this);
        if ("GroupChatActivity".equals(from)) {
            getTitleHeaderBar().setTitle("位置");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mp.onSaveInstanceState(outState);
    }

    public void createPaopao() {
        View v = getLayoutInflater().inflate(R.layout.group_chat_location_pop, null);
        popupText = (TextView) v.findViewById(R.id.point_tv);

        LatLng ll = new LatLng(lat, lon);
        // The info window sits at the target with no vertical offset, and its view holds the name
        // text.
        infoWindow = new InfoWindow(v, ll, 0);
    }

    // 启动百度地图导航，未安装或版本过低时弹窗提示
    public void startNavi() {
        // The start point is the target (lat, lon) and the end point is the device position
        // (curLat, curLon).
        NaviParaOption para = new NaviParaOption();
        para.startPoint(new LatLng(lat, lon));
        para.startName("从这里开始");
        para.endPoint(new LatLng(curLat, curLon));
        para.endName("到这里结束");
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, GroupChatPlaceShow.this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            // Runs only when the Baidu Maps app is missing or too old. The dialog is skipped if
            // the activity is finishing, and both buttons just close it.
            try {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您尚未安装百度地图app或百度地图app版本过低");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getPosition(Context context) {
        BaiduMapLocation baiduMapLocation = BaiduMapLocation.getInstance();
        // Asks for the location permission group; both outcomes end in startNavi or in a toast.
        PermissionUtils.permission("android.permission-group.LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        baiduMapLocation.getPosition(context, new LMLocationListener() {
                            @Override
                            public void getLocationSuccess(@NonNull BDLocation location) {
                                curLat = location.getLatitude();
                                curLon = location.getLongitude();
                                startNavi();
                            }

                            @Override
                            public void getLocationFail(BDLocation location) {
                                // A failed fix that still carries a location is used like a
                                // successful one; only a null location shows the toast.
                                if (location != null) {
                                    curLat = location.getLatitude();
                                    curLon = location.getLongitude();
                                    startNavi();
                                } else {
                                    showShortToast("定位失败..");
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        // Without permission, falls back to the location cached in
                        // BaiduMapLocation; if there is none, it shows a toast.
                        if (baiduMapLocation.mLocation != null) {
                            curLat = baiduMapLocation.mLocation.getLatitude();
                            curLon = baiduMapLocation.mLocation.getLongitude();
                            startNavi();
                        } else {
                            ToastUtils.showShort("没有定位权限");
                        }

                    }
                }).request();
    }

}
