/*
 * Builds a red-packet dialog entirely in code: a column with the packet image and 开 button, a
 * hidden title and state text, and a hidden row holding 继续抢 and 结束红包雨. The host calls
 * setTitleAndPrice before showOpenRedPacketState, and may call hideRedPacket so that only the
 * result shows. Clicks and cancelling are reported to the RedPacketDialogListener. show() sizes
 * the window after it appears, using the shorter screen side when setScalePercent(true) was
 * called.
 */
package com.lanravo.lib_live.redpacket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.lib_live.R;

/**
 * The dialog of a caught red packet: first the packet with its 开 button; once opened, the result
 * (the sponsor's title and the money won, no luck this time, or no network) with 继续抢 and
 * 结束红包雨. Closing it in any other way goes on with the rain.
 */
public class RedPacketDialog extends Dialog implements View.OnClickListener {
    /**
     * Values for showOpenRedPacketState; any value other than Type_Success and Type_Network shows
     * the sold-out text.
     */
    public static final int Type_Success = 1;
    public static final int Type_Failure = 2;
    public static final int Type_Network = 3;

    private RedPacketDialogListener listener;
    private ImageView packetImage;
    private Button openButton;
    private TextView titleText;
    private TextView stateText;
    private LinearLayout resultLayout;
    private Button continueButton;
    private Button cancelButton;
    /**
     * These start empty and never hold null, because setTitleAndPrice replaces null with "", so
     * the success text never shows "null".
     */
    private String title = "";
    private String price = "";
    private boolean landscape;

    public RedPacketDialog(Context context, RedPacketDialogListener listener) {
        super(context);
        this.listener = listener;
        // This must come before setContentView, because a window's features are fixed once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.parseColor("#e8463b"));
        // dp() converts density-independent pixels, so at density 3 the padding is 48 px.
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);

        packetImage = new ImageView(context);
        packetImage.setImageResource(R.mipmap.lmb_7301_hby);
        root.addView(packetImage, new LinearLayout.LayoutParams(dp(120), dp(150)));

        openButton = new Button(context);
        openButton.setText("开");
        openButton.setOnClickListener(this);
        root.addView(openButton, new LinearLayout.LayoutParams(dp(72), dp(72)));

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        titleText.setVisibility(View.GONE);
        root.addView(titleText, wrap());

        stateText = new TextView(context);
        stateText.setTextColor(Color.parseColor("#ffe08a"));
        stateText.setTextSize(20);
        stateText.setGravity(Gravity.CENTER);
        stateText.setVisibility(View.GONE);
        root.addView(stateText, wrap());

        resultLayout = new LinearLayout(context);
        resultLayout.setOrientation(LinearLayout.HORIZONTAL);
        resultLayout.setVisibility(View.GONE);
        continueButton = new Button(context);
        continueButton.setText("继续抢");
        continueButton.setOnClickListener(this);
        resultLayout.addView(continueButton, wrap());
        cancelButton = new Button(context);
        cancelButton.setText("结束红包雨");
        cancelButton.setOnClickListener(this);
        resultLayout.addView(cancelButton, wrap());
        root.addView(resultLayout, wrap());

        setContentView(root);
        // Taps outside do not close the dialog; the back key still cancels it, and the cancel
        // listener treats that as 继续抢.
        setCanceledOnTouchOutside(false);
        // Cancelling resumes the rain. dismiss() from the buttons does not fire this listener, so
        // each button reports only its own choice.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                if (RedPacketDialog.this.listener != null) {
                    RedPacketDialog.this.listener.continueRedPacket();
                }
            }
        });
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 72 dp at density 2.75 is 198 px, and adding 0.5 gives
        // 198.5, which truncates to 198.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns a new object on each call, so each child gets its own params.
     */
    private LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** true while the live video is full screen (landscape): the dialog is sized by the screen height then. */
    public void setScalePercent(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public void show() {
        // Sizing runs after super.show() and again on every show, so it uses the current landscape
        // flag and screen size.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int w = getContext().getResources().getDisplayMetrics().widthPixels;
            int h = getContext().getResources().getDisplayMetrics().heightPixels;
            // The width is 80% of the screen width, or in landscape 80% of the shorter side: on a
            // 2400x1080 screen, 0.8 * 1080 = 864 px. The height follows the content.
            window.setLayout((int) ((landscape ? Math.min(w, h) : w) * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTitleAndPrice(String title, String price) {
        this.title = title == null ? "" : title;
        this.price = price == null ? "" : price;
    }

    /** Hides the unopened packet and its 开 button. */
    public void hideRedPacket() {
        packetImage.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
    }

    /**
     * Fills in the result from title and price, which must be set first. The packet image and 开
     * stay visible until hideRedPacket is called.
     */
    public void showOpenRedPacketState(int type) {
        if (type == Type_Success) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
            // Example: price "5.20" shows 恭喜获得 5.20 元.
            stateText.setText("恭喜获得 " + price + " 元");
        } else if (type == Type_Network) {
            titleText.setVisibility(View.GONE);
            stateText.setText("网络不给力,请稍后再试");
        } else {
            titleText.setVisibility(View.GONE);
            stateText.setText("很遗憾,红包已被抢光");
        }
        stateText.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, any button just closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        if (v == openButton) {
            // Disabled so a second tap cannot open the packet twice while the result is pending;
            // the dialog stays open for showOpenRedPacketState.
            openButton.setEnabled(false);
            listener.openRedPacket();
        } else if (v == continueButton) {
            // Closes first, then reports the choice; dismiss() does not run the cancel listener,
            // so only this call reports it.
            dismiss();
            listener.continueRedPacket();
        } else if (v == cancelButton) {
            dismiss();
            listener.cancelRedPacketRain();
        }
    }
}
