/*
 * Holds the publish editor's focus and cursor state. It records which adapter item's edit field is
 * focused, as an item id, and where the cursor sits in that field. `getEtFocudPostion` turns the
 * id into an adapter position and caches it until the id changes. While a `PubTopicEditText` is
 * attached, the cursor index and the text before and after it are re-read from that field on every
 * getter call. Without one, the values from `setInsertImgParams` are returned. `reset` restores
 * the defaults except the cached position and `curCursorIndex`.
 */
package com.lanravo.publish;

import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

/**
 * Description:发布界面光标位置管理类
 */
public class CursorItem {

    /**
     * Any negative value means no focused item; -2 is the initial and reset value.
     */
    private long focusId;//当前拿到焦点的postion
    /**
     * Id whose position is cached in `curFocusIndex`. Starting at -1 means the first non-negative
     * focus id always triggers a lookup.
     */
    private long lastFocusId;
    private PubTopicEditText topicEditText;
    private int startCursorIndex;//起始光标的位置
    private int textLength;
    private CharSequence textBefore;//左侧的内容
    private CharSequence textAfter;//右侧的内容
    private PublishTopicAdapter topicAdapter;
    private int curFocusIndex;
    private int curCursorIndex;//当前光标的位置

    public CursorItem(PublishTopicAdapter adapter) {
        focusId = -2;
        lastFocusId = -1;
        startCursorIndex = -1;
        textBefore = "";
        textAfter = "";
        curCursorIndex = -1;
        this.topicAdapter = adapter;
    }


    public void setEtFocusId(long focusId) {
        Logcat.dLog("setEtFocusId = " + focusId + " lastFocusId = " + lastFocusId);
        this.focusId = focusId;
    }

    /**
     * 拿到光标点在数据集中的index
     */
    public int getEtFocudPostion() {
        // Negative ids return -1 before any lookup.
        if (focusId < 0) {
            return -1;
        } else {
            Logcat.dLog("lastFocusId = " + lastFocusId + " focusId = " + focusId);
            // The adapter lookup runs only when the focused id changes; otherwise the cached
            // `curFocusIndex` is reused.
            if (lastFocusId != focusId) {
                lastFocusId = focusId;
                //焦点发生变化重新在界面拿到焦点、后续的删除操作，获取当前光标位置
                curFocusIndex = topicAdapter.getPositionForItemId(focusId);
            }
            Logcat.dLog("curFocusIndex = " + curFocusIndex);
            // A position at or past the item count gives -1. For example, with 3 items a cached
            // position of 3 returns -1.
            return curFocusIndex < topicAdapter.getItemCount() ? curFocusIndex : -1;
        }
    }

    public void setCursorEditeText(PubTopicEditText topicEditText) {
        this.topicEditText = topicEditText;
    }

    /**
     * Splits `text` at the given index. For example, "abcd" at 2 gives "ab" and "cd". With index
     * -1 only the length is stored, and the previous before/after values stay.
     */
    public void setInsertImgParams(int startCursorIndex, CharSequence text) {
        this.startCursorIndex = startCursorIndex;
        if (text != null) {
            textLength = text.length();
            if (-1 != startCursorIndex) {
                textBefore = text.subSequence(0, startCursorIndex);
                textAfter = text.subSequence(startCursorIndex, textLength);

            }
        }

    }

    /**
     * Recomputed from the attached field each call, so the result follows the live selection.
     */
    public CharSequence getTextBefore() {
        setText();
        return textBefore;
    }

    public CharSequence getTextAfter() {
        setText();
        return textAfter;
    }

    private void setText() {
        if (topicEditText != null) {
            CharSequence text = topicEditText.getText();
            int index = getStartCursorIndex();
            if (text != null) {
                textLength = text.length();
                if (-1 != index) {
                    textBefore = text.subSequence(0, index);
                    textAfter = text.subSequence(index, textLength);

                }
            }
        }
    }

    /**
     * 获取当前编辑框光标置的位置
     */
    public int getStartCursorIndex() {
        // While a field is attached, its live selection start overwrites the stored index;
        // otherwise the value from `setInsertImgParams` or -1 is returned.
        if (topicEditText != null) {
            startCursorIndex = topicEditText.getSelectionStart();
        }
        return startCursorIndex;
    }

    /**
     * 判断光标在文字左侧
     */
    public boolean isCursorFirst() {
        return 0 == getStartCursorIndex();
    }

    /**
     * 判断光标在文字右侧
     */
    public boolean isCursorLast() {
        // Compares against the live length. For example, "hi" with the cursor at 2 is last. In an
        // empty field, cursor 0 is both first and last.
        if (topicEditText != null) {
            textLength = topicEditText.length();
        }
        return textLength == getStartCursorIndex();
    }

    /**
     * 恢复默认值
     */
    public void reset() {
        // `curFocusIndex`, `curCursorIndex` and the adapter are left unchanged.
        topicEditText = null;
        startCursorIndex = -1;
        textLength = 0;
        textBefore = "";
        textAfter = "";
        focusId = -2;
        lastFocusId = -1;
    }


    /**
     * 设置当前光标的位置
     *
     * @param curCursorIndex
     */
    public void setCurCursorIndex(int curCursorIndex) {
        this.curCursorIndex = curCursorIndex;
    }

    public int getCurCursorIndex() {
        return curCursorIndex;
    }
}
