/*
 * Receives RobotManager's entrance-enabled, new-message and entrance-click notifications.
 */
package com.lanravo.MaMaHelp.base.robot;

public interface RobotEntranceEnanleListener {
    void robotEntanceEnable();

    void onRobotNewMsg(int newMsgNum, String newMsgText);

    void onMsgOnClick();
}
