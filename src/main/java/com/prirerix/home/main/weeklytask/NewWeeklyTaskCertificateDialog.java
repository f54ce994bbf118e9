/*
 * Shows a full-screen certificate for a finished weekly task, filled from a NewWeeklyFinishedBean,
 * and can save a separate off-screen copy of the certificate as an image. setFinishedBean fills
 * the shown views and colours the finished count inside the second title, so it should run before
 * show() or a save. show() sizes the window, reports the certificate id to the server when it is
 * nonzero, and records a collection event. The save button inflates a fresh copy of the layout,
 * lays it out at screen size, draws it into a bitmap and passes it to ToolBitmap; the other button
 * opens the baby info screen, asking for confirmation first when a stored flag is set.
 */
package com.prirerix.home.main.weeklytask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.BaseDefine;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCollecteData;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @describe 每周任务完成证书dialog
 */
public class NewWeeklyTaskCertificateDialog extends Dialog implements View.OnClickListener {
    private LinearLayout llOperation;
    private TextView tvSavePic;
    private TextView tvChangeBbtype;
    private TextView tvCertTime, tvName;
    private TextView tvCertTips, tvCertTitle1, tvCertTitle2;
    private ImageView ivQrCode, ivClose;

    /**
     * Set only through setFinishedBean; while it is null, show() skips the status request and
     * event, and the save button writes nothing.
     */
    private NewWeeklyFinishedBean finishedBean;

    /**
     * The layout this dialog displays; saving draws a separately inflated copy, so the shown views
     * are never changed by a save.
     */
    private View contentView;
    // 保存图片外部路径
    private static final String SAVE_PIC_PATH = (Environment
            .getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    /**
     * Read in onClick for the "is_counter_running" flag that decides whether switching needs
     * confirmation.
     */
    protected PreferenceUtil preferenceUtil;

    /**
     * Views are bound here so that setFinishedBean can write into them at any time after
     * construction; save, switch and close all route to onClick.
     */
    public NewWeeklyTaskCertificateDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        contentView = View.inflate(context, R.layout.new_weekly_task_certificate, null);
        llOperation = contentView.findViewById(R.id.ll_operation);
        tvSavePic = contentView.findViewById(R.id.tv_save_pic);
        tvChangeBbtype = contentView.findViewById(R.id.tv_change_bbtype);
        tvCertTime = contentView.findViewById(R.id.tv_cert_time);
        tvCertTips = contentView.findViewById(R.id.tv_cert_tips);
        tvCertTitle1 = contentView.findViewById(R.id.tv_cert_title1);
        tvCertTitle2 = contentView.findViewById(R.id.tv_cert_title2);
        tvName = contentView.findViewById(R.id.tv_name);
        ivQrCode = contentView.findViewById(R.id.iv_qr_code);
        ivClose = contentView.findViewById(R.id.iv_close);
        setContentView(contentView);
        tvSavePic.setOnClickListener(this);
        tvChangeBbtype.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        preferenceUtil = PreferenceUtil.getInstance(context);
    }

    public void setFinishedBean(NewWeeklyFinishedBean finishedBean) {
        // The field is assigned before the null check, so passing null clears the stored bean
        // while the views keep their previous text.
        this.finishedBean = finishedBean;
        if (finishedBean == null) {
            return;
        }
        // Only the exact string "3" hides the switch button; null or any other value shows it.
        if ("3".equals(finishedBean.bbtype)) {
            tvChangeBbtype.setVisibility(View.GONE);
        } else {
            tvChangeBbtype.setVisibility(View.VISIBLE);
        }
        tvCertTime.setText(finishedBean.cert_time);
        tvName.setText(finishedBean.nick_name);
        tvCertTips.setText(finishedBean.cert_tips);
        tvCertTitle1.setText(finishedBean.cert_title_1);
        // With an empty second title the method returns here, leaving tvCertTitle2 with whatever
        // text it already had.
        if (StringUtils.isEmpty(finishedBean.cert_title_2)) {
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(finishedBean.cert_title_2);
        ForegroundColorSpan color = new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_1));
        // Searches for the decimal text of finished_count and takes only the first match, e.g.
        // count 1 in "Week 10, 1 task" matches the "1" inside "10" at index 5.
        int index = style.toString().indexOf(finishedBean.finished_count + "");
        if (index < 0) {
            tvCertTitle2.setText(style);
            return;
        }
        // A match that reaches the last character is left uncoloured: "Done 12" with count 12
        // gives index 5, 5 + 2 = 7 >= 7; "Finished 12 tasks" gives 9 + 2 = 11 < 17, so "12" gets
        // the red_1 span.
        if (index + (finishedBean.finished_count + "").length() >= style.length()) {
            tvCertTitle2.setText(style);
            return;
        }
        style.setSpan(color, index, index + (finishedBean.finished_count + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCertTitle2.setText(style);
    }

    @Override
    public void show() {
        // The window attributes below are applied after super.show(), once the dialog has a window
        // to change; a dimAmount of 0 leaves the screen behind undimmed.
        super.show();
        if (getWindow() == null) {
            return;
        }
        getWindow().setWindowAnimations(R.style.dialogWindowAnimCenter);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);

        if (finishedBean == null) {
            return;
        }
        // A cert_id of 0 skips the status request entirely.
        if (finishedBean.cert_id != 0) {
            changeCertStatus(finishedBean.cert_id + "");
        }
        if (finishedBean == null) {
            return;
        }
        // 日志收集
        String params = (("3".equals(finishedBean.bbtype)) ? 1 : 0) + "| | | | ";
        // The first pipe-separated field is 1 when bbtype is "3" and 0 otherwise, and the rest
        // stay blank; the save button sends the same shape.
        ToolCollecteData.collectStringData(getContext(),"21562",params);
    }

    /**
     * 保存图片前测量view的大小
     */
    private void measureSize(Context context) {
        // Inflates a fresh layout so the displayed dialog is untouched, then hides the title row,
        // close icon and operation row and shows the QR code, so the saved image shows only the
        // certificate content and the code.
        View contentView = LayoutInflater.from(context).inflate(R.layout.new_weekly_task_certificate, null);
        LinearLayout llOperation = contentView.findViewById(R.id.ll_operation);
        ImageView ivQrCode = contentView.findViewById(R.id.iv_qr_code);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        TextView tvCertTime = contentView.findViewById(R.id.tv_cert_time);
        TextView tvCertTips = contentView.findViewById(R.id.tv_cert_tips);
        LinearLayout llTitle = contentView.findViewById(R.id.ll_title);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        // Without a bean nothing is laid out or saved.
        if (finishedBean == null) {
            return;
        }
        tvCertTime.setText(finishedBean.cert_time);
        tvName.setText(finishedBean.nick_name);
        llTitle.setVisibility(View.GONE);
        tvCertTips.setText(finishedBean.cert_tips);
        ivQrCode.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
        llOperation.setVisibility(View.GONE);
        if (getWindow() == null) {
            return;
        }
        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // The full display size in pixels; the width is fixed to it and the height is only a
        // ceiling.
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        layoutView(contentView, width, height);
    }

    /**
     * 测量大小
     */
    private void layoutView(View v, int width, int height) {
        // 整个View的大小
        v.layout(0, 0, width, height);
        // 指定的最大的高度
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        // AT_MOST lets the certificate be shorter than the screen, so the image is cropped to its
        // content height.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.AT_MOST);
        v.measure(measuredWidth, measuredHeight);
        // Laying out again with the measured size makes getWidth and getHeight in
        // viewConversionBitmap return that size.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        viewSaveToImage(v);
    }

    // 保存图片到SD卡
    private void viewSaveToImage(View contentView) {
        // 允许当前窗口保存缓存信息，这样缓存获取才会有值
        contentView.setDrawingCacheEnabled(true);
        // 设置缓存质量
        contentView.setDrawingCacheQuality(1024 * 1024);
        // The bitmap itself is drawn onto a new Canvas in viewConversionBitmap rather than read
        // back from getDrawingCache.
        contentView.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap cacheBitmap = viewConversionBitmap(contentView);
        // The millisecond timestamp makes the file path differ between saves; the path is handed
        // to ToolBitmap together with the bitmap.
        String filePath = SAVE_PIC_PATH + "孕妈证书" + System.currentTimeMillis();
        ToolBitmap.saveBitmapToLmbang(getContext(), cacheBitmap, filePath);
        // Releases the drawing cache enabled at the start of this method.
        contentView.destroyDrawingCache();
    }

    // 把V转成图片
    private Bitmap viewConversionBitmap(View contentView) {
        int w = contentView.getWidth();
        int h = contentView.getHeight();
        // Bitmap.createBitmap throws IllegalArgumentException if either size is 0; ARGB_8888 uses
        // 4 bytes per pixel, so 1080 x 1920 takes 8,294,400 bytes.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        contentView.layout(0, 0, w, h);
        contentView.draw(c);
        return bmp;
    }

    private void changeCertStatus(String cert_id) {
        // Sends a GET to host plus the cert_status path with cert_id as a query parameter; the
        // response body is not used and does not change the dialog.
        OkGo.get(BaseDefine.host + "/preg/task/cert_status").params("cert_id", cert_id)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String o, Call call, Response response) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == tvSavePic) {
            // measureSize does its own null check, so the event below is recorded only when a bean
            // is present.
            measureSize(getContext());
            if (finishedBean == null) {
                return;
            }
            String params = (("3".equals(finishedBean.bbtype)) ? 1 : 0) + "| | | | ";
            ToolCollecteData.collectStringData(getContext(),"21563",params);
        } else if (v == ivClose) {
            dismiss();
        } else if (v == tvChangeBbtype) {
            ToolCollecteData.collectStringData(getContext(),"21564");
            // With the flag false the baby info screen opens at once; with it true it opens only
            // from the second listener passed to the confirmation dialog.
            if(!preferenceUtil.getBoolean("is_counter_running",false)){
                // Long.valueOf throws NumberFormatException when the stored birthday is missing,
                // because the default is an empty string.
                PPMainLauncher.startBabyInfoAct(getContext(), true, PreferenceUtil.getInstance(getContext()).getString("loginUser_bbid", ""),"",
                        Long.valueOf(PreferenceUtil.getInstance(getContext()).getString("loginUser_bbbirthday", "")), PreferenceUtil.getInstance(getContext()).getInt("realPregDays", 0));
            }else{
                PregHomeTools.showConfirmDialog(getContext(), "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换",
                        "否", "是",
                        new DialogInterface.OnClickListener() {
                            // The first listener has no body, so it does not open the baby info
                            // screen.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same launch as the direct path, reading the id, birthday and
                                // pregnancy days from preferences again.
                                PPMainLauncher.startBabyInfoAct(getContext(), true, PreferenceUtil.getInstance(getContext()).getString("loginUser_bbid", ""),"",
                                        Long.valueOf(PreferenceUtil.getInstance(getContext()).getString("loginUser_bbbirthday", "")), PreferenceUtil.getInstance(getContext()).getInt("realPregDays", 0));
                            }
                        });
            }
        }
    }
}
