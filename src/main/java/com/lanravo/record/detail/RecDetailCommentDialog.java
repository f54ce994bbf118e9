/*
 * Shows a full-width bottom sheet of actions for one comment: copy, report or delete, plus cancel.
 * The constructor decides once whether the comment belongs to the current user, and getContentView
 * uses that to show delete for the user's own comments and report for everyone else's. Taps go
 * through one shared listener, which reads each button's integer tag and forwards to the
 * CommentDialogCallBack passed to setCallBack. Report and delete ask for confirmation first, and
 * every tap, handled or not, dismisses the sheet.
 */
package com.lanravo.record.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.record.R;
import com.lanravo.skin.SkinUtil;

public class RecDetailCommentDialog extends Dialog {

	private Context mContext;
	private CommentDialogCallBack mCallBack;
	/**
	 * The comment the actions act on. It may be null, in which case copy, report and delete do
	 * nothing but still close the sheet.
	 */
	private TopicDetailModel.TopicCommentsItem commentsItem;

	/**
	 * Set once at construction and stays false when commentsItem is null, so such a sheet shows
	 * report and hides delete.
	 */
	private boolean isMyself;

	public RecDetailCommentDialog(Context context,TopicDetailModel.TopicCommentsItem commentsItem) {
		super(context, com.ralbero.activity.R.style.bottomdialog);
		mContext = context;
		this.commentsItem = commentsItem;
		if (commentsItem !=null) {
			isMyself = TopicUtils.isMyself(mContext, commentsItem.uid);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero decor padding, bottom gravity and MATCH_PARENT width make the window span the
		// screen edge to edge along the bottom.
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
		View view = View.inflate(mContext, R.layout.record_detail_comment_dialog, null);
		
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.area_oper);
		// An alpha of 250 out of 255 leaves the action area's background almost fully opaque.
		layout.getBackground().setAlpha(250);

		TextView tv_rec_detail_copy = (TextView) view.findViewById(R.id.tv_rec_detail_copy);
		setSkin(tv_rec_detail_copy);
		TextView tv_rec_detail_report = (TextView) view.findViewById(R.id.tv_rec_detail_report);
		setSkin(tv_rec_detail_report);

		TextView tv_rec_detail_delete = (TextView) view.findViewById(R.id.tv_rec_detail_delete);
		setSkin(tv_rec_detail_delete);

		TextView tv_rec_detail_cancel = (TextView) view.findViewById(R.id.tv_rec_detail_cancel);
		setSkin(tv_rec_detail_cancel);
		
		SkinUtil.injectSkin(view);

		// 事件监听
		tv_rec_detail_cancel.setOnClickListener(itemSelectedListenner);
		// The tag values 0, 2, 3 and 4 are the switch keys in itemSelectedListenner, so changing a
		// tag here needs the matching case changed too.
		tv_rec_detail_cancel.setTag(0);
		
		tv_rec_detail_copy.setOnClickListener(itemSelectedListenner);
		tv_rec_detail_copy.setTag(2);
		
		tv_rec_detail_report.setOnClickListener(itemSelectedListenner);
		tv_rec_detail_report.setTag(3);

		tv_rec_detail_delete.setOnClickListener(itemSelectedListenner);
		tv_rec_detail_delete.setTag(4);
		
		//是否自身是自己的回复
		if (isMyself) {
			tv_rec_detail_report.setVisibility(View.GONE);
			view.findViewById(R.id.line_report).setVisibility(View.GONE);
		}else {
			tv_rec_detail_delete.setVisibility(View.GONE);
			view.findViewById(R.id.line_del).setVisibility(View.GONE);
		}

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
				// The tag set in getContentView selects the action. With no callback set, the
				// switch is skipped and the tap only dismisses.
				int selectPosition = (Integer) view.getTag();
				switch (selectPosition) {
					case 0:
	
						break;
					//复制评论
					case 2:
						if (commentsItem != null) {
							mCallBack.onCopy(commentsItem.content);
						}
						break;
					case 3://举报楼层
						if (commentsItem !=null) {
							// The callback fires only when the user confirms, while the sheet
							// itself is dismissed right away below, whatever the confirm dialog's
							// outcome.
							BaseTools.showConfirmDialog(mContext, "你确定要举报该楼层吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The floor number is turned into a string by concatenation,
									// so 12 becomes "12".
									mCallBack.onReport(commentsItem.id, commentsItem.floornum+"");
								}
							}, false);
						}
						break;
					case 4://删除评论
							if (commentsItem !=null) {
							BaseTools.showConfirmDialog(mContext, "您确定删除该回复？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mCallBack.onDelete(commentsItem);
								}
							}, false);
						}
						break;

					default:
						break;
				}

			}

			// Runs for every tapped button, including cancel, and also when mCallBack is null.
			dismiss();
		}
	};

	public void setCallBack(CommentDialogCallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * Receives the chosen action: copy gets the comment text, report gets the comment id and floor
	 * number, and delete gets the whole item.
	 */
	public interface CommentDialogCallBack {
		void onCopy(String content);
		void onReport(String commentId,String floorNum);
		void onDelete(TopicDetailModel.TopicCommentsItem commentsItem);
	}

	public void setSkin(TextView tv) {
		SkinUtil.setTextColor(tv, "gray_2");
	}
}
