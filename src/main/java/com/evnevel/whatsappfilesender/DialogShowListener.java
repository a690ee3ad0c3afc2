/*
 * Once the folder dialog is on screen, attaches a handler to its neutral button so that pressing
 * it opens the new-folder prompt.
 */
package com.evnevel.whatsappfilesender;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class DialogShowListener implements DialogInterface.OnShowListener {
	final FolderPicker picker;
    private final AlertDialog dialog;

	DialogShowListener(FolderPicker picker,AlertDialog dialog){
		this.picker=picker;
		this.dialog=dialog;
	}	

	@Override
	public void onShow(DialogInterface shownDialog) {
		// getButton only returns the button after the dialog is shown, so this lookup runs here.
		Button neutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        neutral.setOnClickListener(new NewFolderClickListener(this));
	}
}
