/*
 * Shows a list of text lines in a dialog that outside touches cannot close. Each string in
 * dataList becomes one TextView, inflated from intro_text and appended to the container in list
 * order. The btn and close views both just dismiss the dialog.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.lib_tryoutcenter.R;

import java.util.List;

public class LotteryIntroDialog extends Dialog {
    public LotteryIntroDialog(@NonNull Context context, List<String> dataList) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.lotteryintrodialog);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout linearLayout = findViewById(R.id.container);
        for (String item : dataList) {
            // Inflating with the container as parent but attachToRoot set to false gives the row
            // the container's layout params, and addView then attaches it. dataList must be
            // non-null.
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.intro_text, linearLayout,false);
            textView.setText(item);
            linearLayout.addView(textView);
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
