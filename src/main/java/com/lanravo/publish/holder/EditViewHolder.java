/*
 * View holder for a text block in the draggable topic editor list, keeping the adapter's item
 * content, character count and cursor record in step with its PubTopicEditText. Enter splits the
 * text into a new item after this one, while a delete at the start either merges into the previous
 * text item or asks to delete the previous image. The adapter's pressEnterKey and pressDelEnterKey
 * flags are set before focus moves, so the next gain of focus skips recording this row's cursor,
 * and are cleared there. updateView restores text, hint and any pending cursor position after
 * layout, and setEtLines switches between full editing and a compact card while dragging.
 */
package com.lanravo.publish.holder;

import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.lib_topic.widget.draglistview.DragItemAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.publish.PubTopicEditText;
import com.lanravo.publish.PublishTopicAdapter;
import com.lanravo.skin.SkinUtil;

public class EditViewHolder extends DragItemAdapter.ViewHolder<TopicPublishModelNew.TypeContent> {

    private PubTopicEditText etEditorTopic;
    private PublishTopicAdapter mItemAdapter;
    /**
     * Converted once from dp: 10 for left, top and right and 5 for the bottom while dragging, 2
     * for the left edge otherwise.
     */
    private int paddingUR = LocalDisplay.dp2px(10);
    private int paddingB = LocalDisplay.dp2px(5);
    private int paddingL = LocalDisplay.dp2px(2);

    public EditViewHolder(final View view, PublishTopicAdapter mItemAdapter) {
        super(view, mItemAdapter.getGrabHandleId(), mItemAdapter.getDragOnLongPress());

        this.mItemAdapter = mItemAdapter;

        etEditorTopic = (PubTopicEditText) view.findViewById(R.id.et_editor_topic);
        etEditorTopic.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
        etEditorTopic.setTextColor(SkinUtil.getColorByName("gray_2"));
        SkinUtil.setTextColor(etEditorTopic, "gray_2");

        setEditTextListener();
    }

    public PubTopicEditText getEtEditorTopic() {
        return etEditorTopic;
    }

    private void setEditTextListener() {

        etEditorTopic.setTextWatchListener(new PubTopicEditText.TextWatchListener() {
            @Override
            public void clickEnterKey(View v, CharSequence curSequence, CharSequence insertSequence) {
                Logcat.dLog("clickEnterKey = ");
                // The position is looked up by item id on every key press because rows can be
                // moved or rebound; an index outside the list makes the press do nothing.
                int pos = mItemAdapter.getPositionForItemId(mItemId);
                if (isLegalPosition(pos)) {
                    // This item keeps curSequence and a new text item with a fresh unique id,
                    // inserted right after it, receives insertSequence.
                    mItemAdapter.getItem(pos).info.content = curSequence;
                    etEditorTopic.setText(curSequence);
                    long timesamp = mItemAdapter.getItemUniqueId();
                    //编辑框获焦点事件
                    mItemAdapter.getCursorItem().setEtFocusId(timesamp);
                    // The cursor record now targets the new item with its cursor at index 0.
                    mItemAdapter.getCursorItem().setInsertImgParams(0, insertSequence);
                    mItemAdapter.getCursorItem().setCursorEditeText(null);
                    mItemAdapter.getCursorItem().setCurCursorIndex(0);
                    mItemAdapter.addItem(pos + 1, TopicPublishModelNew.TypeContent.createTextInstance(timesamp, insertSequence));

                    // Posted so both rows, pos and pos + 1, are refreshed after addItem has run.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mItemAdapter.notifyItemRangeChanged(pos, 2);
                        }
                    });
                    // Set before clearFocus so the focus gain that follows leaves the cursor
                    // record pointing at the new item instead of overwriting it.
                    mItemAdapter.setPressEnterKey(true);
                    etEditorTopic.clearFocus();
                    PublishTopicAdapter.ScrollPosListener listener = mItemAdapter.getScrollPosListener();
                    if (null != listener) {
                        listener.onScrollToPos(pos + 1);
                    }
                }
            }

            @Override
            public void clickDelKey(View v, CharSequence sequence, int cursor) {
                // Keeps the stored content equal to the shown text and passes the cursor to
                // delCharsCount.
                int pos = mItemAdapter.getPositionForItemId(mItemId);
                if (isLegalPosition(pos)) {
                    mItemAdapter.getItem(pos).info.content = sequence;
                    mItemAdapter.delCharsCount(cursor);
                }
            }

            @Override
            public void delEnterChar(View v, CharSequence sequence) {
                int pos = mItemAdapter.getPositionForItemId(mItemId);
                // Merging needs a previous row and more than one text item in the shared static
                // edtiTextCount; with a single text box left, deleting at its start does nothing.
                if (pos > 0 && pos < mItemAdapter.getItemCount() && TopicPublishModelNew.TypeContent.edtiTextCount > 1) {
                    int prevPos = pos - 1;
                    TopicPublishModelNew.TypeContent prevBean = mItemAdapter.getItem(prevPos);
                    if ("text".equals(prevBean.type)) {
                        // The previous text's old length becomes the cursor index, so the cursor
                        // lands at the join: "ab" merged with "cd" puts it at 2.
                        int length = prevBean.info.content.length();
                        CharSequence contentContent = mItemAdapter.getItem(prevPos).info.content;

                        SpannableStringBuilder ssb = new SpannableStringBuilder(contentContent);
                        ssb.append(sequence);
                        mItemAdapter.getCursorItem().setCurCursorIndex(length);
                        mItemAdapter.getCursorItem().setEtFocusId(prevBean.position);
                        // Flag set so the focus change caused by the rebind does not replace the
                        // cursor record with this row's.
                        mItemAdapter.setPressDelEnterKey(true);
                        mItemAdapter.getItem(prevPos).info.content = ssb;
                        mItemAdapter.notifyItemChanged(prevPos);
                        mItemAdapter.removeItem(pos);
                        // Keeps the static text-item count in step with the removed row.
                        TopicPublishModelNew.TypeContent.edtiTextCount --;
                    } else {
                        // A previous row that is not text is an image, so deleting backward into
                        // it asks to delete that image.
                        mItemAdapter.showDeleteImgDialog(prevPos);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos = mItemAdapter.getPositionForItemId(mItemId);
                if (isLegalPosition(pos)) {
                    TopicPublishModelNew.TypeContent data = mItemAdapter.getItem(pos);
                    TopicPublishModelNew.PublishContent info = data.info;
                    if (null != info) {

                        // The same stored object only changes the count; a different object
                        // replaces content and counts only when its text differs, so setText in
                        // updateView with the stored text adds nothing.
                        if (s == info.content) {
                            mItemAdapter.addCharsCount(count);
                        } else {

                            if (null == info.content || !s.toString().equals(info.content.toString())) {
                                data.info.content = s;
                                mItemAdapter.addCharsCount(count);
                            }
                        }
                    }
                }
            }
        });

        etEditorTopic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // After a split or merge the cursor record already targets the right row, so
                    // it is left alone; both flags are reset on every gain of focus.
                    if (!mItemAdapter.isPressEnterKey() && !mItemAdapter.isPressDelEnterKey()) {
                        mItemAdapter.getCursorItem().setEtFocusId(mItemId);
                        // Records the selection start and the whole text in the cursor record.
                        int index = etEditorTopic.getSelectionStart();
                        mItemAdapter.getCursorItem().setInsertImgParams(index, etEditorTopic.getText().toString());
                        mItemAdapter.getCursorItem().setCursorEditeText(etEditorTopic);
                    }
                    mItemAdapter.setPressEnterKey(false);
                    mItemAdapter.setPressDelEnterKey(false);
                }
            }
        });
    }

    /**
     * Accepts 0 through getItemCount() - 1.
     */
    private boolean isLegalPosition(int pos) {
        return pos > -1 && pos < mItemAdapter.getItemCount();
    }

    @Override
    public void updateView(final TopicPublishModelNew.TypeContent data, final int position) {
        TopicPublishModelNew.PublishContent info = data.info;
        if (null != info) {
            CharSequence content = info.content;

            // The hint shows only on the first row of an empty post, with no content counted and
            // no images selected; the tip from PublicData is used when present, else a fixed
            // string.
            if (position == 0 && mItemAdapter.getContentCount() == 0 && mItemAdapter.getSelectedImgCount() == 0) {
                if (null != PublicData.topic_tips) {
                    etEditorTopic.setHint(PublicData.topic_tips.add_topic_content);
                } else {
                    etEditorTopic.setHint("请输入正文");
                }
            } else {
                etEditorTopic.setHint("");
            }
            etEditorTopic.setText(content);
            itemView.setTag(data);
            // Posted so line count and length are measured after layout; for the focus target a
            // saved index within the text is applied once and reset to -1, otherwise the cursor
            // goes to the end, e.g. index 5 on a 3-character text moves to 3.
            etEditorTopic.post(new Runnable() {
                @Override
                public void run() {
                    setEtLines(etEditorTopic);
                    if (position == mItemAdapter.getCursorItem().getEtFocudPostion()) {
                        etEditorTopic.requestFocus();
                        mItemAdapter.getCursorItem().setCursorEditeText(etEditorTopic);
                        if (-1 != mItemAdapter.getCursorItem().getCurCursorIndex() && mItemAdapter.getCursorItem().getCurCursorIndex()<= etEditorTopic.length()) {
                            etEditorTopic.setSelection(mItemAdapter.getCursorItem().getCurCursorIndex());
                            mItemAdapter.getCursorItem().setCurCursorIndex(-1);
                        } else {
                            etEditorTopic.setSelection(etEditorTopic.length());
                        }
                    }
                }
            });
            mItemAdapter.setEmojiEditText(etEditorTopic);
        }

        SkinUtil.injectSkin(etEditorTopic);
    }

    private void setEtLines(PubTopicEditText editText) {
        // Outside a drag the editor shows any number of lines with no background; during one it
        // becomes a padded card capped at three lines.
        if (!(mItemAdapter.isStartDraged())) {
            editText.setPadding(paddingL, 0, 0, 0);
            editText.setMaxLines(Integer.MAX_VALUE);
            editText.setBackgroundResource(0);
        } else {
            if (editText.getLineCount() > 3) {
                editText.setMaxLines(3);
            }
            editText.setPadding(paddingUR, paddingUR, paddingUR, paddingB);
            editText.setBackgroundResource(R.drawable.publish_topic_item_bg_shape);
        }
    }

}
