// Stand-in for the old Weibo SDK (com.weibo.net.WeiboException): a failed Weibo call.
package com.weibo.net;

public class WeiboException extends Exception {
    private int statusCode = -1;

    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(Exception cause) {
        super(cause);
    }

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
