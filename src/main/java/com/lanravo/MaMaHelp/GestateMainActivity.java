/*
 * Hosts the pregnancy and parenting home screen. It reads the stored baby type, swaps one of four
 * home fragments into a single container, and sets up the title bar to match, including a
 * right-hand button that offers to add or switch a baby. A receiver for login and baby-state
 * broadcasts marks the screen stale through isChange; the reload runs at once while the activity
 * is visible and otherwise in onResume. The robot entrance registers with RobotManager, gets a
 * header image once enabled, and shows message popups only between an onResume on position 1 and
 * the next pause. Registrations made in onCreate are undone in onDestroy.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.FetalMovement.FetalMovementService;
import com.prirerix.home.main.PregHomeABTestFragment;
import com.prirerix.home.main.ObtetiaMainFragment;
import com.prirerix.home.pregnancy.PreparationOfPregnancyFragment;
import com.prirerix.home.services.MusicService;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.base.robot.RobotEntranceEnanleListener;
import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.RobotEntranceView;

public class GestateMainActivity extends LmbBaseActivity implements RobotEntranceEnanleListener{

    /**
     * Action for baby-state changes; its value depends on the client flag and is fixed once the
     * class is loaded. The receiver registered in onCreate listens for it together with
     * login_success.
     */
    public final static String GESTATE_CHANGE_ACTION = BaseDefine.isClientFlag("lmbang") ? "change_babystate_lmbang" : "change_babystate_preg";
    private LoginBroadCast mLoginBroadCast;
    private GestateMainFragment gestateMainFragment;
    private PregHomeABTestFragment newPregMainFragment;
    private PreparationOfPregnancyFragment preparationOfPregnancyFragment;
    private TextView changeBtn = null;
    /**
     * Set by LoginBroadCast and cleared at the end of changFragmentView; onResume reloads the home
     * only while it is true.
     */
    public boolean isChange = false;
    private int babyCount = 0;
    /**
     * Position last passed to changFragmentView (1 to 4), or -1 before the first call; onResume
     * uses it to decide whether robot popups may show.
     */
    private int mCurrentIndex = -1;
    //机器人相关
    private RobotEntranceView mHeadRobotImage = null;   // 头部的LOGO
    private RelativeLayout mRobotPopup = null;          // 机器人弹窗布局
    /**
     * True only from an onResume on position 1 until the next onPause; onRobotNewMsg shows popups
     * only then.
     */
    private boolean isShowPopup = false;
    private ObtetiaMainFragment obtetiaMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gestate_main_activity);
        // initViews must run before onResume, which hides mRobotPopup without a null check
        // whenever position 1 is not showing.
        initViews();
        getTitleHeaderBar().removeLeftChildren();
        //初始化机器人相关
        RobotManager.getInstance().addListener(this);
        // Picks and shows the home fragment before the receiver is registered, so the first load
        // always comes from here and not from a broadcast.
        getDefaultBaby();
        mLoginBroadCast = new LoginBroadCast();
        IntentFilter filter = new IntentFilter("login_success");
        filter.addAction(GESTATE_CHANGE_ACTION);
        registerReceiver(mLoginBroadCast, filter);
    }

    /**
     * 获取默认宝宝
     */
    private void getDefaultBaby() {
        // Type to position: "2" or "3" gives 2 (PregHomeABTestFragment), "1" gives 3 (preparation)
        // unless SHOW_INTEREST is 0, "4" or "0" gives 4 (ObtetiaMainFragment), and anything else,
        // including null, gives 1 (GestateMainFragment).
        String strType = AppManagerWrapper.getInstance().getAppManger().getBBType(this);
        if("2".equals(strType) || "3".equals(strType)){//宝宝
            changFragmentView(2);
        }else if("1".equals(strType)){//准妈妈
            if(HomeAbGroupController.SHOW_INTEREST==0){
                //意向用户
                AppManagerWrapper.getInstance().getAppManger().startSelectCareForTopicActivity(this,"",true);
                // Returning here opens topic selection instead: no fragment is shown and
                // setBabyCount is skipped, so mCurrentIndex and the button keep their earlier
                // state.
                return;
            }else{
                changFragmentView(3);
            }
        }else if ("4".equals(strType)||"0".equals(strType)){//未婚
            changFragmentView(4);
        }else{//选择状态
            changFragmentView(1);
        }
        setBabyCount(BabyInfoPreferenceUtil.getInstence(this).getBabyCount(),1);
    }

    /**
     * 设置切换宝宝
     * @param count
     */
    public void setBabyCount(int count,int isShowLogod) {
        // The button is built and styled only once; later calls reuse it and change only its
        // visibility, text and click listener.
        if(changeBtn == null){
            changeBtn =  getTitleHeaderBar().showRightText("");
            changeBtn.setTextSize(13);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) changeBtn.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            getTitleHeaderBar().requestLayout();
            SkinUtil.setBackground(changeBtn,"lam_7300_cz_qiehuanbb_by");
            SkinUtil.setTextColor(changeBtn,"red_3");
            SkinUtil.injectSkin(changeBtn);

        }
        // A flag below 1 hides the button and returns before babyCount is stored.
        if (isShowLogod < 1) {
            changeBtn.setVisibility(View.GONE);
            return;
        }
        babyCount = count;
        String type = AppManagerWrapper.getInstance().getAppManger().getBBType(GestateMainActivity.this);
        // For type "4" the button stays hidden whatever the count.
        if("4".equals(type)){
            changeBtn.setVisibility(View.GONE);
            return;
        }else{
            changeBtn.setVisibility(View.VISIBLE);
        }
        // Example: a count of 0 or 1 shows 添加宝宝 (add baby), and 2 or more shows 切换宝宝 (switch
        // baby).
        if (babyCount <= 1) {
            changeBtn.setText("添加宝宝");
        }else{
            changeBtn.setText("切换宝宝");
        }
        // Guide 106 is anchored to the button only while the general home fragment (position 1) is
        // current.
        if(gestateMainFragment != null)
            AppManagerWrapper.getInstance().getAppManger().showGuidView(this, 106, changeBtn);
        // Replaced on every call: tourists are sent to login, and signed-in users go to the baby
        // list with the babyCount held when they tap.
        changeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(Login.isTouristLogin(GestateMainActivity.this)){
                    Login.startLogin(GestateMainActivity.this);
                }else {
                    AppManagerWrapper.getInstance().getAppManger().startSwitchBabyList(GestateMainActivity.this, babyCount);
                }
            }
        });
    }

    private void changFragmentView(int position) {
        mCurrentIndex = position;
        // The first three fields are cleared so their branches always build a new fragment.
        // obtetiaMainFragment is kept, so position 4 reuses an existing instance. Afterwards at most
        // the shown fragment's field is non-null, which onResume and onActivityResult rely on.
        gestateMainFragment = null;
        newPregMainFragment = null;
        preparationOfPregnancyFragment = null;
        // commitAllowingStateLoss lets this run from the broadcast receiver even after the
        // activity state has been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(position == 1 ){
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            getTitleHeaderBar().setTitle("孕育");
            // Recolours the button on the general home, but only once the button exists and while
            // Login's type is not "4".
            if(!"4".equals(Login.getType(this))&&changeBtn!=null){
                SkinUtil.setTextColor(changeBtn,"red_3");
            }
            if(gestateMainFragment == null){
                reset();
                gestateMainFragment = new GestateMainFragment();
            }
            ft.replace(R.id.gestate_content_fragment, gestateMainFragment).commitAllowingStateLoss();
        }else if(position == 2 ){
            getTitleHeaderBar().setVisibility(View.GONE);
            if(newPregMainFragment == null){
                reset();
                newPregMainFragment = new PregHomeABTestFragment();
                isLoadAd = true;
            }
            ft.replace(R.id.gestate_content_fragment, newPregMainFragment).commitAllowingStateLoss();

            // The fetal movement service starts with the parenting home except in the lmbang
            // client; any exception from it is swallowed and printed only in debug builds.
            if (!BaseDefine.CLIENT_FLAG.equals("lmbang")) {
                try{
                    FetalMovementService.startInstanceForMain(this);
                }catch(Exception e){
                    if(BaseDefine.DEBUG){
                        e.printStackTrace();
                    }
                }
            }
        }else if(position == 3 ){ //孕备
            getTitleHeaderBar().setVisibility(View.GONE);

            if(preparationOfPregnancyFragment == null){
                reset();
                preparationOfPregnancyFragment = new PreparationOfPregnancyFragment();
            }
            ft.replace(R.id.gestate_content_fragment, preparationOfPregnancyFragment).commitAllowingStateLoss();
        }else if(position == 4 ){
            getTitleHeaderBar().setVisibility(View.GONE);
            if(obtetiaMainFragment == null){
                reset();
                obtetiaMainFragment = ObtetiaMainFragment.newInstance();
            }
            ft.replace(R.id.gestate_content_fragment, obtetiaMainFragment).commitAllowingStateLoss();
        }
        // Clearing isChange here keeps onResume from reloading again for a change this call
        // already handled.
        isChange = false;
    }

    /**
     * Clears all four fragment fields, including obtetiaMainFragment, before a new fragment is
     * built, so only the newly shown one stays referenced.
     */
    private void reset() {
        preparationOfPregnancyFragment = null;
        gestateMainFragment = null;
        newPregMainFragment = null;
        obtetiaMainFragment = null;
    }

    private boolean isVisible = false;
    @Override
    protected void onPause() {
        super.onPause();
        // Makes LoginBroadCast leave reloading to onResume, and stops robot popups while the
        // screen is in the background.
        isVisible = false;
        AppManagerWrapper.getInstance().getAppManger().cleanUpGuidView();
        if(mRobotPopup != null){
            mRobotPopup.setVisibility(View.GONE);
        }
        isShowPopup = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener and receiver registrations from onCreate; nulling the field means
        // the receiver is unregistered at most once. The broadcast then asks MusicService to stop.
        RobotManager.getInstance().removeListener(this);
        if(mLoginBroadCast != null){
            unregisterReceiver(mLoginBroadCast);
            mLoginBroadCast = null;
        }
        sendBroadcast(new Intent(MusicService.ACTION_STOP_SERVICE));

        if(changeBtn != null){
            changeBtn.setOnClickListener(null);
        }
    }

    /**
     * Initializes the view.
     */
    @Override
    protected void initViews() {
        // The popup layout is added over the base root view once; robotEntanceEnable hands it to
        // the header image, and several methods hide it.
        View popupView = View.inflate(this, R.layout.robot_preg_popup, null);
        mRobotPopup = (RelativeLayout)popupView.findViewById(R.id.robot_prompt_layout);
        getBaseRootView().addView(popupView);
    }

    private boolean isLoadAd = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the parenting home fragment, which is non-null only while
        // position 2 is showing.
        if(newPregMainFragment != null)
            newPregMainFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // Reloads the home when a broadcast arrived while the activity was not visible.
        if(isChange){
            getDefaultBaby();
        }
        PrivateTaskManager.getInstance().showTaskUI(this,3);
        if (changeBtn!=null){
            // Re-reads the stored count, which can change while another screen is open, and
            // refreshes only the label; visibility and the click listener stay as setBabyCount
            // left them, and the listener reads the new babyCount when tapped.
            babyCount = BabyInfoPreferenceUtil.getInstence(this).getBabyCount();
            if (babyCount <= 1) {
                changeBtn.setText("添加宝宝");
            }else{
                changeBtn.setText("切换宝宝");
            }
        }

        // Local receivers for the week-task guide are notified only while the parenting home is
        // showing.
        if(newPregMainFragment!=null){
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.WeekTaskGuideReceiver"));
        }

        if(1 == mCurrentIndex) {
            isShowPopup = true;
            // The header image exists only after robotEntanceEnable has run; until then checkRobot
            // may ask RobotManager to show the entrance.
            if (mHeadRobotImage == null) {
                checkRobot();
            } else {
                mHeadRobotImage.show(1);
            }
        }else{
            mRobotPopup.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key skips the superclass handler and is reported as not handled; every other
        // key goes to super.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 检测机器人功能是否启用，如果启用，在指定启动次数后打开
     */
    private void checkRobot() {
        if (!RobotManager.getInstance().isRobotEnable())
        {
            return;
        }

        // The entry count comes from default shared preferences and is 0 when unset; with 2 or
        // more the entrance is shown, so 0 or 1 leaves it hidden.
        long times = PreferenceManager.getDefaultSharedPreferences(this).getLong("enter_home_times", 0L);
        if (times >= 2L) {
            RobotManager.getInstance().showEntrance();
        }
        else if (times >= 3L) {
            RobotManager.getInstance().showEntrance();
        }
    }

    @Override
    public void robotEntanceEnable() {

        // Called back by RobotManager, where this activity registered in onCreate; it puts the
        // robot image in the title bar as the custom left view and links it to the popup layout.
        getTitleHeaderBar().showLeft();
        View view = View.inflate(this, R.layout.robot_preg_image, null);
        getTitleHeaderBar().setCustomizedLeftView(view, LocalDisplay.dp2px(11));
        mHeadRobotImage = (RobotEntranceView)view.findViewById(R.id.robot_preg_image_view);  // 头部的LOGO
        mHeadRobotImage.mFromPage = 2;
        mHeadRobotImage.setPromptLayout(mRobotPopup);
        mHeadRobotImage.setVisibility(View.VISIBLE);
        mHeadRobotImage.show(1);
        mHeadRobotImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the lmbang client a tourist gets login dialog type 72 instead; otherwise, and
                // in other clients, the robot message page opens with "102" and the popup is
                // hidden.
                if(BaseDefine.isClientFlag("lmbang")){
                    if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(GestateMainActivity.this)){
                        mLoginDialog.setType(72).showDialog();
                    }else{
                        RobotManager.getInstance().startSendMsgActivity(GestateMainActivity.this, "102");
                        mRobotPopup.setVisibility(View.GONE);
                    }
                }else{
                    RobotManager.getInstance().startSendMsgActivity(GestateMainActivity.this, "102");
                    mRobotPopup.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRobotNewMsg(int newcount, String msg) {
        // A popup needs a positive count, a non-empty message, an existing header image and
        // isShowPopup.
        if (newcount > 0 && !TextUtils.isEmpty(msg)) {
            if (mHeadRobotImage != null && isShowPopup) {
                mHeadRobotImage.showPopup(msg, false);
            }
        }
    }

    @Override
    public void onMsgOnClick() {
        mRobotPopup.setVisibility(View.GONE);
    }

    /**
     * 登陆广播接收者
     */
    private class LoginBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // isChange is set first so a broadcast that arrives while the screen is hidden is
            // handled in onResume; while visible the home reloads now, and a completed reload
            // clears the flag.
            isChange = true;
            if (isVisible){
                getDefaultBaby();
            }
        }

    }
}
