/*
 * Builds a bottom-sheet list picker: Builder collects the items, mode, default positions, title,
 * empty-choice hint and callback, and build() passes itself to the constructor, which inflates the
 * sheet, wires the header buttons and attaches a ListAdapter. The adapter holds the only selection
 * state, a boolean array parallel to the items. In single mode a row tap marks that row, reports
 * it and closes the sheet. In multiple mode row taps only toggle flags, and the confirm button
 * reports the marked positions. Both paths report through the same callback as an ascending index
 * array and then call hide().
 */
package com.lanravo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * lmb 一些地方的选择菜单。
 * 支持单选与多选，可设置默认选项。
 */
public class LmbSelectLayout {

    /**
     * Window hosting the inflated sheet; show() and hide() delegate to it, and both click paths
     * close the sheet through it.
     */
    private BaseBottomWindow      baseBottomWindow;
    /**
     * Copied from the builder once; read at click time by the confirm button and by the
     * single-mode row handler in the inner adapter.
     */
    private ISelectItemsCallBack iSelectItemsCallBack;

    protected LmbSelectLayout(Builder builder) {
        if (builder == null) {
            throw new NullPointerException("builder 不能为空");
        }
        baseBottomWindow = new BaseBottomWindow(builder.activity);
        View view = View.inflate(builder.activity, R.layout.select_layout, null);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // INVISIBLE rather than GONE keeps the confirm button's space in the header layout while
        // hiding it in single mode, where a row tap finishes the choice by itself.
        if (!builder.isMultiple) {
            tvSure.setVisibility(View.INVISIBLE);
        } else {
            tvSure.setVisibility(View.VISIBLE);
        }
        baseBottomWindow.bindView(view);

        ListView lvItems = (ListView) view.findViewById(R.id.lv_items);

        iSelectItemsCallBack = builder.iSelectItemsCallBack;
        // The adapter gets the builder values as they are at build time; null items give an empty
        // list.
        ListAdapter listAdapter = new ListAdapter(builder.items
                                                  , builder.defSelectPositions
                                                  , builder.isMultiple
                                                  , builder.activity);
        tvTitle.setText(builder.title);
        lvItems.setAdapter(listAdapter);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hide();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With nothing marked and a non-empty hint, the hint is toasted and the sheet
                // stays open; with no hint set, an empty array goes to the callback and the sheet
                // closes.
                if (listAdapter.getSelectItems().length < 1 && !StringUtils.isEmpty(builder.noChoiceHint)) {
                    LmbToast.makeText(builder.activity, builder.noChoiceHint, 0).show();
                    return;
                }
                if (iSelectItemsCallBack != null) {
                    iSelectItemsCallBack.onSelectItems(listAdapter.getSelectItems());
                }
                hide();
            }
        });
    }

    public void show() {
        baseBottomWindow.show();
    }

    public void hide() {
        baseBottomWindow.hide();
    }

    /**
     * Receives the chosen row indexes in ascending order: exactly one in single mode, zero or more
     * from the confirm button in multiple mode.
     */
    public interface ISelectItemsCallBack {

        void onSelectItems(int... selectPositions);
    }

    /**
     * Each setter stores its value unchecked and returns this for chaining; the adapter filters
     * the positions later.
     */
    public static class Builder {

        private List<String>         items;
        /**
         * 是否是多选
         */
        private boolean              isMultiple;
        /**
         * 默认选择位置
         */
        private int[]                defSelectPositions;
        private String               title;
        private ISelectItemsCallBack iSelectItemsCallBack;
        /**
         * 没有选择时给的提示
         */
        private String               noChoiceHint;
        private Activity activity;

        /**
         * The activity is both the window owner and the context for inflation, colours and toasts.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setMultiple(boolean multiple) {
            isMultiple = multiple;
            return this;
        }

        /**
         * Positions outside 0..items.size()-1 are skipped later; in single mode only the first
         * in-range one is kept.
         */
        public Builder setDefSelectPositions(int... defSelectPositions) {
            this.defSelectPositions = defSelectPositions;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNoChoiceHint(String noChoiceHint) {
            this.noChoiceHint = noChoiceHint;
            return this;
        }

        public Builder setiSelectItemsCallBack(ISelectItemsCallBack iSelectItemsCallBack) {
            this.iSelectItemsCallBack = iSelectItemsCallBack;
            return this;
        }

        public LmbSelectLayout build() {
            return new LmbSelectLayout(this);
        }
    }

    /**
     * Adapts the item strings to rows and owns the selection flags that getSelectItems turns into
     * the callback's index array.
     */
    private class ListAdapter extends BaseAdapter {

        private Context           context;
        List<String>     items;
        /**
         * 选择状态，其长度与items的长度一致
         */
        boolean[] selectItems;
        /**
         * 是否是多选
         */
        boolean   isMultiple;
        /**
         * 默认选择位置
         */
        int[]     selectPositions;

        LayoutInflater layoutInflater;

        public ListAdapter(List<String> items, int[] selectPositions, boolean isMultiple, Context context) {
            this.items = items;
            this.selectPositions = selectPositions;
            this.isMultiple = isMultiple;
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            // Without items the flag array stays null, so getCount returns 0 and getSelectItems
            // returns an empty array.
            if (items != null) {
                selectItems = new boolean[items.size()];
                initSelectStatus(isMultiple);
            }
        }

        /**
         * Type 1 is the multiple-row layout and type 0 (BaseAdapter's default) the single-row one;
         * a count of 2 keeps both type values valid for row recycling.
         */
        @Override public int getViewTypeCount() {
            return 2;
        }

        @Override public int getItemViewType(int position) {
            if (isMultiple) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        /**
         * 初始化选择状态
         */
        private void initSelectStatus(boolean isMultiple) {
            // Example with 3 items and defaults (5, 1, 2): 5 is skipped; single mode marks 1 and
            // stops, multiple mode marks 1 and 2.
            if (selectPositions != null) {
                for (int selectPosition : selectPositions) {
                    if (selectPosition >= 0 && selectPosition < selectItems.length) {
                        if (!isMultiple) {
                            selectItems[selectPosition] = true;
                            // Returning here keeps single mode to one marked row even when several
                            // defaults are given.
                            return;
                        } else {
                            selectItems[selectPosition] = true;
                        }
                    }
                }
            }
        }

        @Override public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows bring their holder in the tag, so each bind resets text, image and colour
         * and sets a new listener bound to this position; otherwise a reused row would show or
         * change another row's state.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            final View finalConvertView;
            if (getItemViewType(position) == 1) {
                final ViewHolderMultiple viewHolderMultiple;
                if (convertView == null) {
                    viewHolderMultiple = new ViewHolderMultiple();
                    finalConvertView = layoutInflater.inflate(R.layout.list_item_multiple, null);
                    finalConvertView.setTag(viewHolderMultiple);
                    viewHolderMultiple.ivSelect = (ImageView) finalConvertView.findViewById(R.id.iv_select);
                    viewHolderMultiple.tvItemText = (TextView) finalConvertView.findViewById(R.id.tv_item_text);
                } else {
                    viewHolderMultiple = (ViewHolderMultiple) convertView.getTag();
                    finalConvertView = convertView;
                }
                viewHolderMultiple.tvItemText.setText(items.get(position));

                // Initial look comes from the flags: red skin colour and selected image when
                // marked, gray_2 and the other image when not.
                if (selectItems != null && selectItems[position]) {
                    viewHolderMultiple.ivSelect.setImageResource(R.drawable.pp_5070_yyjc_tc_dx_xz);
                    viewHolderMultiple.tvItemText.setTextColor(SkinUtil.getColorByName("red_1"));
                } else {
                    viewHolderMultiple.ivSelect.setImageResource(R.drawable.pp_5070_yyjc_tc_dx_wxz);
                    viewHolderMultiple.tvItemText.setTextColor(context.getResources().getColor(R.color.gray_2));
                }

                // Toggles this row's flag and restyles only this row; nothing is reported until
                // the confirm button is pressed.
                finalConvertView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (selectItems[position]) {
                            selectItems[position] = false;
                            viewHolderMultiple.ivSelect.setImageResource(R.drawable.pp_5070_yyjc_tc_dx_wxz);
                            viewHolderMultiple.tvItemText.setTextColor(context.getResources().getColor(R.color.gray_2));
                        } else {
                            selectItems[position] = true;
                            viewHolderMultiple.ivSelect.setImageResource(R.drawable.pp_5070_yyjc_tc_dx_xz);
                            viewHolderMultiple.tvItemText.setTextColor(SkinUtil.getColorByName("red_1"));
                        }
                    }
                });
            } else {
                final ViewHolderSingle viewHolderSingle;
                if (convertView == null) {
                    viewHolderSingle = new ViewHolderSingle();
                    finalConvertView = layoutInflater.inflate(R.layout.list_item_single, null);
                    finalConvertView.setTag(viewHolderSingle);
                    viewHolderSingle.tvItemText = (TextView) finalConvertView.findViewById(R.id.tv_item_text);
                } else {
                    viewHolderSingle = (ViewHolderSingle) convertView.getTag();
                    finalConvertView = convertView;
                }
                viewHolderSingle.tvItemText.setText(items.get(position));

                if (selectItems != null && selectItems[position]) {
                    viewHolderSingle.tvItemText.setTextColor(SkinUtil.getColorByName("red_1"));
                } else {
                    viewHolderSingle.tvItemText.setTextColor(context.getResources().getColor(R.color.gray_2));
                }

                // Marks only this row, reports it and closes the sheet, so other rows are never
                // restyled.
                finalConvertView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        singleSelect(position);
                        if (iSelectItemsCallBack != null) {
                            iSelectItemsCallBack.onSelectItems(getSelectItems());
                        }
                        hide();
                    }
                });
            }
            return finalConvertView;
        }

        /**
         * 单选
         */
        private void singleSelect(int position) {
            // Clears every other flag so one position stays marked; a position at or past the
            // array length changes nothing.
            if (selectItems != null && position < selectItems.length) {
                for (int i = 0; i < selectItems.length; i++) {
                    if (position == i) {
                        selectItems[i] = true;
                    } else {
                        selectItems[i] = false;
                    }
                }
            }
        }

        /**
         * Collects marked indexes in ascending order, e.g. flags [false, true, true] give [1, 2];
         * none marked gives an empty array.
         */
        public int[] getSelectItems() {
            List<Integer> integers = new ArrayList<>();
            if (selectItems != null) {
                for (int i = 0; i < selectItems.length; i++) {
                    if (selectItems[i]) {
                        integers.add(i);
                    }
                }
            }
            // Unboxes into a primitive array to match the callback's int varargs.
            int[] indexes = new int[integers.size()];
            for (int i = 0; i < integers.size(); i++) {
                indexes[i] = integers.get(i);
            }
            return indexes;
        }

        class ViewHolderSingle {

            TextView tvItemText;
        }

        class ViewHolderMultiple {

            ImageView ivSelect;
            TextView  tvItemText;
        }
    }
}
