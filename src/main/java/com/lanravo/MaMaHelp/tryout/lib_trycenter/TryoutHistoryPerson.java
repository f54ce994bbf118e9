/*
 * Serializable record of one applicant row: user id, nickname and apply time, all as strings.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;

public class TryoutHistoryPerson implements Serializable {

    public String user_id;
    public String nickname;
    public String apply_time;
}
