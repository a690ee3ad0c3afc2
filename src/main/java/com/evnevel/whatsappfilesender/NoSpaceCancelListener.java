/*
 * Closes the no-space alert from its button. Cancelling the dialog is all a click does, so
 * receiving is not affected.
 */
package com.evnevel.whatsappfilesender;

import android.content.DialogInterface;

/**
 * Handles the button of the no-space alert. By then the next group has already started.
 */
class NoSpaceCancelListener implements DialogInterface.OnClickListener {
	final ReceiveTask task;

	NoSpaceCancelListener(ReceiveTask task){
		this.task=task;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
