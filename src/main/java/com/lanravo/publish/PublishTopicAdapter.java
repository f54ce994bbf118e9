/*
 * Backs a drag-reorderable editor list in which each item is either an image (type 1) or a text
 * block (type 2), and keeps running totals of images, GIFs and typed characters. Images are placed
 * relative to the text cursor tracked by a CursorItem. addAllImage picks one of four insertion
 * paths, and each path puts empty text items between images. Count changes reach the host through
 * ImageListener and ContentListener, and an insertion after text also asks ScrollPosListener to
 * scroll shortly afterwards. Item ids come from each item's position field, which must stay
 * distinct because the ids are declared stable.
 */
package com.lanravo.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.lib_topic.widget.draglistview.DragItemAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.publish.holder.EditViewHolder;
import com.lanravo.publish.holder.ImageViewHolder;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;

public class PublishTopicAdapter extends DragItemAdapter<TopicPublishModelNew.TypeContent, DragItemAdapter.ViewHolder> {
    /**
     * Static, so it is computed once when the class loads: the screen width less 30 dp, shared by
     * every adapter instance.
     */
    public static int itemWidth = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30);
    /**
     * 记录选中GIF数
     */
    private int selectedGifCount = 0;
    /**
     * 记录选中图片数(包含GIF)
     */
    private int selectedImgCount = 0;

    private EmojiEditListener editListener;
    private ImageListener imageListener;
    private ContentListener contentListener;
    private ScrollPosListener scrollPosListener;
    private Handler scrollHandler = new Handler();
    /**
     * Created in the constructor with this adapter and not replaced afterwards; every insertion
     * path reads the focused text position and the cursor index from it.
     */
    private CursorItem cursorItem = null;
    private Context mContext;
    /**
     * These flags are set and read from outside through the accessors below; the adapter itself
     * does not branch on them.
     */
    private boolean isStartDraged = false;
    private boolean isPressEnterKey = false;
    private boolean isPressDelEnterKey = false;
    /**
     * Running character total: resetList adds the lengths of loaded text, and
     * addCharsCount/delCharsCount adjust it. It is not clamped, so removing more than was added
     * drives it negative.
     */
    private int contentCount = 0;


    public PublishTopicAdapter(Context mContext, int grabHandleId, boolean dragOnLongPress) {
        super();
        this.mContext = mContext;
        setGrabHandleId(grabHandleId);
        setDragOnLongPress(dragOnLongPress);
        // Stable ids make the value from getItemId identify an item across reorders, so each
        // item's position field must be distinct.
        setHasStableIds(true);
        cursorItem = new CursorItem(this);
    }

    /**
     * Prepares a loaded list: sets each item's position to its index and adds to the existing
     * image, GIF and character counts rather than replacing them. Text with null content or the
     * escaped "&lt;br /&gt;" marker becomes empty and adds no characters. An empty list changes
     * nothing.
     */
    public void resetList(List<TopicPublishModelNew.TypeContent> itemList) {
        if (!ToolOthers.isListEmpty(itemList)) {
            int listSize = itemList.size();
            TopicPublishModelNew.TypeContent typeContent;
            for (int index = 0; index < listSize; index++) {
                typeContent = itemList.get(index);
                typeContent.position = index;
                // Type 1 is an image; any other type is treated as text and counted in the static
                // edtiTextCount, which all instances share and which is not reset here.
                if (1 == typeContent.getType()) {
                    selectedImgCount++;
                    addOneSelectedGif(typeContent.info);
                } else {
                    String content = null;
                    if (null != typeContent.info.content) {
                        content = typeContent.info.content.toString();
                    }
                    if (null != content) {
                        if (content.equals("&lt;br /&gt;")) {
                            typeContent.info.content = "";
                        } else {
                            contentCount += content.length();
                        }
                    } else {
                        typeContent.info.content = "";
                    }
                    TopicPublishModelNew.TypeContent.edtiTextCount++;
                }
            }
        }
    }

    public int getSelectedGifCount() {
        return selectedGifCount;
    }

    private void addOneSelectedGif(TopicPublishModelNew.PublishContent info) {
        if (null != info && 1 == info.is_gif) {
            selectedGifCount++;
        }
    }

    public int getSelectedImgCount() {
        return selectedImgCount;
    }

    public void addAllImage(List<TopicPublishModelNew.TypeContent> selectedImageArray) {
        // An empty selection returns before any count or listener change.
        if (ToolOthers.isListEmpty(selectedImageArray)) {
            return;
        }
        TopicPublishModelNew.TypeContent typeContent;
        // The whole batch is counted up front, while GIFs are counted one by one by the insertion
        // helpers as they place each image.
        selectedImgCount += selectedImageArray.size();
        // Start of the cursor in the focused text; it only decides the mid-text split once the
        // first and last checks have failed.
        int index = cursorItem.getStartCursorIndex();
        Logcat.dLog("Cindex = " + index);
        if (cursorItem.isCursorLast()) {
            int etPos = cursorItem.getEtFocudPostion();
            // Images go right after the focused text; see insertImageAfterText.
            insertImageAfterText(etPos + 1, selectedImageArray);
        }
        // 如果点击的是edittext的最前面
        else if (cursorItem.isCursorFirst()) {
            int etPos = cursorItem.getEtFocudPostion();
            // Example: list [img A, text T] with focus on T at index 1. The item before T is an
            // image, so an empty text goes in at 1 and two images go before T at 2, giving [A,
            // empty, img1, text, img2, T]; without the new text A and img1 would touch.
            if (etPos > 0) {
                if (1 == mItemList.get(etPos - 1).getType()) {
                    TopicPublishModelNew.TypeContent textModel = TopicPublishModelNew.TypeContent.createTextInstance(getItemUniqueId(), "");
                    mItemList.add(etPos, textModel);
                    insertImageBeforeText(etPos + 1, selectedImageArray);
                } else {
                    insertImageBeforeText(etPos, selectedImageArray);
                }
            } else if (etPos == 0){
                // At the very top each image gets its own empty text after it, e.g. two images
                // give [img1, text, img2, text, ...old items].
                addAllImages(0, selectedImageArray);
            }
        }
        // 如果光标不是在最前面或者最后面,需要中间切割
        else if (index > 0) {
            int etPos = cursorItem.getEtFocudPostion();
            // The start index is stored as the current cursor before the focused text is read as
            // its before and after parts.
            cursorItem.setCurCursorIndex(index);
            if (etPos >= 0) {
                CharSequence beforeText = cursorItem.getTextBefore();
                typeContent = mItemList.get(etPos);
                // The focused item keeps only the text before the cursor; the text after it moves
                // into a new item that follows the inserted images.
                typeContent.info.content = beforeText;
                insertImageBeteewnText(etPos + 1, selectedImageArray);
            }
        }
        // 如果没有光标
        else {
            // With no cursor the images are appended, and if the list ends in an image an empty
            // text is added first so the new block does not sit right after it.
            int listSize = mItemList.size();
            if (listSize > 0) {
                TopicPublishModelNew.TypeContent item = mItemList.get(listSize - 1);
                if (1 == item.getType()) {
                    TopicPublishModelNew.TypeContent textModel = TopicPublishModelNew.TypeContent.createTextInstance(getItemUniqueId(), "");
                    mItemList.add(textModel);
                }
            }
            addAllImages(mItemList.size(), selectedImageArray);
        }
        if (null != imageListener) {
            // Reports the updated totals once, after the GIFs have been counted during insertion.
            imageListener.selectedImgCount(selectedImgCount, selectedGifCount);
        }
    }


    /**
     * Builds 2n items, an image followed by an empty text for each of the n images, and inserts
     * them at index addModel; with n = 2 the block is [img0, text, img1, text].
     */
    private void addAllImages(int addModel, List<TopicPublishModelNew.TypeContent> selectedImageArray) {
        TopicPublishModelNew.TypeContent typeContent;
        List<TopicPublishModelNew.TypeContent> tpArray = new ArrayList<>();
        int imageCount = selectedImageArray.size() * 2;
        for (int tempid = 0; tempid < imageCount; tempid++) {
            if (1 == tempid % 2) {
                TopicPublishModelNew.TypeContent textModel = TopicPublishModelNew.TypeContent.createTextInstance(getItemUniqueId(), "");
                tpArray.add(textModel);
            } else {
                typeContent = selectedImageArray.get(tempid / 2);
                // The image's position field is overwritten with a fresh id because getItemId
                // returns it.
                typeContent.position = getItemUniqueId();
                tpArray.add(typeContent);
                addOneSelectedGif(typeContent.info);
            }
        }
        mItemList.addAll(addModel, tpArray);
        notifyDataSetChanged();
    }

    /**
     * Inserts 2n - 1 items alternating image and empty text, then one text item holding the text
     * after the cursor; with n = 2 the block at pos is [img0, text, img1, afterText].
     */
    private void insertImageBeteewnText(int pos, List<TopicPublishModelNew.TypeContent> selectedImageArray) {
        TopicPublishModelNew.TypeContent typeContent;
        List<TopicPublishModelNew.TypeContent> tpArray = new ArrayList<>();
        int imageCount = selectedImageArray.size() * 2 - 1;
        for (int tempid = 0; tempid < imageCount; tempid++) {
            if (1 == tempid % 2) {
                TopicPublishModelNew.TypeContent textModel = TopicPublishModelNew.TypeContent.createTextInstance(getItemUniqueId(), "");
                tpArray.add(textModel);
            } else {
                typeContent = selectedImageArray.get(tempid / 2);
                typeContent.position = getItemUniqueId();
                tpArray.add(typeContent);
                addOneSelectedGif(typeContent.info);
            }
        }
        TopicPublishModelNew.TypeContent textModel = TopicPublishModelNew.TypeContent.createTextInstance(getItemUniqueId(), cursorItem.getTextAfter());
        tpArray.add(textModel);
        mItemList.addAll(pos, tpArray);
        notifyDataSetChanged();
    }

    /**
     * Inserts 2n - 1 items that start and end with an image, so the last image lands directly
     * before the text at pos; with n = 1 the block is just [img0].
     */
    private void insertImageBeforeText(int pos, List<TopicPublishModelNew.TypeContent> selectedImageArray) {
        TopicPublishModelNew.TypeContent typeContent;
        List<TopicPublishModelNew.TypeContent> tpArray = new ArrayList<>();
        int imageCount = selectedImageArray.size() * 2 - 1;
        for (int tempid = 0; tempid < imageCount; tempid++) {
            if (1 == tempid % 2) {
                TopicPublishModelNew.TypeContent textModel = TopicPublishModelNew.TypeContent.createTextInstance(getItemUniqueId(), "");
                tpArray.add(textModel);
            } else {
                typeContent = selectedImageArray.get(tempid / 2);
                typeContent.position = getItemUniqueId();
                tpArray.add(typeContent);
                addOneSelectedGif(typeContent.info);
            }
        }
        if (!ToolOthers.isListEmpty(tpArray)) {
            mItemList.addAll(pos, tpArray);
            notifyDataSetChanged();
        }
    }

    /**
     * Makes sure a text item follows the inserted block, then inserts 2n - 1 alternating items at
     * pos and gives focus to a text item. If the item at pos is an image, or pos is past the end,
     * a new empty text is placed at pos and takes the focus; the block goes in front of it, so
     * that text ends up right after the images.
     */
    private void insertImageAfterText(int pos, List<TopicPublishModelNew.TypeContent> selectedImageArray) {
        TopicPublishModelNew.TypeContent textModel;
        TopicPublishModelNew.TypeContent typeContent;
        int listSize = mItemList.size();
        long focusId = -1;
        if (pos < listSize) {
            if (1 == mItemList.get(pos).getType()) {
                focusId = getItemUniqueId();
                textModel = TopicPublishModelNew.TypeContent.createTextInstance(focusId, "");
                mItemList.add(pos, textModel);
            }
        } else {
            pos = listSize;
            focusId = getItemUniqueId();
            textModel = TopicPublishModelNew.TypeContent.createTextInstance(focusId, "");
            mItemList.add(pos, textModel);
        }
        List<TopicPublishModelNew.TypeContent> tpArray = new ArrayList<>();
        int imageCount = selectedImageArray.size() * 2 - 1;
        for (int tempid = 0; tempid < imageCount; tempid++) {
            if (1 == tempid % 2) {
                long id = getItemUniqueId();
                // Only reached when the item at pos is already text: focus goes to the empty text
                // just before the last image, at tempid 2n - 3. With a single image there is no
                // such text, so focusId stays -1 and the cursor's focus is left as it was.
                if (-1 == focusId) {
                    if (tempid == imageCount - 2) {
                        focusId = id;
                    }
                }
                textModel = TopicPublishModelNew.TypeContent.createTextInstance(id, "");
                tpArray.add(textModel);
            } else {
                typeContent = selectedImageArray.get(tempid / 2);
                typeContent.position = getItemUniqueId();
                tpArray.add(typeContent);
                addOneSelectedGif(typeContent.info);
            }
        }
        if (focusId != -1) {
            cursorItem.setEtFocusId(focusId);
        }
        mItemList.addAll(pos, tpArray);
        notifyDataSetChanged();
        // Index of the item just after the block, which is a text item in every case; e.g. pos 3
        // with two images gives 3 + 3 = 6. The scroll runs on the handler 100 ms later rather than
        // immediately.
        final int scrollPos = pos + imageCount;
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != scrollPosListener) {
                    scrollPosListener.onScrollToPos(scrollPos);
                }
            }
        }, 100);
    }

    @Override
    public int getItemViewType(int position) {
        // Type numbers double as view types, 1 for an image and 2 for text, and genarareLayoutId
        // and createViewHolder map them.
        return mItemList.get(position).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(genarareLayoutId(viewType), parent, false);
        return createViewHolder(viewType, view, this);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The base class binds first, then the holder fills itself from the item and its index.
        super.onBindViewHolder(holder, position);
        holder.updateView(getItem(position), position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position field, which resetList sets to the list index and insertions set
        // from getItemUniqueId; it is not the current adapter index.
        return mItemList.get(position).position;
    }

    public CursorItem getCursorItem() {
        return cursorItem;
    }

    /**
     * Type 1 gets the image layout, while 2 and any unknown type get the text layout, matching
     * createViewHolder.
     */
    public int genarareLayoutId(int viewType) {
        if (2 == viewType) {
            return R.layout.publish_topic_edit_item;
        } else if (1 == viewType) {
            return R.layout.publish_topic_img_item;
        }
        return R.layout.publish_topic_edit_item;
    }

    /**
     * Uses the same mapping as genarareLayoutId, so each holder type pairs with the layout
     * inflated for it.
     */
    public ViewHolder createViewHolder(int viewType, View view, PublishTopicAdapter adapter) {
        if (2 == viewType) {
            return new EditViewHolder(view, adapter);
        } else if (1 == viewType) {
            return new ImageViewHolder(view, adapter);
        }
        return new EditViewHolder(view, adapter);
    }

    /**
     * 显示删除图片的对话框
     */
    public void showDeleteImgDialog(final int itemPos) {
        ToolWidget.showConfirmDialog(mContext, "是否删除照片？", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Counts are adjusted before removal because deleteImage reads the item at
                // itemPos. When no characters and no images remain counted, item 0 is rebound
                // before the image is removed.
                PublishTopicAdapter.this.deleteImage(itemPos);
                if (0 == contentCount && 0 == selectedImgCount) {
                    PublishTopicAdapter.this.notifyItemChanged(0);
                }
                PublishTopicAdapter.this.removeItem(itemPos);
            }
        }, false);
    }

    public boolean isStartDraged() {
        return isStartDraged;
    }

    public void setStartDraged(boolean startDraged) {
        isStartDraged = startDraged;
    }

    public boolean isPressEnterKey() {
        return isPressEnterKey;
    }

    public void setPressEnterKey(boolean pressEnterKey) {
        isPressEnterKey = pressEnterKey;
    }

    public boolean isPressDelEnterKey() {
        return isPressDelEnterKey;
    }

    public void setPressDelEnterKey(boolean pressDelEnterKey) {
        isPressDelEnterKey = pressDelEnterKey;
    }

    public int getContentCount() {
        return contentCount;
    }

    /**
     * Each change is pushed to contentListener with the new total, and the total is not clamped at
     * zero.
     */
    public void addCharsCount(int count) {
        contentCount += count;
        if (null != contentListener) {
            contentListener.contentCount(contentCount);
        }
    }

    public void delCharsCount(int count) {
        contentCount -= count;
        if (null != contentListener) {
            contentListener.contentCount(contentCount);
        }
    }

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    private void deleteImage(int position) {
        TopicPublishModelNew.PublishContent info = getItem(position).info;
        // Both counts stop at zero, so a delete with nothing counted leaves them unchanged; the
        // new totals are then reported to imageListener.
        if (null != info && 1 == info.is_gif) {
            if (selectedGifCount > 0) {
                selectedGifCount--;
            }
        }
        if (selectedImgCount > 0) {
            selectedImgCount--;
        }
        if (null != imageListener) {
            imageListener.selectedImgCount(selectedImgCount, selectedGifCount);
        }
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setEmojiEditText(PubTopicEditText et) {
        // Passes the editor to the registered listener; with none set the call does nothing.
        if (null != editListener) {
            editListener.setEmojiEditText(et);
        }
    }

    public void setEditListener(EmojiEditListener editListener) {
        this.editListener = editListener;
    }

    public void setScrollPosListener(ScrollPosListener scrollPosListener) {
        this.scrollPosListener = scrollPosListener;
    }

    public ScrollPosListener getScrollPosListener() {
        return scrollPosListener;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof EditViewHolder) {
            EditViewHolder editViewHolder = (EditViewHolder) holder;
            // Disabling and then enabling the editor on each attach leaves it enabled whatever its
            // earlier state.
            editViewHolder.getEtEditorTopic().setEnabled(false);
            editViewHolder.getEtEditorTopic().setEnabled(true);
        }
    }

    public interface ImageListener {
        void selectedImgCount(int selectedImgCount, int gifCount);
    }

    public interface EmojiEditListener {
        void setEmojiEditText(PubTopicEditText et);
    }

    public interface ContentListener {
        void contentCount(int count);
    }

    public interface ScrollPosListener {
        void onScrollToPos(int pos);
    }
}
