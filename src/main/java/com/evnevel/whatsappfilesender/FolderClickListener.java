/*
 * Descends into the tapped subfolder by appending its name to the picker's current path, then
 * relists the folder.
 */
package com.evnevel.whatsappfilesender;

import android.app.AlertDialog;
import android.content.DialogInterface;

class FolderClickListener implements DialogInterface.OnClickListener {
	final FolderPicker picker;
	
	FolderClickListener(FolderPicker picker){
		this.picker=picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Root is cleared first so that appending gives "/sdcard" rather than "//sdcard".
		if (picker.currentPath.equals("/")){
			picker.currentPath = "";
		}            	
		picker.currentPath = picker.currentPath +"/"+ ((AlertDialog) dialog).getListView().getAdapter().getItem(which);
		
		picker.refresh();
	}
}
