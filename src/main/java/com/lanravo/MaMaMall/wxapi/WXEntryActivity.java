/*
 * Receives the WeChat SDK's callbacks after a login or share round trip, turns them into app
 * broadcasts and then closes itself. Both onCreate and onNewIntent pass the launching intent to
 * the IWXAPI handle, which calls back into onReq or onResp. A successful auth response forwards
 * the code to WX_LOGIN_ACTION receivers in this package. A successful share shows a toast and
 * reports the share to the server off the UI thread, which may broadcast the server's result.
 * Every onResp branch ends in finish(), so the activity lives for one callback.
 */
package com.lanravo.MaMaMall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.domain.BaseResult;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailFragment;
import com.lanravo.mallLib.utils.ShareUtil;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;
	
	/**
	 * Action a login receiver must register for; the broadcast carries the auth code under the
	 * extra "code".
	 */
	public static final String WX_LOGIN_ACTION = "android.intent.action.WXLoginAction";
    
	public boolean isShareToWeChat =false; //标识是否从分享跳转
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // An empty View keeps the screen blank while the activity waits for the SDK result.
        setContentView(new View(this));
        
        // api must exist before handleIntent here, and onNewIntent relies on it being set.
        api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), false);
        api.handleIntent(getIntent(), this);    
    }

	@Override
	protected void initViews() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent rather than the one from
		// onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Request types other than these two are ignored and leave the activity open.
		switch (req.getType()) {
		case 3: // COMMAND_GETMESSAGE_FROM_WX
			finish();
			break;
		case 4: // COMMAND_SHOWMESSAGE_FROM_WX
			Logcat.v("COMMAND_SHOWMESSAGE_FROM_WX");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp.getType() == 1) { // COMMAND_SENDAUTH
				SendAuth.Resp temp = (SendAuth.Resp) resp;
				Intent intentTemp = new Intent();
				intentTemp.putExtra("code", temp.code);
				intentTemp.setAction(WX_LOGIN_ACTION);
				// setPackage limits delivery to receivers inside this app.
				intentTemp.setPackage(getPackageName());
				sendBroadcast(intentTemp);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();			
				// shareGoodsSucces starts its own worker thread, so the server report never runs
				// on the UI thread.
				new Thread(){
					public void run(){
						shareGoodsSucces(GoodsDetailFragment.shareToWeixin);
					}
				}.start();
				//成功分享到微信后，关闭发妈妈说界面
				if(isShareToWeChat){
					Intent intentTemp = new Intent();
					intentTemp.setAction("close_messageboard_activity_action");
					sendBroadcast(intentTemp);
				}
				finish();
				finish();
			}
			return;
			
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//关闭发妈妈说界面
			if(isShareToWeChat){
				Intent intentTemp = new Intent();
				intentTemp.setAction("close_messageboard_activity_action");
				sendBroadcast(intentTemp);
			}
			finish();	
			return;			
			
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//关闭发妈妈说界面
			if(isShareToWeChat){
				Intent intentTemp = new Intent();
				intentTemp.setAction("close_messageboard_activity_action");
				sendBroadcast(intentTemp);
			}
			finish();
			return;			
		default:
			//关闭发妈妈说界面
			if(isShareToWeChat){
				Intent intentTemp = new Intent();
				intentTemp.setAction("close_messageboard_activity_action");
				sendBroadcast(intentTemp);
			}
			finish();
			return;
		}
	}
	
	/**与服务器交互  商品分享成功*/
	private void shareGoodsSucces(final String source){
		new Thread(new Runnable(){
			public void run(){
				try {
					// A non-empty ShareUtil value selects the web-share report, and it is cleared
					// after use. For example, "abc" is sent once, and the next success with null
					// falls through to the goods report using GoodsDetailFragment's value and
					// source.
					if (ShareUtil.shareRetrunValue != null&&!TextUtils.isEmpty(ShareUtil.shareRetrunValue)) {
						BaseResult info = MallNetManager.shareWebSucces(WXEntryActivity.this,ShareUtil.shareRetrunValue); //和服务端交互
						ShareUtil.shareRetrunValue = null;

						// The result is broadcast only when ret is "0" and msg is non-empty;
						// otherwise nothing is sent.
						if (info != null && info.ret.equals("0")
								&& info.msg != null && info.msg.length() > 0) {
							Intent intent = new Intent();
							intent.putExtra("result", info);
							intent.setAction("com.lmall.shareToWeiXinSuccess");
							sendBroadcast(intent);
						}
					}else {
						MallNetManager.shareGoodsSucces(WXEntryActivity.this, GoodsDetailFragment.shareRetrunValue,source);
					}

				} catch (Exception e) {
					// Exceptions from either network call, including a null ret, are only printed.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
}
