/*
 * Callback with one method per share outcome: cancelled, failed, succeeded.
 */
package com.sina.weibo;

public abstract interface WBShareResponseListener
{
  public abstract void shareCancel();

  public abstract void shareFail();

  public abstract void shareSuccess();
}
