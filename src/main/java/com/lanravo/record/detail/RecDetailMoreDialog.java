/*
 * Shows a full-width bottom sheet of actions on a record: reply, copy, report, delete, visibility
 * toggle and cancel. The caller sets ownership with setIsMyself and the current visibility with
 * setIsOpen, then calls show, which builds the views on first display and relabels the visibility
 * button from isOpen. After show, one of setHideOperate, setLongPressOperate or setOnlyShowCopy
 * picks which buttons and line views are visible. Each button carries an integer tag that one
 * shared listener maps to a MoreDialogCallBack method, and every tap closes the sheet.
 */
package com.lanravo.record.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.record.R;
import com.lanravo.skin.SkinUtil;

public class RecDetailMoreDialog extends Dialog {

	private Context mContext;
	private MoreDialogCallBack mCallBack;

	/**
	 * Read only by setHideOperate and setLongPressOperate, so setIsMyself must run before them. It
	 * defaults to false.
	 */
	private boolean isMyself;
	/**
	 * Read in show to pick the visibility label, so setIsOpen must be called before show.
	 */
	private boolean isOpen;

	/**
	 * Uses the mContext stored by the constructor to compare uid with the current user.
	 */
	public void setIsMyself(String uid) {
		isMyself = TopicUtils.isMyself(mContext, uid);
	}
	
	public void setIsOpen(int isOpenTemp) {
		// Only the value 1 counts as open; 0 or any other value makes isOpen false.
		isOpen = 1 == isOpenTemp;
	}

	public RecDetailMoreDialog(Context context) {
		super(context, com.ralbero.activity.R.style.bottomdialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (window != null) {
			View dv = window.getDecorView();
			dv.setPadding(0, 0, 0, 0);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_animation_style);
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			attributes.alpha = 1.0f;
			window.setAttributes(attributes);
		}
		setContentView(getContentView());
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 底部操作视图
	 */
	private View getContentView() {
		View view = View.inflate(mContext, R.layout.record_detail_more_bottom_dialog, null);
		
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.area_oper);
		layout.getBackground().setAlpha(250);

		TextView tv_rec_detail_reply = (TextView) view.findViewById(R.id.tv_rec_detail_reply);
		setSkin(tv_rec_detail_reply);
		TextView tv_rec_detail_copy = (TextView) view.findViewById(R.id.tv_rec_detail_copy);
		setSkin(tv_rec_detail_copy);
		TextView tv_rec_detail_report = (TextView) view.findViewById(R.id.tv_rec_detail_report);
		setSkin(tv_rec_detail_report);
		
		TextView tv_rec_detail_see = (TextView) view.findViewById(R.id.tv_rec_detail_see);
		setSkin(tv_rec_detail_see);
		
		TextView tv_rec_detail_delete = (TextView) view.findViewById(R.id.tv_rec_detail_delete);
		setSkin(tv_rec_detail_delete);

		TextView tv_rec_detail_cancel = (TextView) view.findViewById(R.id.tv_rec_detail_cancel);
		setSkin(tv_rec_detail_cancel);
		
		SkinUtil.injectSkin(view);

		// 事件监听
		tv_rec_detail_cancel.setOnClickListener(itemSelectedListenner);
		// Tags 0 to 5 are the switch keys in itemSelectedListenner, so a changed tag needs the
		// matching case changed too.
		tv_rec_detail_cancel.setTag(0);
		tv_rec_detail_reply.setOnClickListener(itemSelectedListenner);
		tv_rec_detail_reply.setTag(1);
		tv_rec_detail_copy.setOnClickListener(itemSelectedListenner);
		tv_rec_detail_copy.setTag(2);
		tv_rec_detail_report.setOnClickListener(itemSelectedListenner);
		tv_rec_detail_report.setTag(3);
		tv_rec_detail_delete.setOnClickListener(itemSelectedListenner);
		tv_rec_detail_delete.setTag(4);
		tv_rec_detail_see.setOnClickListener(itemSelectedListenner);
		tv_rec_detail_see.setTag(5);

		// Taps on the root layout outside the buttons close the sheet without calling back.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
	
	

	private View.OnClickListener itemSelectedListenner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mCallBack != null) {
				// The callbacks take no arguments, so the caller must hold the record the sheet
				// was opened for. Tag 0, and any tap with no callback set, only dismiss.
				int selectPosition = (Integer) view.getTag();
				switch (selectPosition) {
					case 0:
	
						break;
					case 1:
						mCallBack.onReply();
						break;
					case 2:
						mCallBack.onCopy();
						break;
					case 3:
						mCallBack.onReport();
						break;
					case 4:
						mCallBack.onDelete();
						break;
					case 5:
						mCallBack.onSee();
						break;
				}
			}

			dismiss();
		}
	};
	
	@Override
	public void show() {
		// super.show() runs onCreate on first display, and the see button only exists after that,
		// so the label is set afterwards. When the record is open the label offers switching to
		// private; otherwise it offers switching to public.
		super.show();
		
		

		TextView tv_rec_detail_see = (TextView) findViewById(R.id.tv_rec_detail_see);
		if (tv_rec_detail_see != null) {
			if (isOpen) {
				tv_rec_detail_see.setText("更改为私密印迹");
			}else {
				tv_rec_detail_see.setText("更改为公开印迹");
			}
		}
		
	}

	public void setCallBack(MoreDialogCallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * The actions carry no data: tag 1 calls onReply, 2 onCopy, 3 onReport, 4 onDelete and 5
	 * onSee.
	 */
	public interface MoreDialogCallBack {
		void onReply();

		void onCopy();

		void onReport();

		void onDelete();
		
		void onSee();
	}

	public void setSkin(TextView tv) {
		SkinUtil.setTextColor(tv, "gray_2");
	}
	
	/**
	 * Hides copy in every case. For the owner, reply and report are hidden and see and delete are
	 * shown; for other users, see and delete are hidden, report is shown and reply is left as it
	 * was. Like the other two visibility methods, it changes nothing if called before the first
	 * show, because findViewById finds no copy view until onCreate has set the content.
	 */
	public void setHideOperate() {
		TextView tvCopy = (TextView) findViewById(R.id.tv_rec_detail_copy);
		if (tvCopy != null) {
			tvCopy.setVisibility(View.GONE);
			findViewById(R.id.line_reply).setVisibility(View.GONE);
			
			if (isMyself) {
				findViewById(R.id.tv_rec_detail_report).setVisibility(View.GONE);
				findViewById(R.id.line_report).setVisibility(View.GONE);
				findViewById(R.id.line_reply).setVisibility(View.GONE);
				findViewById(R.id.tv_rec_detail_reply).setVisibility(View.GONE);
				
				findViewById(R.id.tv_rec_detail_see).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_rec_detail_delete).setVisibility(View.VISIBLE);
				findViewById(R.id.line_see).setVisibility(View.GONE);
				findViewById(R.id.line_del).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.tv_rec_detail_delete).setVisibility(View.GONE);
				findViewById(R.id.line_del).setVisibility(View.GONE);
				findViewById(R.id.tv_rec_detail_see).setVisibility(View.GONE);
				findViewById(R.id.line_see).setVisibility(View.GONE);
				findViewById(R.id.tv_rec_detail_report).setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * 设置长按时显示的操作
	 * **/
	public void setLongPressOperate() {
		// Copy is always shown. The owner gets only copy, while other users also get report, with
		// reply left as it was and see and delete hidden.
		TextView tvCopy = (TextView) findViewById(R.id.tv_rec_detail_copy);
		if (tvCopy != null) {
			tvCopy.setVisibility(View.VISIBLE);
			findViewById(R.id.line_reply).setVisibility(View.VISIBLE);
			
			if (isMyself) {
				findViewById(R.id.tv_rec_detail_reply).setVisibility(View.GONE);
				findViewById(R.id.tv_rec_detail_report).setVisibility(View.GONE);
				findViewById(R.id.tv_rec_detail_see).setVisibility(View.GONE);
				findViewById(R.id.tv_rec_detail_delete).setVisibility(View.GONE);

				findViewById(R.id.line_reply).setVisibility(View.GONE);
				findViewById(R.id.line_report).setVisibility(View.GONE);
				findViewById(R.id.line_see).setVisibility(View.GONE);
				findViewById(R.id.line_del).setVisibility(View.GONE);
			}else {
				findViewById(R.id.tv_rec_detail_delete).setVisibility(View.GONE);
				findViewById(R.id.line_del).setVisibility(View.GONE);
				findViewById(R.id.tv_rec_detail_see).setVisibility(View.GONE);
				findViewById(R.id.line_see).setVisibility(View.GONE);
				findViewById(R.id.line_report).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_rec_detail_report).setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * 设置只显示复制
	 * */
	public void setOnlyShowCopy() {
		// Shows copy and hides reply, report, see, delete and their line views, whatever isMyself
		// holds.
		TextView tvCopy = (TextView) findViewById(R.id.tv_rec_detail_copy);
		if (tvCopy != null) {
			tvCopy.setVisibility(View.VISIBLE);
			
			findViewById(R.id.tv_rec_detail_reply).setVisibility(View.GONE);
			findViewById(R.id.tv_rec_detail_report).setVisibility(View.GONE);
			findViewById(R.id.tv_rec_detail_see).setVisibility(View.GONE);
			findViewById(R.id.tv_rec_detail_delete).setVisibility(View.GONE);
			
			findViewById(R.id.line_reply).setVisibility(View.GONE);
			findViewById(R.id.line_report).setVisibility(View.GONE);
			findViewById(R.id.line_see).setVisibility(View.GONE);
			findViewById(R.id.line_del).setVisibility(View.GONE);
		}
	}
}
