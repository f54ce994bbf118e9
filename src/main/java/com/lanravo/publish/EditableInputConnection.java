package com.lanravo.publish;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

/**
 * The keyboard's connection to the topic editor: edits go straight into the editor's text, and a
 * delete (the delete key, or a keyboard deleting one character before the cursor) is first offered
 * to the OnDelEventListener, which consumes it by returning true.
 */
public class EditableInputConnection extends BaseInputConnection {

    public interface OnDelEventListener {
        boolean onDelEvent();
    }

    private final TextView mTextView;
    private OnDelEventListener mDelEventListener;

    public EditableInputConnection(TextView textView) {
        super(textView, true);
        mTextView = textView;
    }

    public void setDelEventListener(OnDelEventListener listener) {
        mDelEventListener = listener;
    }

    @Override
    public Editable getEditable() {
        return mTextView.getEditableText();
    }

    @Override
    public boolean beginBatchEdit() {
        mTextView.beginBatchEdit();
        return true;
    }

    @Override
    public boolean endBatchEdit() {
        mTextView.endBatchEdit();
        return true;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && mDelEventListener != null && mDelEventListener.onDelEvent()) {
            return true;
        }
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (beforeLength == 1 && afterLength == 0 && mDelEventListener != null && mDelEventListener.onDelEvent()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
