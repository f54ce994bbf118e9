/*
 * Full-screen input screen that raises the soft keyboard, switches between keyboard and emoji
 * panel, and hands text back through RecordInputPopupwindow. Callers open it with startActivity,
 * passing draft and hint text and a key built from their class name. The mode field steers the
 * keyboard callbacks, onResume, onStop and clicks. A closed keyboard in keyboard mode or a tap
 * outside saves the text as the caller's draft and closes; Send clears that draft and delivers the
 * text.
 */
package com.lanravo.record.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.EmojiView;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolWidget;

/**
 * 唤起软键盘作为弹出键盘处理
 *
 */
public class SoftInputHandlerActivity extends Activity implements View.OnClickListener{

    private static final int KEY_SOFT_INPUT = 1;
    private static final int KEY_EMOJI_INPUT = 2;
    /**
     * Starts in keyboard mode so onResume raises the keyboard on first display.
     */
    private int mode = KEY_SOFT_INPUT;
    private LinearLayout rlSendLayout;
    private RelativeLayout rlEmoji;
    private EmojiView emojiContainer;
    private LmbEditText etContent;
    private RelativeLayout rlRoot;
    private ImageView ivKbChange;
    private TextView tvSend;
    private String defText, hintText;

    /**
     * Character limit enforced by the text watcher.
     */
    private int contentMaxNums = 500;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    private String defTextKey, hintTextKey;

    private Space sp;

    private void assignViews() {
        rlSendLayout = (LinearLayout) findViewById(R.id.rl_send_layout);
        rlEmoji = (RelativeLayout) findViewById(R.id.rl_emoji);
        etContent = (LmbEditText) findViewById(R.id.et_content);
        // Stays hidden until the keyboard opens or onResume shows it in keyboard mode.
        etContent.setVisibility(View.INVISIBLE);
        ivKbChange = (ImageView) findViewById(R.id.iv_kb_change);
        tvSend = (TextView) findViewById(R.id.tv_send);
        emojiContainer = (EmojiView) findViewById(R.id.emoji_container);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);

        etContent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f), LocalDisplay.dp2px(2.0f), SkinUtil.getColorByName("card_edge"),
                SkinUtil.getColorByName("bg_white"), 0.0f, 0.0f));
        tvSend.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(2.0f), 0,
                SkinUtil.getColorByName("red_1"), 0.0f, 0.0f));
        etContent.setHintTextColor(SkinUtil.getColorByName("gray_9"));
        tvSend.setTextColor(SkinUtil.getColorByName("gray_f"));

        emojiContainer.setEditText(etContent);
        sp = (Space) findViewById(R.id.sp);

        rlSendLayout.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
        SkinUtil.injectSkin(rlRoot);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_details_reply_layout);
        softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        // Views must be bound before initEvent attaches listeners to them and before the extras
        // below are written into the field.
        assignViews();
        initEvent();
        Intent i = getIntent();
        if (null != i) {
            defText = i.getStringExtra("defText");
            hintText = i.getStringExtra("hintText");
            defTextKey = i.getStringExtra("defTextKey");
            hintTextKey = i.getStringExtra("hintTextKey");

            if (!StringUtils.isEmpty(defText)) {
                etContent.setText(defText);
                etContent.setSelection(defText.length());
            }

            if (!StringUtils.isEmpty(hintText)) {
                etContent.setHint(hintText);
            }
        }
    }

    public static void startActivity(Context context, String defText, String hintText) {
        Intent i = new Intent(context, SoftInputHandlerActivity.class);
        i.putExtra("defText", defText);
        i.putExtra("hintText", hintText);
        // The caller's simple class name keys the draft, so each calling screen keeps its own
        // unsent text.
        i.putExtra("defTextKey", context.getClass().getSimpleName());
        i.putExtra("hintTextKey", context.getClass().getSimpleName());
        context.startActivity(i);
        // The transition can be overridden only when the launching context is an Activity; other
        // contexts skip it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.record_input_open_in, R.anim.record_input_close_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.record_input_open_in, R.anim.record_input_close_out);
    }

    private void initEvent() {
        tvSend.setOnClickListener(this);
        ivKbChange.setOnClickListener(this);
        etContent.setOnClickListener(this);
        rlRoot.setOnClickListener(this);
        findViewById(R.id.keyboard_layout).setOnClickListener(this);


        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                // An opened keyboard always means keyboard mode, however it was raised.
                mode = KEY_SOFT_INPUT;
                ivKbChange.setImageResource(R.drawable.liaotian_bq);
                etContent.setVisibility(View.VISIBLE);
                rlEmoji.setVisibility(View.VISIBLE);
                // A spacer with no height yet is sized once to the keyboard height minus the
                // status bar, e.g. 800 - 60 = 740 px; later openings only make it visible again
                // after emoji mode hid it.
                if (sp.getHeight() <= 0) {
                    sp.getLayoutParams().height = keyboardHeight - LocalDisplay.STATUS_BAR_HEIGHT;
                    sp.requestLayout();
                } else {
                    sp.setVisibility(View.VISIBLE);
                }
                // Focus is requested 30 ms later, after this callback returns and the spacer
                // relayout has been queued.
                etContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etContent.requestFocus();
                    }
                }, 30);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // In keyboard mode a closed keyboard means input was dismissed, so the text is
                // saved as the caller's draft and the screen closes; in emoji mode onClick hid it,
                // so only the spacer goes away and focus stays.
                if (mode == KEY_SOFT_INPUT) {
                    RecordInputPopupwindow.getInstance().setDefText(defTextKey, etContent.getText().toString());
                    finish();
                } else {
                    sp.setVisibility(View.GONE);
                    etContent.requestFocus();
                }
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {

            private CharSequence wordNum;
            private int selectionEnd;
            private boolean isChange = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // 超出字数上限时截断并恢复光标位置
                selectionEnd = etContent.getSelectionEnd();

                // isChange blocks re-entry, because delete and setText below fire this watcher
                // again while the first call is still running.
                if (wordNum.length() > contentMaxNums && !isChange) {
                    isChange = true;
                    ToolWidget.showShortToast(SoftInputHandlerActivity.this, "最多只可输入" + contentMaxNums + "字");
                    // Drops everything past the limit, e.g. a paste reaching 510 characters loses
                    // characters 500 to 509.
                    edt.delete(contentMaxNums, wordNum.length());
                    int tempSelection = selectionEnd;
                    etContent.setText(edt);
                    // The cursor returns to where it was but clamped to the new length, e.g. 505
                    // becomes 500.
                    etContent.setSelection(Math.min(tempSelection, etContent.getText().length()));
                    isChange = false;
                }
            }
        });

        rlRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger anywhere on the root hides the keyboard, saves the draft and
                // closes; returning false still lets the root's click listener run.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ToolSoftInput.hideInputBoard(SoftInputHandlerActivity.this, etContent);
                    RecordInputPopupwindow.getInstance().setDefText(defTextKey, etContent.getText().toString());
                    finish();
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen in keyboard mode shows the field and raises the keyboard
        // again.
        if (mode == KEY_SOFT_INPUT) {
            etContent.setVisibility(View.VISIBLE);
            etContent.clearFocus();
            ToolSoftInput.showInputBoard(this, etContent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen in keyboard mode ends it without saving a draft; in emoji mode the
        // activity stays alive.
        if (mode == KEY_SOFT_INPUT) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivKbChange) {
            etContent.clearFocus();
            // Entering emoji mode hides the keyboard; the keyboard-closed callback then sees emoji
            // mode and keeps the activity open instead of finishing.
            if (mode == KEY_SOFT_INPUT) {
                mode = KEY_EMOJI_INPUT;
                ivKbChange.setImageResource(R.drawable.liaotian_jp);
                //弹出表情
                ToolSoftInput.hideInputBoard(this, etContent);
            } else {
                mode = KEY_SOFT_INPUT;
                ivKbChange.setImageResource(R.drawable.liaotian_bq);
                // Back to keyboard mode; the keyboard-opened callback then restores the spacer and
                // focus.
                ToolSoftInput.showInputBoard(this, etContent);
            }
        } else {
            if (v == etContent) {
                if (mode != KEY_SOFT_INPUT) {
                    etContent.clearFocus();
                }
            } else if (v == tvSend) {
                // Send clears the stored draft for this caller's key, then passes the field's text
                // to the content callback.
                RecordInputPopupwindow.getInstance().setDefText(defTextKey, "").getiContentCallback().content(etContent.getText().toString());
                ToolSoftInput.hideInputBoard(this, etContent);
                finish();
            }
        }
    }
}
