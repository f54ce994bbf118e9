/*
 * Plain field holder for upgrade pop-up data, with no logic; both int fields default to 0.
 */
package com.prirerix.home.main.newhome.pop;

public class UpgradeBean {
    public String ver;
    public String desc;
    public String download;
    public String size;
    public int force_update;
    public int upgrade_tip_days;
}
