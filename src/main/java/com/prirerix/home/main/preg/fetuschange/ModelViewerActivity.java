package com.prirerix.home.main.preg.fetuschange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 宝宝3D模型: shows the fetus model at the given url in a MySurfaceView, turned by dragging and
 * zoomed by pinching.
 */
public class ModelViewerActivity extends Activity {

    private static final String EXTRA_URL = "url";

    private MySurfaceView mSurfaceView;

    public static void viewModel(Activity activity, String url) {
        Intent intent = new Intent(activity, ModelViewerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    /**
     * Asks before a costly step: the positive button (its text given) runs listener, the other
     * one only closes the dialog. An empty title shows none.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, int positiveTextId,
                                         DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
                .setPositiveButton(positiveTextId, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new MySurfaceView(this, getIntent().getStringExtra(EXTRA_URL));
        setContentView(mSurfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        mSurfaceView.onPause();
        super.onPause();
    }
}
