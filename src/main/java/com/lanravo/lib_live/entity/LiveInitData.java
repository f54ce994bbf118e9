/*
 * Bundles a viewer list and a preset into one serializable object; the constructor stores both
 * references as given, with no copying or null checks.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;
import java.util.List;

public class LiveInitData implements Serializable{
    public List<LiveViewUser> view_users;
    public LivePerset live_preset;

    public LiveInitData(List<LiveViewUser> view_users,LivePerset live_preset){
        this.view_users = view_users;
        this.live_preset = live_preset;
    }
}
