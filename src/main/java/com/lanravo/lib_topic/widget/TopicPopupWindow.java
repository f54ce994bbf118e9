/*
 * Builds three kinds of popup from inflated layouts: a sort chooser, a five-item text action bar,
 * and a page picker that lists pages 1 to totalPage. Every popup goes through the private
 * constructor, which makes a bare touch on the content view or a back-key release dismiss it while
 * it is showing. Item clicks become ItemClickPosition values or one-based page numbers and go to
 * the caller's listener, and then the popup dismisses itself. Callers show the sort and action
 * popups themselves, while showPagePopup both builds and shows the page popup.
 */
package com.lanravo.lib_topic.widget;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

public class TopicPopupWindow extends PopupWindow {

    /**
     * Receives both the sort choices and the text actions, because every ItemClickPosition value
     * is delivered through onSorItemClick.
     */
    public interface OnPopupItemClickListener {
        void onSorItemClick(ItemClickPosition position);
    }

    /**
     * Receives a one-based page number from the page popup, whether it came from a list row or
     * from the first-page or last-page row.
     */
    public interface OnPopupItemClickListener2 {
        void onPageItemClick(int position);
    }

    /**
     * SORT_ values come only from the sort popup, and ACTION_ values come only from the text
     * action popups.
     */
    public enum ItemClickPosition {
        SORT_NEW, //排序按最新
        SORT_HOT,//排序按最热
        SORT_DEFAULT,//恢复默认

        ACTION_SIGN,//签名
        ACTION_COPY,//复制
        ACTION_ENLARGE,//放大
        ACTION_DELETE,//删除
        ACTION_REPORT//举报

    }


    /**
     * Sizes are converted from dp to pixels once, when the class loads. The page popup's height is
     * instead chosen on each call in createPagePw.
     */
    public static final int SORT_POPUP_WIDTH = LocalDisplay.dp2px(80);
    public static final int SORT_POPUP_HETIGHT = LocalDisplay.dp2px(145);

    public static final int PAGE_POPUP_WIDTH = LocalDisplay.dp2px(91);


    public static final int ACTION_POPUP_WIDTH = LocalDisplay.dp2px(240);
    public static final int ACTION_POPUP_HETIGHT = LocalDisplay.dp2px(65);

    /**
     * Read at click time, but only by the one-argument createTextActoinPopup; the other factories
     * ignore it.
     */
    OnPopupItemClickListener textAction;

    public OnPopupItemClickListener getTextAction() {
        return textAction;
    }

    public void setTextAction(OnPopupItemClickListener textAction) {
        this.textAction = textAction;
    }

    private TopicPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // Lets the content view take focus, so the key listener below can receive the back key.
        contentView
                .setFocusableInTouchMode(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the content view itself, and is not consumed by a child,
                // closes the popup. The event counts as handled only if the popup was showing.
                return dismissPopWindow();
            }

        });

        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key acts here; the press and every other key return
                // false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    return dismissPopWindow();
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when a showing popup was dismissed, and the listeners above return that
     * value to report the event as consumed.
     */
    private boolean dismissPopWindow() {
        if (this.isShowing()) {
            this.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Builds the sort popup but does not show it; the caller positions and shows it.
     */
    public static TopicPopupWindow createSortPopup(LayoutInflater inflater,
                                                   final OnPopupItemClickListener listener) {
        View view = inflater.inflate(R.layout.topic_sort_layout, null);
        final TopicPopupWindow sortPopupWindow = new TopicPopupWindow(view,
                SORT_POPUP_WIDTH, SORT_POPUP_HETIGHT);
        RadioGroup radioGroup = (RadioGroup) view
                .findViewById(R.id.radio_group);

        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Without a listener, a choice still closes the popup but reports nothing.
                        if (listener == null) {
                            sortPopupWindow.dismissPopWindow();
                            return;
                        }
                        // sort1 maps to SORT_NEW and sort2 to SORT_HOT. Any other id, including -1
                        // when the group is cleared, maps to SORT_DEFAULT. Re-selecting the button
                        // that is already checked fires no change, so nothing is reported from
                        // here.
                        if (checkedId == R.id.sort1) {
                            listener.onSorItemClick(ItemClickPosition.SORT_NEW);
                        } else if (checkedId == R.id.sort2) {
                            listener.onSorItemClick(ItemClickPosition.SORT_HOT);
                        } else {
                            listener.onSorItemClick(ItemClickPosition.SORT_DEFAULT);
                        }
                        sortPopupWindow.dismissPopWindow();
                    }
                });

        return sortPopupWindow;
    }

    /**
     * The listener is captured at creation and cannot be swapped later. Each of the five items
     * reports its value when a listener was given, then dismisses the popup.
     */
    public static TopicPopupWindow createTextActoinPopup(LayoutInflater inflater, final OnPopupItemClickListener listener) {
        final View view = inflater.inflate(R.layout.topic_text_action_popup_layout, null);
        final TopicPopupWindow actionPopupWindow = new TopicPopupWindow(view, ACTION_POPUP_WIDTH, ACTION_POPUP_HETIGHT);
        TextView sign = (TextView) view.findViewById(R.id.sign);
        TextView copy = (TextView) view.findViewById(R.id.copy);
        TextView enlarge = (TextView) view.findViewById(R.id.enlarge);
        TextView delete = (TextView) view.findViewById(R.id.delete);
        TextView report = (TextView) view.findViewById(R.id.report);

        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSorItemClick(ItemClickPosition.ACTION_SIGN);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSorItemClick(ItemClickPosition.ACTION_COPY);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        enlarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSorItemClick(ItemClickPosition.ACTION_ENLARGE);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSorItemClick(ItemClickPosition.ACTION_DELETE);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSorItemClick(ItemClickPosition.ACTION_REPORT);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        return actionPopupWindow;
    }

    /**
     * Uses the same layout and items as the overload above, but each click looks up
     * getTextAction() at that moment. So setTextAction may be called after creation or between
     * shows; with none set, a click only dismisses.
     */
    public static TopicPopupWindow createTextActoinPopup(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.topic_text_action_popup_layout, null);
        final TopicPopupWindow actionPopupWindow = new TopicPopupWindow(view, ACTION_POPUP_WIDTH, ACTION_POPUP_HETIGHT);
        TextView sign = (TextView) view.findViewById(R.id.sign);
        TextView copy = (TextView) view.findViewById(R.id.copy);
        TextView enlarge = (TextView) view.findViewById(R.id.enlarge);
        TextView delete = (TextView) view.findViewById(R.id.delete);
        TextView report = (TextView) view.findViewById(R.id.report);

        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionPopupWindow.getTextAction() != null) {
                    actionPopupWindow.getTextAction().onSorItemClick(ItemClickPosition.ACTION_SIGN);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionPopupWindow.getTextAction() != null) {
                    actionPopupWindow.getTextAction().onSorItemClick(ItemClickPosition.ACTION_COPY);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        enlarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionPopupWindow.getTextAction() != null) {
                    actionPopupWindow.getTextAction().onSorItemClick(ItemClickPosition.ACTION_ENLARGE);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionPopupWindow.getTextAction() != null) {
                    actionPopupWindow.getTextAction().onSorItemClick(ItemClickPosition.ACTION_DELETE);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionPopupWindow.getTextAction() != null) {
                    actionPopupWindow.getTextAction().onSorItemClick(ItemClickPosition.ACTION_REPORT);
                }
                actionPopupWindow.dismissPopWindow();
            }
        });


        return actionPopupWindow;
    }

    /**
     * Builds a fresh page popup on every call and drops it below parent, centred. The x offset is
     * half the spare width: a 400px parent and a 273px popup give (400 - 273) / 2 = 63px.
     */
    public static void showPagePopup(View parent, LayoutInflater inflater, int totalPage,
                                     int currentPage,
                                     OnPopupItemClickListener2 listener) {
        TopicPopupWindow topicPopupWindow = createPagePw(inflater, totalPage,
                currentPage, listener);
        // Making the window focusable lets it receive the back key that the constructor's key
        // listener handles.
        topicPopupWindow.setFocusable(true);
        topicPopupWindow
                .showAsDropDown(
                        parent,
                        (parent.getMeasuredWidth() - PAGE_POPUP_WIDTH) / 2, 0);
    }

    /**
     * 创建分页pw
     */
    private static TopicPopupWindow createPagePw(LayoutInflater inflater, final int totalPage,
                                                 int currentPage,
                                                 final OnPopupItemClickListener2 listener) {
        View view = inflater.inflate(R.layout.page_popupwindow, null);
        // Height grows with the page count for 2 to 6 pages. Any other count, including 1 or more
        // than 6, keeps 361dp.
        int popupMaxH = LocalDisplay.dp2px(361);
        switch (totalPage) {
            case 2:
                popupMaxH = LocalDisplay.dp2px(199);
                break;
            case 3:
                popupMaxH = LocalDisplay.dp2px(239);
                break;
            case 4:
                popupMaxH = LocalDisplay.dp2px(279);
                break;
            case 5:
                popupMaxH = LocalDisplay.dp2px(309);
                break;
            case 6:
                popupMaxH = LocalDisplay.dp2px(329);
                break;
        }
        final TopicPopupWindow tPw = new TopicPopupWindow(view, PAGE_POPUP_WIDTH,
                popupMaxH);
        tPw.setAnimationStyle(R.style.dialog_animation_style);
        tPw.update();
        final ListView lv = (ListView) view.findViewById(R.id.listview);

        view.findViewById(R.id.first_page).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // first_page always reports page 1 and last_page reports totalPage; both
                        // then dismiss the popup.
                        if (listener != null)
                            listener.onPageItemClick(1);
                        tPw.dismissPopWindow();
                    }
                });
        view.findViewById(R.id.last_page).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onPageItemClick(totalPage);
                        tPw.dismissPopWindow();
                    }
                });

        // A skin resource may be missing. A null drawable leaves the layout's own background in
        // place, and the same holds for the arrows below.
        Drawable d9 = SkinUtil
                .getNinePatchDrawable("tzxq_fy_red_lmb");
        if (d9 != null) {
            lv.setBackgroundDrawable(d9);
        }
        // The adapter receives currentPage so it can highlight that row. List positions are
        // zero-based, so a click on position 4 reports page 5.
        lv.setAdapter(new PwAdapter(inflater, totalPage, currentPage));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (listener != null)
                    listener.onPageItemClick(position + 1);
                tPw.dismissPopWindow();
            }
        });
        SkinUtil.setTextColor(view.findViewById(R.id.first_page),
                "red_1");
        SkinUtil.setTextColor(view.findViewById(R.id.last_page),
                "red_1");
        SkinUtil.setBackgroundNinePatch(
                view.findViewById(R.id.lay_tzxq_fy_bd_lmb),
                "tzxq_fy_bd_lmb");
        Drawable up = SkinUtil.getdrawableByName("tzxq_fy_arrow_up");
        Drawable down = SkinUtil.getdrawableByName("tzxq_fy_arrow_down");
        TextView first_page = view.findViewById(R.id.first_page);
        TextView last_page = view.findViewById(R.id.last_page);
        if (up != null) {
            // setCompoundDrawables draws with whatever bounds the drawable already has, so they
            // are set to its minimum size first. The arrow goes below the text.
            up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
            first_page.setCompoundDrawables(null, null, null, up);
        }
        if (down != null) {
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
            last_page.setCompoundDrawables(null, null, null, down);
        }
        // Applies the skin to the whole tree after the individual colours and backgrounds above
        // have been set.
        SkinUtil.injectSkin(view);
        // Scrolls to the current page. A currentPage outside 1..totalPage, such as 0, skips this
        // and leaves the list where it starts.
        int index = currentPage - 1;
        if (index >= 0 && index < totalPage) {
            lv.setSelection(index);
        }
        return tPw;
    }

    /**
     * 分页pw adpter
     */
    private static class PwAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int mTotalPage;
        /**
         * One-based number of the page to highlight; getView compares it against position + 1.
         */
        private int selectedPosition;

        public PwAdapter(LayoutInflater inflater, int totalPage,
                         int selectedPosition) {
            mInflater = inflater;
            mTotalPage = totalPage;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            // One row per page.
            return mTotalPage;
        }

        @Override
        public Integer getItem(int position) {
            // A row's item is its page number, one more than its position.
            return position + 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View recycledView, ViewGroup parent) {
            View convertView = recycledView;
            TextView tv = null;
            // A recycled view is reused only if it is a TextView. A new row is cast to TextView,
            // so the page_pw_list_item root must be one.
            if (convertView == null || !(convertView instanceof TextView)) {
                convertView = mInflater.inflate(R.layout.page_pw_list_item, null);
                tv = (TextView) convertView;
            } else {
                tv = (TextView) convertView;
            }

            tv.setText((position + 1) + "");
            int textSize;
            // Background and size are set in both branches because rows are recycled. The current
            // page gets red_2 at 18sp, and every other page gets red_1 at 15sp.
            if ((position + 1) == selectedPosition) {
                convertView.setBackgroundResource(R.color.red_2);
                textSize = 18;
            } else {
                convertView.setBackgroundResource(R.color.red_1);
                textSize = 15;
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            SkinUtil.injectSkin(convertView);
            return convertView;
        }

    }


}
