/*
 * Lists the contents of the directory whose path arrives in the "filePath" intent extra. onCreate
 * reads the path and hands it to showFileList, which sets the title and attaches a FilesAdapter
 * only when the path is a directory. Tapping a directory row calls startActivity with that
 * directory, so going deeper stacks a new instance of this activity, and back returns one level
 * up. Tapping a plain file row does nothing.
 */
package com.ralbero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.File;

public class FileBrowseActivity extends LmbBaseActivity {

    private String filePath;
    private ListView lvFiles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browse);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        // The key matches the one written by startActivity; a launch without it yields null here.
        filePath = getIntent().getStringExtra("filePath");
        lvFiles = (ListView) findViewById(R.id.lv_files);
        showFileList(filePath);
    }

    /**
     * Wraps the array from listFiles, using the position as the item id. Rows appear in whatever
     * order listFiles returned, with no sorting.
     */
    private static class FilesAdapter extends BaseAdapter {
        File[] files;
        private Context context;

        public FilesAdapter(File[] files, Context context) {
            this.files = files;
            this.context = context;
        }

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public File getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a TextView is created only when there is no view to reuse, and
            // its holder travels as the view's tag for later reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                TextView textView = createTextView(context);
                viewHolder.textView = textView;
                convertView = textView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            File file = getItem(position);
            // Directories get a ">>>" prefix and the gray_2 color, while files get three leading
            // spaces and gray_5, so the two kinds stay apart without icons.
            if (file.isDirectory()) {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.gray_2));
                viewHolder.textView.setText(">>>" + file.getName());
            } else {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.gray_5));
                viewHolder.textView.setText("   " + file.getName());
            }
            // The listener is replaced on every bind because a recycled view may have shown
            // another file. Each listener captures the file at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (file.isDirectory()) {
                        FileBrowseActivity.startActivity(context, file.getAbsolutePath());
                    }
                }
            });
            return convertView;
        }

        /**
         * Creates a row with 16sp text and 15dp padding on all sides, converted to pixels.
         */
        private TextView createTextView(Context context) {
            TextView textView = new TextView(context);
            textView.setTextSize(16);
            textView.setBackgroundColor(context.getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(LocalDisplay.dp2px(15),
                    LocalDisplay.dp2px(15),
                    LocalDisplay.dp2px(15),
                    LocalDisplay.dp2px(15));
            return textView;
        }

    }


    public static void startActivity(Context context, String path) {
        // A null context is ignored quietly; otherwise the path is stored under the key onCreate
        // reads.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FileBrowseActivity.class);
        intent.putExtra("filePath", path);
        context.startActivity(intent);
    }

    private void showFileList(String path) {
        // An empty or null path asks the activity to close.
        if (StringUtils.isEmpty(path)) {
            finish();
        }
        File file = new File(path);
        // Only a directory gets a title and an adapter. For any other path the list stays empty.
        if (file.isDirectory()) {
            getTitleHeaderBar().setTitle(file.getName());
            File[] files = file.listFiles();
            lvFiles.setAdapter(new FilesAdapter(files, this));
        }
    }
}
