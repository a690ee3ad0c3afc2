/*
 * Confirms the choice: when a callback is set, it receives the picker's current path, and
 * otherwise the click only closes the dialog.
 */
package com.evnevel.whatsappfilesender;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
	final FolderPicker picker;
	
	OkClickListener(FolderPicker picker){
		this.picker=picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 if(picker.callback != null) {
			 picker.callback.onPathSelected(picker.currentPath);
		 }
	}

 }
