/*
 * Shows a non-cancelable image-captcha dialog for a mobile number. The captcha bitmap is fetched
 * from a caller-given URL, the user types the code, and a GET request checks it with the server.
 * An accepted code dismisses the dialog; a rejected one shows the server message, clears the input
 * and fetches a fresh captcha. The commit button is disabled while a check is in flight and
 * restored when the request finishes, whatever its outcome. Instances are obtained only through
 * createDialog and then shown by the caller.
 */
package com.lanravo.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSoftInput;

import okhttp3.Call;
import okhttp3.Response;

public class VerifyCodeDialog extends  Dialog{
	
	/**
	 * The only way to build the dialog, since the constructor is private; the arguments are stored
	 * for onCreate and the check request.
	 */
	public static VerifyCodeDialog createDialog(String mobile ,String send,String type,Activity activity,String url){
		return new VerifyCodeDialog(mobile, send, type, activity, url);
		
	}
	/**
	 * 手机号
	 */
	private String mobile;
	private String send;
	private String type;
	
	private String urlString;
	
	private Activity activity;
	
	private EditText inputEditText;
	private Button commitButton;
	private ProgressBar loadingBar;
	private TextView errortextView;
	private ImageView verifyimageview;
	private ProgressBar progressBar1 ;
	/**
	 * Uses the activity as the dialog context with the loading_dialog style; no views exist yet,
	 * so nothing here touches the layout.
	 */
	private VerifyCodeDialog(String mobile,String send,String type,Activity activity,String url) {
		super(activity, R.style.loading_dialog);
		this.mobile = mobile;
		this.send = send;
		this.type = type;
		this.activity = activity;
		this.urlString = url;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back press and outside touches do not close the dialog; it closes through the close
		// image or a passing check.
		setCancelable(false);
		setContentView(com.lanravo.MaMaHelp.R.layout.verifycode);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);;
		verifyimageview = (ImageView) findViewById(com.lanravo.MaMaHelp.R.id.verifyimageview);
		errortextView = (TextView) findViewById(com.lanravo.MaMaHelp.R.id.errortextView3);
		// progressBar1 and verifyimageview must be looked up before this call, because loadImage
		// changes their visibility; an empty URL leaves the image area as laid out.
		if(!TextUtils.isEmpty(urlString)){
			
			loadImage(urlString);
		}
		loadingBar = (ProgressBar) findViewById(com.lanravo.MaMaHelp.R.id.loadingprogressBar1);
		loadingBar.setVisibility(View.GONE);
		TextView changetextView4 = (TextView) findViewById(com.lanravo.MaMaHelp.R.id.changetextView4);
		
		// Tapping either the change text or the captcha image refetches the captcha from the same
		// URL.
		changetextView4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				loadImage(urlString);
			}
		});
		
		verifyimageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadImage(urlString);
			}
		});
		
		inputEditText = (EditText) findViewById(R.id.editText1);
		final ImageView codeImageView = (ImageView) findViewById(com.lanravo.MaMaHelp.R.id.code_imageview);
		inputEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while there is input
				String string = inputEditText.getText().toString().trim();
				if (StringUtils.isEmpty(string) || string.length() <= 0) {
					codeImageView.setVisibility(View.GONE);
				}else {
					codeImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		codeImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides this clear icon again.
				inputEditText.setText("");
			}
		});
		
		ImageView imageView = (ImageView) findViewById(com.lanravo.MaMaHelp.R.id.closeimageView1);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		
		commitButton = (Button) findViewById(R.id.button1);
		
		commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String trim = inputEditText.getText().toString().trim();
				// Blank or whitespace-only input does nothing. Otherwise the button is made
				// unclickable with a disabled background until onAfter in commitVerifyCode
				// restores it, so the same code cannot be submitted twice while waiting.
				if (!StringUtils.isEmpty(trim)) {
					loadingBar.setVisibility(View.VISIBLE);
					errortextView.setText("请稍后...");
					errortextView.setVisibility(View.VISIBLE);
					commitButton.setClickable(false);
					commitButton.setBackgroundResource(com.lanravo.MaMaHelp.R.drawable.code_ok_disabled);
					commitVerifyCode(trim);
					ToolSoftInput.hideInputBoard(activity);
				}
				
			}
		});
		
	}
	
	private void commitVerifyCode( final String code){
		
		
		// Sends mvc=1, the mobile and type given at creation, and the trimmed code as query
		// parameters.
		GetRequest params = OkGo.get(BaseDefine.host + "/user-system/checkImageCode").params("mvc", "1").params("mobile", mobile).params("type", type).params("code", code);
		
		params.execute(new StringCallback() {
			
			@Override
			public void onSuccess(String response, Call call, okhttp3.Response arg2) {
				LmbRequestResult json = ToolOthers.getJsonResult(response,String.class);
				
				// A ret of "0" means the code was accepted. Any other ret shows msg to the user,
				// clears the input and fetches a new captcha, so the next attempt uses a fresh
				// image.
				if("0".equals(json.ret)){
					
					errortextView.setVisibility(View.GONE);
					dismiss();
				}else{
					
					errortextView.setVisibility(View.VISIBLE);
					errortextView.setText(json.msg);
					inputEditText.setText("");
					loadImage(urlString);
				}
			}
			
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				loadingBar.setVisibility(View.GONE);
				commitButton.setClickable(true);
				commitButton.setBackgroundResource(com.lanravo.MaMaHelp.R.drawable.verifycodebutton);;
			}
			
			
		});
	}
	
	
	/**
	 * The spinner replaces the captcha before the request and again in onBefore; on success the
	 * new bitmap is shown.
	 */
	private void loadImage(final String urlString){
		progressBar1.setVisibility(View.VISIBLE);
		verifyimageview.setVisibility(View.GONE);
		GetRequest params = OkGo.get(urlString).params("mvc", "1");
		params.execute(new BitmapCallback() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				progressBar1.setVisibility(View.VISIBLE);
				verifyimageview.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(Bitmap bitmap, Call call, Response response) {
				progressBar1.setVisibility(View.GONE);
				verifyimageview.setVisibility(View.VISIBLE);
				verifyimageview.setImageBitmap(bitmap);
			}
			
			@Override
			public void onAfter(Bitmap bitmap, Exception e) {
				super.onAfter(bitmap, e);
				progressBar1.setVisibility(View.GONE);
				verifyimageview.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	
}
