/*
 * On each edit, counts the non-space characters left of the cursor and rebuilds the text as groups
 * of four digits with single spaces. The text is written back only if it differs, and the cursor
 * is then placed after the same number of digits.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 为输入的银行卡号加空格分隔: groups the digits of a bank card number by four ("6222 0200 ..."),
 * keeping the cursor after the same digit.
 */
public class TryoutTextWater implements TextWatcher {
	private EditText editText;
	private boolean formatting;

	public TryoutTextWater(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// replace() below fires this watcher again, and the flag makes that nested call return at
		// once.
		if (formatting) {
			return;
		}
		String text = s.toString();
		int cursor = editText.getSelectionStart();
		int digitsBeforeCursor = 0;
		for (int i = 0; i < cursor && i < text.length(); i++) {
			if (text.charAt(i) != ' ') {
				digitsBeforeCursor++;
			}
		}
		String digits = text.replaceAll(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		String formatted = sb.toString();
		if (formatted.equals(text)) {
			return;
		}
		// Adds one space for each full group of four before the cursor. Five digits give 5 + 1 =
		// 6, after "1234 5"; four digits give 4, just before the space.
		int newCursor = digitsBeforeCursor + (digitsBeforeCursor > 0 ? (digitsBeforeCursor - 1) / 4 : 0);
		formatting = true;
		s.replace(0, s.length(), formatted);
		formatting = false;
		editText.setSelection(Math.min(newCursor, editText.getText().length()));
	}
}
