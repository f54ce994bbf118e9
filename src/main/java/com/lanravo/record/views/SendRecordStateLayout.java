/*
 * Horizontal bar, inflated from its own layout, that shows or hides a network notice; setPrompt
 * chooses the text and whether the side image is shown and does anything when tapped.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.record.R;
import com.lanravo.record.utils.RecordUtil;

/**
 * 
 * 提示发记录网络状态布局
 * 
 */
public class SendRecordStateLayout extends LinearLayout {

	private TextView mContentText;
	private Context mContext;
	private ImageView mOpen_3g;

	public SendRecordStateLayout(Context context) {
		this(context, null);
	}

	public SendRecordStateLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SendRecordStateLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.net_prompt_bar, this);
		initView();
		setOrientation(HORIZONTAL);
		mContext = context;
	}

	private void initView() {
		mContentText = (TextView) findViewById(R.id.contentText);
		mOpen_3g = (ImageView) findViewById(R.id.open_3g);
	}

	/**
	 * 0 隐藏提示条 1 提示3g网络 开 2 提示WiFi网络开3
	 * 已开启自动上传
	 * 
	 * @param pausedType
	 */
	public void setPrompt(final int pausedType) {
		// Values 0 and 3 hide the whole bar; any value outside 0 to 3 leaves the bar exactly as it
		// was.
		switch (pausedType) {
		case 0:
			setVisibility(GONE);
			break;
		case 1:
		case 2:
			setVisibility(VISIBLE);
			// Type 1 shows its notice without the image, type 2 shows the other notice together
			// with the image.
			mOpen_3g.setVisibility(pausedType == 1 ? View.GONE : View.VISIBLE);
			mContentText.setText(mContext.getString(pausedType == 1 ? R.string.net_prompt : R.string.wifi_prompt));
			mOpen_3g.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The captured pausedType makes the listener do nothing for type 1, so only
					// type 2 taps call reqSwitch with this view's context.
					if(pausedType == 1)
						return;
					RecordUtil.reqSwitch(getContext());
				}
			});
			break;
		case 3:
			setVisibility(GONE);
			break;
		}
	}

}
