/*
 * newInstance stores the title and options in the fragment arguments, and onCreateDialog reads
 * them back from there, so the dialog can be rebuilt from its arguments. The listener is a plain
 * field and is not part of those arguments.
 */
package com.lanravo.MaMaMall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog with a title and a list of options; the option tapped is handed to the listener and
 * closes the dialog.
 */
public class SelectDialogFragment extends DialogFragment {
	/**
	 * While null, tapping an option only closes the dialog.
	 */
	private onItemSelectedListener mListener;

	public interface onItemSelectedListener {
		void onItemSelected(String selected);
	}

	public static SelectDialogFragment newInstance(String title, String[] items) {
		SelectDialogFragment fragment = new SelectDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putStringArray("items", items);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnItemSelectedListener(onItemSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String[] items = getArguments().getStringArray("items");
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							// which indexes the same array that was given to setItems.
							mListener.onItemSelected(items[which]);
						}
					}
				}).create();
	}
}
