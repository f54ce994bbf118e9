/*
 * Message body of a reply-deletion response. parseRetData shows its content as the toast text.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class UserReplyDelItem implements Serializable {

    private static final long serialVersionUID = -3951987659938113467L;
    public int tid;
    public int cid;
    public String uid;
    public String picture;
    public String content;
}
