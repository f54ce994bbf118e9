package com.lanravo.MaMaHelp.tryout.tryoutBean;

/**
 * Plain holder. TryOutCenterBusinessAdapter loads logo and skips null or empty values.
 */
public class Recommend
{
    public String uid  ;//	商家端用户 id
    public String logo ;//	商家logo
    public String shop_url  ;//	外部链接
}
