/*
 * Shows and handles a robot entry view for a host activity. The constructor registers one listener
 * with the RobotManager singleton, and clear removes that same instance. robotConfig calls the
 * listener's enable method directly when the manager reports the robot enabled. Enabling shows the
 * view and sets a click handler that, on the first click per uid, stores a preference flag and
 * starts the message-count request, then opens the message screen with code "102" or "100", or
 * shows the login dialog to a tourist login.
 */
package com.prirerix.home.main;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.robot.RobotEntranceEnanleListener;
import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.view.RobotEntranceView;

/**
 * Desc: 机器人数据合成类
 */

public class RobotViewWrapper {
      RobotEntranceView head_robot_img;
     LmbBaseActivity activity;
    /**
     * One instance is kept so that clear removes exactly the listener the constructor added.
     */
    private RobotEntranceEnanleListener robotListener;
    public RobotViewWrapper(LmbBaseActivity activity, RobotEntranceView head_robot_img){
        this.activity=activity;
        this.head_robot_img=head_robot_img;
        robotListener = new RobotEntranceEnanleListener(){
            @Override
            public void robotEntanceEnable() {
                // The view is shown in mode 2 under the "lmbang" client flag and in mode 1
                // otherwise.
                RobotViewWrapper.this.head_robot_img.show(BaseDefine.isClientFlag("lmbang")?2:1);
                RobotViewWrapper.this.head_robot_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(RobotViewWrapper.this.activity);
                        // The key is per uid, e.g. uid 42 gives "isRobotPromptShowed_42", and it
                        // defaults to false. commit writes the flag synchronously before the
                        // request starts.
                        if(!spf.getBoolean("isRobotPromptShowed_" + AppManagerWrapper.getInstance().getAppManger().getUid(RobotViewWrapper.this.activity),false)){//第一次点击
                            spf.edit().putBoolean("isRobotPromptShowed_" + AppManagerWrapper.getInstance().getAppManger().getUid(RobotViewWrapper.this.activity),true).commit();
                            RobotManager.getInstance().startRequestMsgNum();
                        }
                        if(BaseDefine.isClientFlag("lmbang")){
                            // Under the "lmbang" flag a tourist login gets login dialog type 72
                            // instead of the message screen.
                            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(RobotViewWrapper.this.activity)) {
                                RobotViewWrapper.this.activity.mLoginDialog.setType(72).showDialog();
                            }else{
                                RobotManager.getInstance().startSendMsgActivity(RobotViewWrapper.this.activity, "102");

                            }
                        }
                        else
                            RobotManager.getInstance().startSendMsgActivity(RobotViewWrapper.this.activity, "100");
                    }
                });
            }

            @Override
            public void onMsgOnClick() {

            }

            @Override
            public void onRobotNewMsg(final int type, final String robotMsg) {
                // Only a positive type with non-empty text shows the popup.
                if(type>0 && !TextUtils.isEmpty(robotMsg)){
                    RobotViewWrapper.this.head_robot_img.showPopup(robotMsg, false);
                }
            }

        };

        // Registration happens in the constructor, so each wrapper needs a matching clear call.
        RobotManager.getInstance().addListener(robotListener);
    }
    public void robotConfig(){
        if (!RobotManager.getInstance().isRobotEnable())
            return;
        robotListener.robotEntanceEnable();
    }
    public void clear(){
        RobotManager.getInstance().removeListener(robotListener);
    }
}
