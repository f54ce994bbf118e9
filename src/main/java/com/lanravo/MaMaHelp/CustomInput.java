package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The free-text reason of DeleteTopic: the user writes it and "确定" hands it back as extra
 * "content" (RESULT_OK); Back gives RESULT_CANCELED, which leaves the reason as it was.
 */
public class CustomInput extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText contentEt = new EditText(this);
		contentEt.setMinLines(3);
		root.addView(contentEt);
		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("content", contentEt.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(okButton);
		setContentView(root);
	}
}
