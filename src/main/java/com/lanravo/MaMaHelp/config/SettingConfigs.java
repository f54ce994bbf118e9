/*
 * Typed getters and setters over key-value preference storage inherited from PreferenceConfig,
 * shared through one process-wide instance. registerConfig must run once with a Context before
 * getInstance is used; getInstance throws ClassNotFoundException until then. Each setting pairs a
 * private key string with a getter that supplies a default and a setter that writes through the
 * inherited commit methods. Every boolean defaults to true and every string to "".
 */
package com.lanravo.MaMaHelp.config;

import android.content.Context;

/**
 * @package location: com.lanravo.MaMaHelp.config.
 * @class describe: 用户个人信息
 */
public class SettingConfigs extends PreferenceConfig {
	public static String TAG = "SettingConfigs";

	/**
	 * Holds the single instance; it stays null until registerConfig runs, and later registerConfig
	 * calls return it unchanged, ignoring their Context.
	 */
	private static SettingConfigs mConfig = null;

	/**
	 * 注册
	 */
	public static SettingConfigs registerConfig(Context context) {
		// Double-checked: the outer test skips the lock once the instance exists, and the inner
		// test stops a thread that waited on mLock from building a second instance.
		if (mConfig == null) {
			synchronized (mLock) {
				if (mConfig == null)
					mConfig = new SettingConfigs(context);
			}
		}
		return mConfig;
	}

	/**
	 * 获取对象
	 */
	public static SettingConfigs getInstance() throws ClassNotFoundException {
		if (mConfig == null) {
			// Fails loudly instead of returning null, so a missing registerConfig call shows up at
			// the first use.
			throw new ClassNotFoundException("请在您当前的Application中注册当前类对象，注册方法：SettingConfigs.registerConfig(this);");
		}
		return mConfig;
	}

	/**
	 * Private, so instances can only come from registerConfig.
	 */
	private SettingConfigs(Context context) {
		super(context);
	}

	/** 是否开启图片半尺寸 */
	private final String IS_HALF_SIZE_PIC = "isHalfSizePic";

	public boolean getHalfSize() {
		// With default true, half-size reads as on until setHalfSize stores a value.
		return getBoolean(IS_HALF_SIZE_PIC, true);
	}

	public void setHalfSize(boolean isHalfSizePic) {
		commitBoolean(IS_HALF_SIZE_PIC, isHalfSizePic);
	}



	/*********************** 消息提醒设置部分 **************************/
	/** 关闭声音 */
	private final String OFF_SOUND = "off_sound";

	public boolean getOffSound() {
		// Default true means sound counts as switched off until a value is stored; the same holds
		// for the other "off" flags below.
		return getBoolean(OFF_SOUND, true);
	}

	public void setOffSound(boolean isOffSound) {
		commitBoolean(OFF_SOUND, isOffSound);
	}

	/** 关闭震动 */
	private final String OFF_VIBRATE = "off_vibrate";

	public boolean getOffVibrate() {
		return getBoolean(OFF_VIBRATE, true);
	}

	public void setOffVibrate(boolean isOffVibrate) {
		commitBoolean(OFF_VIBRATE, isOffVibrate);
	}

	/** 关闭消息聚合 */
	private final String OFF_MSG_GGREGATION = "off_msg_ggregation";

	public boolean getOffMsgGGregation() {
		return getBoolean(OFF_MSG_GGREGATION, true);
	}

	public void setOffMsgGGregation(boolean isOffMsgGGregation) {
		commitBoolean(OFF_MSG_GGREGATION, isOffMsgGGregation);
	}

	/** 开启夜间消息推送 */
	private final String PUSH_NIGHT_MODE = "push_night_mode";

	public boolean getPushNightMode() {
		// Night push also reads as enabled until a value is stored.
		return getBoolean(PUSH_NIGHT_MODE, true);
	}

	public void setPushNightMode(boolean isPushNightMode) {
		commitBoolean(PUSH_NIGHT_MODE, isPushNightMode);
	}

	/******************************************************************/

	/** 是否需要自动登陆 */
	private final String IS_NEED_AUTO_LOGIN = "isNeedAutoLogin";

	public boolean getNeedAutoLogin() {
		// Auto-login defaults to true, so an empty store reads as wanting auto-login.
		return getBoolean(IS_NEED_AUTO_LOGIN, true);
	}

	public void setNeedAutoLogin(boolean isNeedAutoLogin) {
		commitBoolean(IS_NEED_AUTO_LOGIN, isNeedAutoLogin);
	}

	/** 自动登陆密码 */
	private final String PASSWORD = "password";

	public String getPassword() {
		// Returns "" when nothing is stored, so callers cannot tell an unset value from a stored
		// empty one; every string getter here behaves the same way.
		return getString(PASSWORD, "");
	}

	public void setPassword(String password) {
		commitString(PASSWORD, password);
	}

	/**
	 * *******************************新浪相关*************************************
	 */
	// 新浪uid
	private final String SINA_UID = "sina_uid";

	public String getSinaUid() {
		return getString(SINA_UID, "");
	}

	public void setSinaUid(String sinaUid) {
		commitString(SINA_UID, sinaUid);
	}

	// 新浪token
	private final String SINA_TOKEN = "sina_token";

	public String getSinaToken() {
		return getString(SINA_TOKEN, "");
	}

	public void setSinaToken(String sinaToken) {
		commitString(SINA_TOKEN, sinaToken);
	}

	// 新浪secret
	private final String SINA_SECRET = "sina_secret";

	public String getSinaSecret() {
		return getString(SINA_SECRET, "");
	}

	public void setSinaSecret(String sinaSecret) {
		commitString(SINA_SECRET, sinaSecret);
	}

	private final String SINA_NICK_NAME = "sina_nickname";

	public String getSinaNickName() {
		return getString(SINA_NICK_NAME, "");
	}

	public void setSinaNickName(String sinaNickName) {
		commitString(SINA_NICK_NAME, sinaNickName);
	}

	/**
	 * *******************************qq相关***************************************
	 */
	// 腾讯微博
	private final String TENCENT_NICK_NAME = "tencent_nickname";

	public String getTencentNickName() {
		return getString(TENCENT_NICK_NAME, "");
	}

	public void setTencentNickName(String tencentNickName) {
		commitString(TENCENT_NICK_NAME, tencentNickName);
	}

	// 腾讯uid
	private final String TENCENT_UID = "tencent_uid";

	public String getTencentUid() {
		return getString(TENCENT_UID, "");
	}

	public void setTencentUid(String tencentUid) {
		commitString(TENCENT_UID, tencentUid);
	}

	// 腾讯accessToken
	private final String TENCENT_ACCESS_TOKEN = "tencent_accessToken";

	public String getTencentAccessToken() {
		return getString(TENCENT_ACCESS_TOKEN, "");
	}

	public void setTencentAccessToken(String tencentAccessToken) {
		commitString(TENCENT_ACCESS_TOKEN, tencentAccessToken);
	}

	/**
	 * **************************QQ空间相关****************************************
	 */
	private final String ACCESS_TOKEN = "accessToken";
	/**
	 * These keys carry no prefix, unlike the other account keys; renaming them would orphan values
	 * already stored.
	 */
	private final String ACCESS_TOKEN_SECRET = "accessTokenSecret";

	// QQ空间
	public String getAccessToken() {
		return getString(ACCESS_TOKEN, "");
	}

	public void setAccessToken(String accessToken) {
		commitString(ACCESS_TOKEN, accessToken);
	}

	public String getAccessTokenSecret() {
		return getString(ACCESS_TOKEN_SECRET, "");
	}

	public void setAccessTokenSecret(String accessTokenSecret) {
		commitString(ACCESS_TOKEN_SECRET, accessTokenSecret);
	}

	/**
	 * **************************QQ微博相关****************************************
	 */
	private final String QQ_WEIBO_NICK_NAME = "fentalio_nickname";

	public String getFentaLioNickName() {
		return getString(QQ_WEIBO_NICK_NAME, "");
	}

	public void setFentaLioNickName(String fentaLioNickName) {
		commitString(QQ_WEIBO_NICK_NAME, fentaLioNickName);
	}

	private final String QQ_WEIBO_UID = "fentalio_uid";

	public String getFentaLioUid() {
		return getString(QQ_WEIBO_UID, "");
	}

	public void setFentaLioUid(String fentaLioUid) {
		commitString(QQ_WEIBO_UID, fentaLioUid);
	}

	/**
	 * **************************柜子相关****************************************
	 */
	private final String TAO_BAO_INFO = "TaoBaoInfo";

	/**
	 * Stored as one opaque string; any structure inside it is up to the callers.
	 */
	public String getTaoBaoInfo() {
		return getString(TAO_BAO_INFO, "");
	}

	public void setTaoBaoInfo(String taoBaoInfo) {
		commitString(TAO_BAO_INFO, taoBaoInfo);
	}
}
