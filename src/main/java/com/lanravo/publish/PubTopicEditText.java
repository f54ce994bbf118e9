/*
 * An edit text that reports Enter, Delete and ordinary edits to a `TextWatchListener`, whose
 * default does nothing. Enter comes from the key listener or, until any key event arrives, is
 * inferred in the text watcher from a single "\n" inserted at the cursor. Delete can arrive from
 * the key listener or from the delete hook of the custom `EditableInputConnection`. `delKeyFlag`
 * records which source claimed it first so the other is ignored, and it is reset whenever a new
 * connection is created. The key paths set `isClickDelKey` and `isClickEnterKey` so that the next
 * `onTextChanged` reports a delete or stays silent instead of reporting a plain edit.
 */
package com.lanravo.publish;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lanravo.base.widget.LmbEditText;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

/**
 * Description: 监听回车和删除键
 */
public class PubTopicEditText extends LmbEditText {

    /**
     * 0 means no delete source yet, 1 the key listener, 2 the input connection delete hook.
     */
    private int delKeyFlag;
    private boolean isClickDelKey = false;
    private boolean isClickEnterKey = false;
    /**
     * Stays true until the first key event; while true, Enter is inferred from text changes.
     */
    private boolean hasKeyboardCompatibility = true;
    private TextWatcher textWatcher = null;
    /**
     * A no-op default lets callbacks fire before `setTextWatchListener`; passing null to the
     * setter silences every callback because each path checks for null.
     */
    private TextWatchListener textWatchListener = new TextWatchListener() {
        @Override
        public void clickEnterKey(View view, CharSequence textBefore, CharSequence textAfter) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void clickDelKey(View view, CharSequence before, int cursor) {

        }

        @Override
        public void delEnterChar(View view, CharSequence textBefore) {

        }
    };


    public PubTopicEditText(Context context) {
        this(context, null);
    }

    public PubTopicEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PubTopicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }

    private void initListener() {
        if (textWatcher == null) {
            Logcat.dLog("==textWatcher===");
            textWatcher = new TextWatcher() {
                int selectionStart;
                private int beforeLength;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Cursor and length are captured before the edit so `onTextChanged` can tell
                    // how many characters were inserted, and where.
                    selectionStart = getSelectionStart();
                    beforeLength = s.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (null != textWatchListener) {
                        if (hasKeyboardCompatibility) {
                            // 未收到按键事件时，通过新插入的换行符识别回车
                            int afterLength = (s.length() - beforeLength);
                            if (1 == afterLength && s.length() >= (selectionStart + afterLength) &&
                                    "\n".equals(s.subSequence(selectionStart, selectionStart + afterLength).toString())) {
                                clickEnterKey(selectionStart);
                                return;
                            }
                        }
                        // A delete marked by a key path is reported with the net removed count.
                        // For example, a length going from 5 to 4 reports 1.
                        if (isClickDelKey) {
                            isClickDelKey = false;
                            textWatchListener.clickDelKey(PubTopicEditText.this, s, beforeLength - s.length());
                        } else {
                            if (!isClickEnterKey) {
                                // The last argument is the net length change, not the `count`
                                // parameter.
                                textWatchListener.onTextChanged(s, start, before, s.length() - beforeLength);
                            }
                        }
                        // The Enter flag is cleared after each reported change, so it suppresses
                        // only one change.
                        isClickEnterKey = false;
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            addTextChangedListener(textWatcher);
        }

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Any key event means the keyboard sends key codes, so newline inference stops for
                // the rest of this view's life.
                hasKeyboardCompatibility = false;

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // If the input connection already claimed deletes (flag 2), false lets
                        // default handling proceed with no callback.
                        if (delKeyFlag == 2) {
                            //出现了一次以上删除，过滤软键盘删除码产生的删除事件
                            return false;
                        }
                        delKeyFlag = 1;
                        delEnterChar();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Returning true consumes Enter so the field itself does not insert a
                        // newline.
                        clickEnterKey(getSelectionStart());
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * `textBefore` is the text before `curIndex`. `textAfter` drops one leading newline, then
     * removes every remaining newline. Example: "ab\ncd\ne" at 2 gives "ab" and "cde". Empty text
     * or index -1 gives two empty strings.
     */
    private void clickEnterKey(int curIndex) {
        if (null != textWatchListener) {
            CharSequence text = getText();
            CharSequence textBefore;
            CharSequence textAfter;
            if (!TextUtils.isEmpty(text) && -1 != curIndex) {
                textBefore = text.subSequence(0, curIndex);
                textAfter = text.subSequence(curIndex, text.length());
                if (!TextUtils.isEmpty(textAfter) && textAfter.toString().startsWith("\n")) {
                    textAfter = textAfter.subSequence(1, textAfter.length());
                    if (textAfter.toString().contains("\n")) {
                        textAfter = textAfter.toString().replaceAll("\n", "");
                    }
                }
            } else {
                textBefore = "";
                textAfter = "";
            }
            isClickEnterKey = true;
            textWatchListener.clickEnterKey(this, textBefore, textAfter);
        }
    }

    private void delEnterChar() {
        if (null != textWatchListener) {
            // Set before the start-of-field check. At cursor 0 it is cleared again and
            // `delEnterChar` receives the whole text instead of a later `clickDelKey`.
            isClickDelKey = true;
            //硬判断
            if (isDelEnterLine()) {
                //光标在编辑框首部
                isClickDelKey = false;
                textWatchListener.delEnterChar(this, getText());
            }
        }
    }

    private boolean isDelEnterLine() {
        return 0 == getSelectionStart();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The connection from `super` is discarded. The replacement's initial selection and caps
        // mode are written into `outAttrs` here.
        super.onCreateInputConnection(outAttrs);
        EditableInputConnection connection = new EditableInputConnection(this);
        outAttrs.initialSelStart = getSelectionStart();
        outAttrs.initialSelEnd = getSelectionEnd();
        outAttrs.initialCapsMode = connection.getCursorCapsMode(getInputType());
        connection.setDelEventListener(new EditableInputConnection.OnDelEventListener() {
            @Override
            public boolean onDelEvent() {
                // The key listener already claimed deletes (flag 1), so the hook reports nothing.
                if (delKeyFlag == 1) {
                    //出现了一次以上删除，过滤软键盘删除码产生的删除事件
                    return false;
                }
                delKeyFlag = 2;
                delEnterChar();
                return false;
            }
        });
        // Each new connection lets either source claim deletes again.
        delKeyFlag = 0;
        return connection;
    }

    public void setTextWatchListener(TextWatchListener textWatchListener) {
        this.textWatchListener = textWatchListener;
    }

    public interface TextWatchListener {

        void clickEnterKey(View view, CharSequence textBefore, CharSequence textAfter);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void clickDelKey(View view, CharSequence before, int count);

        void delEnterChar(View view, CharSequence textBefore);//删除换行

    }

    /**
     * 系统软键盘：光标默认定位一次问题
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setEnabled(false);
        this.setEnabled(true);
    }
}
