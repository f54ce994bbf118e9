/*
 * Serializable holder for one applicant's declaration: user id, name, picture path and text
 * message.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;

public class TryOutApplyDeclareItem implements Serializable {

    public static final long serialVersionUID = 994658289072322139L;

    public String userId;
    public String userName;
    public String userPicPath;
    public String textMsg;
}
