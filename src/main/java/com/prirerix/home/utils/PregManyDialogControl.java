/*
 * Shows queued dialogs one at a time: each pushed dialog joins a static FIFO queue, the head is
 * shown only when none is current, and its dismiss listener removes it and shows the next.
 */
package com.prirerix.home.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * 多个dialog弹出顺序控制
 */
public class PregManyDialogControl {
	
	public static int force =-1;
	
	private static LinkedList<Dialog> dialogQueue=new LinkedList<Dialog>();
	private static Dialog currentDialog=null;
	
	
	public static void pushIntoDialog(Dialog dialog){
		
		if(dialog!=null){
			dialogQueue.offer(dialog);
		}
		
		try {
			if(currentDialog == null) {
				currentDialog = dialogQueue.peek();
				if(currentDialog != null) {
					currentDialog.show();
					currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							dialogQueue.poll();
							currentDialog = null;
							// Passing null adds nothing and only re-checks the queue for the next
							// dialog.
							pushIntoDialog(null);
						}
					});
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface ShowDialogImpl {
		public void dialogShow();
	}
}
