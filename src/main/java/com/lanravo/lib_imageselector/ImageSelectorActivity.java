/*
 * Loads every picture from MediaStore once, into a flat list (mShown) and per-folder lists
 * (mFolders), then shows mShown in a three-column grid. A tap toggles a path in mSelected, which
 * dims the cell and updates the 完成(n/count) text; choosing a folder only swaps what mShown holds,
 * so picks made in one folder stay picked in another. A long press opens the large view on the
 * current list, and a picture it returns is added to the picks when there is room.
 */
package com.lanravo.lib_imageselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_imageselector.bean.Folder;
import com.lanravo.lib_imageselector.bean.ImageBean;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to count pictures of the phone, newest first, from all pictures or one folder (tap the
 * title); a long press shows a picture large (ZoomViewActivity). "完成" returns the picked paths
 * as the string list "select_result" to the album screen that asked with request code from.
 */
public class ImageSelectorActivity extends LmbBaseActivity {
    /**
     * Request code for the large view, told apart from other results in onActivityResult.
     */
    private static final int REQ_ZOOM = 0x7301;

    private final List<Folder> mFolders = new ArrayList<Folder>();
    /**
     * The pictures the grid shows right now: all of them at first, then whatever chooseFolder puts
     * in.
     */
    private final List<ImageBean> mShown = new ArrayList<ImageBean>();
    /**
     * Picked file paths in the order they were picked; this list itself is returned as
     * select_result.
     */
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private int mCount;
    private TextView mDoneText;
    private BaseAdapter mAdapter;

    /**
     * from is used as the request code, so the caller's onActivityResult sees it as requestCode;
     * count travels as the "count" extra.
     */
    public static void startInstance(Activity activity, int from, int count) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("count", count);
        activity.startActivityForResult(intent, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-positive count becomes 1, so at least one picture can always be picked:
        // count 0 gives mCount 1.
        mCount = Math.max(1, getIntent().getIntExtra("count", 1));
        loadImages();
        getTitleHeaderBar().setTitle("所有图片");
        getTitleHeaderBar().getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFolder();
            }
        });
        mDoneText = getTitleHeaderBar().showRightText("完成");
        mDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // Must run after mDoneText is assigned above, since it sets that view's text; it starts as
        // 完成(0/count).
        updateDone();

        // Each cell is square at a third of the screen width: on a 1080 px wide screen, 360 by
        // 360.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mShown.size();
            }

            @Override
            public ImageBean getItem(int position) {
                return mShown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(ImageSelectorActivity.this);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                String path = getItem(position).path;
                ImageLoader.getInstance().displayImage("file://" + path, view);
                // a picked picture is shown dimmed
                view.setColorFilter(mSelected.contains(path) ? Color.argb(128, 0, 0, 0) : Color.TRANSPARENT);
                return view;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mShown.get(position).path);
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The large view gets the currently shown list and the pressed index, so it pages
                // through the same pictures as the grid.
                ZoomViewActivity.startInstance(ImageSelectorActivity.this, REQ_ZOOM, mShown, position);
                return true;
            }
        });
        getContentContainer().addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** All pictures of the phone, newest first, and their folders. */
    private void loadImages() {
        // Only the path, name and date-added columns, sorted newest first; a null cursor leaves
        // both lists empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists on disk are skipped, so neither the grid nor
                // the folder counts include them.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ImageBean image = new ImageBean(path, cursor.getString(1), cursor.getLong(2));
                mShown.add(image);
                File dir = new File(path).getParentFile();
                Folder folder = null;
                // Folders are matched by absolute parent path, ignoring case; the first picture
                // met in a new folder, its most recently added, becomes its cover.
                for (Folder f : mFolders) {
                    if (f.path.equalsIgnoreCase(dir.getAbsolutePath())) {
                        folder = f;
                    }
                }
                if (folder == null) {
                    folder = new Folder();
                    folder.name = dir.getName();
                    folder.path = dir.getAbsolutePath();
                    folder.cover = image;
                    folder.imageBeans = new ArrayList<ImageBean>();
                    mFolders.add(folder);
                }
                folder.imageBeans.add(image);
            }
        } finally {
            cursor.close();
        }
    }

    private void chooseFolder() {
        // Entry 0 is all pictures and entry i + 1 is folder i, so a tap on which maps back to
        // mFolders.get(which - 1).
        final String[] names = new String[mFolders.size() + 1];
        names[0] = "所有图片";
        for (int i = 0; i < mFolders.size(); i++) {
            names[i + 1] = mFolders.get(i).name + " (" + mFolders.get(i).imageBeans.size() + ")";
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mShown.clear();
                if (which == 0) {
                    // All pictures are rebuilt folder by folder, so after this the grid is grouped
                    // by folder, each folder newest first.
                    for (Folder f : mFolders) {
                        mShown.addAll(f.imageBeans);
                    }
                } else {
                    mShown.addAll(mFolders.get(which - 1).imageBeans);
                }
                getTitleHeaderBar().setTitle(which == 0 ? "所有图片" : mFolders.get(which - 1).name);
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    private void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mCount) {
            LmbToast.makeText(this, "最多选择" + mCount + "张图片", 0).show();
            return;
        } else {
            mSelected.add(path);
        }
        updateDone();
        // Redraws the grid so the dim filter follows the new selection.
        mAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        mDoneText.setText("完成(" + mSelected.size() + "/" + mCount + ")");
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // When nothing was picked, an empty list is returned.
        data.putStringArrayListExtra("select_result", mSelected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the picture chosen in the large view is picked too
        if (requestCode == REQ_ZOOM && resultCode == Activity.RESULT_OK && data != null) {
            String path = data.getStringExtra("select_result");
            // toggle is called only for a path not yet picked, so it can only add it, or refuse
            // with the toast when the limit is reached.
            if (path != null && !mSelected.contains(path)) {
                toggle(path);
            }
        }
    }
}
