package com.prirerix.home.main.article;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The article list menu of a baike article page: the titles of the page's articles down the
 * right side of the screen. A tap hands the title's position to the callback and closes the menu;
 * a tap outside closes it too.
 */
public class BaikeListPopupLayout {

    private final PopupWindow popupWindow;
    private final ListView listView;
    private ArrayAdapter<String> adapter;
    private onClickCallback onClickCallback;

    public interface onClickCallback {
        void onClick(int pos);
    }

    public BaikeListPopupLayout(Activity activity) {
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClick(position);
                }
            }
        });
        popupWindow = new PopupWindow(listView, activity.getResources().getDisplayMetrics().widthPixels * 2 / 3,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        listView.setPadding(padding, padding, padding, padding);
    }

    /**
     * The list is held, not copied: the titles it holds when the menu shows are the ones listed.
     */
    public void setContentList(List<String> contentList) {
        adapter = new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, contentList);
        listView.setAdapter(adapter);
    }

    public void setOnClickCallback(onClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }
}
