/*
 * Handles the folder dialog's neutral button by opening a second dialog with a text field. Its OK
 * button passes the field to CreateFolderListener, and Cancel just closes the prompt.
 */
package com.evnevel.whatsappfilesender;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class NewFolderClickListener implements View.OnClickListener {

	final DialogShowListener showListener;
    
	NewFolderClickListener(DialogShowListener showListener){
		this.showListener=showListener;
	}	

	@Override
	public void onClick(View v) {
		final EditText input = new EditText(showListener.picker.context);
        new AlertDialog.Builder(showListener.picker.context)
                .setTitle("New folder name")
                .setView(input)
                .setPositiveButton("OK",new CreateFolderListener(this,input))
                .setNegativeButton("Cancel", null)
                .show(); 
	}
}
