/*
 * Builds two popups for a list screen: a small sort menu of radio buttons and a full-screen set of
 * tag labels. Both factories inflate a layout, wrap it in the private constructor, then pass the
 * views to SkinUtil.injectSkin. The constructor makes an unconsumed touch on the content view, or
 * a released back key, dismiss the popup. A sort choice reaches the caller as an
 * ItemClickPosition. A tag tap either opens the tag's url in a web view, or marks that tag
 * selected and reports it to the caller.
 */
package com.lanravo.lib_bang.dialog;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.entity.TopicList.TagInfo;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class BangPopupWindow extends PopupWindow{

    /**
     * Fixed size of the sort popup, converted from dp to pixels once, when the class loads.
     */
    public static final int SORT_POPUP_WIDTH = LocalDisplay.dp2px(80f);
    public static final int SORT_POPUP_HETIGHT = LocalDisplay.dp2px(145f);

    private BangPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // Lets the content view take focus in touch mode so that its key listener below can
        // receive the back key.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that no child view consumed close the popup; the event counts as handled
                // only if the popup was showing.
                return dismissPopWindow();
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the release of the back key, so one press does not trigger two
                // dismiss attempts.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return dismissPopWindow();
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when the popup was showing and is now dismissed, so the listeners above
     * report the event as consumed.
     */
    private boolean dismissPopWindow() {
        if (isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    public static BangPopupWindow createSortPopup(LayoutInflater inflater, int sortOpen, final OnPopupItemClickListener listener){
        final View contentView = inflater.inflate(R.layout.bang_sort_layout, null);
        final BangPopupWindow sortPopupWindow = new BangPopupWindow(contentView, SORT_POPUP_WIDTH, SORT_POPUP_HETIGHT);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group);
        // The current choice is checked before the change listener is attached, so this preset
        // does not reach the caller; 1 checks sort2 and every other value checks sort1.
        if (sortOpen == 1) {
            RadioButton button2 = (RadioButton) contentView.findViewById(R.id.sort2);
            button2.setChecked(true);
        }else {
            RadioButton button1 = (RadioButton) contentView.findViewById(R.id.sort1);
            button1.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Without a listener, any choice just closes the popup.
                if (listener == null) {
                    sortPopupWindow.dismissPopWindow();
                    return;
                }
                if (checkedId == R.id.sort1) {
                    listener.onSorItemClick(ItemClickPosition.SORT_ALL);
                }else if (checkedId == R.id.sort2) {
                    listener.onSorItemClick(ItemClickPosition.SORT_NEW);
                }else {
                    listener.onSorItemClick(ItemClickPosition.SORT_LAST);
                }
                sortPopupWindow.dismissPopWindow();
            }
        });
        SkinUtil.injectSkin(contentView);
        return sortPopupWindow;
    }

    public static BangPopupWindow createTagPopup(LayoutInflater inflater, List<TagInfo> list, TagInfo selectedTag, OnTagItemClickListener listener){
        final View contentView = inflater.inflate(R.layout.bang_detail_selector, null);
        // Sized to the whole screen, so touches that no tag consumes reach the content view's
        // touch listener and close the popup.
        BangPopupWindow tagPopupWindow = new BangPopupWindow(contentView, LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS);
        FlowLayout bang_screening = (FlowLayout) contentView.findViewById(R.id.bang_screening);
        initTagView(inflater, list, selectedTag, bang_screening, listener);
        SkinUtil.injectSkin(contentView);
        return tagPopupWindow;
    }

    private static void initTagView(final LayoutInflater inflater,
                             List<TagInfo> tagsInfo, TagInfo tagInfo, FlowLayout tagLayout, final OnTagItemClickListener listener) {
        // Clears old labels first so repeated calls do not stack duplicates; a null or empty list
        // hides the layout instead.
        tagLayout.removeAllViews();
        if (tagsInfo == null || tagsInfo.size() == 0) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < tagsInfo.size(); i++) {
            final TagInfo tagInfo2 = tagsInfo.get(i);
            final TextView textView = (TextView) inflater.inflate(R.layout.bang_detail_tag_text, null);
            textView.setText(tagsInfo.get(i).tag == null ? "" : tagsInfo.get(i).tag);
            SkinUtil.setTextColorSelector(textView, "tag_text_selector", "gray_5", "red_1");
            String textColor = "tag_button";
            // Prefers the skin's nine-patch named tag_button and falls back to the bundled
            // drawable when the skin supplies none.
            Drawable drawable = SkinUtil.getNinePatchDrawable(textColor);
            if (drawable != null) {
                textView.setBackgroundDrawable(drawable);
            } else {
                textView.setBackgroundResource(R.drawable.tag_button);
            }
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tag with a non-empty url only opens that url; the selection and the
                    // listener are skipped.
                    if(!StringUtils.isEmpty(tagInfo2.url)){
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(inflater.getContext(), tagInfo2.url);
                        return;
                    }
                    // The parent is the tag layout, so this deselects every other label.
                    setTagTextColor((TextView)v,(ViewGroup) v.getParent());
                    if (listener != null) {
                        listener.onTagItemClick(tagInfo2);
                    }
                }
            });

            // Preselects the label whose tagid equals the selected tag's; the selected tag's tagid
            // must be non-null here.
            if (tagInfo != null && tagInfo.tagid.equals(tagInfo2.tagid)) {
                textView.setSelected(true);
            }


            SkinUtil.injectSkin(textView);
            tagLayout.addView(textView);
        }

    }

    /**
     * Selects tagTv and deselects every other TextView child, leaving one selected label; children
     * of other types are left alone.
     */
    private static void setTagTextColor(TextView tagTv, ViewGroup tagLytGp) {
        int childCount = tagLytGp.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (tagLytGp.getChildAt(i) instanceof TextView) {
                TextView childAtTag = (TextView) tagLytGp.getChildAt(i);
                if(tagTv == childAtTag){
                    childAtTag.setSelected(true);
                }else{
                    childAtTag.setSelected(false);
                }
            }
        }
    }

    public interface OnPopupItemClickListener {
        void onSorItemClick(BangPopupWindow.ItemClickPosition position);
    }

    public interface OnTagItemClickListener {
        void onTagItemClick(TagInfo info);
    }

    public enum ItemClickPosition{
        SORT_ALL,
        SORT_NEW,
        SORT_LAST
    }
}
