/*
 * Shows a given text in a full-screen dialog whose text view scrolls when the content is long, and
 * closes when the close icon is tapped.
 */
package com.prirerix.home.bloodsugar;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;

public class BloodSugarTipsDialog extends Dialog {
    private ImageView ivClose;
    private TextView txtDialogDesc;

    public BloodSugarTipsDialog(@NonNull Context context,String desc) {
        super(context, R.style.dialog);
        setContentView(R.layout.blood_sugar_tips_dialog);

        // -1 is MATCH_PARENT for both width and height; the call is skipped when the dialog has no
        // window.
        if(null!=getWindow()) {
            getWindow().setLayout(-1,-1);
        }
        ivClose = (ImageView) findViewById(R.id.iv_close);
        txtDialogDesc = (TextView) findViewById(R.id.txt_dialog_desc);
        txtDialogDesc.setText(desc);
        // Without a movement method, text longer than the view would be cut off instead of
        // scrolling.
        txtDialogDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
