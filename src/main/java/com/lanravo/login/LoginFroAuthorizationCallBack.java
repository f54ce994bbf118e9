package com.lanravo.login;

/*******************************************************************************
 * @文件：LoginFroAuthorizationCallBack.java
 * @描述：登陆授权获取信息成功后回调
 ******************************************************************************/
public interface LoginFroAuthorizationCallBack {
    /**
     * QQ授权成功
     *
     * @param openid
     * @param token
     * @param exprires_in
     * @param gender
     * @param readName
     */
    public void QQAuthorizeSuccess(String openid, String token, String exprires_in, String gender, String readName);

    /**
     * 微信授权成功后回调
     *
     * @param openid
     * @param token
     * @param exprires_in
     * @param uid
     * @param readName
     * @param PhotoUrl
     */
    public void WXAuthorizeSuccess(String openid, String token, String exprires_in, String uid, String readName,
                                   String PhotoUrl);

    /**
     * 新浪微博授权成功后回调
     *
     * @param openid
     * @param token
     * @param exprires_in
     * @param readName
     * @param PhotoUrl
     */
    public void WBAuthorizeSuccess(String openid, String token, String exprires_in, String readName, String PhotoUrl);


    /**
     * 华为授权成功
     *
     * @param openid
     * @param token
     * @param exprires_in
     * @param gender
     * @param readName
     */
    public void HuaweiAuthorizeSuccess(String openid, String token, String exprires_in, String gender, String readName);



}
